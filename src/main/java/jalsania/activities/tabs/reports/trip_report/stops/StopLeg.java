/*
 * Copies from an AdvancedTripReport the values one stop row needs: start and end times as epoch
 * milliseconds, the start address, the stop-time text and the start coordinates. It also formats
 * both times as short date labels.
 */
package jalsania.activities.tabs.reports.trip_report.stops;

import com.jalsania.android.core.models.reports.AdvancedTripReport;
import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StopLeg {

    public Long startDateTime;
    public Long endDateTime;
    public String locationAddress;
    public String duration;
    public LatLng position;

    /**
     * One formatter per instance, because SimpleDateFormat is not thread-safe; it uses the default
     * locale and time zone.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("M/d/yy h:mm aa");

    public StopLeg(final AdvancedTripReport report) {

        // The report's start and end dates must be non-null, or getTime throws.
        startDateTime = report.getStartDateTime().getTime();
        endDateTime = report.getEndDateTime().getTime();
        locationAddress = report.getStartLocation();
        duration = report.getStopTime();
        position = new LatLng(report.getStartLatitude(), report.getStartLongitude());

    }

    public String getStartDateLabel() {
        return formatter.format(new Date(startDateTime));
    }

    public String getEndDateLabel() {
        return formatter.format(new Date(endDateTime));
    }
}
