/*
 * Defines the fixed strings sent as the category, action and label of analytics events, and each
 * enum constant keeps its text in a public field. Callers pick one constant from each enum to
 * describe an event. Only EventLabelType has behavior: it maps a numeric user level to a user-type
 * label string.
 */
package jalsania.google_analytics;

public class JalsaniaGAValues {

    /**
     * Constant names differ from the text they carry. For example, routeReplay carries
     * RailFeature_RouteReplay, so callers must read value rather than name().
     */
    public enum EventCategoryType {
        general("General"),
        map("Map"),
        trackerList("TrackerList"),
        mapTracker("MapTracker"),
        mapSearch("MapSearch"),
        routeReplay("RailFeature_RouteReplay"),
        navBar("NavBar"),
        messageOfTheDay("MessageOfTheDay"),
        report("Report"),
        maintenance("Maintenance"),
        videos("RailFeature_Video");

        public String value;

        EventCategoryType(String value){
            this.value = value;
        }
    }

    /**
     * Each action text is the constant name capitalized. name() would return the lowercase form,
     * not this text.
     */
    public enum EventActionType {
        login("Login"),
        focus("Focus"),
        display("Display"),
        request("Request"),
        filter("Filter"),
        edit("Edit"),
        delete("Delete"),
        receive("Receive"),
        click("Click"),
        close("Close");

        public String action;
        EventActionType(String action){
            this.action = action;
        }
    }

    /**
     * Label texts are not unique. Both tracker and selectedTracker give Tracker, and several
     * shortcut, navigation and report constants share texts such as Maintenance or Miles. A label
     * string therefore cannot be mapped back to one constant.
     */
    public enum EventLabelType {
        userAdmin("Admin"),
        userLimited("Limited User"),
        userSysAdmin("Sys Admin"),
        userNotValid("Not Valid User"),
        mapOptionTrafficOn("Option_TrafficOn"),
        mapOptionTrafficOff("Option_TrafficOff"),
        mapOptionClusteringOn("Option_ClusteringOn"),
        mapOptionClusteringOff("Option_ClusteringOff"),
        mapOptionLabelsOn("Option_LabelsOn"),
        mapOptionLabelsOff("Option_LabelsOff"),
        mapTypeStreets("Type_Streets"),
        mapTypeSatellite("Type_Satellite"),
        mapTypeHybrid("Type_Hybrid"),
        mapTypeTerrain("Type_Terrain"),
        mapZoomFar("Zoom_Far"),
        mapZoomMedium("Zoom_Medium"),
        mapZoomClose("Zoom_Close"),
        tracker("Tracker"),
        trackerDetailShortcutTroubleshoot("Troubleshoot"),
        trackerDetailShortcutRouteReplay("RouteReplay"),
        trackerDetailShortcutGeofence("GeofenceActivity"),
        trackerDetailShortcutMaintenance("Maintenance"),
        trackerDetailShortcutMessaging("Messaging"),
        trackerDetailShortcutVideos("Videos"),
        trackerDetailShortcutReportMiles("Miles"),
        trackerDetailShortcutReportSafety("Safety"),
        trackerDetailShortcutReportStops("Stops"),
        trackerDetailShortcutReportIdling("Idling"),
        filterTrackerShowGroup("GroupsReveal"),
        filterTrackerHideGroup("GroupsHide"),
        filterTrackerTypeVehicles("Type_Vehicles"),
        filterTrackerTypeAssets("Type_Assets"),
        filterTrackerTypeMinis("Type_Minitrackers"),
        filterTrackerTypeAll("Type_AllTrackers"),
        filterTrackerStatusMovingOn("Status_MovingOn"),
        filterTrackerStatusMovingOff("Status_MovingOff"),
        filterTrackerStatusIdlingOn("Status_IdlingOn"),
        filterTrackerStatusIdlingOff("Status_IdlingOff"),
        filterTrackerStatusStoppedOn("Status_StoppedOn"),
        filterTrackerStatusStoppedOff("Status_StoppedOff"),
        filterTrackerStatusOfflineOn("Status_OfflineOn"),
        filterTrackerStatusOfflineOff("Status_OfflineOff"),
        selectedTracker("Tracker"),
        mapSearchAddress("Address"),
        mapReset("Reset"),
        navMore("More"),
        navVideos("Videos"),
        navDriverManagement("DriverManagement"),
        navBarSetup("Setup"),
        navBarMyAccount("MyAccount"),
        navBarMap("Map"),
        navBarTrackers("TrackerList"),
        navBarReports("Reporting"),
        navBarAlerts("Alerts"),
        navBarMaintenance("Maintenance"),
        navBarMessaging("Messaging"),
        navBarDispatch("Dispatch"),
        reportMiles("Miles"),
        reportCard("SafetyReportCard"),
        reportCardDateRange("SafetyReportCard_DateRange"),
        reportStops("Stops"),
        reportIdling("IdleActivity"),
        reportUsageHours("UsageHours"),
        reportFilterAppliedFilter("Dashboard_Tracker"),
        reportFilterGoups("Dashboard_Group"),
        reportFilterDateRange("Dashboard_DateRange"),
        reportFilterMiles("Miles_Tracker"),
        reportFilterMilesGroup("Miles_Group"),
        reportFilterMilesDateRange("Miles_DateRange"),
        reportFilterStops("Stops_Tracker"),
        reportFilterStopsGroup("Stops_Group"),
        reportFilterStopsDateRange("Stops_DateRange"),
        reportFilterIdling("IdleActivity_Tracker"),
        reportFilterIdlingGroup("IdleActivity_Group"),
        reportFilterIdlingDateRange("IdleActivity_DateRange"),
        reportFilterUsageHours("UsageHours_Tracker"),
        reportFilterUsageHoursGroup("UsageHours_Group"),
        reportFilterUsageHoursDateRange("UsageHours_DateRange"),
        maintenanceReminder("Reminder"),
        videoShare("ShareVideo"),
        videoPlay("PlayVideo");



        public String label;
        EventLabelType(String label){
            this.label = label;
        }

        /**
         * Levels 1 to 3 give Limited User and level 4 gives Admin. Any other value, such as 0 or
         * 5, gives Not Valid User. A null argument throws NullPointerException because the switch
         * unboxes the Integer.
         */
        public static String determine(Integer userLevel){
            switch (userLevel){
                case 1:
                case 2:
                case 3:
                    return userLimited.label;
                case 4:
                    return userAdmin.label;
                default:
                    return userNotValid.label;
            }
        }
    }
}
