/*
 * Checks the driver's report card screen: it opens from the tab bar, shows the current month's
 * grade and totals for the driver's single tracker, and pages back and forward by month. Expected
 * month labels are computed from the clock with the same month arithmetic. After each page change
 * the test waits until the label matches and the loading indicator is gone before reading the
 * numbers.
 */
package jalsania.reports;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evneza.R;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import jalsania.AppTest;
import jalsania.activities.tabs.report_card.ReportCardTabActivity;
import stubs.robolectric.AppDriver;

/**
 * The driver's report card for Truck 12 (seed-reports.json): today two trips (24 mi, 1 speeding,
 * 1 braking: grade A), nothing last month, and one trip on the 10th two months ago (48 mi,
 * 4 speeding: grade B).
 */
public class ReportCardTest extends AppTest {

    /**
     * Builds the label for the month monthsAgo before now, as the full US English month name and
     * the year.
     */
    private static String month(int monthsAgo) {
        Calendar c = Calendar.getInstance();
        // Pinning the day to 1 before stepping back keeps the month step independent of how many
        // days the current month has.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -monthsAgo);
        return new SimpleDateFormat("MMMM yyyy", Locale.US).format(c.getTime());
    }

    private static void waitForMonth(ReportCardTabActivity card, int monthsAgo) throws Exception {
        // Waits for both the month label and the loading indicator, so totals are not read from
        // the previous month's page.
        AppDriver.until(() -> text(card.getWindow().getDecorView(), R.id.report_card_month_text).equals(month(monthsAgo))
                && card.findViewById(R.id.report_card_loading_indicator).getVisibility() == View.GONE, 10000);
    }

    @Test
    public void driverSeesThisMonthsCardForTheirTrackerAndPagesBackMonths() throws Exception {
        // loginAs returns the tab screen, and its navigation bar's report-card tab is clicked.
        loginAs("driver", "driver1").findViewById(R.id.nav_view).findViewById(R.id.tab_report_card).performClick();
        ReportCardTabActivity card = app.waitFor(ReportCardTabActivity.class, 10000);
        // The grade A appearing is taken as the sign that this month's card has loaded.
        AppDriver.until(() -> "A".equals(text(card.getWindow().getDecorView(), R.id.report_card_grade_text)), 15000);

        Spinner trackers = card.findViewById(R.id.report_card_tracker_spinner);
        // The driver has exactly one tracker, Truck 12, which is selected.
        assertEquals(1, trackers.getAdapter().getCount());
        assertEquals("Truck 12", ((TextView) trackers.getSelectedView()).getText().toString());
        assertEquals(month(0), text(card.getWindow().getDecorView(), R.id.report_card_month_text));
        assertEquals("24 miles driven", text(card.getWindow().getDecorView(), R.id.report_card_miles_text));
        assertEquals("1", text(card.getWindow().getDecorView(), R.id.report_card_speeding_text));
        assertEquals("0", text(card.getWindow().getDecorView(), R.id.report_card_acceleration_text));
        assertEquals("1", text(card.getWindow().getDecorView(), R.id.report_card_braking_text));
        // On the current month there is no next month, so that button is invisible.
        assertEquals(View.INVISIBLE, card.findViewById(R.id.report_card_next_month_button).getVisibility());
        // a header row and today's row (the group's own rows are left out)
        GridView days = card.findViewById(R.id.report_card_daily_totals_grid);
        // Six columns across two rows: cells 0 to 5 are the header and cells 6 to 11 today's row,
        // so cell 7 is the day's grade and cell 11 its miles.
        assertEquals(12, days.getAdapter().getCount());
        assertEquals("A", ((TextView) days.getAdapter().getView(7, null, days)).getText().toString());
        assertEquals("24", ((TextView) days.getAdapter().getView(11, null, days)).getText().toString());
        shot("report-card");

        // One month back there are no trips, and the next-month button becomes visible.
        card.findViewById(R.id.report_card_previous_month_button).performClick();
        waitForMonth(card, 1);
        assertEquals("0 miles driven", text(card.getWindow().getDecorView(), R.id.report_card_miles_text));
        assertEquals(View.VISIBLE, card.findViewById(R.id.report_card_next_month_button).getVisibility());

        // Two months back holds the single 48-mile trip, graded B with 4 speeding events.
        card.findViewById(R.id.report_card_previous_month_button).performClick();
        waitForMonth(card, 2);
        assertEquals("B", text(card.getWindow().getDecorView(), R.id.report_card_grade_text));
        assertEquals("48 miles driven", text(card.getWindow().getDecorView(), R.id.report_card_miles_text));
        assertEquals("4", text(card.getWindow().getDecorView(), R.id.report_card_speeding_text));

        // Paging forward returns to last month's empty card.
        card.findViewById(R.id.report_card_next_month_button).performClick();
        waitForMonth(card, 1);
        assertEquals("0 miles driven", text(card.getWindow().getDecorView(), R.id.report_card_miles_text));
    }
}
