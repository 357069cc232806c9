/*
 * Shows the loaded tracker positions (vehicles, asset trackers and mini trackers) as a list the
 * user can search and filter. A tap either hands the chosen position back to the map screen or,
 * when opened from driver management, runs a confirm-then-assign flow for the driver given in the
 * intent. GetDriverPositionsTask loads positions into unfilteredDrivers. applyMapDriverFilter
 * narrows them into filteredDrivers, addNonSelectionEntry may prepend a "None" row, and
 * resetListAdapterDrivers fills the adapter that the search box filters further. The tap handler,
 * the dialogs and AssignedVehicle share the vehicleId, assignedAppDriverId, driverID,
 * isNonSelection and currentUserVehicleId fields, and every assignment ends with a reload.
 */
package com.jalsania.android.core.views.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalsania.android.core.Helper.LocalData;
import com.jalsania.android.core.models.DriverManagement.VehicleAssignment;
import com.jalsania.android.core.models.DriverPosition;
import com.jalsania.android.core.models.Fleet;
import com.jalsania.android.core.models.User;
import com.jalsania.android.core.services.MapService;
import com.jalsania.android.core.services.PropertyService;
import com.jalsania.android.core.util.AlertUtil;
import com.jalsania.android.core.util.MapDriverFilter;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.util.UserMessageException;
import com.jalsania.android.core.view.util.WaitDialogTask;
import com.evneza.R;
import com.google.gson.Gson;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Hosted by an activity whose intent carries the EXTRA_* values and a "currentActivity" string.
 * Null means map selection mode, and "DriverManagementFragment" means assignment mode.
 */
public class MapDriverListFragment extends Fragment {

    /**
     * The options-menu flag is also set again in onCreate, so the fragment reports a menu however
     * it is constructed.
     */
    public MapDriverListFragment() {
        this.setHasOptionsMenu(true);
    }

    private ListView listView;
    private MapDriverAdapter listAdapter;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Positions from the last successful load, already trimmed to the user's fleet where required.
     * They are the input to applyMapDriverFilter and the JSON handed to the filter screen.
     */
    private ArrayList<DriverPosition> unfilteredDrivers = new ArrayList<>();
    /**
     * Rebuilt from unfilteredDrivers by applyMapDriverFilter. It may then carry the blank "None"
     * row at index 0.
     */
    private ArrayList<DriverPosition> filteredDrivers = new ArrayList<>();
    /**
     * filteredDrivers without asset and mini trackers, rebuilt by resetListAdapterDrivers. It is
     * the list shown and searched in driver management mode.
     */
    private ArrayList<DriverPosition> allVehicles = new ArrayList<>();
    /**
     * One-shot switch for the wait dialog. onPreExecute clears it when it shows the dialog, so
     * swipe refreshes run without a dialog until an assignment action sets it again.
     */
    private boolean showGetDriverPositionsDialog = true;
    LinearLayout txtMapDriverAdvancedFilters, btnClearFilter;
    View view;
    /**
     * The driver being assigned. It stays null when the intent has no EXTRA_APP_DRIVER_ID.
     */
    Integer driverID = null;
    public static final String EXTRA_APP_DRIVER_ID = "com.jalsania.android.core.view.map.MapDriverListFragment.appDriverId";
    public static final String EXTRA_APP_DRIVER_NAME = "com.jalsania.android.core.view.map.MapDriverListFragment.appDriverName";
    public static final String EXTRA_VEHICLE_DRIVER_ID = "com.jalsania.android.core.view.map.MapDriverListFragment.vehicleDriverId";
    public static final String EXTRA_IsNonSelection = "com.jalsania.android.core.view.map.MapDriverListFragment.isNonSelection";
    MapDriverFilter mapDriverFilter;
    String openedFrom;
    EditText txtSearchVehicleList;
    /**
     * Whether a "None" row may be offered. AssignedVehicle updates it after a successful assign or
     * unassign.
     */
    private Boolean isNonSelection = false;
    /**
     * Vehicle the driver currently holds. 0 means none, and then isUserAllowToUnselect is false
     * and no "None" row appears.
     */
    long currentUserVehicleId = 0;
    AssignedVehicle assignedVehicleTask;
    VehicleAssignment vehicleAssignment;
    String driverName;
    String vehicleDriverName;
    /**
     * Vehicle of the last tapped row. UnAssignTracker sets it to null, and AssignedVehicle then
     * sends 0.
     */
    Long vehicleId;
    /**
     * App driver on the last tapped row. It stays 0 until a tapped row carries one, and 0 leads
     * the tap handler to the plain assignment prompt.
     */
    long assignedAppDriverId;

