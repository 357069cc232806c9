/*
 * Shows a form for completing a usage-hours-based maintenance reminder. Fields come from the
 * fragment arguments, the completion date starts at today and can be changed in a date picker, and
 * the next-service usage hours are prefilled but editable. On confirm, getData copies the inputs
 * into fields and validate checks odometer and cost. The inner task then sends them to the map
 * service off the UI thread, with an empty string in the next-service date position. A successful
 * response pops the fragment, while a failure shows a toast and leaves a fresh task for a retry.
 */
package com.jalsania.android.core.views.maintenance;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalsania.android.core.Helper.Constants;
import com.jalsania.android.core.models.maintenance.CompleteMaintenance;
import com.jalsania.android.core.util.AlertUtil;
import com.jalsania.android.core.util.DateUtil;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.view.util.ViewUtil;
import com.evneza.R;

import java.util.Calendar;

public class UsageHoursBased extends Fragment {


    String serviceType, driverName;
    /**
     * Plain ints filled from the arguments, where a missing key reads as 0.
     */
    int serviceIntervalUsageHours, estimatedUsageHours, estimatedOdometer;
    long reminderId;
    EditText txtEstimatedUsageHours, txtEstimatedOdometer, txtRemainderUsageHours, txtCurrentOdometer, txtCost, txtNextServiceUsageHours, txtNotes;
    Button btnCompletionDate;
    LinearLayout btnCancel, btnConfirm;
    TextView maintenanceSelectionHeading;
    String completionDate, notes;
    /**
     * Boxed so getData can leave them null for an empty box; nextServiceUsageHours goes to the
     * service as is, null included.
     */
    Integer nextServiceUsageHours, currentOdometer;
    Double cost;
    View view;
    /**
     * Inclusive upper bound for cost.
     */
    Double COSTLIMIT = 99999.99;
    CompleteMaintenance completeMaintenance;
    /**
     * Replaced after a failed response, or on the next valid confirm once onStop has cancelled it.
     */
    CompleteRemainder completeReminderAsyncTask;
    /**
     * Starts at today and keeps the last day picked, which is where the picker next opens.
     */
    Calendar calendar = Calendar.getInstance();

    public UsageHoursBased() {
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // setViews must come before getIntentData, which writes into the views, and getIntentData
        // before setToolbar, which uses driverName.
        view = inflater.inflate(R.layout.fragment_usage_hours_based, container, false);
        setViews();
        getIntentData();
        setToolbar();
        listeners();
        setCurrentDate();
        return view;
    }

    private void setToolbar() {
        ViewUtil.getInstance().buildAlertNavigationBar(getActivity(), "Maintenance (" + driverName + ")", true, Constants.FRAGMENT);
    }

    private void setViews() {
        // Created before any listener is set, so the confirm handler and onStop never see a null
        // task.
        completeReminderAsyncTask = new CompleteRemainder();
        btnCompletionDate = view.findViewById(R.id.maintenanceSelectionCompletionDate);
        maintenanceSelectionHeading = view.findViewById(R.id.maintenanceSelectionHeading);
        btnCancel = view.findViewById(R.id.btnCancel);
        btnConfirm = view.findViewById(R.id.btnConfirm);
        txtEstimatedOdometer = view.findViewById(R.id.txtEstimatedOdometer);
        txtRemainderUsageHours = view.findViewById(R.id.txtRemainderUsageHours);
        txtEstimatedUsageHours = view.findViewById(R.id.txtEstimatedUsageHours);
        txtCost = view.findViewById(R.id.txtCost);
        txtCurrentOdometer = view.findViewById(R.id.txtCurrentOdometer);
        txtNextServiceUsageHours = view.findViewById(R.id.txtNextServiceUsageHours);
        txtNotes = view.findViewById(R.id.txtNotes);

        /*Notes box scroll*/
        txtNotes.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Keeps ancestor views from intercepting the touch sequence so the notes box keeps
                // the drag, released on ACTION_UP; returning false leaves the touch to the
                // EditText too.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });
    }

    private void getIntentData() {
        serviceType = getArguments().getString("com.jalsania.android.core.views.maintenance.AdapterGetListOfRemainder.ServiceType");
        // The id is stored as an int and widened to long.
        reminderId = getArguments().getInt("com.jalsania.android.core.views.maintenance.AdapterGetListOfRemainder.RemainderID");
        driverName = getArguments().getString("com.jalsania.android.core.views.maintenance.AdapterGetListOfRemainder.DriverName");
        estimatedOdometer = getArguments().getInt("com.jalsania.android.core.views.maintenance.AdapterGetListOfRemainder.EstimatedMileage");
        estimatedUsageHours = getArguments().getInt("com.jalsania.android.core.views.maintenance.AdapterGetListOfRemainder.EstimatedeUsageHours");
        serviceIntervalUsageHours = getArguments().getInt("com.jalsania.android.core.views.maintenance.AdapterGetListOfRemainder.EstimatedInterval");
        // Only prefills the editable box. getData later reads the box, so a user edit replaces
        // this value.
        nextServiceUsageHours = getArguments().getInt("com.jalsania.android.core.views.maintenance.AdapterGetListOfRemainder.NextServiceUsageHours");

        txtEstimatedOdometer.setText(String.valueOf(estimatedOdometer));
        txtEstimatedUsageHours.setText(String.valueOf(estimatedUsageHours));
        txtRemainderUsageHours.setText(String.valueOf(serviceIntervalUsageHours));
        maintenanceSelectionHeading.setText(serviceType);
        txtNextServiceUsageHours.setText(String.valueOf(nextServiceUsageHours));
    }

