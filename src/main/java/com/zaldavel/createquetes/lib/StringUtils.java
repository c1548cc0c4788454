package com.zaldavel.createquetes.lib;

public class StringUtils {

    /**
     * True for null or zero length. A whitespace-only string counts as non-empty.
     */
    public static boolean isEmpty(String src) {
        if (src == null || src.length() <= 0) {
            return true;
        }
        return false;
    }
}
