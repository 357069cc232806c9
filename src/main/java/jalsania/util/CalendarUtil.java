/*
 * Measures the time elapsed from an epoch-millisecond timestamp to the current clock. A timestamp
 * in the future gives a negative difference, which yields false or a negative value.
 */
package jalsania.util;

import com.jalsania.android.core.util.DateUtil;

import java.util.Calendar;

public class CalendarUtil {

	public static boolean hasItBeenOneHour(long ts) {
		Calendar now = Calendar.getInstance();
		if ((now.getTimeInMillis() - ts) >= 1000 * 60 * 60)
			return true;
		else
			return false;
	}

	public static long howManyMinutesFromNow(long ts) {
		Calendar now = Calendar.getInstance();
		long diff = (now.getTimeInMillis() - ts);

		// Integer division truncates; for example 150000 ms gives 2 minutes.
		return diff / (60 * 1000);
	}

    public static String howManyHoursAndMinutesFromNow(long ts) {
        Calendar now = Calendar.getInstance();
        long diff = (now.getTimeInMillis() - ts);

        // The elapsed minutes are cast to int before being formatted by DateUtil.
        return DateUtil.humanizedPingTime((int) (diff/(60*1000)));
    }
	
	public static boolean hasItBeenTwentyFourHours(long ts) {
		Calendar now = Calendar.getInstance();
		if ((now.getTimeInMillis() - ts) >= 1000 * 60 * 60 * 24)
			return true;
		else
			return false;
	}
}
