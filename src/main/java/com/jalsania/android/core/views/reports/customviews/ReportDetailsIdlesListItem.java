/*
 * Builds the data section of a report-details row that shows three preformatted idling values:
 * total idle time, average idle duration and idle alert count. Strings arrive through the setters,
 * and inflateDataView adds the idles layout to the parent. setupData then writes the strings into
 * its labels and applies lowerLayout as the background, so the setters must be called before
 * setupData for the values to appear.
 */
package com.jalsania.android.core.views.reports.customviews;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evneza.R;

public class ReportDetailsIdlesListItem extends AbstractReportDetailsListItem {
	
	private String mTotalIdleTimeStr;
	private String mIdleAlertsStr;
	private String mAvgIdleDurationStr;
	/**
	 * Kept alongside the copy passed to the superclass because setupData needs it as a background
	 * resource id.
	 */
	private int mLowerLayout;

	public ReportDetailsIdlesListItem(int rank, int themeColor, int secondaryColor,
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
		LinearLayout dataLayout = (LinearLayout)inflater.inflate(R.layout.embed_report_details_idles, parent, false);
		parent.addView(dataLayout);
		return dataLayout;
	}

	@Override
	protected void setupData(View dataView) {
		// Each lookup assumes the id exists in embed_report_details_idles; a missing id makes
		// findViewById return null and setText throw. A null string field shows as empty text.
		TextView totalIdleTimeLabel = (TextView)dataView.findViewById(R.id.details_idle_total_idle_time_textview);
		totalIdleTimeLabel.setText(mTotalIdleTimeStr);
		
		
		TextView avgDurationlabel = (TextView)dataView.findViewById(R.id.details_idle_avg_idle_duration_textview);
		avgDurationlabel.setText(mAvgIdleDurationStr);
		
		
		TextView idleAlertsLabel = (TextView)dataView.findViewById(R.id.details_idle_idle_alerts_textview);
		idleAlertsLabel.setText(mIdleAlertsStr);
		
		LinearLayout parentLayout = (LinearLayout)dataView.findViewById(R.id.layout_parent);
		parentLayout.setBackgroundResource(mLowerLayout);
	}

	
	public String getTotalIdleTimeStr() {
		return mTotalIdleTimeStr;
	}

	public void setTotalIdleTimeStr(String totalIdleTimeStr) {
		this.mTotalIdleTimeStr = totalIdleTimeStr;
	}

	public String getIdleAlertsStr() {
		return mIdleAlertsStr;
	}

	public void setIdleAlertsStr(String idleAlertsStr) {
		this.mIdleAlertsStr = idleAlertsStr;
	}

	public String getAvgIdleDurationStr() {
		return mAvgIdleDurationStr;
	}

	public void setAvgIdleDurationStr(String avgIdleDurationStr) {
		this.mAvgIdleDurationStr = avgIdleDurationStr;
	}

}
