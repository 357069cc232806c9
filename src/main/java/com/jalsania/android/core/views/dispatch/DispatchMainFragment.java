/*
 * Shows a dispatch list of work orders with an all-jobs/my-jobs toggle and a search box that
 * filters rows by driver name, subject or formatted date. onCreateView shows a progress dialog,
 * binds views and listeners, then getPersonID starts loading: drivers go straight to
 * GetWorkOrders, while other users first run GetDrivers to find the person id that matches their
 * app driver id, and its onPostExecute then starts GetWorkOrders. GetWorkOrders formats each
 * order's status date, collects the orders for that person into myJobList, and installs a
 * ListViewAdapter, which copies every order into allJobList. The toggle handlers, the search box
 * and filter all rebuild the adapter's workOrder list from one of those two lists, chosen by
 * myJobs.
 */
package com.jalsania.android.core.views.dispatch;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.jalsania.android.core.Helper.Constants;
import com.jalsania.android.core.models.AppDriver;
import com.jalsania.android.core.models.DriverManagement.DriverManagement;
import com.jalsania.android.core.models.dispatch.GetWorkOrderData;
import com.jalsania.android.core.models.dispatch.GetWorkOrderModel;
import com.jalsania.android.core.util.DateUtil;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.TimeUtil;
import com.jalsania.android.core.util.UserMessageException;
import com.jalsania.android.core.view.util.ViewUtil;
import com.jalsania.android.core.views.BaseFragment;
import com.evneza.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DispatchMainFragment extends BaseFragment {
    View view;
    ListView getWorkOrdersListView;
    ArrayList<String> dates;
    TextView toggleAllJobs, toggleMyJobs;
    LinearLayout toggleLayout;
    ListViewAdapter listViewAdapter;
    /**
     * Chooses which source list the toggle handlers and filter draw from: true means myJobList,
     * false means allJobList.
     */
    Boolean myJobs = false;
    /**
     * appDriverId comes from the signed-in user; appDriverPersonId is set by GetDrivers only when
     * some driver's id equals it, and stays null otherwise, which leaves myJobList empty.
     */
    Long appDriverId, appDriverPersonId;
    ProgressDialog progressDialog;
    GetDrivers getDriversAsyncTask;
    GetWorkOrders getWorkOrderTask;
    GetWorkOrderModel getWorkOrderModel;
    DriverManagement drivers;
    ArrayList<GetWorkOrderData> myJobList;
    ArrayList<GetWorkOrderData> allJobList;
    RelativeLayout btnDispatchNewJob;
    Context mContext;
    EditText txtSearchVehicleList;
    List<AppDriver> appDrivers;
    /**
     * Intent extra key; a nonzero value under it opens the screen with the my-jobs side of the
     * toggle selected.
     */
    public static final String EXTRA_WORK_ORDER_ID = "com.jalsania.android.core.view.workorders.WorkOrdersFragment.workOrderId";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog is shown before any loading starts and is dismissed by
        // GetWorkOrders.onPostExecute, or by GetDrivers when no driver data came back; setViews
        // must run before listeners and setToggle because both use the bound views.
        view = inflater.inflate(R.layout.fragment_dispatch, null, false);
        getWorkOrderTask = new GetWorkOrders();
        getDriversAsyncTask = new GetDrivers();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        setToolbar();
        setViews();
        listeners();
        // getLongExtra returns the default 0 when the extra is absent, so 0 means no work order
        // was passed in.
        Long workOrderId = getActivity().getIntent().getLongExtra(EXTRA_WORK_ORDER_ID, 0);
        if (workOrderId != 0)
            myJobs = true;
        setToggle();
        // Loading starts last, after every view exists, because the tasks' post-execute steps
        // write into the list view and the dialog.
        getPersonID();
        return view;
    }

    private void setToolbar() {
        ViewUtil.setType(Constants.ACTIVITY);
        changeCustomBarTitle();
    }

    private void changeCustomBarTitle() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(R.layout.action_bar_navigation);
        String title = "Dispatch";
        TextView actionBarTitle = (TextView) getActivity().findViewById(R.id.actionBarTitle);
        actionBarTitle.setText(title);
        RelativeLayout relativeLayout = (RelativeLayout) getActivity().findViewById(R.id.actionBar);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    private void setViews() {
        // These lists are created here, before any task runs, so the listeners and tasks can add
        // to them without null checks.
        dates = new ArrayList<>();
        myJobList = new ArrayList<>();
        allJobList = new ArrayList<>();
        getWorkOrdersListView = (ListView) view.findViewById(R.id.getWorkOrdersListView);
        toggleAllJobs = (TextView) view.findViewById(R.id.toggleAlljobs);
        toggleMyJobs = (TextView) view.findViewById(R.id.toggleMyJobs);
        toggleLayout = (LinearLayout) view.findViewById(R.id.toggleLayout);
        btnDispatchNewJob = (RelativeLayout) view.findViewById(R.id.btnDispatchNewJob);
        txtSearchVehicleList = (EditText) view.findViewById(R.id.txtSearchVehicleList);
    }

    private void getPersonID() {
        // Drivers see only their own orders, so no driver lookup is needed; other users need their
        // person id first to build myJobList.
        appDriverId = Registry.getUserService().getUser().getAppDriverID();
        if (Registry.getUserService().getUser().isDriver())
            getWorkOrderTask.execute();
        else
            getDriversAsyncTask.execute();
    }

    private void listeners() {
        toggleAllJobs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myJobs = false;
                setToggle();
                // allJobList is filled only by the ListViewAdapter constructor, so a nonempty list
                // also guarantees listViewAdapter exists.
                if (allJobList.size() != 0) {
                    listViewAdapter.workOrder.clear();
                    if (txtSearchVehicleList.getText().toString().toLowerCase(Locale.getDefault()) == "" && txtSearchVehicleList.getText().toString().toLowerCase(Locale.getDefault()) == null) {
                        listViewAdapter.workOrder.addAll(allJobList);
                        listViewAdapter.notifyDataSetChanged();
                    } else {
                        // filter reads myJobs, now false, and refills workOrder from allJobList;
                        // empty search text restores the whole list.
                        listViewAdapter.filter(txtSearchVehicleList.getText().toString().toLowerCase(Locale.getDefault()));
                    }
                }
            }
        });
        toggleMyJobs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myJobs = true;
                setToggle();
                // myJobList is filled in the same onPostExecute just before the adapter is built,
                // so a nonempty list implies the adapter exists.
                if (myJobList.size() != 0) {
                    listViewAdapter.workOrder.clear();
                    if (txtSearchVehicleList.getText().toString().toLowerCase(Locale.getDefault()) == "" && txtSearchVehicleList.getText().toString().toLowerCase(Locale.getDefault()) == null) {
                        listViewAdapter.workOrder.addAll(myJobList);
                        listViewAdapter.notifyDataSetChanged();
                    } else {
                        listViewAdapter.filter(txtSearchVehicleList.getText().toString().toLowerCase(Locale.getDefault()));
                    }
                } else if (allJobList.size() != 0) {
                    listViewAdapter.workOrder.clear();
                    listViewAdapter.notifyDataSetChanged();
                }
            }
        });
        btnDispatchNewJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DispatchNewJobFragment workOrderNewFragment = new DispatchNewJobFragment();
                Bundle bundle = new Bundle();
                // The new-job screen receives the name of this screen under "fragment", and this
                // fragment's tag goes with the back-stack entry.
                bundle.putString("fragment", "dispatchMainFragment");
                workOrderNewFragment.setArguments(bundle);
                changeFragmentWithStack(R.id.viewcontainer, workOrderNewFragment, "DispatchMainFragment");
            }
        });
        getWorkOrdersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's current, possibly filtered, workOrder list, so
                // the tapped row maps to the order that is actually displayed.
                GetWorkOrderData dispatchDetail = listViewAdapter.workOrder.get(position);
                Boolean isRecipient = false;
                myJobs = false;
                // Drivers are always recipients; other users are recipients only when the order is
                // in their myJobList, which relies on GetWorkOrderData equality through contains.
                if (Registry.getUserService().getUser().isDriver())
                    isRecipient = true;
                else
                    isRecipient = myJobList.contains(dispatchDetail);
                DispatchDetailScreen fragment = new DispatchDetailScreen();
                Bundle bundle = new Bundle();
                bundle.putSerializable("dispatchDetail", dispatchDetail);
                bundle.putBoolean("isRecipient", isRecipient);
                fragment.setArguments(bundle);
                changeFragmentWithStack(R.id.viewcontainer, fragment, "DispatchMainFragment");
            }
        });
        txtSearchVehicleList.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke; until GetWorkOrders has installed the adapter it is
                // null and the text is ignored.
                String text = txtSearchVehicleList.getText().toString().toLowerCase(Locale.getDefault());
                if (listViewAdapter != null)
                    listViewAdapter.filter(text);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setToggle() {
        // Drivers see neither the toggle nor the new-job button; for other users the drawables and
        // the white and dark-gray text colors switch between the two labels according to myJobs.
        if (Registry.getUserService().getUser().isDriver()) {
            toggleLayout.setVisibility(View.GONE);
            btnDispatchNewJob.setVisibility(View.GONE);
        } else {
            if (myJobs) {
                toggleMyJobs.setBackgroundResource(R.drawable.toggle_left);
                toggleAllJobs.setBackgroundResource(R.drawable.toggle_left_color);
                toggleAllJobs.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                toggleMyJobs.setTextColor(ContextCompat.getColor(getActivity(), R.color.dark_gray));
            } else {
                toggleMyJobs.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                toggleAllJobs.setTextColor(ContextCompat.getColor(getActivity(), R.color.dark_gray));
                toggleMyJobs.setBackgroundResource(R.drawable.toggle_right_color);
                toggleAllJobs.setBackgroundResource(R.drawable.toggle_right);
            }
        }
    }

    /**
     * Runs once per instance, as AsyncTask allows, so onStart creates a fresh one before
     * reloading; the fetched result goes into the shared drivers field rather than the String
     * result, which is always null.
     */
    private class GetDrivers extends AsyncTask<Void, Void, String> {

        protected GetDrivers() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            drivers = Registry.getMapService().getDrivers(getActivity());
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (drivers != null) {
                // Linear scan over all app drivers; if several share the id, the last match sets
                // appDriverPersonId.
                for (int i = 0; i < drivers.getData().getAppDrivers().size(); i++) {
                    Long driverId = drivers.getData().getAppDrivers().get(i).getDriverId().longValue();
                    if (driverId.equals(appDriverId)) {
                        appDriverPersonId = drivers.getData().getAppDrivers().get(i).getPersonId();
                    }
                }
            }
            // Work orders load only when driver data came back; otherwise the dialog closes and
            // the list stays empty with no message.
            if (drivers != null)
                getWorkOrderTask.execute();
            else {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }
    }

    private class GetWorkOrders extends AsyncTask<Void, Void, String> {
        protected GetWorkOrders() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // On UserMessageException the model keeps its previous value, null on a first
                // load, and onPostExecute then shows the no-response toast.
                getWorkOrderModel = Registry.getWorkOrderService().getWorkOrder(getActivity());
            } catch (UserMessageException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // The dialog is closed before the data check so it goes away whether or not the load
            // succeeded.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            if (getWorkOrderModel != null && getWorkOrderModel.getData() != null) {
                String formattedDate;
                for (int i = 0; i < getWorkOrderModel.getData().size(); i++) {
                    Long statusDate = getWorkOrderModel.getData().get(i).getStatusDate();
                    // The date and time are joined with " at " and stored back on each order, so
                    // the row's date text and filter's date match use the same string.
                    formattedDate = DateUtil.Dateformat(statusDate) + " at " + DateUtil.formatTime(statusDate);
                    dates.add(formattedDate);
                    getWorkOrderModel.getData().get(i).setFormatedDate(formattedDate);
                }
                if (!Registry.getUserService().getUser().isDriver()) {
                    // myJobList is built only for non-drivers whose person id was found, comparing
                    // each order's person id with equals on the boxed Long values.
                    if (appDriverPersonId != null) {
                        for (int i = 0; i < getWorkOrderModel.getData().size(); i++) {
                            if (getWorkOrderModel.getData().get(i).getPersonId().equals(appDriverPersonId)) {
                                myJobList.add(getWorkOrderModel.getData().get(i));
                            }
                        }
                    }
                }
                // The adapter works directly on the model's list as workOrder, so filter's clear()
                // empties that list, while allJobList holds a separate copy of the references used
                // for restoring.
                listViewAdapter = new ListViewAdapter(getWorkOrderModel.getData());
                getWorkOrdersListView.setAdapter(listViewAdapter);
            } else {
                Toast.makeText(getActivity(), "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Rows come from workOrder, not from ArrayAdapter's own storage, which is why getCount and
     * getView are overridden and the superclass is built with layout 0.
     */
    private class ListViewAdapter extends ArrayAdapter<GetWorkOrderData> {
        ArrayList<GetWorkOrderData> workOrder = new ArrayList<>();

        public ListViewAdapter(ArrayList<GetWorkOrderData> workOrder) {
            super(getActivity(), 0);
            this.workOrder = workOrder;
            allJobList.addAll(workOrder);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            //If we weren't given a view, inflate one
            if (convertView == null) {
                // A recycled row is reused as is; every field below is set on each call so no
                // value from an earlier order remains.
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_get_work_orders, null);
            }

            final GetWorkOrderData getWorkOrderData = workOrder.get(position);
            ImageView imgWorkOrderStatus = (ImageView) convertView.findViewById(R.id.imgWorkOrderStatus);
            TextView txtDriverName = (TextView) convertView.findViewById(R.id.txtDriverName);
            TextView txtSubject = (TextView) convertView.findViewById(R.id.txtSubject);
            TextView txtDate = (TextView) convertView.findViewById(R.id.txtDate);
            TextView txtLastReport = (TextView) convertView.findViewById(R.id.txtLastReport);
            if (Registry.getUserService().getUser().isDriver()) {
                txtDriverName.setVisibility(View.GONE);
            }
            // The status code selects the icon; any other code sets resource 0, which clears the
            // image so a recycled row keeps no old icon.
            if (getWorkOrderData.getStatusCode().equals("REC")) {
                imgWorkOrderStatus.setImageResource(R.drawable.dispatch_recieved);/*Received*/
            } else if (getWorkOrderData.getStatusCode().equals("WRK")) {
                imgWorkOrderStatus.setImageResource(R.drawable.dispatch_working);/*Start working*/
            } else if (getWorkOrderData.getStatusCode().equals("SNT")) {
                imgWorkOrderStatus.setImageResource(R.drawable.dispatch_assigned);/*Sent*/
            } else {
                imgWorkOrderStatus.setImageResource(0);
            }
            // Sent orders are shown in bold; the else branch resets to normal because recycled
            // rows may still carry the bold typeface.
            if (getWorkOrderData.getStatusCode().equals("SNT")) {
                txtDriverName.setText(getWorkOrderData.getDriverName());
                txtDriverName.setTypeface(null, Typeface.BOLD);
                txtSubject.setText(getWorkOrderData.getSubject());
                txtSubject.setTypeface(null, Typeface.BOLD);
            } else {
                txtDriverName.setText(getWorkOrderData.getDriverName());
                txtDriverName.setTypeface(null, Typeface.NORMAL);
                txtSubject.setText(getWorkOrderData.getSubject());
                txtSubject.setTypeface(null, Typeface.NORMAL);
            }
            txtDate.setText(getWorkOrderData.getFormatedDate());
            // A null from TimeUtil is shown as "just now"; otherwise the same call is made again
            // for the text.
            if (TimeUtil.getDaysAndTime(getWorkOrderData.getStatusDate(), getActivity()) == null) {
                txtLastReport.setText("just now");
            } else {
                txtLastReport.setText(TimeUtil.getDaysAndTime(getWorkOrderData.getStatusDate(), getActivity()));
            }
            return convertView;
        }

        @Override
        public int getCount() {
            return workOrder.size();
        }

        /**
         * Case-insensitive substring match against driver name, subject or formatted date of every
         * order in the list myJobs selects; for example "oil" keeps an order with subject "Oil
         * change". Each of those three fields must be non-null here, and empty text copies the
         * whole source list.
         */
        public void filter(String charText) {
            // Lowercased again here so callers may pass text in any case.
            charText = charText.toLowerCase(Locale.getDefault());
            if (myJobs) {
                workOrder.clear();
                if (charText.length() == 0) {
                    workOrder.addAll(myJobList);
                } else {
                    for (GetWorkOrderData wp : myJobList) {
                        if (wp.getDriverName().toLowerCase(Locale.getDefault()).contains(charText) || wp.getSubject().toLowerCase(Locale.getDefault()).contains(charText) || wp.getFormatedDate().toLowerCase(Locale.getDefault()).contains(charText)) {
                            workOrder.add(wp);
                        }
                    }
                }
                // notifyDataSetChanged makes the list view call getCount and getView again over
                // the refilled workOrder.
                notifyDataSetChanged();
            } else {
                workOrder.clear();
                if (charText.length() == 0) {
                    workOrder.addAll(allJobList);
                } else {
                    for (GetWorkOrderData wp : allJobList) {
                        if (wp.getDriverName().toLowerCase(Locale.getDefault()).contains(charText) || wp.getSubject().toLowerCase(Locale.getDefault()).contains(charText) || wp.getFormatedDate().toLowerCase(Locale.getDefault()).contains(charText)) {
                            workOrder.add(wp);
                        }
                    }
                }
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public Activity getActivityForGA() {
        return getActivity();
    }

    @Override
    public String makeGAScreenViewName() {
        return "Dispatch List";
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loading that onStop cancelled before its results were posted starts again here.
        if (progressDialog != null && progressDialog.isShowing() && (getDriversAsyncTask.isCancelled() || getWorkOrderTask.isCancelled())) {
            // A finished or cancelled AsyncTask cannot be executed again, so both tasks are
            // replaced before getPersonID starts the chain over.
            getDriversAsyncTask = new GetDrivers();
            getWorkOrderTask = new GetWorkOrders();
            getPersonID();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A pending task, not yet started, is left alone; cancel(true) marks a running or finished
        // task as cancelled, so a running one skips onPostExecute and onStart can detect that the
        // load never completed while the dialog is still showing.
        if (getDriversAsyncTask.getStatus() == AsyncTask.Status.RUNNING || getDriversAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
            getDriversAsyncTask.cancel(true);
        }
        if (getWorkOrderTask.getStatus() == AsyncTask.Status.RUNNING || getWorkOrderTask.getStatus() == AsyncTask.Status.FINISHED) {
            getWorkOrderTask.cancel(true);
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Keeps the attached activity as mContext; this overload receives an Activity rather than
        // a Context.
        this.mContext = context;
    }
}
