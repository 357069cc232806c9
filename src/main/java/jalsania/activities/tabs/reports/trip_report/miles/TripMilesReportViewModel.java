/*
 * Loads a driver's mileage trip list for a date range on a background task and publishes it
 * through LiveData, then draws a selected trip on a Google map that the caller supplies in the
 * public map field. Drawing merges each event's own coordinates with its batched positions, sorts
 * them by timestamp and draws start and end markers, a polyline and a camera fit. When no route
 * comes back, it geocodes the trip's start address and shows a single marker there instead. The
 * last route or point drawn is kept so redrawCurrentlySelectedTrip can paint it again, and map and
 * mapLoadingIndicator must be set before any drawing method runs.
 */
package jalsania.activities.tabs.reports.trip_report.miles;

import jalsania.activities.tabs.map.bottom_sheet.route_replay.model.EventMarker;
import jalsania.activities.tabs.reports.model.TripLegPositon;
import jalsania.util.StatusIconUtil;
import jalsania.util.StringUtil;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalsania.android.core.models.reports.AdvancedTripReport;
import com.jalsania.android.core.models.routereplay.RouteReplayEvent;
import com.jalsania.android.core.models.routereplay.RouteReplayPosition;
import com.jalsania.android.core.models.routereplay.RouteReplayRoute;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.UserMessageException;
import com.evneza.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TripMilesReportViewModel extends AndroidViewModel {

	/**
	 * Holds the filtered report list, or null after a failed download, because the failed task
	 * still publishes its null result.
	 */
	private MutableLiveData<List<AdvancedTripReport>> tripReports;
	public GoogleMap map;
	public ProgressBar mapLoadingIndicator;
	/**
	 * Only one of this and drawnPointOnMap is non-null after a leg fetch completes, because
	 * onPostExecute clears both before setting one.
	 */
	private RouteReplayRoute currentlyDrawnRoute;
	private LatLng drawnPointOnMap;

	public TripMilesReportViewModel(Application application) {
		super(application);
		tripReports = new MutableLiveData<>();
	}

	public LiveData<List<AdvancedTripReport>> getTripReports() {
		return tripReports;
	}

	private void setTripReports(List<AdvancedTripReport> reports) {
		tripReports.setValue(reports);
	}

	/**
	 * The download runs off the main thread, and observers of getTripReports receive the result
	 * once it finishes.
	 */
	public void fetchTripReport(Context context, Long driverId, Long startDate, Long endDate) {
		new FetchTripReportAsyncTask(context, driverId, startDate, endDate).execute();
	}

	/**
	 * A remembered route takes precedence over a remembered point, and the method does nothing if
	 * neither is set.
	 */
	public void redrawCurrentlySelectedTrip() {
		if (currentlyDrawnRoute != null) {
			drawTripOnMap(currentlyDrawnRoute);
		} else if (drawnPointOnMap != null) {
			drawPointOnMap(drawnPointOnMap);
		}
	}


	/**
	 * Reads only the first segment's events, so the route must contain at least one segment.
	 */
	public void drawTripOnMap(RouteReplayRoute route) {

		if (map == null) {
			return;
		}

		// Clearing first removes the markers and polyline of any trip drawn earlier.
		map.clear();

		final List<RouteReplayEvent> events = route.getSegments().get(0).getEvents();

		final List<RouteReplayPosition> positions = new ArrayList<>();
		for (RouteReplayEvent event : events) {
			final String batchedPositions = event.getBatchedPositions();
			// Events without batched positions still contribute their own coordinates in the loop
			// further down.
			if (!StringUtil.isNotNullOrEmpty(batchedPositions)) {
				continue;
			}
			// Entries are separated by ';' and fields by ','; EventMarker.buildTripLegPositon
			// turns the fields into a position and returns null for entries it cannot use.
			final String[] batchArray = batchedPositions.split(";");

			for (String position : batchArray) {
				final String[] positionValues = position.split(",");

				final TripLegPositon tripLegPositon = EventMarker.buildTripLegPositon(event, positionValues);
				if (tripLegPositon == null) {
					continue;
				}

				RouteReplayPosition rrPosition = new RouteReplayPosition();
				rrPosition.setDateTime(new Date(tripLegPositon.timeMilliseconds));
				rrPosition.setLongitude(tripLegPositon.position.longitude);
				rrPosition.setLatitude(tripLegPositon.position.latitude);
				// Positions where either coordinate is zero are dropped before they reach the
				// polyline.
				if (tripLegPositon.position.longitude == 0.0 || tripLegPositon.position.latitude == 0) {
					continue;
				}
				positions.add(rrPosition);
			}
		}

		// The insertion-ordered set drops entries that are equal under RouteReplayEvent's equals,
		// so duplicates are not drawn twice.
		Set<RouteReplayEvent> uniqueEvents = new LinkedHashSet<>();

		for (final RouteReplayEvent event : events) {
			if (event.getLatitude() != 0.0 && event.getLongitude() != 0.0) {
				uniqueEvents.add(event);
			}
		}

		// RouteReplayPosition must be a subtype of RouteReplayEvent for this to compile, so both
		// kinds share the same timestamp comparison.
		uniqueEvents.addAll(positions);

		final List<RouteReplayEvent> sortedEvents = new ArrayList<>();
		sortedEvents.addAll(uniqueEvents);

		Comparator<RouteReplayEvent> dateTimeComparator = new Comparator<RouteReplayEvent>() {
			@Override
			public int compare(RouteReplayEvent event0, RouteReplayEvent event1) {
				return Long.compare(event0.getTimeStamp(), event1.getTimeStamp());
			}
		};

		// The sort is stable, so entries with equal timestamps keep their set order: events first,
		// then batched positions.
		Collections.sort(sortedEvents, dateTimeComparator);

		List<LatLng> mapPoints = new ArrayList<>();
		for (RouteReplayEvent event : sortedEvents) {
			mapPoints.add(event.toLatLng());
		}

		// nothing with coordinates to draw
		if (mapPoints.isEmpty()) {
			// The map has already been cleared, so an empty trip leaves a blank map with the
			// indicator hidden.
			mapLoadingIndicator.setVisibility(View.GONE);
			return;
		}

		// draw point a
		LatLng pointA = mapPoints.get(0);
		// anchor(0, 1) pins the icon's bottom-left corner to the point, and the end marker below
		// uses (1, 1) for its bottom-right corner, so start and end sit side by side when the trip
		// has a single point.
		BitmapDescriptor pAIcon = BitmapDescriptorFactory.fromBitmap(StatusIconUtil.getBitmapFromVectorDrawable(getApplication().getApplicationContext(), R.drawable.ic_point_a_miles));
		MarkerOptions mapMarkerPointA = new MarkerOptions()
				.icon(pAIcon)
				.anchor(0,1.0f)
				.position(pointA);

		// z-index 5 keeps the markers above the polyline, which uses the default z-index.
		map.addMarker(mapMarkerPointA)
				.setZIndex(5);


		// draw point z
		LatLng pointZ = mapPoints.get(mapPoints.size()-1);
		BitmapDescriptor pZIcon = BitmapDescriptorFactory.fromBitmap(StatusIconUtil.getBitmapFromVectorDrawable(getApplication().getApplicationContext(), R.drawable.ic_ending_point));
		MarkerOptions mapMarkerPointZ = new MarkerOptions()
				.icon(pZIcon)
				.anchor(1.0f,1.0f)
				.position(pointZ);

		map.addMarker(mapMarkerPointZ)
				.setZIndex(5);


		PolylineOptions polylineOptions = new PolylineOptions().addAll(mapPoints);
		polylineOptions.color(Color.argb(255, 41, 125, 196));
		polylineOptions.width(12);
		map.addPolyline(polylineOptions);
		mapLoadingIndicator.setVisibility(View.GONE);

		// Always true here, since an empty list has already returned.
		if (mapPoints.size() > 0) {
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (LatLng point : mapPoints) {
				builder.include(point);
			}
			LatLngBounds bounds = builder.build();
			// The padding of 200 pixels keeps the edge markers away from the map's border.
			map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));
		}
	}

	public void fetchAndDrawTripLeg(AdvancedTripReport advancedTripReport) {
		// The indicator must be non-null here; the task hides it again after drawing or on
		// failure.
		mapLoadingIndicator.setVisibility(View.VISIBLE);
		new FetchTripLegAsyncTask(getApplication().getApplicationContext(), advancedTripReport).execute();
	}


	private void drawPointOnMap(LatLng pointToDraw) {
		if (map == null) {
			return;
		}
		map.clear();

		// draw point a
		BitmapDescriptor pAIcon = BitmapDescriptorFactory.fromBitmap(StatusIconUtil.getBitmapFromVectorDrawable(getApplication().getApplicationContext(), R.drawable.ic_point_a_miles));
		MarkerOptions mapMarkerPointA = new MarkerOptions()
				.icon(pAIcon)
				.anchor(0,1.0f)
				.position(pointToDraw);

		map.addMarker(mapMarkerPointA);

		// A fixed zoom of 15 is used because a single point gives no bounds to fit.
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(pointToDraw,15));
		mapLoadingIndicator.setVisibility(View.GONE);
	}


    /**
     * Geocoder performs a blocking lookup, so it is called from doInBackground. It returns the
     * first of up to 5 matches, or null when there is no match or an IOException occurs.
     */
    public LatLng getLocationFromAddress(Context context, String strAddress) {

        Geocoder coder = new Geocoder(context);
        List<Address> address;
        LatLng p1 = null;

        try {
            address = coder.getFromLocationName(strAddress, 5);
            if (address == null || address.size() == 0) {
                return null;
            }
            Address location = address.get(0);
            p1 = new LatLng(location.getLatitude(),location.getLongitude());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return p1;
    }

	/**
	 * The class is non-static so onPostExecute can call setTripReports on the enclosing view
	 * model.
	 */
	class FetchTripReportAsyncTask extends AsyncTask<Void, Void, List<AdvancedTripReport>> {

		private Long driverId;
		private Long startDate;
		private Long endDate;
		private Context context;
		/**
		 * Set on the background thread and read in onPostExecute, which AsyncTask runs after
		 * doInBackground.
		 */
		private UserMessageException error;

		private FetchTripReportAsyncTask(Context context, Long driverId, Long startDate, Long endDate) {
			this.context = context;
			this.driverId = driverId;
			this.startDate = startDate;
			this.endDate = endDate;
		}

		@Override
		protected List<AdvancedTripReport> doInBackground(Void... voids) {
			try {
				List<AdvancedTripReport> tripReports = Registry.getReportService().downloadsMilesTripsReports(context, driverId, startDate, endDate);

				List<AdvancedTripReport> filteredTravelSegments = new ArrayList<>();
				for (AdvancedTripReport report : tripReports) {
					// Keeps only reports with a non-null, non-zero travel segment id, which
					// fetchAndDrawTripLeg uses to look up the route. For example, ids null, 0 and
					// 42 keep only 42.
					if (report.getTravelSegmentId() != null && report.getTravelSegmentId() != 0l) {
						filteredTravelSegments.add(report);
					}
				}
				return filteredTravelSegments;
			} catch (UserMessageException e) {
				e.printStackTrace();
				error = e;
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<AdvancedTripReport> advancedTripReport) {
			if (error != null) {
				Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
			}
			// Runs on the main thread, as setValue requires, and publishes null after an error,
			// once the toast has been shown.
			setTripReports(advancedTripReport);
		}
	}


	class FetchTripLegAsyncTask extends AsyncTask<Void, Void, RouteReplayRoute> {

		private Context context;
		private Long travelSegmentId;
		private AdvancedTripReport advancedTripReport;
		/**
		 * Set only in doInBackground when no route came back and a start address exists;
		 * onPostExecute reads it.
		 */
		private LatLng startLocationPoint;

		private FetchTripLegAsyncTask(Context context, AdvancedTripReport advancedTripReport) {
			this.context = context;
			this.advancedTripReport = advancedTripReport;
		}

		@Override
		protected RouteReplayRoute doInBackground(Void... voids) {
			RouteReplayRoute routeReplayRoute = null;
			try {
				// A failed fetch is logged and treated like an empty result, which falls through
				// to geocoding the start address.
				routeReplayRoute = Registry.getReportService().fetchTripByTravelSegmentId(context, advancedTripReport.getTravelSegmentId());
			} catch (UserMessageException e) {
				e.printStackTrace();
			}
			if (routeReplayRoute == null && StringUtil.isNotNullOrEmpty(advancedTripReport.getStartLocation())) {
				startLocationPoint = getLocationFromAddress(context, advancedTripReport.getStartLocation());
			}
			return routeReplayRoute;
		}

		@Override
		protected void onPostExecute(RouteReplayRoute routeReplayRoute) {
			// Clearing both first means a failed lookup leaves nothing to redraw.
			drawnPointOnMap = null;
			currentlyDrawnRoute = null;
			if (routeReplayRoute != null) {
				drawTripOnMap(routeReplayRoute);
				currentlyDrawnRoute = routeReplayRoute;
			} else if (StringUtil.isNotNullOrEmpty(advancedTripReport.getStartLocation())) {
				LatLng location = startLocationPoint;
				if (location != null) {
					drawPointOnMap(location);
					drawnPointOnMap = location;
				} else {
					// The fragment's view, and with it the indicator, may be gone by now.
					if (mapLoadingIndicator != null) {
						mapLoadingIndicator.setVisibility(View.GONE);
					}
					Toast.makeText(context, "No trip data found", Toast.LENGTH_SHORT).show();
				}
			} else {
				if (mapLoadingIndicator != null) {
					mapLoadingIndicator.setVisibility(View.GONE);
				}
				Toast.makeText(context, "No trip data found", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
