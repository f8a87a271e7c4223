/*
 * Defines protocol constants: a VERSION value and a table of one-byte command codes held as fields
 * of the CommandCode annotation type.
 */
package com.wellatec.blelib.device.command;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Description: Command常量定义类 <br/>
 * <br/>
 */
public class CommandConstants {

    public static final int VERSION = 2;

    // ==========================
    // 数据内容常量定义
    // ==========================

    @Retention(RetentionPolicy.SOURCE)
    @interface CommandCode {
        /**
         * Annotation fields are implicitly public static final, so each code is a compile-time
         * constant; the suffix does not follow the hex value, e.g. CODE_22 is 0x16 while CODE_5 is
         * 0x05.
         */
        int CODE_1 = 0x01;
        int CODE_2 = 0x02;
        int CODE_3 = 0x03;
        int CODE_4 = 0x04;
        int CODE_22 = 0x16;
        int CODE_5 = 0x05;
        int CODE_21 = 0x15;
        int CODE_6 = 0x06;
        int CODE_7 = 0x07;
        int CODE_8 = 0x08;
        int CODE_23 = 0x17;
        int CODE_24 = 0x18;
        int CODE_25 = 0x19;
        int CODE_9 = 0x09;
        int CODE_10 = 0x0A;
        int CODE_11 = 0x0B;
        int CODE_12 = 0x0C;
        int CODE_13 = 0x0D;
        int CODE_14 = 0x0E;
        int CODE_15 = 0x0F;
        int CODE_16 = 0x10;
        int CODE_17 = 0x11;
        int CODE_18 = 0x12;
        int CODE_19 = 0x13;
        int CODE_20 = 0x14;
    }

}
