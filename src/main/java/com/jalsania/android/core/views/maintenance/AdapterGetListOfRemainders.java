/*
 * Binds a list of maintenance reminders to rows that show the service name, the interval and how
 * far off the next service is, and turns overdue rows red. Tapping a row makes it the only row
 * with a visible mark-as-complete button, and copies that reminder's id, type and figures into
 * adapter fields. Tapping the button packs those fields into a Bundle under the keys below, then
 * swaps in the form fragment that matches the reminder type. All rows share these fields, so the
 * button sends whatever the last row tap stored. Values not refreshed for the current type keep
 * those from earlier taps.
 */
package com.jalsania.android.core.views.maintenance;

import android.app.Activity;
import androidx.fragment.app.FragmentTransaction;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsania.android.core.models.maintenance.DataModelMaintenance;
import com.evneza.R;

import java.util.ArrayList;

public class AdapterGetListOfRemainders extends RecyclerView.Adapter<AdapterGetListOfRemainders.ViewHolder> {

    /**
     * Next-service totals, computed on a row tap as estimated hours plus the interval and sent in
     * the mark-as-complete bundle.
     */
    int nextServiceUsageHours, nextServiceEngineHours;
    /**
     * Bundle keys shared with the form fragments, which read their arguments through these same
     * constants.
     */
    public static final String DRIVER_NAME = "com.jalsania.android.core.views.maintenance.AdapterGetListOfRemainder.DriverName";
    private ArrayList<DataModelMaintenance> maintenanceList;
    private Context context;
    public static final String REMAINDER_ID = "com.jalsania.android.core.views.maintenance.AdapterGetListOfRemainder.RemainderID";
    public static final String SERVICE_TYPE = "com.jalsania.android.core.views.maintenance.AdapterGetListOfRemainder.ServiceType";
    public static final String REMAINDER_TYPE = "com.jalsania.android.core.views.maintenance.AdapterGetListOfRemainder.RemainderType";
    public static final String LAST_SERVICE_DATE = "com.jalsania.android.core.views.maintenance.AdapterGetListOfRemainder.LastServiceDate";
    public static final String ESTIMATED_USAGE_HOURS = "com.jalsania.android.core.views.maintenance.AdapterGetListOfRemainder.EstimatedeUsageHours";
    public static final String ESTIMATED_ENGINE_HOURS = "com.jalsania.android.core.views.maintenance.AdapterGetListOfRemainder.EstimatedEngineHours";
    public static final String ESTIMATED_MILEAGE = "com.jalsania.android.core.views.maintenance.AdapterGetListOfRemainder.EstimatedMileage";
    public static final String ESTIMATED_INTERVAL = "com.jalsania.android.core.views.maintenance.AdapterGetListOfRemainder.EstimatedInterval";
    public static final String NEXT_SERVICE_ENGINE_HOURS = "com.jalsania.android.core.views.maintenance.AdapterGetListOfRemainder.NextServiceEngineHours";
    public static final String NEXT_SERVICE_USAGE_HOURS = "com.jalsania.android.core.views.maintenance.AdapterGetListOfRemainder.NextServiceUsageHours";

    /**
     * Figures from the last tapped row, read later by the mark-as-complete listener of any holder.
     */
    int estimatedUsageHours, estimatedEngineHours, estimatedMileage, interval;
    String driverName, reminderType, lastServiceDate;
    long reminderId;

    public AdapterGetListOfRemainders(ArrayList<DataModelMaintenance> maintenanceList, Context context) {
        this.maintenanceList = maintenanceList;
        this.context = context;

        // Requires the context to be an Activity; the driver name comes from the "DriverName"
        // extra of its launching intent and goes unchanged into every bundle.
        driverName = ((Activity) context).getIntent().getStringExtra("DriverName");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_of_remainders, parent, false);
        return new AdapterGetListOfRemainders.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final DataModelMaintenance reminder = maintenanceList.get(position);
        String text = "";
        String nextDue = "";
        int dueValue;

