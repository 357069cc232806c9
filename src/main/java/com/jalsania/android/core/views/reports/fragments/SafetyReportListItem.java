/*
 * Binds one safety trip report to a list row and opens the report map when the row is tapped.
 * getView inflates the row layout only for a new view and keeps its children in a ViewHolder
 * stored in the view's tag. updateView then writes the trip number, start and end times and
 * locations, score and grade, and three alert counts. Last, a task posted to the dots container
 * runs plotStartStopDots once layout has given that container a height.
 */
package com.jalsania.android.core.views.reports.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsania.android.core.models.reports.Safety;
import com.jalsania.android.core.util.DateUtil;
import com.jalsania.android.core.view.util.ICustomListItem;
import com.jalsania.android.core.view.util.ViewUtil;
import com.jalsania.android.core.views.reports.ReportMapInfo;
import com.jalsania.android.core.views.reports.activities.ReportMapActivity;
import com.evneza.R;

public class SafetyReportListItem implements ICustomListItem, ReportMapInfo {

    /**
     * The report shown by this row; it is also the object put into the intent when the row is
     * tapped.
     */
    private Safety mReport;

    public SafetyReportListItem(Safety tripReport) {

        mReport = tripReport;
    }

    private static class ViewHolder {

        private TextView mTripCntTextView;

        private TextView mTripDateTextView;

        private TextView mTripStartDateTimeTextView;

        private TextView mStartLocationTextView;

        private TextView mTripEndDateTimeTextView;

        private TextView mStopLocationTextView;

        private TextView mScoreGrade;

        private TextView mSpeed;

        private TextView mBrakes;

        private TextView mAccel;

        /**
         * Root view of the row, kept so the click listener covers the whole row.
         */
        private View mParentView;

        private LinearLayout mDotsContainer;
    }

    @Override
    public View getView(int position, int totalSize, View convertView, final Context c) {

        View viewForListItem = convertView;
        final ViewHolder holder;

        // A null convertView means there is no row to reuse, so the layout is inflated and its
        // children are looked up once. A recycled row gets its holder back from the tag instead.
        if (viewForListItem == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(c);
            viewForListItem = inflater.inflate(R.layout.list_item_safety_report, null, false);
            holder.mTripCntTextView = viewForListItem.findViewById(R.id.trip_cnt_textview);
            holder.mTripDateTextView = viewForListItem.findViewById(R.id.trip_date_textview);
            holder.mTripStartDateTimeTextView = viewForListItem.findViewById(R.id.trip_start_date_time_textview);
            holder.mStartLocationTextView = viewForListItem.findViewById(R.id.start_location_textview);
            holder.mTripEndDateTimeTextView = viewForListItem.findViewById(R.id.trip_end_date_time_textview);
            holder.mStopLocationTextView = viewForListItem.findViewById(R.id.stop_location_textview);
            holder.mScoreGrade = viewForListItem.findViewById(R.id.details_score_grade_textview);
            holder.mSpeed = viewForListItem.findViewById(R.id.details_speed_alerts_textview);
            holder.mBrakes = viewForListItem.findViewById(R.id.details_brake_alerts_textview);
            holder.mAccel = viewForListItem.findViewById(R.id.details_accel_alerts_textview);
            holder.mParentView = viewForListItem;
            holder.mDotsContainer = viewForListItem.findViewById(R.id.dots_container);
            viewForListItem.setTag(holder);
        } else {
            holder = (ViewHolder) viewForListItem.getTag();
        }

        updateView(holder, position, totalSize, c);

        // The posted task runs after the next layout pass, when the container has a measured
        // height. A height of zero means it has not been laid out yet, so no dots are drawn.
        holder.mDotsContainer.post(new Runnable() {

            @Override
            public void run() {

                if (holder.mDotsContainer.getMeasuredHeight() != 0) {
                    plotStartStopDots(c, holder.mDotsContainer);
                }
            }
        });
        return viewForListItem;
    }

