/*
 * Adds a navigation bar to SingleFragmentActivity. Its title, home-button flag, back-button flag
 * and optional color are set by subclasses, usually in createFragment. The title and both flags go
 * into the saved state and are read back after the super call in onCreate. This is needed because
 * the parent creates the fragment only when the container is empty, so createFragment does not run
 * again on recreation. onCreateOptionsMenu then builds the bar from these fields.
 */
package com.jalsania.android.core.views;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import com.jalsania.android.core.view.util.ViewUtil;
import com.evneza.R;

abstract public class SingleFragmentHomeActivity extends SingleFragmentActivity {
    private String navTitle = "";
    /**
     * Zero means no custom color was set; this value is not saved, so after recreation it is back
     * to zero.
     */
    private int color;
    private boolean showHomeButton = true;
    private boolean showBackButton = true;

    private String KEY_NAV_TITLE = "NAV_TITLE";
    private String KEY_SHOW_HOME_BTN = "SHOW_HOME_BUTTON";
    private String KEY_SHOW_BACK_BTN = "SHOW_BACK_BUTTON";

    /**
     * Keeps the bar settings that createFragment set, since that method is skipped when the
     * activity is recreated with its fragment.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // store menu info for save nav bar rebuilding
        outState.putString(KEY_NAV_TITLE, navTitle);
        outState.putBoolean(KEY_SHOW_HOME_BTN, showHomeButton);
        outState.putBoolean(KEY_SHOW_BACK_BTN, showBackButton);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            navTitle = savedInstanceState.getString(KEY_NAV_TITLE);
            showHomeButton = savedInstanceState.getBoolean(KEY_SHOW_HOME_BTN);
            showBackButton = savedInstanceState.getBoolean(KEY_SHOW_BACK_BTN);
        }
    }

    @Override
    public String makeGAScreenViewName() {
        return navTitle;
    }

    public void setShowHomeButton(Boolean value) {
        showHomeButton = value;
    }

    public void changeBackgroundColor(int color) {
        this.color = color;
    }

    public void setNavigationBarTitle(String title) {
        navTitle = title;
    }

    public void setShowBackButton(boolean value) {
        showBackButton = value;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_home, menu);

        // An "Alerts" title gets the alert bar and ignores the color; otherwise a zero color uses
        // the default bar.
        if (navTitle.equals("Alerts")) {
            ViewUtil.buildAlertNavigationBar(this,
                    menu,
                    navTitle,
                    showHomeButton,
                    showBackButton);
        } else if (color == 0) {
            ViewUtil.buildNavigationBar(this,
                    menu,
                    navTitle,
                    showHomeButton,
                    showBackButton);
        } else {
            ViewUtil.buildNavigationBar(this,
                    menu,
                    navTitle,
                    showHomeButton,
                    showBackButton,
                    color);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Unchecked cast: the caller's target type decides T, so a wrong type fails with
     * ClassCastException where the result is assigned.
     */
    protected <T> T getSerializableExtraFromIntent(String key) {
        return (T)getIntent().getSerializableExtra(key);
    }
}
