/*
 * Constants for reports about a single vehicle or driver. It adds to the common report constants
 * the intent extras that SingleEntityReportActivity reads, the vehicle-or-driver selector codes,
 * and string keys for stops, idling and advanced-trip values.
 */
package com.jalsania.android.core.views.reports;

/**
 * Entity Reports Interface
 *
 */
public interface EntityReportInfo extends CommonReportInfo {
	
	/**
	 * Extra names for the intent that opens a single-entity report. Senders and
	 * SingleEntityReportActivity must both use these constants, because the string values do not
	 * follow this interface's own name.
	 */
	public static final String EXTRA_TRIPS_REPORT_FOR = "com.jalsania.android.core.views.reports.FleetReportInfo.TripsReportFor";
    public static final String EXTRA_TRIPS_REPORT_DRVIER_NAME = "com.jalsania.android.core.views.reports.FleetReportInfo.TripsReportDriverName";
    public static final String EXTRA_TRIPS_REPORT_VEHICLE_NAME = "com.jalsania.android.core.views.reports.FleetReportInfo.TripsReportVehicleName";
    public static final String EXTRA_VEHICLE_OR_DRIVER_ID = "com.jalsania.android.core.views.reports.FleetReportInfo.VehicleOrDriverId";
    
    /**
     * Values for EXTRA_TRIPS_REPORT_FOR. The vehicle value 0 is what SingleEntityReportActivity
     * uses when the extra is missing.
     */
    public static final int ENTITY_REPORT_FOR_VEHICLE  = 0;
    public static final int ENTITY_REPORT_FOR_DRIVER  = 1;
    
    /**
     * Keys for values stored per report kind: stops counts and durations, idle figures, and the
     * advanced trips report.
     */
    public static final String KEY_STOPS_REPORT_STOPS_CNT = "stopsCnt";
    public static final String KEY_STOPS_REPORT_TOTAL_DURATION = "totalDuration";
    public static final String KEY_STOPS_REPORT_AVG_DURATION = "avgDuration";
    
    public static final String KEY_IDLES_IDLE_ALERT_CNT = "idleAlertCnt";
    public static final String KEY_IDLES_REPORT_AVG_IDLE_DURATION = "avgIdleDuration";
    public static final String KEY_IDLES_REPORT_IDLE_TIME = "idleTime";
    
    public static final String KEY_ADVANCED_TRIPS_REPORT = "advancedTripsReport";

}
