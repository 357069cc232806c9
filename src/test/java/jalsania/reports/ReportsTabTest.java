package jalsania.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.google.android.gms.maps.GoogleMap;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import jalsania.AppTest;
import jalsania.activities.global_filter.date_selection_fragment.DateListViewFragment;
import jalsania.activities.global_filter.group_selection_fragment.GroupFilterListViewFragment;
import jalsania.activities.tabs.reports.ReportsTabActivity;
import jalsania.activities.tabs.reports.all_trackers.ReportAllTrackersFragment;
import jalsania.activities.tabs.reports.trip_report.idling.TripIdlingReportFragment;
import jalsania.activities.tabs.reports.trip_report.miles.TripMilesReportFragment;
import jalsania.activities.tabs.reports.trip_report.miles.TripMilesReportViewModel;
import jalsania.activities.tabs.reports.trip_report.safety.TripSafetyReportFragment;
import jalsania.activities.tabs.reports.trip_report.stops.TripStopReportFragment;
import jalsania.activities.tabs.reports.trip_report.usage_hours.TripUsageHoursReportFragment;
import stubs.robolectric.AppDriver;

/**
 * The Reports tab against seed-reports.json over the last 30 days: Truck 12 drove two trips today
 * (9.6 + 14.2 mi, 1 speeding + 1 braking, a 10 min stop between them, a 6 min idle with an alert),
 * Van 3 one trip two days ago (22.7 mi, 4 safety events, a 3 min idle), Trailer A (asset) two
 * usage segments (90 + 45 min).
 */
public class ReportsTabTest extends AppTest {

    private ReportsTabActivity openReports() throws Exception {
        return openReports("manager", "manager1", 5);
    }

    private ReportsTabActivity openReports(String user, String password, int cardCount) throws Exception {
        loginAs(user, password).findViewById(R.id.nav_view).findViewById(R.id.tab_reports).performClick();
        ReportsTabActivity reports = app.waitFor(ReportsTabActivity.class, 10000);
        RecyclerView cards = reports.findViewById(R.id.all_reports_recycler);
        AppDriver.until(() -> cards.getAdapter().getItemCount() == cardCount, 20000);
        return reports;
    }

