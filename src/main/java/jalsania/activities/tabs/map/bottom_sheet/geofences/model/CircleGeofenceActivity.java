/*
 * Models a circular geofence visit. The Datum constructor turns a radius in miles into meters;
 * drawShape then draws a translucent circle, puts a status marker on its east edge and zooms the
 * camera to fit both. drawShape needs position, fillColor and radius to be set. Either the Datum
 * constructor sets them, or the Parcel constructor does, reading fields in exactly the order
 * writeToParcel writes them. The shared fields come from GeofenceActivity, and only radius is kept
 * here, in meters.
 */
package jalsania.activities.tabs.map.bottom_sheet.geofences.model;

import jalsania.util.StatusIconUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.jalsania.android.core.views.GeoFence.Datum;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.SphericalUtil;

public class CircleGeofenceActivity extends GeofenceActivity {
    /**
     * Radius in meters, the unit that CircleOptions.radius and SphericalUtil.computeOffset both
     * expect.
     */
    private Double radius;

    CircleGeofenceActivity(Datum geofenceData) {
        super(geofenceData);
        // Only a boxed Double is converted, so 0.5 miles becomes about 804.67 meters; any other
        // value, including null, falls back to a 1 meter radius with a debug log.
        if (geofenceData.getRadius() instanceof Double) {
            radius = ((Double)geofenceData.getRadius()) * 1609.34; // convert miles to meters
        } else {
            radius = 1.0;
            Log.d("Radius is not a double", "Failed");
        }
    }


    @Override
    public void drawShape(Context context, GoogleMap googleMap) {
        // Without a map nothing is drawn and the marker bitmap is never created.
        if (googleMap == null) {
            return;
        }

        googleMap.addCircle(new CircleOptions()
                .center(position)
                .radius(radius)
                .strokeWidth(0)
                .fillColor(fillColor));

        Bitmap icon = StatusIconUtil.createGeofenceMarker(context, this);
        // Anchor (0, 0.5) pins the icon's left-middle point to the circle's east edge, so the icon
        // reaches outward to the east rather than covering the circle.
        googleMap.addMarker(new MarkerOptions()
                .position(computePositionOfMarker(position, radius))
                .icon(BitmapDescriptorFactory.fromBitmap(icon))
                .anchor(0, 0.5f));

        // The icon width widens the bounds so the marker stays in view, which is why the camera
        // update uses a padding of 0.
        LatLngBounds bounds = createBoundsFromCircle(position, radius, icon.getWidth());
        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));

    }

    private static LatLng computePositionOfMarker(LatLng circleCenter, double radius) {
        // SphericalUtil headings are degrees clockwise from north, so 90 puts the marker exactly
        // radius meters due east of the center.
        double heading = 90; // direction east on compass
        return SphericalUtil.computeOffset(circleCenter, radius, heading);
    }

    private static LatLngBounds createBoundsFromCircle(LatLng center, double radius, int markerWidth) {
        // Each marker pixel adds 10 meters of margin: a 48 pixel icon on an 804.67 meter circle
        // gives a padded radius of 1284.67 meters.
        final double METERS_PER_MARKER_PIXEL = 10.0;
        double radiusPadding = markerWidth * METERS_PER_MARKER_PIXEL;
        double paddedRadius = radius + radiusPadding;
        // The bounds run from the southwest corner (heading 225) to the
        // northeast corner (heading 45), each at the padded radius times sqrt(2) from the center,
        // so each axis spans the full padded radius.

        LatLng southwest = SphericalUtil.computeOffset(center, paddedRadius * Math.sqrt(2), 225);
        LatLng northeast = SphericalUtil.computeOffset(center, paddedRadius * Math.sqrt(2), 45);

        return new LatLngBounds(southwest, northeast);
    }

    public static final Parcelable.Creator<CircleGeofenceActivity> CREATOR = new Parcelable.Creator<CircleGeofenceActivity>() {
        @Override
        public CircleGeofenceActivity createFromParcel(Parcel in) {
            return new CircleGeofenceActivity(in);
        }

        @Override
        public CircleGeofenceActivity[] newArray(int size) {
            return new CircleGeofenceActivity[size];
        }
    };

    /**
     * Rebuilds an instance from a Parcel without the Datum constructor, so no unit conversion or
     * formatting runs; the reads follow writeToParcel's order, and changing one side alone
     * misreads every later field.
     */
    protected CircleGeofenceActivity(Parcel in) {
        name = in.readString();
        duration = in.readString();
        enterTimeString = in.readString();
        enterDateString = in.readString();
        exitTimeString = in.readString();
        exitDateString = in.readString();
        enterDateTime = in.readLong();
        exitDateTime = in.readLong();
        position = in.readParcelable(LatLng.class.getClassLoader());
        // geofenceId goes through writeValue and readValue so that a null id survives the round
        // trip, unlike the primitive reads around it.
        geofenceId = (Long) in.readValue(Long.class.getClassLoader());
        geofenceActivityId = in.readLong();
        fillColor = in.readInt();
        radius = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the wire format read back by the Parcel constructor; radius is
        // written last, already in meters, so it is not converted again on reading.
        dest.writeString(name);
        dest.writeString(duration);
        dest.writeString(enterTimeString);
        dest.writeString(enterDateString);
        dest.writeString(exitTimeString);
        dest.writeString(exitDateString);
        dest.writeLong(enterDateTime);
        dest.writeLong(exitDateTime);
        dest.writeParcelable(position, flags);
        dest.writeValue(geofenceId);
        dest.writeLong(geofenceActivityId);
        dest.writeInt(fillColor);
        dest.writeDouble(radius);
    }
}
