/*
 * Renders the safety-grade part of a report-details row: acceleration, braking and speed alert
 * counts plus a score grade, all held as ready-made strings. The constructor forwards every row
 * argument to AbstractReportDetailsListItem and keeps lowerLayout for its own use. inflateDataView
 * attaches the safety-grades layout to the parent it is given. setupData then fills that layout's
 * four labels from the fields and sets its background, so the labels show whatever the setters
 * stored last at that moment.
 */
package com.jalsania.android.core.views.reports.customviews;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evneza.R;

public class ReportDetailsSafetyGradesListItem extends
		AbstractReportDetailsListItem {

	private String mAccelAlertsStr;
	private String mBrakeAlertsStr;
	private String mSpeedAlertsStr;
	private String mScoreGradeStr;
	private int mLowerLayout;

	
	public ReportDetailsSafetyGradesListItem(int rank,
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
		// attachToRoot is false so the inflater returns the inflated LinearLayout itself rather
		// than the parent, which the cast needs; addView then attaches it.
		LinearLayout dataLayout = (LinearLayout)inflater.inflate(R.layout.embed_report_details_safety_grades, parent, false);
		parent.addView(dataLayout);
		return dataLayout;
	}

	@Override
	protected void setupData(View dataView) {
		TextView accelAlertsLabel = (TextView)dataView.findViewById(R.id.details_accel_alerts_textview);
		accelAlertsLabel.setText(mAccelAlertsStr);
		
		TextView brakeAlertsLabel = (TextView)dataView.findViewById(R.id.details_brake_alerts_textview);
		brakeAlertsLabel.setText(mBrakeAlertsStr);
		
		TextView speedAlertsLabel = (TextView)dataView.findViewById(R.id.details_speed_alerts_textview);
		speedAlertsLabel.setText(mSpeedAlertsStr);
		
		TextView gradeScoreLabel = (TextView)dataView.findViewById(R.id.details_score_grade_textview);
		gradeScoreLabel.setText(mScoreGradeStr);
		
		// The cast requires layout_parent to be a LinearLayout in that layout file;
		// setBackgroundResource with lowerLayout replaces any background the XML gave it.
		LinearLayout parentLayout = (LinearLayout)dataView.findViewById(R.id.layout_parent);
		parentLayout.setBackgroundResource(mLowerLayout);
	}

	public String getAccelAlertsStr() {
		return mAccelAlertsStr;
	}

	public void setAccelAlertsStr(String accelAlertsStr) {
		this.mAccelAlertsStr = accelAlertsStr;
	}

	public String getBrakeAlertsStr() {
		return mBrakeAlertsStr;
	}

	public void setBrakeAlertsStr(String brakeAlertsStr) {
		this.mBrakeAlertsStr = brakeAlertsStr;
	}

	public String getSpeedAlertsStr() {
		return mSpeedAlertsStr;
	}

	public void setSpeedAlertsStr(String speedAlertsStr) {
		this.mSpeedAlertsStr = speedAlertsStr;
	}

	public String getScoreGradeStr() {
		return mScoreGradeStr;
	}

	public void setScoreGradeStr(String scoreGradeStr) {
		this.mScoreGradeStr = scoreGradeStr;
	}

}
