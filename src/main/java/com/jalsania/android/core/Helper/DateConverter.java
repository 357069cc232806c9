/*
 * Provides two shared SimpleDateFormat patterns: a weekday-day-month-year date and a 12-hour time
 * with an AM/PM marker.
 */
package com.jalsania.android.core.Helper;

import java.text.SimpleDateFormat;

public class DateConverter {

    public static SimpleDateFormat ROUTEREPLY_DATETIME = new SimpleDateFormat("EEE, dd MMM yyyy");
    public static SimpleDateFormat ROUTEREPLY_TIME = new SimpleDateFormat("h:mm a");
}
