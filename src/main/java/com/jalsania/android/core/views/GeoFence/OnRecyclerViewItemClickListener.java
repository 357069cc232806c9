/*
 * Callback that reports the position of a tapped list row.
 */
package com.jalsania.android.core.views.GeoFence;

public interface OnRecyclerViewItemClickListener {
    void onRecyclerViewItemClicked(int i);
}
