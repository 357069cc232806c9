/*
 * Shows geofence visits in a RecyclerView, one row per GeofenceActivity, with the name, entry time
 * and date, exit time and date, and duration. setGeofenceActivities swaps the whole list and clear
 * empties it, and both redraw every row. Tapping a row hands its activity to the listener given at
 * construction. Rows alternate light and dark backgrounds by index.
 */
package jalsania.activities.tabs.map.bottom_sheet.geofences;

import jalsania.activities.tabs.map.bottom_sheet.geofences.model.GeofenceActivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;

import java.util.ArrayList;
import java.util.List;

public class GeofenceAdapter extends RecyclerView.Adapter<GeofenceAdapter.ViewHolder> {

  /**
   * Starts as an empty list, so getItemCount returns 0 before data arrives. After
   * setGeofenceActivities it is the caller's list itself, not a copy.
   */
  private List<GeofenceActivity> geofenceActivities;
  private GeofenceAdapter.OnGeofenceActivitySelectedListener geofenceActivitySelectedListener;

  /**
   * Used only to resolve the row background drawables in onBindViewHolder.
   */
  private Context context;


  public interface OnGeofenceActivitySelectedListener {
    void onGeofenceActivitySelected(GeofenceActivity geofenceActivity);
  }

  public GeofenceAdapter(Context context, GeofenceAdapter.OnGeofenceActivitySelectedListener geofenceActivitySelectedListener) {
    this.geofenceActivities = new ArrayList<>();
    this.geofenceActivitySelectedListener = geofenceActivitySelectedListener;
    this.context = context;
  }

  public void setGeofenceActivities(List<GeofenceActivity> geofenceActivities) {
    this.geofenceActivities = geofenceActivities;
    notifyDataSetChanged();
  }

  public void clear() {
    // Empties the same list object last passed to setGeofenceActivities, so the caller's list is
    // emptied as well.
    geofenceActivities.clear();
    notifyDataSetChanged();
  }

  @NonNull
  @Override
  public GeofenceAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
    // attachToRoot is false because the RecyclerView adds the row view to the parent itself.
    View view = mInflater.inflate(R.layout.geofence_item_cell, parent, false);
    return new GeofenceAdapter.ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull GeofenceAdapter.ViewHolder holder, int position) {
    GeofenceActivity activity = geofenceActivities.get(position);
    holder.nameTextView.setText(activity.name);
    holder.enteredTimeTextView.setText(activity.enterTimeString);
    holder.enteredDateTextView.setText(activity.enterDateString);

    // Exit time is 0 while the geofence has not been exited yet
    if (activity.exitDateTime == 0) {
      holder.exitedTimeTextView.setText("Not Yet Exited");
      // Both exit views are set in each branch because holders are reused, and a view left
      // untouched would still show the previous row's value.
      holder.exitedDateTextView.setText("");

    } else {
      // has exit time defined
      holder.exitedTimeTextView.setText(activity.exitTimeString);
      holder.exitedDateTextView.setText(activity.exitDateString);
    }

    holder.durationTextView.setText(activity.duration);
    // The click listener is replaced on every bind and captures the activity bound to this row.
    holder.backgroundView.setOnClickListener(view -> geofenceActivitySelectedListener.onGeofenceActivitySelected(activity));
    // For example, position 3 leaves remainder 1 and gets the dark ripple. The shading follows the
    // list position, not the item.
    if (position % 2 == 0) {
      // even list index uses the light background, odd the dark one
      holder.backgroundView.setBackground(context.getResources().getDrawable(R.drawable.geofence_list_item_light_ripple, null));
    } else {
      holder.backgroundView.setBackground(context.getResources().getDrawable(R.drawable.geofence_list_item_dark_ripple, null));
    }
  }

  @Override
  public int getItemCount() {
    return geofenceActivities.size();
  }

  @Override
  public long getItemId(int position) {
    // Row ids equal the index, so an item's id changes when rows before it are added or removed.
    return position;
  }


  /**
   * Holds the row's child views, found once per inflated row instead of on every bind.
   */
  public class ViewHolder extends RecyclerView.ViewHolder {

    TextView nameTextView;
    TextView enteredTimeTextView;
    TextView enteredDateTextView;

    TextView exitedTimeTextView;
    TextView exitedDateTextView;

    TextView durationTextView;
    View backgroundView;

    public ViewHolder(View itemView) {
      super(itemView);

      nameTextView = itemView.findViewById(R.id.geofence_location_name);
      enteredTimeTextView = itemView.findViewById(R.id.geofence_entered_time);
      enteredDateTextView = itemView.findViewById(R.id.geofence_entered_date);

      exitedTimeTextView = itemView.findViewById(R.id.geofence_exited_time);
      exitedDateTextView = itemView.findViewById(R.id.geofence_exited_date);

      durationTextView = itemView.findViewById(R.id.geofence_duration_text_view);

      backgroundView = itemView.findViewById(R.id.cell_background_view);
    }
  }
}