    private void updateView(final ViewHolder holder, int position, int totalSize,
                            final Context c) {

        // Positions are zero-based, so the first row of twelve passes 1 and 12 to the
        // trip_cnt_format string.
        holder.mTripCntTextView.setText(makeTripCountText(c, position + 1, totalSize));

        Long startDateTime = mReport.getStartDateTime();
        // With a null start time the date fields are cleared, so a recycled view does not keep
        // the text it had.
        if (startDateTime != null) {
            holder.mTripDateTextView.setText(DateUtil.formatDate(mReport.getStartDateTime()));
            holder.mTripStartDateTimeTextView.setText(DateUtil.formatDateTime(mReport.getStartDateTime().longValue()));
        } else {
            holder.mTripDateTextView.setText("");
            holder.mTripStartDateTimeTextView.setText("");
        }

        // The two-argument fromHtml with FROM_HTML_MODE_COMPACT exists only from Android N, so
        // earlier versions use the one-argument form. Concatenating with an empty string turns the
        // location into the String that fromHtml takes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.mStartLocationTextView.setText(Html.fromHtml("" + mReport.getStartLocation(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            holder.mStartLocationTextView.setText(Html.fromHtml("" + mReport.getStartLocation()));
        }

        Long endDateTime = mReport.getEndDateTime();
        if (endDateTime != null) {
            holder.mTripEndDateTimeTextView.setText(DateUtil.formatDateTime(mReport.getEndDateTime().longValue()));
        } else {
            holder.mTripEndDateTimeTextView.setText("");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.mStopLocationTextView.setText(Html.fromHtml("" + mReport.getEndLocation(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            holder.mStopLocationTextView.setText(Html.fromHtml("" + mReport.getEndLocation()));
        }

        // A score of 87 with grade B shows as 87% (B). The three counts are objects converted with
        // toString, so they must be non-null.
        holder.mScoreGrade.setText(mReport.getScore() + "% (" + mReport.getGrade() + ")");
        holder.mSpeed.setText(mReport.getSpeedingCount().toString());
        holder.mBrakes.setText(mReport.getHarshBrakingCount().toString());
        holder.mAccel.setText(mReport.getRapidAccelerationCount().toString());
        // The listener is set again on every bind, so a recycled row opens the report it now shows
        // and not the one it showed before. The type and report keys come from the implemented
        // interfaces.
        holder.mParentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(c, ReportMapActivity.class);
                // 1 = safety report type
                intent.putExtra(EXTRA_REPORT_TYPE, REPORT_TYPE_SAFETY);
                intent.putExtra(EXTRA_DOWNLOADED_REPORT,
                        mReport);
                c.startActivity(intent);
            }
        });
    }

    /**
     * Stacks as many dot images as fit in the container's measured height, then sets top padding
     * to centre the stack. Each dot costs its drawable height plus padding above and below. With a
     * height of 100 px, 10 px padding and a 20 px drawable, each dot takes 40 px. Two fit for 80
     * px, and a third would need 120, so the top padding is (100 - 80) / 2 = 10.
     */
    private void plotStartStopDots(Context context, LinearLayout parent) {

        // Removes dots from an earlier bind, because recycled rows reuse the same container and
        // the task runs on every bind.
        parent.removeAllViews();

        int parentHeight = parent.getMeasuredHeight();
        int padding = ViewUtil.dpToPixel(context, 5);
        int drawableHeight = context.getResources().getDrawable(R.drawable.start_stop_dots).getIntrinsicHeight();
        int totalHeight = 0;

        while (true) {

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.start_stop_dots);
            imageView.setPadding(0, padding, 0, padding);

            // A dot is added only if it fits entirely; otherwise the loop ends and totalHeight
            // holds the height already used.
            int futureHeight = totalHeight + drawableHeight + 2 * padding;
            if (futureHeight > parentHeight) {
                break;
            }

            totalHeight = futureHeight;
            parent.addView(imageView, params);
        }

        int paddingTop = (parentHeight - totalHeight) / 2;
        parent.setPadding(0, paddingTop, 0, 0);
    }

    private static String makeTripCountText(Context c, int cnt, int totalCnt) {

        return c.getString(R.string.trip_cnt_format, cnt, totalCnt);
    }
}
