package com.jalsania.android.core.views;

import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalsania.android.core.Helper.LocalData;
import com.jalsania.android.core.models.User;
import com.jalsania.android.core.services.PropertyService;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.view.util.ShowMapDriversTask;
import com.jalsania.android.core.views.alerts.AlertActivity;
import com.jalsania.android.core.views.management.AppDriverDetailsActivity;
import com.jalsania.android.core.views.management.DriverManagementActivity;
import com.jalsania.android.core.views.messaging.MessageThreadsActivity;
import com.jalsania.android.core.views.reports.CommonReportInfo;
import com.jalsania.android.core.views.reports.activities.FleetActivityDashboardActivity;
import com.jalsania.android.core.views.reports.activities.SingleFleetReportActivity;
import com.jalsania.android.core.views.workorders.WorkOrdersActivity;
import com.evneza.R;

/**
 * This screen is displayed after the user successfully logs into the app. It handles displaying
 * the main page with all of the appropriate options in a organized format onto the screen.
 *
 */
public class MainFragment extends Fragment implements NotAssignedToVehicleDialogFragment.NotAssignedToVehicleDialogListener  {
    private static final String KEY_NOT_ASSIGNED_DIALOG = "not_assigned_dialog";

    private TextView titleView;
    private ImageView dispatchImageView, messagesImageView;
    /**
     * Only set when dispatch is enabled, so it stays null otherwise. onDestroy checks for null
     * before unregistering.
     */
    private BroadcastReceiver refreshReceiver; //Broadcast that updates the status of this page

    /**
     * Handles initial layout set up of this screen.
     * @param savedInstanceState The saved state of the fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The options menu, custom title and refresh receiver exist only when dispatch is enabled.
        // Otherwise titleView stays null and updateVehicleText never sets a title.
        if (Registry.getUserService().isDispatchEnabled()) {
            setHasOptionsMenu(true);
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            }

            actionBar.setCustomView(R.layout.title_main);

            Bundle data = getActivity().getIntent().getExtras();
            if (data != null) {
                // getBoolean returns false when the key is absent. The back arrow is therefore
                // hidden unless the caller sets the extra to true.
                Boolean displayBackButton = data.getBoolean("display_back_button");
                ImageView back = (ImageView) getActivity().findViewById(R.id.navBack);
                if (back != null) {
                    if (displayBackButton == false) {
                        back.setVisibility(View.GONE);
                    } else {
                        back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                getActivity().finish();
                            }
                        });
                    }
                }
            }

            titleView = (TextView) actionBar.getCustomView().findViewById(R.id.main_title);
            if (titleView != null) {
                titleView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(getActivity(), UserVehicleSelectionActivity.class));
                    }
                });
            }

            // Registered in onCreate and unregistered in onDestroy. Both must stay in this pair of
            // callbacks so the receiver is not left registered after the fragment is gone.
            registerBroadcastReceiver();
        }
    }

    /**
     * Sets up the broadcast receiver for updating the user_refreshed, messages_refreshed and work_orders_refreshed.
     */
    private void registerBroadcastReceiver() {
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any of the three actions refreshes all three indicators, not only the one that
                // changed.
                updateVehicleText();
                updateMessagesIconIfNecessary();
                updateWorkOrdersIconIfNecessary();
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("user_refreshed");
        intentFilter.addAction("messages_refreshed");
        intentFilter.addAction("work_orders_refreshed");
        // onDestroy unregisters through getInstance on the same Registry context, so both calls
        // reach the same manager.
        LocalBroadcastManager.getInstance(Registry.getContext()).registerReceiver(refreshReceiver, intentFilter);
    }

