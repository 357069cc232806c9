/*
 * Hosts the dispatch tab: a work order list split into "my jobs" and "all jobs" tabs, a button for
 * creating a job, and overlay fragments for a chosen job. onCreate stores both adapters in the
 * shared DispatchViewModel, wires the tabs to swap which adapter the list shows, and then starts a
 * fetch that fills both adapters when it completes. Row taps, refetch requests and notification
 * intents all come back to this activity through the listener interfaces it implements. Each job
 * view is added on top of dispatch_content_view with a back-stack entry, so Back removes it.
 */
package jalsania.activities.tabs.dispatch;

import jalsania.activities.tabs._tab_generic.TabActivity;
import jalsania.activities.tabs.dispatch.new_job.NewDispatchJobFragment;
import jalsania.activities.tabs.dispatch.selected_job.SelectedDispatchJobFragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsania.android.core.models.dispatch.GetWorkOrderData;
import com.jalsania.android.core.util.Registry;
import com.evneza.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public class DispatchTabActivity extends TabActivity implements WorkOrderSelectionListener, RefetchDispatchJobsListener, SelectDispatchJobFromNotificationListener {

    FloatingActionButton newDispatchButton;
    TabLayout tabs;

    DispatchViewModel vm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.vm = ViewModelProviders.of(this).get(DispatchViewModel.class);

        // New adapters replace any that an earlier instance left in the view model, since those
        // hold the old activity as context and listener. The view model writes fetch results to
        // whichever adapters are stored when the fetch completes.
        vm.allJobsAdapter = new DispatchAdapter(this, this);
        vm.myJobsAdapter = new DispatchAdapter(this, this);

        newDispatchButton = findViewById(R.id.new_dispatch_job_button);
        newDispatchButton.setOnClickListener(event -> {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            NewDispatchJobFragment newDispatchJobFragment = NewDispatchJobFragment.newInstance(this);
            // Adding rather than replacing keeps the list beneath the fragment, and the back-stack
            // entry lets Back close it.
            transaction.add(R.id.dispatch_content_view, newDispatchJobFragment).addToBackStack(null).commit();
        });

        // Drivers cannot create new dispatch jobs
        if (Registry.getUserService().getUser().isDriver()) {
            newDispatchButton.setVisibility(View.GONE);
        } else {
            newDispatchButton.setVisibility(View.VISIBLE);
        }

        RecyclerView jobsRecyclerView = findViewById(R.id.jobs_recyclerview);
        jobsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable horizontalDivider = getResources().getDrawable(R.drawable.divider, null);
        itemDecoration.setDrawable(horizontalDivider);
        jobsRecyclerView.addItemDecoration(itemDecoration);

        // Matches tab 0, the default selection, so the list is right even when restoring the tab
        // fires no selection event.
        jobsRecyclerView.setAdapter(vm.myJobsAdapter);

        tabs = findViewById(R.id.tabs);
        // Drivers only see their own jobs, so the "all jobs" tab is removed
        if (Registry.getUserService().getUser().isDriver() && tabs.getTabCount() == 2) {
            tabs.removeTab(tabs.getTabAt(1));
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Kept in the view model so the choice outlives recreation of the activity and is
                // restored below.
                vm.currentlySelectedTabIndex = tab.getPosition();
                if (tab.getPosition() == 0) {
                    jobsRecyclerView.setAdapter(vm.myJobsAdapter);
                } else {
                    jobsRecyclerView.setAdapter(vm.allJobsAdapter);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The listener is registered first, so this restore also swaps in the matching adapter.
        tabs.selectTab(tabs.getTabAt(vm.currentlySelectedTabIndex));

        vm.fetchDispatchJobs(this);

        handleNotification(getIntent());
    }

    private void handleNotification(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        // -1 marks that the extras hold no work order id. Any other value starts a fetch that
        // opens that job once it has loaded.
        long workOrderId = bundle.getLong("workOrderId", -1);

        if (workOrderId != -1) {
            vm.fetchDispatchJobsFromNotification(this, this, workOrderId);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets a notification open a job while the activity is already running.
        handleNotification(intent);
    }

    @Override
    public int contentViewLayoutResourceId() {
        return R.layout.activity_dispatch_tab;
    }

    @Override
    public int navigationMenuItemId() {
        return R.id.tab_dispatch;
    }

    @Override
    public void onWorkOrderSelected(GetWorkOrderData workOrderData) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        SelectedDispatchJobFragment selectedDispatchJobFragment = SelectedDispatchJobFragment.newInstance(this, workOrderData);
        transaction.add(R.id.dispatch_content_view, selectedDispatchJobFragment).addToBackStack(null).commit();
    }

    @Override
    public void onRefetchDispatchJobs() {
        // Reruns the full fetch, and both adapters update when it completes.
        vm.fetchDispatchJobs(this);
    }

    @Override
    public void selectDispatchJobFromNotification(GetWorkOrderData data) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        SelectedDispatchJobFragment selectedDispatchJobFragment = SelectedDispatchJobFragment.newInstance(this, data);
        transaction.add(R.id.dispatch_content_view, selectedDispatchJobFragment).addToBackStack(null).commit();
    }
}
