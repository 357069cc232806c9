/*
 * Holds one leg of a usage hours report, copied from a MachineHour: start and end times as epoch
 * milliseconds, addresses, minutes of use, minutes until the next segment, the segment id, and
 * start and end map positions. The two label methods format the stored times for display.
 */
package jalsania.activities.tabs.reports.trip_report.usage_hours;

import com.jalsania.android.core.models.reports.MachineHour;
import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Represents a trip leg
 **/
public class UsageReportTripLeg {

    /**
     * Formats as month/day/two-digit year plus a 12-hour time with an AM/PM marker, in the default
     * locale and time zone. SimpleDateFormat is not thread safe, so each leg's labels should be
     * built on one thread.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("M/d/yy h:mm aa");

    public String startAddress;
    public String endAddress;
    public Long startDateTime;
    public Long endDateTime;
    public long usageMinutes;
    public long timeAtLocation;
    public long travelSegmentId;

    public LatLng startPosition;
    public LatLng endPosition;

    public UsageReportTripLeg(MachineHour leg) {
        this.startDateTime = leg.getStartDateTime().getTime();
        this.endDateTime = leg.getEndDateTime().getTime();
        this.startAddress = leg.getStartAddress();
        this.endAddress = leg.getEndAddress();
        this.usageMinutes = leg.getDurationMinutes();
        this.timeAtLocation = leg.getMinutesToNextSegment();

        this.travelSegmentId = leg.getSegmentId();

        // Set the start and end location points
        this.startPosition = new LatLng(leg.getStartLatitude(), leg.getStartLongitude());
        this.endPosition = new LatLng(leg.getEndLatitude(), leg.getEndLongitude());
    }

    public String getStartDateLabel() {
        return formatter.format(new Date(startDateTime));
    }

    public String getEndDateLabel() {
        return formatter.format(new Date(endDateTime));
    }
}
