/*
 * An empty interface that declares no methods of its own.
 */
package com.wellatec.blelib.device5;

public interface DeviceMarker {
}
