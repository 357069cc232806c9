/*
 * Shows one tracker's details, taken from a serialized TrackerDetail argument, and lets the user
 * edit them through one popup layout keyed by an integer type from 0 to 6. onCreateView starts
 * background loads of the company's accessories and the app drivers, binds the views, fills the
 * labels through updateData, and reopens any popup whose type was saved in onSaveInstanceState.
 * Confirming a popup runs UpdateTrackerInfoTask. For name, VIN, odometer, notes and group it
 * resends the whole tracker record with one value replaced and stores the server's reply in
 * trackerDetail. Driver and camera changes are handed to AssignedVehicle and AssignCameraTask
 * instead. Shared fields such as driverID, vehicleId, showDriverUnassignment, selectedAccessory
 * and selectedFleetId carry a dropdown choice to the task that Confirm starts.
 */
package com.jalsania.android.core.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.jalsania.android.core.communication.RestResponse;
import com.jalsania.android.core.models.DriverManagement.DriverManagement;
import com.jalsania.android.core.models.DriverManagement.Drivers;
import com.jalsania.android.core.models.DriverManagement.VehicleAssignment;
import com.jalsania.android.core.models.Fleet;
import com.jalsania.android.core.models.TrackerDetail.TrackerDetail;
import com.jalsania.android.core.models.User;
import com.jalsania.android.core.models.accessory.AccessoryModel;
import com.jalsania.android.core.util.AlertUtil;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.util.UserMessageException;
import com.evneza.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class TrackerDetailsFragment extends Fragment {

    /**
     * Holds trackerDetail.getDriverId(), the id the assign request sends; UnAssignTracker sets it
     * to null, which AssignedVehicle sends as 0 and treats as an unassignment.
     */
    Long vehicleId;
    /**
     * App driver currently on the tracker. It is copied from trackerDetail only when that id is
     * nonzero, so a later zero leaves the previous value here.
     */
    long assignedAppDriverId;
    TextView vehicleName;
    EditText lastName;
    TextView txtVehicle;
    TextView txtTeam;
    TextView txtVIN;
    TextView txtLocation;
    TextView txtModel;
    TextView txtMPH;
    TextView txtFuel;
    TextView txtBattery;
    TextView txtNotes;
    TextView txtEstimatedOdometer;
    LinearLayout editVehicleName;
    LinearLayout editDriverName;
    LinearLayout editTeam;
    LinearLayout editVIN;
    LinearLayout editAssignCamera;
    LinearLayout editOdoMeter;
    LinearLayout editFuelLevel;
    LinearLayout editNotes;
    LinearLayout editYearMake;
    LinearLayout btnCancel;
    ImageView editAssignCameraIcon;
    ImageView editDriverNameIcon;
    /**
     * Set by AssignedVehicle and stored on the logged-in user when that user is the driver being
     * changed.
     */
    String vehicleDriverName;
    /**
     * allDrivers and driverNames are filled by GetDrivers in the same order; driverNames can gain
     * "None" at index 0, which moves its positions one ahead of allDrivers.
     */
    ArrayList<Drivers> allDrivers;
    ArrayList<String> driverNames;
    /**
     * Maps each driver name to its id; when two drivers share a name, the later one in the list
     * wins.
     */
    HashMap<String,Long> driverHashMap;
    /**
     * Fleet picked in the group dropdown; showPopup seeds it with fleetId, so confirming without a
     * pick resends the current fleet.
     */
    private Long selectedFleetId;
    /**
     * cameraName and cameraID describe the camera paired with this tracker, as found by
     * GetAccessoryListTask; AssignCameraTask clears both after a successful unassignment.
     */
    private String cameraName;
    private String cameraID;
    private ProgressDialog progressDialog;
    /**
     * Accessories from the server with this tracker's own camera removed; kept across recreation
     * through onSaveInstanceState and replaced by each accessory refresh.
     */
    private ArrayList<AccessoryModel> accessoryModels = null;
    /**
     * fleetId and fleetName are the tracker's fleet as matched in updateData; they keep their old
     * values when no stored fleet matches.
     */
    private Long fleetId;
    private String fleetName;
    private TrackerDetail trackerDetail;
    private List<Fleet> fleets;
    /**
     * True until the first popup of this fragment instance is shown; only that show sets the 325dp
     * width.
     */
    private boolean isScreenReload = true;
    /**
     * Read from the hosting activity's intent; camera editing is offered only when it is true.
     */
    private boolean isVehicle = false;
    /**
     * Camera that the camera popup sends on Confirm; an empty string stands for no camera, which
     * makes Confirm unassign cameraID if one is paired.
     */
    private String selectedAccessory = "";
    /**
     * Only GetAccessoryListTask sets this true, when an accessory's tracker id equals this
     * tracker's id; it decides whether the camera dropdown starts with the unassign entry.
     */
    private boolean isCameraAssignedToDriver = false;
    TextView txtCameraAssigned;
    /**
     * Ordinals match the integer types that showPopup, reOpenDialog and UpdateTrackerInfoTask use:
     * TRACKER_NAME is 0, ODOMETER 3, FLEET_NAME 5 and CAMERA 6.
     */
    enum POPUP_TYPE {
        TRACKER_NAME,
        DRIVER_NAME,
        VIN,
        ODOMETER,
        NOTES,
        FLEET_NAME,
        CAMERA
    };
    /**
     * Popup last built by showPopup; each call replaces the reference, and UpdateTrackerInfoTask
     * dismisses whichever one it holds on success.
     */
    AlertDialog dialog = null;
    String KEY_OPENED_DIALOG = "KEY_OPENED_DIALOG";
    String KEY_ACCESSORY_MODEL_LIST = "KEY_ACCESSORY_MODEL_LIST";
    /**
     * Type of the open edit popup, or -1 when none is open; written to the saved state and used by
     * reOpenDialog after recreation.
     */
    int openedDialogType = -1;
    String assigningDriverName;
    /**
     * Name of the tracker's current app driver. GetDrivers or updateVehicleFields fills it, and
     * AssignedVehicle resets it to empty so updateVehicleFields falls back to the name in
     * trackerDetail.
     */
    String driverName="";
    DriverManagement drivers;
    AssignedVehicle assignedVehicleTask;
    VehicleAssignment vehicleAssignment;
    /**
     * True while driverNames starts with "None", so driver dropdown positions are offset by one
     * and position 0 means unassign.
     */
    Boolean showDriverUnassignment =false;
    /**
     * Driver that AssignedVehicle sends; while it is null, Confirm in the driver popup only closes
     * the popup.
     */
    Long driverID=null;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tracker_details, container, false);
        // The TrackerObj argument is required; every later step reads this object.
        this.trackerDetail = (TrackerDetail) getArguments().getSerializable("TrackerObj");
        this.isVehicle = this.getActivity().getIntent().getBooleanExtra("isVehicle", false);
        // Both loads run in the background, but their onPostExecute runs on the main thread only
        // after onCreateView returns, so initView has bound the views they touch by then.
        getAccessoryList();
        // Drivers are loaded only for trackers that are neither mini nor asset trackers, the same
        // ones that get a driver row.
        if(!trackerDetail.isMiniTracker() && !trackerDetail.isAssetTracker()) {
            getDriverList();
        }
        initView(view);
        updateData();
        // After recreation the popup that was open is shown again. The saved accessory list serves
        // the camera popup until the fresh load started above replaces it.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_OPENED_DIALOG)) {
            this.openedDialogType = savedInstanceState.getInt(KEY_OPENED_DIALOG);
            if(savedInstanceState.containsKey(KEY_ACCESSORY_MODEL_LIST)) {
                this.accessoryModels = savedInstanceState.getParcelableArrayList(KEY_ACCESSORY_MODEL_LIST);
            }
            reOpenDialog();
        }
        return view;
    }
    /**
     * With no company id no request is made, so the camera row never gets a click listener and its
     * label keeps the layout's text.
     */
    private void getAccessoryList(){
        if(Registry.getUserService().getCredentials().getCompanyId() != null) {
            String companyId = Registry.getUserService().getCredentials().getCompanyId().toString();
            (new GetAccessoryListTask(companyId)).execute();
        }
    }

    /**
     * Loads the company's accessories, then decides whether camera editing is offered and which
     * camera belongs to this tracker.
     */
    class GetAccessoryListTask extends AsyncTask<Void, Void, JSONArray> {

        private String companyId;

        public GetAccessoryListTask(String companyId) {
            this.companyId = companyId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONArray doInBackground(Void... params) {
            // Runs off the main thread; a failed response shows a toast through the UI thread and,
            // like any exception, yields null.
            String requestPath = "/ibis/rest/mobile/accessories/" + this.companyId;
            RestResponse restResponse = Registry.getRestClient().internalGetJson(requestPath);
            try {
                    if (restResponse.isSuccess()) {
                        return restResponse.getJsonArray();
                    }
                    else {
                        showToastOnUiThread("Something went wrong");
                    }
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            super.onPostExecute(jsonArray);
            // Results are dropped when the fragment is detached or its activity is finishing.
            if(getActivity() != null && !getActivity().isFinishing()) {
                accessoryModels = AccessoryModel.fromJson(jsonArray);
                // Camera editing needs an admin manager, the vehicle screen and at least one
                // accessory; otherwise the edit icon is hidden.
                if (Registry.getUserService().getUser().isAdminManager() && isVehicle && accessoryModels != null && accessoryModels.size() > 0) {
                    editAssignCamera.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPopup("Edit Assigned Camera", "Camera", txtCameraAssigned, 6);
                            openedDialogType = 6;
                        }
                    });
                    // findViewById on a view checks the view itself first, so this returns the
                    // icon itself.
                    editAssignCameraIcon.findViewById(R.id.editAssignCameraIcon).setVisibility(View.VISIBLE);
                } else {
                    editAssignCameraIcon.findViewById(R.id.editAssignCameraIcon).setVisibility(View.GONE);
                }

                // The camera already paired with this tracker is taken out of the selectable list
                if(accessoryModels != null && accessoryModels.size() > 0) {
                    for (AccessoryModel model : accessoryModels) {
                        // The match against getDriverId shows that getDriverId carries the
                        // tracker's id here. The removal inside the for-each is followed at once
                        // by break, so the iterator is never advanced after the list changes.
                        if (trackerDetail.getDriverId() != null && model.getTrackerId().equals(trackerDetail.getDriverId().toString())) {
                            isCameraAssignedToDriver = true;
                            cameraID = model.getAccessory();
                            cameraName = buildAccessoryLabel(model);
                            accessoryModels.remove(model);
                            break;
                        }
                    }
                }

                // Clearing the flag is left to AssignCameraTask, so after a successful
                // unassignment this refresh shows Unassigned.
                if(!isCameraAssignedToDriver) {
                    txtCameraAssigned.setText(R.string.un_assigned);
                }else {
                    txtCameraAssigned.setText(cameraName);
                }
            }
        }
    }

    /**
     * Assigns or unassigns one accessory for a tracker and returns an error text, or null on
     * success.
     */
    class AssignCameraTask extends AsyncTask<Void, Void, String> {

        private String accesory_id;
        private String trackerId;
        private Boolean isAssign = false;

        public AssignCameraTask(String accesory_id,String trackerId,Boolean isAssign) {
            this.accesory_id = accesory_id;
            this.trackerId = trackerId;
            this.isAssign = isAssign;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                RestResponse restResponse;
                if (isAssign){
                    restResponse = Registry.getUserService().assignCameraToTracker(getActivity(),accesory_id,trackerId);
                } else {
                    restResponse = Registry.getUserService().UnAssignCameraToTracker(accesory_id, trackerId);
                }
                // A failed response returns its status message without refreshing; a successful
                // unassignment clears the paired-camera state before the refresh.
                if(!restResponse.isSuccess()) {
                    return restResponse.getStatusCodeMessage();
                } else if (!isAssign) {
                    isCameraAssignedToDriver = false;
                    cameraID = null;
                    cameraName = null;
                }
                // Starts a new accessory load so the label and the next dropdown show the change;
                // after an assignment the paired camera is found again there rather than set here.
                getAccessoryList();
            } catch (UserMessageException e) {
                e.printStackTrace();
                return e.getMessage();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String userMessage) {
            super.onPostExecute(userMessage);
            // Only failures show an alert; success shows up through the accessory refresh.
            if(userMessage != null){
                AlertUtil.showErrorAlert(getActivity(), userMessage);
            }
        }

    }

    private void getDriverList() {
        (new GetDrivers()).execute();
    }

    /**
     * Passes the same arguments as the matching row listener, so a recreated popup looks as it
     * did; -1 or any other type opens nothing.
     */
    private void reOpenDialog() {
        switch (openedDialogType) {
            case 0:
                showPopup("Edit Tracker Name", "First Name", vehicleName, 0);
                break;

            case 1:
                showPopup("Edit Driver Name", "Name", txtVehicle, 1);
                break;

            case 2:
                showPopup("Edit VIN", "VIN", txtVIN, 2);
                break;

            case 3:
                showPopup("Edit Odometer", "Odometer", txtEstimatedOdometer, 3);
                break;

            case 4:
                showPopup("Edit Notes", "Notes", txtNotes, 4);
                break;

            case 5:
                showPopup("Edit Group", "Group", txtTeam, 5);
                break;

            case 6:
                showPopup("Edit Assigned Camera", "Camera", txtCameraAssigned, 6);
                break;
            default:
                break;
        }
    }
    /**
     * Scales by densityDpi over the 160 dpi baseline, using the system resources: at 480 dpi,
     * 325dp gives 325 × 3 = 975 px.
     */
    private int convertDpToPx(int dp) {
        return Math.round(dp * (Resources.getSystem().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }
    /**
     * Builds one edit popup for the given type, prefilled from trackerDetail or the label, and
     * wires Confirm, Cancel and the dropdown to the shared fields the update tasks read.
     */
    public void showPopup(String title, String hint, final TextView textView, final int type) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View layout = inflater.inflate(R.layout.popup_edit_tracker_info, null);
        final TextView txtTopTitle = (TextView) layout.findViewById(R.id.txtTopTitle);
        final TextView txtLabel = (TextView) layout.findViewById(R.id.txtLabel);
        final EditText editFieldPlaceholder = (EditText) layout.findViewById(R.id.editFieldPlaceholder);
        final AutoCompleteTextView btnSpinner = (AutoCompleteTextView) layout.findViewById(R.id.btnSpinner);
        // btnCancel is a field so that confirmation alerts raised later from the dropdown can
        // close this popup by clicking it.
        btnCancel = (LinearLayout) layout.findViewById(R.id.btnCancel);
        final LinearLayout btnConfirm = (LinearLayout) layout.findViewById(R.id.btnConfirm);
        // lastName is also a field, because UpdateTrackerInfoTask reads it for the name update.
        lastName = (EditText) layout.findViewById(R.id.lastNameEditField);
        final LinearLayout lastNamelayout = (LinearLayout) layout.findViewById(R.id.lastNameLayout);
        final TextView lblLastName = (TextView) layout.findViewById(R.id.lblLastName);
        // The odometer field takes digits only.
        if (type == 3) {
            editFieldPlaceholder.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        lastName.setText(trackerDetail.getLastName());
        // Types 1, 5 and 6 (driver, group, camera) pick from a dropdown instead of typed text, so
        // the text field is hidden for them.
        if( type >= 5 || type == 1 ) {
            editFieldPlaceholder.setVisibility(View.GONE);
            btnSpinner.setVisibility(View.VISIBLE);

            if (type == 1) {
                // driverName may still be empty here if GetDrivers has not finished.
                if (trackerDetail.getAppDriverId() != 0) {
                    btnSpinner.setText(driverName);
                } else
                    btnSpinner.setText("Unassigned");
            } else if( type == 5 ) {
                //FLEET NAME
                btnSpinner.setText(fleetName);
                // Seeding the pick with the current fleet means Confirm without a choice resends
                // the same fleet.
                selectedFleetId = fleetId;
            } else if(type == 6) {
                //CAMERA
                if(isCameraAssignedToDriver) {
                    btnSpinner.setText(cameraName);
                    // Seeding with the paired camera means Confirm without a pick sends an assign
                    // request for that same camera.
                    selectedAccessory = cameraID;
                } else {
                    btnSpinner.setText("Unassigned");
                    selectedAccessory = "";
                }
            }
        }
        txtTopTitle.setText(title);
        txtLabel.setText(hint);
        // The last-name row is hidden for every type except the name popup, which shows it again
        // below.
        lastNamelayout.setVisibility(View.GONE);
        if (type == 3) {
            // Commas are stripped so the numeric field gets plain digits.
            editFieldPlaceholder.setText(trackerDetail.getEstimatedOdo().toString().replace(",", ""));
        }else if(type == 0){
            if(trackerDetail.getFirstName() != null) {
                editFieldPlaceholder.setText(trackerDetail.getFirstName());
            }
            lastNamelayout.setVisibility(View.VISIBLE);
            lblLastName.setText("Last Name");
        }else {
            // Other types copy the label's current text, including the dropdown types whose text
            // field stays hidden.
            editFieldPlaceholder.setText(textView.getText());
        }
        // Adding VIN length validation we will enable positive button only if VIN length is 17
        if (type == 2) {
            // The watcher runs only after an edit, so Confirm stays enabled for the prefilled VIN
            // until it is first changed; after that, 16 characters disables it and 17 enables it.
            editFieldPlaceholder.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    btnConfirm.setEnabled(s.length() == 17);
                }
            });
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setCancelable(true);
        dialog.setView(layout);
        this.dialog = dialog.create();
        // The dialog's own setting replaces the builder's, so neither Back nor an outside tap
        // closes it. openedDialogType is reset only by Cancel or Confirm.
        this.dialog.setCancelable(false);
        this.dialog.setCanceledOnTouchOutside(false);
        // The width is set on the first show only; a recreated fragment starts with isScreenReload
        // true again, so a reopened popup is sized too.
        this.dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dailog) {
                if (isScreenReload) {
                    TrackerDetailsFragment.this.dialog.getWindow().setLayout(convertDpToPx(325), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                isScreenReload = false;
            }
        });
        this.dialog.show();
        // Clearing the window background leaves only the inflated layout's own drawing visible.
        this.dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A value above 10,000,000 after removing commas is rejected before any
                    // request is made.
                    String digits = editFieldPlaceholder.getText().toString().replaceAll(",", "");
                    // Digits are parsed only when there are exactly eight, so longer input is
                    // rejected without any risk of Long overflow. For example, 12,345,678 gives
                    // 12345678, which is above the limit, while 10,000,000 passes. Eight
                    // non-numeric characters make parseLong throw, and the empty catch leaves the
                    // popup open.
                    if (type == 3 && (digits.length() > 8 || (digits.length() == 8 && Long.parseLong(digits) > 10000000L))) {
                        AlertUtil.showErrorAlert(getActivity(), "Error", "Entered odometer needs to be between 0 and 10,000,000.");
                    } else {

                        // A driver popup with no driver chosen closes as if cancelled and sends
                        // nothing.
                        if (type == 1 && driverID == null) {
                            btnCancel.performClick();
                        } else {
                            UpdateTrackerInfoTask updateTrackerInfoTask = new UpdateTrackerInfoTask(type, editFieldPlaceholder);
                            updateTrackerInfoTask.execute();
                            // The type is cleared once the task starts; if the task then fails,
                            // the popup stays up with its error, but a rotation no longer reopens
                            // it.
                            openedDialogType = -1;
                        }
                    }
                }catch (Exception e){

                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel closes the popup even though setCancelable(false) is set, since that
                // setting only blocks Back and outside taps.
                TrackerDetailsFragment.this.dialog.cancel();
                openedDialogType = -1;
            }
        });

        // fleetNames and fleetIds are parallel lists, so a dropdown position picks the fleet id
        // at the same index.
        final ArrayList fleetNames = new ArrayList();
        final ArrayList fleetIds = new ArrayList();
        if(fleets != null && fleets.size() > 0) {
            for (Fleet fleet : fleets) {
                fleetNames.add(fleet.getFleetName());
                fleetIds.add(fleet.getFleetId());
            }
        }

        // Accessories already tied to this tracker are left out of the labels. With none left out,
        // dropdown position p picks accessoryModels p, or p - 1 once the unassign label takes
        // index 0.
        final ArrayList cameraLabels = new ArrayList();
        final ArrayList<String> tempTrackerName = new ArrayList<>();
        if(accessoryModels != null && accessoryModels.size() > 0) {
            for (AccessoryModel accessoryModel : accessoryModels) {
                if(!accessoryModel.getTrackerId().equals(trackerDetail.getDriverId().toString())){
                    cameraLabels.add(buildAccessoryLabel(accessoryModel));
                }
                tempTrackerName.add(accessoryModel.getTracker());
            }
        }
        if(isCameraAssignedToDriver){
            // The unassign label is offered only while a camera is paired.
            cameraLabels.add(0,getActivity().getString(R.string.unassign));
        }
        // Show fleet data
        btnSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is rebuilt on every tap. The driver case reads driverNames at that
                // moment, so drivers that loaded after the popup opened still appear.
                if (type == 5) {
                    ArrayAdapter<Object> dropdownAdapter = new ArrayAdapter<Object>(getActivity(), R.layout.trackerdetail_cameraspinner, R.id.trackerdetail_cameratext, fleetNames.toArray());
                    btnSpinner.setAdapter(dropdownAdapter);
                    btnSpinner.showDropDown();
                } else if (type == 6) {
                    ArrayAdapter<Object> dropdownAdapter = new ArrayAdapter<Object>(getActivity(), R.layout.trackerdetail_cameraspinner, R.id.trackerdetail_cameratext, cameraLabels.toArray());
                    btnSpinner.setAdapter(dropdownAdapter);
                    btnSpinner.showDropDown();
                }
                else if(type==1){
                    if (driverNames==null){
                        // A missing driver list is replaced by an empty one, which GetDrivers
                        // later overwrites.
                        driverNames=new ArrayList<String>();
                    }
                    ArrayAdapter<String> dropdownAdapter = new ArrayAdapter<String>(getActivity(), R.layout.trackerdetail_cameraspinner, R.id.trackerdetail_cameratext, driverNames);
                    btnSpinner.setAdapter(dropdownAdapter);
                    btnSpinner.showDropDown();
                }
            }
        });

        btnSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long id) {
                if(type == 5) {
                    // Fleet names and ids were added in the same order, so the position indexes
                    // both lists.
                    selectedFleetId = (Long) fleetIds.get(position);
                } else if(type == 6) {
                    // The tracker's name is used only in the confirmation messages.
                    final String driver_name = trackerDetail.getFirstName()+" "+trackerDetail.getLastName();
                    if(isCameraAssignedToDriver){
                        // OK marks no camera, so Confirm unassigns cameraID; Cancel also closes
                        // the edit popup through btnCancel.
                        if(position == 0) {
                            AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                                    .setMessage(String.format(getActivity().getString(R.string.unassign_alert),driver_name))
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            selectedAccessory = "";
                                        }})
                                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.cancel();
                                            btnCancel.performClick();
                                        }
                                    }).show();
                            alertDialog.setCanceledOnTouchOutside(false);

                        } else {
                            // The first entry is the unassign option
                            final int decreIndex = position - 1;
                            // A tracker id of "null" marks a free accessory, which is picked
                            // without asking. An accessory paired elsewhere needs confirmation,
                            // and only OK records the pick.
                            if (!accessoryModels.get(decreIndex).getTrackerId().equalsIgnoreCase("null")) {
                                AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                                        .setMessage(String.format(getActivity().getString(R.string.pairing_to_already_paired),
                                                accessoryModels.get(decreIndex).getTracker(),driver_name,
                                                accessoryModels.get(decreIndex).getTracker()))
                                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                selectedAccessory = accessoryModels.get(decreIndex).getAccessory();
                                            }})
                                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                dialog.cancel();
                                                btnCancel.performClick();

                                            }
                                        }).show();
                                alertDialog.setCanceledOnTouchOutside(false);

                            } else {
                                selectedAccessory = accessoryModels.get(decreIndex).getAccessory();
                            }
                        }
                    } else {
                        // Without a paired camera there is no unassign label, so the position maps
                        // straight to accessoryModels.
                        if(!accessoryModels.get(position).getTrackerId().equalsIgnoreCase("null")){
                            AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                                    .setMessage(String.format(getActivity().getString(R.string.pairing_to_already_paired),
                                            accessoryModels.get(position).getTracker(),driver_name,accessoryModels.get(position).getTracker()))
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            selectedAccessory = accessoryModels.get(position).getAccessory();
                                        }})
                                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.cancel();
                                            btnCancel.performClick();

                                        }
                                    }).show();
                            alertDialog.setCanceledOnTouchOutside(false);
                        } else {
                            selectedAccessory = accessoryModels.get(position).getAccessory();
                        }
                    }
                }else if(type == 1) {
                    // vehicleId and assignedAppDriverId are refreshed from trackerDetail before
                    // deciding, since an earlier unassignment may have set vehicleId to null.
                    if(trackerDetail.getDriverId() != null)
                         vehicleId=trackerDetail.getDriverId();
                    if(trackerDetail.getAppDriverId()!=0)
                         assignedAppDriverId=trackerDetail.getAppDriverId();

                    // With an assigned driver the first entry is "None"
                    if (position == 0 && showDriverUnassignment) {
                          // driverID keeps the current driver, and UnAssignTracker's OK sets
                          // vehicleId to null, so Confirm then sends this driver with vehicle 0.
                          driverID = assignedAppDriverId;
                          String unassign_message = driverName + " will be unassigned from " + trackerDetail.getVehicleName() + ". They will no longer be assigned to a vehicle.";
                          UnAssignTracker(unassign_message);
                    } else {
                         String assign_short_message = "";
                         String vehicle_assign_message = "";
                         Drivers driver;
                         // The "None" entry shifts positions: with driverNames ["None", "A", "B"],
                         // position 2 picks allDrivers 1, driver B.
                         if (showDriverUnassignment){
                              driver = allDrivers.get(position-1);
                              assigningDriverName = driver.getName();
                         }
                         else {
                              driver = allDrivers.get(position);
                              assigningDriverName = driver.getName();
                         }
                         // Both messages are built before the checks; an empty vehicle message
                         // together with an empty fleet message means the pick is recorded without
                         // any prompt.
                         vehicle_assign_message = createConfirmationText(trackerDetail, driver);
                         assign_short_message = createFleetChangeConfirmationText(trackerDetail);

                         // Picking the driver already on the tracker only shows an alert and
                         // leaves driverID unchanged.
                         if (trackerDetail.getAppDriverId() ==driver.getDriverId()){
                             showAlreadyAssign();
                         }
                         else if (assign_short_message != "") {
                             driverID = driver.getDriverId();
                             // A fleet change is confirmed first; showAssignFleetPOPUP then chains
                             // to the vehicle message when there is one.
                             showAssignFleetPOPUP(assign_short_message,vehicle_assign_message);

                        }
                        else if(assign_short_message.isEmpty() && vehicle_assign_message.isEmpty()){
                            driverID = driver.getDriverId();
                        }
                        else {
                            // Each remaining path records the chosen driver before the
                            // confirmation alert, so Confirm sends it unless that alert's CANCEL
                            // closes the editor.
                            if(assignedAppDriverId ==0){
                                driverID = driver.getDriverId();
                                showAssignVehiclePOPUP(vehicle_assign_message);
                            }
                            else
                            {
                                if (trackerDetail.getAppDriverId() == driver.getDriverId()){
                                    showAlreadyAssign();
                                }
                                else
                                {
                                    driverID = driver.getDriverId();
                                    showAssignVehiclePOPUP(vehicle_assign_message);
                                }

                            }

                        }
                    }
                }
            }
        });
    }

    /**
     * Example: tracker "T1" with serial "S9" gives "S9 (T1)"; an empty tracker name gives "S9"; an
     * empty serial gives "T1".
     */
    private String buildAccessoryLabel(AccessoryModel accessoryModel) {
        return accessoryModel.getTracker().isEmpty()?accessoryModel.getSerialNumber():accessoryModel.getSerialNumber().isEmpty()?
                accessoryModel.getTracker():accessoryModel.getSerialNumber()+" ("+accessoryModel.getTracker()+")";
    }

    /**
     * The progress dialog cannot be closed by the user; only hideProgressDialog closes it.
     */
    private void showProgressDialog() {
        this.progressDialog = new ProgressDialog(getActivity());
        this.progressDialog.setMessage("Please wait...");
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    /**
     * Does nothing when no dialog was shown or it is already closed.
     */
    private void hideProgressDialog() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Returns an error message on failure and null otherwise. On success trackerDetail is
     * replaced with the server's copy. Types 1 and 6 start other tasks instead of calling
     * changeTrackerInfo here.
     */
    class UpdateTrackerInfoTask extends AsyncTask<Void, Void, String> {

        /**
         * Popup type from 0 to 6, as in reOpenDialog.
         */
        private int type;
        /**
         * Popup text field whose content is read in the background as the new value.
         */
        private EditText editField;

        public UpdateTrackerInfoTask(int type, EditText editField) {
            this.type = type;
            this.editField = editField;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Types 0 and 2 to 5 resend the whole tracker record with one value replaced by the
            // typed or picked one; the final flag is true only for the odometer update.
            switch (type) {
                case 0:
                    try {
                        // First name comes from the main field and last name from the lastName
                        // field, which only the name popup shows.
                        RestResponse restResponse = Registry.getUserService().changeTrackerInfo(getActivity(), editField.getText().toString(), lastName.getText().toString(), trackerDetail.getFleetId(), trackerDetail.getVin(), trackerDetail.getEstimatedOdo(), trackerDetail.getNotes(), trackerDetail.getDriverId(), false);
                        if (restResponse.isSuccess()) {
                            // The server's reply replaces trackerDetail, so updateData in
                            // onPostExecute shows the stored values.
                            trackerDetail = new TrackerDetail(restResponse.getDataJsonValue().optJSONObject("data"));
                        } else {
                            return restResponse.getStatusCodeMessage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return "Something went wrong";
                    }
                    break;

                case 1:
                    try {
                        // Starts the assignment as its own task and returns null at once, so
                        // onPostExecute refreshes and closes the popup before the assignment
                        // finishes.
                        assignedVehicleTask = new AssignedVehicle();
                        assignedVehicleTask.execute();
                           }catch (Exception e){
                               e.printStackTrace();
                           }
                    break;

                case 2:
                    try {
                        RestResponse restResponse = Registry.getUserService().changeTrackerInfo(getActivity(), trackerDetail.getFirstName(),trackerDetail.getLastName(),trackerDetail.getFleetId(), editField.getText().toString(), trackerDetail.getEstimatedOdo(), trackerDetail.getNotes(), trackerDetail.getDriverId(),false);
                        if (restResponse.isSuccess()) {
                            trackerDetail = new TrackerDetail(restResponse.getDataJsonValue().optJSONObject("data"));
                        } else {
                            return restResponse.getStatusCodeMessage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return "Something went wrong";
                    }
                    break;

                case 3:
                    try {
                        // An empty field sends 0 and commas are removed; anything that is still
                        // not a number throws and returns the generic message.
                        RestResponse restResponse = Registry.getUserService().changeTrackerInfo(getActivity(), trackerDetail.getFirstName(),trackerDetail.getLastName(),trackerDetail.getFleetId(), trackerDetail.getVin(),Long.valueOf(editField.getText().toString().isEmpty()?"0":editField.getText().toString().replaceAll(",", "")), trackerDetail.getNotes(), trackerDetail.getDriverId(),true);
                        if (restResponse.isSuccess()) {
                            trackerDetail = new TrackerDetail(restResponse.getDataJsonValue().optJSONObject("data"));
                        } else {
                            return restResponse.getStatusCodeMessage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return "Something went wrong";
                    }
                    break;

                case 4:
                    try {
                        RestResponse restResponse = Registry.getUserService().changeTrackerInfo(getActivity(), trackerDetail.getFirstName(),trackerDetail.getLastName(),trackerDetail.getFleetId(), trackerDetail.getVin(),trackerDetail.getEstimatedOdo(), editField.getText().toString(), trackerDetail.getDriverId(),false);
                        if (restResponse.isSuccess()) {
                            trackerDetail = new TrackerDetail(restResponse.getDataJsonValue().optJSONObject("data"));
                        } else {
                            return restResponse.getStatusCodeMessage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return "Something went wrong";
                    }
                    break;

                case 5:
                    try {
                        // The picked fleet id is narrowed to int for the request.
                        RestResponse restResponse = Registry.getUserService().changeTrackerInfo(getActivity(), trackerDetail.getFirstName(),trackerDetail.getLastName(),selectedFleetId.intValue(), trackerDetail.getVin(),trackerDetail.getEstimatedOdo(), trackerDetail.getNotes(), trackerDetail.getDriverId(),false);
                        if (restResponse.isSuccess()) {
                            trackerDetail = new TrackerDetail(restResponse.getDataJsonValue().optJSONObject("data"));
                        } else {
                            return restResponse.getStatusCodeMessage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return "Something went wrong";
                    }
                    break;

                case 6:
                    try {
                        // A picked camera is assigned; an empty pick with a paired camera
                        // unassigns that camera; an empty pick with none paired sends nothing.
                        // This case returns null at once, and AssignCameraTask reports its own
                        // errors.
                        if(selectedAccessory!="") {
                            new AssignCameraTask(selectedAccessory, trackerDetail.getDriverId().toString(), true).execute();
                        } else if (cameraID != null) {
                            new AssignCameraTask(cameraID, trackerDetail.getDriverId().toString(), false).execute();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
            return null;
        }


        @Override
        protected void onPostExecute(String errorMessage) {
            super.onPostExecute(errorMessage);
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    // On error the popup stays open for another try; on success the labels refresh
                    // and the popup closes.
                    if (errorMessage != null) {
                        AlertUtil.showErrorAlert(getActivity(), "Error", errorMessage);
                    } else {
                        updateData();
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                    }

                    // The progress dialog is hidden only while the activity is alive.
                    hideProgressDialog();
                }
        }

    }
    /**
     * Keeps "None" at index 0 of driverNames only while the tracker has an app driver, so the
     * unassign entry and the position offset appear and disappear together. Labels go through
     * setText, which posts to the UI thread.
     */
    private void updateVehicleFields() {
        // vehicleId is refreshed only when the tracker has an id, and assignedAppDriverId only
        // when a driver is assigned.
        if (trackerDetail.getDriverId() != null) {
            vehicleId = trackerDetail.getDriverId();
        }
        if (trackerDetail.getAppDriverId() != 0){
            assignedAppDriverId =trackerDetail.getAppDriverId();
        }
        if(trackerDetail.getAppDriverId()!= 0){
            if (driverNames!=null)
                if (!driverNames.contains("None")){
                    driverNames.add(0,"None");
                }
            // An empty driverName means GetDrivers found no match or AssignedVehicle reset it, so
            // the name and driverID come from trackerDetail.
            if (!driverName.isEmpty()){
                setText(txtVehicle, driverName);
            }
            else {
                setText(txtVehicle,trackerDetail.getAppDriverName());
                driverName=trackerDetail.getAppDriverName();
                driverID = trackerDetail.getAppDriverId();
            }
            // The flag is only set true here; the no-driver branch leaves clearing it to
            // AssignedVehicle.
            showDriverUnassignment = true;
        }
        else{
            if (driverNames!=null)
                if (driverNames.contains("None")){
                    // Index 0 is removed because "None" is only ever inserted there.
                    driverNames.remove(0);
                }
            setText(txtVehicle,"Unassigned");
        }
    }

    /**
     * Posts the change to the UI thread and does nothing once the fragment is detached, so
     * background tasks can also call it.
     */
    private void setText(final TextView text, final String value) {
        if(getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    text.setText(value);
                }
            });
        }
    }

    private void runOnUi(Runnable runnable) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * The activity is checked again when the runnable runs, since the fragment can detach between
     * posting and running.
     */
    private void showToastOnUiThread(final String message) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity != null) {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Called on the main thread from onCreateView and onPostExecute, with reverse geocoding
     * included. Only a positive latitude is geocoded, so a point at latitude -33.9 or 0 leaves
     * location null and the location label blank.
     */
    private void updateData() {
        String location = null;
        try {
            if (trackerDetail.getLat() != null && trackerDetail.getLat() > 0) {
                location = Registry.getMapService().reverseGeocode(getActivity(), trackerDetail.getLat(), trackerDetail.getLng());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any exception ends the remaining label updates; labels already set keep their new text
        // and later ones keep their old text.
        try {
            if (trackerDetail.getFirstName() != null) {
                vehicleName.setText(trackerDetail.getVehicleName());
            }
            // Mini trackers show the battery value as given; others get a volt suffix, so 12.6
            // becomes "12.6 V". For both, the text "null" shows as N/A.
            if (trackerDetail.isMiniTracker()) {
                if (trackerDetail.getBattery().equals("null")) {
                    txtBattery.setText("N/A");
                } else {
                    txtBattery.setText(trackerDetail.getBattery());
                }

            } else {
                if (trackerDetail.getBattery().equals("null")) {
                    txtBattery.setText("N/A");
                } else {
                    txtBattery.setText(String.format("%s %s", trackerDetail.getBattery(), "V"));
                }
            }
            // The fuel level text "null", in any letter case, shows as N/A.
            if (trackerDetail.getFuelLevel().equalsIgnoreCase("null"))
                txtFuel.setText("N/A");
            else
                txtFuel.setText(""+trackerDetail.getFuelLevel());

            txtVIN.setText(trackerDetail.getVin());
            // The string form decides whether N/A is shown; otherwise the numeric value is
            // formatted by StringUtil.
            if (trackerDetail.getEstimatedOdoStr().equalsIgnoreCase("null"))
                txtEstimatedOdometer.setText("N/A");
            else
                txtEstimatedOdometer.setText("" + StringUtil.formatNumberWithComma(trackerDetail.getEstimatedOdo()));
            txtModel.setText(String.format("%s %s %s", trackerDetail.getVehicleYear(), trackerDetail.getVehicleMake(), trackerDetail.getVehicleModel()));
            txtNotes.setText(trackerDetail.getNotes());
            String deg = trackerDetail.getHeading();
            String direction = "";
            // A heading of null or "null" leaves the speed text without a direction.
            if (deg != null && !deg.equals("null")) {
                direction = deg;
            }
            txtMPH.setText(trackerDetail.getSpeed() + " mph " + direction);
            txtLocation.setText(location);

            // Stored fleets are scanned for the tracker's fleet; the first match sets the group
            // label and the fleet fields that the group popup starts from.
            fleets = Fleet.listAll(Fleet.class);
            if (fleets != null && fleets.size() > 0) {
                for (Fleet fleet : fleets) {
                    // The Long and int values are compared numerically after widening.
                    if (fleet.getFleetId().longValue() == trackerDetail.getFleetId().intValue()) {
                        fleetName = fleet.getFleetName();
                        txtTeam.setText(fleetName);
                        fleetId = fleet.getFleetId();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView(View view) {
        vehicleName = (TextView) view.findViewById(R.id.vehicleName);
        txtVehicle = (TextView) view.findViewById(R.id.txtVehicle);
        txtTeam = (TextView) view.findViewById(R.id.txtTeam);
        txtModel = (TextView) view.findViewById(R.id.txtModel);
        txtVIN = (TextView) view.findViewById(R.id.txtVIN);
        txtLocation = (TextView) view.findViewById(R.id.txtLocation);
        txtMPH = (TextView) view.findViewById(R.id.txtMPH);
        txtFuel = (TextView) view.findViewById(R.id.txtFuel);
        txtBattery = (TextView) view.findViewById(R.id.txtBattery);
        txtEstimatedOdometer = (TextView) view.findViewById(R.id.txtEstimatedOdometer);
        txtNotes = (TextView) view.findViewById(R.id.txtNotes);

        editVehicleName = (LinearLayout) view.findViewById(R.id.editVehicleName);
        editDriverName = (LinearLayout) view.findViewById(R.id.editDriverName);
        editTeam = (LinearLayout) view.findViewById(R.id.editTeam);
        editVIN = (LinearLayout) view.findViewById(R.id.editVIN);
        editAssignCamera = (LinearLayout) view.findViewById(R.id.editAssignCamera);
        editOdoMeter = (LinearLayout) view.findViewById(R.id.editOdoMeter);
        editNotes = (LinearLayout) view.findViewById(R.id.editNotes);
        txtCameraAssigned = (TextView) view.findViewById(R.id.txtCameraAssigned);
        editAssignCameraIcon = (ImageView) view.findViewById(R.id.editAssignCameraIcon);
        editYearMake = (LinearLayout) view.findViewById(R.id.editYearMake);
        editFuelLevel = (LinearLayout) view.findViewById(R.id.editFuelLevel);
        editDriverNameIcon = (ImageView) view.findViewById(R.id.editDriverNameIcon);

        // Listeners are attached before visibility is decided, so hidden rows still keep their
        // listeners.
        initListeners();
        // The driver, VIN, year/make, camera, fuel and odometer rows show only for trackers that
        // are neither mini nor asset trackers.
        if(!trackerDetail.isMiniTracker() && !trackerDetail.isAssetTracker()) {
            editDriverName.setVisibility(View.VISIBLE);
            editVIN.setVisibility(View.VISIBLE);
            editYearMake.setVisibility(View.VISIBLE);
            editAssignCamera.setVisibility(View.VISIBLE);
            editFuelLevel.setVisibility(View.VISIBLE);
            editOdoMeter.setVisibility(View.VISIBLE);
        } else{
            editDriverName.setVisibility(View.GONE);
            editVIN.setVisibility(View.GONE);
            editYearMake.setVisibility(View.GONE);
            editAssignCamera.setVisibility(View.GONE);
            editFuelLevel.setVisibility(View.GONE);
            editOdoMeter.setVisibility(View.GONE);

        }

        // This overrides the driver row's visibility set above: the row also needs dispatch to be
        // enabled.
        if(Registry.getUserService().isDispatchEnabled() && !trackerDetail.isMiniTracker() && !trackerDetail.isAssetTracker()){
            editDriverName.setVisibility(View.VISIBLE);
        }else{
            editDriverName.setVisibility(View.GONE);
        }
    }

    private void initListeners() {

        // Each row opens its popup and then records the type, so onSaveInstanceState can reopen
        // that popup.
        editVehicleName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopup("Edit Tracker Name", "First Name", vehicleName, 0);
                openedDialogType = 0;
            }
        });
        // Users with the driver role get no listener and no edit icon for the driver row.
        if(!Registry.getUserService().getUser().isDriver()) {
            editDriverName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopup("Edit Driver Name", "Name", txtVehicle, 1);
                    openedDialogType = 1;
                }
            });
            editDriverNameIcon.setVisibility(View.VISIBLE);
        }
        else
            editDriverNameIcon.setVisibility(View.GONE);
        editVIN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopup("Edit VIN", "VIN", txtVIN, 2);
                openedDialogType = 2;
            }
        });

        editOdoMeter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopup("Edit Odometer", "Odometer", txtEstimatedOdometer, 3);
                openedDialogType = 3;
            }
        });
        editNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopup("Edit Notes", "Notes", txtNotes, 4);
                openedDialogType = 4;
            }
        });
        editTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopup("Edit Group", "Group", txtTeam, 5);
                openedDialogType = 5;
            }
        });

        txtLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The latitude must be positive, as in updateData.
                if (trackerDetail.getLat() > 0) {
                    // Locale.ENGLISH keeps the coordinate formatting the same whatever the device
                    // locale.
                    String uri = String.format(Locale.ENGLISH,getActivity().getString(R.string.google_directions_url), trackerDetail.getLat(), trackerDetail.getLng());
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri .parse(uri));
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The accessory list is saved even when null; on restore it already lacks the tracker's
        // own camera.
        outState.putInt(KEY_OPENED_DIALOG, openedDialogType);
        outState.putParcelableArrayList(KEY_ACCESSORY_MODEL_LIST,accessoryModels);
        super.onSaveInstanceState(outState);
    }

    /**
     * OK only closes the alert and keeps the driverID already set, so Confirm sends it; CANCEL
     * also closes the edit popup through btnCancel.
     */
    public void showAssignVehiclePOPUP(String assign_message){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Are you Sure?");
        builder.setMessage(assign_message);
        builder.setCancelable(false);
        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        builder.setNegativeButton(
                "CANCEL",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        btnCancel.performClick();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Shows information only and changes no state.
     */
    public void showAlreadyAssign(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Alert!");
        builder.setMessage("Vehicle already assigned to same driver.");
        builder.setCancelable(false);
        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * OK goes on to the vehicle message when there is one and otherwise just closes. AlertDialog
     * dismisses itself after a button listener runs, so the chained alert shows alone.
     */
    public void showAssignFleetPOPUP(String message,final String assign_message){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Are you Sure?");
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        if (assign_message != ""){

                            showAssignVehiclePOPUP(assign_message);

                        }
                        else {
                            dialog.cancel();
                        }
                    }
                });

        builder.setNegativeButton(
                "CANCEL",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        btnCancel.performClick();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * OK sets vehicleId to null, which AssignedVehicle sends as 0 to unassign, and sets the user
     * service's prompted-for-vehicle-ignored flag; CANCEL closes the edit popup.
     */
    public void UnAssignTracker(String unassign_message){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Are you Sure?");
        builder.setMessage(unassign_message);
        builder.setCancelable(false);
        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        vehicleId=null;
                        dialog.cancel();
                        Registry.getUserService().setPromptedForVehicleIgnored(true);
                        }
                });
        builder.setNegativeButton(
                "CANCEL",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        btnCancel.performClick();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Loads the app drivers and builds the dropdown lists, then updates the driver label whether
     * or not the load succeeded.
     */
    private class GetDrivers extends AsyncTask<Void, Void, String> {

        protected GetDrivers() {
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... voids) {
            // The result is kept in the drivers field for onPostExecute.
            drivers = Registry.getMapService().getDrivers(getActivity());
            return null;
        }

        @Override
        protected void onPostExecute(String details) {
            super.onPostExecute(details);
             if (drivers!=null) {
                    allDrivers = new ArrayList<Drivers>();
                    allDrivers.addAll(drivers.getData().getAppDrivers());
                    driverHashMap = new HashMap();
                    driverNames = new ArrayList<String>();


                    // Drivers and names are added in the same order; the driver whose id equals
                    // the tracker's app driver sets driverID and driverName.
                    for (int i=0; i < drivers.getData().getAppDrivers().size() ;i++){
                        driverHashMap.put(allDrivers.get(i).getName(),allDrivers.get(i).getDriverId());
                        driverNames.add(allDrivers.get(i).getName());
                        // A zero app driver id means none is assigned, so no driver is matched.
                        if(trackerDetail.getAppDriverId() != 0 && trackerDetail.getAppDriverId() == allDrivers.get(i).getDriverId()) {
                            driverID=allDrivers.get(i).getDriverId();
                            driverName = allDrivers.get(i).getName();
                        }
                    }
                    updateVehicleFields();
                }
                 else{
                     // With no result the label still updates, using trackerDetail.
                     updateVehicleFields();
                 }

        }
    }

    /**
     * Sends the driver change, reloads the tracker and refreshes the driver label.
     */
    private class AssignedVehicle extends AsyncTask<Void, Void, String> {
        // Whether this run assigns the tracker (true) or unassigns the driver (false).
        boolean hasVehicle;

        @Override
        protected String doInBackground(Void... voids) {
                hasVehicle = vehicleId!=null;
                // showDriverUnassignment is changed on the UI thread, the thread that reads it.
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (hasVehicle) {
                            showDriverUnassignment =true;
                        }else{
                            showDriverUnassignment = false;
                        }
                    }
                });
                  // driverID is non-null here, since Confirm only starts a driver update once a
                  // driver is chosen; a null vehicleId is sent as 0.
                  vehicleAssignment=Registry.getMapService().assignVehicle(getActivity(), driverID.intValue(), vehicleId!=null? vehicleId.longValue():0);
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing driverName makes the later updateVehicleFields take the name
                        // from the reloaded tracker.
                        driverName="";
                    }
                });
            try {
                // Reloading the tracker picks up its new app driver; any failure only shows a
                // toast.
                RestResponse restResponse = Registry.getUserService().getTrackerInfo(trackerDetail.getDriverId().toString());
                if (restResponse.isSuccess()) {
                    trackerDetail = new TrackerDetail(restResponse.getDataJsonValue().optJSONObject("data"));
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            updateVehicleFields();
                        }
                    });

                } else {
                    showToastOnUiThread("something went wrong.");

                }
            } catch (Exception e) {
                showToastOnUiThread("something went wrong.");

            }
            return"";
        }

        @Override
        protected void onPostExecute(String details) {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                // A null reply from assignVehicle shows a toast instead of updating the user.
                if(vehicleAssignment==null){
                    Toast.makeText(getActivity(),"Vehicle Not Assigned", Toast.LENGTH_SHORT).show();
                }
                else if (Registry.getUserService().getUser().getAppDriverID() != null && Registry.getUserService().getUser().getAppDriverID().intValue() == driverID.longValue()){
                    // The user now drives this tracker, or none after an unassignment.
                    vehicleDriverName = hasVehicle ? trackerDetail.getVehicleName() : null;
                    Registry.getUserService().getUser().setVehicleDriverId(hasVehicle ? vehicleId : null);
                    Registry.getUserService().getUser().setVehicleDriverName(vehicleDriverName);
                }
            }

        }
    }

    /**
     * Builds the assign message from two facts: whether the chosen driver already has a vehicle
     * and whether the tracker already has an app driver. When neither holds, it returns an empty
     * string.
     */
    private String createConfirmationText(TrackerDetail trackerDetail, Drivers driver) {
        Resources res = getResources();
        StringBuilder builder = new StringBuilder();
        String assignedUserName = StringUtil.trimToEmpty(Registry.getUserService().getUser().getFullName());

        // vehicleId is unboxed here, so it must be non-null; a value of 0 gives the unassigning
        // message with the logged-in user's name.
        if (vehicleId == 0) {
            String textStr = String.format(res.getString(R.string.vehicle_unassigning), assignedUserName);
            builder.append(textStr);
        } else if(driver.getVehicleDriverId() != null && trackerDetail.getAppDriverId() == 0) {
            String vehicleNameStr = StringUtil.trimToEmpty(trackerDetail.getVehicleName());
            String textStr = String.format(res.getString(R.string.vehicle_assigning_to), assigningDriverName, vehicleNameStr);
            builder.append(textStr);
            if (!StringUtil.isNullOrEmpty(driver.getName()) && !StringUtil.isNullOrEmpty(driver.getVehicleName())) {
                String unassignTextStr = String.format("This will unassign %1$s from %2$s.", driver.getName(), driver.getVehicleName());
                builder.append("\n\n").append(unassignTextStr);
            }

            builder.append("\n\n");
            String confirmTextStr = res.getString(R.string.vehicle_do_you_want);
            builder.append(confirmTextStr);
        }
        else if(driver.getVehicleDriverId() == null && trackerDetail.getAppDriverId() != 0 ) {
            String vehicleNameStr = StringUtil.trimToEmpty(trackerDetail.getVehicleName());
            String textStr = String.format(res.getString(R.string.vehicle_assigning_to), assigningDriverName, vehicleNameStr);
            builder.append(textStr);
            if (!StringUtil.isNullOrEmpty(trackerDetail.getAppDriverName()) && !StringUtil.isNullOrEmpty(trackerDetail.getVehicleName())) {
                String unassignTextStr = String.format("This will unassign %1$s from %2$s.", trackerDetail.getAppDriverName(), trackerDetail.getVehicleName());
                builder.append("\n\n").append(unassignTextStr);
            }
            builder.append("\n\n");
            String confirmTextStr = res.getString(R.string.vehicle_do_you_want);
            builder.append(confirmTextStr);
        }
        else if(driver.getVehicleDriverId() != null && trackerDetail.getAppDriverId() != 0 ) {

            String vehicleNameStr = StringUtil.trimToEmpty(trackerDetail.getVehicleName());
            String textStr = String.format(res.getString(R.string.vehicle_assigning_to), assigningDriverName, vehicleNameStr);
            builder.append(textStr);
            if (!StringUtil.isNullOrEmpty(trackerDetail.getAppDriverName())) {
                String unassignTextStr = String.format("This will unassign %1$s.", trackerDetail.getAppDriverName());
                builder.append("\n\n").append(unassignTextStr);
            }
            builder.append("\n\n");
            String confirmTextStr = res.getString(R.string.vehicle_do_you_want);
            builder.append(confirmTextStr);
        }
    return builder.toString();
}

    /**
     * Returns a prompt only when the tracker's fleet differs from the logged-in user's fleet and
     * both fleet names are found; otherwise it returns an empty string.
     */
    private String createFleetChangeConfirmationText(TrackerDetail trackerDetail) {
        User current_user = Registry.getUserService().getUser();
        if (trackerDetail.getFleetId() == null || trackerDetail.getFleetId().intValue() == current_user.getFleetId().intValue())
        return "";

        String current_fleet_name = "";
        String prev_fleet_name = "";
        StringBuilder builder = new StringBuilder();
        List<Fleet> list = Registry.getUserService().getFleets();

        // The scan stops once both names are found. Example: user fleet 3 and tracker fleet 7 set
        // prev_fleet_name from fleet 3 and current_fleet_name from fleet 7.
        for (Fleet f : list) {
                 if (f.getFleetId()!= null){
                    if (f.getFleetId().longValue() == current_user.getFleetId().longValue()) {
                        prev_fleet_name = f.getFleetName();
                        if (current_fleet_name!=""){
                            break;}
                    } else if (f.getFleetId().longValue() == trackerDetail.getFleetId().longValue()) {
                        current_fleet_name = f.getFleetName();
                        if (prev_fleet_name != "") {
                            break;
                        }
                    }
                }
        }
        if (prev_fleet_name!="" && current_fleet_name!= ""){
        String confirmStr = String.format(getResources().getString(R.string.fleet_unassiging),
                assigningDriverName);
        builder.append(confirmStr);
        // Only prev_fleet_name, the user's fleet, is appended after the formatted text, so fleet
        // "North" gives " North ?".
        confirmStr = String.format(" %s ?",prev_fleet_name);
        builder.append(confirmStr);
        return builder.toString();}
        else
        return "";
    }
}
