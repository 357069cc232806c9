/*
 * Chooses marker icons for clustered map items. Trackers get a bitmap built according to the
 * current label option, and geofence activities share one icon made in the constructor. When a
 * tracker's cluster item is updated, its icon is rebuilt with the same builder so the marker
 * follows the tracker's current fields.
 */
package jalsania.activities.tabs.map.clustering;

import jalsania.activities.tabs.map.bottom_sheet.geofences.model.GeofenceActivity;
import jalsania.database.entities.map_tool_settings.MapToolSettings;
import jalsania.database.entities.trackers.Tracker;
import jalsania.util.StatusIconUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;

/**
 * Renders trackers and geofence activities as cluster item markers,
 * redrawing tracker icons when their items are updated.
 */
public class TrackerRenderer extends GeneralTrackerClusterRenderer<LinxupClusterItem> {
    private final Context context;
    private MapToolSettings.TRACKER_OPTIONS trackerLabelOptions = MapToolSettings.TRACKER_OPTIONS.Name;
    private Bitmap geofenceIcon;
    private BitmapDescriptor geofenceBitmapDescriptor;

    public TrackerRenderer(Context context, GoogleMap map, ClusterManager<LinxupClusterItem> clusterManager) {
        super(context, map, clusterManager);
        this.context = context;
        setMinClusterSize(10);
        // The geofence bitmap and its descriptor are built once and reused for every geofence
        // marker instead of on each render.
        geofenceIcon = StatusIconUtil.getResourceBitMapWithAlertCode(context, "GEOFENCE");
        geofenceBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(geofenceIcon);
    }

    /**
     * Only icons built after this call use the new option; markers already on the map keep their
     * icon until they are rendered or updated again.
     */
    public void setTrackerLabelOptions(MapToolSettings.TRACKER_OPTIONS trackerLabelOptions) {
        this.trackerLabelOptions = trackerLabelOptions;
    }

    /**
     * Sets the marker icon of an individual cluster item before it is rendered.
     *
     * @param item          the cluster item to render
     * @param markerOptions the options of the marker to be created
     */
    @Override
    protected void onBeforeClusterItemRendered(LinxupClusterItem item, MarkerOptions markerOptions) {
        //Trackers get a custom icon built from the label options, geofence activities a shared icon.
        ClusterModel clusterModel = item.getModel();
        // A model that is neither a Tracker nor a GeofenceActivity leaves markerOptions untouched,
        // so its marker keeps the default icon.
        if (clusterModel instanceof Tracker) {
            Tracker tracker = (Tracker) clusterModel;
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(trackerLabelOptions, tracker)));
        } else if (clusterModel instanceof GeofenceActivity) {
            markerOptions.icon(geofenceBitmapDescriptor);
        }
    }

    @Override
    protected void onClusterItemUpdated(LinxupClusterItem item, Marker marker) {
        ClusterModel clusterModel = item.getModel();
        // Only tracker markers are refreshed here; geofence markers keep the icon set when they
        // were first rendered.
        if (clusterModel instanceof Tracker) {
            Tracker tracker = (Tracker) clusterModel;

            // Logs the tracker's stored position next to the marker's position so the two can be
            // compared.
            Log.d("onClusterItemUpdated", "Tracker Name: " + tracker.getDriverFirstName() + " "
                    + tracker.getDriverLastName() + " Position: " + tracker.getLatitude() + ", "
                    + tracker.getLongitude() + " | MARKER Position: " + marker.getPosition().latitude
                    + ", " + marker.getPosition().longitude);
            // A fresh bitmap is built on every update, using the label option in force at that
            // moment.
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(trackerLabelOptions, tracker));
            // An IllegalArgumentException from setIcon is logged and swallowed, so the marker
            // keeps its previous icon and the update goes on.
            try {
                marker.setIcon(descriptor);
                Log.e("Set Icon Successfully", "Tracker: " + tracker.getDriverFirstName() + " " + tracker.getDriverLastName());
            } catch (IllegalArgumentException illegalArgumentException) {
                Log.e("Set Icon IllegalArgumentException", "Tracker: " + tracker.getDriverFirstName() + " " + tracker.getDriverLastName());
            }
        }
    }

    private Bitmap createMarkerBitmap(MapToolSettings.TRACKER_OPTIONS trackerLabelOptions, Tracker tracker) {
        // Time and Name build labelled markers from a layout, and any other option falls back to
        // the plain status icon looked up by the tracker's status key.
        switch (trackerLabelOptions) {
            case Time:
                return StatusIconUtil.createMarkerWithTimerLabelFromLayout(context, tracker);
            case Name:
                return StatusIconUtil.createMarkerWithNameLabelFromLayout(context, tracker);
            default:
                return StatusIconUtil.getResourceBitMap(context, tracker.getStatusIconKey());
        }
    }
}
