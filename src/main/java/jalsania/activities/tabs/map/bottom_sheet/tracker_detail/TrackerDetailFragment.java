/*
 * Shows the detail drawer for the currently selected tracker on the map tab and routes the user
 * from it to editing dialogs, other drawers and a camera snapshot. onCreate fetches four
 * activity-scoped view models that it shares with the map activity and sibling drawers.
 * onCreateView inflates the layout, stores every widget in a field through bindAllViews, and then
 * wires LiveData observers and click listeners in setObservers, which reads those fields. Display
 * values flow from the bottom-sheet view model into paired top and bottom text views. Edits change
 * the selected Tracker in place and pass it to updateTrackerDetails. Shortcut buttons set the map
 * state before they navigate, and onResume shows or hides report shortcuts by user role and a
 * stored service tier.
 */
package jalsania.activities.tabs.map.bottom_sheet.tracker_detail;

import jalsania.activities.camera.snapshot.SnapshotLiveViewModel;
import jalsania.activities.camera.snapshot.SnapshotViewerFragment;
import jalsania.activities.camera.snapshot.webservice.SnapshotWebServiceHandler;
import jalsania.activities.tabs._tab_generic.TrackerViewModel;
import jalsania.activities.tabs.map.MapMode;
import jalsania.activities.tabs.map.MapStateViewModel;
import jalsania.activities.tabs.map.MapTabActivity;
import jalsania.activities.tabs.map.bottom_sheet.SelectedTrackerBottomSheetViewModel;
import jalsania.activities.tabs.map.bottom_sheet.troubleshoot.TroubleShootBottomSheetDialog;
import jalsania.database.entities.tracker_group.TrackerGroup;
import jalsania.database.entities.trackers.TemperatureConditionUtil;
import jalsania.database.entities.trackers.Tracker;
import jalsania.google_analytics.JalsaniaGAEventLogger;
import jalsania.util.MapUtil;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsania.android.core.models.accessory.AccessoryModel;
import com.jalsania.android.core.util.Registry;
import com.evneza.R;

import java.text.NumberFormat;
import java.util.List;
import java.util.Objects;

/**
 * Holds no tracker data of its own: everything it shows or changes comes from the activity-scoped
 * view models, so any number of view recreations see the same selection and map state.
 */
public class TrackerDetailFragment extends Fragment {

    /**
     * Takes no arguments because the fragment reads all of its state from the shared view models
     * rather than from a Bundle.
     */
    public static TrackerDetailFragment newInstance() {
        return new TrackerDetailFragment();
    }

    /**
     * Supplies every display LiveData, the editable prefill strings, the group and camera lists,
     * and updateTrackerDetails, which saves an edited Tracker.
     */
    private SelectedTrackerBottomSheetViewModel vm;
    /**
     * Provides the selection both as LiveData, for the group switchMap, and as a plain getter,
     * which click handlers call at the moment of the click.
     */
    private TrackerViewModel trackerViewModel;
    /**
     * Each shortcut sets a MAP_STATE here before it navigates, and the close button sets it back
     * to TRACKERS.
     */
    private MapStateViewModel mapStateViewModel;
    /**
     * Starts camera connections and exposes connection and snapshot status, which the snapshot
     * observers turn into dialogs.
     */
    private SnapshotLiveViewModel snapshotLiveViewModel;

    /**
     * Resolved in bindAllViews and used by every shortcut that opens another drawer; it must be
     * set before any of those buttons can be tapped.
     */
    private NavController navController;

    /**
     * Most values appear twice, once in the compact top row and once in the bottom field list, and
     * their observers write both views of a pair with the same string.
     */
    private TextView trackerTitleTextView, batteryTopTextView, speedDirectionTopTextView, trackerTitleBottomTextView,
            speedDirectionBottomTextView, batteryBottomTextView, driverNameBottomTextView,
            vehicleMakeModelYearBottomTextView, cameraBottomTextView, idleReportsTextView, stopReportsTextView,
            odometerBottomTextView, addressTopTextView, addressBottomTextView, vinNumberTextView, pingTimeTextView,
            troubleshootLabel, notesBottomTextView, safetyReportTextView, milesReportTextView, videosButtonText,
            alertButtonTextView, maintenanceButtonTextView, groupNameBottomTextView, fuelTopTextView, fuelBottomTextView, temperatureTopTextView, temperatureBottomTextView;
    private ImageButton closeDrawerButton, routeReplayButton, troubleshootButton, geofencesButton;
    private ImageButton milesReportButton, safetyReportButton, videosButton, alertButton, maintenanceButton;
    /**
     * Whole rows act as tap targets for the edit dialogs; the fuel and temperature fields are
     * instead shown or hidden by the visibility observers.
     */
    private ConstraintLayout trackerNameButton, notesButton, groupButton, cameraButton, vinButton, odometerButton, fuelBottomField, temperatureBottomField;
    private ImageButton addressShareButton;
    private ImageButton idlesReportButton;
    private TextView snapshotTextView;
    private ImageButton snapshotButton;

    private ImageButton stopReportButton;

    private ImageView fuelIcon;
    private ImageView temperatureIcon;

    /**
     * Hidden and shown together with the troubleshoot icon and label, so no gap is left beside
     * route replay when troubleshoot is hidden.
     */
    private View troubleshootAndRouteReplaySpacerView;

