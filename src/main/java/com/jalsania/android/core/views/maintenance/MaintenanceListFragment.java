/*
 * Shows the maintenance reminders of one driver in a list. When the view is created it reads the
 * driver id and name from the host activity's intent, titles the action bar with the name and
 * starts a background task. That task fetches all reminders, keeps only the driver's own and hands
 * them to an adapter, or shows the empty view when none remain. The task and its progress dialog
 * are shared fields: onStop cancels the task and closes the dialog, and onStart starts a new task
 * if the cancelled one never produced an adapter.
 */
package com.jalsania.android.core.views.maintenance;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsania.android.core.Helper.Constants;
import com.jalsania.android.core.models.maintenance.DataModelMaintenance;
import com.jalsania.android.core.util.GATrackable;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.view.util.ViewUtil;
import com.evneza.R;

import java.util.ArrayList;

public class MaintenanceListFragment extends Fragment implements GATrackable {

    public static final String DRIVER_ID = "com.jalsania.android.core.views.maintenance.MaintenanceListFragment.DriverID";
    public static final String DRIVER_NAME = "com.jalsania.android.core.views.maintenance.MaintenanceListFragment.DriverName";

    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    private ArrayList<DataModelMaintenance> dataModelMaintenances;
    private TextView emptyView;
    /**
     * Replaced with a new instance in onStart after a cancel, since an AsyncTask instance can run
     * only once.
     */
    GetListOfRemainders getListOfRemindersAsyncTask;
    ProgressDialog progressDialog;
    com.jalsania.android.core.models.maintenance.Maintenance reminders;
    /**
     * Stays 0 when the intent has no DriverID extra, so the filter then keeps only reminders whose
     * driver id is 0.
     */
    int driverID;
    String driverName;

    public MaintenanceListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_maintenance_list, container, false);
        getListOfRemindersAsyncTask = new GetListOfRemainders();
        // Must run before setToolbar, which puts driverName into the title.
        getIntentData();
        setToolbar();
        recyclerView = view.findViewById(R.id.maintenanceRecyclerView);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        emptyView = view.findViewById(R.id.empty_view);
        // Starts empty so onPostExecute shows the empty view when the fetch fails and this list is
        // never replaced.
        dataModelMaintenances =new ArrayList<>();

        getListOfRemindersAsyncTask.execute();
        return view;
    }

    @Override
    public Activity getActivityForGA() {
        return getActivity();
    }

    private void setToolbar() {
        ViewUtil.setType(Constants.ACTIVITY);
        changeCustomBarTitle();
    }

    private void changeCustomBarTitle() {
        ((AppCompatActivity)getActivity()).getSupportActionBar().setCustomView(R.layout.action_bar_navigation);
        ((TextView) getActivity().findViewById(R.id.actionBarTitle)).setText("Maintenance (" + driverName + ")");

        ((RelativeLayout) getActivity().findViewById(R.id.actionBar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the custom action bar closes the whole host activity, not just this
                // fragment.
                getActivity().finish();
            }
        });
    }

    private void  getIntentData() {
        Intent intent = getActivity().getIntent();
        // The id arrives as a string; Integer.parseInt throws NumberFormatException if it is not a
        // whole number.
        String strId = intent.getStringExtra("DriverID");
        if (strId != null)
            driverID = Integer.parseInt(strId);
        driverName = intent.getStringExtra("DriverName");
    }

    // Reloads the list if the load was cancelled by onStop before it succeeded.
    @Override
    public void onStart() {
        super.onStart();
        // adapter == null means no load has reached onPostExecute with success, so a list already
        // shown is not fetched again.
        if (getListOfRemindersAsyncTask != null && getListOfRemindersAsyncTask.isCancelled() && adapter == null) {
            getListOfRemindersAsyncTask = new GetListOfRemainders();
            getListOfRemindersAsyncTask.execute();
        }
    }

    // For stoping asynctask  when user press back
    @Override
    public void onStop() {
        super.onStop();
        if (getListOfRemindersAsyncTask.getStatus() == AsyncTask.Status.RUNNING || getListOfRemindersAsyncTask.getStatus() == AsyncTask.Status.FINISHED)
            getListOfRemindersAsyncTask.cancel(true);
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public String makeGAScreenViewName() {
        return "Maintenance";
    }

    private class GetListOfRemainders extends AsyncTask<Void, Void, String > {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            // Touches outside the dialog do not dismiss it; onPostExecute or onStop closes it.
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Runs off the main thread; dataModelMaintenances is written here and read by
            // onPostExecute on the main thread.
            reminders = Registry.getMapService().getListOfReminders(getActivity());
            if (reminders != null) {
                // The filter below removes from this list in place. It walks from the end so a
                // removal never shifts an index not yet visited: with driver ids [5, 7, 5] and
                // driverID 5, i=2 keeps, i=1 removes, i=0 keeps, leaving [5, 5].
                dataModelMaintenances = reminders.getData();

                //Filter Out data
                for (int i = dataModelMaintenances.size() -1; i >= 0 ; i--) {
                    // The Long id is compared as a long against driverID, which is widened from
                    // int.
                    if (dataModelMaintenances.get(i).getDriverId().longValue() != driverID)
                        dataModelMaintenances.remove(i);
                }
                // An empty string signals success to onPostExecute; "Error" means the service
                // returned null.
                return "";
            } else
                return "Error";
        }

        @Override
        protected void onPostExecute(String s) {

            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            // On error no adapter is attached, but the visibility check below still runs.
            if (s.equalsIgnoreCase("")) {
                adapter = new AdapterGetListOfRemainders(dataModelMaintenances, getActivity());
                recyclerView.setAdapter(adapter);
            }
            if (dataModelMaintenances == null || dataModelMaintenances.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
            else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        }
    }

}
