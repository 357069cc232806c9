/*
 * A list row for one idle event in an AdvancedTripReport, showing its place in the list, date,
 * start and end times, location, idle time and alert flag. Views are cached in a ViewHolder kept
 * as the row's tag. Tapping the row opens ReportMapActivity with the idling report type and this
 * report as extras.
 */
package com.jalsania.android.core.views.reports.customviews;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsania.android.core.models.reports.AdvancedTripReport;
import com.jalsania.android.core.util.DateUtil;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.view.util.ICustomListItem;
import com.jalsania.android.core.views.reports.ReportMapInfo;
import com.jalsania.android.core.views.reports.activities.ReportMapActivity;
import com.evneza.R;

public class IdlesReportListItem implements ICustomListItem, ReportMapInfo {

    private static final int ALERT_DRAWABLE_PAD_DP = 5;

    private AdvancedTripReport mReport;

    private static class ViewHolder {
        private TextView mIdleCntTextView;
        private TextView mIdleDateTextView;
        private TextView mStopStartDateTimeTextView;
        private TextView mLocationTextView;
        private TextView mStopEndDateTimeTextView;
        private TextView mSummaryIdleTimeTextView;
        private TextView mSummaryIdleAlertTextView;
        private View mParentView;
        private ImageView mAlertImage;
    }

    public IdlesReportListItem(AdvancedTripReport report) {
        mReport = report;
    }

    @Override
    public View getView(int position, int count, View convertView, Context context) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the layout root's layout_ attributes are ignored.
            view = LayoutInflater.from(context).inflate(R.layout.list_item_idles_report, null, false);
            holder.mParentView = view;
            holder.mIdleCntTextView = (TextView) view.findViewById(R.id.idle_event_cnt_textview);
            holder.mIdleDateTextView = (TextView) view.findViewById(R.id.idle_date_textview);
            holder.mStopStartDateTimeTextView = (TextView) view.findViewById(R.id.start_date_time_textview);
            holder.mLocationTextView = (TextView) view.findViewById(R.id.location_textview);
            holder.mStopEndDateTimeTextView = (TextView) view.findViewById(R.id.stop_date_time_textview);
            holder.mSummaryIdleTimeTextView = (TextView) view.findViewById(R.id.idle_time_textview);
            holder.mSummaryIdleAlertTextView = (TextView) view.findViewById(R.id.idle_alert_textview);
            holder.mAlertImage = (ImageView) view.findViewById(R.id.alertImage);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        updateView(holder, position, count, context);

        return view;
    }

    private void updateView(ViewHolder holder, int position, int count, final Context context) {
        // position is zero-based, so the first row reads 1 of count.
        holder.mIdleCntTextView.setText(makeIdleCountText(context, position + 1, count));

        holder.mIdleDateTextView.setText(DateUtil.formatDate(mReport.getStartDateTime()));
        holder.mStopStartDateTimeTextView.setText(DateUtil.formatDateTime(mReport.getStartDateTime()));
        // The location is HTML; Html.fromHtml turns its markup into styled text.
        holder.mLocationTextView.setText(Html.fromHtml(mReport.getStartLocation()));
        holder.mStopEndDateTimeTextView.setText(DateUtil.formatDateTime(mReport.getEndDateTime()));

        // A null or empty idle time is replaced by the time placeholder string.
        holder.mSummaryIdleTimeTextView.setText(StringUtil.trimToDefaultIfNullOrEmpty(mReport.getIdleTime(), context.getString(R.string.time_placeholder)));
        // Both branches set the text, color and icon visibility, so a recycled row never keeps the
        // previous item's alert state.
        if (mReport.getHasIdleAlert()) {
            holder.mSummaryIdleAlertTextView.setText(context.getString(R.string.entity_report_list_view_yes));
            holder.mSummaryIdleAlertTextView.setTextColor(context.getResources().getColor(R.color.report_text_red));
            holder.mAlertImage.setVisibility(View.VISIBLE);
        } else {
            holder.mSummaryIdleAlertTextView.setText(context.getString(R.string.entity_report_list_view_no));
            holder.mSummaryIdleAlertTextView.setTextColor(context.getResources().getColor(R.color.report_text_gray));
            holder.mAlertImage.setVisibility(View.GONE);
        }

        // The listener is replaced on each bind, so a recycled row opens this item's report. It
        // captures the context and mReport.
        holder.mParentView.setOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {
                                                      Intent mapIntent = new Intent(context, ReportMapActivity.class);
                                                      // These key strings must match exactly the ones the
                                                      // map activity reads.
                                                      mapIntent.putExtra("com.jalsania.android.core.views.reports.CommonReportInfo.ReportType", REPORT_TYPE_IDLING);
                                                      mapIntent.putExtra("com.jalsania.android.core.views.reports.ReportMapInfo.AvancedTripReport", mReport);
                                                      context.startActivity(mapIntent);
                                                  }
                                              }
        );
    }

    private static String makeIdleCountText(Context ctx, int position, int total) {
        return ctx.getString(R.string.idle_cnt_format,
                position,
                total);
    }

}
