package com.wellatec.blelib.uniqueid;

/**
 * <p>提供了<tt>public static &lt; V &gt; V getLast(V[], V, V, boolean)</tt>和<tt>public static
 * &lt; V &gt; V getNext(V[], V, V, boolean)</tt>及其重载方法，用于获取指定数组中相邻的前一个或后一个值。二者使用了相同的算法，以<tt>getLast</tt>
 * 及<tt>getNext</tt>区分。</p>
 * 
 */
public class ArrayNavigator {

    public static <V> boolean isEmpty(final V[] array) {
        return array == null || array.length == 0;
    }

    /**
     * 从源数组中获取前一个值
     * 
     * @param source
     *            源数组
     * @param value
     *            目标值
     * @param defaultIfNotFound
     *            获取失败时的默认值
     * @param repeating
     *            当获取的值是数组的第一个值时，是否从源数组的末尾重复获取一个值
     * 
     * @return 源数组相邻的前一个值
     * 
     */
    public static <V> V getLast(final V[] source, final V value,
                                final V defaultIfNotFound, final boolean repeating) {

        if (isEmpty(source)) {
            return defaultIfNotFound;
        }

        int index = -1;
        for (int i = 0; i < source.length; i++) {
            if (ObjectUtils.isEquals(value, source[i])) {
                index = i;
                break;
            }
        }

        // 查找不到时，返回默认值
        if (index == -1) {
            return defaultIfNotFound;
        }

        // 如果查找到的是数组的第一个值，那么需要根据repeating参数决定是什么值
        if (index == 0) {
            return repeating ? source[source.length - 1]
                             : defaultIfNotFound;
        }

        return source[index - 1];
    }

    /**
     * 从源数组中获取后一个值
     * 
     * @param source
     *            源数组
     * @param value
     *            目标值
     * @param defaultIfNotFound
     *            获取失败时的默认值
     * @param repeating
     *            当获取的值是数组的最后一个值时，是否从源数组的开始重复获取一个值
     * 
     * @return 源数组相邻的后一个值
     * 
     */
    public static <V> V getNext(final V[] source, final V value,
                                final V defaultIfNotFound, final boolean repeating) {

        if (isEmpty(source)) {
            return defaultIfNotFound;
        }

        int index = -1;
        for (int i = 0; i < source.length; i++) {
            if (ObjectUtils.isEquals(value, source[i])) {
                index = i;
                break;
            }
        }

        // 查找不到时，返回默认值
        if (index == -1) {
            return defaultIfNotFound;
        }

        // 如果查找到的是数组的最后一个值，那么需要根据repeating参数决定是什么值
        if (index == source.length - 1) {
            return repeating ? source[0] : defaultIfNotFound;
        }

        return source[index + 1];
    }

    /**
     * 从源数组中获取前一个值，获取失败时返回null
     * 
     * @param source
     *            源数组
     * @param value
     *            目标值
     * @param repeating
     *            当获取的值是数组的第一个值时，是否从源数组的末尾重复获取一个值
     * 
     * @return 源数组相邻的前一个值
     * 
     */
    public static <V> V getLast(final V[] source, final V value,
                                final boolean repeating) {

        return getLast(source, value, null, repeating);
    }

    /**
     * 从源数组中获取后一个值，获取失败时返回null
     * 
     * @param source
     *            源数组
     * @param value
     *            目标值
     * @param repeating
     *            当获取的值是数组的最后一个值时，是否从源数组的开始重复获取一个值
     * 
     * @return 源数组相邻的后一个值
     * 
     */
    public static <V> V getNext(final V[] source, final V value,
                                final boolean repeating) {

        return getNext(source, value, null, repeating);
    }

    /**
     * 从源数组中获取前一个值
     * 
     * @param source
     *            源数组
     * @param value
     *            目标值
     * @param defaultIfNotFound
     *            获取失败时的默认值
     * @param repeating
     *            当获取的值是数组的第一个值时，是否从源数组的末尾重复获取一个值
     * 
     * @return 源数组相邻的前一个值
     * 
     */
    public static long getLast(final long[] source, final long value,
                               final long defaultIfNotFound, final boolean repeating) {

        if(source.length == 0){
            throw new IllegalArgumentException(
                    "The length of source array must be greater than 0.");
        }

        return getLast(ObjectUtils.transformLongArray(source),
                       Long.valueOf(value),
                       Long.valueOf(defaultIfNotFound),
                       repeating)
                .longValue();
    }

    /**
     * 从源数组中获取后一个值
     * 
     * @param source
     *            源数组
     * @param value
     *            目标值
     * @param defaultIfNotFound
     *            获取失败时的默认值
     * @param repeating
     *            当获取的值是数组的最后一个值时，是否从源数组的开始重复获取一个值
     * 
     * @return 源数组相邻的后一个值
     * 
     */
    public static long getNext(final long[] source, final long value,
                               final long defaultIfNotFound, final boolean repeating) {

        if(source.length == 0){
            throw new IllegalArgumentException(
                    "The length of source array must be greater than 0.");
        }

        return getNext(ObjectUtils.transformLongArray(source),
                       Long.valueOf(value),
                       Long.valueOf(defaultIfNotFound),
                       repeating)
                .longValue();
    }

    /**
     * 从源数组中获取前一个值
     * 
     * @param source
     *            源数组
     * @param value
     *            目标值
     * @param defaultIfNotFound
     *            获取失败时的默认值
     * @param repeating
     *            当获取的值是数组的第一个值时，是否从源数组的末尾重复获取一个值
     * 
     * @return 源数组相邻的前一个值
     * 
     */
    public static int getLast(final int[] source, final int value,
                              final int defaultIfNotFound, final boolean repeating) {

        if(source.length == 0){
            throw new IllegalArgumentException(
                    "The length of source array must be greater than 0.");
        }
        return getLast(ObjectUtils.transformIntArray(source),
                       Integer.valueOf(value),
                       Integer.valueOf(defaultIfNotFound),
                       repeating)
                .intValue();
    }

    /**
     * 从源数组中获取后一个值
     * 
     * @param source
     *            源数组
     * @param value
     *            目标值
     * @param defaultIfNotFound
     *            获取失败时的默认值
     * @param repeating
     *            当获取的值是数组的最后一个值时，是否从源数组的开始重复获取一个值
     * 
     * @return 源数组相邻的后一个值
     * 
     */
    public static int getNext(final int[] source, final int value,
                              final int defaultIfNotFound, final boolean repeating) {

        if(source.length == 0){
            throw new IllegalArgumentException(
                    "The length of source array must be greater than 0.");
        }
        return getNext(ObjectUtils.transformIntArray(source),
                       Integer.valueOf(value),
                       Integer.valueOf(defaultIfNotFound),
                       repeating)
                .intValue();
    }

}
