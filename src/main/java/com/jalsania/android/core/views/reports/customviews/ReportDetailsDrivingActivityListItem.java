/*
 * Fills the lower data section of a report-details row with four preformatted text values: driving
 * time, total miles, authorized miles and unauthorized miles. The constructor hands the shared row
 * settings to AbstractReportDetailsListItem and keeps its own copy of lowerLayout. The setters
 * only store strings. inflateDataView builds the embedded layout inside the given parent, and
 * setupData copies the stored strings into it, so values set after setupData has run do not reach
 * the screen until it runs again.
 */
package com.jalsania.android.core.views.reports.customviews;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evneza.R;

public class ReportDetailsDrivingActivityListItem extends AbstractReportDetailsListItem {

	private String mDriveTimeStr;
	private String mMilesDrivenStr;
	private String mAuthMilesStr;
	private String mUnauthMilesStr;
	/**
	 * Drawable resource id that setupData uses as the background of layout_parent; a value of 0
	 * leaves it with no background.
	 */
	private int mLowerLayout;

	
	public ReportDetailsDrivingActivityListItem(int rank,
			int themeColor, int secondaryColor, int upperLayout,
			int lowerLayout, Long driverOrVehicleId,
			boolean driverFirst, String vehicleName,
			String driverName, boolean showVehicleOnly,
			int size) {
		
		super(rank, themeColor, secondaryColor,
				upperLayout, lowerLayout, driverOrVehicleId,
				driverFirst, vehicleName, driverName,
				showVehicleOnly, size);
		
		mLowerLayout = lowerLayout;
		
	}

	@Override
	protected View inflateDataView(LayoutInflater inflater, ViewGroup parent) {
		// Inflating against parent with attachToRoot false gives the layout the parent's layout
		// params; the explicit addView then attaches it, and that same view is returned.
		LinearLayout dataLayout = (LinearLayout)inflater.inflate(R.layout.embed_report_details_miles, parent, false);
		parent.addView(dataLayout);
		return dataLayout;
	}

	@Override
	protected void setupData(View dataView) {
		TextView driveTimeLabel = (TextView)dataView.findViewById(R.id.details_driving_activity_drive_time_textview);
		driveTimeLabel.setText(mDriveTimeStr);
		
		TextView milesDrivenLabel = (TextView)dataView.findViewById(R.id.details_driving_activity_total_miles_textview);
		milesDrivenLabel.setText(mMilesDrivenStr);
		
		TextView authMilesLabel = (TextView)dataView.findViewById(R.id.details_driving_activity_auth_miles_textview);
		authMilesLabel.setText(mAuthMilesStr);
		
		TextView unauthMilesLabel = (TextView)dataView.findViewById(R.id.details_driving_activity_unauth_miles_textview);
		unauthMilesLabel.setText(mUnauthMilesStr);
		
		LinearLayout parentLayout = (LinearLayout)dataView.findViewById(R.id.layout_parent);
		parentLayout.setBackgroundResource(mLowerLayout);
	}

	public String getDriveTimeStr() {
		return mDriveTimeStr;
	}

	public void setDriveTimeStr(String driveTimeStr) {
		this.mDriveTimeStr = driveTimeStr;
	}

	public String getMilesDrivenStr() {
		return mMilesDrivenStr;
	}

	public void setMilesDrivenStr(String milesDrivenStr) {
		this.mMilesDrivenStr = milesDrivenStr;
	}

	public String getAuthMilesStr() {
		return mAuthMilesStr;
	}

	public void setAuthMilesStr(String authMilesStr) {
		this.mAuthMilesStr = authMilesStr;
	}

	public String getUnauthMilesStr() {
		return mUnauthMilesStr;
	}

	public void setUnauthMilesStr(String unauthMilesStr) {
		this.mUnauthMilesStr = unauthMilesStr;
	}
	
}
