package jalsania.activities.tabs.map.bottom_sheet.route_replay.model;

public class RouteReplayMode {

  /**
   * Display states of the route replay bottom sheet.
   */
  public enum STATE {
    LOADING,
    ROUTE_SUMMARY_WITH_RESULTS,
    ROUTE_SUMMARY_NO_RESULTS,
    SINGLE_TRIP;
  }

}
