/*
 * Loads a driver's usage hours report off the main thread and draws one leg of it on a Google map.
 * fetchTripReport starts an AsyncTask that downloads the aggregate summary through the registry's
 * report service. The task wraps the summary in a UsageHoursAdvancedReport and publishes it on the
 * main thread through the tripReports LiveData, which callers observe via getTripReports. The map,
 * map view and loading spinner are public fields set from outside this class. drawUsageEventOnMap
 * and showMapLoadingIndicator use them, so the spinner must be assigned before either is called.
 */
package jalsania.activities.tabs.reports.trip_report.usage_hours;

import jalsania.util.StatusIconUtil;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalsania.android.core.models.reports.AggregatedAssetTrackerDriverSummary;
import com.jalsania.android.core.models.routereplay.RouteReplayRoute;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.UserMessageException;
import com.evneza.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * This view model holds the usage hours report and the map used
 * to show its legs.
 **/
public class TripUsageHoursReportViewModel extends AndroidViewModel {
    /**
     * The trip report that this view model contains.
     **/
    private MutableLiveData<UsageHoursAdvancedReport> tripReports = new MutableLiveData<>();

    /**
     * The currently selected trip.
     **/
    private MutableLiveData<RouteReplayRoute> selectedTrip = new MutableLiveData<>();


    // Map specific fields
    public GoogleMap map;
    public MapView mapView;
    public ProgressBar mapLoadingIndicator;

    public TripUsageHoursReportViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<UsageHoursAdvancedReport> getTripReports() {
        return tripReports;
    }

    /**
     * Private so that only the fetch task publishes reports; setValue needs the main thread, which
     * onPostExecute provides.
     */
    private void setTripReports(UsageHoursAdvancedReport report) {
        tripReports.setValue(report);
    }

    public LiveData<RouteReplayRoute> getSelectedTrip() {
        return selectedTrip;
    }

    public void setSelectedTrip(RouteReplayRoute trip) {
        selectedTrip.setValue(trip);
    }


    /**
     * Returns at once. The result arrives later through getTripReports, either as a report or as
     * null after a failed download, and each call starts its own task that publishes its own
     * result.
     */
    public void fetchTripReport(Context context, Long driverId, Long startTimestamp, Long endTimestamp) {
        new FetchTripReportAsyncTask(context, driverId, startTimestamp, endTimestamp).execute();
    }

    /**
     * Replaces everything on the map with markers for one leg's start and end, then fits the
     * camera to them and hides the loading spinner. When map is still null nothing is drawn, but
     * the spinner is hidden all the same.
     */
    public void drawUsageEventOnMap(UsageReportTripLeg tripLeg) {
        if (map != null) {
            // Clear the map
            map.clear();

            List<LatLng> points = new ArrayList<>();

            // Mark the start point
            MarkerOptions options = new MarkerOptions();

            // A start point is drawn only if it exists, has no NaN coordinate, and has neither
            // latitude nor longitude exactly zero. For example, a point at latitude 0, longitude
            // 12.5 gets no marker and is left out of the camera bounds.
            if (tripLeg.startPosition != null &&!Double.isNaN(tripLeg.startPosition.longitude) &&  !Double.isNaN(tripLeg.startPosition.latitude))

                if (tripLeg.startPosition.longitude != 0 && tripLeg.startPosition.latitude != 0) {
                    options.position(tripLeg.startPosition);
                    options.icon(BitmapDescriptorFactory.fromBitmap(StatusIconUtil.getBitmapFromVectorDrawable(getApplication().getApplicationContext(), R.drawable.ic_starting_point_a_usage_hours)));

                    Marker startMarker = map.addMarker(options);
                    // The tag lets code holding the marker read back the leg that produced it.
                    startMarker.setTag(tripLeg);
                    points.add(tripLeg.startPosition);
                }

            // Mark the ending point
            if (tripLeg.endPosition != null && !Double.isNaN(tripLeg.endPosition.longitude) && !Double.isNaN(tripLeg.endPosition.latitude))
                if (tripLeg.endPosition.longitude != 0 && tripLeg.endPosition.latitude != 0) {
                    // The same MarkerOptions is reused; position and icon are overwritten here, so
                    // the end marker keeps none of the start's values.
                    options.position(tripLeg.endPosition);
                    options.icon(BitmapDescriptorFactory.fromBitmap(StatusIconUtil.getBitmapFromVectorDrawable(getApplication().getApplicationContext(), R.drawable.ic_ending_point)));

                    Marker endMarker = map.addMarker(options);
                    endMarker.setTag(tripLeg);
                    points.add(tripLeg.endPosition);
                }

            // If both points were skipped, the camera stays where it was.
            if (!points.isEmpty()) {
                // Move the points to center in the map
                LatLngBounds.Builder builder = LatLngBounds.builder();
                for (LatLng point : points) {
                    builder.include(point);
                }

                LatLngBounds bounds = builder.build();
                // Animates to the smallest bounds holding the drawn points, with 200 pixels of
                // padding at the edges.
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));
            }
        }
        mapLoadingIndicator.setVisibility(View.GONE);
    }

    /**
     * Shows the map loading indicator.
     */
    public void showMapLoadingIndicator(long eventId) {
        mapLoadingIndicator.setVisibility(View.VISIBLE);

    }

    /**
     * Runs the download on a background thread and hands the result back on the main thread. A
     * UserMessageException is caught and kept in error so that onPostExecute can show its message.
     */
    class FetchTripReportAsyncTask extends AsyncTask<Void, Void, UsageHoursAdvancedReport> {
        private Context context;
        private Long driverId;
        private Long startTimestamp;
        private Long endTimestamp;
        private UserMessageException error;

        private FetchTripReportAsyncTask(Context context, Long driverId, Long startTimestamp, Long endTimestamp) {
            this.context = context;
            this.driverId = driverId;
            this.startTimestamp = startTimestamp;
            this.endTimestamp = endTimestamp;
        }

        @Override
        protected UsageHoursAdvancedReport doInBackground(final Void... params) {
            UsageHoursAdvancedReport report = null;

            try {
                // Blocking call; a UserMessageException here leaves report null.
                AggregatedAssetTrackerDriverSummary aggregate = Registry.getReportService().downloadUsageHoursReport(this.context, driverId, startTimestamp, endTimestamp );

                // Build the trip report object
                report = new UsageHoursAdvancedReport(aggregate);
            } catch (UserMessageException e) {
                e.printStackTrace();
                error = e;
            }

            return report;
        }

        @Override
        protected void onPostExecute(UsageHoursAdvancedReport result) {
            // On failure the message is shown as a long toast and null is still published, so
            // observers must handle a null report.
            if (error != null) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
            }
            TripUsageHoursReportViewModel.this.setTripReports(result);
        }
    }
}
