/*
 * A RecyclerView adapter that lists at most the first three summaries of one report, taken from a
 * shared ExpandedInfo. The report type is fixed when the adapter is built and picks the data.
 * Usage_Hours rows bind asset summaries from expandedInfo.assets; every other type binds driver
 * activity summaries from expandedInfo.trackers, with labels, values and a name color chosen per
 * type. Colors and the number formatter are resolved once in the constructor and reused on every
 * bind. A row tap goes to the ReportItemSelectedListener, except for tracker rows without data,
 * which only show a toast.
 */
package jalsania.activities.tabs.reports;

import jalsania.activities.tabs.reports.model.ExpandedInfo;
import jalsania.activities.tabs.reports.model.Report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsania.android.core.models.reports.AggregatedAssetTrackerDriverSummary;
import com.jalsania.android.core.models.reports.AggregatedDriverActivitySummary;
import com.jalsania.android.core.util.DateUtil;
import com.evneza.R;

import java.text.NumberFormat;
import java.util.List;

public class ReportTrackerAdapter extends RecyclerView.Adapter<ReportTrackerAdapter.ViewHolder> {

    //interface for when a tracker report item is selected
    public interface ReportItemSelectedListener {
        /**
         * Called when a tracker row whose summary has data is tapped; the adapter's report type is
         * passed along.
         */
        void onReportTrackerSelected(AggregatedDriverActivitySummary aggregatedDriverActivitySummary, Report.ReportType reportType);
        /**
         * Called on any tapped row in a Usage_Hours report, with that row's asset summary.
         */
        void onReportAssetSelected(AggregatedAssetTrackerDriverSummary aggregatedAssetTrackerDriverSummary, Report.ReportType reportType);
    }

    /**
     * Decides both which list of expandedInfo is read and which labels and values each row shows,
     * in binding and in getItemCount alike.
     */
    private Report.ReportType reportType;

    private Context context;
    /**
     * Read on every bind and count rather than copied, so the list matching reportType must be
     * non-null whenever the RecyclerView asks for items.
     */
    private ExpandedInfo expandedInfo;
    private ReportItemSelectedListener reportTrackerSelectedListener;

    private int quickFilterForegroundColor;

    //tracker colors for report type
    private int milesReportOrangeColor;
    private int safetyReportGreenColor;
    private int stopsReportRedColor;
    private int idlingReportBlueColor;
    private int usageHoursReportPurpleColor;

    /**
     * Uses the default locale with grouping on, so in a US locale 12345 becomes "12,345".
     */
    private NumberFormat commaNumberFormatter;


    public ReportTrackerAdapter(Context context, ReportItemSelectedListener reportTrackerSelectedListener, ExpandedInfo expandedInfo, Report.ReportType reportType) {
        this.context = context;
        this.reportType = reportType;
        this.reportTrackerSelectedListener = reportTrackerSelectedListener;

        // Resources.getColor with a null theme resolves the plain color value once, so binds don't
        // look colors up again.
        this.quickFilterForegroundColor = context.getResources().getColor(R.color.quick_filter_foreground_color, null);
        milesReportOrangeColor = context.getResources().getColor(R.color.miles_report, null);
        safetyReportGreenColor = context.getResources().getColor(R.color.safety_report_green_primary, null);
        stopsReportRedColor = context.getResources().getColor(R.color.stop_report_red_primary, null);
        idlingReportBlueColor = context.getResources().getColor(R.color.idling_report_blue_primary, null);
        usageHoursReportPurpleColor = context.getResources().getColor(R.color.usage_hours_report_purple_secondary, null);

        commaNumberFormatter = NumberFormat.getInstance();
        commaNumberFormatter.setGroupingUsed(true);

        this.expandedInfo = expandedInfo;
    }

