/*
 * Constants and process-wide caches for fleet-level reports. Six summary kinds each get an intent
 * extra name, a matching bundle key and a static cache typed to that kind's summary model: daily
 * by group, totals by group, driver totals by group, asset tracker group totals, asset tracker
 * driver totals, and totals by app driver. Because interface fields are implicitly static and
 * final, every class that implements or references this interface sees the same six cache
 * instances.
 */
package com.jalsania.android.core.views.reports;

import com.jalsania.android.core.models.reports.AggregatedAssetTrackerDriverSummary;
import com.jalsania.android.core.models.reports.AggregatedAssetTrackerGroupSummary;
import com.jalsania.android.core.models.reports.AggregatedDriverActivitySummary;
import com.jalsania.android.core.models.reports.AggregatedGroupActivitySummary;
import com.jalsania.android.core.models.reports.DailyGroupActivitySummary;
import com.jalsania.android.core.models.reports.SerializableSparseArray;

import java.util.List;

public interface FleetReportInfo extends CommonReportInfo {
    /**
     * Extra names, in the same order as the KEY_ constants below and the caches at the end of the
     * interface.
     */
    public static final String EXTRA_DAILY_BY_GROUP = "com.jalsania.android.core.views.reports.FleetReportInfo.DailyByGroup";
    public static final String EXTRA_TOTALS_BY_GROUP = "com.jalsania.android.core.views.reports.FleetReportInfo.TotalsByGroup";
    public static final String EXTRA_DRIVER_TOTALS_BY_GROUP = "com.jalsania.android.core.views.reports.FleetReportInfo.DriverTotalsByGroup";
    public static final String EXTRA_AST_TOTAL_BY_GROUP = "com.jalsania.android.core.views.reports.FleetReportInfo.AssetTrackerTotalByGroup";
    public static final String EXTRA_AST_DRIVER_TOTAL_BY_GROUP = "com.jalsania.android.core.views.reports.FleetReportInfo.AssetTrackerDriverTotalByGroup";
    public static final String EXTRA_TOTAL_BY_APP_DRIVER = "com.jalsania.android.core.views.reports.FleetReportInfo.TotalByAppDriver";
    
    /**
     * Bundle keys, one for each extra above.
     */
    public static final String KEY_DAILY_BY_GROUP = "dailyByGroup";
    public static final String KEY_TOTALS_BY_GROUP = "totalsByGroup";
    public static final String KEY_DRIVER_TOTALS_BY_GROUP = "driverTotalsByGroup";
    public static final String KEY_AST_TOTAL_BY_GROUP = "AssetTrackerTotalByGroup";
    public static final String KEY_AST_DRIVER_TOTALS_BY_GROUP = "AssetTrackerTotalByDriver";
    public static final String KEY_TOTAL_BY_APP_DRIVER = "totalsByAppDriver";
    
    /**
     * Readable keys, spaces included, for four of the report kinds.
     */
    public static final String KEY_FLEET_MILES  = "Fleet Miles";
    public static final String KEY_FLEET_SAFETY  = "Fleet Safety";
    public static final String KEY_FLEET_STOPS  = "Fleet Stops";
    public static final String KEY_FLEET_IDLING  = "Fleet Idling";
    
    /**
     * Fixed id 0, named for the whole fleet.
     */
    public static final int OVERALL_FLEET_ID  = 0;
    
    /**
     * Request code 233 differs from the common SYNC_SPINNER_POSITION_REQUEST_CODE of 42, so
     * results from the two kinds of started activity can be told apart.
     */
    public static final int SYNC_DOWNLOADED_SUMMARIES_REQUEST  = 233;
    
    /**
     * Each cache is created once when the interface is initialized. The reference can never be
     * reassigned, but its contents are shared by every reader and writer in the process and
     * outlive any single screen.
     */
    public static final SerializableSparseArray<List<DailyGroupActivitySummary>> mDailyByGroupCache  = new SerializableSparseArray<List<DailyGroupActivitySummary>>();
    public static final SerializableSparseArray<AggregatedGroupActivitySummary> mTotalsByGroupCache  = new SerializableSparseArray<AggregatedGroupActivitySummary>();
    public static final SerializableSparseArray<List<AggregatedDriverActivitySummary>> mDriverTotalsByGroupCache  = new SerializableSparseArray<List<AggregatedDriverActivitySummary>>();
    public static final SerializableSparseArray<AggregatedAssetTrackerGroupSummary> mAstTotalByGroupCache  = new SerializableSparseArray<AggregatedAssetTrackerGroupSummary>();
    public static final SerializableSparseArray<List<AggregatedAssetTrackerDriverSummary>> mAstDriverTotalByDriverCache  = new SerializableSparseArray<List<AggregatedAssetTrackerDriverSummary>>();
    public static final SerializableSparseArray<List<AggregatedDriverActivitySummary>> mTotalByAppDriver  = new SerializableSparseArray<List<AggregatedDriverActivitySummary>>();

}
