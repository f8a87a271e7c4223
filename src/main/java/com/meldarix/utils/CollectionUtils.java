/*
 * Treats a null collection the same as one with no elements, so callers need no separate null
 * check.
 */
package com.meldarix.utils;

import java.util.Collection;

/**
 * 集合工具类
 */
public class CollectionUtils {

    /**
     * 集合为 null 或没有元素时返回 true
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
