/*
 * Holds a null-safe test for missing or empty strings.
 */
package com.velnozo.placeit.utils;

public class Utils {
    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
