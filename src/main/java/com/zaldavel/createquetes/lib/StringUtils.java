/*
 * Treats null and the zero-length string as empty; a string of spaces is not empty.
 */
package com.zaldavel.createquetes.lib;

public class StringUtils {

    public static boolean isEmpty(String src) {
        return src == null || src.length() <= 0;
    }
}
