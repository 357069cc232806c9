package jalsania.activities.tabs.alerts;

public class AlertsTabState {
    /**
     * Display modes of the alerts tab. After rotation the map is redrawn only in
     * ALL_ALERTS_RESULTS and SINGLE_ALERT.
     */
    public enum Mode {
        // Indicates that the Activity is showing all alerts from a certain filter
        ALL_ALERTS_RESULTS,
        // Indicates that the Activity is showing a screen for no results found under certain filter
        ALL_ALERTS_NO_RESULTS,
        // Indicates that the Activity is showing a screen for loading under certain filter
        ALL_ALERTS_LOADING,

        // Indicates that the Activity is showing only one alert on the map
        SINGLE_ALERT
    }
}
