/*
 * Builds and fills one row of the trips report list from an AdvancedTripReport: dates, start and
 * end locations, distance and time summaries, an authorized or unauthorized badge, and a column of
 * dots between the start and end. getView inflates the row once and caches its views in a
 * ViewHolder tag; updateView rewrites every field and the click listener on each bind. Drawing the
 * dots is posted to the container, because plotStartStopDots sizes them from its measured height.
 * Tapping the row opens the report map with the miles report type.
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

import com.jalsania.android.core.models.reports.AdvancedTripReport;
import com.jalsania.android.core.util.DateUtil;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.view.util.ICustomListItem;
import com.jalsania.android.core.view.util.ViewUtil;
import com.jalsania.android.core.views.reports.ReportMapInfo;
import com.jalsania.android.core.views.reports.activities.ReportMapActivity;
import com.evneza.R;

public class TripsReportListItem implements ICustomListItem, ReportMapInfo {

	/**
	 * The only value of getAuthorized that gives the Authorized badge; the comparison is exact and
	 * case-sensitive.
	 */
	private static final String AUTHORIZED_TRUE_STR = "true";
	
	/**
	 * The trip this row shows; read on every bind and sent to the map screen on tap.
	 */
	private AdvancedTripReport 		mReport;

	public TripsReportListItem(AdvancedTripReport report) {
		mReport = report;
	}
	
	@Override
	public View getView(final int pos, int total, View convertView, final Context context) {
		
		ViewHolder holder;
		View rowView = convertView;
		
		if (rowView == null) {
			
			holder = new ViewHolder();
				
			// Inflated with no parent and not attached; the caller places the returned view in the
			// list.
			rowView = LayoutInflater.from(context).inflate(R.layout.list_item_trips_report, null, false);
	         
			holder.mTripCntTextView = (TextView) rowView.findViewById(R.id.trip_cnt_textview);
			holder.mTripDateTextView = (TextView) rowView.findViewById(R.id.trip_date_textview);
			holder.mTripStartDateTimeTextView = (TextView) rowView.findViewById(R.id.trip_start_date_time_textview);
			holder.mStartLocationTextView = (TextView) rowView.findViewById(R.id.start_location_textview);
			holder.mTripEndDateTimeTextView = (TextView) rowView.findViewById(R.id.trip_end_date_time_textview);
			holder.mStopLocationTextView = (TextView) rowView.findViewById(R.id.stop_location_textview);
			holder.mSummaryDistanceTextView = (TextView) rowView.findViewById(R.id.distance_textview);
			holder.mSummaryTravelTimeTextView = (TextView) rowView.findViewById(R.id.travel_time_textview);
			holder.mSummaryIdleTimeTextView = (TextView) rowView.findViewById(R.id.idle_time_textview);
			holder.mSummaryStopTimeTextView	= (TextView) rowView.findViewById(R.id.stop_time_textview);
			holder.mSummaryAuthorizedImageView = (ImageView) rowView.findViewById(R.id.authorized_imageview);
			holder.mSummaryAuthorizedTextView = (TextView) rowView.findViewById(R.id.authorized_textview);
			holder.mParentView = rowView;
			holder.mDotsContainer = (LinearLayout) rowView.findViewById(R.id.dots_container);
			
			rowView.setTag(holder);
		}
		else {
			// A recycled view must have been built by this class, as its tag is cast straight to
			// this ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}
		
		updateView(holder, pos, total, context);
		
		// The dots need the container's measured height, so plot them after layout
		final ViewHolder finalHolder = holder;
		holder.mDotsContainer.post(new Runnable() {
			@Override
			public void run() {
				// If the container has not been measured yet when the post runs, this bind draws
				// no dots and any dots and padding left from a previous bind stay as they were.
				if (finalHolder.mDotsContainer.getMeasuredHeight() != 0)
					plotStartStopDots(context, finalHolder.mDotsContainer);
			}
		});
		
		return rowView;
	}
	
	private void updateView(ViewHolder holder, final int pos, final int total, final Context context) {
		
		// Position is one-based for display: pos 2 with total 7 gives the format arguments 3 and
		// 7.
		holder.mTripCntTextView.setText(makeTripCountText(context, pos + 1, total));
		holder.mTripDateTextView.setText(DateUtil.formatDate(mReport.getStartDateTime()));
		holder.mTripStartDateTimeTextView.setText(DateUtil.formatDateTime(mReport.getStartDateTime()));
		// Both location strings are parsed as HTML, so markup in them is rendered as styled text.
		holder.mStartLocationTextView.setText(Html.fromHtml(mReport.getStartLocation()));
		holder.mTripEndDateTimeTextView.setText(DateUtil.formatDateTime(mReport.getEndDateTime()));
		holder.mStopLocationTextView.setText(Html.fromHtml(mReport.getEndLocation()));
		// Each summary falls back to its placeholder resource, miles for distance and time for the
		// three durations.
		holder.mSummaryDistanceTextView.setText(StringUtil.trimToDefaultIfNullOrEmpty(mReport.getDistance(), context.getString(R.string.miles_placeholder)));
		holder.mSummaryTravelTimeTextView.setText(StringUtil.trimToDefaultIfNullOrEmpty(mReport.getTravelTime(), context.getString(R.string.time_placeholder)));
		holder.mSummaryIdleTimeTextView.setText(StringUtil.trimToDefaultIfNullOrEmpty(mReport.getIdleTime(), context.getString(R.string.time_placeholder)));
		holder.mSummaryStopTimeTextView.setText(StringUtil.trimToDefaultIfNullOrEmpty(mReport.getStopTime(), context.getString(R.string.time_placeholder)));
		
		// The value is trimmed, then compared exactly with "true"; "TRUE" or any other text falls
		// through to Unauthorized.
		if(StringUtil.trimToEmpty(mReport.getAuthorized()).equals(AUTHORIZED_TRUE_STR)) {
			holder.mSummaryAuthorizedTextView.setText("Authorized");
			holder.mSummaryAuthorizedImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ok));
		}
		else {
			holder.mSummaryAuthorizedTextView.setText("Unauthorized");
			holder.mSummaryAuthorizedImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.alert));
		}
		
		// Replaced on every bind so a recycled row opens the trip it now shows.
		holder.mParentView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					
				Intent intent = new Intent(context, ReportMapActivity.class);
				// The miles report type tells the map screen this is a trip; the report itself
				// goes under the shared report extra key.
				intent.putExtra("com.jalsania.android.core.views.reports.CommonReportInfo.ReportType", REPORT_TYPE_MILES);
				intent.putExtra("com.jalsania.android.core.views.reports.ReportMapInfo.AvancedTripReport", mReport);
				context.startActivity(intent);
			}
		});
	}
	
	// Fills the container with as many dots as fit and centers them vertically
	private void plotStartStopDots(Context context, LinearLayout container){
		
		// Clears dots left from an earlier bind of this recycled row before counting again.
		container.removeAllViews();
		
		int visibleHeight = container.getMeasuredHeight();
		
		int padding = ViewUtil.dpToPixel(context, 5); 
		
		// Each dot's slot is its drawable height plus the 5 dp top and bottom padding that the dot
		// ImageViews are given.
		int dotHeight = context.getResources().getDrawable(R.drawable.start_stop_dots).getIntrinsicHeight() + padding * 2;
		
		int tmpHeight = 0;
		
		ImageView dot;
		LinearLayout.LayoutParams params;
		
		// Each pass adds one slot height and stops when the running total exceeds the container.
		// The dot built on that final pass is never added.
		while (true) {
			
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			
			dot = new ImageView(context);
			dot.setImageResource(R.drawable.start_stop_dots);
			
			dot.setPadding(0, padding, 0, padding);

			tmpHeight += dotHeight;
			
			if (tmpHeight > visibleHeight)
				break;

			container.addView(dot, params);
		}
		
		// Top padding centres the dots: with height 100 and slots of 30, the loop adds 3 dots and
		// stops at 120, so padding is (100 - 120 + 30) / 2 = 5. If even one slot does not fit, no
		// dot is added and the padding is half the height.
		container.setPadding(0, (visibleHeight - tmpHeight + dotHeight) / 2, 0, 0);
	}
	
	/**
	 * Fills the trip count format resource with the one-based number and the total.
	 */
	private static String makeTripCountText(Context context, int number, int total) {
		return context.getString(R.string.trip_cnt_format, number, total);
	}

	/**
	 * Caches the row's child views so findViewById runs only when the row is first inflated.
	 */
	private static class ViewHolder {
		
		private TextView mTripCntTextView;
		private TextView mTripDateTextView;
		private TextView mTripStartDateTimeTextView;
		private TextView mStartLocationTextView;
		private TextView mTripEndDateTimeTextView;
		private TextView mStopLocationTextView;
		private TextView mSummaryDistanceTextView;
		private TextView mSummaryTravelTimeTextView;
		private TextView mSummaryIdleTimeTextView;
		private TextView mSummaryStopTimeTextView;
		private TextView mSummaryAuthorizedTextView;
		private ImageView mSummaryAuthorizedImageView;
		private View mParentView;
		private LinearLayout mDotsContainer;
	}
}
