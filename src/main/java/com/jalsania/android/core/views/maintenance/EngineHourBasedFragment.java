/*
 * Shows a form for completing an engine-hours-based maintenance reminder, filled from the
 * arguments the reminder adapter sends. onCreateView must find the views before getIntentData
 * writes into them, then it sets the toolbar, the listeners and today's date. Confirm parses the
 * inputs into fields, validates odometer and cost, and runs CompleteRemainder. Its background call
 * reads those same fields and stores the reply in completeMaintenance. An OK status pops back to
 * the list; anything else shows a toast and leaves a fresh task ready for a retry.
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

/**
 * A simple {@link Fragment} subclass.
 */
public class EngineHourBasedFragment extends Fragment {

    View view;
    Button btnCompletionDate;
    TextView maintenanceSelectionHeading;
    LinearLayout btnCancel, btnConfirm;
    /**
     * Holds the picked completion date and seeds the date picker; it starts at the current time.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * An AsyncTask can run only once, so the confirm handler and onPostExecute replace it with a
     * new instance when needed.
     */
    CompleteRemainder completeReminderAsyncTask;
    EditText txtEstimatedOdometer, txtRemainderEngineHours, txtEstimatedEngineHours, txtCost, txtCurrentOdometer, txtNextServiceEngineHours,
            txtCurrentEngineHours, txtNotes;
    int serviceIntervalHours, estimatedEngineHours, estimatedOdometer;

    String serviceType, driverName;
    CompleteMaintenance completeMaintenance;
    long reminderId;
    String completionDate, notes;
    /**
     * Boxed so that an empty field can be sent as null.
     */
    Integer nextServiceEngineHours, currentOdometer, currentEngineHours;
    Double cost;

    /**
     * Upper bound for cost: 99999.99 passes and 100000 is rejected.
     */
    Double COSTLIMIT = 99999.99;

