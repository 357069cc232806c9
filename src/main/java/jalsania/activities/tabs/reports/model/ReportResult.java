/*
 * Collects the group and driver activity summaries for one report result and works out a total
 * mileage from the per-driver list when it is built; the UI toggles the expanded flag.
 */
package jalsania.activities.tabs.reports.model;

import com.jalsania.android.core.models.reports.AggregatedDriverActivitySummary;
import com.jalsania.android.core.models.reports.AggregatedGroupActivitySummary;
import com.jalsania.android.core.models.reports.DailyGroupActivitySummary;

import java.util.List;

public class ReportResult {
    public Boolean isExpanded = false;

    public int summaryTotalMiles = 0;
    public int summarySafetyGrade = 0;

    public List<AggregatedGroupActivitySummary> totalsByGroups;
    public List<DailyGroupActivitySummary> dailyByGroups;
    public List<AggregatedDriverActivitySummary> totalsByDrivers;
    public List<AggregatedDriverActivitySummary> totalByAppDrivers;
    public List<ReportTab> tabs;

    /**
     * Leaves every list null and both summary figures at zero.
     */
    ReportResult() {

    }

    public ReportResult(List<AggregatedGroupActivitySummary> totalsByGroups,
            List<DailyGroupActivitySummary> dailyByGroups,
            List<AggregatedDriverActivitySummary> totalsByDrivers,
            List<AggregatedDriverActivitySummary> totalByAppDrivers) {

        this.totalsByGroups = totalsByGroups;
        this.dailyByGroups = dailyByGroups;
        this.totalsByDrivers = totalsByDrivers;
        this.totalByAppDrivers = totalByAppDrivers;

        // The total is computed once here, so later changes to totalsByDrivers do not update it,
        // and that list must be non-null or the loop throws.
        calculateTotalMiles();
    }

    public void toggleExpanded() {
        isExpanded = !isExpanded;
    }

    /**
     * Adds each driver's miles to the int total, starting from zero so a repeat call does not
     * double it; for drivers with 120 and 35 miles the total is 155.
     */
    private void calculateTotalMiles() {
        summaryTotalMiles = 0;

        for (AggregatedDriverActivitySummary summary : totalsByDrivers) {
            summaryTotalMiles += summary.getMilesDriven();
        }

    }

    private void calculateSafetyGrades() {

    }
}
