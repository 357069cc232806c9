package com.jalsania.android.core.views.map.RouteReplay;

/**
 * Previous/next arrows of a route replay pager page. RouteReplayAdapter calls these when a page's
 * left or right arrow is tapped.
 */
public interface IButtonClickListeners {
    void leftEvent();

    void rightEvent();
}
