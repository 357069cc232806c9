/*
 * Copies one idling period out of an advanced trip report into plain fields for list display, and
 * formats its start and end times as short date-time labels.
 */
package jalsania.activities.tabs.reports.trip_report.idling;

import com.jalsania.android.core.models.reports.AdvancedTripReport;
import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.Date;

public class IdlingLeg {
    public Long startDateTime;
    public Long endDateTime;
    public String locationAddress;
    public String duration;
    public LatLng position;
    public boolean hasAlert;

    /**
     * Each leg has its own formatter, which uses the device's default locale and time zone.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("M/d/yy h:mm aa");

    /**
     * The report's start and end dates must be non-null; they are kept as epoch milliseconds, and
     * the position uses the start coordinates.
     */
    public IdlingLeg(AdvancedTripReport report) {
        startDateTime = report.getStartDateTime().getTime();
        endDateTime = report.getEndDateTime().getTime();
        locationAddress = report.getStartLocation();
        duration = report.getIdleTime();
        position = new LatLng(report.getStartLatitude(), report.getStartLongitude());
        hasAlert = report.getHasIdleAlert();
    }

    public String getStartDateLabel() {
        return formatter.format(new Date(startDateTime));
    }

    public String getEndDateLabel() {
        return formatter.format(new Date(endDateTime));
    }


}
