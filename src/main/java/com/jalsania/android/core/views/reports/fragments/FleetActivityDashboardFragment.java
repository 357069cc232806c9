/*
 * Shows a dashboard of per-day charts (miles driven, safety score, stop time, idle time and
 * asset-tracker usage hours) for the fleet group picked in one spinner, over the date range picked
 * in another. The report data lives in caches declared on FleetReportInfo; as interface fields
 * they are static, so every screen implementing it shares the same data. GetReportsTask downloads
 * reports in the background for the spinner's dates, then reloads or clears those caches and calls
 * updateDashBoard, which rebuilds the list adapter from the caches. The caches are also saved into
 * and restored from the instance-state bundle, and passed to SingleFleetReportActivity as intent
 * extras; that activity's OK result reloads them here. onEmbeddedViewInflated must run before
 * initCharts or updateDashBoard, since both dereference the list view reference it sets.
 */
package com.jalsania.android.core.views.reports.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalsania.android.core.Helper.LocalData;
import com.jalsania.android.core.models.TrackerInfo.TrackerInfo;
import com.jalsania.android.core.models.reports.AggregatedAssetTrackerGroupSummary;
import com.jalsania.android.core.models.reports.AggregatedGroupActivitySummary;
import com.jalsania.android.core.models.reports.DailyAssetTrackerGroupSummary;
import com.jalsania.android.core.models.reports.DailyGroupActivitySummary;
import com.jalsania.android.core.models.reports.SerializableSparseArray;
import com.jalsania.android.core.util.AlertUtil;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.view.util.WaitDialogTask;
import com.jalsania.android.core.views.reports.FleetReportInfo;
import com.jalsania.android.core.views.reports.activities.SingleFleetReportActivity;
import com.jalsania.android.core.views.reports.customviews.ChartItemArrayAdapter;
import com.jalsania.android.core.views.reports.customviews.FleetActivityDashboardListItem;
import com.evneza.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the FleetReportInfo screen for the dashboard, so the unqualified cache names below and
 * the FleetReportInfo-qualified ones refer to the same shared static caches.
 */
public class FleetActivityDashboardFragment extends AbstractDateGroupSpinnersFragment implements FleetReportInfo {
    private static final String TAG = FleetActivityDashboardFragment.class.getSimpleName();

    /**
     * Set in onEmbeddedViewInflated; initCharts and updateDashBoard call get() on it without a
     * null check, so they rely on the embedded view having been inflated first.
     */
    private WeakReference<ListView> mDashboardListView;
    /**
     * Replaced by a new adapter on every updateDashBoard call rather than being cleared and
     * refilled.
     */
    ChartItemArrayAdapter chartItemArrayAdapter;
    /**
     * True when the selected fleet should show only the stops chart and the usage-hours chart;
     * recomputed at the start of each updateDashBoard and read by generateChartDataMap and
     * generateFleetSubtitleMap.
     */
    private boolean isOnlyStopsAndUsage = false;