        text = reminder.getServiceInterval() + " " + reminder.getServiceUnits();
        // Restores the colours captured when the holder was built, since a recycled holder may
        // still be red from an overdue reminder it showed before.
        holder.txtNextDue.setTextColor(holder.nextDueColors);
        holder.txtServiceType.setTextColor(holder.serviceTypeColors);
        holder.txtInterval.setTextColor(holder.intervalColors);
        // A null due value shows only the units; a negative value is overdue, so -15 becomes "15
        // <units> ago" in red, while 15 shows as "15 <units>".
        if (reminder.getNextServiceDue() != null) {
            dueValue = reminder.getNextServiceDue();
            if (dueValue < 0) {
                dueValue = dueValue * (-1);
                nextDue = dueValue + " " + reminder.getServiceUnits() + " ago";
                holder.txtNextDue.setTextColor(ContextCompat.getColor(context, R.color.red));
                holder.txtServiceType.setTextColor(ContextCompat.getColor(context, R.color.red));
                holder.txtInterval.setTextColor(ContextCompat.getColor(context, R.color.red));
            } else {
                nextDue = dueValue + " " + reminder.getServiceUnits();
            }
        } else {
            nextDue = reminder.getServiceUnits();
        }

        holder.txtServiceType.setText(reminder.getServiceName());
        holder.txtInterval.setText(text);
        holder.txtNextDue.setText(nextDue);

        // Visibility follows the model flag, so it survives the rebind after notifyDataSetChanged.
        if (reminder.getBtnVisible()) {
            holder.markAsComplete.setVisibility(View.VISIBLE);
        } else {
            holder.markAsComplete.setVisibility(View.GONE);
        }

        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the flag on every reminder, so at most one row shows the button after the
                // rebind below.
                for (int i = 0; i < maintenanceList.size(); i++) {
                    maintenanceList.get(i).setBtnVisible(false);
                }
                reminder.setBtnVisible(true);
                // This is the same item as reminder, because position is captured at bind time.
                DataModelMaintenance dataModelMaintenance = maintenanceList.get(position);

                reminderId = dataModelMaintenance.getReminderId();
                reminderType = dataModelMaintenance.getReminderType();
                estimatedMileage = dataModelMaintenance.getEstimatedMileage();
                interval = dataModelMaintenance.getServiceInterval();


