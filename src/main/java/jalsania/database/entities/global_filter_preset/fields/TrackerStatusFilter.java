package jalsania.database.entities.global_filter_preset.fields;

import jalsania.activities.global_filter.GlobalFilterUtil;
import jalsania.database.entities.trackers.TrackerStatus;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The tracker statuses shown on the map. A selection of just "All" stands for every status; the
 * option list without "All" is what a status query then uses.
 */
public class TrackerStatusFilter extends GlobalFilter {

    public TrackerStatusFilter() {
        ArrayList<String> statuses = new ArrayList<>();
        for (TrackerStatus.STATUS status : TrackerStatus.STATUS.values()) {
            statuses.add(status.stringValue);
        }
        setAllOptions(statuses);
        setSelectedOptions(new ArrayList<>(Arrays.asList("All")));
    }

    /**
     * The rows of the status list: "All" first, then every status.
     */
    public static ArrayList<String> getAllTrackerStatuses() {
        ArrayList<String> options = new ArrayList<>(Arrays.asList("All"));
        for (TrackerStatus.STATUS status : TrackerStatus.STATUS.values()) {
            options.add(status.stringValue);
        }
        return options;
    }

    @Override
    public String getCurrentlySelectedItemTitle() {
        if (getSelectedOptions() == null || getSelectedOptions().isEmpty()) {
            return "None";
        } else if (getSelectedOptions().size() == 1) {
            return getSelectedOptions().get(0);
        } else {
            return getSelectedOptions().size() + " Selected";
        }
    }

    @Override
    public GlobalFilterUtil.GLOBAL_FILTERS getFilterType() {
        return GlobalFilterUtil.GLOBAL_FILTERS.TRACKER_STATUS;
    }
}
