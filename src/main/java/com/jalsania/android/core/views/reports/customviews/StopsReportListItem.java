/*
 * Builds and fills one row of the stops report list from an AdvancedTripReport, and opens the
 * report map for that stop when the row is tapped. getView inflates the row layout once, caches
 * its text views in a ViewHolder stored as the view's tag, and reuses that holder when a recycled
 * view comes back. updateView then rewrites every field from mReport and replaces the click
 * listener, so a recycled row never keeps the previous item's text or target.
 */
package com.jalsania.android.core.views.reports.customviews;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalsania.android.core.models.reports.AdvancedTripReport;
import com.jalsania.android.core.util.DateUtil;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.view.util.ICustomListItem;
import com.jalsania.android.core.views.reports.ReportMapInfo;
import com.jalsania.android.core.views.reports.activities.ReportMapActivity;
import com.evneza.R;

public class StopsReportListItem implements ICustomListItem, ReportMapInfo {

	/**
	 * The stop this row shows; it is read on every bind and is handed to the map screen when the
	 * row is tapped.
	 */
	private AdvancedTripReport mReport;
	
	public StopsReportListItem(AdvancedTripReport report) {
		mReport = report;
	}
	
	@Override
	public View getView(final int pos, int total, View convertView, final Context context) {
		
		ViewHolder holder;
		View rowView = convertView;
		
		if (rowView == null) {
			
			holder = new ViewHolder();
				
			// The layout is inflated with no parent and not attached; the caller places the
			// returned view in the list itself.
			rowView = LayoutInflater.from(context).inflate(R.layout.list_item_stops_report, null, false);
	         
			holder.mParentView = rowView;
			holder.mStopCntTextView = (TextView) rowView.findViewById(R.id.stop_event_cnt_textview);
			holder.mStopDateTextView = (TextView) rowView.findViewById(R.id.stop_date_textview);
			holder.mStopStartDateTimeTextView = (TextView) rowView.findViewById(R.id.start_date_time_textview);
			holder.mLocationTextView = (TextView) rowView.findViewById(R.id.location_textview);
			holder.mStopEndDateTimeTextView = (TextView) rowView.findViewById(R.id.stop_date_time_textview);
			holder.mSummaryStopTimeTextView	= (TextView) rowView.findViewById(R.id.stop_time_textview);
			
			rowView.setTag(holder);
		}
		else {
			// A recycled view must be one built by this class, since its tag is cast straight to
			// this ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}
		
		updateView(holder, pos, total, context);
		
		return rowView;
	}
	
	private void updateView(ViewHolder holder, final int pos, final int total, final Context context) {
		
		// The zero-based list position is shifted to a one-based count, so pos 0 of total 5 passes
		// 1 and 5 to the format string.
		holder.mStopCntTextView.setText(makeStopCountText(context, pos + 1, total));
		holder.mStopDateTextView.setText(DateUtil.formatDate(mReport.getStartDateTime()));
		holder.mStopStartDateTimeTextView.setText(DateUtil.formatDateTime(mReport.getStartDateTime()));
		// The location string is parsed as HTML markup, so tags in it are rendered as styled text
		// rather than shown literally.
		holder.mLocationTextView.setText(Html.fromHtml(mReport.getStartLocation()));
		holder.mStopEndDateTimeTextView.setText(DateUtil.formatDateTime(mReport.getEndDateTime()));
		// The time placeholder resource is passed as the fallback, so a stop with no stop time
		// still shows a value.
		holder.mSummaryStopTimeTextView.setText(StringUtil.trimToDefaultIfNullOrEmpty(mReport.getStopTime(), context.getString(R.string.time_placeholder)));
		// The listener is set again on every bind so that a recycled row opens the report of the
		// item now shown, not the one it first displayed.
		holder.mParentView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					
				Intent intent = new Intent(context, ReportMapActivity.class);
				intent.putExtra("com.jalsania.android.core.views.reports.CommonReportInfo.ReportType", REPORT_TYPE_STOPS);
				// Passing the report as an intent extra requires AdvancedTripReport to be
				// Serializable or Parcelable.
				intent.putExtra("com.jalsania.android.core.views.reports.ReportMapInfo.AvancedTripReport", mReport);
				context.startActivity(intent);
			}
		});
	}
	
	private static String makeStopCountText(Context context, int number, int total) {
		return context.getString(R.string.stop_cnt_format, number, total);
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	private static class ViewHolder {
		
		private TextView mStopCntTextView;
		private TextView mStopDateTextView;
		private TextView mStopStartDateTimeTextView;
		private TextView mLocationTextView;
		private TextView mStopEndDateTimeTextView;
		private TextView mSummaryStopTimeTextView;
		private View mParentView;
	}
}
