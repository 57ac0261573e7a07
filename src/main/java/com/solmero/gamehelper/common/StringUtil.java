/*
 * Reports whether a string is null or has no characters.
 */
package com.solmero.gamehelper.common;

public class StringUtil {

    public static boolean isEmpty(String key) {
        return "".equals(key) || key == null;
    }
}
