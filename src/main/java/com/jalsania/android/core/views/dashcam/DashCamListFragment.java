/*
 * Lists dashcam videos for one vehicle driver over a date range picked from a spinner. The spinner
 * label is cut down to a key, looked up in a map of date strings and parsed into startDate and
 * endDate epoch milliseconds. sendServerCall then runs a background task that downloads and sorts
 * the videos and, back on the main thread, either builds the recycler adapter or merges new items
 * into it. The chosen spinner position is kept in LocalData so later loads reuse it. One boolean
 * flag stops a second download from starting while one runs, and two more decide when a progress
 * dialog appears.
 */
package com.jalsania.android.core.views.dashcam;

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
import android.widget.Spinner;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalsania.android.core.Helper.Constants;
import com.jalsania.android.core.Helper.LocalData;
import com.jalsania.android.core.models.dashcam.DashCamVideo;
import com.jalsania.android.core.util.AlertUtil;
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
import java.util.Locale;

public class DashCamListFragment extends BaseFragment {

    View v;
    private Integer mType;
    Context mContex;
    private int mCount = 50;
    StatefulRecyclerView mVideoRecycler;
    DashCamRecycleAdapter mAdapter;
    boolean descending = true;
    Long mVehicleDriverId;
    boolean getTopRows = false;
    private Spinner alertDateSpinner;
    ArrayList<String> DateTimeArrayList;
    ArrayList<Date> dateRange;
    /**
     * Epoch milliseconds bounding the query, written by getDateSelection and getDateFromSpinner
     * and read by the background task.
     */
    Long startDate, endDate;
    /**
     * changeDateRange and firstTime mark a load that should show the progress dialog; the task's
     * onPostExecute clears both once a result arrives.
     */
    Boolean changeDateRange = false, firstTime = true, fetchTopRows = false;
    ProgressDialog progressDialog;
    DashCamModel mDashCamModel;
    /*Swipe Refresh Layout*/
    private SwipyRefreshLayout mSwipyRefreshLayout;
    /* Map to store the hard coded Spinner values */
    HashMap<String, String> dates = new HashMap<>();
    private int selectedDatePos;
    String selectedDate;
    /**
     * Set by sendServerCall and cleared at the end of the task's onPostExecute, so a spinner
     * selection arriving while a load runs does not start a second download.
     */
    Boolean isServerCallSent = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    v = inflater.inflate(R.layout.fragment_videolist, null, false);
        // Dropping the adapter and raising firstTime make the next result build a new adapter and
        // show the progress dialog.
        mAdapter = null;
        firstTime = true;
        // setViews must run before setSpinner, which attaches its adapter and listener to the
        // spinner looked up there.
        setViews();
        setToolbar();
        setSpinner();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start reloads for the saved or default range; if a load is already running,
        // sendServerCall does nothing.
        getData();
    }

    private void setToolbar() {
        ViewUtil.setType(Constants.ACTIVITY);
        String driverName = getActivity().getIntent().getStringExtra("driverName");
        // The intent must carry a "driverName" extra; an empty one gives a heading without the
        // bracketed name.
        if (driverName.equals("")) {
            ViewUtil.setActionBarHeading(getActivity(), "Videos ");
        } else {
            ViewUtil.setActionBarHeading(getActivity(), "Videos (" + driverName + ")");
        }
    }

    /**
     * Sets up the spinner date
     */
    private void setSpinner() {

        Calendar currentCal = Calendar.getInstance();
        DateTimeArrayList = new ArrayList<>();
        dateRange = new ArrayList<>();
        ArrayList<String> last30DaysFormatted = (ArrayList<String>) ViewUtil.getDateRangesFromTodayToLastMonth();
        // getDateSelection looks up every key except Today in this copied map, so it must hold
        // those label keys with their date strings.
        dates.putAll(ViewUtil.dateHashMap);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        c.add(Calendar.DATE, 0);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy", Locale.US);
        SimpleDateFormat shortDateFormat = new SimpleDateFormat("MMM d", Locale.US);
        // Inserting at index 0 moves every entry from ViewUtil down one position; the "Today
        // (...)" text keeps the "Label (dates)" form that getDateSelection splits on.
        last30DaysFormatted.add(0, "Today (" + shortDateFormat.format(currentCal.getTime()) + ")");
        // Stored as "MMM d, yyyy", which getDateInMilli's "MMM dd, yyyy" pattern still parses,
        // since parsing accepts a one-digit day.
        dates.put("Today", sdf.format(currentCal.getTime()));

        DateTimeArrayList.addAll(last30DaysFormatted);
        DateSelectionAdapter adapter = new DateSelectionAdapter(getActivity(), R.layout.row_datespinner, androidx.work.R.id.title, DateTimeArrayList);
        alertDateSpinner.setAdapter(adapter);

        // A saved position from an earlier selection wins; otherwise index 3 is used, the same
        // default as getData.
        if (LocalData.getSelectedDatePos()!=null){

            alertDateSpinner.setSelection((LocalData.getSelectedDatePos()), false);

        }else {

            alertDateSpinner.setSelection(3,false);
        }

        alertDateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Marking a range change makes the next task show the dialog; clearing the
                // adapter's list makes onPostExecute find it empty and build a fresh adapter
                // instead of merging into the old results.
                changeDateRange = true;
                selectedDatePos = position;
                LocalData.selectedDatePos = selectedDatePos;
                if (mAdapter != null) {
                    mAdapter.dashCamVideos.clear();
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


    /**
     * Calculates Date range based on user's selection
     *
     * @param position
     */
    private void getDateSelection(int position) {
        // Each label must contain "(", since the text before it, trimmed, is the key used both by
        // the switch and by the dates map.
        String selectedDate = DateTimeArrayList.get(position);

        /* Spinner labels look like "Label (dates)"; keep only the label */
        String spinnerDate = selectedDate.substring(0, (selectedDate.indexOf("(")));
        selectedDate = spinnerDate.trim();
        this.selectedDate = selectedDate;
        alertDateSpinner.setSelection(position);
        // Storing the position here as well covers loads started from getData, not only those from
        // the spinner listener.
        LocalData.setSelectedDatePos(position);
        switch (selectedDate) {

            case "Today":
                // Today runs from midnight of the current day up to the current time.
                startDate = getDateInMilli(dates.get("Today"));
                endDate = System.currentTimeMillis();
                break;
            // yesterday in milliseconds
            case "Yesterday":
                // Yesterday runs from its own midnight up to the midnight starting today, which
                // the calendar below gives by zeroing every time field.
                startDate = getDateInMilli(dates.get("Yesterday"));
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY, 00);
                cal.set(Calendar.MINUTE, 00);
                cal.set(Calendar.SECOND, 00);
                cal.set(Calendar.MILLISECOND, 0);
                endDate = cal.getTimeInMillis();
                break;
            case "This Week":
                getDateFromSpinner(dates.get("This Week"));
                // Ranges that reach today replace the parsed end with the current time.
                endDate = System.currentTimeMillis();
                break;
            case "Last Week":
                getDateFromSpinner(dates.get("Last Week"));
                // The parsed end is midnight at the start of the last day; adding 86,400,000 ms
                // moves it to the next midnight so that whole day is included, and Last Month
                // below does the same.
                endDate = endDate + (24 * 60 * 60 * 1000);// EndDate + One day
                break;
            case "Last 7 Days":
                getDateFromSpinner(dates.get("Last 7 Days"));
                endDate = System.currentTimeMillis();
                break;
            case "This Month":
                getDateFromSpinner(dates.get("This Month"));
                endDate = System.currentTimeMillis();
                break;
            case "Last Month":
                getDateFromSpinner(dates.get("Last Month"));
                endDate = endDate + (24 * 60 * 60 * 1000);// EndDate + One day
                break;
            case "Last 14 Days":
                getDateFromSpinner(dates.get("Last 14 Days"));
                endDate = System.currentTimeMillis();
                break;
            case "Last 30 Days":
                getDateFromSpinner(dates.get("Last 30 Days"));
                endDate = System.currentTimeMillis();
                break;
            // An unknown key leaves startDate and endDate as they were from the previous
            // selection.
            default:
                break;
        }

    }

    /**
     * Splits a "start-end" string at its first hyphen, parsing the text before it into startDate
     * and the text after it into endDate; a string with no hyphen makes indexOf return -1 and
     * substring throw.
     */
    public void getDateFromSpinner(String date) {
        startDate = getDateInMilli(date.substring(0, (date.indexOf("-"))));
        endDate = getDateInMilli(date.substring(date.indexOf("-") + 1));
    }

    // A load still running when the screen goes away leaves its dialog to be closed here.
    @Override
    public void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Parses a "MMM dd, yyyy" string in the US locale to epoch milliseconds at midnight in the
     * default time zone. A string that does not parse shows a toast and yields 0, so the range
     * then starts at the epoch.
     */
    public Long getDateInMilli(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        long time;
        try {
            time = sdf.parse(date).getTime();
        } catch (ParseException e) {
            Toast.makeText(getActivity(), "Error getting date", Toast.LENGTH_SHORT).show();
            time = 0L;
        }
        return time;
    }


    private void getData() {
        // A missing extra gives 0 as the driver id.
        mVehicleDriverId = getActivity().getIntent().getLongExtra("VehicleDriverId", 0);
        if (LocalData.getSelectedDatePos() != null){
            getDateSelection(LocalData.getSelectedDatePos());
        }else {
            getDateSelection(3);
        }
        sendServerCall();
    }

    @Override
    public Activity getActivityForGA() {
        return getActivity();
    }

    private void setViews() {
        mVideoRecycler = (StatefulRecyclerView) v.findViewById(R.id.rv_videos);
        alertDateSpinner = (Spinner) v.findViewById(R.id.spinner_videos);
        mSwipyRefreshLayout = (SwipyRefreshLayout) v.findViewById(R.id.swipyrefreshlayout);
        // Both directions only stop the refresh indicator; a swipe never starts a load.
        mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    mSwipyRefreshLayout.setRefreshing(false);
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    mSwipyRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Held so the background task and the adapter it builds have a context.
        this.mContex = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view needs focus to receive the back key events handled below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // Finishes the whole activity when back is released and consumes that event; every other
        // key passes through.
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().finish();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Starts loading the videos unless a request is already running.
     */
    public void sendServerCall() {
        if (!isServerCallSent) {
            isServerCallSent = true;
            new GetDashCamVideosTask().execute();
        }
    }

    private class GetDashCamVideosTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog appears only while the fragment is visible to the user, and only for the
            // first load or a new range.
            if (getUserVisibleHint() && (changeDateRange || firstTime)) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("Please wait...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // Runs off the main thread; the result is kept in mDashCamModel for onPostExecute
                // to read.
                mDashCamModel = Registry.getDashCamService().downloadDashCamVideo(mContex,startDate, endDate, mVehicleDriverId);
                if (mDashCamModel != null) {
                    if (mDashCamModel.getData().size() > 0) {
                        // Orders the list newest capture first before it reaches the adapter.
                        Collections.sort(mDashCamModel.getData(), DashCamModel.SORT_BY_CAPTUREDATE);
                    }
                }
                // An empty string marks success; onPostExecute treats any non-empty string, such
                // as a UserMessageException message, as text to show.
                return "";
            } catch (UserMessageException e) {
                e.printStackTrace();
                return e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String userMessage) {
            // isAdded keeps the result from touching views after the fragment has been detached.
            if (isAdded()) {
                Activity activity = getActivity();
                mSwipyRefreshLayout.setRefreshing(false);
                // Flags are cleared before the activity check so the next load that is not a range
                // change does not show the dialog.
                if (changeDateRange || firstTime) {
                    changeDateRange = false;
                    firstTime = false;
                    if (progressDialog != null) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                }

                if (activity == null || activity.isFinishing()) {
                    return;
                }
                /**
                 * Shows error alert if i get the null from the server because updating ui will cause an exception
                 * and shows the List , If i get List from the server
                 */
                if (!StringUtil.isNullOrEmpty(userMessage)) {
                    // A failed download shows only the message and leaves the list as it was.
                    Toast.makeText(activity, userMessage, Toast.LENGTH_LONG).show();
                } else if (mDashCamModel != null && mDashCamModel.getData().size() != 0) {
                    if (StringUtil.isNullOrEmpty(userMessage)) {
                        // A non-empty adapter has new items merged into it; a missing or empty
                        // one, as after a new spinner selection, is replaced below.
                        if (mAdapter != null && mAdapter.dashCamVideos.size() != 0) {
                            if (getTopRows) {
                                if (mAdapter.dashCamVideos.size() > 0) {
                                    for (int j = 0; j < mAdapter.dashCamVideos.size(); j++) {
                                        // Removes from the new data every video whose media id is
                                        // already listed; counting i downward keeps removals from
                                        // shifting indices not yet checked.
                                        for (int i = mDashCamModel.getData().size() - 1; i >= 0; i--) {
                                            if (mAdapter.dashCamVideos.get(j).getMediaId().equals(mDashCamModel.getData().get(i).getMediaId())) {
                                                mDashCamModel.getData().remove(i);
                                            }
                                        }
                                    }
                                }
                                mAdapter.dashCamVideos.addAll(0, mDashCamModel.getData());
                                // Prepended rows are announced as a range starting at 0 with the
                                // deduplicated count.
                                mAdapter.notifyItemRangeInserted(0, mDashCamModel.getData().size());
                            } else {
                                if (mAdapter.dashCamVideos.size() > 0) {
                                    for (int j = 0; j < mAdapter.dashCamVideos.size(); j++) {
                                        for (int i = mDashCamModel.getData().size() - 1; i >= 0; i--) {
                                            if (mAdapter.dashCamVideos.get(j).getMediaId().equals(mDashCamModel.getData().get(i).getMediaId())) {
                                                mDashCamModel.getData().remove(i);
                                            }
                                        }
                                    }
                                }
                                mAdapter.dashCamVideos.addAll(mDashCamModel.getData());
                                mVideoRecycler.getRecycledViewPool().clear();
                                mAdapter.notifyDataSetChanged();
                                // After the append the first new item sits at the old size: with
                                // 10 existing and 4 new, size is 14 and 14 - 4 = 10.
                                mVideoRecycler.scrollToPosition(mAdapter.dashCamVideos.size() - mDashCamModel.getData().size());
                            }
                        } else {
                            // The click listener is empty, so tapping a row does nothing here.
                            mAdapter = new DashCamRecycleAdapter(mContex, mDashCamModel.getData(), new OnRecyclerViewItemClickListener() {
                                @Override
                                public void onRecyclerViewItemClicked(int position) {

                                }
                            });
                            // Each new adapter gets a fresh vertical LinearLayoutManager.
                            mVideoRecycler.setLayoutManager(new LinearLayoutManager(mContex));
                            mVideoRecycler.setAdapter(mAdapter);
                        }
                    }
                } else {
                    // Reached when the model is null or its list is empty.
                    AlertUtil.showErrorAlert(getActivity(), R.string.attention, R.string.dashcam_no_data_found);
                }
            }
            // Releases the guard so the next sendServerCall can start a load.
            isServerCallSent = false;
        }
    }

    @Override
    public String makeGAScreenViewName() {
        return "Alerts List";
    }
}
