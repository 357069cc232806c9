/*
 * Holds the idle report result and draws one chosen idle event as a marker on a map that the
 * fragment supplies. fetchTripReport downloads on an AsyncTask background thread, and
 * onPostExecute posts the list to LiveData on the main thread. A failed download shows its message
 * in a toast and posts null. Drawing is skipped while the public map field is null, and the
 * fragment sets and clears that field.
 */
package jalsania.activities.tabs.reports.trip_report.idling;

import jalsania.util.StatusIconUtil;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.UserMessageException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

public class TripIdlingReportViewModel extends AndroidViewModel {

    /**
     * Set in the fragment's onMapReady and cleared in its onDestroyView.
     */
    public GoogleMap map;
    private MutableLiveData<List<IdlingLeg>> tripReports;

    //HELPER VARIABLES
    private IdlingLeg currentlySelectedLeg;

    public TripIdlingReportViewModel(Application application){
        super(application);
        // Holds no value until the first fetch finishes, so getValue returns null before that.
        this.tripReports = new MutableLiveData<>();
    }

    public LiveData<List<IdlingLeg>> getTripReports(){
        return tripReports;
    }

    /**
     * setValue must run on the main thread, which holds because only onPostExecute calls it.
     */
    private void setTripReports(List<IdlingLeg> tripReports){
        this.tripReports.setValue(tripReports);
    }

    //DATA LOADING AND MAP DRAWING

    public void fetchTripReport(Context context, Long driverId, Long startDateMillis, Long endDateMillis){
        // Each call starts its own task, and each task's result replaces the list when it
        // finishes.
        new FetchTripReportAsyncTask(context, driverId, startDateMillis, endDateMillis).execute();
    }

    public void redrawCurrentlySelectedLeg() {
        if (currentlySelectedLeg != null) drawIdleEventOnMap(currentlySelectedLeg);
    }

    public void drawIdleEventOnMap(IdlingLeg idleLeg){
        if(map != null){
            // Clearing first keeps at most one idle marker on the map.
            map.clear();

            MarkerOptions markerOptions = new MarkerOptions();

            // A coordinate of exactly 0.0 counts as no position; for (0.0, 12.5) the map is left
            // cleared and currentlySelectedLeg keeps its old value.
            if(idleLeg.position != null && idleLeg.position.longitude != 0.0 && idleLeg.position.latitude != 0.0){
                markerOptions.position(idleLeg.position);
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(StatusIconUtil.getResourceBitMap(getApplication().
                        getApplicationContext(), "vehicle-idle")));
                Marker marker = map.addMarker(markerOptions);
                // The tag ties the marker back to its leg.
                marker.setTag(idleLeg);
                // Zooms to level 15 on the event.
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(idleLeg.position, 15));
                currentlySelectedLeg = idleLeg;
            }
        }
    }

    //HELPERS CLASSES

    class FetchTripReportAsyncTask extends AsyncTask<Void, Void, List<IdlingLeg>>{

        private Context context;
        private Long driverId, startDate, endDate;
        /**
         * Written on the background thread and read in onPostExecute to decide whether to show a
         * toast.
         */
        private UserMessageException error;

        private FetchTripReportAsyncTask(Context context, Long driverId, Long startDate, Long endDate){
            this.context = context;
            this.driverId = driverId;
            this.startDate = startDate;
            this.endDate = endDate;
        }

        @Override
        protected List<IdlingLeg> doInBackground(Void... voids) {
            try {
                return Registry.getReportService().downloadIdlesReport(
                        context,
                        driverId,
                        startDate,
                        endDate);
            } catch (UserMessageException e) {
                e.printStackTrace();
                error = e;
            }
            // Reached only after an exception, so the observers receive null for a failed
            // download.
            return null;
        }

        @Override
        protected void onPostExecute(List<IdlingLeg> tripReports) {
            if (error != null) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
            }
            setTripReports(tripReports);
        }
    }
}
