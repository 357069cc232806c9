package jalsania.activities.tabs.map.clustering;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * LinxupClusterItem represents a marker on a map, wrapping
 * the cluster model that provides its position.
 */
public class LinxupClusterItem implements ClusterItem {

    private ClusterModel model;

    public LinxupClusterItem(ClusterModel model) {
        this.model = model;
    }

    public ClusterModel getModel() {
        return model;
    }

    @Override
    public LatLng getPosition() {
        // A new LatLng is built on each call, so the position follows the model's current
        // coordinates. A null coordinate throws on unboxing.
        return new LatLng(model.getLatitude(), model.getLongitude());
    }

    @Override
    public String getTitle() {
        //do not render the title, since we are manually rendering the marker
        return "";
    }

    @Override
    public String getSnippet() {
        // Empty like the title, so the marker carries no text of its own.
        return "";
    }
}
