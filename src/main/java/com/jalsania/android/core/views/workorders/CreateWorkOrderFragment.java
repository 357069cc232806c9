/*
 * Builds a form for a new work order: a driver spinner, a US state spinner, and address, subject
 * and notes fields, with each spinner fronted by a "nothing selected" row at position 0.
 * onCreateView takes the target driver and address from saved state or the arguments, then starts
 * SetupSpinnersTask. That task loads the drivers the current user may see and, once they arrive,
 * preselects the target driver and fills in the address. Tapping send validates the required
 * fields and either shows an alert or runs CreateWorkOrderTask, which builds a WorkOrder from the
 * widgets, submits it through the work order service and closes the activity. Because of the
 * header row, every conversion between a spinner position and an adapter index adds or subtracts
 * one.
 */
package com.jalsania.android.core.views.workorders;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.jalsania.android.core.models.AppDriver;
import com.jalsania.android.core.models.User;
import com.jalsania.android.core.models.WorkOrder;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.StreetAddress;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.util.UsaState;
import com.jalsania.android.core.util.UserMessageException;
import com.jalsania.android.core.util.WorkOrderStatus;
import com.jalsania.android.core.view.util.NothingSelectedSpinnerAdapter;
import com.jalsania.android.core.view.util.WaitDialogTask;
import com.evneza.R;

import java.util.List;
import java.util.UUID;

public class CreateWorkOrderFragment extends Fragment {

  /**
   * Current user, fetched in SetupSpinnersTask; its role decides which drivers are loaded.
   */
  private User user;

  /**
   * Drivers the user may assign, set on the background thread and then copied into driverAdapter
   * in the same order, so an index here equals an adapter index.
   */
  private List<AppDriver> drivers;

  private Spinner driverSpinner;
  /**
   * Holds only the real drivers; the spinner shows it through a wrapper that adds the header row,
   * so spinner position equals adapter index plus one.
   */
  private DriverSpinnerAdapter driverAdapter;

  private Spinner stateSpinner;
  /**
   * Filled with every UsaState after loading; it follows the same plus-one offset as the driver
   * adapter.
   */
  private UsaStateAdapter stateAdapter;

  private EditText street1TextView;
  private EditText street2TextView;
  private EditText cityTextView;
  private EditText zipTextView;
  private EditText subjectTextView;
  private EditText notesTextView;

  private Button sendButton;

  //extra to pass in the driver to which the work order will be set - will set spinner, regardless....
  public static final String EXTRA_TARGET_DRIVER = "com.jalsania.android.core.views.workorders.CreateWorkOrderFragment.targetDriver";
  //extra to pass in the address which fill all the address fields - will set field, regardless....
  public static final String EXTRA_TARGET_ADDRESS = "com.jalsania.android.core.views.workorders.CreateWorkOrderFragment.targetAddress";

  /**
   * Driver and address to preselect. They start from the arguments or saved state, and on save
   * they are overwritten with what the widgets currently show.
   */
  private AppDriver targetDriver;
  private StreetAddress address;

  /**
   * Stores both values, null allowed, under the same keys that onCreateView and
   * onSaveInstanceState use, so the restore path reads either bundle the same way.
   */
  public static CreateWorkOrderFragment newInstance(AppDriver targetDriver, StreetAddress address) {

    Bundle args = new Bundle();

    //pass in a driver or null and an address or null
    args.putParcelable(EXTRA_TARGET_DRIVER, targetDriver);
    args.putParcelable(EXTRA_TARGET_ADDRESS, address);

    CreateWorkOrderFragment frag = new CreateWorkOrderFragment();
    frag.setArguments(args);

    return frag;
  }

