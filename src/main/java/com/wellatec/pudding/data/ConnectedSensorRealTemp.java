package com.wellatec.pudding.data;

import java.io.Serializable;

/**
 * The real-time temperature of a connected sensor; ConnectedSensorInfo only holds it.
 */
public class ConnectedSensorRealTemp implements Serializable {
}
