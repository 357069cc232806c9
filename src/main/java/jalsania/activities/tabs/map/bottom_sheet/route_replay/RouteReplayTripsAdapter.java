/*
 * Lists trips as rows showing the start date and a time range with duration, and reports taps to a
 * listener. A single selected Trip, compared with equals, is drawn in blue while every other row
 * uses the foreground color passed in. Each change of trips or selection rebinds the whole list
 * through notifyDataSetChanged.
 */
package jalsania.activities.tabs.map.bottom_sheet.route_replay;

import jalsania.activities.tabs.map.bottom_sheet.route_replay.model.Trip;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;

import java.util.ArrayList;

public class RouteReplayTripsAdapter extends RecyclerView.Adapter<RouteReplayTripsAdapter.ViewHolder> {

    /**
     * setTrips stores the caller's list rather than a copy, so reset's clear empties that same
     * list for its owner too.
     */
    private ArrayList<Trip> trips;
    private OnTripSelectedListener onTripSelectedListener;
    private int blue;
    private int foregroundTextColor;
    private Trip selectedTrip;

    public RouteReplayTripsAdapter(OnTripSelectedListener onTripSelectedListener, int foregroundTextColorValue) {
        this.trips = new ArrayList<>();
        // Parsed once here and reused as the highlight color for text and caret.
        this.blue = Color.parseColor("#297DC4");
        this.onTripSelectedListener = onTripSelectedListener;
        this.foregroundTextColor = foregroundTextColorValue;
    }

    public void setTrips(ArrayList<Trip> newTrips) {
        this.trips = newTrips;
        notifyDataSetChanged();
    }

    public void reset() {
        this.trips.clear();
        this.selectedTrip = null;
        notifyDataSetChanged();
    }

    /**
     * Passing null clears the highlight from every row.
     */
    public void setSelectedTrip(Trip selectedTrip) {
        this.selectedTrip = selectedTrip;
        notifyDataSetChanged();
    }


    @Override
    public RouteReplayTripsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.route_replay_trip_item_cell, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        Trip trip = trips.get(position);

        holder.tripTitleTextView.setText(trip.startDate);
        // Detail text reads start time, " - ", end time, then the travel duration in parentheses.
        holder.tripDetailTextView.setText(trip.startTimeOfDay + " - " + trip.endTimeOfDay + " (" + trip.travelDuration + ")");
        // The listener is set again on every bind so it captures this row's trip. The callback
        // runs before the selection is updated here.
        holder.cellView.setOnClickListener((view) -> {

            this.onTripSelectedListener.onTripSelectedListener(trip);
            this.selectedTrip = trip;
            notifyDataSetChanged();
        });

        // Selection depends on Trip.equals, so a trip equal to the selected one is highlighted
        // even if it is a different object.
        if (trip.equals(selectedTrip)) {

            setSelectedViewState(holder);
        } else {

            setNormalViewState(holder);
        }

    }

    private void setSelectedViewState(ViewHolder holder) {

        holder.tripTitleTextView.setTextColor(blue);
        holder.tripDetailTextView.setTextColor(blue);
        holder.caretView.setColorFilter(blue);
    }

    private void setNormalViewState(ViewHolder holder) {

        holder.tripTitleTextView.setTextColor(foregroundTextColor);
        holder.tripDetailTextView.setTextColor(foregroundTextColor);
        holder.caretView.setColorFilter(foregroundTextColor);
    }

    @Override
    public int getItemCount() {
        return trips.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so a trip's id changes whenever the list is replaced.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tripTitleTextView;
        TextView tripDetailTextView;
        ImageView caretView;
        ConstraintLayout cellView;

        public ViewHolder(View view) {
            super(view);

            tripTitleTextView = view.findViewById(R.id.trip_date);
            tripDetailTextView = view.findViewById(R.id.trip_details);
            caretView = view.findViewById(R.id.caret);
            // The row layout's root must be a ConstraintLayout, or this cast throws
            // ClassCastException.
            cellView = (ConstraintLayout) view;
        }

    }

    public interface OnTripSelectedListener {

        void onTripSelectedListener(Trip trip);
    }

}
