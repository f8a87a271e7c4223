package com.wellatec.ctm;

/**
 * Long 类型参数封装，用于实现jni 引用参数
 */
public class LongObj {
    /**
     * Public and mutable so native code can write the result into value, which lets it act as an
     * out-parameter.
     */
    public long value;
}