  /**
   * The cast requires the host to be an AppCompatActivity with a support action bar; the up button
   * shown here is handled in onOptionsItemSelected.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    setHasOptionsMenu(true);//enable up button

    AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();

    //enable up button
    appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_work_order_create, container, false);

    //initialize target driver/address from args or restore
    if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_TARGET_DRIVER)) {

      // Saved state wins over the arguments because it holds the user's edits. The driver key
      // marks a bundle written by onSaveInstanceState, which always puts that key even when its
      // value is null.
      targetDriver = savedInstanceState.getParcelable(EXTRA_TARGET_DRIVER);
      address = savedInstanceState.getParcelable(EXTRA_TARGET_ADDRESS);
    }
    else {

      targetDriver = getArguments().getParcelable(EXTRA_TARGET_DRIVER);
      address = getArguments().getParcelable(EXTRA_TARGET_ADDRESS);
    }

    driverSpinner = (Spinner) view.findViewById(R.id.work_order_recipient_spinner);

    // Starts empty; SetupSpinnersTask fills it after the drivers load.
    driverAdapter = new DriverSpinnerAdapter();

    //setup "nothing selected" formatter
    driverSpinner.setAdapter(new NothingSelectedSpinnerAdapter(driverAdapter, R.layout.custom_spinner_row_nothing_selected, getActivity()));

    stateSpinner = (Spinner) view.findViewById(R.id.work_order_create_state_spinner);

    stateAdapter = new UsaStateAdapter();

    //setup "nothing selected" formatter
    stateSpinner.setAdapter(new NothingSelectedSpinnerAdapter(stateAdapter, R.layout.custom_spinner_row_nothing_selected, getActivity()));

    street1TextView = (EditText) view.findViewById(R.id.work_order_create_street1);
    street2TextView = (EditText) view.findViewById(R.id.work_order_create_street2);
    cityTextView = (EditText) view.findViewById(R.id.work_order_create_city);
    zipTextView = (EditText) view.findViewById(R.id.work_order_create_zip);
    subjectTextView = (EditText) view.findViewById(R.id.work_order_create_subject);
    notesTextView = (EditText) view.findViewById(R.id.work_order_create_notes);

    sendButton = (Button) view.findViewById(R.id.work_order_send_button);
    sendButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        createWorkOrder();
      }
    });

    // Loading runs off the main thread. Until it finishes, both spinners show only their header
    // row, so isValid fails on them.
    new SetupSpinnersTask().execute();

    return view;
  }

  /**
   * Up finishes the activity and discards the form without setting a result.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    switch (item.getItemId()) {
      case android.R.id.home:
        getActivity().finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {

    super.onSaveInstanceState(outState);

    // Copies the current widget values into targetDriver and address, so the saved state reflects
    // what the user entered rather than the original arguments.
    // Before the drivers have loaded the spinner only holds the header row, so the target driver is
    // kept as it is.
    if (driverAdapter.getCount() > 0) {

      getDriverSpinnerValue();
    }

    outState.putParcelable(EXTRA_TARGET_DRIVER, targetDriver);

    // The address is always rebuilt from the fields, even before loading ends, which creates a new
    // StreetAddress when none was passed in.
    getAddressFields();

    outState.putParcelable(EXTRA_TARGET_ADDRESS, address);
  }

  /**
   * Send button handler: validation runs on the main thread, and only a full pass starts the
   * background submit.
   */
  private void createWorkOrder() {

    if (isValid()) {

      new CreateWorkOrderTask().execute();
    }
    else {

      showErrorDialog();
    }
  }

  /**
   * Checks the required inputs in this order and stops at the first gap: driver, street 1, city,
   * state, zip, subject. Street 2 and notes are optional. Every failure leads to the same generic
   * dialog, so the missing field is not named.
   */
  private boolean isValid() {

    //position 0 of the driver spinner is the "nothing selected" row
    if (driverSpinner.getSelectedItemPosition() < 1) {

      return false;
    }
    if (StringUtil.isNullOrEmpty(street1TextView.getText().toString())) {

      return false;
    }
    if (StringUtil.isNullOrEmpty(cityTextView.getText().toString())) {

      return false;
    }
    //position 0 of the state spinner is the "nothing selected" row
    if (stateSpinner.getSelectedItemPosition() < 1) {

      return false;
    }
    if (StringUtil.isNullOrEmpty(zipTextView.getText().toString())) {

      return false;
    }
    if (StringUtil.isNullOrEmpty(subjectTextView.getText().toString())) {

      return false;
    }
    return true;
  }

  /**
   * Generic required-fields alert; its OK button only closes the dialog and leaves the form as
   * entered.
   */
  private void showErrorDialog() {

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

    builder.setTitle(R.string.attention).setMessage(R.string.work_order_required_fields).setPositiveButton(R.string.ok, null);

    AlertDialog dialog = builder.create();

    dialog.show();
  }

