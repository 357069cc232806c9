/*
 * Turns a letter grade or a count into a color int read from the app's color resources, for
 * report-card display.
 */
package com.jalsania.android.core.util;

import android.content.Context;

import com.evneza.R;

public class ReportCardHelper {

    private static final String GRADE_A = "A";
    private static final String GRADE_B = "B";
    private static final String GRADE_C = "C";
    private static final String GRADE_D = "D";
    private static final String GRADE_F = "F";

    /**
     * Compares by calling equals on the constants, so a null grade does not throw. The match is
     * exact and case-sensitive: "a", " A" or null fall through to the quick-filter foreground
     * color. getColor is passed a null theme.
     */
    public static int getGradeColor(Context context, String grade) {
        if (GRADE_A.equals(grade)) {
            return context.getResources().getColor(R.color.report_card_color_A, null);
        } else if (GRADE_B.equals(grade)) {
            return context.getResources().getColor(R.color.report_card_color_B, null);
        } else if (GRADE_C.equals(grade)) {
            return context.getResources().getColor(R.color.report_card_color_C, null);
        } else if (GRADE_D.equals(grade)) {
            return context.getResources().getColor(R.color.report_card_color_D, null);
        } else if (GRADE_F.equals(grade)) {
            return context.getResources().getColor(R.color.report_card_color_F, null);
        } else {
            return context.getResources().getColor(R.color.quick_filter_foreground_color, null);
        }
    }

    /**
     * Zero is treated as the best result and gets the A color; any positive count, e.g. 3, gets
     * the F color; a negative value such as -1 gets gray.
     */
    public static int getColorWherePositiveCountDenotesBadValue(Context context, int value) {
        if (value == 0) {
            return context.getResources().getColor(R.color.report_card_color_A, null);
        } else if (value > 0) {
            return context.getResources().getColor(R.color.report_card_color_F, null);
        } else {
            return context.getResources().getColor(R.color.report_card_gray, null);
        }
    }

}
