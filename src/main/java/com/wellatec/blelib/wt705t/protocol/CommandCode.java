/*
 * Holds the protocol version constant and the integer command ids used by the BLE protocol, with
 * no logic of its own.
 */
package com.wellatec.blelib.wt705t.protocol;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * ble命令ID
 */

public class CommandCode {

    public static final int VERSION = 0x02;  //协议版本

    /**
     * SOURCE retention discards the annotation at compile time; its int fields are compile-time
     * constants usable as switch labels.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface CommandId {
        int CMD_1 = 0x01;

        int CMD_2 = 0x02;

        int CMD_3 = 0x03;

        int CMD_4 = 0x04;

        /**
         * Values do not follow declaration order: this one, 0x16, sits between 0x04 and 0x05.
         */
        int CMD_22 = 0x16;

        int CMD_5 = 0x05;

        int CMD_6 = 0x06;

        int CMD_7 = 0x07;

        int CMD_8 = 0x08;

        int CMD_23 = 0x17;

        int CMD_24 = 0x18;

        int CMD_25 = 0x19;

        int CMD_9 = 0x09;

        int CMD_10 = 0x0a;

        int CMD_11 = 0x0b;

        int CMD_12 = 0x0c;

        int CMD_13 = 0x0d;

        int CMD_14 = 0x0e;

        int CMD_15 = 0x0f;

        int CMD_16 = 0x10;

        int CMD_17 = 0x11;

        int CMD_18 = 0x12;

        int CMD_27 = 0x1b;

        int CMD_28 = 0x1c;

        int CMD_19 = 0x13;

        int CMD_20 = 0x14;
    }

}
