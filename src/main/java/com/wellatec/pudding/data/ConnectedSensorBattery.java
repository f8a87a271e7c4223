package com.wellatec.pudding.data;

import java.io.Serializable;

/**
 * The battery state of a connected sensor; ConnectedSensorInfo only holds it.
 */
public class ConnectedSensorBattery implements Serializable {
}
