/*
 * Callback that receives a fetched list of map coordinates; ReportMapActivity implements it to
 * plot them.
 */
package com.jalsania.android.core.views.reports;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public interface OnLatLngsFetchedListener {
	
	void OnLatLngsFetched(List<LatLng> latLngs);

}
