package com.jalsania.android.core.views.map;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * One tracker on the old home map, clustered by MapActivity's ClusterManager and drawn by
 * IconRenderer. The title is the key IconRenderer uses to find the tracker's DriverPosition, and
 * the snippet is the tracker's info window JSON.
 */
public class MyItem implements ClusterItem {
    private final LatLng mPosition;
    private final String mTitle;
    private final String mSnippet;
    private final BitmapDescriptor icon;
    private final boolean miniTracker;
    private final Object mTag;
    private String id;

    public MyItem(LatLng position, String title, String snippet, BitmapDescriptor icon, boolean miniTracker, Object tag) {
        this.mPosition = position;
        this.mTitle = title;
        this.mSnippet = snippet;
        this.icon = icon;
        this.miniTracker = miniTracker;
        this.mTag = tag;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getSnippet() {
        return mSnippet;
    }

    /**
     * Null leaves the renderer's default marker icon.
     */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public boolean getMiniTracker() {
        return miniTracker;
    }

    public Object getmTag() {
        return mTag;
    }

    public void setId(String id) {
        this.id = id;
    }
}
