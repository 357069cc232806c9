/*
 * Builds the screen model of one driver's usage hours from a downloaded summary. It copies the
 * driver's name and id and turns each machine hour entry into a UsageReportTripLeg, keeping their
 * order but dropping any entry whose segment id is zero.
 */
package jalsania.activities.tabs.reports.trip_report.usage_hours;

import com.jalsania.android.core.models.reports.AggregatedAssetTrackerDriverSummary;
import com.jalsania.android.core.models.reports.MachineHour;

import java.util.ArrayList;
import java.util.List;

public class UsageHoursAdvancedReport {

    public List<UsageReportTripLeg> usageReportLegs = new ArrayList<>();

    public String driverName;
    public int driverId;

    public UsageHoursAdvancedReport(AggregatedAssetTrackerDriverSummary aggregate) {

        this.driverName = aggregate.getDriverName();
        this.driverId = aggregate.getDriverId();

        for (MachineHour leg : aggregate.getMachineHours()) {
            if (leg.getSegmentId() != 0 ) {
                usageReportLegs.add(new UsageReportTripLeg(leg));
            }
        }
    }

}
