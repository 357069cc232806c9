/*
 * Shows the alerts for a chosen date range and filter set, loaded from the alert service 50 at a
 * time into a recycler list. onCreateView sets up the views, the toolbar title and the date
 * spinner. onStart then runs getData, which builds the fleet, driver, vehicle and alert-code lists
 * from LocalData according to the user's role, turns the saved spinner position into startDate and
 * endDate, and calls sendServerCall. GetAlertsTask reads these shared fields in the background and
 * then either builds a new adapter or merges rows at the top or bottom, dropping alert ids already
 * listed. Swipe pulls, the spinner, the filter button and the clear button change the same fields
 * and LocalData before asking again, and isServerCallSent lets only one task run at a time.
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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalsania.android.core.Helper.Constants;
import com.jalsania.android.core.Helper.LocalData;
import com.jalsania.android.core.models.Fleet;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.util.UserMessageException;
import com.jalsania.android.core.view.util.ViewUtil;
import com.jalsania.android.core.views.BaseFragment;
import com.jalsania.android.core.views.GeoFence.OnRecyclerViewItemClickListener;
import com.jalsania.android.core.views.common.DateSelectionAdapter;
import com.jalsania.android.core.views.common.StatefulRecyclerView;
import com.evneza.R;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AlertListFragment extends BaseFragment {
    View v;
    private Spinner alertDateSpinner;
    private RelativeLayout mAdvancedFilters;
    private Button mBtnClearFilters;
    StatefulRecyclerView mAlertRecycler;
    /**
     * Bounds of the requested window in epoch milliseconds. getDateSelection sets them from the
     * spinner label, and the swipe handlers then narrow one end to the time of a listed row.
     */
    Long startDate, endDate;
    /**
     * The activity saved in onAttach, used as the Context for the service call, the adapter and
     * its layout manager.
     */
    Context mContex;
    private Integer mType;
    private SwipyRefreshLayout mSwipyRefreshLayout;
    ProgressDialog progressDialog;
    /**
     * Page size sent to downloadAlerts on every call.
     */
    private int mCount = 50;
    /**
     * Sort direction sent to the service: true for fresh loads and bottom pulls, false for a top
     * pull that asks for rows newer than the first listed one.
     */
    boolean descending = true;
    private int selectedDatePos;
    /**
     * Spinner labels, each in the form "Name (...)". getDateSelection cuts each label at "(" to
     * get the key it switches on, so every label needs that bracket.
     */
    ArrayList<String> DateTimeArrayList;
    ArrayList<Date> dateRange;
    String selectedDate;
    /**
     * Tells onPostExecute to put the next page above the listed rows rather than below them;
     * onPreExecute clears it on any fresh load.
     */
    boolean getTopRows = false;
    /**
     * Marks a fresh load after a range change or cleared filters. onPreExecute shows the progress
     * dialog and resets the direction, and onPostExecute clears the flag.
     */
    Boolean changeDateRange = false;
    /**
     * True until the first result arrives after onCreateView, and treated like a range change.
     */
    Boolean firstTime=true;
    /**
     * Set by the first bottom pull. Until then a top pull only stops the refresh indicator.
     */
    Boolean fetchTopRows=false;
    /**
     * Range key to date text. "Today" maps to a single date, and the range keys map to "from-to"
     * text that getDateFromSpinner splits at the first hyphen.
     */
    HashMap<String, String> dates = new HashMap<>();

    AlertRecycleAdapter mAdapter;
    /**
     * Filter lists handed to downloadAlerts as they stand; depending on the path they are empty,
     * singleton or null.
     */
    List<Long> mVehicleIds, mDriverIds, mFleetids;
    /**
     * Empty when LocalData holds no alert code or holds "All", otherwise the single saved code.
     */
    List<String> mAlertCodes;
    /**
     * Last successful response. The filter button also hands its alerts to the filter screens
     * through LocalData.
     */
    AlertModel mAlertModel;
    /**
     * Guard for sendServerCall, set when a task starts and cleared at the end of onPostExecute.
     */
    Boolean isServerCallSent=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout is inflated without a parent, and v is kept for the findViewById calls in
        // setViews.
        v = inflater.inflate(R.layout.fragment_alertlist, null, false);

        // With no adapter, the first result builds a fresh one instead of merging into rows from
        // an earlier view.
        mAdapter = null;
        firstTime=true;
        // setViews has to run first, because setSpinner and getData use the spinner and the clear
        // button it looks up.
        setViews();
        setToolbar();
        setSpinner();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start reloads from LocalData, so filters chosen on a filter screen apply when this
        // fragment comes back.
        getData();
    }

    private void setToolbar() {
        ViewUtil.setType(Constants.ACTIVITY);
        // An empty vehicle name gives the plain heading; otherwise the name is shown in brackets.
        if(LocalData.getmVehicleName().equals("")){
            ViewUtil.setActionBarHeading(getActivity(), "Alerts ");
        }else{
            ViewUtil.setActionBarHeading(getActivity(),
                    "Alerts " + "(" + LocalData.getmVehicleName() + ")");
        }
    }

    private void setSpinner() {

        Calendar currentDate = Calendar.getInstance();
        DateTimeArrayList = new ArrayList<String>();
        dateRange = new ArrayList<>();

        // The range labels come from ViewUtil, and the text each label stands for is copied from
        // ViewUtil.dateHashMap into dates.
        ArrayList<String> dateList = (ArrayList<String>) ViewUtil
                .getDateRangesFromTodayToLastMonth();

        dates.putAll(ViewUtil.dateHashMap);

        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(System.currentTimeMillis());
        instance.add(Calendar.DATE, 0);
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);

        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d", Locale.US);
        // Today's label goes in at position 0, so every position from ViewUtil's list moves up by
        // one in the spinner.
        dateList.add(0, "Today (" + dateFormat.format(currentDate.getTime())
                + ")");
        // Stored as "MMM d, yyyy" text so that getDateInMilli can parse it back to the start of
        // today.
        dates.put("Today", new SimpleDateFormat("MMM d, yyyy", Locale.US).format(currentDate
                .getTime()));

        DateTimeArrayList.addAll(dateList);
        DateSelectionAdapter dateSelectionAdapter = new DateSelectionAdapter(
                getActivity(), R.layout.row_datespinner, R.id.title,
                DateTimeArrayList);

        alertDateSpinner.setAdapter(dateSelectionAdapter);
        // A saved position is restored without animation; with none saved, position 3 is the
        // default, the same one getData falls back to.
        if (LocalData.getSelectedDatePos() != null)
            alertDateSpinner.setSelection(LocalData.getSelectedDatePos(), false);
        else
            alertDateSpinner.setSelection(3, false);

        // Each pick empties the listed rows and loads the new range as a fresh load. If a task is
        // already running, sendServerCall drops the call, and that task's onPostExecute sees the
        // changed position and asks again.
        alertDateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                changeDateRange = true;
                selectedDatePos = position;
                LocalData.selectedDatePos=selectedDatePos;
                if (mAdapter != null)
                {
                    mAdapter.mAlertSummaryArray.clear();
                    mAdapter.notifyDataSetChanged();
                }
                getDateSelection(position);
                sendServerCall();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void getDateSelection(int position) {
        // Example: the label "Today (Jan 5)" has "(" at index 6, and substring plus trim give the
        // key "Today".
        String date = DateTimeArrayList.get(position);
        int index = date.indexOf("(");
        date = date.substring(0, index);
        date = date.trim();
        selectedDate = date;
        alertDateSpinner.setSelection(position);
        LocalData.setSelectedDatePos(position);
        switch (date) {
            case "Today":
                // Starts at the midnight parsed from the "Today" text and ends at the current
                // time.
                startDate = getDateInMilli(dates.get("Today"));
                endDate = System.currentTimeMillis();
                break;
            case "Yesterday":
                // Yesterday runs from its parsed start to the midnight that begins today, built by
                // zeroing the time fields of the current Calendar.
                startDate = getDateInMilli(dates.get("Yesterday"));
                Calendar instance = Calendar.getInstance();

                instance.set(Calendar.HOUR_OF_DAY, 0);
                instance.set(Calendar.MINUTE, 0);
                instance.set(Calendar.SECOND, 0);
                instance.set(Calendar.MILLISECOND, 0);
                endDate = instance.getTimeInMillis();
                break;
            case "This Week":
                // For the rolling ranges only the start comes from the text; the end is replaced
                // by the current time.
                getDateFromSpinner(dates.get("This Week"));
                endDate = System.currentTimeMillis();
                break;
            case "This Month":
                getDateFromSpinner(dates.get("This Month"));
                endDate = System.currentTimeMillis();
                break;
            case "Last 7 Days":
                getDateFromSpinner(dates.get("Last 7 Days"));
                endDate = System.currentTimeMillis();
                break;
            case "Last 14 Days":
                getDateFromSpinner(dates.get("Last 14 Days"));
                endDate = System.currentTimeMillis();
                break;
            case "Last 30 Days":
                getDateFromSpinner(dates.get("Last 30 Days"));
                endDate = System.currentTimeMillis();
                break;
            case "Last Week":
                getDateFromSpinner(dates.get("Last Week"));
                // The parsed end is the midnight starting the range's last day, and adding
                // 86,400,000 ms (one day) takes in that whole day. Example: an end text for Jan 7
                // becomes midnight of Jan 8.
                endDate = endDate + (1000 * 60 * 60 * 24);
                break;
            case "Last Month":
                getDateFromSpinner(dates.get("Last Month"));
                endDate = endDate + (1000 * 60 * 60 * 24);
                break;
        }
    }

    /**
     * Splits at the first hyphen and parses each half with getDateInMilli. Text with no hyphen
     * makes indexOf return -1, and substring(0, -1) throws.
     */
    public void getDateFromSpinner(String dateFromString) {
        int index = dateFromString.indexOf("-");
        String fromDate = dateFromString.substring(0, index);
        String toDate = dateFromString.substring((index + 1));
        startDate = getDateInMilli(fromDate);
        endDate = getDateInMilli(toDate);
    }

    /**
     * Parses "MMM dd, yyyy" text in the US locale. If parsing fails, it shows a toast and returns
     * 0, which callers take as epoch time.
     */
    public Long getDateInMilli(String fromDate) {
        Long timeMilli = 0L;
        SimpleDateFormat f = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        Date d;
        try {
            d = f.parse(fromDate);
            timeMilli = d.getTime();
        } catch (ParseException e) {

            Toast.makeText(getActivity(), "Error getting date",
                    Toast.LENGTH_SHORT).show();
        }
        return timeMilli;

    }

    private void getData() {
        // Every list is rebuilt on each load, so filters from an earlier load never carry over.
        mVehicleIds = new ArrayList<>();
        mDriverIds = new ArrayList<>();
        mFleetids = new ArrayList<>();
        mAlertCodes= new ArrayList<>();

        // A driver is filtered by the saved driver ids and alert code only, and the clear button
        // shows when a code is saved.
        if (Registry.getUserService().getUser().isDriver()) {

            if (LocalData.getmDriverid() != null && LocalData.getmDriverid().size() > 0)
                mDriverIds = LocalData.getmDriverid();
            if (LocalData.getmAlertCode() != null && LocalData.getmAlertCode().length() != 0) {
                mBtnClearFilters.setVisibility(View.VISIBLE);
                if (!LocalData.getmAlertCode().equals("All"))
                    mAlertCodes = Collections.singletonList(LocalData.getmAlertCode());
            }
            else
                mBtnClearFilters.setVisibility(View.GONE);
        } else if (Registry.getUserService().getUser().isLimitedUser()) {
            // A limited user is always limited to their own fleets, and a saved driver or vehicle
            // narrows that further.
            if (LocalData.getUserFleets() != null) {
                for (int i = 0; i < LocalData.getUserFleets().size(); i++) {
                    mFleetids.add(LocalData.getUserFleets().get(i).getFleetId());
                }
            }
            if (LocalData.getmAlertCode() != null && LocalData.getmAlertCode().length() != 0){
                mBtnClearFilters.setVisibility(View.VISIBLE);
                if (!LocalData.getmAlertCode().equals("All"))
                    mAlertCodes = Collections.singletonList(LocalData.getmAlertCode());
            }
            else
                mBtnClearFilters.setVisibility(View.GONE);
            if (LocalData.getmDriverid() != null && LocalData.getmDriverid().size() > 0)
                mDriverIds = LocalData.getmDriverid();
            // A vehicle id of 0 stands for no vehicle selected, the same as null.
            if (LocalData.getmVehicleid() != null && LocalData.getmVehicleid() != 0)
                mVehicleIds = Collections.singletonList(LocalData.getmVehicleid());
        } else {
            // All other users take every filter from LocalData through checkFilter.
            checkFilter();
        }
        // The saved spinner position decides the range; with none saved, it falls back to position
        // 3, as in setSpinner.
        if (LocalData.getSelectedDatePos() != null) {
            getDateSelection(LocalData.getSelectedDatePos());
        } else {
            getDateSelection(3);
        }
        sendServerCall();

    }

    /**
     * With filters applied, the clear button shows when any of alert code, fleet, driver or
     * vehicle is set. With none applied, only the vehicle id and alert code are read, and fleets
     * and drivers stay as the empty lists from getData.
     */
    private void checkFilter() {
        if (LocalData.isAlertFiltersApplied()) {
            if (LocalData.getmAlertCode() != null && LocalData.getmAlertCode().length() != 0)
                mBtnClearFilters.setVisibility(View.VISIBLE);
            else{
                // With no alert code, the driver and vehicle lists are first set to null, and the
                // checks below fill them again if LocalData holds values.
                mBtnClearFilters.setVisibility(View.GONE);
                mVehicleIds = null;
                mDriverIds = null;
            }
            if (LocalData.getFleetid() != null && LocalData.getFleetid() != 0) {
                mBtnClearFilters.setVisibility(View.VISIBLE);
                mFleetids = Collections.singletonList(LocalData.getFleetid());
            }
            if (LocalData.getmDriverid() != null && LocalData.getmDriverid().size() > 0) {
                mDriverIds = LocalData.getmDriverid();
                mBtnClearFilters.setVisibility(View.VISIBLE);
            }
            if (LocalData.getmVehicleid() != null && LocalData.getmVehicleid() != 0) {
                mVehicleIds = Collections.singletonList(LocalData.getmVehicleid());
                mBtnClearFilters.setVisibility(View.VISIBLE);
            }
            if (LocalData.getmAlertCode() != null && LocalData.getmAlertCode().length() != 0) {
                if (!LocalData.getmAlertCode().equals("All"))
                    mAlertCodes = Collections.singletonList(LocalData.getmAlertCode());
            }
            else {
                if (LocalData.getAlertsSelectedFrom() != "Map") {
                    if (isListEmpty(mFleetids) && isListEmpty(mDriverIds) && isListEmpty(mVehicleIds)) {
                        mVehicleIds = null;
                        mDriverIds = null;
                        mFleetids = null;
                    }
                }
            }
        } else {
            mBtnClearFilters.setVisibility(View.GONE);

            if(LocalData.getmVehicleid()!=null && LocalData.getmVehicleid()!=0)
                mVehicleIds=Collections.singletonList(LocalData.getmVehicleid());
            if(LocalData.getmAlertCode()!=null && LocalData.getmAlertCode().length()!=0) {
                mBtnClearFilters.setVisibility(View.VISIBLE);
                if(!LocalData.getmAlertCode().equals("All"))
                    mAlertCodes = Collections.singletonList(LocalData.getmAlertCode());
            }
            else
                mBtnClearFilters.setVisibility(View.GONE);
        }
    }

    /**
     * Treats null and a zero-size list the same, as checkFilter needs for lists that may have been
     * set to null above.
     */
    private boolean isListEmpty (List list) {
        return list == null || list.size() == 0;
    }

    @Override
    public Activity getActivityForGA() {
        return getActivity();
    }

    private class GetAlertsTask extends AsyncTask<Void, Void, String> {
        /** The date range this call reads: getDateSelection stores its position before each call. */
        private final Integer datePos = LocalData.getSelectedDatePos();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog shows only for fresh loads on a visible fragment. Swipe pages rely on the
            // swipe indicator instead.
            if(getUserVisibleHint() && (changeDateRange || firstTime)){
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("Please wait...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
            // A first load, a new range or cleared filters read the newest page, whatever
            // direction the last pull left set.
            if (changeDateRange || firstTime) {
                getTopRows = false;
                descending = true;
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                    // The shared fields are read here on the background thread as they stand when
                    // the task runs. An empty return means success, and a UserMessageException
                    // gives back its message as the error result.
                    mAlertModel = Registry.getAlertService().downloadAlerts(mContex,
                            startDate,
                            endDate,
                            mCount,
                            mAlertCodes,
                            mFleetids,
                            mVehicleIds,
                            mDriverIds,
                            descending);
                return "";
            } catch (UserMessageException e) {
                e.printStackTrace();
                 return e.getMessage();

            }
        }

        @Override
        protected void onPostExecute(String errorResult) {
           // A fragment that is no longer attached is left alone, but the guard is still cleared
           // below.
           if(isAdded()) {
               Activity activity = getActivity();
               // Stopped on every result, so a swipe that brings nothing back does not leave the
               // indicator spinning.
               mSwipyRefreshLayout.setRefreshing(false);
               if (changeDateRange || firstTime) {
                   changeDateRange = false;
                   firstTime = false;
                   if (progressDialog != null) {
                       if (progressDialog.isShowing()) {
                           progressDialog.dismiss();
                       }
                   }
               }
               // The flags and dialog are dealt with above, before this return, so a closing
               // activity is not left with an open dialog.
               if (activity == null || activity.isFinishing()) {
                   return;
               }
               // sendServerCall dropped a range picked while this call ran, and these rows are of
               // the range before it: the picked range is read instead.
               if (!datePos.equals(LocalData.getSelectedDatePos())) {
                   changeDateRange = true;
                   isServerCallSent = false;
                   sendServerCall();
                   return;
               }
               // On failure mAlertModel still holds the previous response, so rows are merged only
               // when errorResult is empty. An empty page changes nothing.
               if (mAlertModel != null) {
                   if (mAlertModel.getData().getAlerts().size() != 0) {
                       if (StringUtil.isNullOrEmpty(errorResult)) {
                           // A missing adapter, or one emptied by a range change or cleared
                           // filters, is replaced by a new adapter over this page.
                           if (mAdapter == null || mAdapter.mAlertSummaryArray.size()==0) {
                               mAdapter = new AlertRecycleAdapter(
                                       mContex,
                                       mAlertModel.getData().getAlerts(),
                                       "DRIVER", new OnRecyclerViewItemClickListener() {
                                   @Override
                                   public void onRecyclerViewItemClicked(int position) {

                                       // The listener reads mAdapter when the click happens, so
                                       // the id comes from the current rows, and it opens
                                       // AlertMapFragment with that alert id under "alertmap".
                                       AlertMapFragment fragment = new AlertMapFragment();
                                       Bundle bundle = new Bundle();
                                       bundle.putLong("alertmap", mAdapter.mAlertSummaryArray.get(position).getAlertid());
                                       fragment.setArguments(bundle);
                                       FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                       fragmentTransaction.addToBackStack("alertmapfragment");
                                       fragmentTransaction.replace(R.id.containerView, fragment);
                                       fragmentTransaction.commit();

                                   }
                               });

                               mAlertRecycler.setLayoutManager(new LinearLayoutManager(mContex));
                               mAlertRecycler.setAdapter(mAdapter);

                           } else {
                               // Each listed alert is compared with the new page, which is walked
                               // from the end so that removing an item does not skip the next one.
                               // Example: listed ids 9 and 8 with a new page of 10 and 9 leaves
                               // only 10 to add.
                               if (getTopRows) {
                                   // Drop alerts that are already listed before merging
                                   if (mAdapter.mAlertSummaryArray.size() > 0) {
                                       for (int i = 0; i < mAdapter.mAlertSummaryArray.size(); i++) {
                                           for (int j = mAlertModel.getData().getAlerts().size() - 1; j >= 0; j--) {
                                               if (mAdapter.mAlertSummaryArray.get(i).getAlertid().equals(mAlertModel.getData().getAlerts().get(j).getAlertid())) {
                                                   mAlertModel.getData().getAlerts().remove(j);
                                               }
                                           }
                                       }
                                   }
                                   mAdapter.mAlertSummaryArray.addAll(0, mAlertModel.getData().getAlerts());
                                   // The count is taken after the duplicates are removed, so it
                                   // matches the rows put in at position 0.
                                   mAdapter.notifyItemRangeInserted(0, mAlertModel.getData().getAlerts().size());
                               } else {
                                   if (mAdapter.mAlertSummaryArray.size() > 0) {
                                       for (int i = 0; i < mAdapter.mAlertSummaryArray.size(); i++) {
                                           // A bottom pull sets endDate to the time of the last
                                           // listed row, so if the service includes that boundary,
                                           // the row comes back and is dropped here.
                                           for (int j = mAlertModel.getData().getAlerts().size() - 1; j >= 0; j--) {
                                               if (mAdapter.mAlertSummaryArray.get(i).getAlertid().equals(mAlertModel.getData().getAlerts().get(j).getAlertid())) {
                                                   mAlertModel.getData().getAlerts().remove(j);
                                               }
                                           }
                                       }
                                   }
                                   mAdapter.mAlertSummaryArray.addAll(mAlertModel.getData().getAlerts());
                                   mAlertRecycler.getRecycledViewPool().clear();
                                   mAdapter.notifyDataSetChanged();
                                   // Scrolls to the first appended row. Example: 50 listed and 49
                                   // new gives size 99 and position 50.
                                   mAlertRecycler.scrollToPosition(mAdapter.mAlertSummaryArray.size()-mAlertModel.getData().getAlerts().size());
                               }

                           }
                       }
                   }
               }
           }
            // Cleared on every path except the re-request above, which has already started a new
            // task.
            isServerCallSent=false;
        }
    }

    private void removeBottomRows() {
        if (mAdapter.mAlertSummaryArray.size() > 100) {
            for (int i = mAdapter.mAlertSummaryArray.size()-1, last=mAdapter.mAlertSummaryArray.size()-50; i >=last; i--) {
                mAdapter.mAlertSummaryArray.remove(i);
            }
        }
    }
    private void removeTopRows() {
        if (mAdapter.mAlertSummaryArray.size() > 100) {
            for (int i = 0; i < 50 ; i++) {
                mAdapter.mAlertSummaryArray.remove(0);
            }
        }
    }

    private void setViews() {

        // Each view is looked up once, and the listeners below use these fields.
        mAlertRecycler = (StatefulRecyclerView) v.findViewById(R.id.rv_alerts);
        alertDateSpinner = (Spinner) v.findViewById(R.id.spinner_alert);
        mAdvancedFilters = (RelativeLayout) v.findViewById(R.id.btn_advancefilters);
        mBtnClearFilters = (Button) v.findViewById(R.id.btn_clearfilters);
        mSwipyRefreshLayout = (SwipyRefreshLayout) v.findViewById(R.id.swipyrefreshlayout);

        // Hidden until getData or checkFilter decides whether any filter is active.
        mBtnClearFilters.setVisibility(View.GONE);

        mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if(direction == SwipyRefreshLayoutDirection.TOP){
                    // fetchTopRows turns true only after a bottom pull, so until then, or while
                    // no row is listed, a top pull just stops the indicator.
                    if(fetchTopRows && mAdapter != null && !mAdapter.mAlertSummaryArray.isEmpty())
                    {
                        getTopRows = true;
                        // getDateSelection first resets both bounds for the saved range, and the
                        // start then moves to the time of the first listed row, so only rows from
                        // there to the range end are asked for, in ascending order.
                        getDateSelection(LocalData.getSelectedDatePos());
                        startDate=mAdapter.mAlertSummaryArray.get(0).getAlertdate().getTime();
                        descending=false;
                        sendServerCall();
                    }else{
                        mSwipyRefreshLayout.setRefreshing(false);
                    }
                }else if(direction==SwipyRefreshLayoutDirection.BOTTOM) {
                    // With no row listed there is no older page to ask for.
                    if (mAdapter == null || mAdapter.mAlertSummaryArray.isEmpty()) {
                        mSwipyRefreshLayout.setRefreshing(false);
                        return;
                    }
                    // Direction is set again here because an earlier top pull leaves descending
                    // false.
                    getTopRows = false;
                    descending = true;
                    getDateSelection(LocalData.getSelectedDatePos());
                    // The end moves to the time of the last listed row while the start keeps the
                    // range start, so the call asks for the next older page.
                    endDate = mAdapter.mAlertSummaryArray.get(mAdapter.mAlertSummaryArray.size() - 1).getAlertdate().getTime();
                    sendServerCall();
                    // Set even when sendServerCall dropped the call, so top pulls are enabled from
                    // the first bottom pull on.
                    fetchTopRows=true;
                }

            }
        });

        mAdvancedFilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With a response loaded, its alerts and the full range bounds are saved for the
                // filter screen. Without one, the current bounds are saved as they stand, which
                // may be narrowed by a swipe.
                if (mAlertModel != null)
                {
                    LocalData.setmAlertArrayList(mAlertModel.getData().getAlerts());
                    if (LocalData.getSelectedDatePos() == null) {
                        getDateSelection(3);
                    }else{
                        int dateSelected = LocalData.getSelectedDatePos();
                        getDateSelection(dateSelected);
                    }
                }
                LocalData.setmStartDate(startDate);
                LocalData.setmEndDate(endDate);

                // The list is rebuilt when this fragment comes back, because getData runs again in
                // onStart.
                mAdapter=null;

                // Drivers, single-vehicle users and the show-alert-types setting get the
                // alert-type screen; everyone else gets the full filter screen.
                if (Registry.getUserService().getUser().isDriver() || LocalData.isHasSingleVehicle() || LocalData.isShowAlertTypes()) {
                    AlertAdvancedFiltersAlertTypes fragment = new AlertAdvancedFiltersAlertTypes();

                    FragmentTransaction fragmentTransaction = getActivity()
                            .getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.addToBackStack("alertadvancedfilters");
                    fragmentTransaction.replace(R.id.containerView, fragment);
                    fragmentTransaction.commit();

                } else{
                    AlertAdvancedFilters fragment = new AlertAdvancedFilters();
                    FragmentTransaction fragmentTransaction = getActivity()
                            .getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.addToBackStack("alertadvancedfilters");
                    fragmentTransaction.replace(R.id.containerView, fragment);
                    fragmentTransaction.commit();
                }
            }
        });

        mBtnClearFilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Registry.getUserService().getUser().isDriver()) {

                    mBtnClearFilters.setVisibility(View.GONE);
                    mVehicleIds = new ArrayList<>();
                    mFleetids = new ArrayList<>();
                    mAlertCodes = new ArrayList<>();
                    // The driver's own ids are kept aside because clearFilter wipes LocalData;
                    // they are put back after it, and mDriverIds keeps them for the call.
                    List<Long> driverids = LocalData.getmDriverid();
                    clearFilter();
                    LocalData.setmDriverid(driverids);

                    changeDateRange=true;
                    sendServerCall();

                } else if (Registry.getUserService().getUser().isLimitedUser()) {
                    mBtnClearFilters.setVisibility(View.GONE);
                    mVehicleIds = new ArrayList<>();
                    mFleetids = new ArrayList<>();
                    mAlertCodes = new ArrayList<>();
                    mDriverIds = new ArrayList<>();

                    List<Fleet> userfleet = new ArrayList<>();
                    // The user's fleets are copied before clearFilter wipes LocalData, then
                    // restored and turned into fleet ids.
                    userfleet.addAll(LocalData.getUserFleets());
                    int size = 0;
                    if (LocalData.getTempDriverId() != null) {
                        size = LocalData.getTempDriverId().size();
                    }
                    // When the list was opened from the map and no temporary vehicle or driver was
                    // chosen, the current vehicle id is kept; otherwise the temporary vehicle id
                    // is used.
                    long tempvid = (LocalData.getTempVehicleId() == 0 && size == 0 && LocalData.getAlertsSelectedFrom().equals("Map")) ? LocalData.getmVehicleid() : LocalData.getTempVehicleId();

                    clearFilter();
                    LocalData.setUserFleets(userfleet);

                    if (LocalData.getAlertsSelectedFrom().equals("Map"))
                    {
                        LocalData.setmVehicleid(tempvid);
                        // Replaces any id clearFilter added to the list, so the map vehicle
                        // appears once.
                        mVehicleIds=Collections.singletonList(LocalData.getmVehicleid());
                    }

                    if(LocalData.getUserFleets()!=null){
                        for (int i=0;i<LocalData.getUserFleets().size();i++) {
                            mFleetids.add(LocalData.getUserFleets().get(i).getFleetId());
                        }
                    }

                    // Handled as a fresh load, which brings the dialog, the newest-first direction
                    // and a new adapter over the emptied rows.
                    changeDateRange=true;
                    sendServerCall();

                } else {
                    mBtnClearFilters.setVisibility(View.GONE);
                    mVehicleIds = new ArrayList<>();
                    mDriverIds = new ArrayList<>();
                    mFleetids = new ArrayList<>();
                    mAlertCodes = new ArrayList<>();
                    // Every id list is empty, so only the date range limits the call.
                    clearFilter();

                    changeDateRange=true;
                    sendServerCall();

                }
            }

        });

    }

    /**
     * Saves the spinner position, where the list was opened from and, for the map, the vehicle id;
     * wipes LocalData and the listed rows; puts those values back; and works out the range again.
     * A nonzero vehicle id is added to mVehicleIds, so callers must set it to a list that can
     * grow, as each click branch does just before.
     */
    public void clearFilter() {
        int datePos = 0;
        if (LocalData.getSelectedDatePos() == null) {
            datePos = 0;
        } else {
            datePos = LocalData.getSelectedDatePos();
        }
        String alertsSelectedFrom = LocalData.getAlertsSelectedFrom();
        Long vid=0L;
        if(alertsSelectedFrom == "Map")
        {
            vid=(LocalData.getmVehicleid()!=null) ?LocalData.getmVehicleid():0L;
        }
        LocalData.clearLocalData();
        if(mAdapter != null){
            mAdapter.mAlertSummaryArray.clear();
        }
        LocalData.selectedDatePos=datePos;
        LocalData.setAlertsSelectedFrom(alertsSelectedFrom);

        if(vid!=0){
            LocalData.setmVehicleid(vid);
            mVehicleIds.add(vid);
        }
        getDateSelection(datePos);
    }

    public Long addOneDay(Long selectedDate) {

        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(selectedDate);
        instance.add(Calendar.DATE, 1);
        instance.set(Calendar.HOUR_OF_DAY, 1);
        instance.set(Calendar.MINUTE, 1);
        instance.set(Calendar.SECOND, 1);
        return instance.getTimeInMillis();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Saved as the Context because the background call and the adapter run outside the
        // fragment's own methods.
        mContex = activity;


    }

    @Override
    public void onResume() {
        super.onResume();
        // The view must be focusable and focused to receive the key events the listener below
        // handles.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Back on this list finishes the whole activity instead of popping the fragment
                // back stack.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().finish();
                    return true;
                }
                return false;
            }
        });
    }

    public void sendServerCall() {
        // Only one GetAlertsTask runs at a time. A call made while one is in flight is dropped,
        // not queued, and the flag is cleared only at the end of onPostExecute, which asks again
        // for a date range picked meanwhile.
        if (!isServerCallSent) {
            isServerCallSent=true;
            new GetAlertsTask().execute();
        }
    }

    @Override
    public String makeGAScreenViewName() {
        return "Alerts List";
    }
}
