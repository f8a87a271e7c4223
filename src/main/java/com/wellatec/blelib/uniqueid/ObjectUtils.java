/*
 * Compares objects without failing on null, and boxes long and int arrays element by element.
 */
package com.wellatec.blelib.uniqueid;

/**
 * Equality and boxing helpers for ArrayNavigator.
 */
public class ObjectUtils {

    /**
     * Both null, or the same object, gives true; a null actual with a non-null expected gives
     * false.
     */
    public static boolean isEquals(Object actual, Object expected) {
        return actual == expected || (actual != null && actual.equals(expected));
    }

    /**
     * A null source throws NullPointerException.
     */
    public static Long[] transformLongArray(long[] source) {
        Long[] result = new Long[source.length];
        for (int i = 0; i < source.length; i++) {
            result[i] = source[i];
        }
        return result;
    }

    public static Integer[] transformIntArray(int[] source) {
        Integer[] result = new Integer[source.length];
        for (int i = 0; i < source.length; i++) {
            result[i] = source[i];
        }
        return result;
    }
}