  /**
   * Copies the address into the text fields and selects its state, which is stored as a UsaState
   * constant name and parsed back with valueOf. address must be non-null and stateAdapter must
   * already hold UsaState.values(); otherwise getPosition returns -1 and the selection becomes -1
   * + 1 = 0, the header row.
   */
  private void setAddressFields() {

    street1TextView.setText(address.getStreet());
    street2TextView.setText(address.getStreet2());
    cityTextView.setText(address.getCity());
    zipTextView.setText(address.getZipCode());

    String stateName = address.getState();

    if (!StringUtil.isNullOrEmpty(stateName)) {

      UsaState usaState = UsaState.valueOf(stateName);

      if (usaState != null) {

        int position = stateAdapter.getPosition(usaState);

        //add 1 for header view!
        stateSpinner.setSelection(position + 1);
      }
    }
  }

  /**
   * Reverse of setAddressFields: writes every widget value into address so the saved state holds
   * the user's edits. A header-row state selection is stored as null, while empty text fields are
   * stored as empty strings rather than null.
   */
  private void getAddressFields() {

    if (address == null) {

      address = new StreetAddress();
    }

    address.setStreet(street1TextView.getText().toString());
    address.setStreet2(street2TextView.getText().toString());
    address.setCity(cityTextView.getText().toString());
    address.setZipCode(zipTextView.getText().toString());

    if (stateSpinner.getSelectedItemPosition() > 0) {

      UsaState selectedState = (UsaState) stateSpinner.getSelectedItem();
      address.setState(selectedState.name());
    }
    else {

      address.setState(null);
    }
  }

  /**
   * Requires drivers to be loaded. indexOf compares with AppDriver equality, so a target driver
   * that is not in the user's list leaves the header row selected.
   */
  private void setDriverSpinnerValue() {

    if (targetDriver == null) {

      driverSpinner.setSelection(0);
      return;
    }

    int index = drivers.indexOf(targetDriver);

    if (index < 0) {

      driverSpinner.setSelection(0);
    }
    else {

      driverSpinner.setSelection(index + 1);//add 1 for header view
    }
  }

  /**
   * Inverse of setDriverSpinnerValue: spinner position 3 reads adapter item 2, and position 0
   * clears targetDriver.
   */
  private void getDriverSpinnerValue() {

    int selectedIndex = driverSpinner.getSelectedItemPosition();

    if (selectedIndex == 0) {

      targetDriver = null;
    }
    else {

      targetDriver = driverAdapter.getItem(selectedIndex - 1);//subtract 1 for header view
    }
  }

  /**
   * Runs the submit as a WaitDialogTask given the please-wait text. The String result is empty on
   * success, or the UserMessageException message on failure.
   */
  private class CreateWorkOrderTask extends WaitDialogTask<Void, Void, String> {

    public CreateWorkOrderTask() {

      super(getActivity(), getString(R.string.please_wait));
    }

    @Override
    protected String doInBackground(Void... params) {

      String message = "";

      //create work order from fields
      WorkOrder workOrder = new WorkOrder();

      workOrder.setUuid(UUID.randomUUID().toString());//client-generated id

      workOrder.setStreet1(street1TextView.getText().toString());
      workOrder.setStreet2(street2TextView.getText().toString());
      workOrder.setCity(cityTextView.getText().toString());
      workOrder.setPostalCode(zipTextView.getText().toString());

      workOrder.setSubject(subjectTextView.getText().toString());

      workOrder.setNotes(notesTextView.getText().toString());

      // isValid has already required both spinner positions to be above 0, so each selected item
      // here is a real entry and not the header.
      UsaState usaState = (UsaState) stateSpinner.getSelectedItem();
      workOrder.setStateCode(usaState.name());

      AppDriver appDriver = (AppDriver) driverSpinner.getSelectedItem();

      workOrder.setAssignedPersonId(appDriver.getAppDriverPersonId());
      workOrder.setAssignedPersonName(appDriver.getName());

      // A new order starts with status SNT, stamped with the current device time in epoch
      // milliseconds.
      workOrder.setStatusCode(WorkOrderStatus.SNT.name());
      workOrder.setStatusDateMillis(System.currentTimeMillis());

      try {

        // Only UserMessageException is caught; its message becomes the result handed to
        // postExecuteWork.
        Registry.getWorkOrderService().createWorkOrder(getActivity(), workOrder);
      }
      catch (UserMessageException e) {

        message = e.getMessage();
      }

      return message;
    }

