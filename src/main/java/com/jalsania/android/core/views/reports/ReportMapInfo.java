/*
 * Adds the extra name under which the map screen receives a downloaded report as a Serializable.
 */
package com.jalsania.android.core.views.reports;

public interface ReportMapInfo extends CommonReportInfo {
    public static final String EXTRA_DOWNLOADED_REPORT = "com.jalsania.android.core.views.reports.ReportMapInfo.AvancedTripReport";
}
