/*
 * Renders clustered map tab markers with the default cluster renderer but paints every cluster in
 * a single colour read from resources in the constructor.
 */
package jalsania.activities.tabs.map.clustering;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.evneza.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

/**
 * Base renderer of the map tab's trackers: clusters of trackers are drawn in the app's blue.
 */
public class GeneralTrackerClusterRenderer<T extends ClusterItem> extends DefaultClusterRenderer<T> {

    private final int clusterColor;

    public GeneralTrackerClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        super(context, map, clusterManager);
        clusterColor = ContextCompat.getColor(context, R.color.selected_blue);
    }

    /**
     * Replaces the size-based colour choice: a cluster of 2 and one of 200 both get clusterColor.
     */
    @Override
    protected int getColor(int clusterSize) {
        return clusterColor;
    }
}
