/*
 * Shows a list of idling legs in a RecyclerView, one row per leg, filling each row from the leg's
 * fields and passing the tapped leg to a listener. Rows are inflated once per view holder and
 * rebound as they scroll, so each bind sets every field, including both visibility states of the
 * alert icon. The adapter reads the list it is given directly and never copies it.
 */
package jalsania.activities.tabs.reports.trip_report.idling;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;

import java.util.List;

public class TripIdlingReportAdapter extends RecyclerView.Adapter<TripIdlingReportAdapter.ViewHolder> {

    /**
     * Uses the row position as the item id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Called with the leg whose row was tapped.
     */
    public interface IdlingSelectedTripLegListener {
        void onTripLegSelected(IdlingLeg leg);
    }

    private List<IdlingLeg> legs;
    private IdlingSelectedTripLegListener listener;

    public TripIdlingReportAdapter(List<IdlingLeg> data, IdlingSelectedTripLegListener listener) {
        legs = data;
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout rootView;

        TextView titleTextView;
        TextView durationTextView;
        TextView startTimeTextView;
        TextView endTimeTextView;
        TextView addressTextView;
        TextView isAlertTextView;

        IdlingLeg leg;

        ImageView idleIconImageView;

        public ViewHolder(View v) {
            super(v);
            // The layout's root must be a ConstraintLayout, or this cast throws.
            rootView = (ConstraintLayout) v;

            titleTextView = (TextView) v.findViewById(R.id.title_textview);
            durationTextView = (TextView) v.findViewById(R.id.idle_time_value);
            startTimeTextView = (TextView) v.findViewById(R.id.start_time_stamp);
            endTimeTextView = (TextView) v.findViewById(R.id.end_time_stamp);
            addressTextView = (TextView) v.findViewById(R.id.address);
            isAlertTextView = (TextView) v.findViewById(R.id.idle_alert_label_value);
            idleIconImageView = (ImageView) v.findViewById(R.id.idle_alert_icon);

        }
    }

    @NonNull
    @Override
    public TripIdlingReportAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params resolve against it.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.trip_idling_leg_list_item, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        IdlingLeg leg = legs.get(position);
        holder.leg = leg;

        // Positions are zero-based, so the first of three legs reads "Idling Event 1 of 3".
        holder.titleTextView.setText("Idling Event " + (position + 1) + " of " + legs.size());

        // A missing duration shows as a dash.
        if (leg.duration == null) {
            holder.durationTextView.setText("-");
        } else {
            holder.durationTextView.setText(leg.duration);
        }

        holder.startTimeTextView.setText(leg.getStartDateLabel());
        holder.endTimeTextView.setText(String.valueOf(leg.getEndDateLabel()));
        holder.addressTextView.setText(String.valueOf(leg.locationAddress));
        // Both branches set the text and the icon visibility, because a recycled holder keeps
        // whatever the previous leg left there.
        if (leg.hasAlert) {
            holder.isAlertTextView.setText("Yes");
            holder.idleIconImageView.setVisibility(View.VISIBLE);
        } else {
            holder.isAlertTextView.setText("No");
            holder.idleIconImageView.setVisibility(View.GONE);
        }

        // The lambda captures this bind's leg, and the listener must be non-null by the time a row
        // is tapped.
        holder.rootView.setOnClickListener(v -> {
            listener.onTripLegSelected(leg);
        });
    }

    @Override
    public int getItemCount() {
        // Here you set the number of items that will occur in your recyclerview
        return legs.size();
    }
}
