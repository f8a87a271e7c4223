/*
 * Empty marker interface with no methods, so any class may implement it.
 */
package com.wellatec.blelib.device.wt705t;

public interface ProtocolTag {
}
