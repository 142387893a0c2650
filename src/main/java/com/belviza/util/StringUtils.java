/*
 * Treats null and zero-length strings as empty; a string of only whitespace is not empty.
 */
package com.belviza.util;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