    public EngineHourBasedFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_engine_hour_based, container, false);
        // Order matters: the views must exist before getIntentData fills them, and the listeners
        // need the task created in setViews.
        setViews();
        getIntentData();
        setToolbar();
        listeners();
        setCurrentDate();
        return view;
    }

    private void setToolbar() {
        ViewUtil
                .getInstance()
                .buildAlertNavigationBar(getActivity(), "Maintenance (" + driverName + ")", true, Constants.FRAGMENT);
    }

    private void setViews() {

        completeReminderAsyncTask = new CompleteRemainder();
        btnCompletionDate = (Button) view.findViewById(R.id.maintenanceSelectionCompletionDate);
        maintenanceSelectionHeading = (TextView) view.findViewById(R.id.maintenanceSelectionHeading);
        btnCancel = (LinearLayout) view.findViewById(R.id.btnCancel);
        btnConfirm = (LinearLayout) view.findViewById(R.id.btnConfirm);

        txtEstimatedOdometer = (EditText) view.findViewById(R.id.txtEstimatedOdometer);
        txtRemainderEngineHours = (EditText) view.findViewById(R.id.txtRemainderEngineHours);
        txtEstimatedEngineHours = (EditText) view.findViewById(R.id.txtEstimatedEngineHours);
        txtCost = (EditText) view.findViewById(R.id.txtCost);
        txtCurrentOdometer = (EditText) view.findViewById(R.id.txtCurrentOdometer);
        txtNextServiceEngineHours = (EditText) view.findViewById(R.id.txtNextServiceEngineHours);
        txtCurrentEngineHours = (EditText) view.findViewById(R.id.txtCurrentEngineHours);
        txtNotes = (EditText) view.findViewById(R.id.txtNotes);
        // Lets the notes field scroll inside a scrolling parent. The parent may not intercept
        // touches until the finger lifts, and returning false leaves the event to the EditText.
        txtNotes.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Tell the parent view we want it
                v.getParent().requestDisallowInterceptTouchEvent(true);

                // Detect when we stop scrolling and tell the parent view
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
        // Missing int or long keys read as 0, so a field shows 0 when the adapter never set its
        // value.
        serviceType = getArguments().getString(AdapterGetListOfRemainders.SERVICE_TYPE);
        reminderId = getArguments().getLong(AdapterGetListOfRemainders.REMAINDER_ID);
        driverName = getArguments().getString(AdapterGetListOfRemainders.DRIVER_NAME);
        serviceIntervalHours = getArguments().getInt(AdapterGetListOfRemainders.ESTIMATED_INTERVAL);
        estimatedEngineHours = getArguments().getInt(AdapterGetListOfRemainders.ESTIMATED_ENGINE_HOURS);
        estimatedOdometer = getArguments().getInt(AdapterGetListOfRemainders.ESTIMATED_MILEAGE);
        // Prefills the next-service field with the adapter's estimate plus interval; the user may
        // edit it before confirming.
        nextServiceEngineHours = getArguments().getInt(AdapterGetListOfRemainders.NEXT_SERVICE_ENGINE_HOURS);

        maintenanceSelectionHeading.setText(serviceType);
        txtRemainderEngineHours.setText(String.valueOf(serviceIntervalHours));
        txtEstimatedEngineHours.setText(String.valueOf(estimatedEngineHours));
        txtEstimatedOdometer.setText(String.valueOf(estimatedOdometer));
        txtNextServiceEngineHours.setText(String.valueOf(nextServiceEngineHours));
    }

    private void setCurrentDate() {
        Calendar c = Calendar.getInstance();
        // The initial text uses a fresh Calendar, while dates picked later go through the calendar
        // field.
        btnCompletionDate.setText(DateUtil.foramtDayDate(c.getTime()));
    }

    private void listeners() {

        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                // monthOfYear is zero-based, matching Calendar.MONTH, so it is stored without
                // adjustment.
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                setCompletionDate();
            }

        };

        btnCompletionDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), date, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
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
                // Ignores taps while a request is in flight; a finished task cannot run again, so
                // it is replaced.
                if (completeReminderAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
                    return;
                }
                if (completeReminderAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
                    completeReminderAsyncTask = new CompleteRemainder();
                }
                try {
                    // Any field holding non-numeric text throws here, which stops the confirm
                    // before validation.
                    getData();
                } catch (NumberFormatException e) {
                    AlertUtil.showErrorAlert(getActivity(), "", "Please enter valid numbers");
                    return;
                }
                if(validate()){

                completeReminderAsyncTask.execute();}
            }
        });
    }

    private void getData() {

        completionDate = String.valueOf(btnCompletionDate.getText());
        notes = String.valueOf(txtNotes.getText());

        // Empty fields become null; any other text must parse, or NumberFormatException reaches
        // the confirm handler.
        if (String.valueOf(txtCurrentOdometer.getText()).equals("")) {
            currentOdometer = null;
        } else {
            currentOdometer = Integer.parseInt(String.valueOf(txtCurrentOdometer.getText()));

        }

        if (String.valueOf(txtCost.getText()).equals("")) {
            cost = null;
        } else {
            cost = Double.parseDouble(String.valueOf(txtCost.getText()));

        }

        if (String.valueOf(txtNextServiceEngineHours.getText()).equals("")) {
            nextServiceEngineHours = null;
        } else {
            nextServiceEngineHours = Integer.parseInt(String.valueOf(txtNextServiceEngineHours.getText()));
        }

        if (String.valueOf(txtCurrentEngineHours.getText()).equals("")) {
            currentEngineHours = null;
        } else {
            currentEngineHours = Integer.parseInt(String.valueOf(txtCurrentEngineHours.getText()));
        }

    }

    private boolean validate() {

        // Passes only with an odometer value and a cost of at most COSTLIMIT; engine hours may be
        // null.
        if(currentOdometer!=null&&cost!=null&&!(cost>COSTLIMIT))
        {
            return true;
        }
        String errorMessage = "";
        // Builds one message with a blank line between parts. For example, an empty odometer and a
        // cost of 100000 give the odometer text, then "Cost cannot be greater than 99999.99".
        if (currentOdometer == null) {
            errorMessage = errorMessage+Registry.getContext().getString(R.string.message_error_odometer);

        }

        if(cost==null){
            errorMessage = errorMessage+(errorMessage.equals("")?"":"\n\n")+"Cost cannot be empty";
        }
        else if(cost>COSTLIMIT){
            errorMessage = errorMessage+(errorMessage.equals("")?"":"\n\n")+"Cost cannot be greater than "+COSTLIMIT;
        }

        AlertUtil.showErrorAlert(getActivity(), "", errorMessage);
        return  false;

    }

    private void setCompletionDate() {
        btnCompletionDate.setText(DateUtil.foramtDayDate(calendar.getTime()));
    }

    @Override
    public void onStop() {
        super.onStop();

        // cancel(true) may interrupt the background call; AsyncTask then calls onCancelled instead
        // of onPostExecute, and onCancelled dismisses the dialog.
        if (completeReminderAsyncTask.getStatus() == AsyncTask.Status.RUNNING || completeReminderAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
            completeReminderAsyncTask.cancel(true);
        }

    }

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
        protected String doInBackground(Void... params) {
            // Runs on the background thread and reads the fields getData set. The reply goes into
            // a fragment field because the task's own result is always null.
            completeMaintenance = Registry.getMapService().completeMaintenance(getActivity(), reminderId, currentOdometer, currentEngineHours, null, cost,
                    null, null, nextServiceEngineHours, completionDate, "", notes);
            return null;
        }

        @Override
        protected void onCancelled(String s) {
            if (isAdded() && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A null reply or a status other than "OK" counts as failure.
            if (completeMaintenance != null && completeMaintenance.getStatusCode().equals("OK")) {
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_SHORT).show();
                // Replaced so that the next confirm tap can execute again.
                completeReminderAsyncTask = new CompleteRemainder();
            }

        }
    }

}
