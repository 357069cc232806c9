/*
 * Shows the More tab as two lists in one layout and swaps their visibility by the mode held in the
 * activity-scoped MoreViewModel. In NAVIGATION mode a ListView shows the overflow tabs from
 * TabViewModel, and tapping one opens that tab's activity and logs the navigation. In EDIT mode a
 * RecyclerView shows all tabs, which can be dragged up or down. Each move reorders the shared list
 * in place and hands it to TabViewModel.updateTabs. Both view models come from the host activity,
 * and the casts require that activity to be MoreTabActivity.
 */
package jalsania.activities.tabs.more;

import jalsania.activities.tabs._tab_generic.TabViewModel;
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
import jalsania.google_analytics.JalsaniaGAValues;
import jalsania.model.PreferenceTabItem;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;

import java.util.ArrayList;
import java.util.Collections;

public class MoreTabFragment extends Fragment {

    private ListView navigationListView;
    private RecyclerView editableListView; 
    private EditTabsListAdapter editTabsAdapter;
    private NavigationTabsListAdapter navTabsAdapter;
    private TabViewModel tabViewModel;

    public MoreTabFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Using the activity as the view model owner makes this fragment share MoreViewModel and
        // TabViewModel with the activity instead of getting its own copies.
        final MoreTabActivity moreTabActivity = (MoreTabActivity) getActivity();
        tabViewModel = ViewModelProviders.of(moreTabActivity).get(TabViewModel.class);
        final MoreViewModel moreViewModel = ViewModelProviders.of(moreTabActivity).get(MoreViewModel.class);
        View view = inflater.inflate(R.layout.a_new_fragment_more_tab, container, false);

        navigationListView = view.findViewById(R.id.moreNavigationTabListView);
        editableListView = view.findViewById(R.id.moreEditableTabListView);

        // Shows exactly one of the two lists and sets the action bar title. INVISIBLE hides a list
        // while keeping it laid out.
        final Observer<MoreViewModel.LIST_MODE> mode_observer = new Observer<MoreViewModel.LIST_MODE>() {
            @Override
            public void onChanged(@Nullable final MoreViewModel.LIST_MODE current_mode) {
                switch (current_mode) {
                    case NAVIGATION:
                        Log.d("MODE", "NAVIGATION");
                        // The activity is looked up again on each change rather than captured from
                        // the enclosing method.
                        MoreTabActivity moreTabActivity = (MoreTabActivity) getActivity();
                        ActionBar actionBar = moreTabActivity.getSupportActionBar();
                        actionBar.setTitle("More");
                        editableListView.setVisibility(View.INVISIBLE);
                        navigationListView.setVisibility(View.VISIBLE);
                        break;
                    case EDIT:
                        Log.d("MODE", "EDIT");
                        MoreTabActivity editModeActivity = (MoreTabActivity) getActivity();
                        ActionBar editModeActionBar = editModeActivity.getSupportActionBar();
                        editModeActionBar.setTitle("Reorder Tabs");
                        editableListView.setVisibility(View.VISIBLE);
                        navigationListView.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        throw new IllegalStateException("Unexpected value: " + current_mode);
                }
            }
        };

        // Each new overflow list replaces the navigation adapter's list and refreshes its rows.
        final Observer<ArrayList> overflow_tabs_observer = new Observer<ArrayList>() {
           @Override
          public void onChanged(@Nullable final ArrayList overflowtabs) {
                navTabsAdapter.setTabs(overflowtabs);
           }
        };
        // The adapter is built with the current overflow value first, so it exists before the
        // observer below can call setTabs on it.
        navTabsAdapter = new NavigationTabsListAdapter(getContext(), tabViewModel.getOverflowTabs().getValue());
        // Tied to the view's lifecycle, so updates stop when this view is destroyed.
        tabViewModel.getOverflowTabs().observe(getViewLifecycleOwner(), overflow_tabs_observer);

        moreViewModel.getCurrentMode().observe(getViewLifecycleOwner(), mode_observer);

        // The same list object is given to the adapter and is mutated by the drag callback, so the
        // swaps change what the adapter shows without copying.
        final ArrayList<PreferenceTabItem> allTabs = tabViewModel.getAllTabs().getValue();
        editTabsAdapter = new EditTabsListAdapter(getContext(), allTabs);

