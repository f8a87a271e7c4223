/*
 * Carries link settings in both directions: tsensor_get_link_params fills it from a reply, and
 * tsensor_pack_link_params_set encodes it into a request. All six fields are plain ints.
 */
package com.wellatec.serial_lib.temperature;

public class TSensorLinkParams {
	public int maxConnInterval;
	public int minConnInterval;
	public int connLatency;
	public int connTimeout;
	public int attemptCount;
	public int disconnectOnFailure;
	@Override
	public String toString() {
		return "TSensorLinkParams{" + "maxConnInterval=" + maxConnInterval + ", " + "minConnInterval=" + minConnInterval + ", " + "connLatency=" + connLatency + ", " + "connTimeout=" + connTimeout + ", " + "attemptCount=" + attemptCount + ", " + "disconnectOnFailure=" + disconnectOnFailure + "}" ;
	}
}
