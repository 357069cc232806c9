package com.jalsania.android.core.views.reports.fragments;

import android.content.res.Configuration;
import android.graphics.Point;

import com.jalsania.android.core.Helper.UtilityFunctions;
import com.jalsania.android.core.util.Registry;
import com.evneza.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** 
 * A custom MapFragment for reports that plots either a single position
 * or a route between a start and an end marker.
 */
public class ReportMapFragment extends MapFragment {
	
	/**
	 * Marker for "no custom icon". While mPositionIcon holds it, a single position uses the
	 * default map marker.
	 */
	private static final int NATIVE_POS_ICON = -1;
	
	private static final int ROUTE_WIDTH = 10;
	
	/**
	 * Padding in pixels on the left, right and bottom. The top padding is set separately to 200.
	 */
	private static final int BOUND_PADDING = 100;
	
	private int mPositionIcon = NATIVE_POS_ICON;
	
	private int mWidth;
	
	private int mHeight;
	
	/**
	 * Last size before a resize. A value of 0 means no earlier size, which makes onMapLoaded do
	 * the first centering without animation.
	 */
	private int mPrevWidth;
	
	private int mPrevHeight;
	
	/**
	 * Links each added marker to its position for the click handler. Entries are added on every
	 * plot.
	 */
	private Map<Marker, LatLng> markerLatLngMap = new HashMap<Marker, LatLng>();	
	
	/**
	 * Points to plot. While the list is empty, re-plotting does nothing.
	 */
	private List<LatLng> mLatLngs = new ArrayList<LatLng>();

	public static ReportMapFragment newInstance() {
		return new ReportMapFragment();
	}
	
	public void setWidth(int width) {
		mWidth = width;
	}
	
	public void setHeight(int height) {
		mHeight = height;
	}
	
	/**
	 * Resizes the map fragment and re-plots if the dimensions changed.
	 * 
	 * @param width
	 * @param height
	 * @param isPortrait
	 */
	public void resize(int width, int height, Boolean isPortrait) {
		if(mWidth < 0 || mHeight < 0) {
			throw new IllegalArgumentException("arguments to resize() shoudl be positive");
		}
		// no actual change; don't bother
		if(mWidth == width && mHeight == height) {
			return;
		}
		// The old size is kept so onMapLoaded can tell whether the view grew or shrank.
		mPrevWidth = mWidth;
		mPrevHeight = mHeight;
		
		mWidth = width;
		mHeight = height;		
		plotLatLngs(isPortrait);		
	}
	
