/*
 * Shows a searchable list of app drivers loaded from the map service, and opens
 * MapDriverListActivity for a tapped driver. Each onResume and each swipe-to-refresh runs
 * GetAppDriversTask, which loads the drivers off the UI thread into unfilteredDrivers. When the
 * task finishes, it re-runs applyFilter with the current search text. applyFilter rebuilds both
 * filteredDrivers and the adapter from unfilteredDrivers, so the list shows the matches for the
 * latest text. Only the first load shows a blocking wait dialog; later loads rely on the swipe
 * spinner.
 */
package com.jalsania.android.core.views.management;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalsania.android.core.models.DriverManagement.DriverManagement;
import com.jalsania.android.core.models.DriverManagement.Drivers;
import com.jalsania.android.core.util.AlertUtil;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.view.util.WaitDialogTask;
import com.jalsania.android.core.views.map.MapDriverListActivity;
import com.evneza.R;

import java.util.ArrayList;
import java.util.List;

public class DriverManagementFragment extends Fragment {

    private ListView listView;
    /**
     * Last service response, or null when the service returned nothing.
     */
    DriverManagement driversResponse;
    private ArrayList<Drivers> drivers;
    private AppDriverAdapter listAdapter;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Full list from the last successful load. It is the same list object as drivers, since it is
     * assigned by reference, and it stays null until a load returns a response.
     */
    private List<Drivers> unfilteredDrivers;
    private ArrayList<Drivers> filteredDrivers = new ArrayList<Drivers>();
    /**
     * Cleared by the first task's onPreExecute, so only the first load shows the wait dialog.
     */
    private boolean showGetAppDriversDialog = true;
    private TextView txtSearchVehicleList;

    public static DriverManagementFragment newInstance() {
        return new DriverManagementFragment();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onOptionsItemSelected receives the home button press.
        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_driver_management, container, false);

        txtSearchVehicleList = (TextView) view.findViewById(R.id.txtSearchVehicleList);

        txtSearchVehicleList.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable searchString) {

                // Every edit refilters from the full list, so deleting characters brings earlier
                // matches back.
                applyFilter(String.valueOf(txtSearchVehicleList.getText()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

        });

        this.listView = (ListView) view.findViewById(R.id.driver_management_listView);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Reads the adapter rather than unfilteredDrivers, so the position maps to the
                // filtered row the user sees.
                final Drivers driver = ((AppDriverAdapter) parent.getAdapter()).getItem(position);

                final Intent intent = new Intent(getActivity(), MapDriverListActivity.class);

                intent.putExtra("com.jalsania.android.core.view.map.MapDriverListFragment.appDriverId", driver.getDriverId().toString());
                intent.putExtra("com.jalsania.android.core.view.map.MapDriverListFragment.appDriverName", driver.getName());
                intent.putExtra("currentActivity", "DriverManagementFragment");

                // A vehicle driver id that is null or 0 sends isNonSelection false with an empty
                // id. For example, id 12 sends true and "12".
                if (driver.getVehicleDriverId() != null && driver.getVehicleDriverId() != 0) {
                    intent.putExtra("com.jalsania.android.core.view.map.MapDriverListFragment.isNonSelection", true);
                    intent.putExtra("com.jalsania.android.core.view.map.MapDriverListFragment.vehicleDriverId", driver.getVehicleDriverId().toString());
                } else {
                    intent.putExtra("com.jalsania.android.core.view.map.MapDriverListFragment.isNonSelection", false);
                    intent.putExtra("com.jalsania.android.core.view.map.MapDriverListFragment.vehicleDriverId", "");
                }

                startActivity(intent);
            }
        });

        this.swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.driver_management_listSwipeLayout);
        this.swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            public void onRefresh() {

                // postExecuteWork turns off the spinner that this gesture started.
                new GetAppDriversTask().execute();
            }
        });

        this.listAdapter = new AppDriverAdapter();
        this.listView.setAdapter(this.listAdapter);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes, including on return from MapDriverListActivity.
        new GetAppDriversTask().execute();
    }

    /**
     * Matching is done by Drivers.matchesText with the lowercased text, and a null filterText is
     * passed through as null. Before the first successful load, unfilteredDrivers is null and the
     * list is left empty.
     */
    private void applyFilter(final String filterText) {

        filteredDrivers.clear();

        listAdapter.clear();

        final String lowerCaseFilter = (filterText != null) ? filterText.toLowerCase() : null;

        if (unfilteredDrivers != null) {

            for (final Drivers appDriver : unfilteredDrivers) {

                if (appDriver.matchesText(lowerCaseFilter)) {
                    filteredDrivers.add(appDriver);
                    listAdapter.add(appDriver);
                }
            }

            listAdapter.notifyDataSetChanged();
        }
    }

    private class GetAppDriversTask extends WaitDialogTask<Void, Void, String> {

        public GetAppDriversTask() {
            super(getActivity(), getString(R.string.please_wait));
        }

        @Override
        protected void onPreExecute() {
            // Later runs, from resume or swipe, skip the dialog because the flag is already false.
            if (showGetAppDriversDialog) {
                showGetAppDriversDialog = false;
                showWaitDialog();
            }
        }

        @Override
        protected void showWaitDialog() {
            super.showWaitDialog();
            // The first-load dialog cannot be dismissed while the load runs.
            progressDialog.setCancelable(false);
        }


        @Override
        protected String doInBackground(Void... arg0) {
            // If the service returns null, drivers becomes empty but unfilteredDrivers keeps the
            // previous load, so the list shown does not change.
            drivers = new ArrayList<>();
            driversResponse = Registry.getMapService().getDrivers(getActivity());
            if (driversResponse != null) {
                // getData() must be non-null whenever a response exists.
                drivers = driversResponse.getData().getAppDrivers();
                unfilteredDrivers = drivers;

            }
            // This empty string is the error message handed to postExecuteWork; a non-empty one
            // would be shown as an alert instead.
            return "";
        }

        @Override
        protected void postExecuteWork(final String errorMsg) {
            final Activity activity = getActivity();

            // Skips UI work if the activity is gone or finishing by the time the load completes.
            if (activity != null && !activity.isFinishing() ) {
                swipeLayout.setRefreshing(false);
                listAdapter.clear();

                if (!StringUtil.isNullOrEmpty(errorMsg)) {
                    AlertUtil.showErrorAlert(getActivity(), getString(R.string.attention), errorMsg);

                } else {
                    // Re-applies the current search text so that a refresh keeps the active
                    // filter.
                    if (String.valueOf(txtSearchVehicleList.getText()) == "")
                        applyFilter("");
                    else
                        applyFilter(String.valueOf(txtSearchVehicleList.getText()));

                }
            }
        }

    }

    /**
     * Row adapter for Drivers that shows only the driver name.
     */
    private class AppDriverAdapter extends ArrayAdapter<Drivers> {

        public AppDriverAdapter() {
            // Resource id 0 is never used, because getView inflates its own row layout.
            super(getActivity(), 0);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parentView) {

            View view = convertView;

            // Recycled rows are reused; only new rows are inflated.
            if (view == null) {
                final LayoutInflater layoutInflater = getActivity().getLayoutInflater();
                view = layoutInflater.inflate(R.layout.list_driver_management, null);
            }

            final Drivers appDriver = getItem(position);
            final TextView nameText = (TextView) view.findViewById(R.id.driver_management_list_driver_name_text);
            nameText.setText(appDriver.getName());

            return view;
        }
    }
}
