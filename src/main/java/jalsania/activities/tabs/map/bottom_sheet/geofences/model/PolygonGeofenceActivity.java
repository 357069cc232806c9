/*
 * Models a polygon geofence visit. The Datum constructor keeps each two-element coordinate pair as
 * a vertex. drawShape fills the polygon, puts the status marker at its easternmost vertex and
 * zooms to fit it. The Parcel code saves and restores the vertices after the shared fields, and
 * the inherited position serves as marker spot and camera target only when there are no vertices.
 */
package jalsania.activities.tabs.map.bottom_sheet.geofences.model;

import jalsania.util.StatusIconUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalsania.android.core.views.GeoFence.Datum;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;

/**
 * Represents a polygon shaped geofence activity. This is a derived model from GeoFenceModel.
 */
public class PolygonGeofenceActivity extends GeofenceActivity {
    /**
     * Vertices in response order, which the polygon joins in turn; the list may be empty.
     */
    private ArrayList<LatLng> points;

    PolygonGeofenceActivity(Datum geofenceData){
        super(geofenceData);

        points = new ArrayList<>();
        for (ArrayList<Double> pair : geofenceData.getPoints()) {
            // Pairs of any other length are skipped, and each kept pair is read as latitude then
            // longitude.
            if (pair.size() != 2){
                continue;
            }
            points.add(new LatLng(pair.get(0), pair.get(1)));
        }

    }

    @Override
    public void drawShape(Context context, GoogleMap googleMap) {
        if (googleMap == null) {
            return;
        }

        googleMap.addPolygon(new PolygonOptions()
                .addAll(points)
                .strokeWidth(0.0f)
                .fillColor(fillColor));

        // Find right most point
        LatLng rightMostPoint = null;
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng p: points) {
            builder.include(p);
            // The strict greater-than keeps the first of several vertices that share the largest
            // longitude, while the same loop feeds every vertex to the bounds builder.
            if (rightMostPoint == null || p.longitude > rightMostPoint.longitude) {
                rightMostPoint = p;
            }
        }

        // Add marker
        Bitmap icon = StatusIconUtil.createGeofenceMarker(context, this);
        MarkerOptions options = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(icon))
                .anchor(0,0.5f);
        // With no vertices the marker falls back to position, which is also added to the builder
        // so that build has at least one point and does not throw.
        if (rightMostPoint != null) {
            options.position(rightMostPoint);
        } else {
            options.position(position);
            builder.include(position);
        }
        googleMap.addMarker(options);

        // Zoom to polygon
        LatLngBounds bounds = builder.build();
        // 300 pixels of padding keep the polygon, and the marker reaching east from its edge, away
        // from the screen edges.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 300));
    }

    public static final Parcelable.Creator<PolygonGeofenceActivity> CREATOR = new Parcelable.Creator<PolygonGeofenceActivity>() {
        @Override
        public PolygonGeofenceActivity createFromParcel(Parcel in) {
            return new PolygonGeofenceActivity(in);
        }

        @Override
        public PolygonGeofenceActivity[] newArray(int size) {
            return new PolygonGeofenceActivity[size];
        }
    };

    /**
     * Reads the shared fields in writeToParcel's order, then the vertex array last; it bypasses
     * the Datum constructor, so nothing is reformatted.
     */
    protected PolygonGeofenceActivity(Parcel in) {
        name = in.readString();
        duration = in.readString();
        enterTimeString = in.readString();
        enterDateString = in.readString();
        exitTimeString = in.readString();
        exitDateString = in.readString();
        enterDateTime = in.readLong();
        exitDateTime = in.readLong();
        position = in.readParcelable(LatLng.class.getClassLoader());
        geofenceId = (Long) in.readValue(Long.class.getClassLoader());
        geofenceActivityId = in.readLong();
        fillColor = in.readInt();

        // readArray returns an Object[], so each element is cast on its own
        Object[] arr = in.readArray(LatLng.class.getClassLoader());
        points = new ArrayList<LatLng>();
        for (Object point : arr) {
            points.add((LatLng) point);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
        // The vertices go last and must stay last to match the readArray call at the end of the
        // Parcel constructor.
        dest.writeArray(points.toArray());
    }
}
