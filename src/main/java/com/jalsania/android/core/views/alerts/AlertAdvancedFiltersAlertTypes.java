/*
 * Lists the alert types with their counts for the current filter selection. Tapping one stores the
 * chosen alert code in LocalData and swaps in AlertListFragment. onCreateView shows a progress
 * dialog and copies fleet, driver and vehicle ids from LocalData into the three id lists, then
 * starts GetAlertTypes. Its onPostExecute starts GetAlertTypesAndCount, so the type model is
 * loaded before the count request is sent. The second task dismisses the dialog, adds a header row
 * holding the total count and attaches AlertTypeAdapter, with LocalData supplying the dates and
 * filters and receiving the selection.
 */
package com.jalsania.android.core.views.alerts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.jalsania.android.core.Helper.Constants;
import com.jalsania.android.core.Helper.LocalData;
import com.jalsania.android.core.models.Fleet;
import com.jalsania.android.core.util.AlertUtil;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.view.util.ViewUtil;
import com.jalsania.android.core.views.BaseFragment;
import com.evneza.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlertAdvancedFiltersAlertTypes extends BaseFragment {
    View v;
    Long fleetid;
    Context mContext;
    private List<Long> mFleetids, mDriverids, mVehicleids;
    private ListView mLvAlertType;
    ProgressDialog progressDialog;
    /**
     * Static, so one value is shared by every instance of this fragment; when it is non-empty it
     * is appended in parentheses to the navigation bar title.
     */
    static String selectedVehicleDriverName;
    private AlertTypesModel mAlertType;
    private AlertTypesAndCountModel mAlertTypesAndCount;
    /**
     * Running total of the count of every returned entry, shown in the header row; it also decides
     * whether a header tap does anything.
     */
    int allAlertTypesCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_alerttype, null, false);
        // mContext was set in onAttach, which runs before onCreateView, so the cast relies on the
        // fragment being attached to an Activity.
        if (selectedVehicleDriverName != null && selectedVehicleDriverName.length() > 0)
            ViewUtil.getInstance().buildAlertNavigationBar((Activity) mContext, "Advanced Filter (" + selectedVehicleDriverName + ")", true, Constants.FRAGMENT);
        else
            ViewUtil.getInstance().buildAlertNavigationBar((Activity) mContext, "Advanced Filter", true, Constants.FRAGMENT);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        setToolbar();
        // getData starts the background tasks before setViews looks up the list view. This order
        // works because onPostExecute runs on the main thread, which cannot run it until
        // onCreateView has returned.
        getData();
        setViews();
        return v;
    }

    private void setToolbar() {
        ViewUtil.setType(Constants.FRAGMENT);
    }

    /**
     * Loads the alert type model into mAlertType off the main thread. It chains the count request
     * only while the activity is alive; otherwise it just closes the progress dialog so it is not
     * left on screen.
     */
    private class GetAlertTypes extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            mAlertType = new AlertsParser().getAlertTypeModel(mContext);
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            final Activity activity = getActivity();
            if (activity != null && !activity.isFinishing())
                new GetAlertTypesAndCount().execute();
            else if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    private void getData() {
        fleetid = LocalData.getFleetid();
        mFleetids = new ArrayList<>();
        mDriverids = new ArrayList<>();
        mVehicleids = new ArrayList<>();
        // A null or zero fleet id leaves the fleet list empty instead of holding one id; the
        // vehicle id gets the same check below.
        if (LocalData.getFleetid() != null && LocalData.getFleetid() != 0)
            mFleetids = Collections.singletonList(LocalData.getFleetid());
        if (LocalData.getmDriverid() != null && LocalData.getmDriverid().size() > 0)
            mDriverids = LocalData.getmDriverid();
        if (LocalData.getmVehicleid() != null && LocalData.getmVehicleid() != 0)
            mVehicleids = Collections.singletonList(LocalData.getmVehicleid());
        // Limited users have the id of each of their assigned fleets appended to the fleet filter.
        if (Registry.getUserService().getUser().isLimitedUser() && LocalData.getUserFleets() != null)
            for (int i = 0; i < LocalData.getUserFleets().size(); i++)
                mFleetids.add(LocalData.getUserFleets().get(i).getFleetId());
        // Drivers send a null vehicle list rather than an empty one.
        if (Registry.getUserService().getUser().isDriver())
            mVehicleids = null;
        new GetAlertTypes().execute();
    }

    private void setViews() {
        mLvAlertType = v.findViewById(R.id.lv_alerttype);
    }


    @Override
    public Activity getActivityForGA() {
        return getActivity();
    }

    /**
     * Fetches alert types with counts for the stored start and end dates and the three id filters,
     * then builds the list on the main thread.
     */
    private class GetAlertTypesAndCount extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            mAlertTypesAndCount = new AlertsParser().getAlertTypesAndCountModel(mContext, LocalData.getmStartDate(), LocalData.getmEndDate(), mFleetids, mDriverids, mVehicleids);
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            final Activity activity = getActivity();
            // No UI work happens once the activity is gone or finishing; a null result shows the
            // no-alerts message instead of a list.
            if (activity != null && !activity.isFinishing())
                if (mAlertTypesAndCount == null)
                    AlertUtil.showErrorAlert(mContext, R.string.attention, R.string.alert_no_alerts_found);

                else if (!StringUtil.isNullOrEmpty(response))
                    AlertUtil.showErrorAlert(mContext, getString(R.string.attention), response);
                else {
                    // Sums the count of each entry: for counts 3, 0 and 5 the header shows 8.
                    for (int i = 0; i < mAlertTypesAndCount.getData().getAlertListWithAlertCount().size(); i++) {
                        allAlertTypesCount += mAlertTypesAndCount.getData().getAlertListWithAlertCount().get(i).getCount();
                    }
                    ViewGroup header = (ViewGroup) getActivity().getLayoutInflater()
                            .inflate(R.layout.alert_type_and_count_header, mLvAlertType, false);
                    TextView alertcount = header.findViewById(R.id.count);
                    alertcount.setText(String.valueOf(allAlertTypesCount));
                    // Passing false for isSelectable keeps the header out of the item click
                    // listener, so only its own click listener handles it. That listener acts only
                    // when the total is above zero and stores the code All.
                    mLvAlertType.addHeaderView(header, null, false);
                    header.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (allAlertTypesCount > 0) {
                                LocalData.setmAlertCode("All");
                                gotoAlertListFragment();
                            }
                        }
                    });
                    AlertTypeAdapter alertTypeAdapter = new AlertTypeAdapter(mContext, mAlertTypesAndCount, mAlertType);
                    mLvAlertType.setAdapter(alertTypeAdapter);
                    mLvAlertType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Each row tap marks the filters as applied and stores that entry's
                            // alert code; with the header in place, position 3 maps to entry 2 of
                            // the count list.
                            LocalData.setIsAlertFiltersApplied(true);
                            // position 0 is the header row
                            LocalData.setmAlertCode(mAlertTypesAndCount.getData().getAlertListWithAlertCount().get(position - 1).getAlertcode());
                            gotoAlertListFragment();
                        }
                    });
                }
        }
    }

    /**
     * Replaces whatever fragment is in containerView with a new AlertListFragment and does not add
     * the change to the back stack. The arguments Bundle is empty, so nothing about the selection
     * is passed through it.
     */
    public void gotoAlertListFragment() {
        AlertListFragment alertListFragment = new AlertListFragment();
        Bundle args = new Bundle();
        alertListFragment.setArguments(args);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.containerView, alertListFragment);
        transaction.commit();
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Keeps the activity as the context used for the title bar, the parsers, the adapter and
        // the error alerts.
        mContext = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Taking focus lets the root view receive key events, so the back key pops the fragment
        // back stack; acting only on ACTION_UP pops once per press.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().getSupportFragmentManager().popBackStack();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public String makeGAScreenViewName() {
        return "Alert Type Filters";
    }
}
