/*
 * Abstract tab activity base that holds a Google map and a bottom sheet behavior over a linear
 * layout as public fields; nothing here assigns them.
 */
package jalsania.activities;

import jalsania.activities.tabs._tab_generic.TabActivity;

import android.widget.LinearLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public abstract class GoogleMapTabActivity extends TabActivity {
    public GoogleMap map;
    public BottomSheetBehavior<LinearLayout> hostDrawerBehavior;
}
