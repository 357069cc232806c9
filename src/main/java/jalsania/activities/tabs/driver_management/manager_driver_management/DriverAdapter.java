/*
 * A RecyclerView adapter that shows Drivers as two-line rows, with the driver name as title and
 * the assigned vehicle name as subtitle when there is one. update replaces the list and redraws
 * every row. A tap on a row passes its driver to the DriverSelectionListener given at
 * construction.
 */
package jalsania.activities.tabs.driver_management.manager_driver_management;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsania.android.core.models.DriverManagement.Drivers;
import com.evneza.R;

import java.util.ArrayList;
import java.util.List;

public class DriverAdapter extends RecyclerView.Adapter<DriverAdapter.ViewHolder> {

    private List<Drivers> drivers = new ArrayList<>();
    private DriverSelectionListener driverSelectionListener;

    public DriverAdapter(DriverSelectionListener driverSelectionListener) {
        this.driverSelectionListener = driverSelectionListener;
    }

    /**
     * A null argument is ignored. Otherwise the caller's list object is kept as is, not copied,
     * and every row is rebound.
     */
    public void update(List<Drivers> drivers) {
        if (drivers != null) {
            this.drivers = drivers;
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.two_line_list_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.driver = drivers.get(position);
        holder.titleTextView.setText(holder.driver.getName());

        // The subtitle appears only when both the vehicle driver id and the vehicle name are
        // non-null. The else branch hides it again on a recycled row that showed one before.
        if (holder.driver.getVehicleDriverId() != null && holder.driver.getVehicleName() != null) {
            holder.subtitleTextView.setText(holder.driver.getVehicleName());
            holder.subtitleTextView.setVisibility(View.VISIBLE);
        } else {
            holder.subtitleTextView.setVisibility(View.GONE);
        }

        // holder.driver is read at tap time, so a recycled holder reports the driver it is
        // currently bound to, not the first one.
        holder.rootView.setOnClickListener((view) -> {
            driverSelectionListener.onDriverSelected(holder.driver);
        });
    }

    @Override
    public int getItemCount() {
        return drivers.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout rootView;
        TextView titleTextView;
        TextView subtitleTextView;
        Drivers driver;

        public ViewHolder(View view) {
            super(view);
            // The root view of the layout must be a ConstraintLayout, or this cast throws.
            rootView = (ConstraintLayout) view;
            titleTextView = view.findViewById(R.id.title_text_view);
            subtitleTextView = view.findViewById(R.id.subtitle_text_view);
        }
    }
}
