/*
 * Builds and fills one row of the usage hours report list from a MachineHour record: start and end
 * dates and locations, usage duration and time at location, plus a column of dots between start
 * and end. getView inflates the row once and caches its views in a ViewHolder tag, updateView
 * rewrites every field and the click listener on each bind, and dot drawing is posted to the
 * container because it needs the measured height. Tapping the row opens the report map with the
 * usage hours report type.
 */
package com.jalsania.android.core.views.reports.customviews;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsania.android.core.models.reports.MachineHour;
import com.jalsania.android.core.util.DateUtil;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.view.util.ICustomListItem;
import com.jalsania.android.core.view.util.ViewUtil;
import com.jalsania.android.core.views.reports.ReportMapInfo;
import com.jalsania.android.core.views.reports.activities.ReportMapActivity;
import com.evneza.R;

public class UsageHoursReportListItem implements ICustomListItem, ReportMapInfo {

	/**
	 * The usage segment this row shows; read on every bind and sent to the map screen on tap.
	 */
	private MachineHour mReport;

	public UsageHoursReportListItem(MachineHour report) {
		mReport = report;
	}
	
	@Override
	public View getView(final int pos, int total, View convertView, final Context context) {
		
		ViewHolder holder;
		View rowView = convertView;
		
		if (rowView == null) {
			
			holder = new ViewHolder();
				
			// Inflated with no parent and not attached; the caller adds the returned view to the
			// list.
			rowView = LayoutInflater.from(context).inflate(R.layout.list_item_usage_hours_report, null, false);
	         
			holder.mTripCntTextView = (TextView) rowView.findViewById(R.id.trip_cnt_textview);
			holder.mTripDateTextView = (TextView) rowView.findViewById(R.id.trip_date_textview);
			holder.mTripStartDateTimeTextView = (TextView) rowView.findViewById(R.id.trip_start_date_time_textview);
			holder.mStartLocationTextView = (TextView) rowView.findViewById(R.id.start_location_textview);
			holder.mTripEndDateTimeTextView = (TextView) rowView.findViewById(R.id.trip_end_date_time_textview);
			holder.mStopLocationTextView = (TextView) rowView.findViewById(R.id.stop_location_textview);
			holder.mSummaryUsageHoursTextView = (TextView) rowView.findViewById(R.id.usage_hours_textview);
			holder.mSummaryTimeAtLocationTextView = (TextView) rowView.findViewById(R.id.time_at_location_textview);
			holder.mParentView = rowView;
			holder.mDotsContainer = (LinearLayout) rowView.findViewById(R.id.dots_container);
			
			rowView.setTag(holder);
		}
		else {
			// A recycled view must come from this class, since its tag is cast to this ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}
		
		updateView(holder, pos, total, context);
		
		// The dots need the container's measured height, so plot them after layout
		final ViewHolder finalHolder = holder;
		holder.mDotsContainer.post(new Runnable() {
			@Override
			public void run() {
				// An unmeasured container means no dots for this bind, and any earlier dots and
				// padding stay.
				if (finalHolder.mDotsContainer.getMeasuredHeight() != 0)
					plotStartStopDots(context, finalHolder.mDotsContainer);
			}
		});
		
		return rowView;
	}
	
	private void updateView(ViewHolder holder, final int pos, final int total, final Context context) {
		
		// Position shifts to one-based, so pos 0 of total 4 passes 1 and 4 to the trip count
		// format.
		holder.mTripCntTextView.setText(makeTripCountText(context, pos + 1, total));
		holder.mTripDateTextView.setText(DateUtil.formatDate(mReport.getStartDateTime()));
		holder.mTripStartDateTimeTextView.setText(DateUtil.formatDateTime(mReport.getStartDateTime()));
		// StringUtil.buildLocation combines the address and geofence name, and the result is
		// rendered as HTML.
		holder.mStartLocationTextView.setText(Html.fromHtml(StringUtil.buildLocation(context, mReport.getStartAddress(), mReport.getStartGeofenceName())));
		holder.mTripEndDateTimeTextView.setText(DateUtil.formatDateTime(mReport.getEndDateTime()));
		holder.mStopLocationTextView.setText(Html.fromHtml(StringUtil.buildLocation(context, mReport.getEndAddress(), mReport.getEndGeofenceName())));
		// Both durations are Number values turned into long minutes, so a null duration throws
		// here rather than showing a placeholder.
		holder.mSummaryUsageHoursTextView.setText(DateUtil.formatTimeInHoursAndMinutes(mReport.getDurationMinutes().longValue(), true));
		holder.mSummaryTimeAtLocationTextView.setText(DateUtil.formatTimeInHoursAndMinutes(mReport.getMinutesToNextSegment().longValue(), true));

		// Replaced on every bind so a recycled row opens the segment it now shows.
		holder.mParentView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					
				Intent intent = new Intent(context, ReportMapActivity.class);
				intent.putExtra("com.jalsania.android.core.views.reports.CommonReportInfo.ReportType", REPORT_TYPE_USAGE_HOURS);
				// The MachineHour goes under the same report extra key the trip and stop rows use;
				// the usage hours report type travels with it.
				intent.putExtra("com.jalsania.android.core.views.reports.ReportMapInfo.AvancedTripReport", mReport);
				context.startActivity(intent);
			}
		});
	}
	
	// Fills the container with as many dots as fit and centers them vertically
	private void plotStartStopDots(Context context, LinearLayout container){
		
		// Removes dots from an earlier bind before the container is refilled.
		container.removeAllViews();
		
		int visibleHeight = container.getMeasuredHeight();
		
		int padding = ViewUtil.dpToPixel(context, 5); 
		
		// Slot height is the dot drawable height plus the 5 dp padding above and below each dot.
		int dotHeight = context.getResources().getDrawable(R.drawable.start_stop_dots).getIntrinsicHeight() + padding * 2;
		
		int tmpHeight = 0;
		
		ImageView dot;
		LinearLayout.LayoutParams params;
		
		while (true) {
			
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			
			dot = new ImageView(context);
			dot.setImageResource(R.drawable.start_stop_dots);
			
			dot.setPadding(0, padding, 0, padding);

			tmpHeight += dotHeight;
			
			// The total is tested after adding a slot, so a dot is added only if its whole slot
			// fits: height 65 with slots of 30 fits 2 dots and stops at 90.
			if (tmpHeight > visibleHeight)
				break;

			container.addView(dot, params);
		}
		
		// Centres the dots: for height 65, total 90 and slot 30 the top padding is (65 - 90 + 30)
		// / 2 = 2 in integer division.
		container.setPadding(0, (visibleHeight - tmpHeight + dotHeight) / 2, 0, 0);
	}
	
	private static String makeTripCountText(Context context, int number, int total) {
		return context.getString(R.string.trip_cnt_format, number, total);
	}

	/**
	 * Caches the row's child views so findViewById runs only on first inflation.
	 */
	private static class ViewHolder {
		
		private TextView mTripCntTextView;
		private TextView mTripDateTextView;
		private TextView mTripStartDateTimeTextView;
		private TextView mStartLocationTextView;
		private TextView mTripEndDateTimeTextView;
		private TextView mStopLocationTextView;
		private TextView mSummaryUsageHoursTextView;
		private TextView mSummaryTimeAtLocationTextView;
		private View mParentView;
		private LinearLayout mDotsContainer;
	}
}
