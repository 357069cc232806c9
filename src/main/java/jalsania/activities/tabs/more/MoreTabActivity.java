/*
 * Hosts the More tab screen and switches its two modes from the options menu. Tapping the edit
 * item puts the shared MoreViewModel into EDIT; any other item puts it back into NAVIGATION. The
 * menu is then rebuilt to match the new mode. The fragment observes the same view model, so each
 * mode change also swaps which list it shows.
 */
package jalsania.activities.tabs.more;

import jalsania.activities.tabs._tab_generic.TabActivity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.ViewModelProviders;

import com.evneza.R;

public class MoreTabActivity extends TabActivity {
    private MoreViewModel moreViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to this activity, so the fragment asking with the same activity receives this
        // same instance and sees every mode set here.
        moreViewModel = ViewModelProviders.of(this).get(MoreViewModel.class);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
          return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ActionBar actionBar = getSupportActionBar();
        // Runs again after each invalidateOptionsMenu, and the current mode picks which menu
        // resource and which subtitle appear.
        if(moreViewModel.getCurrentMode().getValue() == MoreViewModel.LIST_MODE.NAVIGATION) {
            getMenuInflater().inflate(R.menu.more_menu_edit, menu);
            actionBar.setSubtitle("");
        }else if (moreViewModel.getCurrentMode().getValue() == MoreViewModel.LIST_MODE.EDIT) {
            getMenuInflater().inflate(R.menu.more_menu_done, menu);
            actionBar.setSubtitle("The top 4 will display on the navigation bar");
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.action_edit) {
            moreViewModel.setCurrentMode(MoreViewModel.LIST_MODE.EDIT);
        } else {
            moreViewModel.setCurrentMode(MoreViewModel.LIST_MODE.NAVIGATION);
        }
        // setCurrentMode uses setValue, which is synchronous, so the rebuilt menu already reads
        // the new mode.
        invalidateOptionsMenu();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int contentViewLayoutResourceId() {
        return R.layout.activity_more_tab;
    }

    @Override
    public int navigationMenuItemId() {
        return R.id.tab_more;
    }
}
