/*
 * Turns a string into an int, with -1 for anything that does not parse.
 */
package com.dc.angry.utils.common;

public final class ConvertUtils {
    private ConvertUtils() {
    }

    /** The decimal number in the string; -1 when it holds none. */
    public static int s2i(String s) {
        try {
            // For example, " 42 " gives 42, while "4.2", null or "3000000000" give -1, just as
            // "-1" itself does.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }
}
