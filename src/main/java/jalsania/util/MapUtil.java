/*
 * Converts density-independent pixels to pixels and sets Google Map padding so that controls stay
 * clear of the drawer. The padding values come from static fields of MapTabActivity.
 */
package jalsania.util;

import jalsania.activities.tabs.map.MapTabActivity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.google.android.gms.maps.GoogleMap;

public class MapUtil {
	
	/**
	 * Adding 0.5 before truncating rounds to the nearest pixel; for example 3 dp at density 1.5
	 * gives 4.5 + 0.5 = 5.
	 */
	public static int getPixelsForDP(Context context, int dp) {
	    // Get the screen's density scale
	    final float scale = context.getResources().getDisplayMetrics().density;
	    // Convert the dps to pixels, based on density scale
	    return (int) (dp * scale + 0.5f);
	}
	
	/**
	 * setPadding takes left, top, right, bottom. An open drawer reserves the bottom in portrait
	 * and the left in landscape, and the closed state is the same in both orientations. A null map
	 * does nothing.
	 */
	public static void updateMapPadding(Activity activity, GoogleMap googleMap, boolean drawerOpen) {
		if (googleMap != null) {
			if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (drawerOpen) {
					googleMap.setPadding(MapTabActivity.noControlPadding, MapTabActivity.topControlPadding, MapTabActivity.outterControlPadding, MapTabActivity.drawerClosedHeight);
				}
				else {
					googleMap.setPadding(MapTabActivity.noControlPadding, MapTabActivity.topControlPadding, MapTabActivity.outterControlPadding, 0);
				}
			}
			else {
				if (drawerOpen) {
					googleMap.setPadding(MapTabActivity.drawerWidth, MapTabActivity.outterControlPadding, MapTabActivity.outterControlPadding, MapTabActivity.outterControlPadding);
				}
				else {
					googleMap.setPadding(MapTabActivity.noControlPadding, MapTabActivity.topControlPadding, MapTabActivity.outterControlPadding, 0);
				}
			}
		}
	}
}
