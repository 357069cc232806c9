/*
 * Binds a list of Alert objects to RecyclerView rows, one inflated list_item_entity_alert layout
 * per alert. onBindViewHolder decides whether a row shows a day header by comparing its alert's
 * formatted day string with the previous alert's, then calls showAlerts to fill the icon,
 * background colour, names, description, time and camera icon. Icon resource ids are resolved by
 * name through Resources.getIdentifier and remembered in drawableCache, keyed by the code that
 * UtilityFunctions.getDrawableOfCam returns. chosenEntityType decides which driver name is the
 * main text. Row taps are passed, with the adapter position, to the listener given to the
 * constructor.
 */
package com.jalsania.android.core.views.alerts;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsania.android.core.Helper.UtilityFunctions;
import com.jalsania.android.core.util.DateUtil;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.view.util.ViewUtil;
import com.jalsania.android.core.views.GeoFence.OnRecyclerViewItemClickListener;
import com.evneza.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AlertRecycleAdapter extends RecyclerView.Adapter<AlertRecycleAdapter.MyViewHolder> {

    /**
     * Holds the caller's list by reference, and both onBindViewHolder and showAlerts read it
     * directly, so it must not be null and its order decides where day headers appear.
     */
    ArrayList<Alert> mAlertSummaryArray;
    private Context mContext;
    OnRecyclerViewItemClickListener itemClickListener;
    /**
     * Compared against the exact, case-sensitive string "Driver" in showAlerts; any other value,
     * null included, takes the vehicle branch.
     */
    String chosenEntityType;
    /**
     * Maps each resolved drawable code to its resource id so the getIdentifier name lookup runs
     * once per code; a 0 result for a name with no drawable is cached as well.
     */
    private HashMap<String, Integer> drawableCache = new HashMap<String, Integer>();


    public AlertRecycleAdapter(Context context, ArrayList<Alert> alerts, String entityType, OnRecyclerViewItemClickListener listener) {
        mAlertSummaryArray = alerts;
        mContext = context;
        itemClickListener = listener;
        chosenEntityType = entityType;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout's params are resolved against it.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_entity_alert, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Alert alert = mAlertSummaryArray.get(position);
        // show the date header for the first alert and whenever the date differs from the previous alert
        if (position == 0) {
            holder.relativeLayout.setVisibility(View.VISIBLE);
            holder.alertDateText.setText(DateUtil.buildDayDateStringForAlertListDisplay(alert.getAlertdate()));
            showAlerts(holder, position);
        } else {
            // Compares the header text built for each alert date with that of the previous item.
            // getAlertdate must be non-null. Position 0 has no previous item, which is why it is a
            // separate branch.
            String header = DateUtil.buildDayDateStringForAlertListDisplay(alert.getAlertdate());
            if (!String.valueOf(header).equals(String.valueOf(DateUtil.buildDayDateStringForAlertListDisplay(mAlertSummaryArray.get(position - 1).getAlertdate())))) {
                holder.relativeLayout.setVisibility(View.VISIBLE);
                holder.alertDateText.setText(header);
                showAlerts(holder, position);

            } else {
                // Hidden explicitly because a recycled holder may still show the header it had for
                // an earlier position.
                holder.relativeLayout.setVisibility(View.GONE);
                showAlerts(holder, position);
            }
        }
    }

    /**
     * Fills every view of the row except the header from the alert at position; it reads the
     * shared list again, so position must be within its bounds.
     */
    public void showAlerts(final MyViewHolder holder, int position) {
        Alert alert = mAlertSummaryArray.get(position);

        // Set image
        holder.alertImage.setImageResource(getDrawableResourceByName(alert.getAlertcode()));

        // Set background color for the image
        holder.alertImage.setBackgroundColor(Color.parseColor(ViewUtil.getAlertTypeBackgroundColor(alert.getAlertcode())));

        // depending on the entity type, show driver/vehicle accordingly
        if ("Driver".equals(chosenEntityType)) {
            // Example: with app name "X" and vehicle name "Y" the row reads X (Y); with an empty
            // app name the first field is empty and the second is hidden.
            holder.firstHalfNameText.setText(alert.getAppdrivername());

            // if there is an app driver name, show vehicle driver name as well
            if (!StringUtil.isNullOrEmpty(alert.getAppdrivername())) {
                holder.secondHalfNameText.setVisibility(View.VISIBLE);
                holder.secondHalfNameText.setText("(" + alert.getVehicledrivername() + ")");
            } else {
                holder.secondHalfNameText.setVisibility(View.GONE);
            }
        } else {
            // Any entity type other than "Driver" shows the vehicle driver name as the main text.
            holder.firstHalfNameText.setText(alert.getVehicledrivername());
            if (!StringUtil.isNullOrEmpty(alert.getAppdrivername())) {
                holder.secondHalfNameText.setVisibility(View.GONE);
                holder.secondHalfNameText.setText("(" + alert.getAppdrivername() + ")");
            } else {
                holder.secondHalfNameText.setVisibility(View.GONE);
            }
        }

        // Set alert description
        holder.alertText.setText(alert.getDescription());

        // Set date
        holder.dateText.setText(DateUtil.formatTime(alert.getAlertdate()));

        // Set camera icon
        setCameraIcon(holder, alert);

    }

    /**
     * The && short-circuits when there is no media, so getAlertcode must be non-null only when
     * media exists; MOVEMENT is matched ignoring case.
     */
    private void setCameraIcon(final MyViewHolder holder, Alert alert) {
        if (alert.isMediaIdExist() && !alert.getAlertcode().equalsIgnoreCase("MOVEMENT")) {
            holder.videoplayicon.setVisibility(View.VISIBLE);
        } else {
            holder.videoplayicon.setVisibility(View.GONE);
        }
    }

    // returns drawableResourceId by drawable name
    private int getDrawableResourceByName(String alertCode) {

        // Alert codes are mapped first, so different codes that map to the same value share one
        // cache entry and one drawable.
        String mAlertCode = UtilityFunctions.getDrawableOfCam(alertCode);

        if (drawableCache.containsKey(mAlertCode)) {
            return drawableCache.get(mAlertCode);
        } else {
            // Example: a mapped code X gives the name alert_type_X, which convertToResourceName
            // turns into the key passed to getIdentifier.
            String drawableName = "alert_type_" + mAlertCode;
            String key = StringUtil.convertToResourceName(drawableName);
            // getIdentifier returns 0 when the package has no drawable of that name; that 0 is
            // cached and handed to setImageResource.
            int drawableResId = mContext.getResources().getIdentifier(key, "drawable", mContext.getPackageName());
            drawableCache.put(mAlertCode, drawableResId);
            return drawableResId;
        }
    }

    @Override
    public int getItemCount() {
        return mAlertSummaryArray.size();
    }

    /**
     * Non-static inner class so its click handler can reach the adapter's itemClickListener; each
     * view is looked up once per holder, not on every bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        /* Components for heading*/
        RelativeLayout relativeLayout;
        private TextView alertDateText;
        /* Components of driver/vehicle summary item*/
        private TextView firstHalfNameText, secondHalfNameText;
        RelativeLayout parent;
        private TextView tempAlertID;

        private TextView alertText;
        private TextView dateText;

        ImageView alertImage, videoplayicon;
        LinearLayout gridLayout;

        MyViewHolder(View view) {
            super(view);

            relativeLayout = (RelativeLayout) view.findViewById(R.id.alertDateTextLayout);
            gridLayout = (LinearLayout) view.findViewById(R.id.alertDetailsList);
            alertDateText = (TextView) view.findViewById(R.id.alertDateText);

            parent = (RelativeLayout) view.findViewById(R.id.parent);
            alertText = (TextView) view.findViewById(R.id.alert_listAlertText);
            dateText = (TextView) view.findViewById(R.id.alert_listDateText);
            alertImage = (ImageView) view.findViewById(R.id.alert_listImage);
            videoplayicon = (ImageView) view.findViewById(R.id.videoplayicon);
            firstHalfNameText = (TextView) view.findViewById(R.id.alert_listFistHalfNameText);
            secondHalfNameText = (TextView) view.findViewById(R.id.alert_listSecondHalfNameText);
            tempAlertID = (TextView) view.findViewById(R.id.tempAlertID);
            /**
             * Item Click Listener added here
             * **/
            gridLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind, so it stays
                    // current after items move; it can be RecyclerView.NO_POSITION (-1) while a
                    // layout change is pending.
                    itemClickListener.onRecyclerViewItemClicked(getAdapterPosition());
                }
            });

        }
    }

}
