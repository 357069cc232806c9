/*
 * Static helpers with no shared state, mostly for map screens. setMiniTrackerMapMarker picks a
 * marker icon from the vehicle status and battery text, and falls back to createMiniTrackerMarker,
 * which renders an inflated layout into a bitmap. Other helpers turn values into names or settings
 * the map uses: compass codes become arrow drawable names, camera trigger codes become drawable
 * names, and stored map settings become GoogleMap types. The rest open the map screen or an
 * external directions view, or convert numbers: rounding, dp to pixels, Celsius to Fahrenheit, and
 * a timestamp to an expiry message.
 */
package com.jalsania.android.core.Helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsania.android.core.models.MapSettings;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.views.map.MapActivity;
import com.jalsania.android.core.views.map.MyItem;
import com.evneza.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class UtilityFunctions {

    /**
     * Checks run in a fixed order and the first match wins: a status containing "Offline", then
     * one containing "Not Active", then a battery value of 15 or less. Status therefore outranks
     * battery, so an offline car at 5% still gets the offline icon. A null carStatus throws before
     * any check.
     */
    public static void setMiniTrackerMapMarker(String carStatus, MarkerOptions markerOptions, String batteryLevel,
                                               String txtInitials, Activity activity) {
        // Set by whichever branch assigned an icon. It stays false for a null battery, a battery
        // above 15 or unparseable battery text, and that leads to the initials marker.
        boolean markerDrawingDone = false;
        if (carStatus.contains("Offline")) {
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                    activity.getResources(), R.drawable.vehicle_offline)));
            markerDrawingDone = true;
        } else if (carStatus.contains("Not Active")) {
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                    activity.getResources(), R.drawable.not_active)));
            markerDrawingDone = true;
        } else if (batteryLevel != null) {
            try {
                // NumberFormat uses Locale.ENGLISH and reads only the leading number, so "15%"
                // gives 15 and "15.9" truncates to 15. Text with no leading number throws and
                // falls through to the initials marker.
                if (NumberFormat.getInstance(Locale.ENGLISH).parse(batteryLevel).intValue() <= 15) {
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                            activity.getResources(), R.drawable.mini_tracker_low_battery_map_icon)));
                    markerDrawingDone = true;
                }
            } catch (ParseException e) {
                // A parse failure is only logged, and markerDrawingDone remains false so the
                // initials marker is used.
                e.printStackTrace();
            }
        }

        if (!markerDrawingDone) {
            // fall back to the marker showing the initials
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(
                    createMiniTrackerMarker(activity, txtInitials)));
        }

    }

    /**
     * Renders the marker layout off screen and returns a new bitmap on each call. The view has no
     * parent, so it is measured with UNSPECIFIED specs to take its own wrap size, laid out at that
     * size, then drawn onto an ARGB_8888 bitmap of the same size.
     */
    public static Bitmap createMiniTrackerMarker(Activity activity, String txtInitials) {
        View marker = activity.getLayoutInflater()
                .inflate(R.layout.mini_tracker_marker_icon, null);
        TextView txt_initials = (TextView) marker.findViewById(R.id.txtInitials);
        txt_initials.setVisibility(View.GONE);

        // Initials show only when present and not the literal text "null" in any case, so "NULL"
        // hides the label just as a null reference does.
        if((null != txtInitials) && (!txtInitials.equalsIgnoreCase("null"))){
            txt_initials.setVisibility(View.VISIBLE);
            txt_initials.setText(txtInitials);
        }else{
            txt_initials.setVisibility(View.GONE);
            txt_initials.setText("");
        }

        // Measure and layout must come before createBitmap and draw, because an unmeasured view
        // reports zero width and height and createBitmap rejects zero sizes.
        marker.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(marker.getMeasuredWidth(), marker.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        marker.draw(canvas);
        return bitmap;
    }

    /**
     * Trim long decimals in output.
     *
     * @param value the value to round
     * @param places the number of decimal places to keep
     * @return the rounded value
     */
    public static double round(double value, int places) {
        // Scales by 10^places, rounds to the nearest whole number and scales back. For example,
        // round(3.14159, 2) uses 100, giving 314.159, then 314, then 3.14.
        double multiplier = (int) Math.pow(10, places);
        double tmp = Math.round(value * multiplier);
        return tmp / multiplier;
    }

    /**
     * Navigate to map activity.
     *
     * @param activity the activity
     */
    public static void navigateToMapActivity(Activity activity){
        // The false extra tells MapActivity about its back button. The two flags start it as the
        // root of a fresh task with earlier activities removed, so there is nothing to go back to.
        Intent mapActivity = new Intent(activity,MapActivity.class);
        mapActivity.putExtra("display_back_button",false);
        mapActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(mapActivity);
    }

    /**
     * Checks coordinates are valid or invalid.
     */
    public static boolean isValidCoordinates(Double latitude,Double longitude) {
        // Rejects null, NaN, and a latitude or longitude of exactly 0.0, so a point on the equator
        // or the prime meridian counts as invalid.
        return latitude != null && longitude != null && !latitude.isNaN() && !longitude.isNaN() && latitude != 0.0 && longitude != 0.0;
    }

    /**
     * Same null and NaN checks without the zero test, so (0.0, 0.0) passes here.
     */
    public static boolean isValidCoordinatesNonZero(Double latitude,Double longitude) {
        return latitude != null && longitude != null && !latitude.isNaN() && !longitude.isNaN();
    }


    /**
     * Maps the app's MapSettings type onto the matching GoogleMap constant, and a value matching
     * none of the four cases leaves the map as it is. A null mapSettings is replaced by the
     * settings from the map service.
     */
    public static void setMapType(GoogleMap googleMap, MapSettings mapSettings) {
        if(mapSettings == null){
            // no settings passed, get them from the map service
            mapSettings = Registry.getMapService().getMapSettings();
        }
        int currentGmMapType = googleMap.getMapType();
        switch (mapSettings.getMapType()){

            case MapSettings.MAP_TYPE_STREET:
                // Each case calls setMapType only when the type differs, so repeated calls with
                // the same setting leave the map untouched.
                if (currentGmMapType != GoogleMap.MAP_TYPE_NORMAL) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
                break;

            case MapSettings.MAP_TYPE_SATELLITE:
                if (currentGmMapType != GoogleMap.MAP_TYPE_SATELLITE) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                }
                break;
            case MapSettings.MAP_TYPE_HYBRID:
                if (currentGmMapType != GoogleMap.MAP_TYPE_HYBRID) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }
                break;
            case MapSettings.MAP_TYPE_TERRAIN:
                if (currentGmMapType != GoogleMap.MAP_TYPE_TERRAIN) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                }
                break;

        }

    }

    public static Double celsiusToFarenhite(Double celsius){
        // Example: 25.0 gives 25 * 1.8 + 32 = 77.0. A null argument throws on unboxing.
        return celsius * 1.8 + 32.0;
    }

    /**
     * Maps one of eight upper-case compass codes to an arrow image name ending in _sf. Any other
     * code yields null, and a null direction throws because a String switch dereferences it.
     */
    public static String getRouteIconNameForStoreAndForward(String direction){

        String imageName = null;
        switch (direction){

            case "S":
                imageName = "route_replay_arrow_s_sf";
                break;

            case "N":
                imageName = "route_replay_arrow_n_sf";
                break;

            case "W":
                imageName = "route_replay_arrow_w_sf";
                break;

            case "E":
                imageName = "route_replay_arrow_e_sf";
                break;

            case "NE":
                imageName = "route_replay_arrow_ne_sf";
                break;

            case "NW":
                imageName = "route_replay_arrow_nw_sf";
                break;

            case "SE":
                imageName = "route_replay_arrow_se_sf";
                break;

            case "SW":
                imageName = "route_replay_arrow_sw_sf";
                break;
        }
        return imageName;
    }

    /**
     * Same eight codes as getRouteIconNameForStoreAndForward, but the names have no suffix.
     * Unknown codes give null, and null throws.
     */
    public static String getRouteIconNameForRunningTracker(String direction){

        String imageName = null;
        switch (direction){

            case "S":
                imageName = "arrow_s";
                break;

            case "N":
                imageName = "arrow_n";
                break;

            case "W":
                imageName = "arrow_w";
                break;

            case "E":
                imageName = "arrow_e";
                break;

            case "NE":
                imageName = "arrow_ne";
                break;

            case "NW":
                imageName = "arrow_nw";
                break;

            case "SE":
                imageName = "arrow_se";
                break;

            case "SW":
                imageName = "arrow_sw";
                break;
        }
        return imageName;
    }

    /*
     * Open a maps application with directions to the item or marker
     */
    public static void startGoogleMapsWithDirections(MyItem item, Context context,Marker marker) {

        String googleDirectionsUrl = null;
        Double destinationLatitude;
        Double destinationLongitude;
        try {
            // The item's position takes precedence, and the marker is read only when item is null.
            // If both are null, a NullPointerException escapes, since only
            // ActivityNotFoundException is caught.
            if (item!=null){
                destinationLatitude = item.getPosition().latitude;
                destinationLongitude = item.getPosition().longitude;
            }else {
                destinationLatitude = marker.getPosition().latitude;
                destinationLongitude = marker.getPosition().longitude;
            }
            Log.d("latitude", destinationLatitude.toString());
            Log.d("longitude", destinationLongitude.toString());

            // The directions URL resource is used as a format string filled with latitude, then
            // longitude. Locale.ENGLISH keeps a dot as the decimal separator whatever the device
            // locale.
            googleDirectionsUrl = String.format(Locale.ENGLISH, context.getString(R.string.google_directions_url),destinationLatitude,destinationLongitude);
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(googleDirectionsUrl));
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException anfe)
        {
            // Reached when no installed app handles the ACTION_VIEW intent for the URL.
            Toast.makeText(context, "Please install a maps application", Toast.LENGTH_LONG).show();
        }
    }

    public static int getPixelsFromDp(Context context, float dp){
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating. For
        // example, 10dp at density 1.75 is 17.5, plus 0.5 is 18.0, giving 18.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Maps a camera trigger code, in either of its two spellings, to a dashcam drawable name.
     * Manual, unknown and custom video triggers share one image.
     */
    public static String getDrawableOfCam(String camTrgrCodeStr){

        // unknown codes are returned unchanged
        String eventImageName = camTrgrCodeStr;
        switch (camTrgrCodeStr){

            case "MANUAL":
            case "owlcam#manual":
            case "UNKNOWN":
            case "owlcam#unknown":
            case "CUSTOM_VIDEO":
                eventImageName = "dashcam_okpresto";
                break;

            case "BROKEN_GLASS":
            case "owlcam#glassbreak":
                eventImageName = "dashcam_glassbreak";
                break;

            case "MOVEMENT":
            case "owlcam#movement":
                eventImageName = "dashcam_motion";
                break;

            case "COLLISION":
            case "owlcam#collision":
                eventImageName = "dashcam_collision";
                break;
        }
        return eventImageName;
    }

    /**
     * Treats any device whose telephony service reports no phone radio as a tablet, so a
     * phone-sized device without a radio also returns true.
     */
    public static boolean isTablet(Context context){

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager.getPhoneType()==TelephonyManager.PHONE_TYPE_NONE){
            return true;
        }
        else{
            return false;
        }
    }

    public static String daysBetweenDates(long timestampInMilis){
        // A timestamp of 0 counts as expired without reading the clock.
        if (timestampInMilis!=0) {
            long currentDate = System.currentTimeMillis();
            long differenceTime = timestampInMilis - currentDate;
            // Integer division truncates toward zero, so only whole days ahead count. For example,
            // 36 hours ahead gives 1 and "Expires in 1 days", while 20 hours ahead or any past
            // timestamp gives "Expired".
            int days = (int) (differenceTime / (1000 * 60 * 60 * 24));
            if (days > 0) {
                return "Expires in " + days + " days";
            }
        }
        return "Expired";
    }
}
