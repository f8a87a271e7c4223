/*
 * Joins the WellatecDevice and DfuDevice contracts into one type and adds no methods of its own.
 */
package com.wellatec.blelib.device.wt901;

import com.wellatec.blelib.device4.DfuDevice;
import com.wellatec.blelib.device4.WellatecDevice;

public interface FrameCallback extends WellatecDevice ,DfuDevice{
}
