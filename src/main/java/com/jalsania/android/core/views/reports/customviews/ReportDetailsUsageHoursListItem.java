/*
 * Provides the data section of a report-details row that shows usage hours and time at a location
 * for a vehicle. Unlike the other row types, its constructor takes no driver arguments and passes
 * fixed constants in their place. The two strings come in through setters. inflateDataView adds
 * the usage-hours layout to the parent, and setupData writes the strings into it and sets
 * lowerLayout as the background.
 */
package com.jalsania.android.core.views.reports.customviews;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evneza.R;

public class ReportDetailsUsageHoursListItem extends AbstractReportDetailsListItem {

	private static final boolean DRVIER_FIRST = false;
	private static final boolean SHOW_VEHICLE_ONLY = true;
	private static final String EMPTY_STRING = "";
	private String mUsageHoursStr;
	private String mTimeAtLocationStr;
	/**
	 * Resource id reused by setupData as the background of layout_parent; 0 would leave it with no
	 * background.
	 */
	private int mLowerLayout;

	public ReportDetailsUsageHoursListItem(int rank, int themeColor, int secondaryColor,
			int upperLayout,
			int lowerLayout, Long driverOrVehicleId,
			String vehicleName,
			int size) {
		
		// The fixed values are: false for driverFirst, an empty driver name, and true
		// for showVehicleOnly. No instance of this row can change them.
		super(rank, themeColor, secondaryColor,
				upperLayout, lowerLayout, driverOrVehicleId,
				DRVIER_FIRST, vehicleName, EMPTY_STRING,
				SHOW_VEHICLE_ONLY, size);
		
		mLowerLayout = lowerLayout;
	}

	@Override
	protected View inflateDataView(LayoutInflater inflater, ViewGroup parent) {
		LinearLayout dataLayout = (LinearLayout)inflater.inflate(R.layout.embed_report_details_usage_hours, parent, false);
		parent.addView(dataLayout);
		return dataLayout;
	}

	@Override
	protected void setupData(View dataView) {
		// Both labels must exist in embed_report_details_usage_hours, or findViewById returns null
		// and setText throws; a null string shows as an empty label.
		TextView usageHoursLabel = (TextView)dataView.findViewById(R.id.usage_hours_textview);
		usageHoursLabel.setText(mUsageHoursStr);
		
		TextView time_at_locationLabel = (TextView)dataView.findViewById(R.id.time_at_location_textview);
		time_at_locationLabel.setText(mTimeAtLocationStr);
		
		LinearLayout parentLayout = (LinearLayout)dataView.findViewById(R.id.layout_parent);
		parentLayout.setBackgroundResource(mLowerLayout);
	}

	public String getUsageHoursStr() {
		return mUsageHoursStr;
	}

	public void setUsageHoursStr(String usageHoursStr) {
		this.mUsageHoursStr = usageHoursStr;
	}

	public String getTimeAtLocationStr() {
		return mTimeAtLocationStr;
	}

	public void setTimeAtLocationStr(String timeAtLocationStr) {
		this.mTimeAtLocationStr = timeAtLocationStr;
	}

}
