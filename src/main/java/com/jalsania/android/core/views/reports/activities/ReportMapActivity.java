/*
 * Shows a single trip or event on a map, with a sliding info panel underneath whose content
 * depends on the report type in the launching intent. onCreate sets up the map, puts the info
 * panel fragment in place, and waits for layout to learn the window size. It then keeps three
 * things in step: the panel state, the map size and the full-screen toggle. Collapsing the panel
 * gives the map the whole window. Expanding it shrinks the map by the scroll view's height.
 * Coordinates arrive through OnLatLngsFetched and go to the map fragment together with the current
 * orientation.
 */
package com.jalsania.android.core.views.reports.activities;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.jalsania.android.core.util.GATrackable;
import com.jalsania.android.core.view.util.ViewUtil;
import com.jalsania.android.core.views.reports.OnLatLngsFetchedListener;
import com.jalsania.android.core.views.reports.ReportMapInfo;
import com.jalsania.android.core.views.reports.fragments.AbstractReportMapInfoPanelFragment;
import com.jalsania.android.core.views.reports.fragments.ReportMapFragment;
import com.evneza.R;
import com.google.android.gms.maps.model.LatLng;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import java.io.Serializable;
import java.util.List;

public class ReportMapActivity extends AppCompatActivity implements
        OnLatLngsFetchedListener, ReportMapInfo, GATrackable{

    /**
     * Report type code read from the launching intent. It selects the colors, pin icon, panel
     * weight and bar title.
     */
    private int reportType;

    @Override
    protected void onCreate(Bundle savedInstState) {
        super.onCreate(savedInstState);
        setContentView(R.layout.report_map_container);


        // This must follow setContentView, because the map fragment is looked up by id in the
        // inflated layout.
        getReportMapFragment().setUpMap();
        this.reportType = getIntent().getIntExtra(EXTRA_REPORT_TYPE, REPORT_TYPE_MILES);
        Serializable downloadedReport = getIntent().getSerializableExtra(EXTRA_DOWNLOADED_REPORT);
        // The info panel fragment is built from the report type and the downloaded report; replace
        // swaps out anything already in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.info_panel_container, AbstractReportMapInfoPanelFragment.newInstance(reportType, downloadedReport) ).commit();

        final SlidingUpPanelLayout slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);

        // Runs once the sliding layout has been measured, which is the first moment the window
        // size is known. If the panel is already expanded, the map gets the window height minus
        // the scroll view height; for example, 1080x1920 with a 600 px scroll view gives a map of
        // 1080x1320. Otherwise this only asks for expansion and leaves the resize to the EXPANDED
        // branch of the state listener below.
        ViewUtil.performActionOnViewLayoutMeasured(slidingLayout, new ViewUtil.OnViewLayoutMeasuredListener() {
            @Override
            public void OnViewLayoutMeasured(View v, int windowWidth, int windowHeight) {
                mWindowWidth = windowWidth;
                mWindowHeight = windowHeight;
                if(slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED){
                    isExpanded = true;
                    int scrollViewHeight =findViewById(R.id.scrollview).getMeasuredHeight();
                    getReportMapFragment().resize(mWindowWidth, (mWindowHeight - scrollViewHeight), isPortrait());
                }else	{
                    isExpanded = true;
                    slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                }
            }
        });
        // The toggle means full screen: checked collapses the panel and unchecked expands it.
        final CompoundButton.OnCheckedChangeListener fullScreenBtnListener =  new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                slidingLayout.setPanelState(isChecked ? SlidingUpPanelLayout.PanelState.COLLAPSED : SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        };
        slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View view, float arg1) {}
            @Override
            public void onPanelStateChanged(View view, PanelState prevState, PanelState newState) {
                // Collapsed: the map takes the full measured window. The toggle is set to checked
                // while its listener is detached, so the programmatic change does not call
                // setPanelState again.
                if( newState == PanelState.COLLAPSED ){
                    isExpanded = false;
                    getReportMapFragment().resize(mWindowWidth, mWindowHeight, isPortrait());
                    // removing the listener to take control
                    getFullScreenButton().setOnCheckedChangeListener(null);
                    getFullScreenButton().setChecked(true);
                    getFullScreenButton().setOnCheckedChangeListener(fullScreenBtnListener);
                }
                else if( newState == PanelState.EXPANDED){
                    isExpanded = true;
                    // Here the scroll view is looked up under the panel view passed to the
                    // callback, not the whole activity. The toggle is then set to unchecked in the
                    // same detached way.
                    int scrollViewHeight = view.findViewById(R.id.scrollview).getMeasuredHeight();
                    getReportMapFragment().resize(mWindowWidth, (mWindowHeight - scrollViewHeight), isPortrait());
                    // removing the listener to take control
                    getFullScreenButton().setOnCheckedChangeListener(null);
                    getFullScreenButton().setChecked(false);
                    getFullScreenButton().setOnCheckedChangeListener(fullScreenBtnListener);
                }
            }
        });

        // This cast requires the sliding panel's parent to be a SlidingUpPanelLayout. Miles,
        // safety and usage hours use weight 0.75. Stops and idling use 0.57 and also swap the map
        // pin icon. An unknown type keeps the layout's weight and background.
        SlidingUpPanelLayout.LayoutParams params = (SlidingUpPanelLayout.LayoutParams) getSlidingPanel().getLayoutParams();
        switch (this.reportType) {
            case REPORT_TYPE_MILES:
                getScrollView().setBackgroundResource(R.color.report_theme_orange);
                params.weight = 0.75f;
                break;
            case REPORT_TYPE_SAFETY:
                getScrollView().setBackgroundResource(R.color.report_theme_green);
                params.weight = 0.75f;
                break;
            case REPORT_TYPE_IDLING:
                getReportMapFragment().setPositionIcon(R.drawable.pin_idling);
                getScrollView().setBackgroundResource(R.color.report_theme_blue);
                params.weight = 0.57f;
                break;
            case REPORT_TYPE_STOPS:
                getReportMapFragment().setPositionIcon(R.drawable.pin_stop);
                getScrollView().setBackgroundResource(R.color.report_theme_red);
                params.weight = 0.57f;
                break;
            case REPORT_TYPE_USAGE_HOURS:
                getScrollView().setBackgroundResource(R.color.report_theme_purple);
                params.weight = 0.75f;
                break;
        }
        // The changed weight only takes effect once the params are set back on the view.
        getSlidingPanel().setLayoutParams(params);
    }
    
    /**
     * Returns a boxed Boolean; resources come from this activity through getActivityForGA.
     */
    private Boolean isPortrait(){
        return getActivityForGA().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        
    }
    
    /**
     * Set to true by the layout callback and the EXPANDED state, and to false by the COLLAPSED
     * state.
     */
    private boolean isExpanded = false;
    
    public static final String TAG = "ReportMapActivity";

    
    /**
     * Uses the platform fragment manager, not the support manager that holds the info panel. If no
     * fragment has this id the result is null, and the callers' method calls would throw.
     */
    public ReportMapFragment getReportMapFragment() {
        return (ReportMapFragment) getFragmentManager().findFragmentById(R.id.report_map);
    }
    
    public ToggleButton getFullScreenButton() {
        return (ToggleButton)findViewById(R.id.full_screen_btn);
    }
    
    public LinearLayout getSlidingPanel(){
        return (LinearLayout)findViewById(R.id.sliding_panel);
    }
    public ScrollView getScrollView(){
        return (ScrollView)findViewById(R.id.scrollview);
    }

    /**
     * Window size from the layout callback. Both stay 0 until that callback has run, so an earlier
     * resize would get zeros.
     */
    private int mWindowWidth;
    private int mWindowHeight;
    
    
    /**
     * Passes the coordinates and the current orientation on to the map fragment for plotting.
     */
    @Override
    public void OnLatLngsFetched(List<LatLng> latLngs) {
        getReportMapFragment().plotLatLngs(latLngs, isPortrait());
    }

    /*
     *  Changes in navigation bar
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is always inflated. The bar title and colors are set only for the five known
        // report types.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        Window window = getWindow();

        switch (this.reportType) {
            case REPORT_TYPE_MILES:
                ViewUtil.buildNavigationBar(this, menu, "Miles - Trip Detail", true, true, R.color.report_theme_orange);
                changeStatusBarColor(ContextCompat.getColor(this, R.color.report_theme_orange));
                break;
            case REPORT_TYPE_SAFETY:
                ViewUtil.buildNavigationBar(this, menu, "Safety - Trip Detail", true, true, R.color.report_theme_green);
                changeStatusBarColor(ContextCompat.getColor(this, R.color.report_theme_green));
                break;
            case REPORT_TYPE_STOPS:
                ViewUtil.buildNavigationBar(this, menu, "Stops - Event Detail", true, true, R.color.report_theme_red);
                changeStatusBarColor(ContextCompat.getColor(this, R.color.report_theme_red));
                break;
            case REPORT_TYPE_IDLING:
                ViewUtil.buildNavigationBar(this, menu, "Idling - Event Detail", true, true, R.color.report_theme_blue);
                changeStatusBarColor(ContextCompat.getColor(this, R.color.report_theme_blue));
                break;
            case REPORT_TYPE_USAGE_HOURS:
                ViewUtil.buildNavigationBar(this, menu, "Usage Hours - Trip Detail", true, true, R.color.report_theme_purple);
                changeStatusBarColor(ContextCompat.getColor(this, R.color.report_theme_purple));
                break;
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Takes a resolved ARGB color, not a resource id. The action bar is always recolored; the
     * status bar only on API 21 (Lollipop) and above, where setStatusBarColor exists.
     */
    public void changeStatusBarColor(int color) {

        // Change action bar and status bar color
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            window.setStatusBarColor(color);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    // GA referencing

    private static final String GA_SCREEN_NAME = "Report Map";

    /**
     * Returns this activity; isPortrait also reads the orientation through it.
     */
    @Override
    public Activity getActivityForGA() {
        return ReportMapActivity.this;
    }

    @Override
    public String makeGAScreenViewName() {
        return GA_SCREEN_NAME;
    }

}
