/*
 * Contract for a type that supplies a screen-view name and the Activity it belongs to.
 */
package com.jalsania.android.core.util;

import android.app.Activity;

public interface GATrackable {
    public String makeGAScreenViewName();

    public Activity getActivityForGA();
}
