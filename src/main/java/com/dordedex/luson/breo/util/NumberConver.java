/*
 * Lenient string-to-int parsing that falls back to a given default.
 */
package com.dordedex.luson.breo.util;

/**
 * Number parsing for profile values.
 */
public class NumberConver {

    /**
     * text as an int; defaultValue when it is null or not a whole number (surrounding spaces are
     * allowed).
     */
    public static int convertToInt(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            // parseInt also rejects values beyond the int range, so "3000000000" gives
            // defaultValue, while " 42 " gives 42.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
