/*
 * Static helpers that turn epoch milliseconds and Date values into display strings, measure the
 * gap between two dates, turn minute counts into phrases such as "3 days ago", and build picker
 * lists of months and years. Most formatters share one SimpleDateFormat per pattern, held in
 * static fields, all fixed to the US locale and the device default time zone.
 * buildDayDateStringForGivenFormat is the exception: it builds a new formatter from the caller's
 * pattern on each call. The two humanize methods run the same cascade from years down to minutes
 * using the DUR constants, and differ only in the " ago" suffix.
 */
package com.jalsania.android.core.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class DateUtil {

    /**
     * Renders for example 04/09/2015 03:05 PM, using a 12-hour clock with an AM/PM marker.
     */
    private static SimpleDateFormat DATE_TIME_FORMAT =
            new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US);
    private static SimpleDateFormat DATE_FORMAT =
            new SimpleDateFormat("MM/dd/yyyy", Locale.US);
    public static SimpleDateFormat DAY_DATE_FORMAT =
            new SimpleDateFormat("EEE, MM/dd/yyyy", Locale.US);
    private static SimpleDateFormat TIME_FORMAT =
            new SimpleDateFormat("hh:mm a", Locale.US);
    /**
     * Adds seconds and milliseconds, for example 03:05:07.042 PM.
     */
    private static SimpleDateFormat TIME_MILLI_FORMAT =
            new SimpleDateFormat("hh:mm:ss.SSS a", Locale.US);

    private static SimpleDateFormat REPORT_CARD_GRID_DATE_FORMAT =
            new SimpleDateFormat("MM/dd", Locale.US);

    /**
     * Brackets and commas are literal text, so this format parses the string form of a JSON array
     * such as [2015,4,9]. The month is read as 1 to 12.
     */
    private static SimpleDateFormat JSONARRAY_DATE_FORMAT =
            new SimpleDateFormat("[yyyy,MM,dd]", Locale.US);

    /**
     * Full month name, for example April 09, 2015.
     */
    private static SimpleDateFormat DATE =
            new SimpleDateFormat("MMMM dd, yyyy", Locale.US);

    /**
     * Two-digit year, for example 04/09/15.
     */
    private static SimpleDateFormat DATE_NEW =
            new SimpleDateFormat("MM/dd/yy", Locale.US);

    /**
     * Indexed by Calendar.MONTH, which runs from 0 for January to 11.
     */
    private static String[] months =
            {"January", "February", "March", "April", "May", "June", "July", "August", "September",
                    "October", "November", "December"};
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, because that field runs from 1 for Sunday to 7
     * for Saturday.
     */
    private static String[] daysOfWeek =
            {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    public static final int DUR_MINS_PER_HOUR = 60;
    public static final int DUR_MINS_PER_DAY = DUR_MINS_PER_HOUR * 24;
    public static final int DUR_Mins_PER_WEEK = DUR_MINS_PER_DAY * 7;
    /**
     * A month is taken as 31 days (44640 minutes) and a year as 365 days (525600 minutes). Twelve
     * such months exceed a year, so below one year the humanize methods never count more than 11
     * months.
     */
    public static final int DUR_MINS_PER_MONTH = DUR_MINS_PER_DAY * 31;
    public static final int DUR_MONTHS_PER_YEAR = 12;
    public static final int DUR_MINS_PER_YEAR = DUR_MINS_PER_DAY * 365;
    public static final int DUR_ONE_YEAR = 1;
    /**
     * Year counts above this make the humanize methods return "Never". Exactly 10 years still
     * prints as years.
     */
    public static final int DUR_IMPOSSIBLE_HFL_YEAR = 10;

    public static String formatDateTime(Date date) {
        return DateUtil.DATE_TIME_FORMAT.format(date);
    }

    public static String formatDateTime(long millis) {
        Date date = new Date(millis);
        return DateUtil.DATE_TIME_FORMAT.format(date);
    }

    public static String formatDate(Date date) {
        return DateUtil.DATE_FORMAT.format(date);
    }

    /**
     * A null milli throws NullPointerException when it is unboxed for the Date constructor.
     */
    public static String formatDate(Long milli) {
        Date date = new Date(milli);
        return DateUtil.DATE_FORMAT.format(date);
    }

    public static String foramtDayDate(Date date) {
        return DateUtil.DAY_DATE_FORMAT.format(date);
    }

    /**
     * Starts from the current clock and adds dayOffset days, so -1 gives yesterday. Calendar.add
     * rolls over months and years as needed.
     */
    public static String foramtDayDate(Date date, int dayOffset) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, dayOffset);
        return DateUtil.DAY_DATE_FORMAT.format(cal.getTime());
    }

    public static String formatTime(Date date) {
        return DateUtil.TIME_FORMAT.format(date);
    }

    public static String formatMillisecondTime(Long milli) {
        Date date = new Date(milli);
        return DateUtil.TIME_MILLI_FORMAT.format(date);
    }

    public static String formatTime(Long milli) {
        Date date = new Date(milli);
        return DateUtil.TIME_FORMAT.format(date);
    }

    public static String Dateformat(Long milli) {
        Date date = new Date(milli);
        return DateUtil.DATE.format(date);
    }

    public static String NewDateformat(Long milli) {
        Date date = new Date(milli);
        return DateUtil.DATE_NEW.format(date);
    }

    public static String alertDateFormater(Date date) {
        // Joins the short date and the time, for example 04/09/15, 03:05 PM.
        return DateUtil.DATE_NEW.format(date) + ", " + DateUtil.TIME_FORMAT.format(date);
    }

    public static String formatReportCardGridDate(Date date) {
        return DateUtil.REPORT_CARD_GRID_DATE_FORMAT.format(date);
    }

    /**
     * Null, zero and negative input all fall back to the current time, so callers always get a
     * Date.
     */
    public static Date fromMilli(Long milli) {
        if (milli != null && milli > 0) {
            return new Date(milli);
        }

        return new Date();
    }

    /**
     * The order of the arguments does not matter. The absolute gap is truncated to whole minutes,
     * so 90 seconds gives 1.
     */
    public static long minutesDifference(Date start, Date end) {
        long diff = Math.abs(start.getTime() - end.getTime());

        return diff / 1000 / 60;
    }

    /**
     * Keeps the fractional part, so a 36-hour gap gives 1.5.
     */
    public static double daysDifference(Date start, Date end) {
        long diff = Math.abs(end.getTime() - start.getTime());

        double inSeconds = diff / 1000.0;
        double inMinutes = inSeconds / 60;
        double inHours = inMinutes / 60;
        double inDays = inHours / 24;

        return inDays;
    }

    public static List<String> buildNumericMonthList() {
        // The leading empty entry puts each month string at the index of its own month number, so
        // "01" sits at index 1.
        return Arrays.asList("", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12");
    }

    /**
     * A reversed range returns an empty list, without the blank entry.
     */
    public static List<String> buildYearListForRange(int yearFrom, int yearTo) {
        if (yearFrom > yearTo) {
            return new ArrayList<>();
        }

        List<String> years = new ArrayList<>();
        // A blank first entry, then each year inclusive: 2020 to 2022 gives "", "2020", "2021",
        // "2022".
        years.add("");
        for (int year = yearFrom; year <= yearTo; year++) {
            years.add(String.valueOf(year));
        }

        return years;
    }

    // Takes a duration in minutes and converts it to a human friendly set of years, months, weeks, etc
    public static String humanizeDuration(final int hflMinutes) {

        // Each tier returns as soon as it matches, so later tiers only see input below the earlier
        // thresholds. For non-negative input, hflYear is 0 by the time the month step runs, so the
        // subtraction there changes nothing.
        final double hflYear = Math.floor((double) hflMinutes / (double) DUR_MINS_PER_YEAR);
        if (hflYear > DUR_IMPOSSIBLE_HFL_YEAR) { // TODO Why are we setting this to "never" in extreme cases? I would think we should tell the users what it is, no matter how long.
            return "Never";
        } else if (hflYear == DUR_ONE_YEAR) {
            return "1 year ago";
        } else if (hflYear > DUR_ONE_YEAR) {
            return (int) hflYear + " years ago";
        }

        // Example: 50000 minutes gives floor(1.12) = 1, so the result is "1 month ago".
        final double hflMonth =
                Math.floor((double) hflMinutes / (double) DUR_MINS_PER_MONTH - (hflYear * DUR_MONTHS_PER_YEAR));
        if (hflMonth >= 2) {
            return (int) hflMonth + " months ago";
        } else if (hflMonth >= 1) {
            return "1 month ago";
        }

        // Splits the input into whole days, then hours and minutes of what is left. For example,
        // 150 minutes gives 0 days, 2 hours and 30 minutes.
        final double hflDay = Math.floor((double) hflMinutes / (double) DUR_MINS_PER_DAY);
        final double hflTimeRemainderFromDays = (double) hflMinutes - (hflDay * (double) DUR_MINS_PER_DAY);
        final double hflHrs = Math.floor(hflTimeRemainderFromDays / (double) DUR_MINS_PER_HOUR);
        final double hflTimeRemainderFromHrs = hflTimeRemainderFromDays - (hflHrs * (double) DUR_MINS_PER_HOUR);
        final double hfltimeRemainderFromMin = Math.floor(hflTimeRemainderFromHrs);

        // Weeks are checked before days, so 7 to 13 days read "Last week" and a day count only
        // prints for 1 to 6 days.
        final double hflWeek = Math.floor((double) hflMinutes / (double) DUR_Mins_PER_WEEK);

        if (hflWeek >= 2) {
            return (int) hflWeek + " weeks ago";
        } else if (hflWeek >= 1) {
            return "Last week";
        } else if (hflDay >= 2) {
            return (int) hflDay + " days ago";
        } else if (hflDay >= 1) {
            return "1 day ago";
        }

        // Under a day, the hours form a prefix and the leftover minutes are appended, singular for
        // exactly 1 and left off at 0. So 150 minutes gives "2 hours 30 mins ago", 61 gives "1
        // hour 1 min ago", and 120 gives "2 hours ago".
        if ((int) hflHrs >= 2) {
            String hoursAgo = (int) hflHrs + " hours";
            if ((int) hfltimeRemainderFromMin > 0) {
                if ((int) hfltimeRemainderFromMin >= 2) {
                    hoursAgo = hoursAgo + " " + (int) hfltimeRemainderFromMin + " mins";
                } else if ((int) hfltimeRemainderFromMin >= 1) {
                    hoursAgo = hoursAgo + " " + (int) hfltimeRemainderFromMin + " min";
                }
            }
            return hoursAgo + " ago";
        } else if ((int) hflHrs >= 1) {
            String hoursAgo = (int) hflHrs + " hour";
            if ((int) hfltimeRemainderFromMin > 0) {
                if ((int) hfltimeRemainderFromMin >= 2) {
                    hoursAgo = hoursAgo + " " + (int) hfltimeRemainderFromMin + " mins";
                } else if ((int) hfltimeRemainderFromMin >= 1) {
                    hoursAgo = hoursAgo + " " + (int) hfltimeRemainderFromMin + " min";
                }
            }
            return hoursAgo + " ago";
        }

        // Under an hour, 0 or 1 minute reads "Just now".
        if ((int) hfltimeRemainderFromMin >= 2) {
            return (int) hfltimeRemainderFromMin + " mins ago";
        } else {
            return "Just now";
        }
    }

    /**
     * Same cascade and thresholds as humanizeDuration but without the " ago" suffix, so 150
     * minutes gives "2 hours 30 mins". "Last week" and "Just now" are returned unchanged.
     */
    public static String humanizedPingTime(final int dataAgeMins) {
        final double hflYear = Math.floor((double) dataAgeMins / (double) DUR_MINS_PER_YEAR);

        if (hflYear > DUR_IMPOSSIBLE_HFL_YEAR) { // TODO Why are we setting this to "never" in extreme cases? I would think we should tell the users what it is, no matter how long.
            return "Never";
        } else if (hflYear == DUR_ONE_YEAR) {
            return "1 year";
        } else if (hflYear > DUR_ONE_YEAR) {
            return (int) hflYear + " years";
        }

        final double hflMonth =
                Math.floor((double) dataAgeMins / (double) DUR_MINS_PER_MONTH - (hflYear * DUR_MONTHS_PER_YEAR));
        if (hflMonth >= 2) {
            return (int) hflMonth + " months";
        } else if (hflMonth >= 1) {
            return "1 month";
        }

        final double hflDay = Math.floor((double) dataAgeMins / (double) DUR_MINS_PER_DAY);
        final double hflTimeRemainderFromDays = (double) dataAgeMins - (hflDay * (double) DUR_MINS_PER_DAY);
        final double hflHrs = Math.floor(hflTimeRemainderFromDays / (double) DUR_MINS_PER_HOUR);
        final double hflTimeRemainderFromHrs = hflTimeRemainderFromDays - (hflHrs * (double) DUR_MINS_PER_HOUR);
        final double hfltimeRemainderFromMin = Math.floor(hflTimeRemainderFromHrs);

        final double hflWeek = Math.floor((double) dataAgeMins / (double) DUR_Mins_PER_WEEK);

        if (hflWeek >= 2) {
            return (int) hflWeek + " weeks";
        } else if (hflWeek >= 1) {
            return "Last week";
        } else if (hflDay >= 2) {
            return (int) hflDay + " days";
        } else if (hflDay >= 1) {
            return "1 day";
        }

        if ((int) hflHrs >= 2) {
            String hoursAgo = (int) hflHrs + " hours";
            if ((int) hfltimeRemainderFromMin > 0) {
                if ((int) hfltimeRemainderFromMin >= 2) {
                    hoursAgo = hoursAgo + " " + (int) hfltimeRemainderFromMin + " mins";
                } else if ((int) hfltimeRemainderFromMin >= 1) {
                    hoursAgo = hoursAgo + " " + (int) hfltimeRemainderFromMin + " min";
                }
            }
            return hoursAgo;
        } else if ((int) hflHrs >= 1) {
            String hoursAgo = (int) hflHrs + " hour";
            if ((int) hfltimeRemainderFromMin > 0) {
                if ((int) hfltimeRemainderFromMin >= 2) {
                    hoursAgo = hoursAgo + " " + (int) hfltimeRemainderFromMin + " mins";
                } else if ((int) hfltimeRemainderFromMin >= 1) {
                    hoursAgo = hoursAgo + " " + (int) hfltimeRemainderFromMin + " min";
                }
            }
            return hoursAgo;
        }

        if ((int) hfltimeRemainderFromMin >= 2) {
            return (int) hfltimeRemainderFromMin + " mins";
        } else {
            return "Just now";
        }
    }

    /**
     * Splits a minute count into days, hours and minutes and drops leading zero units: 1565 gives
     * "1d 2h 5m", 125 gives "2h 5m", and 5 gives "5m".
     */
    public static String formatTimeInHoursAndMinutes(long totalMinutes, boolean isDays) {

        long days = (totalMinutes / 24) / 60;
        long hours = (totalMinutes / 60) % 24;
        long minutes = totalMinutes % 60;

        // For a negative count, the leftover minutes are wrapped into one day and hours and
        // minutes are recomputed: -30 becomes 1410, so the result is "23h 30m". The days value
        // computed earlier is left as it was.
        if (minutes < 0) {
            totalMinutes = minutes + DUR_MINS_PER_DAY;
            hours = ((totalMinutes / 60) % 24);
            minutes = (totalMinutes % 60);
        }

        if (days > 0) {
            return days + "d " + hours + "h " + minutes + "m";
        } else if (hours > 0) {
            return hours + "h " + minutes + "m";
        } else {
            return minutes + "m";
        }
    }

    /**
     * Uses the same splitting and negative wrap as formatTimeInHoursAndMinutes, with a single
     * argument.
     */
    public static String formatDurationMins(long totalMinutes) {
        long days = (totalMinutes / 24) / 60;
        long hours = (totalMinutes / 60) % 24;
        long minutes = totalMinutes % 60;
        if (minutes < 0) {
            totalMinutes = minutes + DUR_MINS_PER_DAY;
            hours = ((totalMinutes / 60) % 24);
            minutes = (totalMinutes % 60);
        }
        if (days > 0) {
            return days + "d " + hours + "h " + minutes + "m";
        } else if (hours > 0) {
            return hours + "h " + minutes + "m";
        } else {
            return minutes + "m";
        }
    }

    /**
     * Reads the calendar fields in the device default time zone and maps them through daysOfWeek
     * and months. The day of the month has no leading zero. A null milli throws
     * NullPointerException on unboxing.
     */
    public static String buildDayDateStringForAlertListDisplay(final Long milli) {

        // Get the date from the incoming param
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(milli);

        final int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        final int month = cal.get(Calendar.MONTH);
        final int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        final int year = cal.get(Calendar.YEAR);

        final StringBuilder displayStr = new StringBuilder();

        // May now have something like this: Thursday, April 9, 2015
        displayStr
                .append(DateUtil.daysOfWeek[dayOfWeek - 1])
                .append(", ")
                .append(DateUtil.months[month])
                .append(" ")
                .append(dayOfMonth)
                .append(", ")
                .append(year);

        return displayStr.toString();
    }


    /**
     * Gives the same output as the Long overload, taking the instant from a Date.
     */
    public static String buildDayDateStringForAlertListDisplay(Date date) {
        // Get the date from the incoming param
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        final int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        final int month = cal.get(Calendar.MONTH);
        final int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        final int year = cal.get(Calendar.YEAR);

        final StringBuilder displayStr = new StringBuilder();

        // May now have something like this: Thursday, April 9, 2015
        displayStr
                .append(DateUtil.daysOfWeek[dayOfWeek - 1])
                .append(", ")
                .append(DateUtil.months[month])
                .append(" ")
                .append(dayOfMonth)
                .append(", ")
                .append(year);

        return displayStr.toString();
    }

    /**
     * Builds a new formatter from the caller's pattern with the default locale on every call, so
     * month and day names follow the device language. An invalid pattern throws
     * IllegalArgumentException.
     */
    public static String buildDayDateStringForGivenFormat(final long milli, String formate) {

        SimpleDateFormat sdf = new SimpleDateFormat(formate);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(milli);

        return sdf.format(cal.getTime());
    }

    public static Date dateJSONArrayToDate(JSONArray jsonArray) {
        // JSONArray.toString gives compact text such as [2015,4,9], which JSONARRAY_DATE_FORMAT
        // reads as April 9, 2015 at local midnight.
        final String jsonArrayForm = jsonArray.toString();
        try {
            return DateUtil.JSONARRAY_DATE_FORMAT.parse(jsonArrayForm);
        } catch (ParseException pe) {
            Log.e(DateUtil.class.getSimpleName(), "parse json array to date error: " + pe, pe);
        }

        // When parsing fails, the error is logged and the current time is returned instead.
        return new Date();
    }
}
