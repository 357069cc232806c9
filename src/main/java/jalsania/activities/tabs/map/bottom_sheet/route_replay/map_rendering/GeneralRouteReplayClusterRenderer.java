/*
 * Draws clusters of route replay items on a Google map through the library's default cluster
 * renderer, changing only the bubble colour, which is resolved from resources once when the
 * renderer is built.
 */
package jalsania.activities.tabs.map.bottom_sheet.route_replay.map_rendering;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.evneza.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

/**
 * Base renderer of route replay events: clusters of events are drawn in the route replay colour.
 */
public class GeneralRouteReplayClusterRenderer<T extends ClusterItem> extends DefaultClusterRenderer<T> {

    private final int clusterColor;

    public GeneralRouteReplayClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        super(context, map, clusterManager);
        clusterColor = ContextCompat.getColor(context, R.color.routereply_blue);
    }

    /**
     * Returns the stored colour whatever clusterSize is, so clusters of 3 and 300 items look
     * alike.
     */
    @Override
    protected int getColor(int clusterSize) {
        return clusterColor;
    }
}
