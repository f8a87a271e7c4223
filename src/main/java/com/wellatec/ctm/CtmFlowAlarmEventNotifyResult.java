package com.wellatec.ctm;

/**
 * 体温采集预警 滞后结果.
 */
public class CtmFlowAlarmEventNotifyResult {
}
