package jalsania.activities.global_filter;

/**
 * The kinds of global filter, each with the title shown for its row.
 */
public class GlobalFilterUtil {

    public enum GLOBAL_FILTERS {
        TRACKERS("Trackers"),
        ALERT_TYPE("Alert Types"),
        PRESETS("Saved Presets"),
        DATE_RANGE("Date Range"),
        GROUPS("Groups"),
        TRACKER_TYPES("Tracker Type"),
        TRACKER_STATUS("Tracker Status");

        public final String title;

        GLOBAL_FILTERS(String title) {
            this.title = title;
        }
    }
}
