/*
 * Loads per-tracker or per-driver alert counts for the stored date range and filters, lists them
 * with a total, and passes the user's pick on to the alert-type screen. onCreateView binds the
 * views and restores the tab, then getData builds id lists from LocalData and starts
 * GetAlertsEntities, which fills mEntityCounts off the main thread. Its onPostExecute calls
 * setAdapter, which sums the counts, binds the list and installs click handlers that write the
 * selection into LocalData. The tab buttons re-run the query, and the search box filters the
 * current adapter. The list's height is reset to the summed height of its rows after each bind or
 * filter.
 */
package com.jalsania.android.core.views.alerts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalsania.android.core.Helper.Constants;
import com.jalsania.android.core.Helper.LocalData;
import com.jalsania.android.core.util.AlertUtil;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.view.util.ViewUtil;
import com.jalsania.android.core.views.BaseFragment;
import com.evneza.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlertAdvancedFilters extends BaseFragment implements View.OnClickListener, TextWatcher {
    private Button mBtnVehicles, mBtnDrivers;
    private ListView mAlertListView;
    private AdvancedFiltersAdapter mAdapter;
    /**
     * Written on the background thread in doInBackground and read on the main thread in
     * onPostExecute, setAdapter and the tab-row click handler; it is null until a query returns,
     * or when the parser returns null.
     */
    private AlertsEntityModel mEntityCounts;
    private int count = 0;
    ProgressDialog progressDialog;
    /**
     * These values are also saved through LocalData.setmType and read back from
     * LocalData.getmType, so both screens use the same pair.
     */
    public static int TYPE_VEHICLES = 0;
    public static int TYPE_DRIVERS = 1;
    /**
     * Decides which id a tapped row yields, which label the tab row shows and which entity type
     * string the query sends.
     */
    private int mType = TYPE_VEHICLES;
    private EditText mSearchBox;
    private TextView mGroup;
    /**
     * Rebuilt by every getData call and read by the background query when it runs.
     */
    private List<Long> mFleetids, mDriverids, mVehicleids;
    private LinearLayout mGroupsLayout;
    Long fleetid;
    private LinearLayout mButtonsLayout;
    private TextView mSelectedTab;
    private LinearLayout selectedTabLayout;
    private TextView mTotalCount;
    Boolean isDispatch = false;
    Context mContext;
    /**
     * Sum of the row counts from the last setAdapter call; the tab-row click does nothing while it
     * is zero.
     */
    private int totalCount = 0;
    /**
     * Root view set in onCreateView; setViews looks up every child through it, so it must be
     * inflated first.
     */
    View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_alertadvancefilter, null, false);
        // mContext is the activity stored in onAttach, which runs before onCreateView.
        ViewUtil.getInstance().buildAlertNavigationBar((Activity) mContext, "Advanced Filters", true,
                Constants.FRAGMENT);
        setToolbar();
        // The views are bound, and the saved tab type restored, before the query starts, so the
        // query reads the restored type and setAdapter finds its fields assigned.
        setViews();
        getData();
        // Hides the tab buttons when dispatch is off and the group picker for limited users.
        setUser();
        return v;
    }

    private void setUser() {
        if (!Registry.getUserService().isDispatchEnabled()) {
            mButtonsLayout.setVisibility(View.GONE);
        }
        if (Registry.getUserService().getUser().isLimitedUser()) {
            mGroupsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only from onPostExecute after mEntityCounts was checked non-null. For row counts 3, 0
     * and 5 the total shown is 8.
     */
    private void setAdapter() {
        totalCount = 0;
        for (int i = 0; i < mEntityCounts.getData().getAlertListWithAlertCount().size(); i++) {
            totalCount = totalCount + mEntityCounts.getData().getAlertListWithAlertCount().get(i).getCount();
        }
        mTotalCount.setText(String.valueOf(totalCount));

        if (mType == TYPE_VEHICLES) {
            mSelectedTab.setText("All Trackers");
        } else {
            mSelectedTab.setText("All Drivers");
        }

        mAdapter = new AdvancedFiltersAdapter(mContext, mEntityCounts.getData().getAlertListWithAlertCount(), mType);
        mAlertListView.setAdapter(mAdapter);
        setListViewHeightBasedOnChildren(mAlertListView);
        // Any non-blank search text is applied again so the new adapter shows the same subset as
        // the box; text that is only spaces is skipped.
        if (!mSearchBox.getText().toString().trim().equalsIgnoreCase("")) {
            mAdapter.getFilter().filter(mSearchBox.getText().toString());
        }
        mAlertListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The flag is set before the ids, so the next screen sees filters applied
                // whichever tab was used.
                LocalData.setIsAlertFiltersApplied(true);
                // The position is looked up in the adapter's list, not in mEntityCounts's list.
                AlertListWithAlertCount listPojo = mAdapter.getArrayList().get(pos);
                LocalData.setmType(mType);
                // The vehicle tab stores the row's vehicle id and clears any driver selection, so
                // only one kind of entity stays selected.
                if (mType == TYPE_VEHICLES) {
                    LocalData.setmVehicleid(listPojo.getVehicledriverid());
                    LocalData.setmDriverid(null);
                    AlertAdvancedFiltersAlertTypes.selectedVehicleDriverName = listPojo.getVehicledrivername()
                            .toString();
                } else {
                    // The driver tab stores a one-element driver list; limited users keep their
                    // stored vehicle id, and others have it cleared.
                    LocalData.setmDriverid(Collections.singletonList(listPojo.getAppdriverid().longValue()));
                    if (!Registry.getUserService().getUser().isLimitedUser()) {
                        LocalData.setmVehicleid(null);
                    }
                    AlertAdvancedFiltersAlertTypes.selectedVehicleDriverName = listPojo.getAppdrivername().toString();
                }
                changeFragmentWithStack(R.id.containerView, new AlertAdvancedFiltersAlertTypes(),
                        "alertadvancedfiltersalerttype");
            }
        });

        // Tapping the tab row selects every entity of the current tab instead of one row.
        selectedTabLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (totalCount != 0) {
                    LocalData.setmType(mType);
                    if (mType == TYPE_VEHICLES) {
                        AlertAdvancedFiltersAlertTypes.selectedVehicleDriverName = "All Vehicles";
                        LocalData.setmDriverid(null);
                        LocalData.setmVehicleid(null);
                    } else {
                        // Driver ids come from the full query result, not from the adapter, so a
                        // search filter does not narrow this selection. The list is stored both as
                        // the current and the temporary driver ids.
                        List<Long> appDriverList = new ArrayList<Long>();

                        if (mEntityCounts != null) {
                            for (AlertListWithAlertCount alertList : mEntityCounts.getData()
                                    .getAlertListWithAlertCount()) {
                                appDriverList.add(alertList.getAppdriverid().longValue());
                            }
                        }

                        LocalData.setmDriverid(appDriverList);
                        LocalData.setTempDriverId(appDriverList);
                        LocalData.setmVehicleid(null);
                        AlertAdvancedFiltersAlertTypes.selectedVehicleDriverName = "All Drivers";
                    }

                    changeFragmentWithStack(R.id.containerView, new AlertAdvancedFiltersAlertTypes(),
                            "alertadvancedfiltersalerttype");
                }
            }
        });
    }

    private void setViews() {
        mBtnVehicles = v.findViewById(R.id.btn_vehicles);
        mBtnDrivers = v.findViewById(R.id.btn_drivers);
        mAlertListView = v.findViewById(R.id.lv_advancedfilterslist);
        mSearchBox = v.findViewById(R.id.tv_search);
        mGroupsLayout = v.findViewById(R.id.layout_groups);
        mGroup = v.findViewById(R.id.tv_group);
        mButtonsLayout = v.findViewById(R.id.newAlertEntityTypeBtnLayout);

        mSelectedTab = v.findViewById(R.id.txtAdvancedFilterTab);
        mTotalCount = v.findViewById(R.id.txtCount);
        selectedTabLayout = v.findViewById(R.id.selectedTabLayout);

        if (LocalData.getFleetname() != null) {
            mGroup.setText(LocalData.getFleetname());
        }

        mBtnVehicles.setOnClickListener(this);
        mBtnDrivers.setOnClickListener(this);
        mSearchBox.addTextChangedListener(this);
        mGroupsLayout.setOnClickListener(this);

        // The driver tab is restored only when a driver selection exists; otherwise mType keeps
        // its vehicle default.
        if (LocalData.getmDriverid() != null && LocalData.getmDriverid().size() > 0) {
            //driver is selected from driver list so that show driver tab selected by default
            if (LocalData.getmType() != null) {
                mType = LocalData.getmType();
            }
            setButtonBackground(mType);
        }

    }

    private void setToolbar() {
        ViewUtil.setType(Constants.FRAGMENT);
    }

    @SuppressWarnings("unchecked")
    private void getData() {
        fleetid = LocalData.getFleetid();

        // Either branch gives a mutable list, empty when no fleet is stored or holding that one
        // fleet id.
        if (fleetid == null) {
            mFleetids = new ArrayList<>();
        } else {
            mFleetids = new ArrayList<>();
            mFleetids.add(fleetid);
        }

        mDriverids = new ArrayList<>();
        mVehicleids = new ArrayList<>();

        // Stored fleet, driver and vehicle ids are used only together with a non-empty alert code.
        // For example, driver ids [7] with no alert code leave mDriverids empty, so the query is
        // not narrowed by driver.
        if (LocalData.getFleetid() != null && !LocalData.getFleetid().equals(0L)
                && LocalData.getmAlertCode() != null && LocalData.getmAlertCode().length() != 0) {
            mFleetids = Collections.singletonList(LocalData.getFleetid());
        }

        if (LocalData.getmDriverid() != null && LocalData.getmDriverid().size() > 0
                && LocalData.getmAlertCode() != null && LocalData.getmAlertCode().length() != 0) {
            mDriverids = LocalData.getmDriverid();
        }

        if (LocalData.getmVehicleid() != null && !LocalData.getmVehicleid().equals(0L)
                && LocalData.getmAlertCode() != null && LocalData.getmAlertCode().length() != 0) {
            mVehicleids = Collections.singletonList(LocalData.getmVehicleid());
        }

        if (Registry.getUserService().getUser().isLimitedUser() && LocalData.getUserFleets() != null) {
            for (int i = 0; i < LocalData.getUserFleets().size(); i++) {
                mFleetids.add(LocalData.getUserFleets().get(i).getFleetId());
            }
        }

        // The query starts only while the fragment is attached, because the dialog needs the
        // activity; onPostExecute dismisses the dialog.
        if (isAdded()) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            new GetAlertsEntities().execute();
        }
    }

    /**
     * Reads mType and the id lists at the time it runs, so a tab click that calls getData again
     * starts a second task with the new values.
     */
    private class GetAlertsEntities extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            String result = "";
            AlertsParser parser = new AlertsParser();
            // The entity type string follows the current tab: "Vehicle" for trackers and "Driver"
            // for drivers.
            mEntityCounts = parser.getAlertsModel(getActivity(), LocalData.getmStartDate(),
                    LocalData.getmEndDate(), mFleetids, mDriverids, mVehicleids,
                    mType == TYPE_VEHICLES ? "Vehicle" : "Driver");
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed before the activity check, so it is closed even if the
            // screen is finishing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                // A null model shows the "no alerts found" message and leaves the previous adapter
                // in place.
                if (mEntityCounts == null) {
                    AlertUtil.showErrorAlert(mContext, R.string.attention, R.string.alert_no_alerts_found);
                } else if (!StringUtil.isNullOrEmpty(result)) {
                    AlertUtil.showErrorAlert(mContext, getString(R.string.attention), result);
                } else {
                    setAdapter();
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as the context for drawables, colours, the adapter and error dialogs in the rest of
        // the class.
        mContext = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_vehicles) {
            mType = TYPE_VEHICLES;
            setButtonBackground(mType);
            // Clearing the box fires onTextChanged, which filters the old adapter with empty text,
            // before getData queries the new tab.
            mSearchBox.setText("");
            getData();
        } else if (v.getId() == R.id.btn_drivers) {
            mType = TYPE_DRIVERS;
            setButtonBackground(mType);
            mSearchBox.setText("");
            getData();
        } else if (v.getId() == R.id.layout_groups) {
            changeFragmentWithStack(R.id.containerView, new AlertGroupsFilterFragment(),
                    "alertGroupsfilterfragment");
        }
    }

    /**
     * The selected tab gets a red background with white text and the other a white background with
     * theme-red text; any value other than TYPE_VEHICLES styles the drivers tab as selected.
     */
    private void setButtonBackground(int selectedId) {
        if (selectedId == TYPE_VEHICLES) {
            mBtnVehicles.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_red));
            mBtnDrivers.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_white));

            mBtnVehicles.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            mBtnDrivers.setTextColor(ContextCompat.getColor(mContext, R.color.report_theme_red));

        } else {
            mBtnVehicles.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_white));
            mBtnDrivers.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_red));

            mBtnVehicles.setTextColor(ContextCompat.getColor(mContext, R.color.report_theme_red));
            mBtnDrivers.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        }

    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mAdapter != null) {
            // Filtering finishes asynchronously, so the height is recomputed in the listener once
            // the row count has changed. Text typed before the first result arrives is ignored
            // because the adapter is still null.
            mAdapter.getFilter().filter(s, new Filter.FilterListener() {
                @Override
                public void onFilterComplete(int filteredCount) {
                    setListViewHeightBasedOnChildren(mAlertListView);
                }
            });
        }
    }

    @Override
    public String makeGAScreenViewName() {
        return "Alerts Advance Filters";
    }

    @Override
    public Activity getActivityForGA() {
        return getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view takes focus so it receives key events; on key-up, the back key pops this
        // fragment off the back stack.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    getActivity().getSupportFragmentManager().popBackStack();
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Sets the list's height to fit all rows. Each row is measured at the list's current width
     * with an unspecified height, and the heights are summed. A divider is added between each pair
     * of rows: three 60px rows with a 2px divider give 180 + 2 × 2 = 184.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View listItem = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row view is passed as the convert view, so the adapter may reuse one
            // view to measure every row.
            listItem = listAdapter.getView(i, listItem, listView);
            if (i == 0) {
                listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Math.max keeps the divider count at zero for an empty adapter, giving a height of 0
        // rather than a negative value.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
}
