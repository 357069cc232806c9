/*
 * Binds one row per tracker or asset from an ExpandedInfo into a RecyclerView list. reportType
 * picks the data source everywhere: Usage_Hours reads expandedInfo.assets, and every other type
 * reads expandedInfo.trackers, both in getItemCount and in onBindViewHolder. For tracker rows, the
 * type also picks the name color, the column labels and values, and how many of the four columns
 * show. Row clicks go to the ReportItemSelectedListener, except tracker rows without data, which
 * show a toast instead. update swaps the data and type together and rebinds every row.
 */
package jalsania.activities.tabs.reports.all_trackers;

import jalsania.activities.tabs.reports.model.ExpandedInfo;
import jalsania.activities.tabs.reports.model.Report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsania.android.core.models.reports.AggregatedAssetTrackerDriverSummary;
import com.jalsania.android.core.models.reports.AggregatedDriverActivitySummary;
import com.jalsania.android.core.util.DateUtil;
import com.evneza.R;

import java.text.NumberFormat;
import java.util.List;

public class ReportAllTrackerAdapter extends RecyclerView.Adapter<ReportAllTrackerAdapter.ViewHolder> {
    private Context context;
    private ReportItemSelectedListener reportTrackerSelectedListener;
    private int quickFilterForegroundColor;
    /**
     * These report colors are resolved once in the constructor and reused on every bind to tint
     * the tracker or asset name for the matching report type.
     */
    private int milesReportOrangeColor;
    private int safetyReportGreenColor;
    private int stopsReportRedColor;
    private int idlingReportBlueColor;
    private int usageHoursReportPurpleColor;
    /**
     * Uses the default locale with grouping on, so 12345 is shown as "12,345" in a locale that
     * groups with commas.
     */
    private NumberFormat commaNumberFormatter;
    /**
     * Read on every bind and count call, so changing it without also changing expandedInfo would
     * pair a type with the wrong list.
     */
    private Report.ReportType reportType;
    /**
     * Holds both the tracker and asset lists. Only the list that matches reportType is read, and
     * that list must be non-null when the RecyclerView asks for a count.
     */
    private ExpandedInfo expandedInfo;

    /**
     * Asset rows, which appear only for Usage_Hours, call onReportAssetSelected. Tracker rows that
     * have data call onReportTrackerSelected. Both receive the reportType that was current at bind
     * time.
     */
    public interface ReportItemSelectedListener {
        void onReportTrackerSelected(AggregatedDriverActivitySummary driverActivitySummary, Report.ReportType reportType);
        void onReportAssetSelected(AggregatedAssetTrackerDriverSummary assetTrackerDriverSummary, Report.ReportType reportType);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout rootView;
        TextView trackerDriverTextView;
        TextView positionTextView;
        TextView firstTitleTextView;
        TextView firstTitleValueTextView;
        TextView secondTitleTextView;
        TextView secondTitleValueTextView;
        TextView thirdTitleTextView;
        TextView thirdTitleValueTextView;
        TextView fourthTitleTextView;
        TextView fourthTitleValueTextView;
        ImageView caretView;

        /**
         * Set on each bind to the whole list from expandedInfo, not just one item. The bind code
         * uses it both for the item at the position and for the total in the "x of y" label.
         */
        List<AggregatedDriverActivitySummary> trackers;
        List<AggregatedAssetTrackerDriverSummary> assets;

        /**
         * The root of the inflated layout must be a ConstraintLayout, or the cast throws
         * ClassCastException.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            rootView = ((ConstraintLayout) itemView);
            trackerDriverTextView = itemView.findViewById(R.id.tracker_driver);
            positionTextView = itemView.findViewById(R.id.position);
            firstTitleTextView = itemView.findViewById(R.id.first_title);
            firstTitleValueTextView = itemView.findViewById(R.id.first_title_value);
            secondTitleTextView = itemView.findViewById(R.id.second_title);
            secondTitleValueTextView = itemView.findViewById(R.id.second_title_value);
            thirdTitleTextView = itemView.findViewById(R.id.third_title);
            thirdTitleValueTextView = itemView.findViewById(R.id.third_title_value);
            fourthTitleTextView = itemView.findViewById(R.id.fourth_title);
            fourthTitleValueTextView = itemView.findViewById(R.id.fourth_title_value);
            caretView = itemView.findViewById(R.id.caret);
        }
    }

    /**
     * Resources.getColor(int, Theme) with a null theme needs API 23 or newer. All colors are
     * looked up here once, so a later change of configuration does not refresh them.
     */
    public ReportAllTrackerAdapter(Context context, ReportItemSelectedListener reportItemSelectedListener, ExpandedInfo expandedInfo, Report.ReportType reportType) {
        this.context = context;
        this.reportType = reportType;
        this.reportTrackerSelectedListener = reportItemSelectedListener;
        quickFilterForegroundColor = context.getResources().getColor(R.color.quick_filter_foreground_color, null);
        milesReportOrangeColor = context.getResources().getColor(R.color.miles_report, null);
        safetyReportGreenColor = context.getResources().getColor(R.color.safety_report_green_secondary, null);
        stopsReportRedColor = context.getResources().getColor(R.color.stop_report_red_secondary, null);
        idlingReportBlueColor = context.getResources().getColor(R.color.idling_report_blue_secondary, null);
        usageHoursReportPurpleColor = context.getResources().getColor(R.color.usage_hours_report_purple_secondary, null);
        commaNumberFormatter = NumberFormat.getInstance();
        commaNumberFormatter.setGroupingUsed(true);
        this.expandedInfo = expandedInfo;
    }

