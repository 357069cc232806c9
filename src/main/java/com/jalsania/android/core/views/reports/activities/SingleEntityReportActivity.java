/*
 * Opens a report about one vehicle or driver. createFragment reads from the launching intent the
 * report type, the vehicle-or-driver selector, the driver and vehicle names, the entity id, a
 * score-and-grade string and a date-spinner position. It themes the bar for the report type and
 * builds the report fragment from those values. On finish it sends back the fragment's current
 * date-spinner position with RESULT_OK.
 */
package com.jalsania.android.core.views.reports.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.jalsania.android.core.views.SingleFragmentHomeActivity;
import com.jalsania.android.core.views.reports.EntityReportInfo;
import com.jalsania.android.core.views.reports.fragments.AbstractSingleEntityReportFragment;
import com.evneza.R;

public class SingleEntityReportActivity extends SingleFragmentHomeActivity implements EntityReportInfo {
    
    /**
     * Defaults used when the intent has no entity id or date-spinner position.
     */
    private static final long DEFAULT_ENTITY_ID = 0;
    private static final int DEFAULT_DATE_SPINNER_IDX = 0;
    
    @Override
    protected Fragment createFragment() {
        int reportType =  getIntent().getIntExtra(EXTRA_REPORT_TYPE, REPORT_TYPE_MILES);
        int reportFor =  getIntent().getIntExtra(EXTRA_TRIPS_REPORT_FOR, ENTITY_REPORT_FOR_VEHICLE);
        String driverName = getIntent().getStringExtra(EXTRA_TRIPS_REPORT_DRVIER_NAME);
        String vehicleName = getIntent().getStringExtra(EXTRA_TRIPS_REPORT_VEHICLE_NAME);
        long vehicleOrDriverId = getIntent().getLongExtra(EXTRA_VEHICLE_OR_DRIVER_ID, DEFAULT_ENTITY_ID);
        // These two extras use literal names, and getStringExtra gives null when a string is
        // absent. The date-spinner name is written again in finish, so the two literals must stay
        // identical.
        String  scoreAndGrade = getIntent().getStringExtra("ScoreAndGrade");
        int dateSpinnerSelectedItemPosition = getIntent().getIntExtra("com.jalsania.android.core.views.reports.fragments.IdxDatePicker", DEFAULT_DATE_SPINNER_IDX);
        
        // Passing an int selects the private overload below, which sets the title and the colors
        // together.
        setNavigationBarTitle(reportType);
        
        return AbstractSingleEntityReportFragment.newInstance(reportType, reportFor, driverName, vehicleName, vehicleOrDriverId, dateSpinnerSelectedItemPosition, scoreAndGrade);
    }
    
    // Changes in navigation bar
    
    private void setNavigationBarTitle(int reportType) {
        // The background takes a color resource id, while changeStatusBarColor takes the resolved
        // color. An unknown type gets only the default title and no color changes.
        switch(reportType) {
        case REPORT_TYPE_MILES:
            setNavigationBarTitle(getString(R.string.trips_report_nav_title));
            changeBackgroundColor(R.color.report_theme_orange);
            changeStatusBarColor(getResources().getColor(R.color.report_theme_orange));
            break;
        case REPORT_TYPE_SAFETY:
            setNavigationBarTitle(getString(R.string.safety_report_nav_title));
            changeBackgroundColor(R.color.report_theme_green);
            changeStatusBarColor(getResources().getColor(R.color.report_theme_green));
            break;
        case REPORT_TYPE_STOPS:
            setNavigationBarTitle(getString(R.string.stops_report_nav_title));
            changeBackgroundColor(R.color.report_theme_red);
            changeStatusBarColor(getResources().getColor(R.color.report_theme_red));
            break;
        case REPORT_TYPE_IDLING:
            setNavigationBarTitle(getString(R.string.idling_report_nav_title));
            changeBackgroundColor(R.color.report_theme_blue);
            changeStatusBarColor(getResources().getColor(R.color.report_theme_blue));
            break;
        case REPORT_TYPE_USAGE_HOURS:
            setNavigationBarTitle(getString(R.string.usage_hours_report_nav_title));
            changeBackgroundColor(R.color.report_theme_purple);
            changeStatusBarColor(getResources().getColor(R.color.report_theme_purple));
            break;
        default:
            setNavigationBarTitle(getString(R.string.entity_report_nav_title_default));
            break;
        }
    }

	/**
	 * The action bar is always recolored; the status bar only from API 21, where setStatusBarColor
	 * exists.
	 */
	public void changeStatusBarColor(int color) {
		// Change action bar and status bar color
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
		
		Window window = getWindow();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.setStatusBarColor(color);
        }
	}
	
	@Override
    public void finish() {
        // With no fragment yet, no result is set and the caller receives the platform default. The
        // cast relies on createFragment having returned an AbstractSingleEntityReportFragment.
        Fragment singleFragment = getSingleFragment();
        if (singleFragment != null) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("com.jalsania.android.core.views.reports.fragments.IdxDatePicker", ((AbstractSingleEntityReportFragment)singleFragment).getDateSpinnerSelectedItemPosition());
                setResult(RESULT_OK, returnIntent);
        }
       
        super.finish();
    }
   
}