    /**
     * Unregisters the refresh receiver when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        if (refreshReceiver != null) {
            LocalBroadcastManager.getInstance(Registry.getContext()).unregisterReceiver(refreshReceiver);
        }

        super.onDestroy();
    }

    /**
     * Sets up the main view with its options: map, my account, report card, alerts and new alerts,
     * and when dispatch is enabled also dispatch, messages and driver management.
     *
     * @param inflater              The inflater object for layout inflation.
     * @param container             The parent ViewGroup of the view.
     * @param savedInstanceState    The savedInstanceState of the fragment.
     * @return  The main view of the application.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);

        TextView mainMapTextView = (TextView) view.findViewById(R.id.mainMapTextView);
        mainMapTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                new ShowMapDriversTask(getActivity(), false).execute();
            }
        });

        TextView mainMyAccountTextView = (TextView) view.findViewById(R.id.mainMyAccountTextView);
        mainMyAccountTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), MyAccountActivity.class);
                // NEW_TASK with CLEAR_TASK clears the current task, so Back from My Account does
                // not return to this screen. The same applies to the other entries that set these
                // flags.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        TextView mainReportCardTextView = (TextView) view.findViewById(R.id.mainReportCardTextView);
        // Non-drivers open fleet reports from this row. Drivers get a relabeled row that opens
        // their own report card.
        if (!Registry.getUserService().getUser().isDriver()) {
            mainReportCardTextView.setOnClickListener((View v) -> {
                // Asset tracker only users go directly to their single fleet report.
                if (Registry.getMapService().hasAssetTrackersOnly()) {
                    Intent intent = new Intent(getActivity(), SingleFleetReportActivity.class);
                    intent.putExtra(CommonReportInfo.EXTRA_REPORT_TYPE, CommonReportInfo.REPORT_TYPE_USAGE_HOURS);
                    startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(getActivity(), FleetActivityDashboardActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            mainReportCardTextView.setText("Report Card");
            mainReportCardTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ReportCardActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            });
        }

        if (!Registry.getUserService().getUser().isDriver()) {
            TextView mainAlertsTextView = (TextView) view.findViewById(R.id.mainAlertsTextView);
            mainAlertsTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent i = new Intent(getActivity(), AlertActivity.class);
                    startActivity(i);
                }
            });
        } else {
            // Drivers do not see the alerts row at all.
            View mainAlertsLayout = view.findViewById(R.id.mainAlertsLayout);
            mainAlertsLayout.setVisibility(View.GONE);
        }

        TextView mainNewAlertsTextView = (TextView) view.findViewById(R.id.mainNewAlertsTextView);
        mainNewAlertsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                //Getting rid of any saved vehicle id's/selected options.
                if (!Registry.getUserService().getUser().isDriver()) {
                    LocalData.setmVehicleid(null);
                    LocalData.setmVehicleName(null);
                    Intent intent = new Intent(getActivity(), AlertActivity.class);
                    startActivity(intent);
                }
            }
        });


        if (Registry.getUserService().isDispatchEnabled()) {
            // The icon views are only looked up when dispatch is enabled. The
            // update*IconIfNecessary methods skip their work while these stay null.
            dispatchImageView = (ImageView)view.findViewById(R.id.mainDispatchImage);
            TextView dispatchTextView = (TextView) view.findViewById(R.id.mainDispatchTextView);
            dispatchTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent i = new Intent(getActivity(), WorkOrdersActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }
            });

            messagesImageView = view.findViewById(R.id.mainMessagesImage);
            TextView messageTextView = (TextView) view.findViewById(R.id.mainMessagesTextView);
            messageTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent i = new Intent(getActivity(), MessageThreadsActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }
            });

            TextView driverManagementTextView = (TextView) view.findViewById(R.id.mainDriverManagementTextView);
            // The driver management row is wired only for non-drivers and hidden for drivers.
            if (!Registry.getUserService().getUser().isDriver()) {
                driverManagementTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        User user = Registry.getUserService().getUser();

                        if (user.isDriver()) {
                            Long selectedVehicleId = user.getVehicleDriverId();

                            // A user with no vehicle assigned is sent as vehicle id 0.
                            if (selectedVehicleId == null) {
                                selectedVehicleId = 0L;
                            }

                            Intent i = new Intent(getActivity(), AppDriverDetailsActivity.class);
                            i.putExtra("com.jalsania.android.core.view.management.AppDriverDetailsFragment.appDriverId",
                                    user.getDriverId().longValue());
                            i.putExtra("com.jalsania.android.core.view.management.AppDriverDetailsFragment.selectedVehicleId",
                                    selectedVehicleId.longValue());
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                        } else {
                            Intent i = new Intent(getActivity(), DriverManagementActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                        }
                    }
                });
            } else {
                View mainDriverManagementLayout = view.findViewById(R.id.mainDriverManagementLayout);
                mainDriverManagementLayout.setVisibility(View.GONE);
            }
        } else {
            View mainDispatchLayout = view.findViewById(R.id.mainDispatchLayout);
            mainDispatchLayout.setVisibility(View.GONE);

            View mainMessagesLayout = view.findViewById(R.id.mainMessagesLayout);
            mainMessagesLayout.setVisibility(View.GONE);

            View mainDriverManagementLayout = view.findViewById(R.id.mainDriverManagementLayout);
            mainDriverManagementLayout.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Creates the option menu when the user presses the menu option on the device.
     * Note: Will only show when in Dispatch mode.
     * @param menu          The menu options are displayed on.
     * @param inflater   The menu inflater for menu creation.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Runs only after setHasOptionsMenu(true), which onCreate calls only when dispatch is
        // enabled.
        inflater.inflate(R.menu.menu_main, menu);

        MenuItem assignVehicle = menu.findItem(R.id.main_assign_vehicle);
        // The item uses an action view, so clicks are handled on that view rather than through
        // onOptionsItemSelected.
        assignVehicle.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), UserVehicleSelectionActivity.class));
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Called at the start of a fragment when it is visible.
     * Asks the user service whether the user should be prompted for a vehicle when dispatch is enabled.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (Registry.getUserService().isDispatchEnabled()) {
            if (Registry.getUserService().shouldPromptForVehicle()
                    && getActivity().getFragmentManager().findFragmentByTag(KEY_NOT_ASSIGNED_DIALOG) == null) {
                new NotAssignedToVehicleDialogFragment().show(getActivity().getFragmentManager(), KEY_NOT_ASSIGNED_DIALOG);
            }
        }
    }

    /**
     *
     * Called when the fragment is resumed from it being paused.
     * Updates the vehicle information along with if there are new messages/work orders.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, so changes made while another screen was on top show up even
        // without a broadcast.
        updateVehicleText();
        updateMessagesIconIfNecessary();
        updateWorkOrdersIconIfNecessary();
    }

    /**
     * User chooses to select a vehicle.
     * Marks the user as prompted and opens the vehicle selection screen.
     * @param dialog    The Dialog Fragment that is currently being shown.
     */
    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // All three dialog choices mark the user as prompted first. The neutral and negative
        // choices also save when to prompt next.
        Registry.getUserService().setPromptedForVehicle(true);
        startActivity(new Intent(getActivity(), UserVehicleSelectionActivity.class));
    }

    /**
     * User clicks on Only Prompt Me When I Start The App radio button
     * Won't prompt for future logins with this setting.
     * @param dialog    The Dialog Fragment that is currently being shown.
     */
    @Override
    public void onDialogNeutralClick(DialogFragment dialog) {
        Registry.getUserService().setPromptedForVehicle(true);
        Registry.getPropertyService().saveVehiclePromptSetting(PropertyService.VehiclePromptSetting.ON_APP_START);
    }


    /**
     * User clicks on Only Prompt Me When I Log Into The App radio button
     * Will prompt every time Login occurs
     * @param dialog    The Dialog Fragment that is currently being shown.
     */
    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        Registry.getUserService().setPromptedForVehicle(true);
        Registry.getPropertyService().saveVehiclePromptSetting(PropertyService.VehiclePromptSetting.ON_LOGIN);
    }


    /**
     * If there is a vehicle assigned then set the value to the vehicleText.
     * If there is no vehicle assigned then set to value, unassigned to the vehicleText.
     */
    private void updateVehicleText() {
        // Builds text such as "<your_vehicle>: <vehicle name>". A null or 0 id shows the
        // unassigned string instead.
        String vehicleText = getString(R.string.your_vehicle) + ": ";

        Long selectedVehicleDriverId = Registry.getUserService().getUser().getVehicleDriverId();
        // The null test must come first, because comparing the Long with 0 unboxes it and would
        // throw on null.
        if (selectedVehicleDriverId == null || selectedVehicleDriverId == 0) {
            vehicleText += getString(R.string.unassigned);
        } else {
            vehicleText += Registry.getUserService().getUser().getVehicleDriverName();
        }

        if (titleView != null) {
            titleView.setText(vehicleText);
        }
    }

    /**
     *
     * Update the message icon to show if there are any new messages.
     */
    private void updateMessagesIconIfNecessary() {
        if (messagesImageView != null) {
            String name;

            if (Registry.getMessagingService().hasNewMessages()) {
                name = "main_messages_new";
            } else {
                name = "main_messages";
            }

            // Picks the "_new" drawable while there are unread messages.
            messagesImageView.setImageResource(getDrawableResourceByName(name));
        }
    }

    /**
     * Update the Dispatch icon to show if there are new work orders or old work orders
     */
    private void updateWorkOrdersIconIfNecessary() {
        if (dispatchImageView != null) {
            String name;

            if (Registry.getWorkOrderService().hasNewWorkOrders()) {
                name = "main_dispatch_new";
            } else {
                name = "main_dispatch";
            }

            // Picks the "_new" drawable while there are new work orders.
            dispatchImageView.setImageResource(getDrawableResourceByName(name));
        }
    }

    /**
     *
     * @param name Name of the resourceId to be converted to an int.
     * @return  Returns as an int the id of the resource.
     */
    private int getDrawableResourceByName(String name) {
        String fullName = StringUtil.convertToResourceName(name);
        // getIdentifier returns 0 when no drawable with that name exists in the app package.
        return getResources().getIdentifier(fullName, "drawable", getActivity().getPackageName());
    }

    /**
     * Called when the device configuration changes, e.g. when the screen is rotated.
     * @param newConfig The new configuration for the screen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        View view = this.getView();
    }
}
