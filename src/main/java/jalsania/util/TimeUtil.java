package jalsania.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Date ranges that end today, as used by the "last N days" queries.
 */
public class TimeUtil {

    /**
     * Midnight (local time) at the start of the day daysAgo days before today.
     */
    public static Date getStartDate(int daysAgo) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, -daysAgo);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * The last millisecond of today (local time).
     */
    public static Date getTodayEndDate() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        return cal.getTime();
    }
}
