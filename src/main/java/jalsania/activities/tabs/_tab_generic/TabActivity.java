/*
 * Base activity for every bottom-tab screen: each subclass supplies its layout and the menu item
 * id of its own tab. This class builds the bottom navigation menu from the user's top-four tab
 * preference, marks the current tab, and starts the matching tab activity when another item is
 * tapped. On creation it first creates activity-scoped GlobalFilterViewModel and TabViewModel
 * instances so that fragments can fetch the same ones. It then wires the navigation view to a
 * NavController and replaces that controller's item listener with its own, so every tap goes
 * through onNavigationItemSelected and is logged through JalsaniaGAEventLogger.
 */
package jalsania.activities.tabs._tab_generic;

import jalsania.activities.tabs.alerts.AlertsTabActivity;
import jalsania.activities.tabs.dispatch.DispatchTabActivity;
import jalsania.activities.tabs.driver_management.manager_driver_management.DriverManagementTabActivity;
import jalsania.activities.tabs.driver_management.self_driver_management.SelfDriverManagementTabActivity;
import jalsania.activities.tabs.maintenance.MaintenanceTabActivity;
import jalsania.activities.tabs.map.MapTabActivity;
import jalsania.activities.tabs.messaging.MessagingTabActivity;
import jalsania.activities.tabs.more.MoreTabActivity;
import jalsania.activities.tabs.my_account.MyAccountTabActivity;
import jalsania.activities.tabs.report_card.ReportCardTabActivity;
import jalsania.activities.tabs.reports.ReportsTabActivity;
import jalsania.activities.tabs.setup.SetupTabActivity;
import jalsania.activities.tabs.videos.VideosTabActivity;
import jalsania.google_analytics.JalsaniaGAEventLogger;
import jalsania.google_analytics.JalsaniaGAValues;
import jalsania.model.PreferenceTabItem;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import com.evneza.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.List;