    /**
     * Sets both fields before notifyDataSetChanged, so the following count and bind calls read a
     * matching list and type.
     */
    public void update(ExpandedInfo expandedInfo, Report.ReportType reportType){
        this.expandedInfo = expandedInfo;
        this.reportType = reportType;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ReportAllTrackerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // attachToRoot is false because the RecyclerView attaches the row itself. Passing parent
        // still lets the layout params from the XML apply.
        View view = layoutInflater.inflate(R.layout.report_tracker_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final @NonNull ReportAllTrackerAdapter.ViewHolder holder, int position) {
        if(reportType == Report.ReportType.Usage_Hours){
            holder.assets = expandedInfo.assets;
            final AggregatedAssetTrackerDriverSummary assetTrackerDriverSummary = holder.assets.get(position);
            // Adding position + 1 happens as integers before the string is joined. Position 0 in a
            // list of 5 gives "1 of 5", not "01 of 5".
            holder.positionTextView.setText(position + 1 + " of " + holder.assets.size());
            String assetName = assetTrackerDriverSummary.getDriverName();
            holder.trackerDriverTextView.setText(assetName);
            holder.trackerDriverTextView.setTextColor(usageHoursReportPurpleColor);

            holder.firstTitleTextView.setText("Usage Hours");
            holder.firstTitleValueTextView.setText(DateUtil.formatTimeInHoursAndMinutes(assetTrackerDriverSummary.getDurationMinutes(), true));

            holder.secondTitleTextView.setText("Time At Location");
            holder.secondTitleValueTextView.setText(DateUtil.formatTimeInHoursAndMinutes(assetTrackerDriverSummary.getMinutesToNextSegment(), true));

            // Usage_Hours rows use only two columns. Recycled holders may still show the third and
            // fourth columns from a tracker bind, so they are hidden here.
            holder.thirdTitleTextView.setVisibility(View.GONE);
            holder.thirdTitleValueTextView.setVisibility(View.GONE);
            holder.fourthTitleTextView.setVisibility(View.GONE);
            holder.fourthTitleValueTextView.setVisibility(View.GONE);
            // The lambda captures this row's summary and the current reportType, so each click
            // reports the item and type from this bind.
            holder.rootView.setOnClickListener(view -> reportTrackerSelectedListener.onReportAssetSelected(assetTrackerDriverSummary, reportType));
        } else {
            holder.trackers = expandedInfo.trackers;
            final AggregatedDriverActivitySummary driverActivitySummary = holder.trackers.get(position);
            holder.positionTextView.setText(position + 1 + " of " + holder.trackers.size());

            holder.trackerDriverTextView.setText(driverActivitySummary.getNameForDisplay());
            // Undoes any hiding left on a recycled holder by a Usage_Hours, Stops or Idling bind,
            // before the switch hides columns again where needed.
            holder.thirdTitleTextView.setVisibility(View.VISIBLE);
            holder.thirdTitleValueTextView.setVisibility(View.VISIBLE);
            holder.fourthTitleTextView.setVisibility(View.VISIBLE);
            holder.fourthTitleValueTextView.setVisibility(View.VISIBLE);

            // Usage_Hours never reaches this switch because the outer branch handles it. Each case
            // sets the name color and fills the columns it uses.
            switch (reportType){
                case Miles:
                    holder.trackerDriverTextView.setTextColor(milesReportOrangeColor);
                    holder.firstTitleTextView.setText("Total Miles");
                    // Mileage values go through the grouping formatter, so 1500 is shown as
                    // "1,500".
                    holder.firstTitleValueTextView.setText(commaNumberFormatter.format(driverActivitySummary.getMilesDriven()));

                    holder.secondTitleTextView.setText("Auth");
                    holder.secondTitleValueTextView.setText(commaNumberFormatter.format(driverActivitySummary.getAuthorizedMilesDriven()));

                    holder.thirdTitleTextView.setText("Unauth");
                    holder.thirdTitleValueTextView.setText(commaNumberFormatter.format(driverActivitySummary.getUnauthorizedMilesDriven()));

                    holder.fourthTitleTextView.setText("Drive Time");
                    holder.fourthTitleValueTextView.setText(DateUtil.formatTimeInHoursAndMinutes(driverActivitySummary.getDriveTime(), true));
                    break;
                case Stops:
                    holder.trackerDriverTextView.setTextColor(stopsReportRedColor);
                    holder.firstTitleTextView.setText("Stops");
                    holder.firstTitleValueTextView.setText(commaNumberFormatter.format(driverActivitySummary.getStopCount()));

                    holder.secondTitleTextView.setText("Avg Duration");
                    holder.secondTitleValueTextView.setText(DateUtil.formatTimeInHoursAndMinutes(driverActivitySummary.getAverageStopDuration(), true));

                    holder.thirdTitleTextView.setText("Total Stop Time");
                    holder.thirdTitleValueTextView.setText(DateUtil.formatTimeInHoursAndMinutes(driverActivitySummary.getStopTime(), true));

                    // Stops shows three columns, so the fourth, just made visible above, is hidden
                    // again.
                    holder.fourthTitleTextView.setVisibility(View.GONE);
                    holder.fourthTitleValueTextView.setVisibility(View.GONE);
                    break;
                case Idling:
                    holder.trackerDriverTextView.setTextColor(idlingReportBlueColor);
                    holder.firstTitleTextView.setText("Idle Alerts");
                    holder.firstTitleValueTextView.setText(commaNumberFormatter.format(driverActivitySummary.getIdleAlertCount()));

                    holder.secondTitleTextView.setText("Avg Duration");
                    holder.secondTitleValueTextView.setText(DateUtil.formatTimeInHoursAndMinutes(driverActivitySummary.getAverageIdleDuration(), true));

                    holder.thirdTitleTextView.setText("Total Idle Time");
                    holder.thirdTitleValueTextView.setText(DateUtil.formatTimeInHoursAndMinutes(driverActivitySummary.getIdleTime(), true));

                    holder.fourthTitleTextView.setVisibility(View.GONE);
                    holder.fourthTitleValueTextView.setVisibility(View.GONE);
                    break;
                case Safety:
                    holder.trackerDriverTextView.setTextColor(safetyReportGreenColor);
                    holder.firstTitleTextView.setText("Score");
                    // A score of 87 with grade B is shown as "87% (B)".
                    holder.firstTitleValueTextView.setText(driverActivitySummary.getScore() + "%" + " (" + driverActivitySummary.getGrade() + ")");

                    holder.secondTitleTextView.setText("Speed");
                    // Event counts use String.valueOf, so unlike the other report types no digit
                    // grouping is applied.
                    holder.secondTitleValueTextView.setText(String.valueOf(driverActivitySummary.getSpeedingEventCount()));

                    holder.thirdTitleTextView.setText("Acceleration");
                    holder.thirdTitleValueTextView.setText(String.valueOf(driverActivitySummary.getHarshAccelerationEventCount()));

                    holder.fourthTitleTextView.setText("Braking");
                    holder.fourthTitleValueTextView.setText(String.valueOf(driverActivitySummary.getHarshBrakingEventCount()));
                    break;
                default:
                    break;
            }
            // Both branches reset the click listener, background and caret, so a recycled holder
            // does not keep the previous tracker's state.
            if(driverActivitySummary.hasData){
                holder.rootView.setOnClickListener(view -> reportTrackerSelectedListener.onReportTrackerSelected(driverActivitySummary, reportType));
                holder.rootView.setBackground(context.getResources().getDrawable(R.drawable.tracker_report_item_ripple_background, null));
                holder.caretView.setVisibility(View.VISIBLE);
            } else {
                // A tracker without data still takes clicks, but the listener is not called and a
                // short toast appears instead.
                holder.rootView.setOnClickListener(view -> Toast.makeText(context, "Tracker has no report information", Toast.LENGTH_SHORT).show());
                holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.slightly_transparent, null));
                holder.caretView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // This must use the same switch on type as onBindViewHolder. If the count came from the
        // other list, get(position) there could throw IndexOutOfBoundsException.
        if(reportType == Report.ReportType.Usage_Hours){
            return expandedInfo.assets.size();
        } else {
            return expandedInfo.trackers.size();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
