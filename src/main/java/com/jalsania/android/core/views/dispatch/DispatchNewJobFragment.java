/*
 * Builds the dispatch form, downloads the drivers in the background to fill the driver spinner,
 * and sends either a new job or a reassignment once the form is valid. onCreateView reads the job
 * to reassign first, because the toolbar title, prefilled fields, button label and server call all
 * branch on it. GetDrivers fills the drivers list that the spinner rows index into, and SendJob
 * reads the chosen driver back from that list. After a successful send the form closes; after a
 * failure a fresh SendJob replaces the used one so the user can try again.
 */
package com.jalsania.android.core.views.dispatch;

import android.app.Activity;
import android.app.ProgressDialog;
import android.location.Address;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.jalsania.android.core.Helper.Constants;
import com.jalsania.android.core.models.DriverManagement.DriverManagement;
import com.jalsania.android.core.models.DriverManagement.Drivers;
import com.jalsania.android.core.models.dispatch.GetWorkOrderData;
import com.jalsania.android.core.models.dispatch.SaveWorkOrders;
import com.jalsania.android.core.util.AlertUtil;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.StreetAddress;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.util.UsaState;
import com.jalsania.android.core.util.UserMessageException;
import com.jalsania.android.core.view.util.ViewUtil;
import com.jalsania.android.core.views.BaseFragment;
import com.evneza.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Form for a new dispatch job: driver, address, subject and notes. Given a job in the
 * "dispatchDetail" argument it reassigns that job instead, and only the driver can be changed.
 * The "fragment" argument names the screen that pushed it; without it the form is the activity's
 * first screen (from the closest-vehicle map), whose "address" and "appDriverName" extras prefill
 * the address and driver.
 */
public class DispatchNewJobFragment extends BaseFragment {

    /**
     * Back stack name under which the dispatch list pushed the screen that led here.
     */
    private static final String LIST_BACK_STACK_NAME = "DispatchMainFragment";

    private View view;
    private Spinner driverSpinner;
    private Spinner stateSpinner;
    private EditText street1Edit, street2Edit, cityEdit, zipEdit, subjectEdit, notesEdit;
    private ProgressDialog progressDialog;

