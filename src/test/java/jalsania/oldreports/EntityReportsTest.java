package jalsania.oldreports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.evneza.R;
import com.google.gson.JsonObject;
import com.github.mikephil.charting.charts.LineChart;
import com.jalsania.android.core.Helper.LocalData;
import com.jalsania.android.core.views.MainActivity;
import com.jalsania.android.core.views.map.MapActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.jalsania.android.core.views.reports.activities.ReportMapActivity;
import com.jalsania.android.core.views.reports.activities.SingleEntityReportActivity;
import com.jalsania.android.core.views.reports.activities.SingleFleetReportActivity;
import com.jalsania.android.core.views.reports.customviews.AbstractReportDetailsListItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import jalsania.AppTest;
import stubs.robolectric.AppDriver;

/** The older screens' fleet and vehicle/driver reports of each type, over the last 7 days. */
public class EntityReportsTest extends AppTest {

    static final String EXTRA = "com.jalsania.android.core.views.reports.";
    static final int LAST_7_DAYS = 3;

    @Before
    public void freshLocalData() {
        LocalData.clearLocalData();
        LocalData.setSelectedDatePos(null);
    }

    /** The text of the first view with the id outside the list (its rows reuse the card's ids). */
    static String card(View v, int id, ListView list) {
        if (v.getId() == id) return ((TextView) v).getText().toString();
        for (int i = 0; v != list && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = card(((ViewGroup) v).getChildAt(i), id, list);
            if (t != null) return t;
        }
        return null;
    }

