/*
 * Holds a string membership test that treats a null array or value as no match.
 */
package com.zeus.core.impl.utils;

public class StringUtils {

    /**
     * True when array holds a string equal to value.
     */
    public static boolean contain(String[] array, String value) {
        if (array != null && value != null) {
            for (String item : array) {
                if (value.equals(item)) {
                    return true;
                }
            }
        }
        return false;
    }
}
