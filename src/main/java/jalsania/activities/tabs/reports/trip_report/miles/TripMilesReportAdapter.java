/*
 * Shows each trip as a RecyclerView card with its start and end, a five-row detail block and a
 * click target. The adapter renders the list handed to its constructor directly, so clear() also
 * empties the caller's list. onCreateViewHolder inflates the row layout and ViewHolder resolves
 * its views once. onBindViewHolder then fills every view from the AdvancedTripReport at that
 * position and stores the report on the holder. A tap on a row sends that trip back through
 * MilesSelectedTripLegListener.
 */
package jalsania.activities.tabs.reports.trip_report.miles;

import jalsania.util.StringUtil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsania.android.core.models.reports.AdvancedTripReport;
import com.evneza.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class TripMilesReportAdapter extends RecyclerView.Adapter<TripMilesReportAdapter.ViewHolder> {

    /**
     * Same list object the caller passed in, not a copy, so clear() and getItemCount() work on the
     * caller's data.
     */
    private List<AdvancedTripReport> trips;
    /**
     * Prints month/day/two-digit year and a 12-hour clock with an AM/PM marker, used for both the
     * start and the end timestamps.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("M/d/yy h:mm aa");
    private Context context;
    /**
     * Resolved once in the constructor so every bind can reuse the header color without another
     * resource lookup.
     */
    private int tripOrangeColor;
    /**
     * Receives the trip of any tapped row; the fragment uses this to draw that trip's leg on the
     * map.
     */
    private MilesSelectedTripLegListener listener;

    /**
     * Callback contract for row taps; it is given the whole report rather than a position, so the
     * receiver never indexes back into the list.
     */
    public interface MilesSelectedTripLegListener {
        void onTripLegSelected(AdvancedTripReport report);
    }

    public TripMilesReportAdapter(Context context,
                                  List<AdvancedTripReport> trips,
                                  MilesSelectedTripLegListener listener) {
        this.context = context;
        this.trips = trips;
        this.tripOrangeColor = context.getResources().getColor(R.color.miles_report, null);
        this.listener = listener;
    }

    /**
     * Empties the shared list in place, then asks the RecyclerView to redraw all rows, which
     * leaves it showing none.
     */
    public void clear() {
        trips.clear();
        notifyDataSetChanged();
    }

    /**
     * Caches every child view of one row so a bind only sets text, images and colors, with no
     * repeated view lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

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

        /**
         * Assigned on every bind, so after recycling it always holds the trip the row currently
         * shows.
         */
        AdvancedTripReport report;

        public ViewHolder(View itemView) {
            super(itemView);
            // The inflated row root must be a ConstraintLayout; any other root type makes this
            // cast throw when the holder is created.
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

            // The fifth detail shows an icon instead of text, so its value view is an ImageView.
            fifthTitleTextView = itemView.findViewById(R.id.fifth_detail_title);
            fifthImageView = itemView.findViewById(R.id.fifth_detail_title_value);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row and apply its own
        // layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.trip_miles_leg_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Every view is set on every bind, including the cleared branches below, because recycled
        // holders still hold the previous trip's values.
        AdvancedTripReport trip = trips.get(position);
        holder.report = trip;

        // Numbering is 1-based against the list size, so position 0 in a list of 5 trips shows
        // "Trip 1 of 5".
        holder.titleTextView.setText("Trip " + (position + 1) + " of " + trips.size());

        holder.startAddressTextView.setText(trip.getStartLocation());
        // A missing or empty end location marks a trip still running; only a finished trip gets
        // its end time formatted.
        if (StringUtil.isNotNullOrEmpty(trip.getEndLocation())) {
            holder.endAddressTextView.setText(trip.getEndLocation());
            holder.endDateTimeTextView.setText(timeFormat.format(trip.getEndDateTime()));
        } else {
            holder.endAddressTextView.setText("In Progress");
            // Blanked explicitly so a recycled row never keeps an earlier trip's end timestamp.
            holder.endDateTimeTextView.setText("");
        }
        holder.startDateTimeTextView.setText(timeFormat.format(trip.getStartDateTime()));

        holder.headerBackgroundView.setBackgroundColor(tripOrangeColor);

        holder.firstTitleTextView.setText("Distance");
        holder.firstTitleTextViewValue.setText(trip.getDistance());

        holder.secondTitleTextView.setText("Travel Time");
        holder.secondTitleTextViewValue.setText(trip.getTravelTime());

        holder.thirdTitleTextView.setText("Idle Time");
        // An empty idle time shows "-" so the row is not left blank.
        if (trip.getIdleTime().isEmpty()) {
            holder.thirdTitleTextViewValue.setText("-");
        } else {
            holder.thirdTitleTextViewValue.setText(trip.getIdleTime());
        }

        holder.fourthTitleTextView.setText("Stop Time");
        holder.fourthTitleTextViewValue.setText(trip.getStopTime());


        holder.fifthTitleTextView.setText("Authorized");

        // Only the exact string "true" shows the ok icon; any other value, such as "TRUE" or
        // "false", shows the alert icon.
        if (trip.getAuthorized().equals("true")) {
            holder.fifthImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ok, null));
        } else {
            holder.fifthImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.alert, null));
        }


        // The lambda captures this bind's trip, so a tap reports the trip currently shown even
        // after the holder is reused.
        holder.rootView.setOnClickListener(view -> listener.onTripLegSelected(trip));
    }
    @Override
    public int getItemCount() {
        return trips.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the position itself as the id, so ids follow list order rather than trip identity.
        return position;
    }
}