    /**
     * Null for a new job. Set once from the arguments, and every later choice between create and
     * reassign tests it.
     */
    private GetWorkOrderData reassignJob;
    /**
     * Holds the drivers in spinner order: spinner row i is drivers.get(i - 1). Final, so
     * GetDrivers clears and refills this same list.
     */
    private final List<Drivers> drivers = new ArrayList<>();
    /**
     * An AsyncTask can execute only once, so these two fields are replaced with new instances
     * whenever another run is needed.
     */
    private GetDrivers getDriversAsyncTask;
    private SendJob sendJobAsyncTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_work_order_create, container, false);
        if (getArguments() != null) {
            reassignJob = (GetWorkOrderData) getArguments().getSerializable("dispatchDetail");
        }
        // Both tasks exist before any view or lifecycle callback can use them, so onStart, onStop
        // and the send button never meet a null task.
        getDriversAsyncTask = new GetDrivers();
        sendJobAsyncTask = new SendJob();
        setToolbar();
        setViews();
        setData();
        listeners();
        // Started last, after driverSpinner is found, because its onPostExecute rebuilds and
        // selects rows in that spinner.
        getDriversAsyncTask.execute();
        return view;
    }

    /**
     * True only when the opener passed a "fragment" argument. This decides the toolbar type and
     * how close leaves the screen.
     */
    private boolean isPushed() {
        return getArguments() != null && getArguments().getString("fragment") != null;
    }

    private void setToolbar() {
        ViewUtil.setType(isPushed() ? Constants.FRAGMENT : Constants.ACTIVITY);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(R.layout.action_bar_navigation);
        TextView actionBarTitle = (TextView) getActivity().findViewById(R.id.actionBarTitle);
        actionBarTitle.setText(reassignJob == null ? "Dispatch New Job" : "Reassign Job");
        RelativeLayout relativeLayout = (RelativeLayout) getActivity().findViewById(R.id.actionBar);
        // Tapping the bar leaves without sending; when pushed, only the top back stack entry is
        // popped.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(false);
            }
        });
    }

    private void setViews() {
        driverSpinner = (Spinner) view.findViewById(R.id.work_order_recipient_spinner);
        stateSpinner = (Spinner) view.findViewById(R.id.work_order_create_state_spinner);
        street1Edit = (EditText) view.findViewById(R.id.work_order_create_street1);
        street2Edit = (EditText) view.findViewById(R.id.work_order_create_street2);
        cityEdit = (EditText) view.findViewById(R.id.work_order_create_city);
        zipEdit = (EditText) view.findViewById(R.id.work_order_create_zip);
        subjectEdit = (EditText) view.findViewById(R.id.work_order_create_subject);
        notesEdit = (EditText) view.findViewById(R.id.work_order_create_notes);

        // Row 0 of both spinners is the "nothing selected" prompt; row n is item n - 1.
        List<String> states = new ArrayList<>();
        states.add(getString(R.string.dispatch_new_job_select_state));
        // Rows follow UsaState's declaration order, which is what lets setData select a state's
        // row as its ordinal plus one.
        for (UsaState usaState : UsaState.values()) {
            states.add(usaState.name());
        }
        ArrayAdapter<String> stateAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, states);
        stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stateSpinner.setAdapter(stateAdapter);
        // At this point drivers is still empty, so the spinner shows only the prompt until
        // GetDrivers returns.
        setDriverNames();
    }

    private void setDriverNames() {
        List<String> names = new ArrayList<>();
        names.add(getString(R.string.dispatch_new_job_select_driver));
        for (Drivers driver : drivers) {
            names.add(driver.getName());
        }
        ArrayAdapter<String> driverAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, names);
        driverAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // A new adapter puts the selection back on row 0, which is why GetDrivers sets the
        // selection only after calling this.
        driverSpinner.setAdapter(driverAdapter);
    }

    /**
     * A reassigned job shows its own address, subject and notes, locked. A new job from the
     * closest-vehicle map starts with the address of the chosen point.
     */
    private void setData() {
        StreetAddress address = null;
        if (reassignJob != null) {
            address = new StreetAddress();
            address.setStreet(reassignJob.getStreet1());
            address.setStreet2(reassignJob.getStreet2());
            address.setCity(reassignJob.getCity());
            address.setState(reassignJob.getStateCode());
            address.setZipCode(reassignJob.getPostalCode());
            subjectEdit.setText(reassignJob.getSubject());
            notesEdit.setText(reassignJob.getNotes());
        } else {
            // Read from the hosting activity's intent rather than the arguments, so the form sees
            // whatever extras that activity was started with.
            Address geocoded = getActivity().getIntent().getParcelableExtra("address");
            if (geocoded != null) {
                address = new StreetAddress(geocoded);
            }
        }
        if (address != null) {
            street1Edit.setText(address.getStreet());
            street2Edit.setText(address.getStreet2());
            cityEdit.setText(address.getCity());
            zipEdit.setText(address.getZipCode());
            // If getState finds no state, the spinner stays on the prompt row and isValid fails
            // until one is picked. For example, a state with ordinal 4 selects row 5.
            UsaState usaState = UsaState.getState(address.getState());
            if (usaState != null) {
                stateSpinner.setSelection(usaState.ordinal() + 1);
            }
        }
        // Locking happens after the fill so the job's values stay visible. driverSpinner is not in
        // this array, so it stays editable.
        if (reassignJob != null) {
            for (View field : new View[]{stateSpinner, street1Edit, street2Edit, cityEdit, zipEdit, subjectEdit, notesEdit}) {
                field.setEnabled(false);
            }
        }
    }

    private void listeners() {
        Button sendButton = (Button) view.findViewById(R.id.work_order_send_button);
        sendButton.setText(reassignJob == null ? R.string.dispatch_new_job_send : R.string.dispatch_new_job_reassign);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isValid()) {
                    AlertUtil.showErrorAlert(getActivity(), R.string.attention, R.string.work_order_required_fields);
                } else if (sendJobAsyncTask.getStatus() == AsyncTask.Status.PENDING) {
                    sendJobAsyncTask.execute();
                }
            }
        });
    }

    /**
     * Street 2 and notes are optional; every other field must be filled in or selected.
     */
    private boolean isValid() {
        // Position 0 is the prompt row on both spinners, so a value greater than 0 means a real
        // choice was made.
        return driverSpinner.getSelectedItemPosition() > 0
                && stateSpinner.getSelectedItemPosition() > 0
                && !StringUtil.isNullOrEmpty(street1Edit.getText().toString())
                && !StringUtil.isNullOrEmpty(cityEdit.getText().toString())
                && !StringUtil.isNullOrEmpty(zipEdit.getText().toString())
                && !StringUtil.isNullOrEmpty(subjectEdit.getText().toString());
    }

    /**
     * Pushed, the form goes back to the dispatch list, which downloads the jobs again after a
     * change. As the activity's first screen it closes the activity.
     */
    private void close(boolean toList) {
        // When not pushed, finishing the activity returns to whatever started it.
        if (!isPushed()) {
            getActivity().finish();
        } else if (toList) {
            // Pops every entry down to and including the one with this name, so any screens
            // between the list and this form are removed too. If no entry has that name, nothing
            // is popped.
            getActivity().getSupportFragmentManager().popBackStack(LIST_BACK_STACK_NAME, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            // Pops only the top entry, which is this form.
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    private void showProgress() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait...");
        // Touching outside the dialog does not close it, so the form can't be changed while a task
        // runs.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void dismissProgress() {
        // Accepts a null or already closed dialog, because onStop calls this whether or not a task
        // is running.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    //                                /////////Get Drivers//////////////

    private class GetDrivers extends AsyncTask<Void, Void, DriverManagement> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected DriverManagement doInBackground(Void... params) {
            // The network call runs off the main thread; a null result is handled in
            // onPostExecute.
            return Registry.getMapService().getDrivers(getActivity());
        }

        @Override
        protected void onPostExecute(DriverManagement result) {
            super.onPostExecute(result);
            dismissProgress();
            // A missing level anywhere in the response counts as no response, and the previous
            // list and spinner stay as they were.
            if (result == null || result.getData() == null || result.getData().getAppDrivers() == null) {
                Toast.makeText(getActivity(), "No response from server", Toast.LENGTH_SHORT).show();
                return;
            }
            // Cleared first so a rerun started from onStart does not append duplicate drivers.
            drivers.clear();
            drivers.addAll(result.getData().getAppDrivers());
            setDriverNames();

            // A reassigned job starts on its current driver, a job from the map on the driver of
            // the chosen vehicle.
            String appDriverName = getActivity().getIntent().getStringExtra("appDriverName");
            for (int i = 0; i < drivers.size(); i++) {
                Drivers driver = drivers.get(i);
                // A reassignment matches the job's person id. A new job matches the intent's
                // driver name, ignoring case and surrounding spaces. Only the first match is
                // selected; i + 1 skips the prompt row, so drivers.get(2) selects row 3.
                boolean current = reassignJob != null
                        ? reassignJob.getPersonId() != null && reassignJob.getPersonId().equals(driver.getPersonId())
                        : appDriverName != null && driver.getName() != null && appDriverName.trim().equalsIgnoreCase(driver.getName().trim());
                if (current) {
                    driverSpinner.setSelection(i + 1);
                    break;
                }
            }
        }
    }

    //                                /////////Send or Reassign Job//////////////

    private class SendJob extends AsyncTask<Void, Void, Boolean> {
        /**
         * Captured in onPreExecute on the main thread, so doInBackground does not read the
         * spinners.
         */
        private Drivers driver;
        private String stateCode;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Read on the main thread; the spinners were checked by isValid.
            driver = drivers.get(driverSpinner.getSelectedItemPosition() - 1);
            // The selected row's text, which is a UsaState name, is what gets sent as the state
            // code.
            stateCode = (String) stateSpinner.getSelectedItem();
            showProgress();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                if (reassignJob != null) {
                    // A reassignment sends only the job id and the new driver id; the locked
                    // address and text fields are not sent.
                    return Registry.getWorkOrderService().reassignJob(getActivity(), reassignJob.getWorkOrderId(), driver.getDriverId());
                }
                SaveWorkOrders saved = Registry.getWorkOrderService().saveWorkOrder(getActivity(), driver.getDriverId(),
                        subjectEdit.getText().toString(), notesEdit.getText().toString(),
                        street1Edit.getText().toString(), street2Edit.getText().toString(),
                        cityEdit.getText().toString(), stateCode, zipEdit.getText().toString());
                // Success needs a response whose status code is exactly "OK"; a null response or
                // any other code is a failure.
                return saved != null && "OK".equals(saved.getStatusCode());
            } catch (UserMessageException e) {
                e.printStackTrace();
                // The exception's message is dropped: the user sees the generic failure alert in
                // onPostExecute.
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            dismissProgress();
            Activity activity = getActivity();
            // getActivity() is null once the fragment is detached, for example if the user left
            // during the send; in that case no toast, close or alert is attempted.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (Boolean.TRUE.equals(success)) {
                Toast.makeText(activity, reassignJob == null ? "Job created" : "Job was reassigned", Toast.LENGTH_SHORT).show();
                // Passing true means a pushed form goes back to the dispatch list rather than to
                // the previous screen.
                close(true);
            } else {
                // A task runs only once, so a fresh one is ready for another try.
                sendJobAsyncTask = new SendJob();
                AlertUtil.showErrorAlert(activity, R.string.attention, R.string.dispatch_new_job_failed);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // isCancelled is true only after onStop cancelled a running download. A download that
        // already finished, even with an error, is not repeated.
        if (getDriversAsyncTask.isCancelled()) {
            getDriversAsyncTask = new GetDrivers();
            getDriversAsyncTask.execute();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a running download is cancelled. A cancelled AsyncTask skips onPostExecute, so
        // without the restart in onStart the driver spinner would stay unfilled.
        if (getDriversAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            getDriversAsyncTask.cancel(true);
        }
        // This also closes a dialog shown by a running send. That task keeps running and still
        // calls dismissProgress and close when it ends.
        dismissProgress();
    }

    @Override
    public Activity getActivityForGA() {
        return getActivity();
    }

    @Override
    public String makeGAScreenViewName() {
        // Separate names let the create and reassign screens be counted apart.
        return reassignJob == null ? "Dispatch New Job" : "Dispatch Reassign Job";
    }
}
