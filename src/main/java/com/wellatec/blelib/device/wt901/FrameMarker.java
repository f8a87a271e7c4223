/*
 * Declares an interface with no members, so implementing it requires no methods.
 */
package com.wellatec.blelib.device.wt901;

public interface FrameMarker {
}
