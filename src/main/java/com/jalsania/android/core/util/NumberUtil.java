/*
 * Parses a string to an int, giving 0 for null, empty, non-numeric or out-of-range text; for
 * example, "4.2" gives 0.
 */
package com.jalsania.android.core.util;

public class NumberUtil {

    public static int toIntOrZero(String val) {

        if (StringUtil.isNullOrEmpty(val)) {
            return 0;
        }

        try {
            return Integer.parseInt(val);
        } catch (Exception e) {
            return 0;
        }
    }
}
