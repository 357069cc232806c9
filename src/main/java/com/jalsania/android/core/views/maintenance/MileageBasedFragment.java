/*
 * Collects the details for completing one mileage-based maintenance reminder and submits them.
 * Fragment arguments supply the reminder id, service type, driver name, estimated odometer and
 * service interval; these prefill the form, and the completion date defaults to today. Confirm
 * parses the fields into shared fields, validates them and runs a background task that sends them
 * through the map service. On an OK status the fragment pops itself off the back stack; otherwise
 * a toast appears and a fresh task is prepared so the user can retry. Stopping the fragment
 * cancels the task and likewise replaces it.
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

import androidx.fragment.app.Fragment;

import com.jalsania.android.core.Helper.Constants;
import com.jalsania.android.core.models.maintenance.CompleteMaintenance;
import com.jalsania.android.core.util.AlertUtil;
import com.jalsania.android.core.util.DateUtil;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.view.util.ViewUtil;
import com.evneza.R;

import java.util.Calendar;

public class MileageBasedFragment extends Fragment {

    /**
     * Holds the date last picked in the dialog, so reopening the picker starts at it; it begins at
     * the current time.
     */
    Calendar calendar = Calendar.getInstance();
    String serviceType, driverName;
    long reminderId;
    int estimatedOdometer, serviceIntervalMiles;
    TextView maintenanceSelectionHeading;
    EditText txtCost, txtCurrentOdometer, txtNotes, txtNextServiceMiles, txtEstimatedOdometer, txtRemainderMiles;
    LinearLayout btnConfirm, btnCancel;
    Button btnCompletionDate;
    String completionDate, notes, nextDue;
    Double cost;
    /**
     * An AsyncTask instance can execute only once, so this field is swapped for a new one after a
     * failure or a stop.
     */
    CompleteRemainder completeReminderAsyncTask;

    View view;
    CompleteMaintenance completeMaintenance;
    /**
     * Upper bound for cost in validate; a cost equal to it is still accepted.
     */
    Double COSTLIMIT = 99999.99;
    /**
     * Null when the matching field is empty; validate rejects a null currentOdometer, but a null
     * nextServiceMileage is sent as is.
     */
    Integer currentOdometer, nextServiceMileage;

    public MileageBasedFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_mileage_based, container, false);
        // setViews must come first because getIntentData writes the argument values into the views
        // it finds, and getIntentData must precede setToolbar, which uses driverName.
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
        completeReminderAsyncTask = new CompleteRemainder();
        btnConfirm = view.findViewById(R.id.btnConfirm);
        btnCancel = view.findViewById(R.id.btnCancel);
        maintenanceSelectionHeading = view.findViewById(R.id.maintenanceSelectionHeading);
        txtCost = view.findViewById(R.id.txtCost);
        txtCurrentOdometer = view.findViewById(R.id.txtCurrentOdometer);
        txtNotes = view.findViewById(R.id.txtNotes);
        btnCompletionDate = view.findViewById(R.id.maintenance_selection_CompletionDate);
        txtNextServiceMiles = view.findViewById(R.id.txtNextServiceMiles);
        txtEstimatedOdometer = view.findViewById(R.id.txtEstimatedOdometer);
        txtRemainderMiles = view.findViewById(R.id.txtRemainderMiles);
        // While a finger is down on the notes field its ancestors stop intercepting the gesture,
        // so dragging scrolls the note text instead of the page; ACTION_UP hands interception
        // back. Returning false leaves the normal EditText touch handling in place.
        txtNotes.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
    }

    private void getIntentData() {
        serviceType = getArguments().getString("com.jalsania.android.core.views.maintenance.AdapterGetListOfRemainder.ServiceType");
        reminderId = getArguments().getLong("com.jalsania.android.core.views.maintenance.AdapterGetListOfRemainder.RemainderID");
        driverName = getArguments().getString("com.jalsania.android.core.views.maintenance.AdapterGetListOfRemainder.DriverName");
        // getInt returns 0 when an argument is missing, so both mileage fields then start at 0.
        estimatedOdometer = getArguments().getInt("com.jalsania.android.core.views.maintenance.AdapterGetListOfRemainder.EstimatedMileage");
        serviceIntervalMiles = getArguments().getInt("com.jalsania.android.core.views.maintenance.AdapterGetListOfRemainder.EstimatedInterval");

        maintenanceSelectionHeading.setText(serviceType);
        txtEstimatedOdometer.setText(String.valueOf(estimatedOdometer));
        txtRemainderMiles.setText(String.valueOf(serviceIntervalMiles));
        // Next due mileage is the interval added to the estimated odometer, e.g. 5000 + 30000
        // gives 35000; the user can still edit it.
        txtNextServiceMiles.setText(String.valueOf(serviceIntervalMiles + estimatedOdometer));
    }

    private void setCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        btnCompletionDate.setText(DateUtil.foramtDayDate(calendar.getTime()));
    }

    private void listeners() {
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                setCompletionDate();
            }
        };

        btnCompletionDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DatePickerDialog dialog = new DatePickerDialog(getActivity(), date, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // Subtracting a second keeps today selectable while blocking earlier days.
                dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                dialog.show();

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
                // Ignores repeat taps while a submission is in progress.
                if (completeReminderAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
                    return;
                }
                // getData parses the numeric fields; any text that is not a valid number stops
                // here with an alert and nothing is sent.
                try {
                    getData();
                } catch (NumberFormatException e) {
                    AlertUtil.showErrorAlert(getActivity(), "", "Please enter a valid number");
                    return;
                }
                // execute runs on the current task instance, which after a failure or stop is a
                // fresh one.
                if (validate())
                    completeReminderAsyncTask.execute();
            }
        });
    }

    private void getData() {
        // The completion date is sent as the text shown on the button, in the
        // DateUtil.foramtDayDate format.
        completionDate = String.valueOf(btnCompletionDate.getText());
        notes = String.valueOf(txtNotes.getText());
        if (String.valueOf(txtCurrentOdometer.getText()).equals(""))
            currentOdometer = null;
        else
            currentOdometer = Integer.parseInt(String.valueOf(txtCurrentOdometer.getText()));

        if (String.valueOf(txtCost.getText()).equals(""))
            cost = null;
        else
            cost = Double.parseDouble(String.valueOf(txtCost.getText()));
        if (String.valueOf(txtNextServiceMiles.getText()).equals(""))
            nextServiceMileage = null;
        else
            nextServiceMileage = Integer.parseInt(String.valueOf(txtNextServiceMiles.getText()));
    }

    private boolean validate() {
        // Odometer and cost are required and cost may not exceed COSTLIMIT. All failures are
        // joined into one alert, separated by blank lines: with both fields empty the message is
        // the odometer error, then two line breaks, then "Cost cannot be empty".
        if (currentOdometer == null || cost == null || cost >COSTLIMIT){
            String message = "";
            if (currentOdometer == null) {
                message += Registry.getContext().getString(R.string.message_error_odometer);
            }
            if (cost == null)
                message += (message.equals("") ? "" : "\n\n") + "Cost cannot be empty";
            else if (cost >COSTLIMIT)
                message += (message.equals("") ? "" : "\n\n") + "Cost cannot be greater than " + COSTLIMIT;
            AlertUtil.showErrorAlert(getActivity(), "", message);
            return false;
        } else
            return true;

    }

    private void setCompletionDate() {
        btnCompletionDate.setText(DateUtil.foramtDayDate(calendar.getTime()));
    }

    // For stoping asynctask  when user press back
    @Override
    public void onStop() {
        super.onStop();
        // A cancelled or finished task cannot run again, so it is replaced; a pending task is left
        // as it is.
        if (completeReminderAsyncTask.getStatus() == AsyncTask.Status.RUNNING || completeReminderAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
            completeReminderAsyncTask.cancel(true);
            completeReminderAsyncTask = new CompleteRemainder();
        }
    }

    private class CompleteRemainder extends AsyncTask<Void, Void, String>{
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
        protected void onCancelled() {
            // onCancelled runs instead of onPostExecute after cancel, so the dialog is closed
            // here, but only while the fragment is still attached.
            if (isAdded() && progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }

        @Override
        protected String doInBackground(Void... voids) {

            // Sends the reminder id, odometer, cost, next service mileage, completion date and
            // notes; the other arguments are passed as null. The result goes into the shared
            // completeMaintenance field and null is returned, so onPostExecute reads the field
            // rather than its argument.
            completeMaintenance = Registry.getMapService().completeMaintenance(getActivity(), reminderId, currentOdometer, null, null, cost, nextServiceMileage, null, null, completionDate, null, notes);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            // Only a non-null response with status code "OK" counts as success and closes the
            // form.
            if (completeMaintenance != null && completeMaintenance.getStatusCode().equals("OK")) {
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_SHORT).show();
                // Prepares a new task so the next Confirm tap can submit again.
                completeReminderAsyncTask = new CompleteRemainder();
            }
        }
    }
}
