/*
 * Customizes how the map clustering library draws driver markers and when it groups them. Before a
 * marker is drawn, it copies the item's icon, snippet and title. For mini trackers, it lets
 * UtilityFunctions restyle the marker using the DriverPosition found by title. After drawing, the
 * marker for the device matching MapActivity.selectedPosition gets its info window, a ground
 * overlay and the expanded bottom menu on the hosting MapActivity. Whether to cluster also depends
 * on the static MapActivity.shouldCluster flag.
 */
package com.jalsania.android.core.views.map;

import android.content.Context;
import android.view.View;

import com.jalsania.android.core.Helper.UtilityFunctions;
import com.jalsania.android.core.models.DriverPosition;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.HashMap;

/**
 * Cluster renderer for MyItem markers. It finds each item's DriverPosition in positionsByTitle by
 * marker title, so every title must be a key there.
 */
class IconRenderer extends DefaultClusterRenderer<MyItem>{
    /**
     * Stamped onto each item before rendering; it stays null unless setmMarkerId has been called.
     */
    private String mMarkerId;
    /**
     * The constructor replaces this empty map with the caller's map itself, so entries the caller
     * adds later are seen here.
     */
    private HashMap<String,DriverPosition> positionsByTitle=new HashMap<>();
    private MapActivity mapActivity;
    private boolean isInfoWindowHidden;

    public IconRenderer(final Context context,GoogleMap mMap, ClusterManager<MyItem> clusterManager, HashMap<String,DriverPosition> positionsByTitle,final DriverPosition mapTrackerSelectedObject,final Boolean isInfoWindowHidden) {
        super(context,mMap, clusterManager);
        this.positionsByTitle=positionsByTitle;
        // The context must be a MapActivity, or this cast throws ClassCastException.
        mapActivity=((MapActivity)context);
        this.isInfoWindowHidden=isInfoWindowHidden;

    }


    @Override
    protected void onBeforeClusterItemRendered(MyItem item, MarkerOptions markerOptions) {
        // Any failure here, such as a title missing from positionsByTitle, is printed and ignored.
        // The super call below still runs with whatever options were set before the failure.
        try {
               markerOptions.icon(item.getIcon());
               markerOptions.snippet(item.getSnippet());
               markerOptions.title(item.getTitle());
                item.setId(mMarkerId);

                DriverPosition itemPosition = positionsByTitle.get(item.getTitle());
                itemPosition.getStatusIconKey();

                if(item.getMiniTracker()==true){
                    UtilityFunctions.setMiniTrackerMapMarker(itemPosition.getStatusDescription(),markerOptions, itemPosition.getBattery(),itemPosition.getInitials(),mapActivity);
                }

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBeforeClusterItemRendered(item, markerOptions);
    }


    @Override
    protected void onClusterItemRendered(MyItem item, Marker marker) {
        marker.setTag(item.getmTag());
        super.onClusterItemRendered(item, marker);
        DriverPosition itemPosition = positionsByTitle.get(item.getTitle());
        // Only the marker whose device id equals the selected position's is highlighted; all
        // others are drawn plain.
        if(MapActivity.selectedPosition!=null) {
            if (MapActivity.selectedPosition.getDeviceId().equals(itemPosition.getDeviceId())) {

                    if (!isInfoWindowHidden) {
                        marker.showInfoWindow();
                    }

                if(mapActivity!=null) {
                    mapActivity.addGroundOverlay(marker.getPosition().latitude, marker.getPosition().longitude, mapActivity.mMap);
                    mapActivity.mapScreenBottomMenuBefore.setVisibility(View.GONE);
                    mapActivity.mapScreenBottomMenuAfter.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<MyItem> cluster) {
        // Groups of fewer than 3 items are drawn as single markers.
        setMinClusterSize(3);
        // Clusters form only when both the library rule and MapActivity.shouldCluster allow it, so
        // clearing the flag shows every marker separately.
        return super.shouldRenderAsCluster(cluster)&& MapActivity.shouldCluster;
    }

    public String getmMarkerId() {
        return mMarkerId;
    }

    public void setmMarkerId(String mMarkerId) {
        this.mMarkerId = mMarkerId;
    }


}
