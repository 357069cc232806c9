/*
 * Binds each alert in one section to a list row showing driver name, short and long description,
 * time of day and an icon picked by alert code. Rows with media get a content badge, and the
 * background drawable depends on the alert's dark-background flag. A tap on the row passes that
 * row's alert to the listener supplied by the owning adapter.
 */
package jalsania.activities.tabs.alerts;

import jalsania.database.entities.alerts.Alert;
import jalsania.util.StatusIconUtil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AlertsAdapter extends RecyclerView.Adapter<AlertsAdapter.ViewHolder> {

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView alertIconImageView;
        TextView alertDescriptionTextView;
        TextView alertTitleTextView;
        TextView trackerNameTextView;
        ConstraintLayout rootView;
        TextView timeTextView;
        ImageView contentBadgeImageView;
        /**
         * Alert currently bound to this row; the click listener reads it at tap time.
         */
        Alert alert;

        public ViewHolder(View view) {
            super(view);
            rootView = (ConstraintLayout) view;
            alertIconImageView = view.findViewById(R.id.alert_type_icon);
            alertDescriptionTextView = view.findViewById(R.id.alerts_type_description);
            alertTitleTextView = view.findViewById(R.id.alerts_type_title);
            timeTextView = view.findViewById(R.id.alerts_time);
            trackerNameTextView = view.findViewById(R.id.tracker_name);
            contentBadgeImageView = view.findViewById(R.id.content_badge);
        }
    }

    private Context context;
    /**
     * The list is used as given, so items added to the section later show up once the adapter is
     * notified.
     */
    private List<Alert> alerts;
    private OnAlertSelectedListener onAlertSelectedListener;
    /**
     * The pattern uses the default locale and time zone; for example, an alert at 13:05 local time
     * shows as 1:05 PM in an English locale.
     */
    private SimpleDateFormat timeFormatter = new SimpleDateFormat("h:mm aa");

    public interface OnAlertSelectedListener {
        void onAlertSelectedListener(Alert alert);
    }

    public AlertsAdapter(Context context, OnAlertSelectedListener onAlertSelectedListener, List<Alert> alerts) {
        this.onAlertSelectedListener = onAlertSelectedListener;
        this.context = context;
        this.alerts = alerts;
    }

    @NonNull
    @Override
    public AlertsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =  LayoutInflater.from(parent.getContext())
                .inflate(R.layout.alerts_list_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Alert alert = alerts.get(position);
        holder.alert = alert;
        holder.trackerNameTextView.setText(alert.getDriverName());
        holder.alertTitleTextView.setText(alert.getShortDescription());
        holder.alertDescriptionTextView.setText(alert.getLongDescription());
        // The alert date is read as milliseconds since the epoch, as the Date constructor expects.
        holder.timeTextView.setText(timeFormatter.format(new Date(alert.getDate())));
        holder.alertIconImageView.setImageDrawable(
                StatusIconUtil.getDrawableWithAlertCode(context, alert.getAlertCode()));

        // Set again on every bind, so a recycled row reports the alert it now shows.
        holder.rootView.setOnClickListener(view -> onAlertSelectedListener.onAlertSelectedListener(holder.alert));

        // A null or empty media id hides the badge with GONE, so it takes no space in the layout.
        if(holder.alert.getMediaId() != null && !holder.alert.getMediaId().isEmpty()) {
            holder.contentBadgeImageView.setVisibility(View.VISIBLE);
        } else {
            holder.contentBadgeImageView.setVisibility(View.GONE);
        }

        // Both branches set a background, so a recycled row never keeps the drawable from its
        // previous alert.
        if(holder.alert.isBackgroundDark) {
            holder.rootView.setBackground(context.getResources().getDrawable(R.drawable.alerts_list_item_dark_ripple, null));
        }
        else {
            holder.rootView.setBackground(context.getResources().getDrawable(R.drawable.geofence_list_item_light_ripple, null));
        }
    }

    @Override
    public int getItemCount() {
        return alerts.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
