/*
 * Holds a null-or-empty String check for this package.
 */
package com.netease.mobsec.nativelib;

final class StringUtil {

    private StringUtil() {
    }

    static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
