/*
 * Null-tolerant equality: two nulls are equal, and a null never equals a non-null value.
 */
package com.e_i.presse.core.utils;

/**
 * Object helpers of the application.
 */
public class ObjectUtils {

    /**
     * @return true when both objects are null or equal
     */
    public static boolean equals(Object a, Object b) {
        return (a == b) || (a != null && a.equals(b));
    }
}