	/** 
	 * Sets up the map with original type configurations
	 */
	public void setUpMap() {
		getMapAsync(new OnMapReadyCallback() {			
			@Override
			public void onMapReady(GoogleMap map) {
				UtilityFunctions.setMapType(map, null);
				// Move the camera instantly to lat lng using zoom specified
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                        Registry.getUserService().getUserSelectedLatitude(),
                        Registry.getUserService().getUserSelectedLongitude()), Registry.getUserService().getZoom()));
			}
		});
	}
	
	/**
	 * Plots the LatLngs on the map in an asynchronous manner.
	 * Zooms in into LatLngs necessary to fit them into the given width
	 * and height 
	 * 
	 * @param latLngs
	 * @param isPortrait
	 */
	public void plotLatLngs(final List<LatLng> latLngs, boolean isPortrait) {
		// A null list throws NullPointerException. The list is stored as given, not copied, so
		// later re-plots use whatever it then holds.
		Objects.requireNonNull(latLngs, "argument to plotLatLngs() is null.");
		mLatLngs = latLngs;
		plotLatLngs(isPortrait);
	}
	
	/**
	 * Re-plots the stored LatLngs.
	 */
	private void plotLatLngs(final boolean isPortrait) {
		// Nothing to draw. Resize and orientation changes before any points are set end here.
		if(mLatLngs.isEmpty()) {
			return;
		}	
		getMapAsync(new OnMapReadyCallback() {			
			@Override
			public void onMapReady(final GoogleMap map) {
				UtilityFunctions.setMapType(map, null);
				// The camera first goes to the user's saved position and zoom. Once the map is
				// loaded, the route or single-position code moves it again.
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
						Registry.getUserService().getUserSelectedLatitude(),
						Registry.getUserService().getUserSelectedLongitude()), Registry.getUserService().getZoom()));
				map.getUiSettings().setMapToolbarEnabled(false);
				// The top padding of 200 is larger than the 100 used on the other sides.
				map.setPadding(BOUND_PADDING, 200, BOUND_PADDING, BOUND_PADDING);
				map.clear();
				markerLatLngMap.clear();
				// One point is drawn as a single marker. Two or more are drawn as a route from the
				// first point to the last.
				if (mLatLngs.size() == 1) {
					plotSinglePosition(map, mLatLngs.get(0), isPortrait);
				} else {
					trustedPlotRoute(map, mLatLngs);
				}
				// A click scrolls the clicked marker to the middle of mWidth by mHeight. For
				// example, a marker at (700,300) in 1000x800 scrolls by (200,-100). Returning true
				// consumes the click.
				map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker marker) {
						LatLng latLng = markerLatLngMap.get(marker);
						Point screenPt = map.getProjection().toScreenLocation(
								latLng);
						CameraUpdate updateLatLng = CameraUpdateFactory
								.scrollBy(
										screenPt.x - (mWidth / 2),
										screenPt.y - (mHeight / 2));
						map.moveCamera(updateLatLng);
						return true;
					}
				});
				
			}
		});
	}

	/* 
	 * Plots the route with start and end markers and, once the map is loaded,
	 * fits the camera to the route's bounds.
	 */
	private void trustedPlotRoute(final GoogleMap map, List<LatLng> latLngs) {	
		LatLng startLatLng = latLngs.get(0);
		LatLng endLatLng = latLngs.get(latLngs.size() - 1);
		
		Marker marker = map.addMarker(new MarkerOptions().position(startLatLng).icon(
				BitmapDescriptorFactory.fromResource(R.drawable.route_a_marker)));
		// Centers each route icon on its point instead of on its bottom edge.
		marker.setAnchor(0.5f, 0.5f);
		markerLatLngMap.put(marker, startLatLng);

		marker = map.addMarker(new MarkerOptions().position(endLatLng).icon(
				BitmapDescriptorFactory.fromResource(R.drawable.route_b_marker)));
		marker.setAnchor(0.5f, 0.5f);
		markerLatLngMap.put(marker, endLatLng);
		Polyline polyline = map.addPolyline(new PolylineOptions()
				.width(ROUTE_WIDTH).color(getResources().getColor(R.color.report_map_light_blue)).geodesic(true));
		polyline.setPoints(latLngs);
		final LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
		for(LatLng latLng : latLngs) {
			boundsBuilder.include(latLng);
		}		
		// Fitting to the bounds is deferred until the map has loaded. A size of zero means the
		// size is not known yet, and the camera is left as it is.
		map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				try {
					if (mWidth == 0 || mHeight == 0) {
						return;
					} else {
						// Fits all route points inside mWidth by mHeight, with no extra padding on
						// top of the map padding.
						CameraUpdate cameraUpdate = CameraUpdateFactory
								.newLatLngBounds(boundsBuilder.build(), mWidth, mHeight, 0);
						// no previous dimensions: trust mWidth and mHeight for re-positioning map
						if(mPrevWidth == 0 || mPrevHeight == 0) {
							map.moveCamera(cameraUpdate);
							changeCameraToCenterOf(map, mWidth, mHeight, false);
						}
						// an increase in screen-size
						else if(mPrevWidth < mWidth || mPrevHeight < mHeight) {
							map.moveCamera(cameraUpdate);	
						}
						// a decrease in viewport-dimensions
						else {							
							map.moveCamera(cameraUpdate);	
							changeCameraToCenterOf(map, mWidth, mHeight, true);
						} 
					} 
				} catch (Exception ex) {
					return;
				}
			} // onMapLoaded()
		});
	} // trustPlotRoute()

	private void plotSinglePosition(final GoogleMap map, 
			final LatLng latLng, final boolean isPortrait) {
			Marker marker = null;
			// A custom icon is used only after setPositionIcon has replaced the default marker
			// value.
			if(mPositionIcon != NATIVE_POS_ICON) {
				marker = map.addMarker(new MarkerOptions().position(latLng)
						.icon(BitmapDescriptorFactory.fromResource(getPositionIcon())));
			} else {
				marker = map.addMarker(new MarkerOptions().position(latLng));
			}				
			markerLatLngMap.put(marker, latLng);
			
			
			map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
				@Override
				public void onMapLoaded() {
					if(mWidth == 0 || mHeight == 0) {
						// no dimensions known yet
						return;
					}
					// A single position always uses zoom 15.
					CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15f);
					map.moveCamera(cameraUpdate);	
					if(mPrevWidth == 0 || mPrevHeight == 0) {
						changeCameraToCenterForSinglePosition(map, mWidth, mHeight, false, isPortrait);
					} 
					// an increase in screen-size
					else if(mPrevWidth < mWidth || mPrevHeight < mHeight) {
						// do nothing
					}
					// a decrease in viewport-dimensions
					else {							
						changeCameraToCenterForSinglePosition(map, mWidth, mHeight, true, isPortrait);
					} 					
				} // onMapLoaded()
			});
	}
	
	/** 
	 * Centers the current viewport to ensure that we can modify the viewport
	 * while ensuring that the camera settings are still preserved. 
	 * 
	 * In effect, we make sure that the ZOOM parameter does not change by translating
	 * the viewport using scrollBy()
	 * 
	 * @param map
	 * @param width
	 * @param height
	 */
	private static void changeCameraToCenterOf(final GoogleMap map,
			int width, int height, boolean animate) {		
		// Scrolls by the offset between the camera target's screen point and the middle of the
		// given size. For example, a target at (540,900) in 1080x1200 scrolls by (0,300). Only
		// scrolling is used, so the zoom stays the same.
		Point screenPt = map.getProjection().toScreenLocation(map.getCameraPosition().target);
		int scrollByX = screenPt.x - (width / 2);
		int scrollByY = screenPt.y - (height / 2);		
		if(animate) {
			map.animateCamera(CameraUpdateFactory.scrollBy(scrollByX, scrollByY));
		} else {
			map.moveCamera(CameraUpdateFactory.scrollBy(scrollByX, scrollByY));
		}		
	}
	
	/** 
	 * Centers the current viewport to ensure that we can modify the viewport
	 * while ensuring that the camera settings are still preserved. 
	 * 
	 * In effect, we make sure that the ZOOM parameter does not change by translating
	 * the viewport using scrollBy()
	 * 
	 * @param map
	 * @param width
	 * @param height
	 * @param animate
	 * @param isPortrait selects the vertical shift used for the orientation
	 */
	private static void changeCameraToCenterForSinglePosition(final GoogleMap map,
			int width, int height, boolean animate, boolean isPortrait) {		
		Point screenPt = map.getProjection().toScreenLocation(map.getCameraPosition().target);
		
		int scrollByX = 0;
		int scrollByY = 0;
		if (isPortrait) {
			scrollByX = screenPt.x - (width / 2);
			scrollByY = screenPt.y - (height / 2);
		} else {
			// Landscape
			scrollByX = screenPt.x - (width / 2);
			// Landscape aims for a quarter of the height, so the point sits nearer the top. For
			// example, with height 800 and target y 400, the map scrolls by 200 and the point
			// lands at y 200.
			scrollByY = screenPt.y - (height / 4);
		}
		if(animate) {
			map.animateCamera(CameraUpdateFactory.scrollBy(scrollByX, scrollByY));
		} else {
			map.moveCamera(CameraUpdateFactory.scrollBy(scrollByX, scrollByY));
		}
	}
	
	public int getPositionIcon() {
		return mPositionIcon;
	}
	
	public void setPositionIcon(int positionIcon) {
		mPositionIcon = positionIcon;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-plots the stored points using the new orientation.
		plotLatLngs(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
	}
	
	
}