    private void setCurrentDate() {
        Calendar c = Calendar.getInstance();
        // Only the completion date is seeded; the shared calendar is already today from its
        // initializer.
        btnCompletionDate.setText(DateUtil.foramtDayDate(c.getTime()));
    }

    private void listeners() {
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Keeps the picked day so the picker reopens at it.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                setCompletionDate();
            }
        };

        btnCompletionDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), date, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while a request is in flight, so the progress dialog and the
                // service call are not doubled.
                if (completeReminderAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
                    return;
                }
                // getData must run first, because validate and the task read only the fields it
                // fills.
                getData();
                if (validate()) {
                    // onStop's cancel marks a running or finished task as cancelled, and such a
                    // task cannot be executed again, so it is replaced before running.
                    if (completeReminderAsyncTask.isCancelled())
                        completeReminderAsyncTask = new CompleteRemainder();
                    completeReminderAsyncTask.execute();
                }
            }
        });
    }


    /**
     * Copies the form into fields; an empty odometer, cost or usage-hours box gives null, and a
     * cost that is not a number also gives null.
     */
    private void getData() {
        completionDate = String.valueOf(btnCompletionDate.getText());
        notes = String.valueOf(txtNotes.getText());
        if (String.valueOf(txtCurrentOdometer.getText()).equals(""))
            currentOdometer = null;
        else
            currentOdometer = Integer.parseInt(String.valueOf(txtCurrentOdometer.getText()));

        if (String.valueOf(txtCost.getText()).equals(""))
            cost = null;
        else
            try {
                cost = Double.parseDouble(String.valueOf(txtCost.getText()));
            } catch (NumberFormatException e) {
                cost = null;
            }
        if (String.valueOf(txtNextServiceUsageHours.getText()).equals(""))
            nextServiceUsageHours = null;
        else
            nextServiceUsageHours = Integer.parseInt(String.valueOf(txtNextServiceUsageHours.getText()));
    }


    /**
     * Checks only odometer and cost, putting all failures into one alert joined by a blank line.
     * Example: with an odometer given, cost 99999.99 passes, while cost 100000 shows "Cost cannot
     * be greater than 99999.99".
     */
    private boolean validate() {

        String errorMsg = "";
        if (currentOdometer == null || cost == null || cost > COSTLIMIT) {
            if (currentOdometer == null)
                errorMsg += Registry.getContext().getString(R.string.message_error_odometer);
            if (cost == null) {
                errorMsg += (errorMsg.equals("") ? "" : "\n\n") + "Cost cannot be empty";
            } else if (cost > COSTLIMIT) {
                errorMsg += (errorMsg.equals("") ? "" : "\n\n") + "Cost cannot be greater than " + COSTLIMIT;
            }
            AlertUtil.showErrorAlert(getActivity(), "", errorMsg);
            return false;
        } else {
            return true;
        }
    }

    private void setCompletionDate() {
        btnCompletionDate.setText(DateUtil.foramtDayDate(calendar.getTime()));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels a running request and marks a finished task as cancelled, so the confirm handler
        // will replace it; a PENDING task is left alone.
        if (completeReminderAsyncTask.getStatus() == AsyncTask.Status.RUNNING || completeReminderAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
            completeReminderAsyncTask.cancel(true);
        }
    }

    /**
     * Shows a blocking progress dialog and calls the map service in the background. It then
     * dismisses the dialog and either pops the fragment on status OK or shows a toast and swaps in
     * a new task.
     */
    private class CompleteRemainder extends AsyncTask<Void, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Sends nextServiceUsageHours with an empty string where a next-service date would go;
            // the result is stored in a fragment field, not returned.
            completeMaintenance = Registry.getMapService().completeMaintenance(getActivity(), reminderId, currentOdometer, null, null, cost, null, nextServiceUsageHours, null, completionDate, "", notes);
            return null;
        }

        @Override
        protected void onPostExecute(String statusCode) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A null result and any status other than OK are both treated as a server error.
            if (completeMaintenance != null && completeMaintenance.getStatusCode().equals("OK")) {
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_SHORT).show();
                // This instance has finished and cannot run again, so a fresh one is needed for a
                // retry.
                completeReminderAsyncTask = new CompleteRemainder();
            }
        }

        @Override
        protected void onCancelled(String statusCode) {
            // isAdded guards the dismiss when the fragment has already left its activity.
            if (isAdded() && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
