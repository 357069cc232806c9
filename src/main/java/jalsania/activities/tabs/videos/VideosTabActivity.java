/*
 * Supplies the videos layout and the R.id.tab_videos menu item to the TabActivity base; onCreate
 * adds nothing beyond the base setup.
 */
package jalsania.activities.tabs.videos;

import jalsania.activities.tabs._tab_generic.TabActivity;

import android.os.Bundle;

import com.evneza.R;

public class VideosTabActivity extends TabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


    }

    @Override
    public int contentViewLayoutResourceId() { return R.layout.activity_videos_tab; }

    @Override
    public int navigationMenuItemId() { return R.id.tab_videos; }

}
