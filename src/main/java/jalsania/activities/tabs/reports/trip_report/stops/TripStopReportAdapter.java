/*
 * RecyclerView adapter that shows one row per StopLeg, with its numbered title, duration, start
 * and end times and address. It forwards a tap on a row to StopSelectedTripLegListener with that
 * row's StopLeg.
 */
package jalsania.activities.tabs.reports.trip_report.stops;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;

import java.util.List;

public class TripStopReportAdapter extends RecyclerView.Adapter<TripStopReportAdapter.ViewHolder> {

    /**
     * Kept by reference; if the list changes, the adapter must be notified before the views
     * reflect it.
     */
    private List<StopLeg> reports;
    private StopSelectedTripLegListener listener;

    public TripStopReportAdapter(List<StopLeg> reports, StopSelectedTripLegListener listener) {
        this.reports = reports;
        this.listener = listener;
    }

    @Override
    public TripStopReportAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.trip_stop_leg_list_item, parent, false);
        return new TripStopReportAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final StopLeg report = reports.get(position);
        holder.report = report;

        // Numbering is 1-based: position 0 in a list of 3 shows "Stop Event 1 of 3".
        holder.titleTextView.setText("Stop Event " + (position + 1) + " of " + reports.size());
        // A missing duration is shown as a dash.
        if (report.duration == null) {
            holder.durationTextView.setText("-");
        } else {
            holder.durationTextView.setText(report.duration);
        }
        holder.startTimeTextView.setText(report.getStartDateLabel());
        holder.endTimeTextView.setText(report.getEndDateLabel());
        // String.valueOf turns a null address into the text "null".
        holder.addressTextView.setText(String.valueOf(report.locationAddress));

        // The lambda captures the StopLeg bound at this time, so a recycled holder reports its new
        // item after it is bound again.
        holder.rootView.setOnClickListener((view) -> {
            listener.onTripLegSelected(report);

        });


    }

    @Override
    public int getItemCount() {
        return reports.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever items shift.
        return position;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        StopLeg report;
        ConstraintLayout rootView;
        TextView titleTextView;
        TextView durationTextView;
        TextView startTimeTextView;
        TextView endTimeTextView;
        TextView addressTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            // The item layout's root view must be a ConstraintLayout, or this cast throws.
            rootView = (ConstraintLayout) itemView;
            titleTextView = (TextView) itemView.findViewById(R.id.title_textview);
            durationTextView = (TextView) itemView.findViewById(R.id.stop_duration);
            startTimeTextView = (TextView) itemView.findViewById(R.id.start_time_stamp);
            endTimeTextView = (TextView) itemView.findViewById(R.id.end_time_stamp);
            addressTextView = (TextView) itemView.findViewById(R.id.address);
        }
    }

    public interface StopSelectedTripLegListener {
        void onTripLegSelected(StopLeg report);
    }

}