    /** Lays the list out tall enough that every row is bound. */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        return laidOut(list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row of the tracker list that shows the tracker. */
    private static View row(RecyclerView list, String tracker) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (text(row(list, i), R.id.tracker_driver).equals(tracker)) return row(list, i);
        }
        throw new AssertionError(tracker + " not listed");
    }

    /** Expands the card and returns its list of trackers. */
    private static RecyclerView trackersOf(RecyclerView cards, int card) throws Exception {
        row(cards, card).findViewById(R.id.collapse_expand_button).performClick();
        AppDriver.idle();
        // the rebound card can be missing for a pass while the list settles
        AppDriver.until(() -> laidOut(cards).findViewHolderForAdapterPosition(card) != null, 5000);
        return laidOut(row(cards, card).findViewById(R.id.report_tracker_list_view));
    }

    private <T extends Fragment> T shown(ReportsTabActivity reports, Class<T> type) throws Exception {
        AppDriver.until(() -> top(reports, type) != null, 10000);
        return top(reports, type);
    }

    private static <T extends Fragment> T top(ReportsTabActivity reports, Class<T> type) {
        List<Fragment> all = reports.getSupportFragmentManager().getFragments();
        Fragment last = all.isEmpty() ? null : all.get(all.size() - 1);
        return type.isInstance(last) && last.getView() != null ? type.cast(last) : null;
    }

    /** The trip list of a trip report once it has rows. */
    private static RecyclerView legs(Fragment trip) throws Exception {
        RecyclerView list = trip.getView().findViewById(R.id.trip_report_listview);
        AppDriver.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10000);
        return list;
    }

    /** The number of points of the one route line on the map (0 when there is none). */
    private static int routePoints(GoogleMap map) {
        List<?> all = onMap(map, "polylines");
        if (all.size() != 1) return 0;
        return ((List<?>) field(all.get(0), "points")).size();
    }

    @Test
    public void fleetSummariesShowTotalsAndDailyChartsAndDispatchersSortByDriver() throws Exception {
        ReportsTabActivity reports = openReports();
        RecyclerView cards = reports.findViewById(R.id.all_reports_recycler);

        assertEquals("47 Miles", text(row(cards, 0), R.id.subtitle));
        assertEquals("Grade C", text(row(cards, 1), R.id.subtitle));
        assertEquals("1 Stops", text(row(cards, 2), R.id.subtitle));
        assertEquals("1 Alerts", text(row(cards, 3), R.id.subtitle));
        assertEquals("Usage Hours", text(row(cards, 4), R.id.title));
        assertEquals("2h 15m", text(row(cards, 4), R.id.subtitle));
        shot("reports-tab");

        // one point a day for the 30 days, today's miles last
        LineData miles = ((LineChart) row(cards, 0).findViewById(R.id.collapsed_line_chart)).getData();
        assertEquals(30, miles.getXValCount());
        assertEquals(new SimpleDateFormat("MM/dd").format(new Date()), miles.getXVals().get(29));
        assertEquals(24f, miles.getDataSetByIndex(0).getEntryForIndex(29).getVal(), 0f);

        RecyclerView trackers = trackersOf(cards, 0);
        assertEquals("Truck 12", text(row(trackers, 0), R.id.tracker_driver));
        assertEquals("24", text(row(trackers, 0), R.id.first_title_value));
        assertEquals("35m", text(row(trackers, 0), R.id.fourth_title_value));
        shot("reports-card-expanded");

        reports.findViewById(R.id.sort_filter_button).performClick();
        AppDriver.idle();
        assertEquals("Driver", text(reports.getWindow().getDecorView(), R.id.sort_filter_selected_value));
        // Van 3 has no app driver, so it sorts before Dan Berg's Truck 12
        assertEquals("Van 3", text(row(laidOut(row(cards, 0).findViewById(R.id.report_tracker_list_view)), 0), R.id.tracker_driver));
        // the all-trackers list keeps the sort: its chip reads Driver and Van 3 leads
        row(cards, 0).findViewById(R.id.all_trackers_text_background).performClick();
        ReportAllTrackersFragment all = shown(reports, ReportAllTrackersFragment.class);
        AppDriver.idle();
        assertEquals("Driver", text(all.getView(), R.id.sort_filter_selected_value));
        assertEquals("Van 3", text(row(laidOut(all.getView().findViewById(R.id.all_reports_recycler)), 0), R.id.tracker_driver));
    }

    @Test
    public void allTrackersListsEveryTrackerOfOneReportAndRowsWithoutDataOnlyToast() throws Exception {
        // Van 3 did not idle in the range: it has miles but no idling data
        JsonArray idles = server.data().getAsJsonArray("reportIdles");
        for (JsonElement e : idles.deepCopy()) {
            if (e.getAsJsonObject().get("driverId").getAsLong() == 6002) idles.remove(e);
        }
        // Van 3 is kept in South Yard, beside Trailer A
        for (JsonElement t : server.data().getAsJsonArray("trackers")) {
            if (t.getAsJsonObject().get("driverId").getAsLong() == 6002) t.getAsJsonObject().addProperty("fleetId", 7003);
        }
        ReportsTabActivity reports = openReports();
        RecyclerView cards = reports.findViewById(R.id.all_reports_recycler);

        trackersOf(cards, 3);
        row(cards, 3).findViewById(R.id.all_trackers_text_background).performClick();
        ReportAllTrackersFragment idling = shown(reports, ReportAllTrackersFragment.class);
        RecyclerView rows = laidOut(idling.getView().findViewById(R.id.all_reports_recycler));
        assertEquals("Idling Report", text(idling.getView(), R.id.toolbar_title));
        assertEquals(2, rows.getAdapter().getItemCount());
        row(rows, "Van 3").performClick();
        AppDriver.idle();
        assertEquals("Tracker has no report information", ShadowToast.getTextOfLatestToast());
        assertTrue(top(reports, ReportAllTrackersFragment.class) != null);

        idling.getView().findViewById(R.id.back_button).performClick();
        AppDriver.idle();
        trackersOf(cards, 0);
        row(cards, 0).findViewById(R.id.all_trackers_text_background).performClick();
        ReportAllTrackersFragment milesReport = shown(reports, ReportAllTrackersFragment.class);
        rows = laidOut(milesReport.getView().findViewById(R.id.all_reports_recycler));
        assertEquals("Miles Report", text(milesReport.getView(), R.id.toolbar_title));
        assertEquals("23", text(row(rows, "Van 3"), R.id.first_title_value));
        shot("reports-all-trackers");
        // in the miles report Van 3 has data and opens its trips
        row(rows, "Van 3").performClick();
        TripMilesReportFragment trips = shown(reports, TripMilesReportFragment.class);
        assertEquals("Van 3", text(trips.getView(), R.id.toolbar_title));
        assertEquals(1, legs(trips).getAdapter().getItemCount());

        // a group picked on the list narrows it to the group's trackers
        reports.getSupportFragmentManager().popBackStack();
        AppDriver.idle();
        milesReport.getView().findViewById(R.id.group_quick_filter_button).performClick();
        RecyclerView groups = shown(reports, GroupFilterListViewFragment.class).getView().findViewById(R.id.global_filter_row_detail_list_view);
        AppDriver.until(() -> groups.getAdapter().getItemCount() == 4, 10000);
        tick(groups, R.id.option_title_text_view, "South Yard");
        RecyclerView narrowed = rows;
        AppDriver.until(() -> narrowed.getAdapter().getItemCount() == 1, 10000);
        assertEquals("Van 3", text(row(narrowed, 0), R.id.tracker_driver));
    }

    /** On a phone's screen: the code pads the fitted route by 200 px on each side. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void eachTripReportListsTheTrackersLegsAndDrawsTheSelectedTrip() throws Exception {
        ReportsTabActivity reports = openReports();
        RecyclerView cards = reports.findViewById(R.id.all_reports_recycler);

        row(trackersOf(cards, 0), "Truck 12").performClick();
        TripMilesReportFragment miles = shown(reports, TripMilesReportFragment.class);
        RecyclerView trips = legs(miles);
        assertEquals(2, trips.getAdapter().getItemCount());
        // newest first; the first trip's route is drawn at once
        assertEquals("400 Locust St, Des Moines, IA", text(row(trips, 0), R.id.start_address));
        assertEquals("14.2 mi", text(row(trips, 0), R.id.first_detail_title_value));
        GoogleMap map = ViewModelProviders.of(reports).get(TripMilesReportViewModel.class).map;
        AppDriver.until(() -> routePoints(map) == 3, 10000);
        row(trips, 1).performClick();
        AppDriver.until(() -> routePoints(map) == 4, 10000);
        assertEquals("6m", text(row(trips, 1), R.id.third_detail_title_value));
        // the map is large enough that the leg is fitted at street level, not zoomed out to the country
        AppDriver.until(() -> map.getCameraPosition().zoom > 11, 10000);
        shot("trip-miles-report");

        miles.getView().findViewById(R.id.back_button).performClick();
        AppDriver.idle();
        row(trackersOf(cards, 1), "Truck 12").performClick();
        RecyclerView safety = legs(shown(reports, TripSafetyReportFragment.class));
        assertEquals("100% (A)", text(row(safety, 0), R.id.fourth_detail_title_value));
        assertEquals("90% (A)", text(row(safety, 1), R.id.fourth_detail_title_value));
        shot("trip-safety-report");

        reports.getSupportFragmentManager().popBackStack();
        AppDriver.idle();
        row(trackersOf(cards, 2), "Truck 12").performClick();
        RecyclerView stops = legs(shown(reports, TripStopReportFragment.class));
        assertEquals(1, stops.getAdapter().getItemCount());
        assertEquals("10m", text(row(stops, 0), R.id.stop_duration));
        assertEquals("400 Locust St, Des Moines, IA", text(row(stops, 0), R.id.address));
        shot("trip-stops-report");

        reports.getSupportFragmentManager().popBackStack();
        AppDriver.idle();
        row(trackersOf(cards, 3), "Truck 12").performClick();
        RecyclerView idles = legs(shown(reports, TripIdlingReportFragment.class));
        assertEquals("6m", text(row(idles, 0), R.id.idle_time_value));
        assertEquals("Yes", text(row(idles, 0), R.id.idle_alert_label_value));
        shot("trip-idling-report");

        reports.getSupportFragmentManager().popBackStack();
        AppDriver.idle();
        row(trackersOf(cards, 4), "Trailer A").performClick();
        TripUsageHoursReportFragment usage = shown(reports, TripUsageHoursReportFragment.class);
        RecyclerView segments = legs(usage);
        assertEquals("Trailer A", text(usage.getView(), R.id.toolbar_title));
        assertEquals(2, segments.getAdapter().getItemCount());
        shot("trip-usage-hours-report");
    }

    @Test
    public void aLimitedUserGetsOnlyTheirGroupsReportsAndNoSortChip() throws Exception {
        // South Yard holds only Trailer A, an asset tracker: no vehicle reports, its usage hours
        ReportsTabActivity reports = openReports("limited", "limited1", 1);
        RecyclerView cards = reports.findViewById(R.id.all_reports_recycler);
        assertEquals("Usage Hours", text(row(cards, 0), R.id.title));
        assertEquals("2h 15m", text(row(cards, 0), R.id.subtitle));
        assertEquals(View.GONE, reports.findViewById(R.id.sort_filter_background_view).getVisibility());
    }

    @Test
    public void aTripReportForARangeWithoutTripsSaysSo() throws Exception {
        ReportsTabActivity reports = openReports();
        row(trackersOf(reports.findViewById(R.id.all_reports_recycler), 0), "Truck 12").performClick();
        TripMilesReportFragment miles = shown(reports, TripMilesReportFragment.class);
        RecyclerView trips = legs(miles);
        GoogleMap map = ViewModelProviders.of(reports).get(TripMilesReportViewModel.class).map;
        AppDriver.until(() -> routePoints(map) > 0, 10000);

        // Truck 12 drove only today: the list and the map drop today's trips
        pickDate(reports, miles, "Yesterday");
        AppDriver.until(() -> "This tracker has no report data with the current date range".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(trips.getAdapter() == null || trips.getAdapter().getItemCount() == 0);
        assertEquals(0, routePoints(map));
        assertEquals("Yesterday", text(miles.getView(), R.id.date_quick_filter_selected_date));
        // the tab's summaries follow the range too: nobody drove yesterday, Trailer A ran 45 min
        RecyclerView cards = reports.findViewById(R.id.all_reports_recycler);
        AppDriver.until(() -> cards.getAdapter().getItemCount() > 4 && text(row(cards, 4), R.id.subtitle).equals("45m"), 10000);
        assertEquals("0 Miles", text(row(cards, 0), R.id.subtitle));

        // the range is kept in the app's store: put it back for whatever runs next
        reports.getSupportFragmentManager().popBackStack();
        AppDriver.idle();
        pickDate(reports, miles, "Last 30 Days");
        AppDriver.until(() -> cards.getAdapter().getItemCount() > 4 && text(row(cards, 4), R.id.subtitle).equals("2h 15m"), 10000);
    }

    /** Opens the trip report's date chip and checks the option. */
    private void pickDate(ReportsTabActivity reports, Fragment trips, String option) throws Exception {
        trips.getView().findViewById(R.id.date_range_quick_filter_button).performClick();
        DateListViewFragment dates = shown(reports, DateListViewFragment.class);
        tick(dates.getView().findViewById(R.id.global_filter_date_list_view), R.id.custom_title, option);
    }

    /** Checks the option of a picker's list, found by the text of its title. */
    private static void tick(RecyclerView options, int title, String option) {
        laidOut(options);
        for (int i = 0; i < options.getAdapter().getItemCount(); i++) {
            options.scrollToPosition(i);
            View row = row(options, i);
            if (text(row, title).equals(option)) {
                row.findViewById(R.id.checkbox_row_detail_option).performClick();
                return;
            }
        }
        throw new AssertionError(option + " not offered");
    }
}
