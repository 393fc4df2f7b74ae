// Stand-in for a small string helper library.
package com.ypyproductions.utils;

public class StringUtils {
    /** True for null or "". */
    public static boolean isEmptyString(String s) {
        return s == null || s.length() == 0;
    }
}
