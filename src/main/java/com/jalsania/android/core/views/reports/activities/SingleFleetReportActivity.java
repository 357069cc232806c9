/*
 * Hosts one report fragment built entirely from intent extras: six grouped data arrays, a
 * date-picker index, a fleet id and a report type. For driver users the report type is always the
 * safety report. For other users it comes from the intent and also sets the title and theme
 * colors. When the activity finishes, the fragment's result intent is returned to the caller with
 * RESULT_OK.
 */
package com.jalsania.android.core.views.reports.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Window;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.jalsania.android.core.models.reports.SerializableSparseArray;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.views.SingleFragmentHomeActivity;
import com.jalsania.android.core.views.reports.FleetReportInfo;
import com.jalsania.android.core.views.reports.fragments.AbstractSingleFleetReportFragment;
import com.evneza.R;

public class SingleFleetReportActivity extends SingleFragmentHomeActivity implements FleetReportInfo {

    @Override
    protected Fragment createFragment() {
        // Extras are looked up by fixed key strings under the FleetReportInfo namespace, so
        // whoever starts this activity must use exactly the same keys.
        SerializableSparseArray dailyByGroup = (SerializableSparseArray) getSerializableExtraFromIntent("com.jalsania.android.core.views.reports.FleetReportInfo.DailyByGroup");
        SerializableSparseArray totalsByGroup = (SerializableSparseArray) getSerializableExtraFromIntent("com.jalsania.android.core.views.reports.FleetReportInfo.TotalsByGroup");
        SerializableSparseArray driverTotalsByGroup = (SerializableSparseArray) getSerializableExtraFromIntent("com.jalsania.android.core.views.reports.FleetReportInfo.DriverTotalsByGroup");
        SerializableSparseArray assetTrackerTotalByGroup = (SerializableSparseArray) getSerializableExtraFromIntent("com.jalsania.android.core.views.reports.FleetReportInfo.AssetTrackerTotalByGroup");
        SerializableSparseArray assetTrackerDriverTotalByGroup = (SerializableSparseArray) getSerializableExtraFromIntent("com.jalsania.android.core.views.reports.FleetReportInfo.AssetTrackerDriverTotalByGroup");
        SerializableSparseArray totalByAppDriver = (SerializableSparseArray) getSerializableExtraFromIntent("com.jalsania.android.core.views.reports.FleetReportInfo.TotalByAppDriver");
        // A missing date index falls back to 0, and a missing fleet id falls back to 0L.
        int idxDatePickerVal = getIntent().getIntExtra("com.jalsania.android.core.views.reports.fragments.IdxDatePicker", 0);
        long fleetId = getIntent().getLongExtra("com.jalsania.android.core.views.reports.fragments.fleet.Id", 0L);
        int reportType;
        // Drivers get the safety report whatever the intent says, and this branch skips
        // setNavigationBarTitle, so no report-specific title or colors are applied for them.
        if (Registry.getUserService().getUser().isDriver())
            reportType = REPORT_TYPE_SAFETY;
        else {
            // For non-drivers an absent report type falls back to the miles report.
            reportType = getIntent().getIntExtra("com.jalsania.android.core.views.reports.CommonReportInfo.ReportType", REPORT_TYPE_MILES);
            setNavigationBarTitle(reportType);
        }
        return AbstractSingleFleetReportFragment.newInstance(
                dailyByGroup,
                totalsByGroup,
                driverTotalsByGroup,
                assetTrackerTotalByGroup,
                assetTrackerDriverTotalByGroup,
                totalByAppDriver,
                idxDatePickerVal,
                fleetId,
                reportType);
    }

    // Sets the title and theme colors for the given report type
    private void setNavigationBarTitle(int reportType) {
        // Each known type sets a title, a background from a color resource id and a status bar
        // color resolved from the same resource. An unknown type only gets the generic title and
        // keeps the current colors.
        switch (reportType) {
            case REPORT_TYPE_MILES:
                setNavigationBarTitle("Miles Report");
                changeBackgroundColor(R.color.report_theme_orange);
                changeStatusBarColor(getResources().getColor(R.color.report_theme_orange));
                break;
            case REPORT_TYPE_SAFETY:
                setNavigationBarTitle("Safety Report");
                changeBackgroundColor(R.color.report_theme_green);
                changeStatusBarColor(getResources().getColor(R.color.report_theme_green));
                break;
            case REPORT_TYPE_STOPS:
                setNavigationBarTitle("Stops Report");
                changeBackgroundColor(R.color.report_theme_red);
                changeStatusBarColor(getResources().getColor(R.color.report_theme_red));
                break;
            case REPORT_TYPE_IDLING:
                setNavigationBarTitle("Idling Report");
                changeBackgroundColor(R.color.report_theme_blue);
                changeStatusBarColor(getResources().getColor(R.color.report_theme_blue));
                break;
            case REPORT_TYPE_USAGE_HOURS:
                setNavigationBarTitle("Usage Hours Report");
                changeBackgroundColor(R.color.report_theme_purple);
                changeStatusBarColor(getResources().getColor(R.color.report_theme_purple));
                break;
            default:
                setNavigationBarTitle("Single Fleet Report");
                break;
        }
    }

    /**
     * This expects an already resolved ARGB color, not a resource id.
     * It needs a support action bar to be present.
     */
    public void changeStatusBarColor(int color) {
        // The action bar and the status bar receive the same color, so the header shows as one
        // band.
        ActionBar actionBar = getSupportActionBar();
        ColorDrawable drawable = new ColorDrawable(color);
        actionBar.setBackgroundDrawable(drawable);
        Window window = getWindow();
        // Window.setStatusBarColor exists only from API 21, so on older devices only the action
        // bar is recolored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(color);
        }
    }

    @Override
    public void finish() {
        // The result must be set before super.finish() to reach the caller. If there is no
        // fragment, no result is set. The cast relies on createFragment having produced an
        // AbstractSingleFleetReportFragment.
        Fragment frag = getSingleFragment();
        if (frag != null) {
            setResult(RESULT_OK, ((AbstractSingleFleetReportFragment) frag).makeResultIntent());
        }
        super.finish();
    }

}
