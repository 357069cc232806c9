/*
 * Holds the fetched stop legs in LiveData, fetches them off the main thread, and draws one
 * selected stop on a GoogleMap that the fragment sets. fetchTripReport starts an AsyncTask that
 * calls the report service in the background. onPostExecute then runs on the main thread, shows
 * any error message and publishes the list, which is null on failure. Drawing does nothing until
 * map has been set.
 */
package jalsania.activities.tabs.reports.trip_report.stops;

import jalsania.util.StatusIconUtil;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.UserMessageException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

public class TripStopReportViewModel extends AndroidViewModel {

  /**
   * Non-static, so onPostExecute can publish through the enclosing view model's setTripReports.
   */
  class FetchTripReportAsyncTask extends AsyncTask<Void, Void, List<StopLeg>> {
    private Context context;
    private Long driverId;
    private Long startDate;
    private Long endDate;
    private UserMessageException error;

    private FetchTripReportAsyncTask(Context context, Long driverId, Long startDate, Long endDate) {
      this.context = context;
      this.driverId = driverId;
      this.startDate = startDate;
      this.endDate = endDate;
    }

    @Override
    protected List<StopLeg> doInBackground(Void... voids) {
      List<StopLeg> trips = null;
      try {
        trips = Registry.getReportService().downloadsStopReport(context, driverId, startDate, endDate);
      } catch (UserMessageException e) {
        e.printStackTrace();
        error = e;
      }
      return trips;
    }

    @Override
    protected void onPostExecute(List<StopLeg> tripLegs) {
      if (error != null) {
        // The error toast is shown before the result is published, and then the null result is
        // still set.
        Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
      }
      setTripReports(tripLegs);
    }
  }

  /**
   * Set by the fragment in onMapReady and cleared in its onDestroy only while it still points to
   * that fragment's map.
   */
  public GoogleMap map;
  private MutableLiveData<List<StopLeg>> tripReports = new MutableLiveData<>();
  /**
   * The last stop that was actually given a marker, which redrawCurrentlySelectedTrip replays.
   */
  private StopLeg drawnPointOnMap;

  public TripStopReportViewModel(@NonNull Application application) {
    super(application);
  }

  public LiveData<List<StopLeg>> getTripReports() {
    return tripReports;
  }

  private void setTripReports(List<StopLeg> reports) {
    // setValue must run on the main thread, which holds here because it is only called from
    // onPostExecute.
    tripReports.setValue(reports);
  }

  public void fetchTripReport(Context context, Long driverId, Long startDate, Long endDate) {
    new FetchTripReportAsyncTask(context, driverId, startDate, endDate).execute();
  }

  public void drawStopOnMap(StopLeg stopLeg) {
    if (map != null) {
      // The map is cleared before the position checks, so a stop without a usable position leaves
      // an empty map and keeps drawnPointOnMap unchanged.
      map.clear();
      MarkerOptions markerOptions = new MarkerOptions();
      if (stopLeg.position != null) {
        // A zero in either coordinate skips the marker. For example, (0, 12.5) is not drawn.
        if (stopLeg.position.longitude != 0 && stopLeg.position.latitude != 0) {
          markerOptions.position(stopLeg.position);
          Bitmap startIcon = StatusIconUtil.getResourceBitMap(getApplication().getApplicationContext(), "vehicle-stop");
          markerOptions.icon(BitmapDescriptorFactory.fromBitmap(startIcon));
          Marker marker = map.addMarker(markerOptions);
          marker.setTag(stopLeg);

          // Centres on the stop at zoom level 15.
          map.animateCamera(CameraUpdateFactory.newLatLngZoom(
              new LatLng(stopLeg.position.latitude, stopLeg.position.longitude), 15));

          drawnPointOnMap = stopLeg;
        }
      }
    }
  }

  public void redrawCurrentlySelectedTrip() {
    if (drawnPointOnMap != null) {
      drawStopOnMap(drawnPointOnMap);
    }
  }
}
