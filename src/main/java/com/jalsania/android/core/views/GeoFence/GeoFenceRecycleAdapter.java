/*
 * Shows each visit in a GeoFenceModel's data list as a row_geofence row with its duration, entry
 * and exit date and time, and name. Rows read the model through the reference passed to the
 * constructor. A tap anywhere on a row's parent layout reports that row's adapter position to the
 * listener, which GeoFenceListFragment uses to open the visit.
 */
package com.jalsania.android.core.views.GeoFence;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsania.android.core.Helper.DateConverter;
import com.jalsania.android.core.Helper.Utils;
import com.evneza.R;

public class GeoFenceRecycleAdapter extends RecyclerView.Adapter<GeoFenceRecycleAdapter.MyViewHolder>{

    GeoFenceModel geoFenceModel;
    OnRecyclerViewItemClickListener itemClickListener;
    private Context mContext;

    public GeoFenceRecycleAdapter(Context context, GeoFenceModel geoFenceModel, OnRecyclerViewItemClickListener itemClickListener){
        this.geoFenceModel = geoFenceModel;
        this.mContext = context;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate the view and set layout
        View view= LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_geofence,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder( MyViewHolder holder, int position) {
        // set the data by using ViewHolder

        Datum mGeoFence = geoFenceModel.getData().get(position);

        // Hours and minutes are joined with letters and no padding, so 2 hours and 5 minutes gives
        // "2h5m".
        holder.mFenceTime.setText(mGeoFence.getDurationHours()+"h"+mGeoFence.getDurationMinutes()+"m");
        holder.mEnteredDate.setText(Utils.formatDate(mGeoFence.getEnterDateTime(), DateConverter.ROUTEREPLY_DATETIME));
        holder.mEnteredTime.setText(Utils.formatDate(mGeoFence.getEnterDateTime(), DateConverter.ROUTEREPLY_TIME));
        // An exit time of 0 means the visit has no exit yet, so the time is blanked and a message
        // is shown in place of the date.
        if(mGeoFence.getExitDateTime()==0)
        {
            // Both exit fields are set in each branch because recycled holders keep the text of
            // the row they showed before.
            holder.mExitTime.setText("");
            holder.mExitDate.setText("Not Yet Exited");
        }
        else
        {
            holder.mExitTime.setText(Utils.formatDate(mGeoFence.getExitDateTime(), DateConverter.ROUTEREPLY_TIME));
            holder.mExitDate.setText(Utils.formatDate(mGeoFence.getExitDateTime(), DateConverter.ROUTEREPLY_DATETIME));
        }
        holder.mStatus.setText(mGeoFence.getName());

    }
    class MyViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout parent;
        private TextView mFenceTime,mEnteredTime,mEnteredDate,mExitTime,mExitDate,mStatus;

        MyViewHolder(View view) {
            super(view);
            mFenceTime = view.findViewById(R.id.tv_fencetime);
            mEnteredTime = view.findViewById(R.id.tv_enteredtime);
            mEnteredDate = view.findViewById(R.id.tv_entereddate);
            mExitTime = view.findViewById(R.id.tv_exittime);
            mExitDate = view.findViewById(R.id.tv_exitdate);
            mStatus = view.findViewById(R.id.tv_status);
            parent = view.findViewById(R.id.layout_parent);
            // The listener is set once per holder; getAdapterPosition is read at tap time, so it
            // matches the item currently bound rather than the first one.
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onRecyclerViewItemClicked(getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A reply without a data list shows as no visits.
        return geoFenceModel.getData() == null ? 0 : geoFenceModel.getData().size();
    }
}
