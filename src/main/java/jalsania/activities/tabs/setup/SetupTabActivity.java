/*
 * A tab screen that leaves all behaviour to TabActivity and supplies only its layout and the
 * navigation menu item id that belongs to this tab.
 */
package jalsania.activities.tabs.setup;

import jalsania.activities.tabs._tab_generic.TabActivity;

import android.os.Bundle;

import com.evneza.R;

public class SetupTabActivity extends TabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int contentViewLayoutResourceId() {
        return R.layout.activity_setup_tab;
    }

    @Override
    public int navigationMenuItemId() {
        return R.id.tab_setup;
    }
}
