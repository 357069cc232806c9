/*
 * Turns one ReportCard into a flat list of strings for a six-column grid. The first six entries
 * are headers, and each daily total adds one row of six values. getView finds each cell's column
 * from its position and styles it. Dates are centered, grades are colored through
 * ReportCardHelper, alert counts are colored by value, and miles are shown in blue. Values are
 * built once in the constructor, so a changed report needs a new adapter.
 */
package com.jalsania.android.core.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsania.android.core.models.ReportCard;
import com.jalsania.android.core.models.ReportCardDailyTotals;
import com.jalsania.android.core.util.DateUtil;
import com.jalsania.android.core.util.NumberUtil;
import com.jalsania.android.core.util.ReportCardHelper;
import com.evneza.R;

import java.util.ArrayList;

public class ReportCardGridViewAdapter extends BaseAdapter {
    /**
     * Has to match the column count the grid view is given, or rows would wrap out of line.
     */
    private static final int NUM_GRID_COLUMNS = 6;

    /**
     * Positions within a row of six, as produced by buildGridValues.
     */
    private static final int DATE_INDEX = 0, GRADE_INDEX = 1, SPEED_INDEX = 2, ACCEL_INDEX = 3, BRAKE_INDEX = 4, MILES_INDEX = 5;

    private Context context;
    /**
     * Row-major cell texts; the size is always 6 plus 6 for each daily total.
     */
    private ArrayList<String> gridValues;
    private ReportCard reportCard;

    public ReportCardGridViewAdapter(Context context, ReportCard reportCard) {
        this.context = context;
        this.reportCard = reportCard;
        buildGridValues();
    }

    private void buildGridValues() {
        gridValues = new ArrayList<>();

        // add column names as first line in grid
        gridValues.add(context.getString(R.string.report_card_date_header));
        gridValues.add(context.getString(R.string.report_card_grade_header));
        gridValues.add(context.getString(R.string.report_card_speed_header));
        gridValues.add(context.getString(R.string.report_card_accel_header));
        gridValues.add(context.getString(R.string.report_card_brake_header));
        gridValues.add(context.getString(R.string.report_card_miles_header));

        // iterate over daily totals and add to values list
        ArrayList<ReportCardDailyTotals> dailyTotals = reportCard.getDailyTotals();
        // With no daily totals, only the header row is shown.
        if (dailyTotals != null && dailyTotals.size() > 0) {
            for (final ReportCardDailyTotals dailyTotal : dailyTotals) {
                // The add order here has to match the *_INDEX constants used in getView.
                gridValues.add(DateUtil.formatReportCardGridDate(dailyTotal.getDate()));
                gridValues.add(dailyTotal.getGrade());
                gridValues.add(String.valueOf(dailyTotal.getSpeedingEventCount()));
                gridValues.add(String.valueOf(dailyTotal.getHarshAccelerationEventCount()));
                gridValues.add(String.valueOf(dailyTotal.getHarshBrakingEventCount()));
                gridValues.add(String.valueOf(dailyTotal.getMilesDriven()));
            }
        }
    }

    @Override
    public int getCount() {
        // The count is of cells, not rows; three daily totals give 24 cells.
        return gridValues.size();
    }

    @Override
    public Object getItem(int index) {
        return null;
    }

    @Override
    public long getItemId(int index) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        // Positions 0 to 5 are the header row, whatever column they fall in.
        boolean firstLineFromTop = (i < NUM_GRID_COLUMNS);
        String value = gridValues.get(i);
        // Cell 8, for example, is in row 1 at column 2, so it gets the speed alert styling.
        int myColumn = i % NUM_GRID_COLUMNS;

        if (firstLineFromTop) {
            return buildHeaderView(value);
        } else {
            if (myColumn == DATE_INDEX) {
                return buildDateTextView(value);
            } else if (myColumn == GRADE_INDEX) {
                return buildGradeTextView(value);
            } else if (myColumn == SPEED_INDEX || myColumn == ACCEL_INDEX || myColumn == BRAKE_INDEX) {
                return buildAlertTextView(value);
            } else if (myColumn == MILES_INDEX) {
                return buildMilesTextView(value);
            }
        }

        // Each call builds a new TextView and does not reuse the recycled view passed in.
        TextView defaultTv = new TextView(context);
        defaultTv.setText(value);
        return defaultTv;
    }

    private View buildHeaderView(String value) {
        TextView tv = new TextView(context);
        tv.setText(value);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private View buildDateTextView(String dateValue) {
        TextView datetv = new TextView(context);
        datetv.setText(dateValue);
        datetv.setGravity(Gravity.CENTER);
        return datetv;
    }

    private View buildGradeTextView(String gradeValue) {
        TextView gradetv = new TextView(context);
        gradetv.setText(gradeValue);
        gradetv.setTextColor(ReportCardHelper.getGradeColor(context, gradeValue));
        gradetv.setGravity(Gravity.CENTER);
        return gradetv;
    }

    /**
     * Speed, acceleration and braking cells share this view, whose color depends on the count.
     */
    private View buildAlertTextView(String alertValue) {
        TextView alerttv = new TextView(context);
        alerttv.setText(alertValue);
        // Converts the text back to a number only to pick the color; the shown text stays
        // unchanged.
        int alertCount = NumberUtil.toIntOrZero(alertValue);
        alerttv.setTextColor(ReportCardHelper.getColorWherePositiveCountDenotesBadValue(context, alertCount));
        alerttv.setGravity(Gravity.CENTER);
        return alerttv;
    }

    private View buildMilesTextView(String milesValue) {
        TextView milestv = new TextView(context);
        milestv.setText(milesValue);
        milestv.setGravity(Gravity.CENTER);
        milestv.setTextColor(context.getResources().getColor(R.color.report_card_blue));
        return milestv;
    }
}
