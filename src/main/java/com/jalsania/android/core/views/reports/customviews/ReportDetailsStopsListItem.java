/*
 * Shows the stops data of a report-details row: a stop count, a total and an average duration,
 * each supplied as a preformatted string through its setter. inflateDataView places the stops
 * layout in the given parent and returns it. setupData copies the three strings into that layout
 * and applies lowerLayout as its background; the class does no formatting or checking of its own.
 */
package com.jalsania.android.core.views.reports.customviews;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evneza.R;

public class ReportDetailsStopsListItem extends AbstractReportDetailsListItem {

	private String mStopsStr;
	private String mTotalStr;
	private String mAvgDurationStr;
	/**
	 * Duplicate of the lowerLayout argument also given to the superclass, read only by setupData.
	 */
	private int mLowerLayout;
	
	public ReportDetailsStopsListItem(int rank, int themeColor, int secondaryColor,
			int upperLayout,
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
		LinearLayout dataLayout = (LinearLayout)inflater.inflate(R.layout.embed_report_details_stops, parent, false);
		parent.addView(dataLayout);
		return dataLayout;
	}

	@Override
	protected void setupData(View dataView) {
		// Labels are looked up inside dataView, so dataView must be the layout produced by
		// inflateDataView or another that contains the same ids.
		TextView stopsLabel = (TextView)dataView.findViewById(R.id.details_stops_stops_textview);
		stopsLabel.setText(mStopsStr);
		
		TextView totalStopsLabel = (TextView)dataView.findViewById(R.id.details_stops_total_textview);
		totalStopsLabel.setText(mTotalStr);
		
		TextView avgDurationsLabel = (TextView)dataView.findViewById(R.id.details_stops_avg_duration_textview);
		avgDurationsLabel.setText(mAvgDurationStr);
		
		LinearLayout parentLayout = (LinearLayout)dataView.findViewById(R.id.layout_parent);
		parentLayout.setBackgroundResource(mLowerLayout);
	}

	public String getStopsStr() {
		return mStopsStr;
	}

	public void setStopsStr(String stopsStr) {
		this.mStopsStr = stopsStr;
	}

	public String getTotalStr() {
		return mTotalStr;
	}

	public void setTotalStr(String totalStr) {
		this.mTotalStr = totalStr;
	}

	public String getAvgDurationStr() {
		return mAvgDurationStr;
	}

	public void setAvgDurationStr(String avgDurationStr) {
		this.mAvgDurationStr = avgDurationStr;
	}

}
