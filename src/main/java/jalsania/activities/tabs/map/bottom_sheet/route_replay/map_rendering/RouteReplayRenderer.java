/*
 * Draws route replay event markers on the map, giving each one the vector icon named by its
 * EventMarker's asset, centred on the event's position. The base renderer is built first, then the
 * minimum cluster size is changed. The first render of an item and later updates of its marker
 * both set the same icon, title and snippet.
 */
package jalsania.activities.tabs.map.bottom_sheet.route_replay.map_rendering;

import jalsania.activities.tabs.map.bottom_sheet.route_replay.model.EventMarker;
import jalsania.util.StatusIconUtil;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;

/**
 * Inherits the clustering behaviour of GeneralRouteReplayClusterRenderer and only changes how each
 * single event marker looks.
 */
public class RouteReplayRenderer extends GeneralRouteReplayClusterRenderer<RouteReplayClusterItem> {

    private final Context context;

    public RouteReplayRenderer(Context context, GoogleMap map, ClusterManager<RouteReplayClusterItem> clusterManager) {

        super(context, map, clusterManager);
        this.context = context;
        // Sets the minimum number of items a group needs before it may be drawn as a cluster to
        // 50.
        setMinClusterSize(50);
    }

    @Override
    protected void onBeforeClusterItemRendered(RouteReplayClusterItem item,
                                               MarkerOptions markerOptions) {

        EventMarker e = item.getEvent();
        // The vector drawable is turned into a bitmap because marker icons are built from bitmaps.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(StatusIconUtil.getBitmapFromVectorDrawable(context,
            e.getMarkerAsset())));
        // Anchoring at (0.5, 0.5) puts the icon's centre on the event's position instead of the
        // default bottom-centre.
        markerOptions.anchor(0.5f, 0.5f);

        markerOptions.title(item.getTitle());
        markerOptions.snippet(item.getSnippet());

        // The base method is called last, so it receives options that already hold the icon,
        // anchor, title and snippet.
        super.onBeforeClusterItemRendered(item, markerOptions);
    }

    @Override
    protected void onClusterItemUpdated(RouteReplayClusterItem item, Marker marker) {

        EventMarker e = item.getEvent();
        // For a marker that already exists, the icon is rebuilt from the item's current event so a
        // changed asset is shown; the anchor keeps the value set at first render.
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(StatusIconUtil.getBitmapFromVectorDrawable(context,
            e.getMarkerAsset())));
        marker.setTitle(item.getTitle());
        marker.setSnippet(item.getSnippet());

    }
}
