/*
 * Activity that shows a Google Street View panorama at a latitude and longitude from its intent,
 * styled for the report type that opened it. onCreate reads the lat, lng and reportType extras,
 * stores the position, and requests the panorama from the layout's
 * SupportStreetViewPanoramaFragment. The panorama arrives later in onStreetViewPanoramaReady,
 * which moves it to the stored position. The report type also chooses the analytics screen name
 * and the action bar title and color.
 */
package com.jalsania.android.core.views.reports.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.jalsania.android.core.util.GATrackable;
import com.jalsania.android.core.view.util.ViewUtil;
import com.jalsania.android.core.views.reports.CommonReportInfo;
import com.evneza.R;
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.model.LatLng;

public class StreeViewFragment extends AppCompatActivity implements OnStreetViewPanoramaReadyCallback, GATrackable {

    /**
     * Set in onCreate before the panorama is requested, so it is ready when the asynchronous
     * callback reads it.
     */
    LatLng             position;
    View               v;
    int                mReportType;
    Context            mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_streetview);

        // Missing extras default to 0, which gives a position of 0,0 and the miles report type.
        Double lat              = getIntent().getDoubleExtra("lat", 0);
        Double lng              = getIntent().getDoubleExtra("lng", 0);
        mReportType             = getIntent().getIntExtra("reportType", 0);
        position                = new LatLng(lat, lng);
        ((com.google.android.gms.maps.SupportStreetViewPanoramaFragment) getSupportFragmentManager()
                .findFragmentById(R.id.streetviewpanorama)).getStreetViewPanoramaAsync(this);
    }

    /**
     * The panorama only arrives after the async request made in onCreate. Only its position is set
     * here.
     */
    @Override
    public void onStreetViewPanoramaReady(StreetViewPanorama streetViewPanorama) {
        streetViewPanorama.setPosition(position);
    }

    @Override
    public String makeGAScreenViewName() {

        // report types: 0 miles, 1 safety, 2 stops, 3 idling, 4 usage hours
        switch (mReportType) {

        case CommonReportInfo.REPORT_TYPE_MILES:
            return "Miles StreetView";
        case CommonReportInfo.REPORT_TYPE_SAFETY:
            return "Safety StreetView";
        case CommonReportInfo.REPORT_TYPE_STOPS:
            return "Stops StreetView";
        case CommonReportInfo.REPORT_TYPE_IDLING:
            return "Idling StreetView";
        case CommonReportInfo.REPORT_TYPE_USAGE_HOURS:
            return "Usage Hours StreetView";
        }

        // Any other report type gives an empty screen name.
        return "";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);

        Window window = this.getWindow();

        // Each known report type gets its own title and color. An unknown type still inflates the
        // menu but leaves the bar's title and color unchanged.
        switch (mReportType) {

        case CommonReportInfo.REPORT_TYPE_MILES:

            ViewUtil.buildNavigationBar(this, menu, "Miles - Trip Detail", true, true);
            changeStatusBarColor(ContextCompat.getColor(this, R.color.report_theme_orange));
            break;
        case CommonReportInfo.REPORT_TYPE_SAFETY:

            ViewUtil.buildNavigationBar(this, menu, "Safety - Trip Detail", true, true);
            changeStatusBarColor(ContextCompat.getColor(this, R.color.report_theme_green));
            break;
        case CommonReportInfo.REPORT_TYPE_STOPS:

            ViewUtil.buildNavigationBar(this, menu, "Stops - Event Detail", true, true);
            changeStatusBarColor(ContextCompat.getColor(this, R.color.report_theme_red));
            break;
        case CommonReportInfo.REPORT_TYPE_IDLING:

            ViewUtil.buildNavigationBar(this, menu, "Idling - Event Detail", true, true);
            changeStatusBarColor(ContextCompat.getColor(this, R.color.report_theme_blue));
            break;
        case CommonReportInfo.REPORT_TYPE_USAGE_HOURS:

            ViewUtil.buildNavigationBar(this, menu, "Usage Hours - Trip Detail", true, true);
            changeStatusBarColor(ContextCompat.getColor(this, R.color.report_theme_purple));
            break;
        }

        return super.onCreateOptionsMenu(menu);
    }



    /**
     * Paints the action bar with the color. From Lollipop on, where Window.setStatusBarColor
     * exists, it paints the status bar too; earlier versions change only the action bar.
     */
    public void changeStatusBarColor(int color) {
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));

        Window window = this.getWindow();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(color);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public Activity getActivityForGA() {
        return this;
    }
}