    /**
     * Skips all UI work when the fragment is detached or the activity is closing, since the submit
     * may finish after the user has left.
     */
    @Override
    protected void postExecuteWork(String errorMessage) {

      final Activity activity = getActivity();

      if (activity == null || activity.isFinishing()) {

        return;
      }

      // An error shows its alert, and the screen closes once it is dismissed, so the form is not
      // kept for another try.
      if (!StringUtil.isNullOrEmpty(errorMessage)) {

        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.attention).setMessage(errorMessage).setPositiveButton(R.string.ok, null).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface d) {

            // Runs however the dialog is dismissed, whether through OK or otherwise, so the screen
            // always closes after an error.
            activity.finish();
          }
        });
        dialog.show();
        return;
      }

      //always close this activity
      activity.finish();
    }
  }

  /**
   * Chooses the driver list by role. Admins, and limited users in the default fleet or in no
   * fleet, get every driver; other limited users get only their fleet's drivers.
   */
  private class SetupSpinnersTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... voids) {

      user = Registry.getUserService().getUser();

      if (user.isAdmin()) {

        //if admin, load all drivers
        drivers = Registry.getUserService().loadAppDrivers();
      }
      else if (user.isLimitedUser()) {

        if (Registry.getUserService().isInDefaultOrNoFleet()) {

          //default or no user fleet so see all
          drivers = Registry.getUserService().loadAppDrivers();
        }
        else {

          drivers = Registry.getUserService().loadAppDrivers(Registry.getUserService().getUserFleetId());
        }

      }

      return null;
    }

    /**
     * Fills both adapters on the main thread, then applies targetDriver and address. This order
     * matters because both setters look up positions in the adapters that were just filled.
     */
    @Override
    protected void onPostExecute(Void result) {

      Activity activity = getActivity();

      if (activity == null || activity.isFinishing()) {

        return;
      }

      driverAdapter.addAll(drivers);
      driverAdapter.notifyDataSetChanged();

      stateAdapter.addAll(UsaState.values());
      stateAdapter.notifyDataSetChanged();

      if (targetDriver != null) {

        setDriverSpinnerValue();
      }
      if (address != null) {

        setAddressFields();
      }
    }
  }

  /**
   * Renders each driver by name, using the platform spinner item for the closed view and a custom
   * row for the dropdown. The resource id 0 passed to the superclass is not used because both
   * views are built here.
   */
  private class DriverSpinnerAdapter extends ArrayAdapter<AppDriver> {

    public DriverSpinnerAdapter() {

      super(getActivity(), 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

      View view = convertView;

      if (view == null) {

        // Inflating with a null parent ignores the layout root's layout params, and the root must
        // be a TextView for the cast below.
        view = getActivity().getLayoutInflater().inflate(android.R.layout.simple_spinner_item, null);
      }

      AppDriver appDriver = getItem(position);

      TextView textView = (TextView) view;
      textView.setText(appDriver.getName());

      return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

      View view = convertView;

      if (view == null) {

        view = getActivity().getLayoutInflater().inflate(R.layout.custom_spinner_dropdown_item, null);
      }

      AppDriver appDriver = getItem(position);

      TextView textView = (TextView) view;
      textView.setText(appDriver.getName());

      return view;
    }
  }

  /**
   * Same pattern as the driver adapter, with each state's enum constant name as its label.
   */
  private class UsaStateAdapter extends ArrayAdapter<UsaState> {

    public UsaStateAdapter() {

      super(getActivity(), 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

      View view = convertView;

      if (view == null) {

        view = getActivity().getLayoutInflater().inflate(android.R.layout.simple_spinner_item, null);
      }

      UsaState usaState = getItem(position);

      TextView textView = (TextView) view;
      textView.setText(usaState.name());

      return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

      View view = convertView;

      if (view == null) {

        view = getActivity().getLayoutInflater().inflate(R.layout.custom_spinner_dropdown_item, null);
      }

      UsaState usaState = getItem(position);

      TextView textView = (TextView) view;
      textView.setText(usaState.name());

      return view;
    }
  }
}
