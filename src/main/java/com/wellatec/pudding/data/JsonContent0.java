/*
 * Carries two strings, one for the Fahrenheit unit and one for Celsius; with no declared
 * constructor, both stay null until their setters run.
 */
package com.wellatec.pudding.data;

import java.io.Serializable;

public class JsonContent0 implements Serializable {
    private String unitF;//华氏领域
    private String unitC;//摄氏领域

    public String getUnitF() {
        return unitF;
    }

    public void setUnitF(String unitF) {
        this.unitF = unitF;
    }

    public String getUnitC() {
        return unitC;
    }

    public void setUnitC(String unitC) {
        this.unitC = unitC;
    }
}
