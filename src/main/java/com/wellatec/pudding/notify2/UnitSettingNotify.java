/*
 * Holds the chosen temperature unit as a boolean, true meaning Celsius by default.
 */
package com.wellatec.pudding.notify2;

/**
 * 设置温度单位的事件,默认是摄氏度
 */

public class UnitSettingNotify {

    private boolean unit=true;//true表示是摄氏度,false:表示华氏度

    public boolean isUnit() {
        return unit;
    }

    public void setIsUnit(boolean unit) {
        this.unit = unit;
    }


}