    /**
     * Obtains the view models here rather than in onCreateView, so they already exist when
     * bindAllViews and setObservers run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //bottom sheet (bottom buttons) view model
        vm = ViewModelProviders.of(requireActivity()).get(SelectedTrackerBottomSheetViewModel.class);
        //currently selected tracker
        trackerViewModel = ViewModelProviders.of(requireActivity()).get(TrackerViewModel.class);
        //map state view model (handles current state of the map)
        mapStateViewModel = ViewModelProviders.of(requireActivity()).get(MapStateViewModel.class);
        //snapshot connection and status view model
        snapshotLiveViewModel = ViewModelProviders.of(requireActivity()).get(SnapshotLiveViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_drawer_tracker_detail_layout, container, false);
        // Must run before setObservers, whose listeners and observers use the view fields set
        // here.
        bindAllViews(v);
        // Observers register against the view lifecycle owner, so each new view gets a fresh set
        // and the old set detaches when its view is destroyed.
        setObservers();
        return v;
    }

    /**
     * Runs on every resume, so a change in the user's role or in the stored tier is applied when
     * the user returns to this screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        // A missing key yields an empty tier, which matches no tier value and so leaves the idle
        // report visible for non-drivers.
        SharedPreferences sp = getActivity().getSharedPreferences("service_tier_pref", Context.MODE_PRIVATE);
        String serviceTier = sp.getString("serviceTier", "");

        // Drivers lose all six report, maintenance and alert shortcut pairs; route replay,
        // geofences, videos and snapshot are not touched by this method.
        boolean isDriver = (Registry.getUserService().getUser().isDriver());
        if (isDriver) {
            idlesReportButton.setVisibility(View.GONE);
            idleReportsTextView.setVisibility(View.GONE);
            milesReportButton.setVisibility(View.GONE);
            milesReportTextView.setVisibility(View.GONE);
            stopReportsTextView.setVisibility(View.GONE);
            stopReportButton.setVisibility(View.GONE);
            safetyReportButton.setVisibility(View.GONE);
            safetyReportTextView.setVisibility(View.GONE);
            maintenanceButton.setVisibility(View.GONE);
            maintenanceButtonTextView.setVisibility(View.GONE);
            alertButton.setVisibility(View.GONE);
            alertButtonTextView.setVisibility(View.GONE);
        } else {
            // Only this one tier value hides the idle report; for example an empty or any other
            // tier string shows it.
            if (serviceTier.equals("LINXUP_AWARE")) {
                idleReportsTextView.setVisibility(View.GONE);
                idlesReportButton.setVisibility(View.GONE);
            } else {
                idleReportsTextView.setVisibility(View.VISIBLE);
                idlesReportButton.setVisibility(View.VISIBLE);
            }
            // Visibility is set explicitly instead of relying on the layout defaults, so a view
            // hidden in an earlier pass is shown again.
            milesReportButton.setVisibility(View.VISIBLE);
            milesReportTextView.setVisibility(View.VISIBLE);
            stopReportsTextView.setVisibility(View.VISIBLE);
            stopReportButton.setVisibility(View.VISIBLE);
            safetyReportButton.setVisibility(View.VISIBLE);
            safetyReportTextView.setVisibility(View.VISIBLE);
            maintenanceButton.setVisibility(View.VISIBLE);
            maintenanceButtonTextView.setVisibility(View.VISIBLE);
            alertButton.setVisibility(View.VISIBLE);
            alertButtonTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handling the change in place means the map keeps its state; padding is recomputed for the
     * new screen size and the selected tracker is drawn again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The cast requires that the host activity is MapTabActivity, whose map field is passed
        // in.
        MapUtil.updateMapPadding(getActivity(), ((MapTabActivity) getActivity()).map, true);
        trackerViewModel.redrawCurrentlySelectedTracker();

    }

    /**
     * Looks up each widget once by id and keeps it in a field; the ids must exist in the drawer
     * layout inflated in onCreateView.
     */
    private void bindAllViews(View v) {
        routeReplayButton = v.findViewById(R.id.route_replay_icon);
        // Found through the NavHostFragment that hosts this fragment, so the fragment must be
        // shown inside one.
        navController = NavHostFragment.findNavController(TrackerDetailFragment.this);

        trackerNameButton = v.findViewById(R.id.tracker_button);
        notesButton = v.findViewById(R.id.notes_button);
        groupButton = v.findViewById(R.id.group_button);
        cameraButton = v.findViewById(R.id.camera_button);
        vinButton = v.findViewById(R.id.vin_button);
        odometerButton = v.findViewById(R.id.odometer_button);

        trackerTitleTextView = v.findViewById(R.id.tracker_title_text_view);
        trackerTitleBottomTextView = v.findViewById(R.id.tracker_title_label_name);

        batteryTopTextView = v.findViewById(R.id.battery_text_view);
        speedDirectionTopTextView = v.findViewById(R.id.speed_direction_text_view);
        speedDirectionBottomTextView = v.findViewById(R.id.speed_title_label_name);
        batteryBottomTextView = v.findViewById(R.id.battery_title_text_view);

        fuelIcon = v.findViewById(R.id.fuel_icon);
        fuelTopTextView = v.findViewById(R.id.fuel_text_view);
        fuelBottomTextView = v.findViewById(R.id.fuel_title_label_name);
        fuelBottomField = v.findViewById(R.id.fuel_field);

        temperatureIcon = v.findViewById(R.id.temperature_icon);
        temperatureTopTextView = v.findViewById(R.id.temperature_top_text_view);
        temperatureBottomTextView = v.findViewById(R.id.temperature_bottom_text_view);
        temperatureBottomField = v.findViewById(R.id.temperature_field);

        pingTimeTextView = v.findViewById(R.id.ping_time_text_view);
        driverNameBottomTextView = v.findViewById(R.id.driver_title_label_name);
        groupNameBottomTextView = v.findViewById(R.id.group_title_label_name);
        vehicleMakeModelYearBottomTextView = v.findViewById(R.id.vehicle_make_model_year_label_name);

        cameraBottomTextView = v.findViewById(R.id.camera_title_label_name);

        odometerBottomTextView = v.findViewById(R.id.odometer_title_label_name);
        addressTopTextView = v.findViewById(R.id.address_text_view);
        addressBottomTextView = v.findViewById(R.id.address_title_label_name);
        addressShareButton = v.findViewById(R.id.address_share_button);
        vinNumberTextView = v.findViewById(R.id.vin_title_label_name);
        notesBottomTextView = v.findViewById(R.id.notes_title_label_name);

        troubleshootButton = v.findViewById(R.id.troubleshoot_icon);
        troubleshootLabel = v.findViewById(R.id.troubleshoot_label);
        troubleshootAndRouteReplaySpacerView = v.findViewById(R.id.troubleshoot_and_route_replay_spacer);
        geofencesButton = v.findViewById(R.id.geofences_icon);

        videosButton = v.findViewById(R.id.videos_icon);
        videosButtonText = v.findViewById(R.id.videos_icon_text);
        milesReportButton = v.findViewById(R.id.miles_report_icon);
        milesReportTextView = v.findViewById(R.id.miles_report_icon_text);
        maintenanceButton = v.findViewById(R.id.maintenance_icon);
        maintenanceButtonTextView = v.findViewById(R.id.maintenance_icon_text);
        milesReportTextView = v.findViewById(R.id.miles_report_icon_text);
        alertButton = v.findViewById(R.id.alerts_icon);
        alertButtonTextView = v.findViewById(R.id.alerts_icon_text);

        safetyReportButton = v.findViewById(R.id.safety_report_icon);
        safetyReportTextView = v.findViewById(R.id.safety_report_icon_text);

        idlesReportButton = v.findViewById(R.id.idling_report_icon);
        idleReportsTextView = v.findViewById(R.id.idling_report_icon_text);
        stopReportButton = v.findViewById(R.id.stops_report_icon);
        stopReportsTextView = v.findViewById(R.id.stops_report_icon_text);

        snapshotButton = v.findViewById(R.id.snapshot_button);
        snapshotTextView = v.findViewById(R.id.snapshot_button_text);

        closeDrawerButton = v.findViewById(R.id.selected_tracker_bottom_sheet_close_button);

    }

