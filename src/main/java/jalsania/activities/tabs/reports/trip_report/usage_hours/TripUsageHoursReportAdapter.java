/*
 * Binds each trip leg of a usage-hours report to a card showing its position in the list, its
 * start and end addresses, formatted start and end times, usage minutes and time at location, with
 * the header tinted in one theme color. The adapter holds the report's leg list by reference, so
 * clear() empties that same list before refreshing. Tapping a card hands its leg to the listener
 * given at construction.
 */
package jalsania.activities.tabs.reports.trip_report.usage_hours;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsania.android.core.util.DateUtil;
import com.evneza.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class TripUsageHoursReportAdapter extends RecyclerView.Adapter<TripUsageHoursReportAdapter.ViewHolder> {

    /**
     * Same list object as the report's usageReportLegs, not a copy; adapter positions index
     * straight into it.
     */
    private List<UsageReportTripLeg> usageReports;
    private UsageHoursSelectedTripLegListener listener;
    /**
     * Resolved once in the constructor from the color resource and applied to every card header on
     * bind.
     */
    private int themeColor;
    private Context context;

    /**
     * The pattern gives month/day/two-digit year and a 12-hour time with an AM/PM marker; one
     * formatter is built with the default locale and reused for every bind.
     */
    private SimpleDateFormat dateTimeFormatter = new SimpleDateFormat("M/d/yy h:mm aa");

    /**
     * Callback for a tapped card; it receives the leg that was bound to that card at the time of
     * the tap.
     */
    public interface UsageHoursSelectedTripLegListener{
        public void onTripLegSelected(UsageReportTripLeg usageReportTripLeg);
    }

    public TripUsageHoursReportAdapter(Context context, UsageHoursAdvancedReport usageHoursAdvancedReport, UsageHoursSelectedTripLegListener listener) {
        this.usageReports = usageHoursAdvancedReport.usageReportLegs;
        this.themeColor = context.getResources().getColor(R.color.usage_hours_report_purple_primary, null);
        this.listener = listener;
        this.context = context;
    }

    /**
     * Empties the shared leg list, which also empties the report that supplied it, then redraws so
     * getItemCount returns zero.
     */
    public void clear(){
        usageReports.clear();
        notifyDataSetChanged();;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trip_miles_leg_list_item, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // RecyclerView passes a position below getItemCount, so get() stays in range as long as
        // the list is not changed between notify calls.
        UsageReportTripLeg tripLeg = usageReports.get(position);

        holder.report = tripLeg;

        // Numbers legs from one: position 0 of a three-leg list reads "Trip 1 of 3".
        holder.titleTextView.setText("Trip " + (position+1) + " of " + usageReports.size());
        holder.startAddressTextView.setText(tripLeg.startAddress);

        // An end address holding the literal text "null" is shown as a dash placeholder; any other
        // string is shown as is.
        if(tripLeg.endAddress.equals("null")) {
            holder.endAddressTextView.setText("--");
        } else {
            holder.endAddressTextView.setText(tripLeg.endAddress);
        }

        holder.startDateTimeTextView.setText(dateTimeFormatter.format(tripLeg.startDateTime));
        holder.endDateTimeTextView.setText(dateTimeFormatter.format(tripLeg.endDateTime));

        holder.headerBackgroundView.setBackgroundColor(themeColor);

        holder.firstTitleTextView.setText("Usage Hours");
        // Both durations go through DateUtil.formatTimeInHoursAndMinutes with the flag set to
        // true, so usage minutes and time at location share one hours-and-minutes format.
        holder.firstTitleTextViewValue.setText(DateUtil.formatTimeInHoursAndMinutes(tripLeg.usageMinutes, true));

        holder.secondTitleTextView.setText("Time at Location");
        holder.secondTitleTextViewValue.setText(DateUtil.formatTimeInHoursAndMinutes(tripLeg.timeAtLocation, true));

        // The card layout has five detail slots; this report fills two and hides the rest.
        // Visibility is set on every bind because holders are reused across rows.
        holder.thirdTitleTextView.setVisibility(View.GONE);
        holder.thirdTitleTextViewValue.setVisibility(View.GONE);

        holder.fourthTitleTextView.setVisibility(View.GONE);
        holder.fourthTitleTextViewValue.setVisibility(View.GONE);

        holder.fifthTitleTextView.setVisibility(View.GONE);
        holder.fifthImageView.setVisibility(View.GONE);

        // Replaces the starting-dot image with the usage-hours drawable on each bind.
        holder.startingDotImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_usage_hours_starting_address_dot));

        // A new listener is set on each bind and captures the leg just bound, so a reused holder
        // always reports the leg it currently shows.
        holder.rootView.setOnClickListener(view -> {
            listener.onTripLegSelected(tripLeg);
        });

    }

    @Override
    public int getItemCount() {
        return usageReports.size();
    }

    @Override
    public long getItemId(int position) {
        // The adapter position doubles as the item id.
        return position;
    }

    /**
     * Looks up the card's child views once per inflated row so binding only sets values; the root
     * is cast to ConstraintLayout, so the layout's top element must be one.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        ConstraintLayout rootView;
        FrameLayout headerBackgroundView;

        TextView titleTextView;
        TextView startAddressTextView;
        TextView endAddressTextView;
        TextView startDateTimeTextView;
        TextView endDateTimeTextView;

        ImageView startingDotImageView;

        TextView firstTitleTextView;
        TextView firstTitleTextViewValue;

        TextView secondTitleTextView;
        TextView secondTitleTextViewValue;

        TextView thirdTitleTextView;
        TextView thirdTitleTextViewValue;

        TextView fourthTitleTextView;
        TextView fourthTitleTextViewValue;

        TextView fifthTitleTextView;
        ImageView fifthImageView;

        UsageReportTripLeg report;

        public ViewHolder(View itemView) {
            super(itemView);

            rootView = (ConstraintLayout) itemView;
            headerBackgroundView = itemView.findViewById(R.id.title_section);

            titleTextView = itemView.findViewById(R.id.title_textview);
            startAddressTextView = itemView.findViewById(R.id.start_address);
            endAddressTextView = itemView.findViewById(R.id.end_address);
            startDateTimeTextView = itemView.findViewById(R.id.start_time_stamp);
            endDateTimeTextView = itemView.findViewById(R.id.end_time_stamp);
            startingDotImageView = itemView.findViewById(R.id.starting_dot);

            firstTitleTextView = itemView.findViewById(R.id.first_detail_title);
            firstTitleTextViewValue = itemView.findViewById(R.id.first_detail_title_value);

            secondTitleTextView = itemView.findViewById(R.id.second_detail_title);
            secondTitleTextViewValue = itemView.findViewById(R.id.second_detail_title_value);

            thirdTitleTextView = itemView.findViewById(R.id.third_detail_title);
            thirdTitleTextViewValue = itemView.findViewById(R.id.third_detail_title_value);

            fourthTitleTextView = itemView.findViewById(R.id.fourth_detail_title);
            fourthTitleTextViewValue = itemView.findViewById(R.id.fourth_detail_title_value);

            fifthTitleTextView = itemView.findViewById(R.id.fifth_detail_title);
            fifthImageView = itemView.findViewById(R.id.fifth_detail_title_value);

        }
    }

}
