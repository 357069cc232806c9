/*
 * Stores a chosen date range and converts it into start and end instants in milliseconds. For
 * fixed options, both getters start from local midnight today and shift it according to the
 * selected option. For a fixed option, the end is the millisecond before the next boundary, so
 * both ends fall inside the range. Custom returns the stored custom values untouched. The title
 * methods show the option's menu text, or the picked custom title.
 */
package jalsania.database.entities.global_filter_preset.fields.date_filter;

import jalsania.activities.global_filter.GlobalFilterUtil;
import jalsania.database.entities.global_filter_preset.fields.GlobalFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The selected date range. Fixed options are turned into start and end times in the device's
 * time zone when asked; a Custom range keeps the start and end the user picked. A cleared custom
 * range has an empty title and 0 for both ends.
 */
public class DateFilter extends GlobalFilter {

    /**
     * Must not be null, because both getters switch on it.
     */
    public DateFilterOptions.DATE_RANGE_OPTION selectedOption = DateFilterOptions.DATE_RANGE_OPTION.Last_30_Days;
    public List<DateFilterOptions.DATE_RANGE_OPTION> allDateOptions = new ArrayList<>(Arrays.asList(DateFilterOptions.DATE_RANGE_OPTION.values()));
    public String customDateTitle = "";
    /**
     * Used only when selectedOption is Custom, and returned as stored, without rounding to day
     * bounds. A null value reads as 0.
     */
    public Long customStartDateMillis = 0L;
    public Long customEndDateMillis = 0L;

    public long getStartDateMillis() {
        Calendar calendar = startOfToday();
        switch (selectedOption) {
            case Today:
                break;
            case Yesterday:
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                break;
            case This_Week:
                // Moves back to the first day of the current week, which Calendar takes from the
                // default locale.
                calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
                break;
            case Last_Week:
                calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
                calendar.add(Calendar.WEEK_OF_YEAR, -1);
                break;
            case This_Month:
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                break;
            case Last_Month:
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.add(Calendar.MONTH, -1);
                break;
            case Last_7_Days:
                calendar.add(Calendar.DAY_OF_MONTH, -6);
                break;
            case Last_14_Days:
                calendar.add(Calendar.DAY_OF_MONTH, -13);
                break;
            // Today counts as one of the days, hence -29. On the 30th of a month, the range starts
            // on the 1st at 00:00.
            case Last_30_Days:
                calendar.add(Calendar.DAY_OF_MONTH, -29);
                break;
            case Last_60_Days:
                calendar.add(Calendar.DAY_OF_MONTH, -59);
                break;
            case Custom:
                return customStartDateMillis == null ? 0 : customStartDateMillis;
        }
        return calendar.getTimeInMillis();
    }

    /**
     * The last millisecond of the range's final day.
     */
    public long getEndDateMillis() {
        Calendar calendar = startOfToday();
        // Yesterday, Last_Week and Last_Month end one millisecond before the start of today, this
        // week or this month. Every other fixed option runs to the end of today. Example:
        // Last_7_Days on the 15th ends at the 16th 00:00 minus 1 ms, which is 23:59:59.999 on the
        // 15th.
        switch (selectedOption) {
            case Yesterday:
                break;
            case Last_Week:
                calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
                break;
            case Last_Month:
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                break;
            case Custom:
                return customEndDateMillis == null ? 0 : customEndDateMillis;
            default:
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                break;
        }
        return calendar.getTimeInMillis() - 1;
    }

    /**
     * Local midnight of today, in the device's default time zone.
     */
    private static Calendar startOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * A Custom range shows its own title once one has been picked.
     */
    public String getQuickFilterTitle() {
        if (selectedOption == DateFilterOptions.DATE_RANGE_OPTION.Custom && customDateTitle != null && !customDateTitle.isEmpty()) {
            return customDateTitle;
        }
        return selectedOption.menuTitle;
    }

    @Override
    public String getCurrentlySelectedItemTitle() {
        return getQuickFilterTitle();
    }

    @Override
    public GlobalFilterUtil.GLOBAL_FILTERS getFilterType() {
        return GlobalFilterUtil.GLOBAL_FILTERS.DATE_RANGE;
    }
}
