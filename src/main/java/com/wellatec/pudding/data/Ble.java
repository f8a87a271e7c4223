package com.wellatec.pudding.data;

import java.io.Serializable;

/**
 * The Bluetooth part of CommonData, which only holds it.
 */
public class Ble implements Serializable {
}
