/*
 * Fixed values of the serial frame format: start byte, header and minimum frame sizes, sequence
 * range with 0 reserved for unsolicited frames, and the failure flag bit.
 */
package com.wellatec.blelib.protocol2;

class FrameConstants {

    static final byte HEADER_BYTE = (byte) 0xFB;
    static final int HEADER_LENGTH = 6;
    static final int MIN_FRAME_LENGTH = HEADER_LENGTH + 2;

    static final int NO_SEQUENCE = 0x00;
    static final int RESPONSE_FLAG = 0x80;
    static final int MIN_SEQUENCE = 0x01;
    static final int MAX_SEQUENCE = 0x7F;
    static final int SEQUENCE_WRAP_LIMIT = MAX_SEQUENCE + 2;
    static final int BYTE_MASK = 0xFF;

}
