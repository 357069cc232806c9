/*
 * Turns activity summaries into chart-ready Report objects for the reports screen. The first build
 * reads one list of daily group summaries into per-day float series with month/day labels. It
 * keeps only the per-driver aggregates whose id is in the active list and sums their totals. From
 * these it assembles Miles, Safety, Stops and Idling reports that share the same x-axis labels.
 * Each report's tracker list is a serialized copy taken right after that report's own hasData
 * pass, because every pass writes the flag on the same filtered objects. The second build does the
 * same for asset trackers and yields one Usage Hours report or null.
 */
package jalsania.activities.tabs.reports;

import jalsania.activities.tabs.reports.model.ExpandedInfo;
import jalsania.activities.tabs.reports.model.OverviewInfo;
import jalsania.activities.tabs.reports.model.Report;
import jalsania.activities.tabs.reports.model.ReportTab;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalsania.android.core.models.reports.AggregatedAssetTrackerDriverSummary;
import com.jalsania.android.core.models.reports.AggregatedAssetTrackerGroupSummary;
import com.jalsania.android.core.models.reports.AggregatedDriverActivitySummary;
import com.jalsania.android.core.models.reports.AggregatedGroupActivitySummary;
import com.jalsania.android.core.models.reports.DailyAssetTrackerGroupSummary;
import com.jalsania.android.core.models.reports.DailyGroupActivitySummary;
import com.jalsania.android.core.models.reports.SerializableSparseArray;
import com.jalsania.android.core.util.DateUtil;
import com.evneza.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReportFactory {
    /**
     * The pattern gives a two-digit month and day joined by a slash, used as the label for every
     * daily point; one static instance is shared by both build methods.
     */
    static SimpleDateFormat shortDateFormatter = new SimpleDateFormat("MM/dd");

    /**
     * Returns between zero and four reports, in the order Miles, Safety, Stops, Idling. Group data
     * is read at key 0, or else under the first key of the daily array; driver aggregates are read
     * at key 0 only.
     */
    public static List<Report> build(
            Context context,
            SerializableSparseArray<AggregatedGroupActivitySummary> groupAggregatedSummaries,
            SerializableSparseArray<List<DailyGroupActivitySummary>> groupDailySummaries,
            SerializableSparseArray<List<AggregatedDriverActivitySummary>> driverAggregateSummaries,
            SerializableSparseArray<List<AggregatedDriverActivitySummary>> driverDailySummaries,
            List<Long> activeDriverIds) {
        // These fourteen parallel series get one entry per day of the chosen daily list, the same
        // length as DateLabels, so each tab lines up index for index with its labels.
        List<Float> milesTotal = new ArrayList<>();
        List<Float> milesOnRoadAuth = new ArrayList<>();
        List<Float> milesOffRoadUnauth = new ArrayList<>();
        List<Float> timeDrivenMin = new ArrayList<>();
        List<Float> safetyScore = new ArrayList<>();
        List<Float> safetyOverspeedingCount = new ArrayList<>();
        List<Float> safetyAccelCount = new ArrayList<>();
        List<Float> safetyBrakeCount = new ArrayList<>();
        List<Float> stopTimeMin = new ArrayList<>();
        List<Float> stopCountTotal = new ArrayList<>();
        List<Float> averageStopTime = new ArrayList<>();
        List<Float> averageIdleTime = new ArrayList<>();
        List<Float> timeIdlingMin = new ArrayList<>();
        List<Float> idleAlertCounts = new ArrayList<>();
        List<String> DateLabels = new ArrayList<>();
        // The key at position 0 is the fallback for when nothing is stored under key 0.
        int reportsIndex = groupDailySummaries.keyAt(0);
        List<DailyGroupActivitySummary> dailySummaries = groupDailySummaries.get(0);
        // If both lookups return null, the size() call below throws.
        if (dailySummaries == null) dailySummaries = groupDailySummaries.get(reportsIndex);
        for (int i = 0; i < dailySummaries.size(); i++) {
            DailyGroupActivitySummary summary = dailySummaries.get(i);
            milesTotal.add((float) summary.getMilesDriven());
            milesOnRoadAuth.add((float) summary.getAuthorizedMilesDriven());
            milesOffRoadUnauth.add((float) summary.getUnauthorizedMilesDriven());
            // Durations are divided by 60 to get the minute values that the TIME tabs plot; for
            // example, a driverTime of 5400 becomes 90.0.
            timeDrivenMin.add(summary.driverTime / 60f);
            safetyScore.add((float) summary.getScore());
            safetyOverspeedingCount.add((float) summary.getSpeedingEventCount());
            safetyAccelCount.add((float) summary.getHarshAccelerationEventCount());
            safetyBrakeCount.add((float) summary.getHarshBrakingEventCount());
            stopTimeMin.add(summary.getStopTime() / 60f);
            stopCountTotal.add((float) summary.stopCount);
            averageStopTime.add(summary.averageStopDuration / 60f);
            timeIdlingMin.add(summary.getIdleTime() / 60f);
            averageIdleTime.add(summary.averageIdleDuration / 60f);
            idleAlertCounts.add((float) summary.idleAlertCount);
            // Each label comes from that day's start date, so there is exactly one label per daily
            // summary.
            DateLabels.add(shortDateFormatter.format(summary.getStartDate()));
        }
        // The group aggregate falls back to the daily array's first key, not the aggregated
        // array's own first key; a null result makes getGrade below throw.
        int overviewListIndex = groupDailySummaries.keyAt(0);
        AggregatedGroupActivitySummary groupSummary = groupAggregatedSummaries.get(0);
        if (groupSummary == null)
            groupSummary = groupAggregatedSummaries.get(overviewListIndex);
        // There is no fallback here, so driver aggregates must be stored under key 0 or the loop
        // below throws on null.
        List<AggregatedDriverActivitySummary> driverSummaries = driverAggregateSummaries.get(0);
        List<AggregatedDriverActivitySummary> openedDriverSummaries = new ArrayList<>();


        // The nested scan keeps the order of driverSummaries. An id listed twice in
        // activeDriverIds adds the same summary twice, which doubles that driver's numbers in the
        // totals below.
        for (AggregatedDriverActivitySummary driverSummary : driverSummaries) {
            for (Long activeDriverId : activeDriverIds) {
                if (driverSummary.getDriverId().equals(activeDriverId)) {
                    openedDriverSummaries.add(driverSummary);
                }
            }
        }
        // Overview totals cover only the filtered drivers, while the graphs plot the group daily
        // list, so totals and curves can disagree when some drivers are inactive.
        long milesDriven = 0;
        long stopCount = 0;
        long driveTime = 0;
        long timeStopped = 0;
        long timeIdling = 0;
        long idleAlertCount = 0;
        for (AggregatedDriverActivitySummary openedDriverSummary : openedDriverSummaries) {
            milesDriven += openedDriverSummary.getMilesDriven();
            driveTime += openedDriverSummary.getDriveTime();
            stopCount += openedDriverSummary.getStopCount();
            timeStopped += openedDriverSummary.getStopTime();
            timeIdling += openedDriverSummary.getIdleTime();
            idleAlertCount += openedDriverSummary.getIdleAlertCount();
        }

        // The colors are resolved with a null theme and are reused for each report and all of its
        // tabs.
        int milesColor = context.getResources().getColor(R.color.miles_report, null);
        int safetyColor = context.getResources().getColor(R.color.safety_report_green_primary, null);
        int idlingColor = context.getResources().getColor(R.color.idling_report_blue_primary, null);
        int stopsColor = context.getResources().getColor(R.color.stop_report_red_primary, null);

        // The formatter uses the default locale with grouping on, so 12345 shows as 12,345 in a US
        // locale.
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setGroupingUsed(true);
        // MILES REPORT

        OverviewInfo milesOverview = new OverviewInfo();
        milesOverview.totalUnits = formatter.format(milesDriven);
        milesOverview.lineGraph_xVals = DateLabels.toArray(new String[0]);
        milesOverview.lineGraph_yVals = convertToFloatArray(milesTotal);

        ExpandedInfo milesDetails = new ExpandedInfo();
        milesDetails.firstDetailTextValue = formatter.format(milesDriven);
        milesDetails.secondDetailTextValue = DateUtil.formatTimeInHoursAndMinutes(driveTime, true);
        // determine if the lack of tracker data is due to no data or no driving
        for (AggregatedDriverActivitySummary openedDriverSummary : openedDriverSummaries) {
            openedDriverSummary.hasData = openedDriverSummary.getDriveTime() != 0;
        }
        // The copy has to come after the loop above so it keeps the miles flags; the safety pass
        // below overwrites the flags on the originals.
        milesDetails.trackers = copyOf(openedDriverSummaries);

        List<ReportTab> milesExpandedTabs = Arrays.asList(
                new ReportTab("Total Miles", milesOverview.lineGraph_xVals, milesOverview.lineGraph_yVals, milesColor, CalloutMarker.CalloutType.MILES),
                new ReportTab("Auth", milesOverview.lineGraph_xVals, convertToFloatArray(milesOnRoadAuth), milesColor, CalloutMarker.CalloutType.MILES),
                new ReportTab("Unauth", milesOverview.lineGraph_xVals, convertToFloatArray(milesOffRoadUnauth), milesColor, CalloutMarker.CalloutType.MILES),
                new ReportTab("Drive Time", milesOverview.lineGraph_xVals, convertToFloatArray(timeDrivenMin), milesColor, CalloutMarker.CalloutType.TIME));
        // Copying gives a resizable list, since the list from Arrays.asList has a fixed size.
        milesDetails.expandedTabs = new ArrayList<>(milesExpandedTabs);

        // SAFETY REPORT
        OverviewInfo safetyOverview = new OverviewInfo();
        // The safety headline comes from the group aggregate, not from sums over the filtered
        // drivers as in the miles report.
        safetyOverview.totalUnits = groupSummary.getGrade();
        safetyOverview.lineGraph_xVals = DateLabels.toArray(new String[0]);
        safetyOverview.lineGraph_yVals = convertToFloatArray(safetyScore);

        ExpandedInfo safetyDetails = new ExpandedInfo();
        safetyDetails.firstDetailTextValue = groupSummary.getGrade();
        safetyDetails.secondDetailTextValue = groupSummary.getScore() + "%";
        for (AggregatedDriverActivitySummary driverSummary : openedDriverSummaries) {
            // A driver counts as having safety data only with a nonzero score and a grade other
            // than "-"; a null grade would throw here.
            driverSummary.hasData = (driverSummary.getScore() != 0 && !driverSummary.getGrade().equals("-"));
        }
        safetyDetails.trackers = copyOf(openedDriverSummaries);

        List<ReportTab> safetyExpandedTabs = Arrays.asList(
                new ReportTab("Score", safetyOverview.lineGraph_xVals, safetyOverview.lineGraph_yVals, safetyColor, CalloutMarker.CalloutType.GRADE_PERCENTAGE),
                new ReportTab("Speed", safetyOverview.lineGraph_xVals, convertToFloatArray(safetyOverspeedingCount), safetyColor, CalloutMarker.CalloutType.INTEGER),
                new ReportTab("Accel", safetyOverview.lineGraph_xVals, convertToFloatArray(safetyAccelCount), safetyColor, CalloutMarker.CalloutType.INTEGER),
                new ReportTab("Braking", safetyOverview.lineGraph_xVals, convertToFloatArray(safetyBrakeCount), safetyColor, CalloutMarker.CalloutType.INTEGER));
        safetyDetails.expandedTabs = new ArrayList<>(safetyExpandedTabs);


        // STOPS REPORT

        OverviewInfo stopsOverview = new OverviewInfo();
        // The stop total is the sum over filtered drivers, and the first detail reuses this
        // formatted string.
        stopsOverview.totalUnits = formatter.format(stopCount);
        stopsOverview.lineGraph_xVals = DateLabels.toArray(new String[0]);
        stopsOverview.lineGraph_yVals = convertToFloatArray(stopCountTotal);

        ExpandedInfo stopsDetails = new ExpandedInfo();
        stopsDetails.firstDetailTextValue = stopsOverview.totalUnits;
        // The average stop duration comes from the group aggregate, while the total stop time sums
        // only the filtered drivers.
        stopsDetails.secondDetailTextValue = DateUtil.formatTimeInHoursAndMinutes(groupSummary.getAverageStopDuration(), true);
        stopsDetails.thirdDetailTextValue = DateUtil.formatTimeInHoursAndMinutes(timeStopped, true);
        // Each details object takes copies of the summaries, so each report keeps its own hasData.
        for (AggregatedDriverActivitySummary driverSummary : openedDriverSummaries) {
            // Both the average and the total stop time must be nonzero, which is stricter than the
            // idling test below.
            driverSummary.hasData = (driverSummary.getAverageStopDuration() != 0 && driverSummary.getStopTime() != 0);
        }
        stopsDetails.trackers = copyOf(openedDriverSummaries);

        List<ReportTab> stopsExpandedTabs = Arrays.asList(
                new ReportTab("Stops", stopsOverview.lineGraph_xVals, stopsOverview.lineGraph_yVals, stopsColor, CalloutMarker.CalloutType.INTEGER),
                new ReportTab("Avg Duration", stopsOverview.lineGraph_xVals, convertToFloatArray(averageStopTime), stopsColor, CalloutMarker.CalloutType.TIME),
                new ReportTab("Total Stop Time", stopsOverview.lineGraph_xVals, convertToFloatArray(stopTimeMin), stopsColor, CalloutMarker.CalloutType.TIME));
        stopsDetails.expandedTabs = new ArrayList<>(stopsExpandedTabs);


        // IDLING REPORT

        OverviewInfo idleOverview = new OverviewInfo();
        idleOverview.totalUnits = formatter.format(idleAlertCount);
        idleOverview.lineGraph_xVals = DateLabels.toArray(new String[0]);
        idleOverview.lineGraph_yVals = convertToFloatArray(idleAlertCounts);

        ExpandedInfo idleDetails = new ExpandedInfo();
        idleDetails.firstDetailTextValue = idleOverview.totalUnits;
        // As in stops, the average comes from the group aggregate and the total from the filtered
        // drivers.
        idleDetails.secondDetailTextValue = DateUtil.formatTimeInHoursAndMinutes(groupSummary.getAverageIdleDuration(), true);
        idleDetails.thirdDetailTextValue = DateUtil.formatTimeInHoursAndMinutes(timeIdling, true);
        for (AggregatedDriverActivitySummary driverSummary : openedDriverSummaries) {
            // Any one of the three idle figures being nonzero is enough to mark the row as having
            // data.
            driverSummary.hasData = (driverSummary.getIdleAlertCount() != 0 || driverSummary.getAverageIdleDuration() != 0 || driverSummary.getIdleTime() != 0);
        }
        idleDetails.trackers = copyOf(openedDriverSummaries);

        List<ReportTab> idlingExpandedTabs = Arrays.asList(
                new ReportTab("Idle Alerts", idleOverview.lineGraph_xVals, idleOverview.lineGraph_yVals, idlingColor, CalloutMarker.CalloutType.INTEGER),
                new ReportTab("Avg Duration", idleOverview.lineGraph_xVals, convertToFloatArray(averageIdleTime), idlingColor, CalloutMarker.CalloutType.TIME),
                new ReportTab("Total Idle Time", idleOverview.lineGraph_xVals, convertToFloatArray(timeIdlingMin), idlingColor, CalloutMarker.CalloutType.TIME));
        idleDetails.expandedTabs = new ArrayList<>(idlingExpandedTabs);

        List<Report> reports = new ArrayList<>();

        // Each report is added only when some active driver matched; the four lists hold the same
        // drivers, so all four appear or none do.
        if (!milesDetails.trackers.isEmpty()) {
            reports.add(new Report(Report.ReportType.Miles, milesOverview, milesDetails, milesColor));
        }
        if (!safetyDetails.trackers.isEmpty()) {
            reports.add(new Report(Report.ReportType.Safety, safetyOverview, safetyDetails, safetyColor));
        }
        if (!stopsDetails.trackers.isEmpty()) {
            reports.add(new Report(Report.ReportType.Stops, stopsOverview, stopsDetails, stopsColor));
        }
        // Idling is also withheld for one service tier read from private preferences. A missing
        // entry yields the empty default, which does not match that tier, so the report is still
        // added.
        SharedPreferences serviceTierSharedPreference = context.getSharedPreferences("service_tier_pref", Context.MODE_PRIVATE);
        String serviceTierPref = serviceTierSharedPreference.getString("serviceTier", "");
        if (!idleDetails.trackers.isEmpty() && !serviceTierPref.equals("LINXUP_AWARE")) {
            reports.add(new Report(Report.ReportType.Idling, idleOverview, idleDetails, idlingColor));
        }
        return reports;
    }

    /** Copies of the summaries (through serialization), so each report can set its own hasData. */
    @SuppressWarnings("unchecked")
    private static List<AggregatedDriverActivitySummary> copyOf(List<AggregatedDriverActivitySummary> summaries) {
        // Writing the list to a byte buffer and reading it back yields new summary objects, so
        // every element must be serializable. Wrapping the input in an ArrayList makes the outer
        // list serializable whatever list type was passed. Any failure surfaces as an
        // IllegalStateException.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(new ArrayList<>(summaries));
            out.flush();
            return (List<AggregatedDriverActivitySummary>) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Unboxes into a primitive array of the same length, with a null entry becoming NaN: [1.5,
     * null, 2] gives [1.5, NaN, 2.0].
     */
    private static float[] convertToFloatArray(List<Float> items) {
        int i = 0;
        float[] result = new float[items.size()];
        for (Float val : items) {
            result[i++] = val != null ? val : Float.NaN;
        }
        return result;
    }

    /**
     * Builds the single Usage Hours report for asset trackers, or returns null when no active
     * tracker id matches. Both sparse arrays are read at key 0 only.
     */
    public static Report build(
            Context context,
            SerializableSparseArray<AggregatedAssetTrackerGroupSummary> groupSummary,
            SerializableSparseArray<List<AggregatedAssetTrackerDriverSummary>> trackerSummaries,
            List<Long> activeTrackerIds) {
        int usageHoursColor = context.getResources().getColor(R.color.usage_hours_report_purple_primary, null);

        List<AggregatedAssetTrackerDriverSummary> assetTrackerDriverSummaries = trackerSummaries.get(0);
        List<AggregatedAssetTrackerDriverSummary> openedTrackerSummaries = new ArrayList<>();
        for (AggregatedAssetTrackerDriverSummary assetTrackerDriverSummary : assetTrackerDriverSummaries) {
            for (Long activeTrackerId : activeTrackerIds) {
                // The ids are compared as unboxed longs, so a null in activeTrackerIds would
                // throw, and a duplicate id adds the summary again.
                if (assetTrackerDriverSummary.getDriverId() == activeTrackerId.longValue()) {
                    openedTrackerSummaries.add(assetTrackerDriverSummary);
                }
            }
        }
        if (openedTrackerSummaries.isEmpty())
            return null;
        List<String> xValues = new ArrayList<>();
        AggregatedAssetTrackerGroupSummary assetTrackerGroupSummary = groupSummary.get(0);
        List<Float> usageHours = new ArrayList<>();
        List<Float> locationHours = new ArrayList<>();
        // Daily points come from the group aggregate's own list, so the graph covers the whole
        // group while the totals below cover only the matched trackers.
        for (int i = 0; i < assetTrackerGroupSummary.getDailySummaries().size(); i++) {
            DailyAssetTrackerGroupSummary dailySummary = assetTrackerGroupSummary.getDailySummaries().get(i);
            usageHours.add(dailySummary.getDurationMinutes() / 60f);
            // Location hours are clamped: positive minutes become hours (90 gives 1.5), and zero
            // and negative values both give 0.
            if (dailySummary.getMinutesToNextSegment() > 0) {
                locationHours.add(dailySummary.getMinutesToNextSegment() / 60f);
            } else if (dailySummary.getMinutesToNextSegment() == 0) {
                locationHours.add(0f);
            } else {
                locationHours.add(0f);
            }
            xValues.add(shortDateFormatter.format(dailySummary.getSummaryDate()));
        }

        long totalUsageTimeMin = 0, totalLocationTimeMin = 0;
        for (AggregatedAssetTrackerDriverSummary openedTrackerSummary : openedTrackerSummaries) {
            long minutesToNextSegment = openedTrackerSummary.getMinutesToNextSegment();
            // A negative value is cut to its remainder within a day of 1440 minutes, keeping its
            // sign. For -1500, -1500/60 is -25, -25 % 24 is -1, times 60 gives -60, and -1500 % 60
            // adds 0, so the result is -60. The value stays negative and lowers the location
            // total.
            if (minutesToNextSegment < 0) {
                minutesToNextSegment = (((minutesToNextSegment/60) % 24) * 60) + (minutesToNextSegment % 60);
            }

            totalLocationTimeMin += minutesToNextSegment;
            totalUsageTimeMin += openedTrackerSummary.getDurationMinutes();
        }
        OverviewInfo overviewInfo = new OverviewInfo();
        overviewInfo.totalUnits = DateUtil.formatTimeInHoursAndMinutes(totalUsageTimeMin, true);
        overviewInfo.lineGraph_xVals = xValues.toArray(new String[0]);
        overviewInfo.lineGraph_yVals = convertToFloatArray(usageHours);

        ExpandedInfo expandedInfo = new ExpandedInfo();
        expandedInfo.firstDetailTextValue = DateUtil.formatTimeInHoursAndMinutes(totalUsageTimeMin, true);
        expandedInfo.secondDetailTextValue = DateUtil.formatTimeInHoursAndMinutes(totalLocationTimeMin, true);
        // The assets field gets the filtered list itself rather than a serialized copy, since no
        // hasData pass runs here.
        expandedInfo.assets = openedTrackerSummaries;

        List<ReportTab> serviceMonitoringsExpandedTabs = Arrays.asList(
                new ReportTab("Usage Hours", overviewInfo.lineGraph_xVals, convertToFloatArray(usageHours), usageHoursColor, CalloutMarker.CalloutType.TIME),
                new ReportTab("Time At Location", overviewInfo.lineGraph_xVals, convertToFloatArray(locationHours), usageHoursColor, CalloutMarker.CalloutType.TIME));

        expandedInfo.expandedTabs = new ArrayList<>(serviceMonitoringsExpandedTabs);
        // Once at least one tracker has matched, this path always yields a report, even when every
        // total is zero.
        return new Report(Report.ReportType.Usage_Hours, overviewInfo, expandedInfo, usageHoursColor);
    }
}
