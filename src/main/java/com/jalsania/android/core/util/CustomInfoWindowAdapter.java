/*
 * Builds the popup view for Google Maps markers, picking one of three layouts from the marker's
 * tag: vehicle details, route-reply details, or a plain address box for any other tag. Vehicle and
 * route-reply data are read from a JSON object stored as the marker's snippet; other markers show
 * the snippet text directly. Rendering a vehicle window also changes MapActivity state: it sets
 * the static selectedPosition, adds a ground overlay and swaps the bottom menus, and it may
 * reverse geocode the position when the snippet lacks an address. Two private helpers fill the
 * temperature and humidity row, choosing icons and colours against the vehicle's min and max
 * limits.
 */
package com.jalsania.android.core.util;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsania.android.core.Helper.Constants;
import com.jalsania.android.core.Helper.UtilityFunctions;
import com.jalsania.android.core.models.DriverPosition;
import com.jalsania.android.core.views.map.MapActivity;
import com.evneza.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {


    private LayoutInflater inflater = null;
    /**
     * Used for string lookup, starting the directions activity and reverse geocoding, and its map
     * and bottom menus are changed when a vehicle window is shown.
     */
    MapActivity mapActivity;
    private ArrayList<Marker> mMarkers;

    public CustomInfoWindowAdapter(LayoutInflater inflater, MapActivity mapActivity) {

        this.inflater = inflater;
        this.mapActivity = mapActivity;
    }

    /**
     * Returns null because getInfoWindow builds the whole window, frame included.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Any exception escaping the branches below, such as a null tag making getTag().equals throw,
     * is caught at the end and yields a vehicle layout whose location reads "Please try again.".
     */
    @Override
    public View getInfoWindow(Marker marker) {

        try {
            if (marker.getTag().equals(Constants.TYPE_MAP_ACTIVITY)) {

                View v = inflater.inflate(R.layout.map_info_window, null);
                TextView tvDriverName = v.findViewById(R.id.tv_driver_name);
                TextView tvTime = v.findViewById(R.id.tv_time);
                TextView tvSpeed = v.findViewById(R.id.tv_speed);
                TextView tvLocation = v.findViewById(R.id.tv_location);
                TextView tvFuel = v.findViewById(R.id.tv_fuel);
                RelativeLayout batteryOdometerLayout = v.findViewById(R.id.layout_battery_odometer);
                RelativeLayout tempHumidityLayoutLayout = v.findViewById(R.id.layout_temperature_humidity);
                TextView tvTemp = v.findViewById(R.id.tv_temp);
                TextView tvMiniTemp = v.findViewById(R.id.tv_mini_temp);
                TextView tvHumidity = v.findViewById(R.id.tv_humidity);

                // A parse failure or a missing key throws JSONException, which is caught below;
                // the view is then still returned with whatever fields were already filled.
                JSONObject vehicle = null;
                try {
                    vehicle = new JSONObject(marker.getSnippet());
                    tvDriverName.setText(vehicle.get(DriverPosition.mDriversName).toString());
                    tvTime.setText(vehicle.get(DriverPosition.mTimeAgo).toString());
                    tvSpeed.setText(vehicle.get(DriverPosition.mSpeed).toString() + " mph ");
                    // Both sensor views start hidden; the device-type branches below show the ones
                    // that apply.
                    tempHumidityLayoutLayout.setVisibility(View.GONE);
                    tvMiniTemp.setVisibility(View.GONE);
                    try {
                        if (vehicle.has(DriverPosition.mAddress)
                                && !vehicle.get(DriverPosition.mAddress).toString().equalsIgnoreCase("")) {
                            tvLocation.setText(vehicle.get(DriverPosition.mAddress).toString());
                        } else {
                            // No cached address yet: resolve it and store it in the snippet data
                            tvLocation.setText("");
                            String address = "";
                            // If this throws IOException, the catch below leaves the location
                            // empty as just set; a returned address is also put into the parsed
                            // JSON object.
                            address = Registry.getMapService().reverseGeocode(mapActivity, marker.getPosition().latitude, marker.getPosition().longitude);
                            vehicle.put(DriverPosition.mAddress, address);
                            tvLocation.setText(address);
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    tvSpeed.setVisibility(View.VISIBLE);
                    // There are three device kinds. Mini devices show battery in the fuel slot
                    // plus either the sensor row or a raw mini temperature. Non-tracker vehicles
                    // show fuel, odometer, battery volts and the sensor row. Asset trackers show a
                    // battery voltage in the fuel slot. getBoolean throws JSONException when a
                    // flag is missing, which skips the rest of the window.
                    if (vehicle.getBoolean(DriverPosition.mIsMini)) {
                        // A stored text value "null" shows N/A; any other value is shown as its
                        // string.
                        if (vehicle.get(DriverPosition.mBattery).equals("null"))
                            tvFuel.setText("N/A");
                        else
                            tvFuel.setText(vehicle.get(DriverPosition.mBattery).toString());
                        tvFuel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_window_battery, 0, 0, 0);
                        // With isTemp false or absent, the mini device shows mTemperature as-is,
                        // without the unit conversion used in the sensor row.
                        if (vehicle.has(DriverPosition.mIsTemp) && vehicle.getBoolean(DriverPosition.mIsTemp)) {
                            showHideTemperatureAndHumidity(vehicle, v);
                            tempHumidityLayoutLayout.setVisibility(View.VISIBLE);
                            tvHumidity.setVisibility(View.VISIBLE);
                        } else {
                            tvMiniTemp.setText(vehicle.get(DriverPosition.mTemperature).toString());
                            tvMiniTemp.setVisibility(View.VISIBLE);
                        }
                        batteryOdometerLayout.setVisibility(View.GONE);
                    } else if (!vehicle.getBoolean(DriverPosition.mAssetTracker)) {
                        if (vehicle.get(DriverPosition.mFuelLevel).equals("null"))
                            tvFuel.setText("N/A");
                        else
                            tvFuel.setText(vehicle.get(DriverPosition.mFuelLevel).toString());
                        batteryOdometerLayout.setVisibility(View.VISIBLE);
                        TextView tvOdometer = v.findViewById(R.id.tv_odometer);
                        TextView tvBattery = v.findViewById(R.id.tv_battery);
                        // Presence is tested on the text key mEstimatedOdoStr, but the shown value
                        // comes from the numeric mEstimatedOdo, so both keys must exist; for
                        // example, 123456 is passed to StringUtil.formatNumberWithComma.
                        if (vehicle.getString(DriverPosition.mEstimatedOdoStr).equalsIgnoreCase("null"))
                            tvOdometer.setText("N/A");
                        else
                            tvOdometer.setText(StringUtil.formatNumberWithComma(vehicle.getLong(DriverPosition.mEstimatedOdo)));
                        if (vehicle.get(DriverPosition.mBattery).equals("null"))
                            tvBattery.setText("N/A");
                        else
                            tvBattery.setText(String.format("%s %s", vehicle.getString(DriverPosition.mBattery), "V"));
                        showHideTemperatureAndHumidity(vehicle, v);
                    } else {
                        batteryOdometerLayout.setVisibility(View.GONE);
                        String voltage = vehicle.get(DriverPosition.mBattery).toString();
                        // "a/b" is reduced to its second part plus "V", e.g. "85/3.9" becomes
                        // "3.9V". A value ending in "/" keeps an empty second part, so it shows
                        // only "V".
                        if (voltage.contains("/"))
                            voltage = voltage.split("\\/", -1)[1] + "V";

                        // This check runs after the slash reduction, so only an exact "null" gives
                        // N/A; "null/3.9" would show "3.9V".
                        if (voltage.equals("null"))
                            tvFuel.setText("N/A");
                        else
                            tvFuel.setText(voltage);
                        tvFuel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_window_battery, 0, 0, 0);
                        showHideTemperatureAndHumidity(vehicle, v);
                    }
                    // Matches by driver name against the static MapActivity.driverPositions list.
                    // Each match sets selectedPosition, adds a ground overlay at the marker and
                    // shows the after-selection bottom menu, so with duplicate names the last
                    // match stays selected and several overlays are added. This runs every time
                    // the window is rendered.
                    for (DriverPosition item : MapActivity.driverPositions) {
                        if (item.getVehicleDriverName().equals(vehicle.get(DriverPosition.mDriversName).toString())) {
                            MapActivity.selectedPosition = item;
                            mapActivity.addGroundOverlay(marker.getPosition().latitude, marker.getPosition().longitude, mapActivity.mMap);
                            mapActivity.mapScreenBottomMenuAfter.setVisibility(View.VISIBLE);
                            mapActivity.mapScreenBottomMenuBefore.setVisibility(View.GONE);

                        }
                    }

                    // Tapping the location opens directions to this marker's position.
                    registerActionForAddress(tvLocation, marker.getPosition());

                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                }

                // Anchors the window at the marker image's centre instead of the default top
                // centre.
                marker.setInfoWindowAnchor(0.5f, 0.5f);
                return v;
            } else if (marker.getTag().equals(Constants.TYPE_ROUTEREPLY_ACTIVITY)) {

                // Route-reply markers show only name, time and the mTravelDisc text from the
                // snippet JSON; a missing key leaves the later fields blank.
                View v = inflater.inflate(R.layout.routereply_info_window, null);
                TextView tvDriverName = v.findViewById(R.id.tv_driver_name);
                TextView tvTime = v.findViewById(R.id.tv_datetime);
                TextView tvDisc = v.findViewById(R.id.tv_disc);

                JSONObject vehicle;
                try {
                    vehicle = new JSONObject(marker.getSnippet());
                    tvDriverName.setText(vehicle.get(DriverPosition.mDriversName).toString());
                    tvTime.setText(vehicle.get(DriverPosition.mTimeAgo).toString());
                    tvDisc.setText(vehicle.get(Constants.mTravelDisc).toString());
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                }

                return v;
            } else {
                // For any other tag, the snippet is shown as plain address text and is not parsed
                // as JSON.
                View v = inflater.inflate(R.layout.search_infowindow, null);
                TextView tvAddress = v.findViewById(R.id.tv_address);
                tvAddress.setText(marker.getSnippet());
                return v;
            }
        } catch (Exception e) {
            // The fallback view reuses the vehicle layout with only the location text set.
            View v = inflater.inflate(R.layout.map_info_window, null);
            TextView tvLocation = v.findViewById(R.id.tv_location);
            tvLocation.setText("Please try again.");
            return v;
        }
    }


    /**
     * Uses the position captured when the window was built, not wherever the marker is later.
     */
    private void registerActionForAddress(TextView tvLocation, final LatLng position) {
        tvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Double destLatitude = position.latitude;
                Double destLongitude = position.longitude;
                // Locale.ENGLISH keeps any decimal formatting of the coordinates with a dot, for
                // example 51.5 rather than the 51,5 some device locales would give.
                String googleDirectionsUrl =
                        String.format(Locale.ENGLISH, mapActivity.getString(R.string.google_directions_url),
                                destLatitude, destLongitude);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(googleDirectionsUrl));
                mapActivity.startActivity(intent);
            }
        });
    }

    /**
     * Hides the row and humidity first, so vehicles without sensors end with them hidden. Mini
     * devices always get the row filled and shown; other vehicles get it only when isTemp is
     * present and true. A missing mIsMini key is caught and leaves everything hidden.
     */
    private void showHideTemperatureAndHumidity(JSONObject vehicle, View v) {
        TextView tvTemp = v.findViewById(R.id.tv_temp);
        TextView tvHumidity = v.findViewById(R.id.tv_humidity);
        RelativeLayout tempHumidityLayoutLayout = v.findViewById(R.id.layout_temperature_humidity);

        tempHumidityLayoutLayout.setVisibility(View.GONE);
        tvHumidity.setVisibility(View.GONE);
        try {
            if (vehicle.getBoolean(DriverPosition.mIsMini)) {
                setIconAndImageForTempAndHumidity(vehicle, tvTemp, tvHumidity, tempHumidityLayoutLayout);
                tempHumidityLayoutLayout.setVisibility(View.VISIBLE);
                tvHumidity.setVisibility(View.VISIBLE);
            } else if (vehicle.has(DriverPosition.mIsTemp) && vehicle.getBoolean(DriverPosition.mIsTemp)) {
                setIconAndImageForTempAndHumidity(vehicle, tvTemp, tvHumidity, tempHumidityLayoutLayout);
                tempHumidityLayoutLayout.setVisibility(View.VISIBLE);
                tvHumidity.setVisibility(View.VISIBLE);
            }

        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Temperature needs all three of mSensorTemperature, mTempMax and mTempMin, and humidity needs
     * all three of its keys. A missing set hides that text view, and if both are missing the row
     * is hidden.
     */
    private void setIconAndImageForTempAndHumidity(JSONObject vehicle, TextView tvTemp,
                                                   TextView tvHumidity, RelativeLayout tempHumidityLayoutLayout) {
        try {
            boolean isTemperatureAvailable = (vehicle.has(DriverPosition.mSensorTemperature)
                    && vehicle.has(DriverPosition.mTempMax) && vehicle.has(DriverPosition.mTempMin));
            boolean isHumidityAvailable = (vehicle.has(DriverPosition.mHumidity)
                    && vehicle.has(DriverPosition.mHumidityMax) && vehicle.has(DriverPosition.mHumidityMin));
            if (isTemperatureAvailable) {
                double tempInCelcius = vehicle.getDouble(DriverPosition.mSensorTemperature);
                // The sensor value goes through celsiusToFarenhite and round(..., 1) and is
                // labelled °F, while min and max are compared as stored, so they must already be
                // in the displayed unit. For example, max 80 with a displayed 85.3 gives the high
                // icon in red; a value equal to a limit keeps the normal icon.
                Double temperature = UtilityFunctions.round(UtilityFunctions.celsiusToFarenhite(tempInCelcius), 1);
                double maxTemperature = vehicle.getDouble(DriverPosition.mTempMax);
                double minTemperature = vehicle.getDouble(DriverPosition.mTempMin);

                if (temperature > maxTemperature) {
                    tvTemp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_window_temperature_high, 0, 0, 0);
                    tvTemp.setTextColor(Color.parseColor("#CE3131"));
                } else if (temperature < minTemperature) {
                    tvTemp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_window_temperature_low, 0, 0, 0);
                    tvTemp.setTextColor(Color.parseColor("#00A6BA"));
                } else {
                    tvTemp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_window_temperature, 0, 0, 0);
                }
                // Offline devices get a red asterisk and italics. getString throws JSONException
                // when mDeviceStatus is missing, and the catch then skips the humidity part as
                // well.
                if (vehicle.getString(DriverPosition.mDeviceStatus).equals("Offline")) {
                    tvTemp.setText(Html.fromHtml(temperature + "°F <font color='#dc4045'>*</font>"));
                    tvTemp.setTypeface(null, Typeface.ITALIC);
                } else {
                    tvTemp.setText(temperature + "°F");
                }
            } else {
                tvTemp.setVisibility(View.GONE);
            }

            if (isHumidityAvailable) {
                // Humidity is shown unconverted as a percent, with the same high, low and offline
                // rules as temperature; for example, 72.0 with a max of 60 shows "72.0%" with the
                // high icon.
                double humidity = vehicle.getDouble(DriverPosition.mHumidity);
                double maxHumidity = vehicle.getDouble(DriverPosition.mHumidityMax);
                double minHumidity = vehicle.getDouble(DriverPosition.mHumidityMin);

                if (humidity > maxHumidity) {
                    tvHumidity.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_window_humidity_high, 0, 0, 0);
                    tvHumidity.setTextColor(Color.parseColor("#15666F"));
                } else if (humidity < minHumidity) {
                    tvHumidity.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_window_humidity_low, 0, 0, 0);
                    tvHumidity.setTextColor(Color.parseColor("#801C1C"));
                } else {
                    tvHumidity.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_window_humidity, 0, 0, 0);
                }

                if (vehicle.getString(DriverPosition.mDeviceStatus).equals("Offline")) {
                    tvHumidity.setText(Html.fromHtml(humidity + "%<font color='#dc4045'>*</font>"));
                    tvHumidity.setTypeface(null, Typeface.ITALIC);
                } else {
                    tvHumidity.setText(humidity + "%");
                }
            } else {
                tvHumidity.setVisibility(View.GONE);
            }

            if (!isTemperatureAvailable && !isHumidityAvailable) {
                tempHumidityLayoutLayout.setVisibility(View.GONE);
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }

    }

}
