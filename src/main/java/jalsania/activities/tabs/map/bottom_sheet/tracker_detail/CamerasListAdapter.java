/*
 * Shows one row per camera, with its serial number and a checkbox, and keeps at most one camera
 * selected. The selection is matched by serial number. Checking a row stores its camera,
 * unchecking clears the selection, and each change rebinds every row so the other checkboxes
 * follow. Callers read the result through getSelectedCamera.
 */
package jalsania.activities.tabs.map.bottom_sheet.tracker_detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsania.android.core.models.accessory.AccessoryModel;
import com.evneza.R;

import java.util.ArrayList;
import java.util.List;

public class CamerasListAdapter extends RecyclerView.Adapter<CamerasListAdapter.ViewHolder> {

    /**
     * Replaced as a whole by setAllCameras and starts empty, so getItemCount returns 0 until data
     * arrives.
     */
    private List<AccessoryModel> allCameras = new ArrayList<>();
    /**
     * Null means no camera is selected. Rows compare against it by serial number, not by object
     * identity.
     */
    private AccessoryModel selectedCamera = null;

    /**Set the selected camera and reload the recyclerview
     *
     * @param selectedCamera The selected camera
     */
    public void setSelectedCamera(AccessoryModel selectedCamera){
        this.selectedCamera = selectedCamera;
        // A full rebind is needed so that the row checked before this change is drawn unchecked.
        notifyDataSetChanged();
    }

    /**Set the allCameras list that populates the recycler view
     *
     * @param allCameras The camera list data that will populate the recyclerview adapter
     */
    public void setAllCameras(List<AccessoryModel> allCameras) {
        // The given list is stored as is, so later changes to it show up on the next rebind.
        this.allCameras = allCameras;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_row_item, parent, false);
        return new ViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.camera = allCameras.get(position);
        holder.itemTextView.setText(holder.camera.getSerialNumber());

        //Check the checkbox if this view item is the selected option
        holder.checkboxView.setOnCheckedChangeListener(null);
        // The old listener was detached just before this, so setChecked here cannot fire it and
        // change the selection while binding.
        if(selectedCamera != null &&
                selectedCamera.getSerialNumber().equals(holder.camera.getSerialNumber()))
            holder.checkboxView.setChecked(true);
        else
            //Recycled views must be explicitly unchecked
            holder.checkboxView.setChecked(false);

        // For example, if row 0 is checked and the user taps row 2, the selection becomes row 2's
        // camera and the rebind unchecks row 0. Unchecking the selected row sets the selection to
        // null.
        holder.checkboxView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked)
                setSelectedCamera(holder.camera);
            else
                setSelectedCamera(null);
        });

    }

    @Override public int getItemCount() {
        return allCameras.size();
    }

    public AccessoryModel getSelectedCamera() { return selectedCamera; }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever the list order changes.
        return position;
    }


    /**
     * The camera field is reassigned on every bind, so the checkbox listener always acts on the
     * camera now shown in this row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        AccessoryModel camera;
        TextView itemTextView;
        CheckBox checkboxView;
        public ViewHolder(View view) {
            super(view);

            itemTextView = (TextView)view.findViewById(R.id.option_title_text_view);
            checkboxView = (CheckBox) view.findViewById(R.id.checkbox_row_detail_option);
        }



    }
}