    /**
     * Writes all six caches into the bundle under the KEY_ constants that onCreate reads back, so
     * a recreated fragment can redraw without downloading again.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putSerializable(KEY_DAILY_BY_GROUP, mDailyByGroupCache);
        savedInstanceState.putSerializable(KEY_TOTALS_BY_GROUP, mTotalsByGroupCache);
        savedInstanceState.putSerializable(KEY_DRIVER_TOTALS_BY_GROUP, mDriverTotalsByGroupCache);
        savedInstanceState.putSerializable(KEY_AST_TOTAL_BY_GROUP, mAstTotalByGroupCache);
        savedInstanceState.putSerializable(KEY_AST_DRIVER_TOTALS_BY_GROUP, mAstDriverTotalByDriverCache);
        savedInstanceState.putSerializable(KEY_TOTAL_BY_APP_DRIVER, mTotalByAppDriver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a first creation, in which case the static caches are left holding
        // whatever they already contain.
        if(null != savedInstanceState) {
            mDailyByGroupCache.reload((SerializableSparseArray)savedInstanceState.getSerializable(KEY_DAILY_BY_GROUP));
            mTotalsByGroupCache.reload((SerializableSparseArray)savedInstanceState.getSerializable(KEY_TOTALS_BY_GROUP));
            mDriverTotalsByGroupCache.reload((SerializableSparseArray)savedInstanceState.getSerializable(KEY_DRIVER_TOTALS_BY_GROUP));
            mAstTotalByGroupCache.reload((SerializableSparseArray)savedInstanceState.getSerializable(KEY_AST_TOTAL_BY_GROUP));
            mAstDriverTotalByDriverCache.reload((SerializableSparseArray)savedInstanceState.getSerializable(KEY_AST_DRIVER_TOTALS_BY_GROUP));
            mTotalByAppDriver.reload(savedInstanceState.getSerializable(KEY_TOTAL_BY_APP_DRIVER));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Initialize Charts
        initCharts();

        // Downloads when either the daily or the totals cache is empty; otherwise it redraws from
        // the cache, for example after a rotation where onCreate has just restored the caches from
        // the bundle.
        if(mDailyByGroupCache.isEmpty() || mTotalsByGroupCache.isEmpty()) {
            new GetReportsTask().execute(getStartEndDatesFromSpinner());
        } else {
            // Spinner positions are read before the redraw and set again after it, so the restored
            // screen shows the same date range and fleet.
            int selectedDateIdx = getDateSpinnerSelectedItemPosition();
            int selectedFleetIdx = getGroupSpinnerSelectedItemPosition();
            updateDashBoard();
            setDateSpinnerSelection(selectedDateIdx);
            setGroupSpinnerSelection(selectedFleetIdx);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a finished SingleFleetReportActivity launched from initCharts is handled; it
        // returns its copies of five caches (mTotalByAppDriver is not reloaded here) plus the
        // spinner state it ended on.
        if(SYNC_DOWNLOADED_SUMMARIES_REQUEST == requestCode && Activity.RESULT_OK == resultCode) {
            mTotalsByGroupCache.reload(data.getSerializableExtra(EXTRA_TOTALS_BY_GROUP));
            mDailyByGroupCache.reload(data.getSerializableExtra(EXTRA_DAILY_BY_GROUP));
            mDriverTotalsByGroupCache.reload(data.getSerializableExtra(EXTRA_DRIVER_TOTALS_BY_GROUP));
            mAstTotalByGroupCache.reload(data.getSerializableExtra(EXTRA_AST_TOTAL_BY_GROUP));
            mAstDriverTotalByDriverCache.reload(data.getSerializableExtra(EXTRA_AST_DRIVER_TOTAL_BY_GROUP));
            
            // Falls back to DEFAULT_DATE_SPINNER_IDX and fleet id 0 when the extras are missing;
            // updateDashBoard then draws from the reloaded caches with no download.
            setDateSpinnerSelectionNoCallback(data.getIntExtra(EXTRA_IDX_DATE_SPINNER, DEFAULT_DATE_SPINNER_IDX));
            setGroupSpinnerSelectionNoCallback(data.getLongExtra(EXTRA_ID_FLEET, 0L));
            updateDashBoard();
        }
    }
    
    @Override
    protected int getEmbeddedViewResId() {
        return R.layout.embed_fleet_activity_dashboard;
    }

    /**
     * Keeps only a weak reference to the list view found in the embedded layout.
     */
    @Override
    protected void onEmbeddedViewInflated(LayoutInflater inflater, View inflatedView) {
        mDashboardListView = new WeakReference<ListView>((ListView) inflatedView.findViewById(R.id.fleet_activty_dashboard_listview));
    }

    /**
     * Each date change starts a download for the newly selected range, because the caches are
     * filled with data for the range passed to the download.
     */
    @Override
    protected void onItemSelectedForDateSpinner(int position, long id) {
        new GetReportsTask().execute(getStartEndDatesFromSpinner());
    }

