/*
 * Builds Google Maps info windows whose content depends on the marker's tag. Untagged markers get
 * null here and again from getInfoContents, so the map shows its default window. Map-activity
 * markers get a freshly inflated view filled from the marker's JSON snippet. Route-replay markers
 * reuse one preinflated view, filled from the snippet plus a reverse-geocoded address, and the
 * marker is then handed to the touch listener and the wrapper layout. Any other tag gets a search
 * view showing the raw snippet.
 */
package com.jalsania.android.core.util;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalsania.android.core.Helper.Constants;
import com.jalsania.android.core.models.DriverPosition;
import com.jalsania.android.core.views.map.RouteReplay.RouteReplayActivity;
import com.evneza.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RouteReplayCustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {


    private LayoutInflater inflater = null;
    RouteReplayActivity routeReplayActivity;
    /**
     * Is given the current route-replay marker on every such window build, so it always refers to
     * the marker shown last.
     */
    OnInfoWindowElemTouchListener infoButtonListener;
    /**
     * One view shared by all route-replay markers and returned each time instead of inflating a
     * new one.
     */
    View infoWindow;
    private ArrayList<Marker> mMarkers;
    MapWrapperLayout mapWrapperLayout;


    public RouteReplayCustomInfoWindowAdapter(LayoutInflater inflater, RouteReplayActivity routeReplayActivity,
                                              View infoWindow, OnInfoWindowElemTouchListener infoButtonListener,
                                              MapWrapperLayout mapWrapperLayout) {
        this.inflater = inflater;
        this.routeReplayActivity = routeReplayActivity;
        this.infoWindow = infoWindow;
        this.infoButtonListener = infoButtonListener;
        this.mapWrapperLayout = mapWrapperLayout;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A marker with no tag returns null, which makes the map call getInfoContents.
        if (marker.getTag() == null) {
            return null;
        } else if (marker.getTag().equals(Constants.TYPE_MAP_ACTIVITY)) {
            {
                // Inflated fresh on each call with no parent, so text and icons set below never
                // carry over from another marker.
                View v = inflater.inflate(R.layout.routereply_info_window, null);

                TextView driver_name = (TextView) v.findViewById(R.id.tv_driver_name);
                TextView time = (TextView) v.findViewById(R.id.tv_time);
                TextView speed = (TextView) v.findViewById(R.id.tv_speed);
                TextView location = (TextView) v.findViewById(R.id.tv_location);
                TextView fuel = (TextView) v.findViewById(R.id.tv_fuel);

                // A snippet that is not valid JSON, or any missing key, throws and is caught; the
                // fields not yet reached keep their layout defaults and the view is still
                // returned.
                try {
                    JSONObject snippetJson;
                    snippetJson = new JSONObject(marker.getSnippet());

                    driver_name.setText(snippetJson.get(DriverPosition.mDriversName).toString());
                    time.setText(snippetJson.get(DriverPosition.mTimeAgo).toString());
                    // Speed and heading share one line, e.g. speed 45 and heading "NE" give "45
                    // mph NE".
                    speed.setText(snippetJson.get(DriverPosition.mSpeed).toString() + " mph " + snippetJson.get(DriverPosition.mHeading).toString());
                    location.setText(snippetJson.get(DriverPosition.mAddress).toString());

                    // getBoolean accepts a JSON boolean or the strings "true"/"false". Asset
                    // trackers show their battery value with a battery icon in the fuel slot;
                    // other vehicles show fuel.
                    if (snippetJson.getBoolean(DriverPosition.mAssetTracker)) {
                        fuel.setText(snippetJson.get(DriverPosition.mBattery).toString());
                        fuel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_window_battery, 0, 0, 0);
                    } else {
                        // Only a string value equal to "null" is shown as N/A; any other value is
                        // shown through toString.
                        if (snippetJson.get(DriverPosition.mFuelLevel).equals("null")) {
                            fuel.setText("N/A");
                        } else {
                            fuel.setText(snippetJson.get(DriverPosition.mFuelLevel).toString());
                        }

                    }

                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                }

                return v;
            }
        } else if (marker.getTag().equals(Constants.TYPE_ROUTEREPLY_ACTIVITY)) {
            // This view is shared by all route-replay markers. Each call clears and overwrites its
            // text, and any field not reached stays blank.
            View v = infoWindow;

            TextView driver_name = (TextView) v.findViewById(R.id.tv_driver_name);
            TextView dateTime = (TextView) v.findViewById(R.id.tv_dateTime);
            TextView dispcription = (TextView) v.findViewById(R.id.tv_description);
            TextView locationAddress = (TextView) v.findViewById(R.id.tv_locationaddress);
            driver_name.setText("");
            dateTime.setText("");
            dispcription.setText("");
            locationAddress.setText("");

            // A key missing from the snippet makes get throw, which skips every later field and
            // the geocoding. The anchor and marker registration after this block still run.
            try {
                JSONObject snippetJson = new JSONObject(marker.getSnippet());

                String time = snippetJson.get(DriverPosition.mTimeAgo).toString();

                if (snippetJson.get(DriverPosition.mDriversName) != null) {
                    driver_name.setText(snippetJson.get(DriverPosition.mDriversName).toString());
                }
                if (snippetJson.get(DriverPosition.mTimeAgo) != null) {
                    // Read as a Number so that either an int or a long JSON value works before it
                    // is formatted by DateUtil.formatDateTime.
                    long timeago = ((Number) snippetJson.get(DriverPosition.mTimeAgo)).longValue();
                    dateTime.setText(DateUtil.formatDateTime(timeago));
                }

                if (snippetJson.get(Constants.mTravelDisc) != null) {
                    dispcription.setText(snippetJson.get(Constants.mTravelDisc).toString());
                }


                try {
                    // Reverse geocoding runs synchronously while the map builds the window. An
                    // IOException leaves the address text blank.
                    String address = Registry.getMapService()
                            .reverseGeocode(routeReplayActivity,
                                    snippetJson.getDouble(Constants.RouteReplayLat), snippetJson.getDouble(Constants.RouteReplayLng));

                    locationAddress.setText(address);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }

            // Anchors the window at the center of the marker image instead of the default
            // top-center point.
            marker.setInfoWindowAnchor(0.5f, 0.5f);
            // Runs even when parsing failed, so the listener always holds the marker just opened.
            infoButtonListener.setMarker(marker);


            // We must call this to set the current marker and infoWindow references
            // to the MapWrapperLayout
            mapWrapperLayout.setMarkerWithInfoWindow(marker, v);

            return v;
        } else {
            // Any other non-null tag gets a new search window whose only field is the snippet
            // shown as plain text.
            View v = inflater.inflate(R.layout.search_infowindow, null);


            TextView address = (TextView) v.findViewById(R.id.tv_address);
            address.setText(marker.getSnippet());
            return v;
        }
    }

    /**
     * Used only when getInfoWindow returns null, i.e. for untagged markers; returning null here
     * too leaves the map's default window.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

}
