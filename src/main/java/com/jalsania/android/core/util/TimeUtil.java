/*
 * Turns a timestamp into a short label relative to System.currentTimeMillis. getTimeAgo expects
 * milliseconds and delegates to DateUtil for minute differences and wording. The other three
 * methods treat values below 10^12 as seconds and scale them to milliseconds, return null for
 * future or non-positive times, and pick a bucketed label.
 */
package com.jalsania.android.core.util;

import android.content.Context;

public class TimeUtil {

    /**
     * DAY_MILLIS is 86,400,000, which still fits in an int; the divisions below run in long
     * arithmetic.
     */
    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;

    /**
     * No seconds conversion happens here; a future or non-positive time gives "Not Active". The
     * minute difference is cast to int before humanizing.
     */
    public static String getTimeAgo(long time, Context ctx) {
        long now = System.currentTimeMillis();
        if (time > now || time <= 0) {
            return "Not Active";
        }

        long timepassed = DateUtil.minutesDifference(DateUtil.fromMilli(time), DateUtil.fromMilli(now));

        return DateUtil.humanizeDuration((int) timepassed);
    }

    public static String getTime(long time, Context ctx) {
        if (time < 1000000000000L)  { // Values this small are seconds since epoch; convert to millis
            time = time*1000;
        }

        long now = System.currentTimeMillis();
        if (time > now || time <= 0) {
            return null;
        }

        // TODO: localize
        final long diff = now - time;
        // Example buckets: under a minute gives "1s", 45 min gives "45m", 50 to 89 min gives "1h",
        // 5.5 h gives "5h", 24 to 47 h gives "24h", and 72 h gives "3d".
        if (diff < MINUTE_MILLIS) {
            return "1s";
        } else if (diff < 2 * MINUTE_MILLIS) {
            return "1m";
        } else if (diff < 50 * MINUTE_MILLIS) {
            return diff / MINUTE_MILLIS + "m";
        } else if (diff < 90 * MINUTE_MILLIS) {
            return "1h";
        } else if (diff < 24 * HOUR_MILLIS) {
            return diff / HOUR_MILLIS + "h";
        } else if (diff < 48 * HOUR_MILLIS) {
            return "24h";
        } else {
            return diff / DAY_MILLIS + "d";
        }
    }

    public static String getDaysAgo(long time, Context ctx) {
        if (time<1000000000000L)  { // Values this small are seconds since epoch; convert to millis
            time = time*1000;
        }

        long now = System.currentTimeMillis();
        if (time > now || time <= 0) {
            return null;
        }

        // TODO: localize
        int days = (int)((now - time)/DAY_MILLIS);
        if (days==0){
            return "Today";
        } else if (days==1){
            return "Yesterday";
        } else if (days==2){
            return "2 days ago";
        } else {
            return "Last " + days + " days";
        }
    }

    public static String getDaysAndTime(long time, Context ctx) {
        if (time<1000000000000L)  { // Values this small are seconds since epoch; convert to millis
            time = time*1000;
        }

        long now = System.currentTimeMillis();
        if (time > now || time <= 0) {
            return null;
        }

        // TODO: localize
        final long diff = now - time;
        // Same bucket limits as getTime, with word labels: 30 min gives "30 min", 3 h gives "3
        // hours", 30 h gives "1 day", and 72 h gives "3 days".
        if (diff < MINUTE_MILLIS) {
            return "just now";
        } else if (diff < 2 * MINUTE_MILLIS) {
            return "1 min";
        } else if (diff < 50 * MINUTE_MILLIS) {
            return diff / MINUTE_MILLIS + " min";
        } else if (diff < 90 * MINUTE_MILLIS) {
            return "1 hour";
        } else if (diff < 24 * HOUR_MILLIS) {
            return diff / HOUR_MILLIS + " hours";
        } else if (diff < 48 * HOUR_MILLIS) {
            return "1 day";
        } else {
            return diff / DAY_MILLIS + " days";
        }
    }

}
