/*
 * Shows one dispatch job (its address, notes and up to four timestamps) and lets the user mark it
 * working or completed, cancel or reassign it, or open its address in Google Maps. The job lives
 * in SelectedDispatchJobViewModel. onCreate fills it, and onCreateView reads it once to build the
 * rows. onActivityCreated wires the buttons and observes the view model's LiveData, so each
 * refetch redraws the status buttons and date rows. Button actions run through the view model,
 * which reports back to onDispatchWebserviceActionCompleted for a toast, and a job first shown
 * without a received date is marked received.
 */
package jalsania.activities.tabs.dispatch.selected_job;

import jalsania.activities.tabs.dispatch.DispatchTabActivity;
import jalsania.activities.tabs.dispatch.DispatchWebserviceActionListener;
import jalsania.activities.tabs.dispatch.RefetchDispatchJobsListener;
import jalsania.activities.tabs.dispatch.new_job.NewDispatchJobFragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.jalsania.android.core.models.dispatch.GetWorkOrderData;
import com.jalsania.android.core.util.Registry;
import com.evneza.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * Implements DispatchWebserviceActionListener so the view model's action tasks can report their
 * outcome back here as a toast.
 */
public class SelectedDispatchJobFragment extends Fragment implements DispatchWebserviceActionListener {


  private static final String TAG = "SelectedDispatchJobFragment";
  private static final String ARG_DISPATCH_JOB = "dispatchJob";

  TextView addressTextView;
  TextView assignedDateTextView;
  TextView workingDateTextView;
  TextView completedDateTextView;
  TextView notesTextView;
  TextView receivedDateTextView;

  ConstraintLayout assignedDateField;
  ConstraintLayout workingDateField;
  ConstraintLayout completedDateField;
  ConstraintLayout recievedDateField;

  ExtendedFloatingActionButton markAsWorkingButton;
  ExtendedFloatingActionButton markAsCompletedButton;
  ExtendedFloatingActionButton reassignJobButton;
  ExtendedFloatingActionButton cancelJobButton;

  ImageView shareButtonView;


  MaterialToolbar toolbar;
  GetWorkOrderData dispatchJob;
  SelectedDispatchJobViewModel vm;
  /**
   * Shared by every instance, and Locale.US keeps English day and month names whatever the device
   * locale is. The pattern has no year and uses a 12-hour clock with an AM/PM marker, so a time of
   * 14:07 shows as 2:07 PM.
   */
  public static SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("EEE, MMMM d h:mm aa", Locale.US);

  /**
   * Only copied into the view model in onCreate; the rest of the fragment reads vm.listener
   * instead.
   */
  RefetchDispatchJobsListener listener;

  /**
   * Used by the framework when it recreates the fragment. Both fields then stay null, and onCreate
   * takes the branch that reads the arguments and the activity.
   */
  public SelectedDispatchJobFragment() {
  }

  /**
   * These arguments live only in fields (newInstance also puts the job in the arguments Bundle);
   * onCreate copies them into the view model, which is what the rest of the fragment reads.
   */
  public SelectedDispatchJobFragment(RefetchDispatchJobsListener listener, GetWorkOrderData dispatchJob) {
    this.dispatchJob = dispatchJob;
    this.listener = listener;
  }

