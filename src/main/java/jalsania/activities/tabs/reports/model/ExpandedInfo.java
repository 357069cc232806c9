package jalsania.activities.tabs.reports.model;

import com.jalsania.android.core.models.reports.AggregatedAssetTrackerDriverSummary;
import com.jalsania.android.core.models.reports.AggregatedDriverActivitySummary;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Being Serializable, this serializes only if every ReportTab and every element in assets and
 * trackers is serializable too.
 */
public class ExpandedInfo implements Serializable {
    // For any expanded report - there is an overview (contained with jalsania.activities.tabs.reports.model.Report), then 3 columns of details
    // (jalsania.activities.tabs.reports.model.ExpandedInfo)

    public List<ReportTab> expandedTabs = new ArrayList<>();

    /**
     * The three detail strings fill the three detail columns shown under the overview.
     */
    public String firstDetailTextValue;
    public String secondDetailTextValue;
    public String thirdDetailTextValue;

    //For report tabs
    public List<AggregatedAssetTrackerDriverSummary> assets;
    public List<AggregatedDriverActivitySummary> trackers;
}