    /** Each row's vehicle and rank as the list shows them, in its order. */
    static String ranks(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            String vehicle = ((AbstractReportDetailsListItem) list.getAdapter().getItem(i)).getVehicleName();
            sb.append(i > 0 ? ", " : "").append(vehicle).append(" ").append(text(row, R.id.item_count_textview));
        }
        return sb.toString();
    }

    static ListView filled(Activity a, int id) throws Exception {
        ListView list = a.findViewById(id);
        AppDriver.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 20000);
        return list;
    }

    static <T extends Activity> T open(Class<T> cls, Intent i) {
        return Robolectric.buildActivity(cls, i.putExtra(EXTRA + "fragments.IdxDatePicker", LAST_7_DAYS)).setup().get();
    }

    @Test
    public void eachReportTypeForTruck12AndForItsDriverShowsItsRowsAndTotals() throws Exception {
        loginAs("manager", "manager1");
        // type, for (0 vehicle, 1 driver), id, list, rows, card view, card text[, the first row's places on the map]
        Object[][] cases = {
                {0, 0, 6001L, R.id.trips_listview, 2, R.id.total_miles_textview, "23.8 mi"},
                {1, 0, 6001L, R.id.stops_listview, 2, R.id.tv_safetyscore, "90%"},
                {2, 0, 6001L, R.id.stops_listview, 1, R.id.stops_textview, "1", new LatLng(41.5862, -93.618)},
                {3, 0, 6001L, R.id.idles_listview, 1, R.id.idle_time_textview, "6m", new LatLng(41.588, -93.64)},
                {4, 0, 6003L, R.id.usage_hours_listview, 2, R.id.usage_hours_textview, "2h 15m", new LatLng(42.4999, -96.4003), new LatLng(42.37, -96.36)},
                {0, 1, 8002L, R.id.trips_listview, 2, R.id.drive_time_textview, "29m"},
                {1, 1, 8002L, R.id.stops_listview, 2, R.id.tv_safetygrade, "A"},
                {2, 1, 8002L, R.id.stops_listview, 1, R.id.total_duration_textview, "10m"},
                {3, 1, 8002L, R.id.idles_listview, 1, R.id.idle_alerts_textview, "1"},
        };
        for (Object[] c : cases) {
            Intent i = new Intent(ApplicationProvider.getApplicationContext(), SingleEntityReportActivity.class)
                    .putExtra(EXTRA + "CommonReportInfo.ReportType", (int) c[0])
                    .putExtra(EXTRA + "FleetReportInfo.TripsReportFor", (int) c[1])
                    .putExtra(EXTRA + "FleetReportInfo.VehicleOrDriverId", (long) c[2]);
            SingleEntityReportActivity report = open(SingleEntityReportActivity.class, i);
            String which = "type " + c[0] + " for " + c[1];
            ListView list = filled(report, (int) c[3]);
            assertEquals(which, (int) c[4], list.getAdapter().getCount());
            assertEquals(which, c[6], card(report.getWindow().getDecorView(), (int) c[5], list));
            if ((int) c[1] == 0 && (int) c[0] > 0) shot("old-entity-report-type" + c[0], report.getWindow().getDecorView());
            if (c.length > 7) {
                // an event alone on the map at its place; a usage segment from its start (A) to its end (B)
                list.getAdapter().getView(0, null, list).performClick();
                ReportMapActivity event = Robolectric.buildActivity(ReportMapActivity.class, shadowOf(report).getNextStartedActivity()).setup().get();
                GoogleMap map = (GoogleMap) field(MapFragment.class, event.getFragmentManager().findFragmentById(R.id.report_map), "map");
                List<?> markers = onMap(map, "markers");
                AppDriver.until(() -> !markers.isEmpty(), 20000);
                assertEquals(which, c.length - 7, markers.size());
                for (int k = 7; k < c.length; k++) assertEquals(which, c[k], ((Marker) markers.get(k - 7)).getPosition());
                shot("old-report-map-type" + c[0], event.getWindow().getDecorView());
            }
        }
    }

    @Test
    public void theSafetyDetailKeepsItsScoreThroughARotation() throws Exception {
        loginAs("manager", "manager1");
        Intent i = new Intent(ApplicationProvider.getApplicationContext(), SingleEntityReportActivity.class)
                .putExtra(EXTRA + "CommonReportInfo.ReportType", 1)
                .putExtra(EXTRA + "FleetReportInfo.TripsReportFor", 0)
                .putExtra(EXTRA + "FleetReportInfo.VehicleOrDriverId", 6001L)
                .putExtra(EXTRA + "fragments.IdxDatePicker", LAST_7_DAYS);
        ActivityController<SingleEntityReportActivity> screen = Robolectric.buildActivity(SingleEntityReportActivity.class, i).setup();
        filled(screen.get(), R.id.stops_listview);
        finishBackgroundTasks(); // the screen's loads have landed before it turns
        screen.recreate(); // the system rebuilds the screen and its fragment from saved state
        ListView list = filled(screen.get(), R.id.stops_listview);
        assertEquals("90%", card(screen.get().getWindow().getDecorView(), R.id.tv_safetyscore, list));
    }

    /** Each fleet report type's vehicle rows and ranks, in the list's order (the usage's N counts the vehicles). */
    static final String[] RANKED = {"Van 3 1 of 2, Truck 12 2 of 2", "Van 3 1 of 2, Truck 12 2 of 2",
            "Truck 12 1 of 2, Van 3 2 of 2", "Truck 12 1 of 2, Van 3 2 of 2", "Trailer A 1 of 2"};

    @Test
    public void eachFleetReportTypeChartsTheDaysAndListsByVehicleOrByDriver() throws Exception {
        loginAs("manager", "manager1");
        // the older map fills the group list the report's group spinner offers
        app.launch(MainActivity.class).findViewById(R.id.mainMapTextView).performClick();
        app.waitFor(MapActivity.class, 20000);
        AppDriver.until(() -> MapActivity.driverPositions != null && !MapActivity.driverPositions.isEmpty(), 20000);
        // Van 3's trip: more miles than Truck 12's two, and no safety events
        JsonObject trip = stored("reportTrips", "travelSegmentId", "70003");
        trip.addProperty("miles", 30.0);
        for (String events : new String[] {"majorSpeeding", "brakes", "accels"}) {
            trip.addProperty(events, 0);
        }
        for (int type = 0; type <= 4; type++) {
            Intent i = new Intent(ApplicationProvider.getApplicationContext(), SingleFleetReportActivity.class)
                    .putExtra(EXTRA + "CommonReportInfo.ReportType", type);
            SingleFleetReportActivity report = open(SingleFleetReportActivity.class, i);
            ListView list = filled(report, R.id.expandable_listview);
            LineChart chart = report.findViewById(R.id.chart);
            assertEquals("type " + type, 7, chart.getData().getXValCount());
            // today's fleet miles: Truck 12's two trips
            if (type == 0) assertEquals(24f, chart.getData().getDataSetByIndex(0).getEntryForIndex(6).getVal(), 0);
            // vehicles: Truck 12 and Van 3 (the trailer only in usage hours)
            assertEquals("type " + type, type == 4 ? 1 : 2, list.getAdapter().getCount());
            // ranked from the server's ranks: the most miles, the best score, the longest stops or idles, the most usage
            assertEquals("type " + type, RANKED[type], ranks(list));
            shot("old-fleet-ranks-type" + type, list);
            if (type > 0) shot("old-fleet-report-type" + type, report.getWindow().getDecorView());
            if (type == 4) continue;
            report.findViewById(R.id.driver).performClick();
            AppDriver.idle();
            // drivers: only Dan Berg drives one (Truck 12); his row opens his own report
            assertEquals(1, list.getAdapter().getCount());
            AbstractReportDetailsListItem dan = (AbstractReportDetailsListItem) list.getAdapter().getItem(0);
            assertEquals("Dan Berg", dan.getDriverName());
            assertTrue(dan.isDriverFirst());
            assertEquals(8002L, (long) dan.getDriverOrVehicleId());
            report.findViewById(R.id.vehicle).performClick();
            AppDriver.idle();
            assertEquals(2, list.getAdapter().getCount());
        }
    }
}