                // Only time-based, usage-hour-based and engine-hour-based types compute extra
                // values; mileage-based reminders use just the id, type, mileage and interval set
                // above.
                if (reminderType.equals("TIME_BASED")) {

                    if (dataModelMaintenance.getLastServiceDate() != null) {
                        // Date parts arrive as year, month, day
                        ArrayList<?> dateParts = new ArrayList<>();
                        dateParts = (ArrayList<?>) dataModelMaintenance.getLastServiceDate();
                        // Each part is read through Double, so a part arriving as 5.0 is read as
                        // 5.
                        int year = (int) Double.parseDouble(String.valueOf(dateParts.get(0)));
                        int month = (int) Double.parseDouble(String.valueOf(dateParts.get(1)));
                        int day = (int) Double.parseDouble(String.valueOf(dateParts.get(2)));

                        // Stored month first, so parts given as year, month, day become
                        // "month/day/year".
                        lastServiceDate = month + "/" + day + "/" + year;
                    } else {
                        // The null is forwarded as is under LAST_SERVICE_DATE.
                        lastServiceDate = null;
                    }
                } else if (reminderType.equals("USAGE_HOURS_BASED")) {

                    estimatedUsageHours = dataModelMaintenance.getEstimatedMachineHours();

                    // For example, 1200 estimated hours plus a 250-hour interval gives 1450 as the
                    // next service point.
                    nextServiceUsageHours = estimatedUsageHours + interval;

                } else if (reminderType.equals("ENGINE_HOURS_BASED")) {

                    estimatedEngineHours = dataModelMaintenance.getEstimatedEngineHours();
                    nextServiceEngineHours = estimatedEngineHours + interval;
                }
                // Rebinds all rows so the button moves to the tapped row.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return maintenanceList.size();
    }

    /**
     * Keeps the original text colours of the three labels so binding can undo the overdue red.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView txtServiceType, txtInterval, txtNextDue;
        public LinearLayout linearLayout, markAsComplete;
        private ColorStateList serviceTypeColors, intervalColors, nextDueColors;

        public ViewHolder(View itemView) {
            super(itemView);
            // Overwrites the adapter's context with the row's context, which
            // changeFragmentWithStack later casts to a FragmentActivity.
            context = itemView.getContext();
            txtServiceType = (TextView) itemView.findViewById(R.id.txtserviceType);
            txtInterval = (TextView) itemView.findViewById(R.id.txtInterval);
            txtNextDue = (TextView) itemView.findViewById(R.id.txtNextDue);
            serviceTypeColors = txtServiceType.getTextColors();
            intervalColors = txtInterval.getTextColors();
            nextDueColors = txtNextDue.getTextColors();
            linearLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout);
            markAsComplete = (LinearLayout) itemView.findViewById(R.id.markAsComplete);
            int id = markAsComplete.getId();
            markAsComplete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Bundle bundle = new Bundle();
                    // The service type is taken from the row's label text, which binding set to
                    // the service name, not from the adapter fields.
                    bundle.putString(SERVICE_TYPE, String.valueOf(txtServiceType.getText()));
                    bundle.putLong(REMAINDER_ID, reminderId);
                    bundle.putString(DRIVER_NAME, driverName);
                    bundle.putString(LAST_SERVICE_DATE, lastServiceDate);
                    bundle.putInt(ESTIMATED_USAGE_HOURS, estimatedUsageHours);
                    bundle.putInt(ESTIMATED_ENGINE_HOURS, estimatedEngineHours);
                    bundle.putInt(ESTIMATED_MILEAGE, estimatedMileage);
                    bundle.putInt(ESTIMATED_INTERVAL, interval);
                    bundle.putInt(NEXT_SERVICE_ENGINE_HOURS, nextServiceEngineHours);
                    bundle.putInt(NEXT_SERVICE_USAGE_HOURS, nextServiceUsageHours);

                    // Picks the form by the type stored on the last row tap; an unknown type does
                    // nothing. Each form replaces the list in viewcontainer and is pushed on the
                    // back stack as "MaintenanceList".
                    if (reminderType.equals("MILEAGE_BASED")) {
                        MileageBasedFragment mileageBasedFragment = new MileageBasedFragment();
                        mileageBasedFragment.setArguments(bundle);
                        changeFragmentWithStack(R.id.viewcontainer, mileageBasedFragment, "MaintenanceList");
                    } else if (reminderType.equals("TIME_BASED")) {
                        TimeBasedFragment timeBasedFragment = new TimeBasedFragment();
                        timeBasedFragment.setArguments(bundle);
                        changeFragmentWithStack(R.id.viewcontainer, timeBasedFragment, "MaintenanceList");
                    } else if (reminderType.equals("USAGE_HOURS_BASED")) {
                        UsageHoursBased usageHoursBased = new UsageHoursBased();
                        usageHoursBased.setArguments(bundle);
                        changeFragmentWithStack(R.id.viewcontainer, usageHoursBased, "MaintenanceList");
                    } else if (reminderType.equals("ENGINE_HOURS_BASED")) {
                        EngineHourBasedFragment engineHourBasedFragment = new EngineHourBasedFragment();
                        engineHourBasedFragment.setArguments(bundle);
                        changeFragmentWithStack(R.id.viewcontainer, engineHourBasedFragment, "MaintenanceList");
                    }

                }
            });

        }


    }

    /**
     * The context must be a FragmentActivity. The fragment replaces the list in the container, and
     * the tag names the back-stack entry.
     */
    public void changeFragmentWithStack(int containerResId, Fragment fragment, String tag) {

        FragmentTransaction transaction = ((androidx.fragment.app.FragmentActivity) context).getSupportFragmentManager()
                .beginTransaction();
        // Replacing removes the list fragment from the container; the back-stack entry lets the
        // form's popBackStack bring the list back.
        transaction.replace(containerResId, fragment, tag);
        /*
        * Added Current transaction to backstack (Entire Transaction)
        * */
        transaction.addToBackStack(tag);
        transaction.commit();

    }

}
