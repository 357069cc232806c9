/*
 * Picks the requested orientation for an activity from whether UtilityFunctions counts the device
 * as a tablet.
 */
package jalsania.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.jalsania.android.core.Helper.UtilityFunctions;

/**
 * Screen orientation rules: phones stay in portrait, tablets may rotate.
 */
public class OrientationUtil {

    public static void setOrientationLock(Activity activity) {
        // A null activity is ignored instead of throwing.
        if (activity == null) return;
        activity.setRequestedOrientation(UtilityFunctions.isTablet(activity)
                ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