        /**
         * Setup editable tab items displayed within recycler-view
         */
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        editableListView.setLayoutManager(linearLayoutManager);
        editableListView.setAdapter(editTabsAdapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        editableListView.addItemDecoration(dividerItemDecoration);

        /**
         * Setup dragging feature with tabs within recycler-view
         */
        ItemTouchHelper.SimpleCallback dragHelper= new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            // The callback allows drags up and down and no swipe directions. onMove runs as the
            // dragged row passes another row.
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // As a row is dragged step by step, for example from 5 to 4 and then from 4 to 3,
                // the successive swaps carry it to 3 while rows 3 and 4 each shift down one.
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                Collections.swap(allTabs, fromPosition, toPosition);
                // notifyItemMoved only moves the row and does not rebind it, so the tint
                // EditTabsListAdapter picks for positions below 4 can be out of date until the
                // drag ends.
                editTabsAdapter.notifyItemMoved(fromPosition, toPosition);
                // The whole reordered list is passed on at every step of a drag, not once at the
                // end.
                tabViewModel.updateTabs(getContext(), allTabs);
                // Returning true tells ItemTouchHelper the move was applied, so it keeps dragging
                // from the new position.
                return true;
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Rebind all rows once the drag has ended
                editTabsAdapter.notifyDataSetChanged();
            }

            // Not reached, since the callback was created with no swipe directions.
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragHelper);
        itemTouchHelper.attachToRecyclerView(editableListView);


        navigationListView.setAdapter(navTabsAdapter);
        // itemPosition indexes the view model's current overflow list, the same list
        // navTabsAdapter shows after setTabs.
        navigationListView.setOnItemClickListener( (adapterView, itemView, itemPosition, id) -> {
            Intent intent = null;
            PreferenceTabItem item = tabViewModel.getOverflowTabs().getValue().get(itemPosition);
            // Each tab id maps to its activity and analytics label. Both driver management tabs
            // log the same label. An id with no case throws, so intent is never null after the
            // switch.
            switch(item.iconId){
                case R.id.tab_alerts :
                    intent = new Intent(getActivity(), AlertsTabActivity.class);
                    moreViewModel.logger.logNavigatedTo(JalsaniaGAValues.EventLabelType.navBarAlerts);
                    break;
                case R.id.tab_dispatch :
                    intent = new Intent(getActivity(), DispatchTabActivity.class);
                    moreViewModel.logger.logNavigatedTo(JalsaniaGAValues.EventLabelType.navBarDispatch);
                    break;
                case R.id.tab_maintenance :
                    intent = new Intent(getActivity(), MaintenanceTabActivity.class);
                    moreViewModel.logger.logNavigatedTo(JalsaniaGAValues.EventLabelType.navBarMaintenance);
                    break;
                case R.id.tab_map :
                    intent = new Intent(getActivity(), MapTabActivity.class);
                    moreViewModel.logger.logNavigatedTo(JalsaniaGAValues.EventLabelType.navBarMap);
                    break;
                case R.id.tab_messaging :
                    intent = new Intent(getActivity(), MessagingTabActivity.class);
                    moreViewModel.logger.logNavigatedTo(JalsaniaGAValues.EventLabelType.navBarMessaging);
                    break;
                case R.id.tab_my_account :
                    intent = new Intent(getActivity(), MyAccountTabActivity.class);
                    moreViewModel.logger.logNavigatedTo(JalsaniaGAValues.EventLabelType.navBarMyAccount);
                    break;
                // Choosing More here targets this same activity, and the flags below bring it
                // forward rather than stacking a new copy.
                case R.id.tab_more :
                    intent = new Intent(getActivity(), MoreTabActivity.class);
                    moreViewModel.logger.logNavigatedTo(JalsaniaGAValues.EventLabelType.navMore);
                    break;
                case R.id.tab_reports :
                    intent = new Intent(getActivity(), ReportsTabActivity.class);
                    moreViewModel.logger.logNavigatedTo(JalsaniaGAValues.EventLabelType.navBarReports);
                    break;
                case R.id.tab_self_driver_management :
                    intent = new Intent(getActivity(), SelfDriverManagementTabActivity.class);
                    moreViewModel.logger.logNavigatedTo(JalsaniaGAValues.EventLabelType.navDriverManagement);
                    break;
                case R.id.tab_manager_driver_management :
                    intent = new Intent(getActivity(), DriverManagementTabActivity.class);
                    moreViewModel.logger.logNavigatedTo(JalsaniaGAValues.EventLabelType.navDriverManagement);
                    break;
                case R.id.tab_report_card :
                    intent = new Intent(getActivity(), ReportCardTabActivity.class);
                    moreViewModel.logger.logNavigatedTo(JalsaniaGAValues.EventLabelType.reportCard);
                    break;
                case R.id.tab_setup :
                    intent = new Intent(getActivity(), SetupTabActivity.class);
                    moreViewModel.logger.logNavigatedTo(JalsaniaGAValues.EventLabelType.navBarSetup);
                    break;
                case R.id.tab_videos :
                    intent = new Intent(getActivity(), VideosTabActivity.class);
                    moreViewModel.logger.logNavigatedTo(JalsaniaGAValues.EventLabelType.navVideos);
                    break;
                default:
                    throw new IllegalStateException("Unexpected value: " + item.iconId);
            }
            // REORDER_TO_FRONT brings an already running instance of the tab activity forward
            // instead of starting a new one. SINGLE_TOP avoids a new copy when the activity is
            // already on top. NO_ANIMATION skips the transition.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        });
        return view;
    }
}
