/*
 * Static helpers for null-tolerant string checks, number formatting with DecimalFormat patterns,
 * and an HTML location snippet. The exact literal "null" counts as empty in trimToEmpty and
 * isNullOrEmpty, and through them in the helpers that call them.
 */
package com.jalsania.android.core.util;

import android.content.Context;

import com.evneza.R;

import java.text.DecimalFormat;

public class StringUtil {

    public static final String NORMAL_NUM_PATTERN = "####";
    public static final String COMMA_NUM_PATTERN = "#,###";
    public static final String EMPTY_STRING = "";
    public static final String WHITESPACE_STRING = " ";
    public static final String HOURS_PATTERN = "#,###";
    public static final String MINS_PATTERN = "0.#";
    public static final String PERCENT_STRING = "%";
    public static final String NULL_STRING = "null";
    public static final String ERROR = "Error";
    private static final String TEMPLATE_LOCATION_WITH_FENCE = "%s<br><b>(Geofence: %s)</b>";

    /**
     * True for null, blank, and the exact string "null". "NULL" and " null " count as non-empty,
     * because the "null" check in trimToEmpty happens before trimming.
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || trimToEmpty(str).equals(EMPTY_STRING);
    }

    public static String trimToEmpty(String str) {
        if (str == null || NULL_STRING.equals(str)) {
            return EMPTY_STRING;
        }
        return str.trim();
    }

    /**
     * Falls back to the default when str is empty, and to "" when both are empty; the chosen value
     * is trimmed, so (" ", " x ") gives "x".
     */
    public static String trimToDefaultIfNullOrEmpty(String str, String defaultValue) {
        str = isNullOrEmpty(str) ? (isNullOrEmpty(defaultValue) ? EMPTY_STRING : defaultValue) : str;
        return str.trim();
    }

    /**
     * Lowercases and replaces only spaces, e.g. "Fuel Level" becomes "fuel_level".
     */
    public static String convertToResourceName(String str) {
        if (isNullOrEmpty(str)) return EMPTY_STRING;

        str = str.toLowerCase();
        str = str.replace(' ', '_');
        return str;
    }

    /**
     * "#,###" groups thousands and rounds to a whole number with DecimalFormat's default half-even
     * mode, e.g. 1234567.6 gives "1,234,568".
     */
    public static String formatNumberWithComma(Number n) {
        if (n == null) return EMPTY_STRING;
        DecimalFormat formatter = new DecimalFormat(COMMA_NUM_PATTERN);
        return formatter.format(n);
    }

    /**
     * Same rounding without grouping: 1234567 gives "1234567".
     */
    public static String formatNumberWithoutComma(Number n) {
        if (n == null) return EMPTY_STRING;
        DecimalFormat formatter = new DecimalFormat(NORMAL_NUM_PATTERN);
        return formatter.format(n);
    }

    /**
     * Uses toString, not a pattern, so 12.5 gives "12.5%" and 3 gives "3%".
     */
    public static String formatNumberWithPercentSuffix(Number n) {
        if (n == null) return EMPTY_STRING;
        return n.toString() + PERCENT_STRING;
    }

    public static String formatNumberAsHours(Number n) {
        if (n == null) return EMPTY_STRING;
        DecimalFormat formatter = new DecimalFormat(HOURS_PATTERN);
        return formatter.format(n);
    }

    /**
     * Keeps at most one decimal place and drops a trailing zero: 2.46 gives "2.5" and 3.0 gives
     * "3".
     */
    public static String formatNumberAsMins(Number n) {
        if (n == null) return EMPTY_STRING;
        DecimalFormat formatter = new DecimalFormat(MINS_PATTERN);
        return formatter.format(n);
    }

    public static String wrapWithHtmlBoldTag(String str) {
        return str == null ? null : "<b>" + str + "</b>";
    }

    /**
     * The N/A text is read through Registry.getContext(), so the Registry must already be
     * initialized. ("12 Elm St", "Depot") gives "12 Elm St<br><b>(Geofence: Depot)</b>".
     */
    public static String buildLocation(Context context, String address, String geofenceName) {
        if (isNullOrEmpty(address)) return Registry.getContext().getString(R.string.na);
        if (isNullOrEmpty(geofenceName)) return address;

        return String.format(TEMPLATE_LOCATION_WITH_FENCE, address, geofenceName);
    }
}
