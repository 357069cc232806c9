/*
 * Shows a form for completing a time-based maintenance reminder. Read-only fields are filled from
 * the fragment arguments. The completion date starts at today and the next-service date at today
 * plus the interval, and the user can change either through one shared date picker. On confirm,
 * getData copies the inputs into fields, validate checks them, and the inner task sends those same
 * fields to the map service off the UI thread. The task object lives in a field and is replaced
 * after a failed response or a stop, since an AsyncTask instance can be executed only once, and a
 * successful response pops this fragment off the back stack.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeBasedFragment extends Fragment {


    View view;
    String serviceType, driverName, lastServiceDate;
    TextView maintenanceSelectionHeading;
    /**
     * Filled from an int argument in getIntentData and widened to long.
     */
    long reminderId;
    CompleteMaintenance completeMaintenance;
    /**
     * Boxed so getData can leave currentOdometer null when the box is empty or not a whole number;
     * validate treats null as missing.
     */
    Integer estimatedOdometer, serviceIntervalDays, currentOdometer;
    /**
     * Null when the cost box is empty or not a number, which validate reports as empty.
     */
    Double cost;
    EditText txtLastServiceDate, txtEstimatedOdometer, txtCurrentOdometer, txtRemainderDays, txtNotes, txtCost;
    Button btnCompletionDate, btnNextServiceDue;
    LinearLayout btnCancel, btnConfirm;
    String notes, completionDate, nextServiceDue;

    /**
     * Confirm taps are ignored while this is RUNNING; onStop and a failed response swap in a new
     * instance.
     */
    CompleteRemainder completeReminderAsyncTask;
    /**
     * Shared start day for both pickers and source of the text onDateSet writes; setCurrentDate
     * first points it at the next-service date.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * True when the completion-date button opened the picker, false for the next-service button;
     * only onDateSet reads it.
     */
    Boolean pickingCompletionDate = false;
    /**
     * Inclusive upper bound for cost: 99999.99 passes, 100000 fails.
     */
    Double COSTLIMIT = 99999.99;

    public TimeBasedFragment() {
        // Required empty public constructor
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: setViews must run before getIntentData, which writes into the views.
        // setToolbar needs driverName and setCurrentDate needs serviceIntervalDays, so both run after
        // getIntentData.
        view = inflater.inflate(R.layout.fragment_time_based, container, false);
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


    /**
     * Returns true only if the next-service date is strictly later. Equal dates give false, and so
     * does text that fails to parse, because the exception is only printed and that date stays
     * null.
     */
    private boolean compareDates() {
        SimpleDateFormat sdf = DateUtil.DAY_DATE_FORMAT;
        Date nextServiceDate = null, completeDate = null;
        try {
            nextServiceDate = sdf.parse(btnNextServiceDue.getText().toString());
            completeDate = sdf.parse(btnCompletionDate.getText().toString());
        } catch (ParseException p) {
            p.printStackTrace();
        }

        return nextServiceDate != null && completeDate != null && nextServiceDate.after(completeDate);

    }

    /**
     * Gathers every failed check into one message joined by blank lines, shows it in an error
     * alert and returns false. Date order is checked in both branches, so a date error is reported
     * alongside field errors. Example: empty odometer and cost 120000 with valid dates give the
     * odometer string, a blank line, then "Cost cannot be greater than 99999.99".
     */
    private boolean validate() {
        String errorMsg = "";

        if (currentOdometer == null || cost == null || cost > COSTLIMIT) {

            if (currentOdometer == null) {
                errorMsg += Registry.getContext().getString(R.string.message_error_odometer);
            }
            if (cost == null) {
                errorMsg += (errorMsg.equals("") ? "" : "\n\n") + "Cost cannot be empty";
            } else if (cost > COSTLIMIT) {
                errorMsg += (errorMsg.equals("") ? "" : "\n\n") + "Cost cannot be greater than " + COSTLIMIT;
            }

            if (!compareDates()) {
                errorMsg += (errorMsg.equals("") ? "" : "\n\n") + "Next Service date should greater than Completion Date ";
            }
            AlertUtil.showErrorAlert(getActivity(), "", errorMsg);
            return false;
        }
        // Reached only with odometer and cost present and within the limit, so errorMsg is still
        // empty here.
        if (compareDates()) {
            return true;
        } else {
            errorMsg += (errorMsg.equals("") ? "" : "\n\n") + "Next Service date should greater than Completion Date ";
            AlertUtil.showErrorAlert(getActivity(), "", errorMsg);
            return false;
        }
    }

    private void setViews() {
        // Created before any listener is set, so the confirm handler and onStop never see a null
        // task.
        completeReminderAsyncTask = new CompleteRemainder();
        btnCompletionDate = view.findViewById(R.id.maintenanceSelectionCompletionDate);
        btnNextServiceDue = view.findViewById(R.id.maintenanceSelectionNextServiceDate);

        txtEstimatedOdometer = view.findViewById(R.id.txtEstimatedOdometer);
        txtRemainderDays = view.findViewById(R.id.txtRemainderDays);
        txtLastServiceDate = view.findViewById(R.id.txtLastServiceDate);
        txtCost = view.findViewById(R.id.txtCost);
        txtCurrentOdometer = view.findViewById(R.id.txtCurrentOdometer);
        txtNotes = view.findViewById(R.id.txtNotes);

        btnCancel = view.findViewById(R.id.btnCancel);
        btnConfirm = view.findViewById(R.id.btnConfirm);
        maintenanceSelectionHeading = view.findViewById(R.id.maintenanceSelectionHeading);

        /*Notes box scroll*/
        txtNotes.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Keeps ancestor views from intercepting the touch sequence so the notes box keeps
                // the drag; the hold is released on ACTION_UP.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Returning false lets the EditText still handle the touch itself.
                return false;
            }
        });
    }

    /**
     * Requires the arguments bundle to be present. Bundle.getInt returns 0 for a missing key, so
     * the estimated fields would show 0 and the interval would be 0 days.
     */
    private void getIntentData() {
        serviceType = getArguments().getString("com.jalsania.android.core.views.maintenance.AdapterGetListOfRemainder.ServiceType");
        reminderId = getArguments().getInt("com.jalsania.android.core.views.maintenance.AdapterGetListOfRemainder.RemainderID");
        driverName = getArguments().getString("com.jalsania.android.core.views.maintenance.AdapterGetListOfRemainder.DriverName");
        estimatedOdometer = getArguments().getInt("com.jalsania.android.core.views.maintenance.AdapterGetListOfRemainder.EstimatedMileage");
        serviceIntervalDays = getArguments().getInt("com.jalsania.android.core.views.maintenance.AdapterGetListOfRemainder.EstimatedInterval");
        lastServiceDate = getArguments().getString("com.jalsania.android.core.views.maintenance.AdapterGetListOfRemainder.LastServiceDate");
        maintenanceSelectionHeading.setText(serviceType);
        txtEstimatedOdometer.setText(String.valueOf(estimatedOdometer));
        txtRemainderDays.setText(String.valueOf(serviceIntervalDays));
        // Without a stored last-service date the field keeps its layout text.
        if (lastServiceDate != null)
            txtLastServiceDate.setText(lastServiceDate);

    }

    private void setCurrentDate() {
        Calendar c = Calendar.getInstance();
        btnCompletionDate.setText(DateUtil.foramtDayDate(c.getTime()));
        // The next service date is derived from today and serviceIntervalDays.
        btnNextServiceDue.setText(DateUtil.foramtDayDate(c.getTime(), serviceIntervalDays));
        // Seeds the shared calendar from which both pickers take their starting day. This relies
        // on the formatted text having a second space-separated token "a/b/c", read as month, day
        // and year into indexes 0, 1 and 2; the month is 1-based there and 0-based in Calendar.
        String nextServiceDay[] = (DateUtil.foramtDayDate(c.getTime(), serviceIntervalDays).split(" ")[1]).split("/");
        calendar.set(Calendar.YEAR, Integer.parseInt(nextServiceDay[2]));
        calendar.set(Calendar.MONTH, Integer.parseInt(nextServiceDay[0]) - 1);
        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(nextServiceDay[1]));

    }

    private void listeners() {
        // One listener serves both date buttons. pickingCompletionDate records which button opened the
        // picker, and it is set before the user can pick because the callback runs later on the UI
        // thread.
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            // Stores the picked day in the shared calendar, so the next picker opens there
            // whichever button opens it. It then writes that day into the button that opened this
            // picker.
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                if (pickingCompletionDate) {
                    setCompletionDate();
                } else {
                    setNextServiceDue();
                }
            }
        };

        btnCompletionDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), date, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
                pickingCompletionDate = true;
            }
        });
        btnNextServiceDue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), date, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
                pickingCompletionDate = false;
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without saving; nothing has been sent.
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
                    completeReminderAsyncTask.execute();
                }
            }
        });

    }

    /**
     * Copies the form into fields. An empty or non-numeric odometer or cost gives null; for
     * example "12a" in the odometer box gives null and validate reports the odometer error.
     */
    private void getData() {
        completionDate = String.valueOf(btnCompletionDate.getText());
        nextServiceDue = String.valueOf(btnNextServiceDue.getText());
        notes = String.valueOf(txtNotes.getText());
        if (String.valueOf(txtCurrentOdometer.getText()).equals(""))
            currentOdometer = null;
        else
            try {
                currentOdometer = Integer.parseInt(String.valueOf(txtCurrentOdometer.getText()));
            } catch (NumberFormatException e) {
                currentOdometer = null;
            }

        if (String.valueOf(txtCost.getText()).equals(""))
            cost = null;
        else
            try {
                cost = Double.parseDouble(String.valueOf(txtCost.getText()));
            } catch (NumberFormatException e) {
                cost = null;
            }
    }

    private void setCompletionDate() {
        btnCompletionDate.setText(DateUtil.foramtDayDate(calendar.getTime()));
    }

    private void setNextServiceDue() {
        btnNextServiceDue.setText(DateUtil.foramtDayDate(calendar.getTime()));
    }

    @Override
    public void onStop() {
        super.onStop();
        // A finished task cannot be executed again, so it is replaced, as is one cancelled
        // mid-flight; a PENDING task is kept.
        if (completeReminderAsyncTask.getStatus() == AsyncTask.Status.RUNNING || completeReminderAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
            completeReminderAsyncTask.cancel(true);
            completeReminderAsyncTask = new CompleteRemainder();
        }
    }

    /**
     * Shows a blocking progress dialog and calls the map service in the background with the fields
     * getData filled. On status OK it dismisses the dialog and pops the fragment; otherwise it
     * shows a toast and swaps in a new task so the user can retry.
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
            // Passes null for the parameters this form has no fields for. The result goes into a
            // fragment field, and the return value stays null.
            completeMaintenance = Registry.getMapService().completeMaintenance(getActivity(), reminderId, currentOdometer, null, null, cost, null, null, null, completionDate, nextServiceDue, notes);
            return null;
        }

        @Override
        protected void onCancelled(String statusCode) {
            // isAdded guards the dismiss when the fragment has already left its activity.
            if (isAdded() && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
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
    }
}