    /**
     * Registers every observer against the view lifecycle owner and sets every click listener; the
     * event logger, the progress dialogs and the alert dialogs made here are shared by the
     * listeners that capture them.
     */
    private void setObservers() {

        // Created once per view and captured by the shortcut listeners, which log only when a
        // tracker is selected.
        JalsaniaGAEventLogger eventLogger = new JalsaniaGAEventLogger(requireActivity().getApplication());

        // follow the group of the currently selected tracker
        LiveData<TrackerGroup> groupLiveData = Transformations.switchMap(trackerViewModel.getCurrentlySelectedTracker(), input -> {
            // Each new selection switches the source to that tracker's group LiveData; when the
            // selection is null the function returns null, so switchMap drops the source and emits
            // nothing, leaving the label with its last text.
            if (input != null) {
                return vm.getTrackerGroup(input.getGroupId());
            }
            return null;
        });
        // Null groups are ignored, so the label is never cleared here; it only changes when a
        // non-null group arrives.
        Observer<TrackerGroup> trackerGroupObserver = trackerGroup -> {
            if (trackerGroup != null) {
                groupNameBottomTextView.setText(trackerGroup.title);
            }
        };
        groupLiveData.observe(getViewLifecycleOwner(), trackerGroupObserver);

        // Steps run in order: the map returns to tracker mode, the sheet is hidden, and the
        // selection is cleared last, which sends null to every selection observer.
        closeDrawerButton.setOnClickListener(v -> {
            mapStateViewModel.setCurrentState(MapMode.MAP_STATE.TRACKERS);
            vm.setBottomSheetVisibility(false);
            trackerViewModel.setCurrentlySelectedTracker(null);
        });

        // One text value sets both the vehicle name and the driver's first and last names, so
        // renaming a tracker also renames its driver.
        trackerNameButton.setOnClickListener(v -> {
            AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.JalsaniaModalTheme));
            dialog.setTitle("Edit Tracker Name");
            View view = getLayoutInflater().inflate(R.layout.a_new_preset_new_dialog, null);
            dialog.setView(view);

            EditText editText = view.findViewById(R.id.editText);
            // Prefilled from the view model's editable name, not from the title view, whose text
            // may be formatted differently.
            editText.setText(vm.getEditableTrackerName());

            dialog.setPositiveButton("Save", (dialog1, which) -> {
                String newName = editText.getText().toString();
                // The tracker is read when Save is pressed and changed in place before it is
                // passed on for saving.
                Tracker currentTracker = trackerViewModel.getCurrentlySelectedTrackerNotLiveData();
                currentTracker.setVehicleName(newName);
                // Trims, then splits at the first space only. For example "  Ann Marie Lee "
                // becomes ["Ann", "Marie Lee"], "Bob" becomes ["Bob"] with an empty last name, and
                // an empty input becomes [""], giving an empty first and last name.
                String[] driverName = newName.trim().split(" ", 2);
                switch (driverName.length) {
                    case 1:
                        currentTracker.setDriverFirstName(driverName[0]);
                        currentTracker.setDriverLastName("");
                        break;
                    case 2:
                        currentTracker.setDriverFirstName(driverName[0]);
                        currentTracker.setDriverLastName(driverName[1]);
                        break;
                    default:
                        currentTracker.setDriverFirstName("");
                        currentTracker.setDriverLastName("");
                }
                // Passes the changed tracker back through the view model, which saves it; the
                // display observers then show the new values.
                vm.updateTrackerDetails(currentTracker);
            });

            dialog.setNegativeButton("Cancel", null);

            dialog.create().show();
        });
        // Uses the same single-field dialog layout as the name editor; the notes are saved exactly
        // as typed, without trimming.
        notesButton.setOnClickListener(v -> {
            AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.JalsaniaModalTheme));
            dialog.setTitle("Edit Notes");
            View view = getLayoutInflater().inflate(R.layout.a_new_preset_new_dialog, null);
            dialog.setView(view);

            EditText editText = view.findViewById(R.id.editText);
            editText.setText(vm.getEditableNote());

            dialog.setPositiveButton("Save", (dialog1, which) -> {
                String newNote = editText.getText().toString();
                Tracker currentTracker = trackerViewModel.getCurrentlySelectedTrackerNotLiveData();
                currentTracker.setNotes(newNote);
                vm.updateTrackerDetails(currentTracker);
            });

            dialog.setNegativeButton("Cancel", null);

            dialog.create().show();
        });
        // Stops with a toast when there are no groups, so an empty picker is never shown.
        groupButton.setOnClickListener(v -> {
            List<TrackerGroup> allGroups = vm.getAllGroups();
            if (allGroups.size() == 0) {
                Toast.makeText(getContext(), "Not able to assign to any groups", Toast.LENGTH_LONG).show();
                return;
            }
            // Unlike the name, notes and VIN dialogs, the tracker is read when the dialog opens
            // and captured by Save, so the change goes to the tracker that was selected when the
            // picker opened.
            Tracker currentTracker = trackerViewModel.getCurrentlySelectedTrackerNotLiveData();
            GroupListAdapter groupListAdapter = new GroupListAdapter();
            // Preselects the tracker's current group so that Save without a new choice keeps the
            // group unchanged.
            groupListAdapter.setSelectedOption(currentTracker.getGroupId());
            groupListAdapter.setAllGroups(allGroups);

            AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.JalsaniaModalTheme));
            dialog.setTitle("Select a Group");
            View view = getLayoutInflater().inflate(R.layout.a_new_group_single_selection_layout, null);
            dialog.setView(view);

            RecyclerView recyclerView = view.findViewById(R.id.group_recycler_view);
            recyclerView.setAdapter(groupListAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(requireContext(), LinearLayoutManager.VERTICAL);
            // requireNonNull turns a missing divider drawable into an immediate exception instead
            // of a divider that silently fails.
            dividerItemDecoration.setDrawable(Objects.requireNonNull(ResourcesCompat.getDrawable(getResources(), R.drawable.divider_divider, null)));
            recyclerView.addItemDecoration(dividerItemDecoration);

            dialog.setPositiveButton("Save", (dialog1, which) -> {
                // Whatever id the adapter reports is stored on the tracker as is, then saved
                // through the same path as the other edits.
                Long selectedGroupId = groupListAdapter.getSelectedGroupId();
                currentTracker.setGroupId(selectedGroupId);
                vm.updateTrackerDetails(currentTracker);
            });

            dialog.setNegativeButton("Cancel", null);
            dialog.create().show();
        });
        // Stops with a toast when no cameras exist; otherwise it opens a single-choice list in the
        // same layout as the group picker.
        cameraButton.setOnClickListener(v -> {
            List<AccessoryModel> allCameras = vm.getAllCameras();
            if (allCameras.size() == 0) {
                Toast.makeText(getActivity(), "No cameras registered", Toast.LENGTH_LONG).show();
                return;
            }
            Tracker currentTracker = trackerViewModel.getCurrentlySelectedTrackerNotLiveData();
            // The tracker's current camera, which may be null, is preselected in the list.
            AccessoryModel assignedCam = vm.getAssignedCamera(currentTracker);

            CamerasListAdapter camerasListAdapter = new CamerasListAdapter();
            camerasListAdapter.setAllCameras(allCameras);
            camerasListAdapter.setSelectedCamera(assignedCam);

            AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.JalsaniaModalTheme));
            dialog.setTitle("Cameras");
            View view = getLayoutInflater().inflate(R.layout.a_new_group_single_selection_layout, null);
            dialog.setView(view);

            RecyclerView recyclerView = view.findViewById(R.id.group_recycler_view);
            recyclerView.setAdapter(camerasListAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this.getContext(), LinearLayoutManager.VERTICAL);
            dividerItemDecoration.setDrawable(requireContext().getDrawable(R.drawable.divider_floating_menu_divider_color));
            recyclerView.addItemDecoration(dividerItemDecoration);

            dialog.setPositiveButton("Save", (dialog1, which) -> {
                AccessoryModel newAssignedCam = camerasListAdapter.getSelectedCamera();
                // Assignment goes through the view model with the activity as context, rather than
                // through updateTrackerDetails, because the camera is a separate accessory and not
                // a tracker field.
                vm.assignNewCameraToTracker(getActivity(), currentTracker, newAssignedCam);
            });

            dialog.setNegativeButton("Cancel", null);
            dialog.create().show();
        });
        // Saved exactly as typed; no length or character checks are made in this dialog.
        vinButton.setOnClickListener(v -> {
            AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.JalsaniaModalTheme));
            dialog.setTitle("Edit VIN");
            View view = getLayoutInflater().inflate(R.layout.a_new_preset_new_dialog, null);
            dialog.setView(view);

            EditText editText = view.findViewById(R.id.editText);
            editText.setText(vm.getEditableVin());

            dialog.setPositiveButton("Save", (dialog1, which) -> {
                String newVin = editText.getText().toString();
                Tracker currentTracker = trackerViewModel.getCurrentlySelectedTrackerNotLiveData();
                currentTracker.setVIN(newVin);
                vm.updateTrackerDetails(currentTracker);
            });

            dialog.setNegativeButton("Cancel", null);

            dialog.create().show();
        });
        // Limits the keyboard to digits, but the typed value is still parsed and range-checked on
        // Save.
        odometerButton.setOnClickListener(v -> {
            AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.JalsaniaModalTheme));
            dialog.setTitle("Edit Odometer");
            View view = getLayoutInflater().inflate(R.layout.a_new_preset_new_dialog, null);
            dialog.setView(view);

            EditText editText = view.findViewById(R.id.editText);
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            editText.setText(vm.getEditableOdometer());

            dialog.setPositiveButton("Save", (dialog1, which) -> {
                String newValue = editText.getText().toString();
                Tracker currentTracker = trackerViewModel.getCurrentlySelectedTrackerNotLiveData();
                try {
                    // An empty field or a value too large for a long throws NumberFormatException.
                    // The allowed range is 0 to 10,000,000 inclusive: "10000000" is saved and
                    // "10000001" gets a toast. The raw string is stored, so "007" is kept as
                    // "007".
                    long proposedOdometer = Long.parseLong(newValue);
                    if (proposedOdometer < 0 || proposedOdometer > 10000000) {
                        // TODO maybe move this to the viewmodel
                        Toast.makeText(getActivity(), "Odometer must be between 0 and 10,000,000", Toast.LENGTH_LONG).show();
                    } else {
                        currentTracker.setEstimatedOdometer(newValue);
                        vm.updateTrackerDetails(currentTracker);
                    }
                } catch (NumberFormatException e) {
                    Toast.makeText(getActivity(), "Odometer must be numbers only", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                    // Log.d needs a non-null message, so a null exception message is replaced with
                    // a fixed text.
                    if (e.getMessage() != null) {
                        Log.d("Error UpdateTrackerDetailForBackendAsync", e.getMessage());
                    } else {
                        Log.d("Error UpdateTrackerDetailForBackendAsync", "NumberFormat Exception");
                    }
                }
            });

            dialog.setNegativeButton("Cancel", null);

            dialog.create().show();
        });

        // Both title views get the same name; the bottom one has no separate source.
        Observer<String> trackerNameObserver = trackerName -> {
            trackerTitleTextView.setText(trackerName);
            // TODO create another text view specifically for name
            trackerTitleBottomTextView.setText(trackerName);
        };
        vm.getTrackerName().observe(getViewLifecycleOwner(), trackerNameObserver);

        // Speed and direction arrive as one preformatted string and are copied to the top and
        // bottom views.
        Observer<String> trackerSpeedDirectionObserver = trackerSpeedDirection -> {
            speedDirectionTopTextView.setText(trackerSpeedDirection);
            speedDirectionBottomTextView.setText(trackerSpeedDirection);
        };
        vm.getSpeedAndDirection().observe(getViewLifecycleOwner(), trackerSpeedDirectionObserver);
        // The battery text is already formatted by the view model and is written unchanged to both
        // places.
        Observer<String> trackerBatteryLevelObserver = trackerBatteryLevel -> {
            batteryTopTextView.setText(trackerBatteryLevel);
            batteryBottomTextView.setText(trackerBatteryLevel);
        };
        vm.getBattery().observe(getViewLifecycleOwner(), trackerBatteryLevelObserver);
        // Only sets text; whether the fuel views are shown is decided by the separate isFuelShown
        // observer below.
        Observer<String> trackerFuelLevelObserver = trackerFuelLevel -> {
            fuelTopTextView.setText(trackerFuelLevel);
            fuelBottomTextView.setText(trackerFuelLevel);
        };
        vm.getFuel().observe(getViewLifecycleOwner(), trackerFuelLevelObserver);
        // Fuel and temperature share the bottom field slot. Showing either one hides the other's
        // bottom field, so if both are true the one emitted last wins. A false value hides its top
        // icon and text and its bottom field, so a tracker without it shows no earlier value.
        Observer<Boolean> trackerFuelLevelShownObserver = shouldShowIcon -> {
            if (shouldShowIcon) {
                fuelTopTextView.setVisibility(View.VISIBLE);
                fuelIcon.setVisibility(View.VISIBLE);
                fuelBottomField.setVisibility(View.VISIBLE);
                temperatureBottomField.setVisibility(View.GONE);
            } else {
                fuelTopTextView.setVisibility(View.GONE);
                fuelIcon.setVisibility(View.GONE);
                fuelBottomField.setVisibility(View.GONE);
            }
        };
        vm.isFuelShown().observe(getViewLifecycleOwner(), trackerFuelLevelShownObserver);

        // Sets text only; the temperature views' visibility and color come from the shown and
        // condition observers.
        Observer<String> trackerTemperatureLevelObserver = trackerTemperatureLevel -> {
            temperatureTopTextView.setText(trackerTemperatureLevel);
            temperatureBottomTextView.setText(trackerTemperatureLevel);
        };
        vm.getTemperature().observe(getViewLifecycleOwner(), trackerTemperatureLevelObserver);
        Observer<Boolean> trackerTemperatureLevelShownObserver = shouldShowIcon -> {
            if (shouldShowIcon) {
                temperatureTopTextView.setVisibility(View.VISIBLE);
                temperatureIcon.setVisibility(View.VISIBLE);

                fuelBottomField.setVisibility(View.GONE);
                temperatureBottomField.setVisibility(View.VISIBLE);
            } else {
                temperatureTopTextView.setVisibility(View.GONE);
                temperatureIcon.setVisibility(View.GONE);
                temperatureBottomField.setVisibility(View.GONE);
            }
        };
        vm.isTemperatureShown().observe(getViewLifecycleOwner(), trackerTemperatureLevelShownObserver);
        // Colors only the top temperature text: hot uses the alert red, cold uses the cold color,
        // and normal uses the default foreground; the bottom text keeps its layout color.
        Observer<TemperatureConditionUtil.TemperatureCondition> trackerTemperatureConditionObserver = trackerTemperatureCondition -> {
            switch (trackerTemperatureCondition) {
                case Hot:
                    temperatureTopTextView.setTextColor(getResources().getColor(R.color.alerts_red, null));
                    break;
                case Cold:
                    temperatureTopTextView.setTextColor(getResources().getColor(R.color.temperature_cold, null));
                    break;
                case Normal:
                    temperatureTopTextView.setTextColor(getResources().getColor(R.color.quick_filter_foreground_color, null));
                    break;
            }
        };
        vm.getTemperatureCondition().observe(getViewLifecycleOwner(), trackerTemperatureConditionObserver);

        // The last update time arrives as a formatted string and is shown without change.
        Observer<String> trackerPingTimeObserver = pingTime -> {
            pingTimeTextView.setText(pingTime);
        };
        vm.getLastTimeUpdated().observe(getViewLifecycleOwner(), trackerPingTimeObserver);
        Observer<String> trackerDriverNameObserver = driverName -> {
            driverNameBottomTextView.setText(driverName);
        };
        vm.getDriverName().observe(getViewLifecycleOwner(), trackerDriverNameObserver);
        Observer<String> trackerTrackerMakeModelYearObserver = vehicle -> {
            vehicleMakeModelYearBottomTextView.setText(vehicle);
        };
        vm.getVehicleMakeModelYear().observe(getViewLifecycleOwner(), trackerTrackerMakeModelYearObserver);
        // Shows the assigned camera's serial number, or the word Unassigned when the tracker has
        // no camera.
        Observer<AccessoryModel> trackerAssignedCameraObserver = accessoryModel -> {
            if (accessoryModel != null) {
                cameraBottomTextView.setText(accessoryModel.getSerialNumber());
            } else {
                cameraBottomTextView.setText("Unassigned");
            }
        };
        vm.getSelectedCamera().observe(getViewLifecycleOwner(), trackerAssignedCameraObserver);

        // Created once and shared by the odometer observer; it uses the device's default locale,
        // so 1234567 shows as "1,234,567" in a US locale.
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setGroupingUsed(true);
        Observer<String> trackerOdometerObserver = odometerString -> {
            // The view model's odometer string must be a whole number, because it is parsed as a
            // long before it is formatted.
            String odometer = numberFormat.format(Long.parseLong(odometerString));
            odometerBottomTextView.setText(odometer);
        };
        vm.getOdometer().observe(getViewLifecycleOwner(), trackerOdometerObserver);
        Observer<String> trackerAddressObserver = address -> {
            addressTopTextView.setText(address);
            addressBottomTextView.setText(address);
        };
        vm.getAddress().observe(getViewLifecycleOwner(), trackerAddressObserver);
        // Opens the tracker's position in a maps app as a geo URI. For latitude 34.05 and
        // longitude -118.25 the URI is "geo:34.05,-118.25?q=34.05,-118.25", where q places a
        // marker at that point. Nothing happens without a selection or with null or zero
        // coordinates.
        addressShareButton.setOnClickListener(view -> {
            Tracker tracker = trackerViewModel.getCurrentlySelectedTrackerNotLiveData();
            if (tracker != null) {
                if (tracker.getLatitude() != null && tracker.getLatitude() != 0.0d && tracker.getLatitude() != 0.0d && tracker.getLongitude() != 0.0d) {
                    String uri = "geo:" + tracker.getLatitude() + "," + tracker.getLongitude() +
                            "?q=" + tracker.getLatitude() + "," + tracker.getLongitude();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    // Setting the package means only that app can handle the intent, not any other
                    // map app.
                    intent.setPackage("com.google.android.apps.maps");
                    startActivity(intent);
                }
            }
        });
        // VIN and notes are written to their single bottom views with no formatting.
        Observer<String> trackerVinObserver = vinNumber -> vinNumberTextView.setText(vinNumber);
        vm.getVinNumber().observe(getViewLifecycleOwner(), trackerVinObserver);

        Observer<String> trackerNotesObserver = notes -> notesBottomTextView.setText(notes);
        vm.getNotes().observe(getViewLifecycleOwner(), trackerNotesObserver);

        // Opens the troubleshoot sheet through the activity's fragment manager, so it is not tied
        // to this fragment's child fragments; nothing happens and nothing is logged without a
        // selection.
        troubleshootButton.setOnClickListener(v -> {
            Tracker currentlySelectedTracker = trackerViewModel.getCurrentlySelectedTrackerNotLiveData();
            if (currentlySelectedTracker != null) {
                TroubleShootBottomSheetDialog dialog = new TroubleShootBottomSheetDialog(currentlySelectedTracker);
                dialog.show(getActivity().getSupportFragmentManager(), "troubleshoot bottom sheet");

                eventLogger.logTroubshootButtonSelected(currentlySelectedTracker);
            }
        });

        // The spacer follows the icon and label, so the row closes up when troubleshoot is hidden.
        Observer<Boolean> troubleshootVisibility = shouldShowTroubleshootIcon -> {
            if (shouldShowTroubleshootIcon) {
                troubleshootButton.setVisibility(View.VISIBLE);
                troubleshootLabel.setVisibility(View.VISIBLE);
                troubleshootAndRouteReplaySpacerView.setVisibility(View.VISIBLE);
            } else {
                troubleshootButton.setVisibility(View.GONE);
                troubleshootLabel.setVisibility(View.GONE);
                troubleshootAndRouteReplaySpacerView.setVisibility(View.GONE);
            }
        };
        vm.getTroubleShootVisibility().observe(getViewLifecycleOwner(), troubleshootVisibility);

        // The state is set before navigating, so the map is already in route-replay mode when the
        // new drawer appears.
        routeReplayButton.setOnClickListener(v -> {
            mapStateViewModel.setCurrentState(MapMode.MAP_STATE.ROUTE_REPLAY);
            navController.navigate(R.id.action_tracker_detail_to_routeReplayFragment);
        });

        // Navigation happens even with no selection; only the analytics event needs a tracker.
        geofencesButton.setOnClickListener(v -> {
            mapStateViewModel.setCurrentState(MapMode.MAP_STATE.GEOFENCE);
            navController.navigate(R.id.action_tracker_detail_to_geofenceDrawerFragment);

            Tracker currentlySelectedTracker = trackerViewModel.getCurrentlySelectedTrackerNotLiveData();
            if (currentlySelectedTracker != null) {
                eventLogger.logGeofenceShortcutSelected(currentlySelectedTracker);
            }
        });

        // Same order as geofences: set the state, navigate, then log if a tracker is selected.
        videosButton.setOnClickListener(v -> {
            mapStateViewModel.setCurrentState(MapMode.MAP_STATE.VIDEOS);
            navController.navigate(R.id.action_tracker_detail_to_videosDrawerFragment);

            Tracker currentlySelectedTracker = trackerViewModel.getCurrentlySelectedTrackerNotLiveData();
            if (currentlySelectedTracker != null) {
                eventLogger.logVideosShortcutSelected(currentlySelectedTracker);
            }
        });

        // The icon and its label are always hidden or shown together.
        Observer<Boolean> videoButtonVisibilityObserver = shouldShowVideoButton -> {
            if (shouldShowVideoButton) {
                videosButton.setVisibility(View.VISIBLE);
                videosButtonText.setVisibility(View.VISIBLE);
            } else {
                videosButton.setVisibility(View.GONE);
                videosButtonText.setVisibility(View.GONE);
            }
        };
        vm.isVideosButtonShown().observe(getViewLifecycleOwner(), videoButtonVisibilityObserver);

        // Controls only visibility; the click handler still checks for an assigned camera.
        Observer<Boolean> snapshotButtonVisibilityObserver = shouldShowSnapshotButton -> {
            if (shouldShowSnapshotButton) {
                snapshotButton.setVisibility(View.VISIBLE);
                snapshotTextView.setVisibility(View.VISIBLE);
            } else {
                snapshotButton.setVisibility(View.GONE);
                snapshotTextView.setVisibility(View.GONE);
            }
        };
        vm.isSnapshotButtonShown().observe(getViewLifecycleOwner(), snapshotButtonVisibilityObserver);

        // Runs only with a selection. It passes the driver id, a display name and the group id as
        // navigation arguments. The name is first and last joined when both are non-null, else the
        // vehicle name, else empty; for example first "Ann" and an empty last name give "Ann "
        // with a trailing space.
        alertButton.setOnClickListener(v -> {
            Tracker currentlySelectedTracker = trackerViewModel.getCurrentlySelectedTrackerNotLiveData();
            if (currentlySelectedTracker != null) {
                mapStateViewModel.setCurrentState(MapMode.MAP_STATE.ALERTS);
                String driverName;
                if (currentlySelectedTracker.getDriverFirstName() != null && currentlySelectedTracker.getDriverLastName() != null) {
                    driverName = currentlySelectedTracker.getDriverFirstName() + " " + currentlySelectedTracker.getDriverLastName();
                } else if (currentlySelectedTracker.getVehicleName() != null) {
                    driverName = currentlySelectedTracker.getVehicleName();
                } else {
                    driverName = "";
                }
                TrackerDetailFragmentDirections.ActionTrackerDetailToAlertsDrawerFragment directions =
                        TrackerDetailFragmentDirections.actionTrackerDetailToAlertsDrawerFragment(currentlySelectedTracker.getDriverId(), driverName, currentlySelectedTracker.getGroupId());
                navController.navigate(directions);
                eventLogger.logAlertsShortcutSelected(currentlySelectedTracker);
            }
        });
        // Unlike alerts, this navigates even with no selection; the tracker is only needed for the
        // log.
        maintenanceButton.setOnClickListener(v -> {
            Tracker currentlySelectedTracker = trackerViewModel.getCurrentlySelectedTrackerNotLiveData();
            mapStateViewModel.setCurrentState(MapMode.MAP_STATE.MAINTENANCE);
            navController.navigate(R.id.action_tracker_detail_to_maintenanceFragmentDrawer);

            if (currentlySelectedTracker != null) {
                eventLogger.logMaintenanceShortcutSelected(currentlySelectedTracker);
            }
        });

        // All four report shortcuts set the same REPORTS state and differ only in the destination
        // and the log event.
        milesReportButton.setOnClickListener(v -> {
            Tracker currentlySelectedTracker = trackerViewModel.getCurrentlySelectedTrackerNotLiveData();
            mapStateViewModel.setCurrentState(MapMode.MAP_STATE.REPORTS);
            navController.navigate(R.id.action_tracker_detail_to_milesTripReportDrawerFragment);

            if (currentlySelectedTracker != null) {
                eventLogger.logReportMilesShortcutSelected(currentlySelectedTracker);
            }
        });

        // Same pattern as miles: the REPORTS state, then the safety report destination.
        safetyReportButton.setOnClickListener(v -> {
            Tracker currentlySelectedTracker = trackerViewModel.getCurrentlySelectedTrackerNotLiveData();
            mapStateViewModel.setCurrentState(MapMode.MAP_STATE.REPORTS);
            navController.navigate(R.id.action_tracker_detail_to_safetyTripReportDrawerFragment);

            if (currentlySelectedTracker != null) {
                eventLogger.logReportSafetyShortcutSelected(currentlySelectedTracker);
            }
        });

        // Same pattern, with the idling report destination.
        idlesReportButton.setOnClickListener(v -> {
            Tracker currentlySelectedTracker = trackerViewModel.getCurrentlySelectedTrackerNotLiveData();
            mapStateViewModel.setCurrentState(MapMode.MAP_STATE.REPORTS);
            navController.navigate(R.id.action_tracker_detail_to_idleTripReportDrawerFragment);

            if (currentlySelectedTracker != null) {
                eventLogger.logReportIdlingShortcutSelected(currentlySelectedTracker);
            }
        });

        // Same pattern, with the stops report destination.
        stopReportButton.setOnClickListener(v -> {
            Tracker currentlySelectedTracker = trackerViewModel.getCurrentlySelectedTrackerNotLiveData();
            mapStateViewModel.setCurrentState(MapMode.MAP_STATE.REPORTS);
            navController.navigate(R.id.action_tracker_detail_to_stopTripReportDrawerFragment);

            if (currentlySelectedTracker != null) {
                eventLogger.logReportStopsShortcutSelected(currentlySelectedTracker);
            }
        });

        // Below is for the snapshot
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        // Created once per view and reused on every snapshot tap; tapping outside does not dismiss
        // it, but Back or Cancel does.
        progressDialog.setTitle("Connecting to camera");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(true);
        Drawable loadingDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.orange_loading_indicator, null);
        progressDialog.setIndeterminateDrawable(loadingDrawable);
        progressDialog.setCancelable(true);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", (dialog, which) -> progressDialog.dismiss());
        // Reads the assigned camera at click time, starts the connection by serial number and
        // shows the connecting dialog, which the connection status observer later closes.
        snapshotButton.setOnClickListener(v -> {
            Tracker currentlySelectedTracker = trackerViewModel.getCurrentlySelectedTrackerNotLiveData();
            AccessoryModel camera = vm.getAssignedCamera(currentlySelectedTracker);
            if (camera != null) {
                snapshotLiveViewModel.connectToCamera(camera.getSerialNumber());
                progressDialog.show();
            } else {
                Toast.makeText(getActivity(), "No camera assigned to tracker", Toast.LENGTH_LONG).show();
            }
        });

        // Built once and reused, so a timeout always shows this same dialog.
        AlertDialog timeOut = new AlertDialog.Builder(getActivity())
                .setTitle("Connection timed out")
                .setMessage("Please try again later.")
                .setCancelable(true)
                .setNegativeButton("Dismiss", (dialog, which) -> dialog.dismiss())
                .create();

        // This switching dialog cannot be cancelled by the user; only the snapshot status observer
        // dismisses it, on success or failure.
        ProgressDialog alternateProgressDialog = new ProgressDialog(getActivity());
        alternateProgressDialog.setTitle("Switching cameras");
        alternateProgressDialog.setCanceledOnTouchOutside(false);
        alternateProgressDialog.setIndeterminate(true);
        alternateProgressDialog.setIndeterminateDrawable(loadingDrawable);
        alternateProgressDialog.setCancelable(false);

        AlertDialog unable = new AlertDialog.Builder(getActivity())
                .setTitle("Unable to Retrieve Snapshot")
                .setMessage("Please ensure that the camera is powered on and has cellular signal.")
                .setCancelable(true)
                .setNegativeButton("Dismiss", (dialog, which) -> dialog.dismiss())
                .create();

        // The connecting dialog acts as a flag: a Connected or TimedOut status only takes effect
        // while it is showing, so a user who cancelled it gets no viewer and no timeout message.
        Observer<SnapshotWebServiceHandler.ConnectionStatus> connectionStatusObserver = connectionStatus -> {
            // These snapshot observers use the view lifecycle owner, so they detach when this
            // fragment's view is destroyed. The null and isVisible checks stop a hidden
            // fragment from dismissing dialogs or opening the viewer.
            if (connectionStatus == null || !isVisible()) {
                return;
            }
            switch (connectionStatus) {
                case Connected: {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        FragmentManager fm = requireActivity().getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        // remove any other conflicting fragments
                        Fragment prev = fm.findFragmentByTag("SnapshotFragment");
                        if (prev != null) {
                            ft.remove(prev);
                        }
                        ft.addToBackStack(null);
                        SnapshotViewerFragment snapshotViewerFragment = SnapshotViewerFragment.newInstance();
                        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        // The viewer is added on top of the activity's content view instead of
                        // replacing this fragment, so the back stack entry returns to the drawer.
                        ft.add(android.R.id.content, snapshotViewerFragment).addToBackStack(null).commit();
                    }
                    break;
                }
                // Shows the timeout message only for the attempt still waiting, then dismisses the
                // connecting dialog.
                case TimedOut: {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        timeOut.show();
                    }
                    break;
                }
            }
        };
        snapshotLiveViewModel.getConnectionStatus().observe(getViewLifecycleOwner(), connectionStatusObserver);

        // Fetching shows the switching dialog only when the connecting dialog is not showing,
        // meaning after the viewer has opened. Success closes it, and either failure closes it and
        // shows the unable dialog, but only if it was showing.
        Observer<SnapshotWebServiceHandler.SnapshotStatus> snapshotStatusObserver = status -> {
            if (status == null || !isVisible()) {
                return;
            }
            switch (status) {
                case Fetching:
                    if (!progressDialog.isShowing()) {
                        alternateProgressDialog.show();
                    }
                    break;
                case Success:
                    if (alternateProgressDialog.isShowing()) {
                        alternateProgressDialog.dismiss();
                    }
                    break;
                case OutsideFailed:
                case InsideFailed:
                    if (alternateProgressDialog.isShowing()) {
                        alternateProgressDialog.dismiss();
                        unable.show();
                    }
                    break;
            }
        };
        // Bound to the view lifecycle like the other observers, so status updates stop when this
        // fragment's view is destroyed.
        snapshotLiveViewModel.getSnapshotStatus().observe(getViewLifecycleOwner(), snapshotStatusObserver);
    }
}
