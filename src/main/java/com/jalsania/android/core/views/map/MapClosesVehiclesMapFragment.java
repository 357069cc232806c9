/*
 * Shows a road route from one chosen driver to a target point, with markers for every nearby
 * driver, and lets the user open dispatch for that target. onCreateView reads the arguments, puts
 * a fresh child map fragment in place and wires the buttons. onMapReady then picks the driver
 * whose device id matches the "position" argument and starts an asynchronous routing request.
 * onRoutingSuccess draws the route lines, the target marker and the driver markers, and fits the
 * camera to start and end. start, end, selectedDriver and mMap are set in onMapReady and read by
 * the later callbacks and button handlers.
 */
package com.jalsania.android.core.views.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.jalsania.android.core.Helper.Constants;
import com.jalsania.android.core.Helper.UtilityFunctions;
import com.jalsania.android.core.models.DriverPosition;
import com.jalsania.android.core.view.util.ViewUtil;
import com.jalsania.android.core.views.BaseFragment;
import com.jalsania.android.core.views.dispatch.DispatchActivity;
import com.evneza.R;
import com.directions.route.Route;
import com.directions.route.RouteException;
import com.directions.route.Routing;
import com.directions.route.RoutingListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MapClosesVehiclesMapFragment extends BaseFragment implements OnMapReadyCallback, RoutingListener {
	ClosestDriversTargetPosition targetPosition;
	MapClosestDriversListActivity activity;
	ArrayList<DriverPosition> closestDrivers;
	Context mContext;
	GoogleMap mMap;
	/**
	 * Route endpoints; both stay null until onMapReady runs.
	 */
	LatLng start, end;
	/**
	 * Holds the inflated view for this fragment instance. It is detached from its old
	 * parent first because a view can have only one parent.
	 */
	private View v;
    ImageView mapRefreshImageView;
	DriverPosition selectedDriver;
	/**
	 * Device id of the chosen driver, taken from the "position" argument.
	 */
	Long selectedDeviceId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (v != null) {
			ViewGroup parent = (ViewGroup) v.getParent();
			if (parent != null)
				parent.removeView(v);
		}
		// If inflation throws, v keeps the previous view and that view is returned.
		try {
			v= inflater.inflate(R.layout.fragment_mapclosestvehicle, null, false);
		} catch (InflateException e) {
		/* map is already there, just return view as it is */
			e.printStackTrace();
		}

		// Arguments are read before the map is requested, so they are in place when onMapReady
		// uses them.
		getData();
		executeOnMap(this);
		setListeners(v);

		return v;
	}

	private void getData() {
		targetPosition = (ClosestDriversTargetPosition) getArguments().getSerializable("com.jalsania.android.core.map.MapClosestDriversListFragment.targetPosition");
		closestDrivers = (ArrayList<DriverPosition>) getArguments().getSerializable("com.jalsania.android.core.map.MapClosestDriversListFragment.closestDrivers");
		String driverName = getArguments().getString("com.jalsania.android.core.map.MapClosestDriversListFragment.driverName");
		if (driverName != null) {
			setToolbar("Route (" + driverName + ")");
		} else {
			setToolbar("Route");
		}
		if (getActivity() instanceof MapClosestDriversListActivity)
			activity = (MapClosestDriversListActivity) getActivity();
		// Bundle.getLong returns 0 when "position" is absent.
		selectedDeviceId=getArguments().getLong("position");

	}

	private void setToolbar(String title) {
		ViewUtil.setType(Constants.FRAGMENT);
		changeCustomBarTitle(title);
	}


	private void changeCustomBarTitle(String title) {
		((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(R.layout.action_bar_navigation);
		TextView titleTV = (TextView) getActivity().findViewById(R.id.actionBarTitle);
		titleTV.setText(title);

		RelativeLayout actionBarLayout = (RelativeLayout) getActivity().findViewById(R.id.actionBar);
		// Tapping anywhere on the action bar pops this fragment off the back stack.
		actionBarLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The view must be focusable and focused to receive the key events handled below.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on ACTION_UP pops once per press, since each press also delivers an
				// ACTION_DOWN.
				if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {
					getFragmentManager().popBackStack();
					return true;
				}
				return false;
			}
		} );
	}

	private void executeOnMap(OnMapReadyCallback callback) {
		SupportMapFragment mapFragment = SupportMapFragment.newInstance();
		// A new SupportMapFragment replaces whatever is in the container each time the view is
		// created.
		getChildFragmentManager().beginTransaction().replace(R.id.closest_vehicle_map, mapFragment).commit();
		mapFragment.getMapAsync(callback);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// A fixed starting view at zoom 14; onRoutingSuccess later moves the camera to fit the
		// route.
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(40.730610, -73.935242), 14));
		mMap = googleMap;
		// The route runs from the tapped driver (by device id) to the target.
		for (DriverPosition driver : closestDrivers) {
			// If several drivers share the id, the last one wins. At least one must match, because
			// selectedDriver is dereferenced right below.
			if (driver.getDeviceId().equals(selectedDeviceId)) {
				selectedDriver = driver;
			}
		}
		start = new LatLng(selectedDriver.getLatitude(), selectedDriver.getLongitude());
		end = targetPosition.asLatLng();
		// Routing runs asynchronously and reports back through this fragment's RoutingListener
		// methods.
		new Routing.Builder().withListener(this).waypoints(start, end).build().execute();
	}

	/**
	 * On failure or cancellation nothing is drawn, and the map keeps its starting view with no
	 * markers.
	 */
	@Override
	public void onRoutingFailure(RouteException e) {

	}

	@Override
	public void onRoutingStart() {

	}

	@Override
	public void onRoutingSuccess(ArrayList<Route> route, int shortestRouteIndex) {
		// Results can arrive after the fragment is detached, where getResources would throw.
		if (!isAdded()) return;

		ArrayList<Polyline> polylines;
		polylines = new ArrayList<>();
		//add route(s) to the map.
		for (int i = 0; i < route.size(); i++) {
			PolylineOptions polyOptions = new PolylineOptions();
			polyOptions.color(ContextCompat.getColor(mContext, R.color.report_theme_blue));
			polyOptions.width(getResources().getDimension(R.dimen.route));
			polyOptions.addAll(route.get(i).getPoints());
			polylines.add(mMap.addPolyline(polyOptions));
		}

		MarkerOptions options = new MarkerOptions();
		options.position(end);
		options.icon(BitmapDescriptorFactory.fromResource(R.drawable.asset_markerhome));
		mMap.addMarker(options);

		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		builder.include(start);
		builder.include(end);
        // Fits start and end with 100 pixels of padding.
        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));


        float zoom = mMap.getCameraPosition().zoom;

		for(int index=0;index<closestDrivers.size();index++) {
			DriverPosition driver = closestDrivers.get(index);
			LatLng latlng = new LatLng(closestDrivers.get(index).getLatitude(), closestDrivers.get(index).getLongitude());
			MarkerOptions driverMarkerOptions = new MarkerOptions()
				.position(latlng)
				.snippet(closestDrivers.get(index).getMapInfoWindowText(mContext))
				.flat(true);

			if(driver.isMiniTracker()){
				UtilityFunctions.setMiniTrackerMapMarker(driver.getStatusDescription(),driverMarkerOptions, driver.getBattery(),driver.getInitials(),getActivity());
			}else{
				String markerImageId = closestDrivers.get(index).getStatusIconKey();
				// A key that is null or the text "null" keeps the default marker icon.
				if((markerImageId!=null)&&(!markerImageId.equals("null"))) {
					// Hyphens in the key become underscores to form a drawable name; for example,
					// "a-b" is looked up as drawable "a_b".
					driverMarkerOptions.icon(BitmapDescriptorFactory.fromResource(getResources().getIdentifier(markerImageId.replace("-","_"), "drawable", mContext.getPackageName())));
				}
			}

			mMap.addMarker(driverMarkerOptions);

		}
	}

	@Override
	public void onRoutingCancelled() {

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// mContext is the activity from attach time; onRoutingSuccess and reverseGeocode use it
		// for resources and the geocoder.
		mContext = activity;
	}

	public void setListeners(View v) {
		LinearLayout devicesButton = (LinearLayout) v.findViewById(R.id.btnDevices);
		if(devicesButton!=null) {
			devicesButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Does nothing until onMapReady has set the route endpoints and the chosen
					// driver.
					if (end == null || selectedDriver == null) return;
					// address may be null, and a null value is then passed as the extra.
					Address address = reverseGeocode(end.latitude, end.longitude);
					Intent intent = new Intent(getActivity(), DispatchActivity.class);
					intent.putExtra("address", address);
					intent.putExtra("isRedirectedFromClosestVehicle", true);
					intent.putExtra("appDriverName", selectedDriver.getAppDriverName());
					intent.putExtra("Activity", "MapActivity");
					startActivity(intent);
				}
			});
		}
        mapRefreshImageView=(ImageView) v.findViewById(R.id.mapRefreshImageView);
        if(mapRefreshImageView!=null) {
            mapRefreshImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mMap==null)return;
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    // Fits all closest drivers. LatLngBounds.Builder.build needs at least one
                    // point, so the list must not be empty here.
                    for (int i = 0; i < closestDrivers.size(); i++) {
                        builder.include(new LatLng(closestDrivers.get(i).getLatitude(), closestDrivers.get(i).getLongitude()));
                    }
                    LatLngBounds bounds = builder.build();
                    final int padding = 35;
                    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
                }
            });
        }
	}


	/**
	 * Returns the first geocoder result for the point, or null when there is none or the lookup
	 * fails with an I/O error.
	 */
	private Address reverseGeocode(double lat, double lng) {

		Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());

		try {
			// Return the first address matching latitude and longitude, if any
			List<Address> addresses = geocoder.getFromLocation( lat, lng, 1);
			if (addresses == null || addresses.isEmpty())
				return null;
			return addresses.get(0);
		} catch (IOException ioException) {
			// Network or other I/O problems
			ioException.printStackTrace();
			return null;
		}
	}

	@Override
	public Activity getActivityForGA() {
		return getActivity();
	}

	@Override
	public String makeGAScreenViewName() {
		return "Closest Vehicle Map";
	}
}