  public static SelectedDispatchJobFragment newInstance(RefetchDispatchJobsListener listener, GetWorkOrderData dispatchJob) {
    SelectedDispatchJobFragment fragment = new SelectedDispatchJobFragment(listener, dispatchJob);
    // Kept in the arguments too, for a fragment restored after the process was killed.
    Bundle args = new Bundle();
    args.putSerializable(ARG_DISPATCH_JOB, dispatchJob);
    fragment.setArguments(args);
    return fragment;
  }


  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Scoped to this fragment, so the same view model and its job survive a configuration change
    // while the fragment is rebuilt.
    vm = ViewModelProviders.of(this).get(SelectedDispatchJobViewModel.class);
    // With the no-arg constructor dispatchJob is null: the view model keeps the job it already
    // holds (a new one, after the process was killed, takes it from the arguments), and the
    // listener is the new host activity, which built this screen with itself as listener.
    if (dispatchJob != null) {
      vm.setDispatchJob(dispatchJob);
      vm.listener = listener;
    } else {
      if (vm.getDispatchJob() == null) {
        vm.setDispatchJob((GetWorkOrderData) requireArguments().getSerializable(ARG_DISPATCH_JOB));
      }
      vm.listener = (RefetchDispatchJobsListener) requireActivity();
    }
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.selected_dispatch_job_layout, container, false);
    toolbar = view.findViewById(R.id.dispatch_toolbar);
    toolbar.setNavigationIcon(R.drawable.ic_previous_arrow_light);
    toolbar.setNavigationOnClickListener(v ->
    {
      // Asks the list to refetch before leaving, so status changes made on this screen show up in
      // it.
      vm.listener.onRefetchDispatchJobs();
      getActivity().getSupportFragmentManager().popBackStack();
    });

    addressTextView = view.findViewById(R.id.location_address_text_view);
    addressTextView.setText(vm.getDispatchJob().getFullAddress());

    notesTextView = view.findViewById(R.id.notes_text_view);
    notesTextView.setText(vm.getDispatchJob().getNotes());


    assignedDateField = view.findViewById(R.id.assigned_layout);
    assignedDateTextView = view.findViewById(R.id.assigned_date_text_view);
    // A null or 0 timestamp counts as unset and hides the row instead of showing the epoch
    // instant. Any other value is read as epoch milliseconds and formatted with DATE_TIME_FORMAT.
    if (vm.getDispatchJob().getSentDate() == null || vm.getDispatchJob().getSentDate() == 0) {
      assignedDateField.setVisibility(View.GONE);
    } else {
      Date date = new Date(vm.getDispatchJob().getSentDate());

      assignedDateTextView.setText(DATE_TIME_FORMAT.format(date));
      assignedDateField.setVisibility(View.VISIBLE);
    }

    recievedDateField = view.findViewById(R.id.recieved_layout);
    receivedDateTextView = view.findViewById(R.id.recieved_date_text_view);
    // The received, working and completed rows follow the same null-or-zero rule, and the observer
    // redraws them when the job is refetched.
    if (vm.getDispatchJob().getReceivedDate() == null || vm.getDispatchJob().getReceivedDate() == 0) {
      recievedDateField.setVisibility(View.GONE);
    } else {
      Date date = new Date(vm.getDispatchJob().getReceivedDate());
      receivedDateTextView.setText(DATE_TIME_FORMAT.format(date));
      recievedDateField.setVisibility(View.VISIBLE);
    }

    workingDateField = view.findViewById(R.id.working_layout);
    workingDateTextView = view.findViewById(R.id.working_date_text_view);
    if (vm.getDispatchJob().getWorkingDate() == null || vm.getDispatchJob().getWorkingDate() == 0) {
      workingDateField.setVisibility(View.GONE);
    } else {
      Date date = new Date(vm.getDispatchJob().getWorkingDate());
      workingDateTextView.setText(DATE_TIME_FORMAT.format(date));
      workingDateField.setVisibility(View.VISIBLE);
    }

    completedDateField = view.findViewById(R.id.completed_layout);
    completedDateTextView = view.findViewById(R.id.completed_date_text_view);
    if (vm.getDispatchJob().getCompletedDate() == null || vm.getDispatchJob().getCompletedDate() == 0) {
      completedDateField.setVisibility(View.GONE);
    } else {
      Date date = new Date(vm.getDispatchJob().getCompletedDate());
      completedDateTextView.setText(DATE_TIME_FORMAT.format(date));
      completedDateField.setVisibility(View.VISIBLE);
    }

    // Buttons are only looked up here; their click listeners are attached in onActivityCreated,
    // which runs after onCreateView.
    markAsWorkingButton = view.findViewById(R.id.mark_as_working_button);
    markAsCompletedButton = view.findViewById(R.id.mark_as_complete_button);
    reassignJobButton = view.findViewById(R.id.reassign_button);
    cancelJobButton = view.findViewById(R.id.cancel_job_button);
    shareButtonView = view.findViewById(R.id.address_share_button);
    return view;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    reassignJobButton.setOnClickListener(view -> {
      // Pops this screen first and then adds NewDispatchJobFragment with the current job on the
      // back stack, so going back from the new screen skips this one. The cast means the host must
      // be a DispatchTabActivity.
      getActivity().getSupportFragmentManager().popBackStack();

      FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
      transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
      transaction.add(R.id.dispatch_content_view, NewDispatchJobFragment.newInstance((DispatchTabActivity) getActivity(), vm.getDispatchJob())).addToBackStack(null).commit();
    });

    // This fragment is passed as the result listener for the mark-working, mark-completed and
    // cancel actions, so each outcome toasts here.
    markAsWorkingButton.setOnClickListener(view -> vm.markJobWorking(getContext(), this));

    shareButtonView.setOnClickListener(view -> {
      // A geo URI with 0,0 and a q parameter asks the maps app to search for the address. The
      // encoded form keeps spaces and symbols valid inside the URI.
      String geoCode = "geo:0,0?q=" + vm.getDispatchJob().getEncodedAddress();
      Uri gmmIntentUri = Uri.parse(geoCode);
      Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
      // Make the Intent explicit by setting the Google Maps package
      mapIntent.setPackage("com.google.android.apps.maps");

      // Attempt to start an activity that can handle the Intent
      if (mapIntent.resolveActivity(Objects.requireNonNull(getActivity()).getPackageManager()) != null) {
        // resolveActivity is null when Google Maps is not installed or is disabled. In that case
        // the toast replaces a startActivity call that would throw ActivityNotFoundException.
        startActivity(mapIntent);
      } else {
        Toast.makeText(getContext(), "Download Google Maps to open this address", Toast.LENGTH_LONG).show();
      }
    });

    markAsCompletedButton.setOnClickListener(view -> vm.markJobCompleted(getContext(), this));

    cancelJobButton.setOnClickListener(view -> vm.cancelJob(getContext(), this));

    // Drivers cannot cancel or reassign a job: both buttons are hidden, though their listeners
    // stay attached.
    if (Registry.getUserService().getUser().isDriver()) {
      cancelJobButton.setVisibility(View.GONE);
      reassignJobButton.setVisibility(View.GONE);
    }

    // LiveData calls this with the current job once the view's lifecycle is started, and again
    // after every setDispatchJob. Buttons are only ever hidden here, and the received row is only
    // ever shown. The working and completed rows are also hidden when their date is cleared.
    Observer dispatchJobObserver = new Observer<GetWorkOrderData>() {
      @Override
      public void onChanged(@Nullable GetWorkOrderData getWorkOrderData) {
        if (getWorkOrderData != null) {
          String status = getWorkOrderData.getStatusCode();
          // Status WRK hides only the mark-working button, CMP hides both mark buttons, and any
          // other code leaves them as they are.
          if (status.equals("WRK")) {
            markAsWorkingButton.setVisibility(View.GONE);
          } else if (status.equals("CMP")) {
            markAsWorkingButton.setVisibility(View.GONE);
            markAsCompletedButton.setVisibility(View.GONE);
          }

          //Received
          if (getWorkOrderData.getReceivedDate() != null && getWorkOrderData.getReceivedDate() != 0) {
            Date receivedDate = new Date(getWorkOrderData.getReceivedDate());
            receivedDateTextView.setText(DATE_TIME_FORMAT.format(receivedDate));
            recievedDateField.setVisibility(View.VISIBLE);
          }

          //Working
          if (getWorkOrderData.getWorkingDate() != null && getWorkOrderData.getWorkingDate() != 0) {
            Date workingDate = new Date(getWorkOrderData.getWorkingDate());
            workingDateTextView.setText(DATE_TIME_FORMAT.format(workingDate));
            workingDateField.setVisibility(View.VISIBLE);
          } else {
            workingDateField.setVisibility(View.GONE);
          }

          //Completed
          if (getWorkOrderData.getCompletedDate() != null && getWorkOrderData.getCompletedDate() != 0) {
            Date completedDate = new Date(getWorkOrderData.getCompletedDate());
            completedDateTextView.setText(DATE_TIME_FORMAT.format(completedDate));
            completedDateField.setVisibility(View.VISIBLE);
          } else {
            completedDateField.setVisibility(View.GONE);
          }

        }
      }
    };
    // Bound to the view's lifecycle rather than the fragment's, so updates stop when the view is
    // destroyed and a recreated view registers a fresh observer.
    vm.getDispatchJobLiveData().observe(getViewLifecycleOwner(), dispatchJobObserver);

    // Only a null received date triggers this; a 0 date is hidden as unset but is not marked. The
    // call refetches the job afterwards, and the observer then shows the new received row.
    if (vm.getDispatchJob().getReceivedDate() == null) {
      vm.markJobReceived(getContext());
    }

  }

  @Override
  public void onDispatchWebserviceActionCompleted(Boolean success, String actionPerformed) {
    // A result can arrive after the fragment is detached, when getContext returns null, and the
    // toast is then skipped.
    if (getContext() == null) {
      return;
    }
    if (success) {
      // The success text comes from the view model's task, such as Job Completed, while failures
      // share one fixed message.
      Toast.makeText(getContext(), actionPerformed, Toast.LENGTH_SHORT).show();
    } else {
      Toast.makeText(getContext(), "Not able to update the job", Toast.LENGTH_SHORT).show();
    }
  }
}
