/*
 * Shows alerts grouped by section: each row displays a section title above a nested list that gets
 * its own AlertsAdapter built from that section's alerts. The listener passed in is handed to
 * every nested adapter, so a tap on any alert in any section reaches the same callback.
 */
package jalsania.activities.tabs.alerts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;

import java.util.ArrayList;
import java.util.List;

public class AlertSectionsAdapter extends RecyclerView.Adapter<AlertSectionsAdapter.ViewHolder> {

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView sectionDateTextView;
        RecyclerView sectionRecyclerView;

        public ViewHolder(View view) {
            super(view);
            sectionDateTextView = view.findViewById(R.id.alert_section_title_text_view);
            sectionRecyclerView = view.findViewById(R.id.alert_section_recycler_view);
        }
    }

    /**
     * Starts empty, so getItemCount returns 0 before setAlertSections is called.
     */
    private List<AlertSection> alertSections = new ArrayList<>();
    private Context context;
    private final AlertsAdapter.OnAlertSelectedListener onAlertSelectedListener;


    public AlertSectionsAdapter(Context context, AlertsAdapter.OnAlertSelectedListener onAlertSelectedListener) {
        this.onAlertSelectedListener = onAlertSelectedListener;
        this.context = context;
    }

    public void setAlertSections(List<AlertSection> alertSections) {
        // Keeps the caller's list rather than a copy, so clear empties that same list.
        this.alertSections = alertSections;
        notifyDataSetChanged();
    }

    public void clear() {
        alertSections.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AlertSectionsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =  LayoutInflater.from(parent.getContext())
                .inflate(R.layout.alert_section_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AlertSection alertSection = alertSections.get(position);
        holder.sectionDateTextView.setText(alertSection.getSectionTitle());

        // A new layout manager and adapter are made on each bind, so a recycled row never shows
        // the previous section's alerts.
        holder.sectionRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        holder.sectionRecyclerView.setAdapter(
                new AlertsAdapter(context, onAlertSelectedListener, alertSection.getAlerts()));
    }

    @Override
    public int getItemCount() {
        return alertSections.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
