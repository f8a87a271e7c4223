package com.wellatec.ctm;

/**
 * 当前温度低于设置值的结果.
 */
public class CtmFlowAlarmResult {
    //成功用药
    public int ChangeTAfterTakeMedicine;
    //成功使用冷敷
    public int ChangeTAfterColdCompress;
    //最大温度.
    public int PeakTemperature;
    //最大温度时间.
    public long PeakTime;
    //体温上升，成功后回调接口，从push事件开始计时
    public long AboveUserSetT_timeLen;
    //用药名称
    public long NotifyTakeMedicineName;
}
