package jalsania.activities.tabs.map.clustering;

/**
 * This interface represents a Cluster model to be rendered on the map.
 */
public interface ClusterModel {
    /**
     * Boxed values. LinxupClusterItem unboxes them, so a null coordinate throws there.
     */
    Double getLatitude();

    Double getLongitude();
}
