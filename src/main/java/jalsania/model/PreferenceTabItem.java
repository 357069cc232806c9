/*
 * Describes one navigation tab that the user can reorder: its title, icon drawable, id resource,
 * key and position. The key sets every other attribute through a switch. orderIndex is either
 * passed in or falls back to the key's default position. Items sort by orderIndex through compare.
 * The static helpers turn a key into an Intent for that tab's activity, and they pick the first
 * stored tab, or the map tab when nothing is stored, as the screen to open first.
 */
package jalsania.model;

import jalsania.activities.tabs.alerts.AlertsTabActivity;
import jalsania.activities.tabs.dispatch.DispatchTabActivity;
import jalsania.activities.tabs.driver_management.manager_driver_management.DriverManagementTabActivity;
import jalsania.activities.tabs.driver_management.self_driver_management.SelfDriverManagementTabActivity;
import jalsania.activities.tabs.maintenance.MaintenanceTabActivity;
import jalsania.activities.tabs.map.MapTabActivity;
import jalsania.activities.tabs.messaging.MessagingTabActivity;
import jalsania.activities.tabs.my_account.MyAccountTabActivity;
import jalsania.activities.tabs.report_card.ReportCardTabActivity;
import jalsania.activities.tabs.reports.ReportsTabActivity;
import jalsania.activities.tabs.setup.SetupTabActivity;
import jalsania.activities.tabs.videos.VideosTabActivity;

import android.app.Activity;
import android.content.Intent;

import com.jalsania.android.core.util.SharedPrefManager;
import com.evneza.R;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Any instance can serve as the Comparator, because compare reads only the orderIndex of its two
 * arguments and none of its own fields.
 */
public class PreferenceTabItem implements Comparator<PreferenceTabItem> {
    public String title;
    public int iconRes;
    /**
     * Id resource from R.id for the tab, separate from the drawable held in iconRes.
     */
    public int iconId;
    public TAB_ORDER_KEYS key;
    /**
     * Current position among the tabs; lower values sort first.
     */
    public int orderIndex;
    /**
     * Position the key gets when no order is supplied; only initAttrs sets it.
     */
    public int defaultOrderIndex;

    /**
     * Each constant carries a fixed string in stringKey alongside its enum name. The switch
     * statements below branch on the constants themselves.
     */
    public enum TAB_ORDER_KEYS {
        MAP("MAP_TAB_KEY"),
        REPORTS("REPORTS_TAB_KEY"),
        REPORT_CARD("REPORT_CARD_KEY"),
        ALERTS("ALERTS_TAB_KEY"),
        TRACKERS("TRACKERS_TAB_KE"),
        VIDEOS("VIDEOS_TAB_KEY"),
        SETUP("SETUP_TAB_KEY"),
        MANAGER_DRIVER_MANAGEMENT("MANAGER_DRIVER_MANAGEMENT_TAB_KEY"),
        SELF_DRIVER_MANAGEMENT("SELF_DRIVER_MANAGEMENT_TAB_KEY"),
        MAINTENANCE("MAINTENANCE_TAB_KEY"),
        MESSAGING("MESSAGING_TAB_KEY"),
        DISPATCH("DISPATCH_TAB_KEY"),
        MY_ACCOUNT("MY_ACCOUNT_TAB_KEY");

        public final String stringKey;

        TAB_ORDER_KEYS(String stringKey) {
            this.stringKey = stringKey;
        }
    }

    /**
     * initAttrs must run before the copy, because it is what sets defaultOrderIndex. Swapping the
     * two lines would leave orderIndex at 0 for every key.
     */
    public PreferenceTabItem(TAB_ORDER_KEYS key) {
        this.key = key;

        initAttrs(key);
        orderIndex = defaultOrderIndex;
    }


    /**
     * Keeps the given position, for example 3 for a tab the user moved, while defaultOrderIndex
     * still records the key's own default. initAttrs never touches orderIndex, so calling it after
     * the assignment is fine.
     */
    public PreferenceTabItem(TAB_ORDER_KEYS key, int orderIndex) {
        this.key = key;
        this.orderIndex = orderIndex;

        initAttrs(key);
    }

    /**
     * Integer.compare avoids the overflow that subtracting the indexes could cause. For indexes 3
     * and 1 it returns a positive value, so the second item sorts first.
     */
    @Override
    public int compare(PreferenceTabItem o1, PreferenceTabItem o2) {
        return Integer.compare(o1.orderIndex, o2.orderIndex);
    }