    @Override
    public void onDestroy() {
        // Cancelling with cancel(true) keeps onPostExecute from running, so no reload or toast is
        // started for a destroyed fragment.
        if (assignedVehicleTask != null) {
            if (assignedVehicleTask.getStatus() != AsyncTask.Status.FINISHED) {
                assignedVehicleTask.cancel(true);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // getIntentData must run before setViews because setViews reads openedFrom. setViews must
        // run before listeners, which attach to the found views.
        view = inflater.inflate(R.layout.fragment_map_driver_list, container, false);
        getIntentData();
        setViews();
        listeners();

        listAdapter = new MapDriverAdapter(new ArrayList<DriverPosition>());
        listView.setAdapter(listAdapter);
        // The lists are fields of the fragment instance, so a recreated view on the same instance
        // reuses the loaded positions instead of downloading again.
        if (unfilteredDrivers.size() == 0) {
            new GetDriverPositionsTask().execute();
        }
        if (savedInstanceState != null) {
            savedInstanceState.clear();
        }
        return view;
    }

    private void getIntentData() {
        Activity hostActivity = getActivity();
        Intent intent = hostActivity.getIntent();
        String appDriverId = intent.getStringExtra(EXTRA_APP_DRIVER_ID);
        if (appDriverId != null && !appDriverId.isEmpty()) {
            // Integer.valueOf throws NumberFormatException for non-numeric text. Absent or empty
            // text leaves driverID null.
            driverID = Integer.valueOf(appDriverId);
        }
        String vehicle = intent.getStringExtra(EXTRA_VEHICLE_DRIVER_ID);
        if (vehicle != null && !vehicle.isEmpty()) {
            // The text is parsed as an int and widened to long, so values outside int range throw
            // here.
            currentUserVehicleId = Integer.valueOf(vehicle);
        }
        isNonSelection = intent.getBooleanExtra(EXTRA_IsNonSelection, false);
        driverName = intent.getStringExtra(EXTRA_APP_DRIVER_NAME);
        // Null here selects map mode in the tap handler, the adapter filter and
        // resetListAdapterDrivers.
        openedFrom = intent.getStringExtra("currentActivity");
    }

    private void setViews() {
        txtMapDriverAdvancedFilters = view.findViewById(R.id.map_driver_advancedFiltersButton);
        listView = view.findViewById(R.id.map_driver_listListView);
        swipeLayout = view.findViewById(R.id.map_driver_listSwipeLayout);
        txtSearchVehicleList = view.findViewById(R.id.txtSearchVehicleList);
        btnClearFilter = (LinearLayout) view.findViewById(R.id.btnClearFilter);
        // Hidden until showFilterButton runs after the first list rebuild.
        btnClearFilter.setVisibility(View.GONE);
        User user = Registry.getUserService().getUser();

        // In driver management mode, non-admin users get no advanced filter button.
        if (openedFrom != null && openedFrom.equals("DriverManagementFragment")) {
            if (!user.isAdmin()) {
                txtMapDriverAdvancedFilters.setVisibility(View.GONE);
                btnClearFilter.setVisibility(View.GONE);
            }
        }
        // The hint matches what the adapter shows: driver names appear in rows only when dispatch
        // is enabled.
        if (!user.getDispatchEnabled()) {
            txtSearchVehicleList.setHint(R.string.map_filter_vehicles_placeholder);
        } else {
            txtSearchVehicleList.setHint(R.string.map_filter_vehicles_or_drivers);
        }
    }

    private void listeners() {
        txtMapDriverAdvancedFilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The whole unfiltered list goes to the filter screen as JSON through
                    // PropertyService.TrackerListFilterData rather than an intent extra. Request
                    // code 1 is the one onActivityResult reacts to.
                    String json = new Gson().toJson(unfilteredDrivers);
                    Intent intent = new Intent(getActivity(), MapFilterActivity.class);
                    PropertyService.TrackerListFilterData.setData(json);
                    if (openedFrom != null) {
                        intent.putExtra("activity", openedFrom);
                    }

                    startActivityForResult(intent, 1);
                } catch (Exception exc) {
                    // Any failure while building or starting the filter screen ends in a generic
                    // data-error alert instead of a crash.
                    Activity ctx = getActivity();
                    AlertUtil.showAlert(ctx, ctx.getString(R.string.generic_error_title), ctx.getString(R.string.data_error));
                    exc.printStackTrace();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // The position is read from the adapter's current rows, not filteredDrivers,
                // because i indexes the list as narrowed by the search box.
                MapDriverAdapter adapter = (MapDriverAdapter) adapterView.getAdapter();
                ArrayList<DriverPosition> driverPositions = adapter.getAllItems();
                DriverPosition driverPosition = driverPositions.get(i);
                // These fields keep the tapped row for the dialogs and AssignedVehicle, which run
                // later. Null ids leave the previous values in place.
                if (driverPosition.getVehicleDriverId() != null) {
                    vehicleId = driverPosition.getVehicleDriverId();
                }
                if (driverPosition.getAppDriverId() != null) {
                    assignedAppDriverId = driverPosition.getAppDriverId();
                }
                vehicleDriverName = driverPosition.getVehicleDriverName();
                // Map mode: the chosen position goes to the MapData singleton and the activity
                // closes with RESULT_OK and an empty intent.
                if (openedFrom == null) {
                    if (driverPosition != null) {
                        MapData.getInstance().setSelectedDriver(driverPosition);
                        Intent intent = new Intent();

                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }
                } else if (openedFrom.equals("DriverManagementFragment")) {
                    String vehicleName = "";
                    // Row 0 is taken as the "None" row under the same two conditions
                    // addNonSelectionEntry uses to insert it.
                    if (i == 0 && isNonSelection && isUserAllowToUnselect()) {
                        // Finds the vehicle driverID currently holds so the message can name it.
                        // If no row matches, the name stays empty.
                        for (DriverPosition item : driverPositions) {
                            if (item.getAppDriverId() != null)
                                if (item.getAppDriverId().intValue() == driverID.intValue()) {
                                    vehicleName = item.getVehicleDriverName();
                                    break;
                                }
                        }
                        final String message = driverName + " will be unassigned from " +
                                vehicleName + ". They will no longer be assigned to a vehicle.";
                        UnAssignTracker(message);
                    } else {
                        final String messageAssignTracker = createConfirmationText(driverPosition);
                        final String messageFleetChange = createFleetChangeConfirmationText(driverPosition);
                        // Checks run in this order: the same driver already holds the vehicle,
                        // then a fleet change needs confirming first, then the plain assignment
                        // confirmation. In this branch driverID is unboxed, so EXTRA_APP_DRIVER_ID
                        // must be supplied whenever openedFrom is DriverManagementFragment.
                        if (driverID.intValue() == driverPosition.getAppDriverId().intValue()) {
                            showAlreadyAssign();
                        } else if (messageFleetChange != "") {
                            showAssignFleetPOPUP(messageFleetChange, messageAssignTracker);
                        } else if (assignedAppDriverId == 0) {
                            showGetDriverPositionsDialog = true;
                            showAssignVehiclePOPUP(messageAssignTracker);
                        } else if (driverID.intValue() == driverPosition.getAppDriverId().intValue()) {
                            showAlreadyAssign();
                        } else {
                            showAssignVehiclePOPUP(messageAssignTracker);
                        }
                    }
                }
            }
        });

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // No wait dialog here, because the first load already cleared
                // showGetDriverPositionsDialog. The task's constructor also empties the search
                // box.
                new GetDriverPositionsTask().execute();
            }
        });

        txtSearchVehicleList.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Live narrowing while typing. The stored filter text is only updated in
                // afterTextChanged.
                String query = txtSearchVehicleList.getText().toString().toLowerCase(Locale.getDefault());
                listAdapter.filter(query);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String query = txtSearchVehicleList.getText().toString().toLowerCase(Locale.getDefault());
                // Stored in the shared MapDriverFilter so the next applyMapDriverFilter uses the
                // same text. Clearing the box, as GetDriverPositionsTask's constructor does,
                // stores an empty filter.
                Registry.getMapService().getMapDriverFilter().setTextFilter(query);
                listAdapter.filter(query);
            }
        });

        btnClearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mapDriverFilter is set by applyMapDriverFilter, and this button only becomes
                // visible through showFilterButton when that field is non-null.
                mapDriverFilter.setShowDrivers(true);
                mapDriverFilter.setShowAssets(true);
                mapDriverFilter.setShowMinis(true);
                mapDriverFilter.clearFleetFilter();
                txtSearchVehicleList.setText("");
                txtSearchVehicleList.clearFocus();
                // Same rebuild order as onActivityResult. The None row is added after filtering
                // because applyMapDriverFilter clears filteredDrivers.
                applyMapDriverFilter();
                addNonSelectionEntry();
                resetListAdapterDrivers(filteredDrivers);

            }
        });
    }

    /**
     * The button stays hidden while drivers are shown, assets count as shown and hasgroupFilter is
     * true. For example, turning drivers off makes it visible.
     */
    public void showFilterButton() {
        if (mapDriverFilter == null) {
            btnClearFilter.setVisibility(View.GONE);
        } else {
            if (mapDriverFilter.isShowDrivers() && isShowAssets(mapDriverFilter) && mapDriverFilter.hasgroupFilter()) {
                btnClearFilter.setVisibility(View.GONE);
                return;
            } else {
                btnClearFilter.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Treats assets as shown when the filter shows them or when there are trackers but no assets.
     */
    private Boolean isShowAssets(MapDriverFilter mapDriverFilter) {
        return mapDriverFilter.isShowAssets() || !mapDriverFilter.isShowAssets() && LocalData.totalCount > 0 && LocalData.assetCount == 0;
    }

    /**
     * OK runs AssignedVehicle with the fields set by the last tap and arms the wait dialog for the
     * reload that follows. Only the buttons can close the dialog.
     */
    public void showAssignVehiclePOPUP(String message) {

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle("Are you Sure?");
        alert.setMessage(message).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        showGetDriverPositionsDialog = true;
                        assignedVehicleTask = new AssignedVehicle();
                        assignedVehicleTask.execute();
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        alert.create();
        alert.show();

    }

    /**
     * Information only. Nothing is changed or reloaded.
     */
    public void showAlreadyAssign() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle("Alert!");
        alert.setMessage("Vehicle already assigned to same driver.").setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        alert.create();
        alert.show();
    }

    /**
     * Shown first when the tapped vehicle belongs to another fleet. Cancel drops both the fleet
     * change and the assignment.
     */
    public void showAssignFleetPOPUP(String message, final String assignVehicleMessage) {

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle("Are you Sure?");
        alert.setMessage(message).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // When assignVehicleMessage is non-empty, confirming the fleet change chains into the
                        // assignment confirmation. Otherwise the assignment starts at once.
                        if (assignVehicleMessage != "") {
                            showAssignVehiclePOPUP(assignVehicleMessage);
                        } else {
                            showGetDriverPositionsDialog = true;
                            assignedVehicleTask = new AssignedVehicle();
                            assignedVehicleTask.execute();
                            dialog.cancel();
                        }
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        alert.create();
        alert.show();

    }

    /**
     * Confirms removing driverID from its current vehicle.
     */
    public void UnAssignTracker(String message) {

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle("Are you Sure?");
        alert.setMessage(message).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // A null vehicleId makes AssignedVehicle send 0 and take its unassign
                        // branch, which clears isNonSelection and currentUserVehicleId.
                        vehicleId = null;
                        dialog.cancel();
                        showGetDriverPositionsDialog = true;
                        // Flags the user service so the user is treated as having declined a
                        // vehicle.
                        Registry.getUserService().setPromptedForVehicleIgnored(true);
                        assignedVehicleTask = new AssignedVehicle();
                        assignedVehicleTask.execute();
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        alert.create();
        alert.show();

    }


    /**
     * Builds the assignment prompt. A vehicle id of 0 gives unassign wording with the signed-in
     * user's name. Otherwise the field driverName is assigned to the row's vehicle, and any driver
     * already on that vehicle is warned about. The closing question is always appended, so the
     * result is never empty.
     */
    private String createConfirmationText(DriverPosition position) {
        Resources res = getResources();
        StringBuilder builder = new StringBuilder();
        String userFullName = StringUtil.trimToEmpty(Registry.getUserService().getUser().getFullName());

        // vehicleId is a Long and is unboxed for this comparison.
        if (vehicleId == 0) {
            builder.append(String.format(res.getString(R.string.vehicle_unassigning), userFullName));
        } else {
            String vehicleName = StringUtil.trimToEmpty(position.getVehicleDriverName());

            builder.append(String.format(res.getString(R.string.vehicle_assigning_to), driverName, vehicleName));

            // This local shadows the field. The format above used the field (the driver being
            // assigned), while this one names the row's current driver.
            String driverName = StringUtil.trimToEmpty(position.getAppDriverName());
            if (!StringUtil.isNullOrEmpty(driverName)) {
                builder.append("\n\n").append(String.format(res.getString(R.string.vehicle_will_unassign), driverName));
            }
        }
        builder.append("\n\n").append(res.getString(R.string.vehicle_do_you_want));

        return builder.toString();
    }

    /**
     * Returns a fleet-change question when the row's fleet differs from the user's, or ""
     * otherwise. The result is also "" when either fleet name cannot be found among the user's
     * fleets, so an unknown fleet skips the fleet prompt.
     */
    private String createFleetChangeConfirmationText(DriverPosition position) {
        User user = Registry.getUserService().getUser();
        if (position.getFleetId() != null && position.getFleetId() != user.getFleetId()) {
            StringBuilder builder = new StringBuilder();
            String newFleet = "";
            String currentFleet = "";
            // Scans once for both names and stops as soon as both are known.
            for (Fleet fleet : Registry.getUserService().getFleets()) {
                Long fleetId = fleet.getFleetId();
                if (fleetId != null) {
                    if (fleetId.longValue() == user.getFleetId().longValue()) {
                        currentFleet = fleet.getFleetName();
                        if (newFleet != "")
                            break;
                    } else if (fleetId.longValue() == position.getFleetId().longValue()) {
                        newFleet = fleet.getFleetName();
                        if (currentFleet != "")
                            break;
                    }
                }
            }
            // For a current fleet named North, the text ends in " North ?" after the formatted
            // vehicle name.
            if (currentFleet != "" && newFleet != "") {
                builder.append(String.format(getResources().getString(R.string.fleet_unassiging), position.getVehicleDriverName()));
                builder.append(String.format(" %s ?",currentFleet));
                return builder.toString();
            } else
                return "";

        } else
            return "";
    }

    /**
     * Unselecting needs a current vehicle (non-zero) and a user who is a driver or has dispatch
     * enabled.
     */
    private Boolean isUserAllowToUnselect() {
        return currentUserVehicleId != 0 && (Registry.getUserService().getUser().isDriver() || Registry.getUserService().getUser().getDispatchEnabled());
    }

    /**
     * The blank position has only its first name set to "None". setTrackerImageAndDescription
     * hides the image for that name, and the tap handler treats row 0 as this entry.
     */
    private void addNonSelectionEntry() {
        if (isNonSelection && isUserAllowToUnselect()) {
            DriverPosition nonSelectionDriverPosition = new DriverPosition();
            nonSelectionDriverPosition.setVehicleDriverFirstName("None");
            filteredDrivers.add(0, nonSelectionDriverPosition);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are ignored, so the filter is re-applied even when the filter screen
        // is left without a result.
        if (requestCode == 1) {
            //Apply when returning from the filter screen
            applyMapDriverFilter();
            addNonSelectionEntry();
            resetListAdapterDrivers(filteredDrivers);
        }
    }

    /**
     * Reads the shared MapDriverFilter, which the filter screen and the search box both write to,
     * and rebuilds filteredDrivers from unfilteredDrivers.
     */
    private void applyMapDriverFilter() {
        mapDriverFilter = Registry.getMapService().getMapDriverFilter();
        ArrayList<DriverPosition> typeAndFleetMatches = new ArrayList<>();
        filteredDrivers.clear();
        for (DriverPosition driver : unfilteredDrivers) {
            // Type test: isAllChecked passes everything. Otherwise the first enabled switch among
            // minis, assets and drivers decides. Minis on keeps only mini trackers, else assets on
            // keeps only asset trackers, else drivers on keeps only vehicles, and with none on
            // every type passes. For example, assets on and minis off keeps only asset trackers
            // even with drivers on. Fleet test: passes with no fleet filter, when hasgroupFilter
            // is true, or when the driver's fleet id is listed.
            if ((mapDriverFilter.isAllChecked() || (mapDriverFilter.isShowMinis() ? driver.isMiniTracker() : mapDriverFilter.isShowAssets() ? driver.isAssetTracker() : !mapDriverFilter.isShowDrivers() || driver.isVehicle())) && (!mapDriverFilter.hasFleetFilter() || mapDriverFilter.hasgroupFilter() || mapDriverFilter.getFleetIds().contains(driver.getFleetId()))) {
                typeAndFleetMatches.add(driver);
                String text = mapDriverFilter.getTextFilter();
                // The text filter only narrows the list. The map still receives every
                // type-and-fleet match.
                if (StringUtil.isNullOrEmpty(text) || driver.matchesText(text.toLowerCase())) {
                    filteredDrivers.add(driver);
                }
            }
        }
        // The map data gets matches regardless of search text, so typing in the list does not hide
        // markers.
        MapData.getInstance().setAllDriversCurrentPositionMapTypeAndData(typeAndFleetMatches);
    }

    /**
     * Sets a row's or marker's icon, initials and status text. description may be null, but image
     * and txtInitials must not be.
     */
    public static void setTrackerImageAndDescription(final ImageView image, final TextView txtInitials, final TextView description, DriverPosition driver, final Context context) {
        if (description != null) {
            description.setText(driver.getStatusDescription());
        }

        String statusIconKey = driver.getStatusIconKey();

        txtInitials.setVisibility(View.GONE);
        // For mini trackers the checks are ordered: offline, then not active, then low battery.
        // The first match sets its icon, and only when none matches is the normal icon with
        // initials used.
        if (driver.isMiniTracker()) {
            Boolean specialIconSet = false;
            if (driver.getStatusDescription().contains("Offline")) {
                specialIconSet = true;
                image.setImageResource(R.drawable.vehicle_offline);
            } else if (driver.getStatusDescription().contains("Not Active")) {
                specialIconSet = true;
                image.setImageResource(R.drawable.not_active);
            } else if (driver.getBattery() != null) {
                try {
                    // The battery text is parsed with Locale.ENGLISH and truncated. "15" and
                    // "15.7" both give 15 and count as low, while "16" does not. Unparseable text
                    // leaves the normal icon.
                    Integer batteryInt = Integer.valueOf(NumberFormat.getInstance(Locale.ENGLISH).parse(driver.getBattery()).intValue());
                    if (batteryInt.intValue() <= 15) {
                        specialIconSet = true;
                        image.setImageResource(R.drawable.mini_tracker_low_battery_map_icon);
                        if (description != null) {
                            description.setText(R.string.low_battery);
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

            if (!specialIconSet) {
                image.setImageResource(R.drawable.mini_tracker_map_icon);
                String initials = driver.getInitials();
                if (initials != null && !initials.equalsIgnoreCase("null")) {
                    txtInitials.setVisibility(View.VISIBLE);
                    txtInitials.setText(initials);
                }
                // The status text of an online mini tracker is replaced by a fixed online string.
                if (description != null) {
                    description.setText(R.string.online_description);
                }
            }
        } else {
            txtInitials.setVisibility(View.GONE);
            // The status key is used as a drawable resource name with '-' turned into '_'. For
            // example, "car-moving" looks up drawable car_moving in the app's package. A null key
            // or the text "null" leaves the image untouched.
            if (statusIconKey != null && !statusIconKey.equals("null")) {
                String imageKey = statusIconKey.replace('-', '_');
                int id = context.getResources().getIdentifier(imageKey, "drawable", context.getPackageName());
                image.setImageResource(id);
            }
            // The "None" row from addNonSelectionEntry shows no icon.
            if (driver.getVehicleDriverFirstName().equalsIgnoreCase("None")) {
                image.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Backed by its own item list. The click handler and filter read and replace its contents, and
     * it never holds the fragment's lists themselves.
     */
    private class MapDriverAdapter extends ArrayAdapter<DriverPosition> {

        public MapDriverAdapter(ArrayList<DriverPosition> items) {
            super(getActivity(), 0, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are recycled, so every view property is set on each call.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_map_driver, null);
            }
            DriverPosition driver = getItem(position);

            ImageView trackerImage = (ImageView) convertView.findViewById(R.id.map_driver_listImage);
            TextView txtDescription = convertView.findViewById(R.id.map_driver_status_description);
            // setTrackerImageAndDescription may replace this text, for example with the low
            // battery or online text for mini trackers.
            txtDescription.setText(driver.getStatusDescription());
            TextView txtInitials = convertView.findViewById(R.id.txtInitials);

            setTrackerImageAndDescription(trackerImage, txtInitials, txtDescription, driver, trackerImage.getContext());

            TextView vehicleTextView = (TextView) convertView.findViewById(R.id.map_driver_vehicle_listText);
            vehicleTextView.setText(StringUtil.trimToEmpty(driver.getVehicleDriverName()));

            if (MapService.isVideoShown(driver)) {
                vehicleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.dashcam_cameraicon_black, 0);
            } else {
                vehicleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            TextView driverTextView = (TextView) convertView.findViewById(R.id.map_driver_driver_listText);

            // The driver name appears in parentheses only with dispatch enabled and a non-zero app
            // driver id.
            if (Registry.getUserService().isDispatchEnabled()) {
                if (driver.getAppDriverId() != null && (driver.getAppDriverId() != 0)) {
                    driverTextView.setText(getString(R.string.string_in_parentheses, driver.getAppDriverName()));
                    driverTextView.setVisibility(View.VISIBLE);
                } else {
                    driverTextView.setVisibility(View.GONE);
                }
            } else {
                driverTextView.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Rebuilds the rows from allVehicles in driver management mode, and from filteredDrivers
         * otherwise. An empty query restores the whole source. Otherwise a row stays when its
         * vehicle name or app driver name contains the text. Rows whose vehicle name equals "None
         * " ignoring case are always kept.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            // listAdapter is this adapter, so the rows are emptied before the source is re-added.
            listAdapter.clear();
            if (charText.length() == 0) {
                if (openedFrom != null && openedFrom.equals("DriverManagementFragment")) {
                    listAdapter.addAll(allVehicles);
                } else {
                    listAdapter.addAll(filteredDrivers);
                }
            } else {
                if (openedFrom != null && openedFrom.equals("DriverManagementFragment")) {
                    for (DriverPosition driverposition : allVehicles) {
                        if (driverposition.getVehicleDriverName().equalsIgnoreCase("None ")) {
                            listAdapter.add(driverposition);
                        } else if (driverposition.getVehicleDriverName().toLowerCase(Locale.getDefault()).contains(charText) ||
                                driverposition.getAppDriverName().toLowerCase(Locale.getDefault()).contains(charText)) {
                            listAdapter.add(driverposition);
                        }
                    }
                } else {
                    for (DriverPosition driverposition : filteredDrivers) {
                        if (driverposition.getVehicleDriverName().equalsIgnoreCase("None ")) {
                            listAdapter.add(driverposition);
                        } else if (driverposition.getVehicleDriverName().toLowerCase(Locale.getDefault()).contains(charText) ||
                                driverposition.getAppDriverName().toLowerCase(Locale.getDefault()).contains(charText)) {
                            listAdapter.add(driverposition);
                        }
                    }

                }
            }
            notifyDataSetChanged();
        }

        /**
         * Copies the rows in their current order, so a click position indexes the same row that
         * was shown.
         */
        public ArrayList<DriverPosition> getAllItems() {
            ArrayList<DriverPosition> driverPositions = new ArrayList<>();
            int count = getCount();
            for (int i = 0; i < count; i++) {
                driverPositions.add(getItem(i));
            }
            return driverPositions;
        }

    }

    /**
     * Each run replaces the fragment's lists only on the main thread, in postExecuteWork, and only
     * when the activity is still alive.
     */
    private class GetDriverPositionsTask extends WaitDialogTask<Void, Void, String> {

        private ArrayList<DriverPosition> loadedDrivers;

        /**
         * Runs on the calling (main) thread. Emptying the search box fires the text watcher, which
         * stores an empty text filter before the load starts.
         */
        public GetDriverPositionsTask() {
            super(getActivity(), getString(R.string.please_wait));
            txtSearchVehicleList.setText("");
            txtSearchVehicleList.clearFocus();
        }

        @Override
        protected void onPreExecute() {
            // The wait dialog is shown at most once per arming of the flag, and never into a
            // finishing activity.
            if (showGetDriverPositionsDialog) {
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    showGetDriverPositionsDialog = false;
                    showWaitDialog();
                }
            }
        }

        /**
         * A null loaded list means "use the cached restricted positions". Both a null
         * download and a UserMessageException lead there. The exception's message is still
         * returned, so postExecuteWork shows it and empties the list even though cached data was
         * loaded.
         */
        @Override
        protected String doInBackground(Void... params) {

            String msg = "";

            try {
                try {
                    ArrayList<DriverPosition> loaded = null;
                    try {
                        ArrayList<DriverPosition> driverPositions = Registry.getMapService().downloadDriverPositions(getActivity());
                        if (driverPositions != null) {
                            loaded = new ArrayList<>(driverPositions);
                        }
                    } catch (UserMessageException e) {
                        //we load cached drivers below
                        msg = e.getMessage();
                    }
                    if (loaded == null) {
                        loaded = new ArrayList<>();
                        loaded.addAll(Registry.getMapService().loadRestrictedDriverPositions());
                    }
                    if (Registry.getUserService().getUser().isLimitedUser() || Registry.getUserService().getUser().isLimitedNoGroup() || Registry.getUserService().getUser().isDriver()) {
                        if ((Registry.getUserService().getUser().isLimitedUser() || Registry.getUserService().getUser().isLimitedNoGroup()) && Registry.getUserService().isInDefaultOrNoFleet()) {
                            // limited users in the default or no fleet see all drivers
                        } else {
                            // Drivers, and limited users outside the default or no fleet, keep
                            // only positions in their own fleet. The loop runs backwards so
                            // remove(j) never shifts an unvisited item.
                            for (int j = loaded.size() - 1; j >= 0; j--) {
                                if (loaded.get(j).getFleetId() != Registry.getUserService().getUserFleetId()) {
                                    loaded.remove(j);
                                }
                            }
                        }
                    }
                    // The shared lists are replaced on the main thread in postExecuteWork.
                    loadedDrivers = loaded;
                    return msg;
                } catch (Exception e) {
                    // On this path loadedDrivers stays null, so postExecuteWork keeps the previous
                    // lists and shows the fixed message.
                    Log.e("CodeException", e.getLocalizedMessage());
                    return "Something went wrong";
                }
            } catch (Throwable e) {
                // any other failure returns a fixed message
                msg = "Something went wrong";
            }
            return msg;
        }

        @Override
        protected void postExecuteWork(String msg) {
            // Nothing is touched when the activity is gone or finishing.
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                swipeLayout.setRefreshing(false);
                // Null only after a failure. The previous unfilteredDrivers then stay as they
                // were.
                if (loadedDrivers != null) {
                    unfilteredDrivers.clear();
                    unfilteredDrivers.addAll(loadedDrivers);
                    applyMapDriverFilter();
                }

                // A message empties the visible rows, even though filteredDrivers may hold cached
                // data, and shows it as an alert.
                if (!StringUtil.isNullOrEmpty(msg)) {
                    listAdapter.clear();
                    AlertUtil.showErrorAlert(getActivity(), getString(R.string.attention), msg);
                } else {
                    // Same order as after the filter screen: filter, None row, then adapter.
                    addNonSelectionEntry();
                    resetListAdapterDrivers(filteredDrivers);
                }
            }
        }
    }

    /**
     * allVehicles is the holder minus asset and mini trackers. With no openedFrom the adapter shows
     * the full holder. In driver management it shows vehicles only and re-applies the current
     * search text. For any other openedFrom value the adapter is left empty.
     */
    private void resetListAdapterDrivers(ArrayList<DriverPosition> holder) {
        allVehicles.clear();
        for (int i = 0; i < holder.size(); i++) {
            DriverPosition position = holder.get(i);
            if (position.isAssetTracker() || position.isMiniTracker()) {
            } else {
                allVehicles.add(holder.get(i));
            }
        }
        listAdapter.clear();
        if (openedFrom == null) {
            listAdapter.addAll(holder);
        } else if (openedFrom.equals("DriverManagementFragment")) {
            listAdapter.addAll(allVehicles);
            // filter empties the adapter and refills it from allVehicles narrowed by the current
            // search text, so the rows match what is in the box.
            String query = txtSearchVehicleList.getText().toString().toLowerCase(Locale.getDefault());
            listAdapter.filter(query);
        }
        // Run after every rebuild, so the clear button follows the filter state in use.
        showFilterButton();
    }

    /**
     * Sends one assign or unassign request for driverID and then always reloads the list, whether
     * the request succeeded or not.
     */
    private class AssignedVehicle extends AsyncTask<Void, Void, String> {

        /**
         * The local state is updated after a successful call so the refresh started in onPostExecute shows
         * or hides the "None" entry to match. Assigning sets isNonSelection, and unassigning
         * clears it and zeroes the current vehicle.
         */
        @Override
        protected String doInBackground(Void... params) {

            // A null vehicleId is sent as 0, the unassign request. The result is kept in a field
            // and read in onPostExecute.
            vehicleAssignment = Registry.getMapService().assignVehicle(getActivity(), driverID, vehicleId == null ? 0 : vehicleId);
            if (vehicleAssignment != null) {
                if (vehicleId != null) {
                    currentUserVehicleId = vehicleId;
                    isNonSelection = true;
                } else {
                    currentUserVehicleId = 0;
                    isNonSelection = false;
                }
            }
            return "";

        }

        @Override
        protected void onPostExecute(String msg) {
            // Skipped when the activity is gone, so no toast and no reload run then.
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (vehicleAssignment == null) {
                    Toast.makeText(getActivity(), "Vehicle Not Assigned", Toast.LENGTH_SHORT).show();
                } else {
                    // When the assigned driver is the signed-in user, the cached user takes the
                    // new vehicle id and the tapped row's vehicle name. After an unassign,
                    // vehicleId is null, so the vehicle id is cleared.
                    if (Registry.getUserService().getUser().getAppDriverID() != null && Registry.getUserService().getUser().getAppDriverID().intValue() == driverID.intValue()) {
                        Registry.getUserService().getUser().setVehicleDriverId(vehicleId);
                        Registry.getUserService().getUser().setVehicleDriverName(vehicleDriverName);
                    }
                }
                // Reloads so the list, the "None" row and the assignments reflect the server after
                // the change.
                new GetDriverPositionsTask().execute();
            }
        }
    }
}
