/*
 * Shows a form for creating a dispatch job, or for reassigning an existing job to another driver
 * when a job is handed in, and sends it through the view model. The view model holds the chosen
 * driver and state both as plain fields, which the send checks read, and as LiveData, which the
 * form observes to fill its labels. Picker fragments opened over the form write back through
 * onSaveDriverListener and onSaveStateListener. Sending starts a background task in the view model
 * that calls onDispatchWebserviceActionCompleted, which either keeps the form open with a toast or
 * closes it and asks the listener to refetch the job list.
 */
package jalsania.activities.tabs.dispatch.new_job;

import jalsania.activities.tabs.dispatch.DispatchWebserviceActionListener;
import jalsania.activities.tabs.dispatch.RefetchDispatchJobsListener;
import jalsania.activities.tabs.dispatch.new_job.select_one_driver.SaveDriverListener;
import jalsania.activities.tabs.dispatch.new_job.select_one_driver.SelectOneDriverFragment;
import jalsania.activities.tabs.dispatch.new_job.select_one_state.SaveStateListener;
import jalsania.activities.tabs.dispatch.new_job.select_one_state.SelectOneStateFragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.jalsania.android.core.models.DriverManagement.Drivers;
import com.jalsania.android.core.models.dispatch.GetWorkOrderData;
import com.evneza.R;
import com.google.android.material.appbar.MaterialToolbar;

