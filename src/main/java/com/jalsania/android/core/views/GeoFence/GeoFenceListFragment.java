/*
 * Shows one driver's geofence visits over a date range picked from a spinner. onCreateView reads
 * the DriverPosition argument, fills the spinner with range labels and restores the last saved
 * choice. onResume and each spinner selection turn the chosen label into start and end times in
 * epoch milliseconds, then launch the background fetch. The fetch stores its reply in a shared
 * field, and onPostExecute builds a fresh adapter from it. The canStartFetch flag lets only one of
 * these two triggers start a fetch at a time, and a tap on a row opens that visit's details.
 */
package com.jalsania.android.core.views.GeoFence;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsania.android.core.Helper.Constants;
import com.jalsania.android.core.Helper.LocalData;
import com.jalsania.android.core.models.DriverPosition;
import com.jalsania.android.core.util.AlertUtil;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.view.util.ViewUtil;
import com.jalsania.android.core.views.BaseFragment;
import com.evneza.R;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class GeoFenceListFragment extends BaseFragment implements AdapterView.OnItemSelectedListener {
    View v;
    RecyclerView mRvGeoFence;
    ProgressDialog progressDialog;
    private Spinner mDateSpinner;
    GeoFenceRecycleAdapter adapter;
    DriverPosition driverPosition;
    Context mContext;
    /**
     * Maps each range label, such as "Today" or "Last Week", to its date text: single days hold
     * one date, and ranges hold two dates joined by a hyphen.
     */
    HashMap<String ,String> dates = new HashMap<>();
    String selectedDate;
    GeoFenceModel mGeoFenceModel;
    /**
     * Bounds of the range sent to the service, in epoch milliseconds; getDateSelection recomputes
     * both before each fetch.
     */
    long mStartDate,mEndDate;
    /**
     * Spinner item texts; getDateSelection reads the label back from the text before the first
     * "(".
     */
    ArrayList<String> DateTimeArrayList;
    /**
     * True means no fetch is in flight and a new one may start. It is cleared
     * before each launch and set again in onPostExecute, so onResume and onItemSelected firing
     * together start only one request.
     */
    boolean canStartFetch=true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_geofencelist,null,false);
        setToolbar();
        // Reads the driver passed in under "driverposition"; its vehicle-driver id is sent with
        // every fetch.
        getData();
        // Must run before setSpinner, which uses the spinner view found here.
        setViews();
        setSpinner();
        // The listener is attached only after the items and the initial selection are in place,
        // since onItemSelected reads DateTimeArrayList.
        Listeners();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes the range from the current position before fetching, so coming back to this
        // screen reloads the same choice with a fresh end time for open-ended ranges such as
        // "Today".
        getDateSelection(mDateSpinner.getSelectedItemPosition());
        if(canStartFetch) {
            canStartFetch = false;
            new getGeoFence().execute();
        }
    }

    private void setToolbar() {
        ViewUtil.getInstance().setType(Constants.ACTIVITY);
    }

    private void Listeners() {
       mDateSpinner.setOnItemSelectedListener(this);
    }

    private void setSpinner() {
        Calendar mCalendar = Calendar.getInstance();
        DateTimeArrayList = new ArrayList<>();
        // Range labels come from ViewUtil, and dateHashMap holds the date text for each one under
        // its bare label, which getDateSelection uses as the key.
        ArrayList DateFromSpinner = (ArrayList) ViewUtil.getDateRangesFromTodayToLastMonth();
        dates.putAll(ViewUtil.dateHashMap);
        // Today is inserted at position 0 in the same label(date) form the other items use; its
        // map value is just the day, which getDateInMilli turns into that day's local midnight.
        DateFromSpinner.add(0,"Today("+ new SimpleDateFormat("MMM d, yyyy", Locale.US).format(mCalendar.getTime())+")");
        dates.put("Today",new SimpleDateFormat("MMM d, yyyy", Locale.US).format(mCalendar.getTime()));
        DateTimeArrayList.addAll(DateFromSpinner);
        DateSpinnerAdapter mAdapter = new DateSpinnerAdapter(getActivity(), R.layout.row_datespinner_geofensing, R.id.title,DateTimeArrayList);
        mDateSpinner.setAdapter(mAdapter);

        // A position saved on an earlier visit is restored; with none, item 3 is selected. Passing
        // false skips the selection animation.
        if(LocalData.getSelectedDatePos() != null)
        {
            mDateSpinner.setSelection(LocalData.getSelectedDatePos(),false);
        }else
        {
            mDateSpinner.setSelection(3,false);
        }
    }

    private void setViews() {
        mDateSpinner =  v.findViewById(R.id.spinner_datetime);
        mRvGeoFence = v.findViewById(R.id.rv_geofence);
    }

    private void getData() {
        driverPosition = (DriverPosition) getArguments().getSerializable("driverposition");
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        getDateSelection(position);
        if(canStartFetch) {
            canStartFetch = false;
            new getGeoFence().execute();
        }
    }

    @Override
    public Activity getActivityForGA() {
        return getActivity();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private class getGeoFence extends AsyncTask<Void,Void,String>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Runs off the main thread; the reply goes into the shared field rather than the task
            // result, which is always an empty string.
            mGeoFenceModel = Registry.getMapService().getGeoFence(getActivity(), driverPosition.getVehicleDriverId(),mStartDate,mEndDate);
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Re-enabled before the result checks, so a null reply or an alert still lets later
            // fetches start.
            canStartFetch = true;
            // A null reply leaves the list as it was and shows no message.
            if(mGeoFenceModel!=null) {
                if (mGeoFenceModel.getData() != null && !mGeoFenceModel.getData().isEmpty()) {
                    if (!StringUtil.isNullOrEmpty(s))
                        AlertUtil.showErrorAlert(mContext, getString(R.string.attention), s);
                    else {
                        setData();
                    }
                } else {
                    // An empty or missing list still goes to setData, which clears the rows,
                    // because the adapter reports zero items when the data list is null.
                    AlertUtil.showErrorAlert(mContext, R.string.attention, R.string.geofence_notfound);
                    setData();
                }
            }
        }

    }

    private void setData() {
        // A new adapter is built after each fetch, so the rows always reflect the latest reply.
        adapter = new GeoFenceRecycleAdapter(mContext,mGeoFenceModel, new OnRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerViewItemClicked(int position) {
                GeoFenceFragment fragment = new GeoFenceFragment();
                Bundle bundle = new Bundle();
                // The tapped visit is passed to GeoFenceFragment under "geofence" and shown in
                // containerView with the tag "geofencefragment".
                bundle.putSerializable("geofence", (Serializable) mGeoFenceModel.getData().get(position));
                fragment.setArguments(bundle);
                changeFragmentWithStack(R.id.containerView,fragment,"geofencefragment");
            }
        });
        mRvGeoFence.setLayoutManager(new LinearLayoutManager(mContext));
        mRvGeoFence.setAdapter(adapter);
    }

    private void getDateSelection(int position) {

        // Every spinner text must contain "(": the label is the trimmed part before it, so "Last
        // Week(...)" gives "Last Week".
        String SpinnerItem = DateTimeArrayList.get((position));
        String SpinnerSelectedItem = SpinnerItem.substring(0,SpinnerItem.indexOf("(")).trim();

        selectedDate=SpinnerSelectedItem;
        // The position is saved so that setSpinner restores it when the fragment is rebuilt.
        LocalData.setSelectedDatePos(position);

        // Open-ended choices end at the current time. A label that matches no branch leaves the
        // previous start and end unchanged.
        if ("Today".equals(SpinnerSelectedItem)) {
            mStartDate = getDateInMilli(dates.get("Today"));
            mEndDate = System.currentTimeMillis();
        } else if ("Yesterday".equals(SpinnerSelectedItem)) {
            mStartDate = getDateInMilli(dates.get("Yesterday"));
            // Yesterday runs from its own midnight to today's midnight, which is found by zeroing
            // the time fields of the current time.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            mEndDate = c.getTimeInMillis();
        } else if ("This Week".equals(SpinnerSelectedItem)) {
            getDateFromSpinner(dates.get("This Week"));
            mEndDate = System.currentTimeMillis();
        } else if ("Last 7 Days".equals(SpinnerSelectedItem)) {
            getDateFromSpinner(dates.get("Last 7 Days"));
            mEndDate = System.currentTimeMillis();
        } else if ("Last Week".equals(SpinnerSelectedItem)) {
            getDateFromSpinner(dates.get("Last Week"));
            // The parsed end is midnight at the start of the range's last day, so one day,
            // 24*60*60*1000 = 86,400,000 ms, is added to cover that whole day.
            mEndDate = mEndDate + (24 * 60 * 60 * 1000);
        } else if ("Last 14 Days".equals(SpinnerSelectedItem)) {
            getDateFromSpinner(dates.get("Last 14 Days"));
            mEndDate = System.currentTimeMillis();
        } else if ("This Month".equals(SpinnerSelectedItem)) {
            getDateFromSpinner(dates.get("This Month"));
            mEndDate = System.currentTimeMillis();
        } else if ("Last 30 Days".equals(SpinnerSelectedItem)) {
            getDateFromSpinner(dates.get("Last 30 Days"));
            mEndDate = System.currentTimeMillis();
        } else if ("Last Month".equals(SpinnerSelectedItem)) {
            getDateFromSpinner(dates.get("Last Month"));
            // Same one-day extension as Last Week, so the final day of the month is included.
            mEndDate = mEndDate + (24 * 60 * 60 * 1000);
        }

    }
    /**
     * Splits a range at its first hyphen and parses the two halves as start and end; text without
     * a hyphen makes indexOf return -1, and substring then throws.
     */
    public void getDateFromSpinner(String date) {
        mStartDate = getDateInMilli(date.substring(0, date.indexOf("-")));
        mEndDate = getDateInMilli(date.substring(date.indexOf("-") + 1));
    }

    /**
     * Parses "MMM dd, yyyy" text with US month names into local midnight of that day in epoch
     * milliseconds; on a parse error it shows a toast and returns 0.
     */
    public Long getDateInMilli(String date)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        long milliseconds=0;
        try {
            Date d = sdf.parse(date);
            milliseconds = d.getTime();
        } catch (ParseException e) {
            Toast.makeText(getActivity(),"Error getting date",Toast.LENGTH_SHORT).show();
        }
        return milliseconds;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the alerts and the adapter, which use it after the fragment is attached.
        mContext = activity;
    }

    @Override
    public String makeGAScreenViewName() {
        return "Geofence List";
    }
}
