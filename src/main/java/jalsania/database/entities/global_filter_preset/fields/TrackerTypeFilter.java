package jalsania.database.entities.global_filter_preset.fields;

import jalsania.activities.global_filter.GlobalFilterUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The tracker (device) types shown on the map, matched against the tracker type column. A
 * selection of just "All" stands for every type.
 */
public class TrackerTypeFilter extends GlobalFilter {

    private static final String[] TRACKER_TYPES = {"Vehicle", "Asset", "Mini"};

    public TrackerTypeFilter() {
        setAllOptions(new ArrayList<>(Arrays.asList(TRACKER_TYPES)));
        setSelectedOptions(new ArrayList<>(Arrays.asList("All")));
    }

    /**
     * The rows of the type list: "All" first, then every type.
     */
    public static ArrayList<String> getTrackerTypeAllOptions() {
        ArrayList<String> options = new ArrayList<>(Arrays.asList("All"));
        options.addAll(Arrays.asList(TRACKER_TYPES));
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
        return GlobalFilterUtil.GLOBAL_FILTERS.TRACKER_TYPES;
    }
}