    @Override
    protected void onItemSelectedForGroupSpinner(int position, long id) {
        // A group change redraws from the cache when the daily, totals and driver-totals caches
        // all hold data; the asset-tracker caches are not checked here.
        if(mDailyByGroupCache.isEmpty() || mTotalsByGroupCache.isEmpty() || mDriverTotalsByGroupCache.isEmpty())
            new GetReportsTask().execute(getStartEndDatesFromSpinner());
        else 
            updateDashBoard();
    }
    
    /**
     * Initialize Charts
     */
    private void initCharts() {
        // Each tap opens SingleFleetReportActivity for the tapped chart's report type, handing
        // over all six caches and the current spinner state; the result comes back to
        // onActivityResult under SYNC_DOWNLOADED_SUMMARIES_REQUEST.
        mDashboardListView.get().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FleetActivityDashboardListItem item = (FleetActivityDashboardListItem)mDashboardListView.get().getAdapter().getItem(position);
                // The report type is read from the item's extras and unboxed, so it relies on each
                // list item carrying an Integer under that key.
                int reportType = (Integer)item.getExtra(FleetActivityDashboardListItem.KEY_EXTRA_REPORT_TYPE_KEY);
                Intent intent = new Intent(getActivity(), SingleFleetReportActivity.class);
                intent.putExtra(EXTRA_DAILY_BY_GROUP, FleetReportInfo.mDailyByGroupCache);
                intent.putExtra(EXTRA_TOTALS_BY_GROUP, FleetReportInfo.mTotalsByGroupCache);
                intent.putExtra(EXTRA_DRIVER_TOTALS_BY_GROUP, FleetReportInfo.mDriverTotalsByGroupCache);
                intent.putExtra(EXTRA_AST_TOTAL_BY_GROUP, FleetReportInfo.mAstTotalByGroupCache);
                intent.putExtra(EXTRA_AST_DRIVER_TOTAL_BY_GROUP, FleetReportInfo.mAstDriverTotalByDriverCache);
                intent.putExtra(EXTRA_IDX_DATE_SPINNER, getDateSpinnerSelectedItemPosition());
                
                intent.putExtra(EXTRA_ID_FLEET, getFleetIdFromSpinner().longValue());
                intent.putExtra(EXTRA_REPORT_TYPE, reportType);
                intent.putExtra(EXTRA_TOTAL_BY_APP_DRIVER, FleetReportInfo.mTotalByAppDriver);
                startActivityForResult(intent, SYNC_DOWNLOADED_SUMMARIES_REQUEST);
            }
        });
    }

    private void updateDashBoard() {
    	// Must run before the two generate calls below, which read the flag to decide which series
    	// and subtitles to build.
    	isOnlyStopsAndUsage = graphSettingByFleet();
        Map<String, Pair<String[], float[]>> chartData = generateChartDataMap(getFleetIdFromSpinner());
        Map<String, String> fleetSubtitleMap = generateFleetSubtitleMap(getFleetIdFromSpinner());

        chartItemArrayAdapter = new ChartItemArrayAdapter(getActivity());

        // A driver sees only the safety chart, and only when both its dates and values arrays are
        // non-empty; the no-data alert further down is shown only in the non-driver branch.
        if (Registry.getUserService().getUser().isDriver()) {

            Pair<String[], float[]> graphData = chartData.get(KEY_FLEET_SAFETY);

            if(graphData != null && graphData.first.length > 0 && graphData.second.length > 0){
                chartItemArrayAdapter.add(
                        new FleetActivityDashboardListItem(getResources().getColor(R.color.report_theme_green), getString(R.string.dashboard_fleet_safety_title), "", mDashboardListView.get(), REPORT_TYPE_SAFETY).setChartData(graphData.first, graphData.second).putExtra(FleetActivityDashboardListItem.KEY_EXTRA_SUBTITLE_STR, fleetSubtitleMap.get(KEY_FLEET_SAFETY))
                );
            }
        } else {
        	Pair<String[], float[]> fleetMilesData = null;
			Pair<String[], float[]> fleetSafetyData = null;
			Pair<String[], float[]> stopTimeData = null;
			Pair<String[], float[]> idleTimeData = null;
        	// generateChartDataMap always returns a map, so this check always passes; an empty map
        	// simply leaves every series below null.
        	if (null != chartData) {
        		// Items are added in a fixed order, which is the list order on screen: miles,
        		// safety, stops, idling, then usage hours.
        		if (!isOnlyStopsAndUsage) {
	        		fleetMilesData = chartData.get(KEY_FLEET_MILES);
	                if(null != fleetMilesData) {
	                    chartItemArrayAdapter
	                        .add(new FleetActivityDashboardListItem(getResources().getColor(R.color.report_theme_orange), getString(R.string.dashboard_fleet_miles_title), "", mDashboardListView.get(), REPORT_TYPE_MILES).setChartData(fleetMilesData.first, fleetMilesData.second).putExtra(FleetActivityDashboardListItem.KEY_EXTRA_SUBTITLE_STR, fleetSubtitleMap.get(KEY_FLEET_MILES)));
	                }
	                fleetSafetyData = chartData.get(KEY_FLEET_SAFETY);
	                if(null != fleetSafetyData) {
	                    chartItemArrayAdapter
	                        .add(new FleetActivityDashboardListItem(getResources().getColor(R.color.report_theme_green), getString(R.string.dashboard_fleet_safety_title), "", mDashboardListView.get(), REPORT_TYPE_SAFETY).setChartData(fleetSafetyData.first, fleetSafetyData.second).putExtra(FleetActivityDashboardListItem.KEY_EXTRA_SUBTITLE_STR, fleetSubtitleMap.get(KEY_FLEET_SAFETY)));
	                }
        		}
                stopTimeData = chartData.get(KEY_FLEET_STOPS);
                if(null != stopTimeData) {
                    chartItemArrayAdapter
                    .add(new FleetActivityDashboardListItem(getResources().getColor(R.color.report_theme_red), getString(R.string.dashboard_fleet_stops_title), "", mDashboardListView.get(), REPORT_TYPE_STOPS).setChartData(stopTimeData.first, stopTimeData.second).putExtra(FleetActivityDashboardListItem.KEY_EXTRA_SUBTITLE_STR, fleetSubtitleMap.get(KEY_FLEET_STOPS)));
                }
                // Idle data is looked up in both modes, but in stops-only mode the map has no
                // idling entry, so it stays null and no idling chart is added.
                idleTimeData = chartData.get(KEY_FLEET_IDLING);
                if (!isOnlyStopsAndUsage) {
	                if(null != idleTimeData) {
	                    chartItemArrayAdapter
	                    .add(new FleetActivityDashboardListItem(getResources().getColor(R.color.report_theme_blue), getString(R.string.dashboard_fleet_idling_title), "", mDashboardListView.get(), REPORT_TYPE_IDLING).setChartData(idleTimeData.first, idleTimeData.second).putExtra(FleetActivityDashboardListItem.KEY_EXTRA_SUBTITLE_STR, fleetSubtitleMap.get(KEY_FLEET_IDLING)));
	                }
                }
        	}
            
            Pair<String[], float[]> astData = null;
            // generateAstChartData never returns null, so the usage-hours chart is skipped only by
            // the length checks; with no data for the fleet both arrays are empty.
            if(Registry.getMapService().hasAssetTrackers()) {
                astData = generateAstChartData(getFleetIdFromSpinner());
                String astSubtitle = generateAstSubtitle(getFleetIdFromSpinner());
                if(astData.first.length > 0 && astData.second.length > 0){
                    chartItemArrayAdapter
                    .add(new FleetActivityDashboardListItem(getResources().getColor(R.color.report_theme_purple), getString(R.string.dashboard_fleet_usage_hours_title), "", mDashboardListView.get(), REPORT_TYPE_USAGE_HOURS).setChartData(astData.first, astData.second).putExtra(FleetActivityDashboardListItem.KEY_EXTRA_SUBTITLE_STR, astSubtitle));
                }
            }
            // checkDataForEmptyOrNull returns true when a series has data, so the alert appears
            // only when all five series are null or empty, for example for a fleet with no daily
            // rows and no asset trackers.
            if(!checkDataForEmptyOrNull(astData) && !checkDataForEmptyOrNull(fleetMilesData) && !checkDataForEmptyOrNull(fleetSafetyData) && !checkDataForEmptyOrNull(idleTimeData) && !checkDataForEmptyOrNull(stopTimeData))
            	AlertUtil.showAlert(getActivity(), getString(R.string.attention), getString(R.string.report_no_data_found));
        }

        // The new adapter is attached even when it holds no items, which empties the list shown
        // before.
        mDashboardListView.get().setAdapter(chartItemArrayAdapter);
        chartItemArrayAdapter.notifyDataSetChanged();
    }
    
    /**
     * Returns true only when both arrays are non-null and non-empty, meaning the series can be
     * charted.
     */
    private boolean checkDataForEmptyOrNull(Pair<String[], float[]> data) {
    	if(null != data && null != data.first && data.first.length > 0 && null != data.second && data.second.length > 0)
    		return true;
    	return false;
    }
    
    /**
     * Builds one dates array shared by every series, with parallel value arrays of the same
     * length; for a fleet with 3 daily summaries each array has 3 entries, entry i holding day i's
     * values and getStartDate().toString() as its label. A fleet missing from the cache gets the
     * default empty list and therefore an empty map.
     */
    private Map<String, Pair<String[], float[]>> generateChartDataMap(Integer fleetIdFromSpinner) {
        List<DailyGroupActivitySummary> dailyGroups = mDailyByGroupCache.get(fleetIdFromSpinner,new ArrayList<DailyGroupActivitySummary>());
        int itemCount  = dailyGroups.size();
        Map<String, Pair<String[], float[]>> result = new HashMap<String, Pair<String[], float[]>>();
        if(itemCount > 0) {
            float[] milesDrivenArray = new float[itemCount];
            float[] scoreArray = new float[itemCount];
            float[] stopTimeArray = new float[itemCount];
            float[] idleTimeArray = new float[itemCount];
            String[] datesArray = new String[itemCount];
            for(int i = 0; i < itemCount; i++) {
                DailyGroupActivitySummary dailyActivitySummary = dailyGroups.get(i);
                milesDrivenArray[i] = dailyActivitySummary.getMilesDriven();
                scoreArray[i] = dailyActivitySummary.getScore();
                stopTimeArray[i] = dailyActivitySummary.getStopTime();
                idleTimeArray[i] = dailyActivitySummary.getIdleTime();
                datesArray[i] = dailyActivitySummary.getStartDate().toString();
            }
            // In stops-only mode only KEY_FLEET_STOPS is produced.
            if (!isOnlyStopsAndUsage) {
	            result.put(KEY_FLEET_MILES, new Pair<String[], float[]>(datesArray, milesDrivenArray));
	            result.put(KEY_FLEET_SAFETY, new Pair<String[], float[]>(datesArray, scoreArray));
	            result.put(KEY_FLEET_IDLING, new Pair<String[], float[]>(datesArray, idleTimeArray));
            }
            result.put(KEY_FLEET_STOPS, new Pair<String[], float[]>(datesArray, stopTimeArray));
        }
        return result;
    }
    
    /**
     * A fleet missing from the cache falls back to a new, empty summary, and
     * getDailySummariesOrEmptyList gives a list to loop over, so the result is a pair of two
     * zero-length arrays instead of null.
     */
    private Pair<String[], float[]> generateAstChartData(Integer fleetId) {
        AggregatedAssetTrackerGroupSummary totals = mAstTotalByGroupCache.get(fleetId, new AggregatedAssetTrackerGroupSummary());
        List<DailyAssetTrackerGroupSummary> dailySummariesList = totals.getDailySummariesOrEmptyList();
        float[] durationAray = new float[dailySummariesList.size()];
        String[] datesArray = new String[dailySummariesList.size()];
        
        for(int i = 0; i < dailySummariesList.size(); i++) {
            DailyAssetTrackerGroupSummary dailySum = dailySummariesList.get(i);
            durationAray[i] = dailySum.getDurationMinutes();
            datesArray[i] = dailySum.getSummaryDate().toString();
        }

        return new Pair<String[], float[]>(datesArray, durationAray);
    }

    /**
     * Uses the same keys as generateChartDataMap, so updateDashBoard finds each chart's subtitle
     * under its chart key; a key that is not put here yields a null subtitle extra.
     */
    private Map<String, String> generateFleetSubtitleMap(Integer fleetId) {
        Map<String, String> fleetSubtitleMap = new HashMap<String, String>();

        if(mTotalsByGroupCache == null) return fleetSubtitleMap;
        // Looked up with the int fleet id and no default, so a fleet with no totals returns an
        // empty map and every chart gets a null subtitle.
        AggregatedGroupActivitySummary totalsByGroup = mTotalsByGroupCache.get(fleetId.intValue());
        if (totalsByGroup == null) {
            Log.d(TAG, "No Aggregated group activity available");
            return fleetSubtitleMap;
        }
        if (!isOnlyStopsAndUsage) {
	        fleetSubtitleMap.put(KEY_FLEET_MILES, getString(
	        		R.string.dashboard_fleet_miles_subtitle_format,
	        		StringUtil.formatNumberWithComma(totalsByGroup.getMilesDriven())));
	
	        fleetSubtitleMap.put(KEY_FLEET_SAFETY, getString(
	        		R.string.dashboard_fleet_safety_subtitle_format,
	        		totalsByGroup.getGrade()));
	        fleetSubtitleMap.put(KEY_FLEET_IDLING, getString(
	        		R.string.dashboard_fleet_idling_subtitle_format,
	        		StringUtil.formatNumberWithComma(totalsByGroup.getIdleAlertCount())));
        }
        // The stops subtitle is added in both modes, matching the stops chart, which is also
        // produced in both modes.
        fleetSubtitleMap.put(KEY_FLEET_STOPS, getString(
        		R.string.dashboard_fleet_stops_subtitle_format,
        		StringUtil.formatNumberWithComma(totalsByGroup.getStopCount())));
        return fleetSubtitleMap;
    }

    private String generateAstSubtitle(Integer fleetId) {
        // Returns an empty subtitle when the fleet has no asset-tracker totals.
        AggregatedAssetTrackerGroupSummary groupSummary =  mAstTotalByGroupCache.get(fleetId.intValue());
        
        if(null == groupSummary)
            return "";
        // Integer division drops partial hours: 150 minutes gives 2 hours and 59 minutes gives 0.
        long durationHours = groupSummary.getDurationMinutes() / 60L;

        return getString(R.string.dashboard_fleet_usage_hours_subtitle_format,
                StringUtil.formatNumberAsHours(durationHours));
    }

    /**
     * Returns true only when tracker info exists for the selected fleet and reports neither a mini
     * nor a vehicle; a fleet missing from the map, or any exception while looking it up, gives
     * false, which shows all charts.
     */
    private boolean graphSettingByFleet() {
    	boolean isOnlyStopsAndUsage = false;
    	try {
    		Long fleetId = getFleetIdFromSpinner().longValue();
            TrackerInfo tracker = LocalData.getFleetTrackerInfoMap().get(fleetId);
            if(null != tracker) {
            	if (tracker.isHasMini() || tracker.isHasVehicle()) {
            		isOnlyStopsAndUsage = false;
            	} else {
            		isOnlyStopsAndUsage = true;
            	}
            }
    	} catch (Exception e) {
    		e.printStackTrace();
    		isOnlyStopsAndUsage = false;
    	}
    	return isOnlyStopsAndUsage;
    }

    /**
     * Runs the downloads behind a wait dialog and then refreshes the dashboard; it is started with
     * the values from getStartEndDatesFromSpinner, of which the first three are passed on.
     */
    private class GetReportsTask extends WaitDialogTask<Long, Void, Map<String, Object>> {
        
        public GetReportsTask() {
            super(getActivity(), getString(R.string.please_wait));
        }
        
        @Override
        protected Map<String, Object> doInBackground(Long... params) {
            try {
                Map<String, Object> result, astData;
                result = new HashMap<String, Object>();
                // Both download results are merged into one map, and on a shared key the
                // asset-tracker value replaces the first one.
                Map<String, Object> data = Registry.getReportService().downloadReports(getActivity(), params[0], params[1], params[2]);
                astData = Registry.getReportService().downloadAssetTrackerReports(getActivity(), params[0], params[1], params[2]);
                result.putAll(data);
                result.putAll(astData);
                return result;
            } catch(final Exception e) {
                e.printStackTrace();
                // On any exception the result holds only KEY_DOWNLOAD_ERROR with the exception
                // message, which may be null; the serialVersionUID is declared because the
                // anonymous class extends the serializable HashMap.
                return new HashMap<String, Object>() {
                    private static final long serialVersionUID = 1L;
                {
                    put(KEY_DOWNLOAD_ERROR, e.getMessage());
                }};
            }
        }

        @Override
        protected void postExecuteWork(Map<String, Object> result) {
            // Skips all UI work when the fragment is no longer attached to an activity or that
            // activity is finishing.
            Activity activity = getActivity();
            if(null == activity || activity.isFinishing()) {
                return;
            }
            // On a null result or an error, every cache is cleared so the dashboard shows no stale
            // data from an earlier range; the alert is shown only when there is a result carrying
            // the message.
            if(null == result || result.containsKey(KEY_DOWNLOAD_ERROR)) {
                if(null != result) {
                    String error = (String) result.get(KEY_DOWNLOAD_ERROR);
                    AlertUtil.showAlert(activity,
                            getString(R.string.attention), error);
                }
                FleetReportInfo.mDailyByGroupCache.clear();
                FleetReportInfo.mTotalsByGroupCache.clear();
                FleetReportInfo.mDriverTotalsByGroupCache.clear();
                FleetReportInfo.mAstTotalByGroupCache.clear();
                FleetReportInfo.mAstDriverTotalByDriverCache.clear();
                FleetReportInfo.mTotalByAppDriver.clear();
            } else {
                // Each cache is reloaded from its own key in the merged result.
                FleetReportInfo.mDailyByGroupCache.reload(result.get(KEY_DAILY_BY_GROUP));
                FleetReportInfo.mTotalsByGroupCache.reload(result.get(KEY_TOTALS_BY_GROUP));
                FleetReportInfo.mDriverTotalsByGroupCache.reload(result.get(KEY_DRIVER_TOTALS_BY_GROUP));
                FleetReportInfo.mAstTotalByGroupCache.reload(result.get(KEY_AST_TOTAL_BY_GROUP));
                FleetReportInfo.mAstDriverTotalByDriverCache.reload(result.get(KEY_AST_DRIVER_TOTALS_BY_GROUP));
                FleetReportInfo.mTotalByAppDriver.reload(result.get(KEY_TOTAL_BY_APP_DRIVER));
            }
            // Redraws in both the error and success cases; after an error the emptied caches give
            // an empty list and, for non-drivers, the no-data alert.
            updateDashBoard();
        }
    }
}