    /**
     * Caches the row's child views so each bind only sets text, colors and visibility. The assets
     * and trackers fields just point at the adapter's current list.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout rootView;

        List<AggregatedAssetTrackerDriverSummary> assets;
        List<AggregatedDriverActivitySummary> trackers;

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

        public ViewHolder(View view) {
            super(view);
            // The inflated root must be a ConstraintLayout, or this cast throws.
            rootView = (ConstraintLayout) view;
            trackerDriverTextView = (TextView) view.findViewById(R.id.tracker_driver);
            positionTextView = (TextView) view.findViewById(R.id.position);
            firstTitleTextView = (TextView) view.findViewById(R.id.first_title);
            firstTitleValueTextView = (TextView) view.findViewById(R.id.first_title_value);
            secondTitleTextView = (TextView) view.findViewById(R.id.second_title);
            secondTitleValueTextView = (TextView) view.findViewById(R.id.second_title_value);
            thirdTitleTextView = (TextView) view.findViewById(R.id.third_title);
            thirdTitleValueTextView = (TextView) view.findViewById(R.id.third_title_value);
            fourthTitleTextView = (TextView) view.findViewById(R.id.fourth_title);
            fourthTitleValueTextView = (TextView) view.findViewById(R.id.fourth_title_value);
            caretView = (ImageView) view.findViewById(R.id.caret);
        }
    }


    /**
     * RecyclerView adapter overrides:
     *  - onCreateViewHolder
     *  - onBindViewHolder
     *  - getItemCount
     *  - getItemId
     */

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only so layout params resolve.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.report_tracker_item, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Here is where we display the data
     *
     * @param holder  //the viewHolder
     * @param position  //position of the item in the list
     */

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Asset rows show two metrics; every other report type goes to the tracker branch below.
        if (reportType == Report.ReportType.Usage_Hours) {
            holder.assets = expandedInfo.assets;
            AggregatedAssetTrackerDriverSummary item = holder.assets.get(position);
            // Uses the full list size, not the capped count. With 5 assets the rows read "1 of 5",
            // "2 of 5" and "3 of 5", then stop.
            holder.positionTextView.setText((position + 1) + " of " + holder.assets.size());
            String name = item.getDriverName();
            holder.trackerDriverTextView.setText(name);
            holder.trackerDriverTextView.setTextColor(usageHoursReportPurpleColor);

            //in view holder, label and value are separate text views
            holder.firstTitleTextView.setText("Usage Hours");
            holder.firstTitleValueTextView.setText(DateUtil.formatTimeInHoursAndMinutes(item.getDurationMinutes(), true));

            holder.secondTitleTextView.setText("Time At Location");
            holder.secondTitleValueTextView.setText(DateUtil.formatTimeInHoursAndMinutes(item.getMinutesToNextSegment(), true));

            // Only two metrics apply here. The tracker branch turns these views visible again,
            // because holders are reused.
            holder.thirdTitleTextView.setVisibility(View.GONE);
            holder.thirdTitleValueTextView.setVisibility(View.GONE);
            holder.fourthTitleTextView.setVisibility(View.GONE);
            holder.fourthTitleValueTextView.setVisibility(View.GONE);
            // The lambda captures this bind's item, and a rebind replaces the listener, so a
            // recycled row never reports an older item.
            holder.rootView.setOnClickListener(v -> reportTrackerSelectedListener.onReportAssetSelected(item, reportType));

        }  else {
            // Rows are reused across positions, so every field set in one case has to be set or
            // reset in the others.
            holder.trackers = expandedInfo.trackers;

            AggregatedDriverActivitySummary item = holder.trackers.get(position);

            //Could technically be displaying driver name
            holder.positionTextView.setText((position + 1) + " of " + holder.trackers.size());
            holder.trackerDriverTextView.setText(item.getNameForDisplay());

            //these may have been hidden by a previous binding, re-set them to visible
            holder.thirdTitleTextView.setVisibility(View.VISIBLE);
            holder.thirdTitleValueTextView.setVisibility(View.VISIBLE);
            holder.fourthTitleTextView.setVisibility(View.VISIBLE);
            holder.fourthTitleValueTextView.setVisibility(View.VISIBLE);

            //depending on selected report filter, set values, labels, and color
            switch (reportType) {
                case Miles:
                    holder.trackerDriverTextView.setTextColor(milesReportOrangeColor);

                    //in view holder, label and value are separate text views
                    holder.firstTitleTextView.setText("Total Miles");
                    // NumberFormat keeps up to three fraction digits by default, so 1234.5 miles
                    // shows as "1,234.5".
                    holder.firstTitleValueTextView.setText(commaNumberFormatter.format(item.getMilesDriven()));

                    holder.secondTitleTextView.setText("Auth");
                    holder.secondTitleValueTextView.setText(commaNumberFormatter.format(item.getAuthorizedMilesDriven()));

                    holder.thirdTitleTextView.setText("Unauth");
                    holder.thirdTitleValueTextView.setText(commaNumberFormatter.format(item.getUnauthorizedMilesDriven()));

                    holder.fourthTitleTextView.setText("Drive Time");
                    holder.fourthTitleValueTextView.setText(DateUtil.formatTimeInHoursAndMinutes(item.getDriveTime(), true));

                    break;
                case Stops:
                    holder.trackerDriverTextView.setTextColor(stopsReportRedColor);
                    holder.firstTitleTextView.setText("Stops");
                    holder.firstTitleValueTextView.setText(commaNumberFormatter.format(item.getStopCount()));
                    holder.secondTitleTextView.setText("Avg Duration");
                    holder.secondTitleValueTextView.setText(DateUtil.formatTimeInHoursAndMinutes(item.getAverageStopDuration(), true));
                    holder.thirdTitleTextView.setText("Total Stop Time");
                    holder.thirdTitleValueTextView.setText(DateUtil.formatTimeInHoursAndMinutes(item.getStopTime(), true));

                    // Stops has three metrics, so the fourth pair is hidden again after the
                    // visibility reset above.
                    holder.fourthTitleTextView.setVisibility(View.GONE);
                    holder.fourthTitleValueTextView.setVisibility(View.GONE);

                    break;
                case Idling:
                    holder.trackerDriverTextView.setTextColor(idlingReportBlueColor);
                    holder.firstTitleTextView.setText("Idle Alerts");
                    holder.firstTitleValueTextView.setText(commaNumberFormatter.format(item.getIdleAlertCount()));
                    holder.secondTitleTextView.setText("Avg Duration");
                    holder.secondTitleValueTextView.setText(DateUtil.formatTimeInHoursAndMinutes(item.getAverageIdleDuration(), true));
                    holder.thirdTitleTextView.setText("Total Idle Time");
                    holder.thirdTitleValueTextView.setText(DateUtil.formatTimeInHoursAndMinutes(item.getIdleTime(), true));

                    // Like Stops, Idling fills only three slots.
                    holder.fourthTitleTextView.setVisibility(View.GONE);
                    holder.fourthTitleValueTextView.setVisibility(View.GONE);

                    break;
                case Safety:
                    holder.trackerDriverTextView.setTextColor(safetyReportGreenColor);
                    holder.firstTitleTextView.setText("Score");
                    // Score and grade are joined into one value; a score of 87 with grade B shows
                    // "87% (B)".
                    holder.firstTitleValueTextView.setText(item.getScore() + "% (" + item.getGrade() + ")");
                    holder.secondTitleTextView.setText("Speed");
                    // Event counts go through String.valueOf, not the grouping formatter, so they
                    // carry no thousands separators.
                    holder.secondTitleValueTextView.setText(String.valueOf(item.getSpeedingEventCount()));
                    holder.thirdTitleTextView.setText("Acceleration");
                    holder.thirdTitleValueTextView.setText(String.valueOf(item.getHarshAccelerationEventCount()));
                    holder.fourthTitleTextView.setText("Braking");
                    holder.fourthTitleValueTextView.setText(String.valueOf(item.getHarshBrakingEventCount()));

                    break;
                // Any other type sets no labels or values here, so the title and value views keep
                // whatever text this holder last showed.
                default:
                    break;
            }

            // Whether a tracker row has data decides its tap action, background and caret
            // together, and each case sets all three so recycled rows don't carry over the other
            // state.
            if (item.hasData) {
                holder.rootView.setOnClickListener(v -> reportTrackerSelectedListener.onReportTrackerSelected(item, reportType));


                //ripple background for clickable items
                holder.rootView.setBackground(context.getResources().getDrawable(R.drawable.tracker_report_item_ripple_background, null));

                holder.caretView.setVisibility(View.VISIBLE);
            } else {
                // A tap on a row without data only shows a toast and never reaches the listener.
                holder.rootView.setOnClickListener(v -> {
                    Toast.makeText(context, "Tracker has no report information", Toast.LENGTH_SHORT).show();
                });
                // Overwrites the ripple background with a flat color; the hasData branch sets the
                // ripple again if this holder is later bound to a row with data.
                holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.slightly_transparent, null));

                holder.caretView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (reportType == Report.ReportType.Usage_Hours) {
            // Caps the list at three rows: 5 assets give 3 rows, 2 give 2, and an empty list gives
            // 0, so onBindViewHolder is never asked for a position past the list's end.
            if(expandedInfo.assets.size() >= 3) {
                return 3;
            } else {
                return expandedInfo.assets.size();
            }
        } else {
            // Same three-row cap for trackers, read from the list that the binding branch also
            // uses for this report type.
            if(expandedInfo.trackers.size() >= 3) {
                return 3;
            } else {
                return expandedInfo.trackers.size();
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the adapter position, so it follows the row's place in the list, not the
        // summary shown there.
        return position;
    }
}