    /**
     * Fills the title, icons and default position for the key. A key with no case here throws
     * IllegalStateException, so a new key in TAB_ORDER_KEYS needs a matching case. Reports and
     * Report Card share one drawable, as do Setup and My Account.
     */
    private void initAttrs(TAB_ORDER_KEYS key) {
        switch (key) {
            case MAP:
                title = "Map";
                iconRes = R.drawable.ic_vector_map;
                iconId = R.id.tab_map;
                defaultOrderIndex = 0;
                break;
            case REPORTS:
                title = "Reports";
                iconRes = R.drawable.ic_vector_reports;
                iconId = R.id.tab_reports;
                defaultOrderIndex = 1;
                break;
            case REPORT_CARD:
                title = "Report Card";
                iconRes = R.drawable.ic_vector_reports;
                iconId = R.id.tab_report_card;
                defaultOrderIndex = 2;
                break;
            case ALERTS:
                title = "Alerts";
                iconRes = R.drawable.ic_vector_alerts;
                iconId = R.id.tab_alerts;
                defaultOrderIndex = 3;
                break;
            case VIDEOS:
                title = "Videos";
                iconRes = R.drawable.ic_vector_videos;
                iconId = R.id.tab_videos;
                defaultOrderIndex = 5;
                break;
            case SETUP:
                title = "Setup";
                iconRes = R.drawable.ic_vector_setup;
                iconId = R.id.tab_setup;
                defaultOrderIndex = 6;
                break;
            case MANAGER_DRIVER_MANAGEMENT:
                title = "Driver Mgmt";
                iconRes = R.drawable.ic_vector_user_management;
                iconId = R.id.tab_manager_driver_management;
                defaultOrderIndex = 7;
                break;
            case SELF_DRIVER_MANAGEMENT:
                title = "Driver Mgmt";
                iconRes = R.drawable.ic_vector_user_management;
                iconId = R.id.tab_self_driver_management;
                defaultOrderIndex = 8;
                break;
            case MAINTENANCE:
                title = "Maintenance";
                iconRes = R.drawable.ic_vector_maintenance;
                iconId = R.id.tab_maintenance;
                defaultOrderIndex = 9;
                break;
            case MESSAGING:
                title = "Messaging";
                iconRes = R.drawable.ic_vector_messaging;
                iconId = R.id.tab_messaging;
                defaultOrderIndex = 10;
                break;
            case DISPATCH:
                title = "Dispatch";
                iconRes = R.drawable.ic_vector_dispatch;
                iconId = R.id.tab_dispatch;
                defaultOrderIndex = 11;
                break;
            case MY_ACCOUNT:
                title = "My Account";
                iconRes = R.drawable.ic_vector_setup;
                iconId = R.id.tab_my_account;
                defaultOrderIndex = 12;
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + key);
        }
    }

    /**
     * Returns only the title, so any text built from an item shows its tab name.
     */
    @Override
    public String toString() {
        return title;
    }

    /**
     * Reads the saved tab list through SharedPrefManager and returns an Intent for the activity of
     * its first item.
     */
    public static Intent createIntentForInitialActivity(Activity activity) {
        SharedPrefManager sharedPref = new SharedPrefManager(activity);
        ArrayList<PreferenceTabItem> tabItems = sharedPref.loadAllTabsFromPreferences();

        //Preference not saved yet..have to always be sure to save the data
        if (tabItems == null) {
            return new Intent(activity, MapTabActivity.class);
        }

        // Only index 0 is used, so the stored list's order decides the start screen. An empty list
        // makes get(0) throw IndexOutOfBoundsException.
        return createNavigationIntent(tabItems.get(0).key, activity);
    }

    /**
     * Maps each key to its tab activity class, with the given activity as the Intent's context. It
     * handles the same keys as initAttrs, and any other key throws IllegalStateException.
     */
    public static Intent createNavigationIntent(PreferenceTabItem.TAB_ORDER_KEYS key, Activity activity) {
        Intent navigation;

        switch (key) {
            case MAP:
                navigation = new Intent(activity, MapTabActivity.class);
                break;
            case REPORTS:
                navigation = new Intent(activity, ReportsTabActivity.class);
                break;
            case REPORT_CARD:
                navigation = new Intent(activity, ReportCardTabActivity.class);
                break;
            case ALERTS:
                navigation = new Intent(activity, AlertsTabActivity.class);
                break;
            case VIDEOS:
                navigation = new Intent(activity, VideosTabActivity.class);
                break;
            case SETUP:
                navigation = new Intent(activity, SetupTabActivity.class);
                break;
            case MANAGER_DRIVER_MANAGEMENT:
                navigation = new Intent(activity, DriverManagementTabActivity.class);
                break;
            case SELF_DRIVER_MANAGEMENT:
                navigation = new Intent(activity, SelfDriverManagementTabActivity.class);
                break;
            case MAINTENANCE:
                navigation = new Intent(activity, MaintenanceTabActivity.class);
                break;
            case MESSAGING:
                navigation = new Intent(activity, MessagingTabActivity.class);
                break;
            case DISPATCH:
                navigation = new Intent(activity, DispatchTabActivity.class);
                break;
            case MY_ACCOUNT:
                navigation = new Intent(activity, MyAccountTabActivity.class);
                break;
            default:
                throw new IllegalStateException("Key navigation not created for screen");
        }
        return navigation;
    }
}
