/*
 * Marker interface with no members for implementers to provide.
 */
package com.wellatec.blelib.device4;

public interface WellatecDeviceTag {
}