public abstract class TabActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    //This is the master TAB view model representing all tabs
    public TabViewModel tabViewModel;

    private JalsaniaGAEventLogger logger;

    /**
     * Same view as the nav_view found in onCreate, kept for subclasses to use.
     */
    protected BottomNavigationView bottomNavigationView;

    //Layout resource used as the content view of the tab activity
    public abstract int contentViewLayoutResourceId();

    //Each class that extends this class should override it so we select the given section in our BottomNavigationView
    public abstract int navigationMenuItemId();


    //we create ONE GlobalFilterViewModel and tie it to the activity context, so each fragment
    //of the tab, and the activity itself, shares the same.
    public GlobalFilterViewModel globalFilterViewModel;

    public TrackerViewModel trackerViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass layout must contain a view with id nav_view, and for subclasses that take
        // the else branch below, a nav_host_fragment as well.
        setContentView(contentViewLayoutResourceId());
        BottomNavigationView navView = findViewById(R.id.nav_view);
        bottomNavigationView = navView;
        logger = new JalsaniaGAEventLogger(getApplication());

        //Setup the GlobalFilterViewModel and TabViewModel early so other children
        //can make use of it.
        globalFilterViewModel = ViewModelProviders.of(this).get(GlobalFilterViewModel.class);
        // Scoped to this activity through ViewModelProviders.of(this), so a fragment that asks its
        // activity's provider gets these same instances rather than new ones.
        tabViewModel = ViewModelProviders.of(this).get(TabViewModel.class);

        // Runs on every top-four change. It clears the menu and adds one item per preference
        // entry, using the entry's iconId as the item id and its orderIndex as the position. It
        // then appends More with order 999, so More sorts after any tab with a lower orderIndex.
        Observer<List<PreferenceTabItem>> topFourTabsObserver = preferenceTabItems -> {
            Menu menu = navView.getMenu();

            //first remove all the old tab items
            menu.clear();

            for (PreferenceTabItem item : preferenceTabItems) {
                MenuItem menuItem = menu.add(Menu.NONE, item.iconId, item.orderIndex, item.title);
                menuItem.setIcon(item.iconRes);
            }
            // The fixed id tab_more lets onNavigationItemSelected open MoreTabActivity for this
            // item.
            MenuItem item = menu.add(Menu.NONE, R.id.tab_more, 999, "More");
            item.setIcon(R.drawable.ic_vector_more);

            //after the menu has been modified, make the currently visible top 4 tab as checked
            //the given activity name will not match any tab IF it was part of the "Additional" group
            // in shown in the hamburger menu, so in that case, it isn't required so select any section

            MenuItem specificItem = menu.findItem(navigationMenuItemId());
            // A screen reached from the More list has no item of its own in the bottom bar, so
            // findItem returns null and More is checked instead; More is always present because it
            // was just added.
            if(specificItem != null) {
                specificItem.setChecked(true);
            }
            else {
                menu.findItem(R.id.tab_more).setChecked(true);
            }
        };

        tabViewModel.getTopFourTabs().observe(this, topFourTabsObserver);
        // The observer is registered first so the menu is rebuilt as soon as the loaded tabs are
        // posted.
        tabViewModel.loadFromPreferences(getApplicationContext());

        // The subclasses listed here get a standalone NavController that is not attached to any
        // nav host, so their layouts need no nav_host_fragment. Every other subclass looks up the
        // controller from that fragment, and the lookup fails if the fragment is absent.
        if (this instanceof MapTabActivity || this instanceof AlertsTabActivity || this instanceof ReportsTabActivity
                || this instanceof ReportCardTabActivity || this instanceof MaintenanceTabActivity || this instanceof MessagingTabActivity
                || this instanceof DispatchTabActivity || this instanceof DriverManagementTabActivity || this instanceof MyAccountTabActivity
                || this instanceof SelfDriverManagementTabActivity) {

            NavController navController = new NavController(this);

            if (getActionBar() != null) {
                NavigationUI.setupActionBarWithNavController(this, navController);
            }

            NavigationUI.setupWithNavController(navView, navController);
            // Must come after setupWithNavController, which installs its own selection listener.
            // Setting this activity afterwards replaces that listener, so taps start activities
            // instead of navigating within a graph.
            navView.setOnNavigationItemSelectedListener(this);



        } else {
            NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);

            if (getActionBar() != null) {
                NavigationUI.setupActionBarWithNavController(this, navController);
            }

            NavigationUI.setupWithNavController(navView, navController);
            navView.setOnNavigationItemSelectedListener(this);

        }
    }


    /**
     * Maps each known tab id to its activity and analytics label. An id that has no case here
     * throws IllegalStateException, so any new tab id placed in the menu needs a case. Both driver
     * management tabs log the same label.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        Intent intent;
        switch (item.getItemId()) {
            case R.id.tab_alerts:
                intent = new Intent(this, AlertsTabActivity.class);
                logger.logNavigatedTo(JalsaniaGAValues.EventLabelType.navBarAlerts);
                break;
            case R.id.tab_dispatch:
                intent = new Intent(this, DispatchTabActivity.class);
                logger.logNavigatedTo(JalsaniaGAValues.EventLabelType.navBarDispatch);
                break;
            case R.id.tab_maintenance:
                intent = new Intent(this, MaintenanceTabActivity.class);
                logger.logNavigatedTo(JalsaniaGAValues.EventLabelType.navBarMaintenance);
                break;
            case R.id.tab_manager_driver_management:
                intent = new Intent(this, DriverManagementTabActivity.class);
                logger.logNavigatedTo(JalsaniaGAValues.EventLabelType.navDriverManagement);
                break;
            case R.id.tab_map:
                intent = new Intent(this, MapTabActivity.class);
                logger.logNavigatedTo(JalsaniaGAValues.EventLabelType.navBarMap);
                break;
            case R.id.tab_messaging:
                intent = new Intent(this, MessagingTabActivity.class);
                logger.logNavigatedTo(JalsaniaGAValues.EventLabelType.navBarMessaging);
                break;
            case R.id.tab_more:
                intent = new Intent(this, MoreTabActivity.class);
                logger.logNavigatedTo(JalsaniaGAValues.EventLabelType.navMore);
                break;
            case R.id.tab_my_account:
                intent = new Intent(this, MyAccountTabActivity.class);
                logger.logNavigatedTo(JalsaniaGAValues.EventLabelType.navBarMyAccount);
                break;
            case R.id.tab_report_card:
                intent = new Intent(this, ReportCardTabActivity.class);
                logger.logNavigatedTo(JalsaniaGAValues.EventLabelType.reportCard);
                break;
            case R.id.tab_reports:
                intent = new Intent(this, ReportsTabActivity.class);
                logger.logNavigatedTo(JalsaniaGAValues.EventLabelType.navBarReports);
                break;
            case R.id.tab_self_driver_management:
                intent = new Intent(this, SelfDriverManagementTabActivity.class);
                logger.logNavigatedTo(JalsaniaGAValues.EventLabelType.navDriverManagement);
                break;
            case R.id.tab_setup:
                intent = new Intent(this, SetupTabActivity.class);
                logger.logNavigatedTo(JalsaniaGAValues.EventLabelType.navBarSetup);
                break;
            case R.id.tab_videos:
                intent = new Intent(this, VideosTabActivity.class);
                logger.logNavigatedTo(JalsaniaGAValues.EventLabelType.navVideos);
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + item.getItemId());
        }

        //keeps activity memory intact so returning back to the tab is seamless
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // SINGLE_TOP avoids creating a second copy when the target is already on top, and
        // NO_ANIMATION makes the switch look like a tab change rather than a new screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        // Returning false tells BottomNavigationView not to mark the tapped item as selected here;
        // each activity's menu observer sets the checked item instead.
        return false;
    }
}