public class NewDispatchJobFragment extends Fragment implements
        DispatchWebserviceActionListener, SaveDriverListener,
        SaveStateListener {

    private static final String TAG = "NewDispatchJobFragment";

    /**
     * Carries the selection, the listener and the job across rebuilds of the fragment; it is set
     * in onCreate, so onCreateView and every click handler rely on onCreate having run first.
     */
    NewDispatchJobViewModel vm;
    /**
     * Only copied into the view model in onCreate; every later call goes through vm.listener
     * instead.
     */
    RefetchDispatchJobsListener listener;

    TextView jobAssigneeTextView;

    EditText street1EditText;
    EditText street2EditText;
    EditText cityEditText;
    EditText zipcodeEditText;
    ConstraintLayout stateButton;
    TextView stateTextView;
    ImageView stateNextArrowImageView;
    EditText subjectEditText;
    EditText notesEditText;

    MaterialToolbar toolbar;
    /**
     * Non-null only when the fragment was built for reassigning; onCreate moves it into the view
     * model, and everything after that reads vm.reassignJob.
     */
    GetWorkOrderData reassignJob;

    /**
     * Leaves listener and reassignJob null, so onCreate keeps whatever the view model already
     * holds.
     */
    public NewDispatchJobFragment() {

    }
    public NewDispatchJobFragment(RefetchDispatchJobsListener listener) {
        this.listener = listener;
    }
    public NewDispatchJobFragment(RefetchDispatchJobsListener listener, GetWorkOrderData reassignJob) {
        this.listener = listener;
        this.reassignJob = reassignJob;
    }
    public static NewDispatchJobFragment newInstance(RefetchDispatchJobsListener listener) {
        return new NewDispatchJobFragment(listener);
    }
    public static NewDispatchJobFragment newInstance(RefetchDispatchJobsListener listener, GetWorkOrderData job) {
        return new NewDispatchJobFragment(listener, job);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to this fragment, so a rebuilt instance of the same fragment gets the same view
        // model with its selections intact.
        vm = ViewModelProviders.of(NewDispatchJobFragment.this).get(NewDispatchJobViewModel.class);
        // These null checks keep earlier view model values when the fragment is rebuilt through
        // the empty constructor, instead of wiping them.
        if (listener != null) {
            vm.listener = listener;
        }
        if (reassignJob != null) {
            vm.reassignJob = reassignJob;
            // Builds a driver from the job's person id and driver name so the form starts with the
            // current assignee; going through the setter keeps the plain field and the LiveData in
            // step.
            Drivers selectedDriver = new Drivers();
            selectedDriver.setPersonId(vm.reassignJob.getPersonId());
            selectedDriver.setName(vm.reassignJob.getDriverName());
            vm.setSelectedDriver(selectedDriver);

            // The job's state code becomes the selected state, so the state check on send passes
            // in reassign mode.
            vm.setSelectedState(vm.reassignJob.getStateCode());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_dispatch_job_layout, container, false);

        jobAssigneeTextView = view.findViewById(R.id.job_assignee_selected_text_view);
        Observer<Drivers> selectedDriverObserver = driver -> {
           if (driver != null) {
               jobAssigneeTextView.setText(driver.getName());
           } else {
               jobAssigneeTextView.setText("");
           }
        };
        // Tied to the view lifecycle, so the observer goes away with the view; LiveData hands its
        // latest value to a newly active observer, so a driver set in onCreate still shows here.
        vm.getSelectedDriver().observe(getViewLifecycleOwner(), selectedDriverObserver);

        ConstraintLayout jobAssigneeButtonLayout = view.findViewById(R.id.job_assignee_button_layout);
        jobAssigneeButtonLayout.setOnClickListener(v -> {
            closeKeyboard(getActivity());
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // add rather than replace keeps the form and its typed text under the picker, and the
            // back stack entry lets back return to it; this fragment is passed as the
            // SaveDriverListener together with the current driver.
            fragmentTransaction.add(R.id.dispatch_content_view, SelectOneDriverFragment.newInstance(this, vm.selectedDriver))
                               .addToBackStack(null)
                               .commit();
        });

        stateTextView = view.findViewById(R.id.state_selected_text_view);
        Observer<String> selectedStateObserver = stateName -> {
            if (stateName != null) {
                stateTextView.setText(stateName);
            } else {
                stateTextView.setText("");
            }
        };
        vm.getSelectedState().observe(getViewLifecycleOwner(), selectedStateObserver);

        stateButton = view.findViewById(R.id.address_state_line_button);
        stateButton.setOnClickListener(v -> {
            closeKeyboard(getActivity());
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // Same pattern as the driver picker, passing the current state code and this fragment
            // as the SaveStateListener.
            fragmentTransaction.add(R.id.dispatch_content_view, SelectOneStateFragment.newInstance(this, vm.selectedState))
                    .addToBackStack(null)
                    .commit();
        });

        street1EditText = view.findViewById(R.id.address_street_line_1_edit_text);
        street2EditText = view.findViewById(R.id.address_street_line_2_edit_text);
        cityEditText = view.findViewById(R.id.address_city_line_edit_text);
        zipcodeEditText = view.findViewById(R.id.address_zipcode_line_edit_text);
        subjectEditText = view.findViewById(R.id.subject_field_edit_text);
        notesEditText = view.findViewById(R.id.notes_field_edit_text);
        stateNextArrowImageView = view.findViewById(R.id.state_next_arrow);

        toolbar = view.findViewById(R.id.dispatch_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close);
        toolbar.setNavigationOnClickListener(v -> {
            // Closing asks for a refetch even though nothing was sent, then pops the form off the
            // back stack.
            vm.listener.onRefetchDispatchJobs();
            closeKeyboard(getActivity());
            getActivity().getSupportFragmentManager().popBackStack();
        });

        toolbar.inflateMenu(R.menu.menu_new_dispatch_job);
        toolbar.setOnMenuItemClickListener(menuItem -> {
            if (menuItem.getItemId() == R.id.send) {
                if (vm.selectedDriver ==  null) {
                    Toast.makeText(getContext(), "No driver selected", Toast.LENGTH_SHORT).show();
                }
                else if (street1EditText.getText().toString().isEmpty()) {
                    Toast.makeText(getContext(), "Please enter a street name", Toast.LENGTH_SHORT).show();
                }
                else if (cityEditText.getText().toString().isEmpty()) {
                    Toast.makeText(getContext(), "Please enter a city", Toast.LENGTH_SHORT).show();
                }
                else if (vm.selectedState == null) {
                    Toast.makeText(getContext(), "Please select a state)", Toast.LENGTH_SHORT).show();
                }
                else if (zipcodeEditText.getText().toString().isEmpty()) {
                    Toast.makeText(getContext(), "Please enter a zipcode", Toast.LENGTH_SHORT).show();
                }
                else if (subjectEditText.getText().toString().isEmpty()) {
                    Toast.makeText(getContext(), "Please enter a subject", Toast.LENGTH_SHORT).show();
                }
                else if (vm.reassignJob == null){
                    // With no job to reassign, all form fields plus the driver id and state code
                    // go into a new-job request.
                    vm.sendNewJob(this, getContext(), vm.selectedDriver.getDriverId(),
                            subjectEditText.getText().toString(),
                            notesEditText.getText().toString(),
                            street1EditText.getText().toString(),
                            street2EditText.getText().toString(),
                            cityEditText.getText().toString(),
                            vm.selectedState,
                            zipcodeEditText.getText().toString());
                }
                else {
                    // In reassign mode the address and subject checks still run against the
                    // prefilled, disabled fields, and only the job's work order id and the newly
                    // chosen driver id are sent.
                    vm.reassignJob(this, getContext(), vm.reassignJob.getWorkOrderId(), vm.selectedDriver.getDriverId());
                }
            }
            // The click counts as handled for every menu item, not only send.
            return true;
        });

        this.setHasOptionsMenu(true);

        // Prefills the form from the job and disables every input except the driver button, so
        // only the assignee can change; the state arrow is hidden because the state button no
        // longer responds.
        if (vm.reassignJob != null) {
            toolbar.setTitle("Reassign Dispatch Job");
            jobAssigneeTextView.setText(vm.reassignJob.getDriverName());
            street1EditText.setText(vm.reassignJob.getStreet1());
            street1EditText.setEnabled(false);
            street2EditText.setText(vm.reassignJob.getStreet2());
            street2EditText.setEnabled(false);
            cityEditText.setText(vm.reassignJob.getCity());
            cityEditText.setEnabled(false);
            stateTextView.setText(vm.reassignJob.getStateCode());
            stateButton.setEnabled(false);
            stateNextArrowImageView.setVisibility(View.GONE);
            zipcodeEditText.setText(vm.reassignJob.getPostalCode());
            zipcodeEditText.setEnabled(false);
            subjectEditText.setText(vm.reassignJob.getSubject());
            subjectEditText.setEnabled(false);
            notesEditText.setText(vm.reassignJob.getNotes());
            notesEditText.setEnabled(false);
        }

        return view;
    }

    /**
     * Hides the soft keyboard for the activity's window; when nothing has focus it uses a new View
     * so there is still a view to take a window token from. Callers pass getActivity(), so it must
     * run while the fragment is attached.
     */
    public static void closeKeyboard(Activity activity) {
        InputMethodManager inputMethodManager=(InputMethodManager)
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view=activity.getCurrentFocus();

        if(view==null) {
            view=new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onDispatchWebserviceActionCompleted(Boolean success, String msg) {
        // success may be null when the webservice call failed
        if (getContext() == null) {
            // A detached fragment has no context for a toast and no activity to pop from.
            return;
        }
        // e.g. a reassign that threw arrives as null with the exception text and shows that text,
        // while a new job whose status was not OK arrives as false with "Job created" and shows
        // "Not able to save the job".
        if (!Boolean.TRUE.equals(success)) {
            // Only a null result carries the service's error text; otherwise msg is the success
            // text. The form stays open with the typed data.
            Toast.makeText(getContext(), success == null && msg != null ? msg : "Not able to save the job", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        // The form closes and the list refetches only when the call worked.
        closeKeyboard(getActivity());
        vm.listener.onRefetchDispatchJobs();
        // Pops the form that the list screen added over itself, returning to the refetched list.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onSaveDriverListener(Drivers driver) {
        // Called by the driver picker; the setter updates both the field read by the send checks
        // and the label through its observer.
        vm.setSelectedDriver(driver);
    }

    @Override
    public void onSaveStateListener(String state) {
        vm.setSelectedState(state);
    }
}
