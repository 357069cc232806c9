/*
 * Shared constants for the report screens: intent extra names, the integer report type codes that
 * the activities switch on, a bundle key for download errors and a request code.
 */
package com.jalsania.android.core.views.reports;

/**
 * Common Reports Interface
 *
 */
public interface CommonReportInfo {
	
	public static final String EXTRA_REPORT_TYPE = "com.jalsania.android.core.views.reports.CommonReportInfo.ReportType";
    public static final String EXTRA_REPORT_TYPE_String = "com.jalsania.android.core.views.reports.CommonReportInfo.ReportType.String";
	
    /**
     * Report type codes; both report activities fall back to REPORT_TYPE_MILES (0) when the intent
     * carries no type.
     */
    public static final int REPORT_TYPE_MILES = 0;
    public static final int REPORT_TYPE_SAFETY = 1;
    public static final int REPORT_TYPE_STOPS = 2;
    public static final int REPORT_TYPE_IDLING = 3;
    public static final int REPORT_TYPE_USAGE_HOURS = 4;
    
    public static final String KEY_DOWNLOAD_ERROR = "DownloadError";
    
    public static final int SYNC_SPINNER_POSITION_REQUEST_CODE = 42;
	
}
