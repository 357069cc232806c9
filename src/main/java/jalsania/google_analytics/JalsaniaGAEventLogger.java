package jalsania.google_analytics;

import jalsania.activities.tabs.reports.model.Report;
import jalsania.database.entities.global_filter_preset.fields.date_filter.DateFilterOptions;
import jalsania.database.entities.map_tool_settings.MapToolValues;
import jalsania.database.entities.trackers.Tracker;

import android.app.Application;
import android.os.Bundle;

import com.jalsania.android.core.models.Credentials;
import com.jalsania.android.core.models.User;
import com.jalsania.android.core.services.UserService;
import com.jalsania.android.core.util.Registry;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Builds one Firebase Analytics event per user action. Every event is logged under the same event
 * name, the appAnalytics key. What happened is carried in the eventCategory, eventAction and
 * eventLabel parameters, and company and person ids are appended by addCompanyAndPerson.
 */
public class JalsaniaGAEventLogger {
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Set once in the constructor and never reassigned. Person and fleet ids for every event come
     * from this reference.
     */
    private User          user;
    /**
     * Never null after construction; it is 0 when the user has no driver id.
     */
    private Long          userDriverId;

    /**
     * Captures the current user once, when the logger is built. Person id, fleet id and driver id
     * in later events come from this snapshot. Company id and user level are read again from the
     * service on every event. The user service and its user must exist when this runs, because
     * getDriverId is called on the result without a check.
     */
    public JalsaniaGAEventLogger(Application application) {

        // getInstance returns the app-wide FirebaseAnalytics instance. Holding it avoids looking
        // it up for each event.
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(application);
        this.user               = Registry.getUserService().getUser();

        // A missing driver id is stored as 0, so every later putLong of userDriverId unboxes a
        // real value instead of throwing a NullPointerException. In the sent data, 0 therefore
        // also stands for "user has no driver".
        if ( this.user.getDriverId() == null ) {
            this.userDriverId = 0L;
        } else {
            this.userDriverId = this.user.getDriverId();
        }
    }

    // get user level
    private static  int getUserLevel() {

        // Starts at 1, which is also the level every group not matched below ends with.
        int userLevel = 1;

        // retrieve user details
        User user = Registry.getUserService().getUser();


        // set user level according to user group
        switch ( user.getGroup() ) {
            // Limited maps to 2 and Manager to 4; every other group maps to 1, and no group here
            // yields 3. A null group throws a NullPointerException, because Java cannot switch on
            // a null enum.
            case Limited:
                userLevel = 2;
                break;
            case Manager:
                userLevel = 4;
                break;
            default:
                userLevel = 1;
        }


        return userLevel;

    }

    /**
     * The login label is derived from the user level, which is read from the service when this is
     * called, not from the constructor snapshot.
     */
    public void logLogin () {

        /**
         * EventCategory:   EventCategoryType.general.value
         * EventAction:     EventActionType.login.action
         * EventLabel:      EventLabelType.determine(userLevel)
         */

        // retrieve user level and determine appropriate eventLabel
        int userLevel = getUserLevel();

        // create bundle to store GA parameters
        Bundle bundle = new Bundle();

        // add GA parameter values
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventCategory.key, JalsaniaGAValues.EventCategoryType.general.value );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventAction.key, JalsaniaGAValues.EventActionType.login.action );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.determine( userLevel ));

        // add other GA parameters
        bundle = addCompanyAndPerson( bundle );

        // send parameters
        mFirebaseAnalytics.logEvent( JalsaniaGAKeys.EventNameType.appAnalytics.key, bundle );

    }

    /**
     * Sends the device id and the tracker's driver id with the focus action. It differs from
     * logSelectedTrackerOnMap only in its category: trackerList here, map there. The tracker must
     * be non-null.
     */
    public void logSelectedTrackerFromTrackerList ( Tracker tracker ) {

        /**
         * EventCategory:   EventCategoryType.trackerList.value
         * EventAction:     EventActionType.focus.action
         * EventLabel:      EventLabelType.tracker.label
         */

        // retrieve driver id or default to 0
        Long driverId = tracker.getDriverId();
        // A null tracker driver id is sent as 0, because putLong takes a primitive long and
        // unboxing null would throw.
        if ( driverId == null ) {
            driverId = 0L;
        }

        // create bundle to store GA parameters
        Bundle bundle = new Bundle();

        // add GA parameter values
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventCategory.key, JalsaniaGAValues.EventCategoryType.trackerList.value );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventAction.key, JalsaniaGAValues.EventActionType.focus.action );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.tracker.label );
        bundle.putLong( JalsaniaGAKeys.EventNameParameterKey.deviceId.key, tracker.getId() );
        bundle.putLong( JalsaniaGAKeys.EventNameParameterKey.driverId.key, driverId );

        // add other GA parameters
        bundle = addCompanyAndPerson( bundle );

        // send parameters
        mFirebaseAnalytics.logEvent( JalsaniaGAKeys.EventNameType.appAnalytics.key, bundle );

    }

    /**
     * Same payload as logSelectedTrackerFromTrackerList except that the category is map.
     */
    public void logSelectedTrackerOnMap( Tracker tracker ) {

        /**
         * EventCategory: EventCategoryType.map.value
         * EventAction:   EventActionType.focus.action
         * EventLabel:    EventLabelType.tracker.label

         * Device ID
         * Driver ID
         */

        // retrieve driver id or default to 0
        Long driverId = tracker.getDriverId();
        if ( driverId == null ) {
            driverId = 0L;
        }

        // create bundle to store GA parameters
        Bundle bundle = new Bundle();

        // add GA parameter values
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventCategory.key, JalsaniaGAValues.EventCategoryType.map.value );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventAction.key, JalsaniaGAValues.EventActionType.focus.action );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.tracker.label );
        bundle.putLong( JalsaniaGAKeys.EventNameParameterKey.deviceId.key, tracker.getId() );
        bundle.putLong( JalsaniaGAKeys.EventNameParameterKey.driverId.key, driverId );

        // add other GA parameters
        bundle = addCompanyAndPerson( bundle );

        // send parameters
        mFirebaseAnalytics.logEvent( JalsaniaGAKeys.EventNameType.appAnalytics.key, bundle );

    }

    /**
     * The boolean picks the On or Off label. The category and action stay the same either way, so
     * only the label tells the two states apart.
     */
    public void logMapOptionTraffic(boolean turnedOn) {

        /**
         * EventCategory: EventCategoryType.map.value
         * EventAction:   EventActionType.display.action
         * EventLabel:    EventLabelType.mapOptionTrafficOn.label | EventLabelType.mapOptionTrafficOff.label
         */

        // create bundle to store GA parameters
        Bundle bundle = new Bundle();

        // add GA parameter values
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventCategory.key, JalsaniaGAValues.EventCategoryType.map.value );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventAction.key, JalsaniaGAValues.EventActionType.display.action );

        if ( turnedOn ) {
            bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.mapOptionTrafficOn.label );
        } else {
            bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.mapOptionTrafficOff.label );
        }

        // add other GA parameters
        bundle = addCompanyAndPerson( bundle );

        // send parameters
        mFirebaseAnalytics.logEvent( JalsaniaGAKeys.EventNameType.appAnalytics.key, bundle );

    }

    /**
     * The boolean picks the clustering On or Off label. The category and action do not change.
     */
    public void logMapOptionClustering(boolean turnedOn){

        /**
         * EventCategory: EventCategoryType.map.value
         * EventAction:   EventActionType.display.action
         * EventLabel:    EventLabelType.mapOptionClusteringOn.label | EventLabelType.mapOptionClusteringOff.label
         */

        // create bundle to store GA parameters
        Bundle bundle = new Bundle();

        // add GA parameter values
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventCategory.key, JalsaniaGAValues.EventCategoryType.map.value );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventAction.key, JalsaniaGAValues.EventActionType.display.action );

        if ( turnedOn ) {
            bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.mapOptionClusteringOn.label );
        } else {
            bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.mapOptionClusteringOff.label );
        }

        // add other GA parameters
        bundle = addCompanyAndPerson( bundle );

        // send parameters
        mFirebaseAnalytics.logEvent( JalsaniaGAKeys.EventNameType.appAnalytics.key, bundle );

    }

    /**
     * The boolean picks the labels On or Off label. The category and action do not change.
     */
    public void logMapOptionShowLabels(boolean turnedOn) {

        /**
         * EventCategory: EventCategoryType.map.value
         * EventAction:   EventActionType.display.action
         * EventLabel:    EventLabelType.mapOptionLabelsOn.label | EventLabelType.mapOptionLabelsOff.label
         */

        // create bundle to store GA parameters
        Bundle bundle = new Bundle();

        // add GA parameter values
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventCategory.key, JalsaniaGAValues.EventCategoryType.map.value );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventAction.key, JalsaniaGAValues.EventActionType.display.action );

        if ( turnedOn ) {
            bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.mapOptionLabelsOn.label );
        } else {
            bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.mapOptionLabelsOff.label );
        }

        // add other GA parameters
        bundle = addCompanyAndPerson( bundle );

        // send parameters
        mFirebaseAnalytics.logEvent( JalsaniaGAKeys.EventNameType.appAnalytics.key, bundle );

    }

    public void logMapType (MapToolValues.MapType mapType) {

        /**
         * EventCategory: EventCategoryType.map.value
         * EventAction:   EventActionType.display.action
         * EventLabel:    EventLabelType.mapTypeStreets.label   | EventLabelType.mapTypeHybrid.label
         *                EventLabelType.mapTypeTerrain.label   | EventLabelType.mapTypeSatellite.label
         *
         * The MapType Enum is defined in MapToolValues
         */

        // create bundle to store GA parameters
        Bundle bundle = new Bundle();

        // add GA parameter values
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventCategory.key, JalsaniaGAValues.EventCategoryType.map.value );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventAction.key, JalsaniaGAValues.EventActionType.display.action );

        // A null mapType throws a NullPointerException at the switch. A map type not listed
        // reaches the empty default, and the event is sent with no eventLabel.
        switch ( mapType ) {
            case Hybrid:
                bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.mapTypeHybrid.label);
                break;
            case Streets:
                bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.mapTypeStreets.label);
                break;
            case Terrain:
                bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.mapTypeTerrain.label);
                break;
            case Satellite:
                bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.mapTypeSatellite.label);
                break;
            default:
        }

        // add other GA parameters
        bundle = addCompanyAndPerson( bundle );

        // send parameters
        mFirebaseAnalytics.logEvent( JalsaniaGAKeys.EventNameType.appAnalytics.key, bundle );

    }

    public void logMapZoom (MapToolValues.ZoomLevel zoomLevel) {

        /**
         * EventCategory: EventCategoryType.map.value
         * EventAction:   EventActionType.display.action
         * EventLabel:    EventLabelType.mapZoomFar.label    | EventLabelType.mapZoomMedium.label
         *                EventLabelType.mapZoomClose.label
         */

        // create bundle to store GA parameters
        Bundle bundle = new Bundle();

        // add GA parameter values
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventCategory.key, JalsaniaGAValues.EventCategoryType.map.value );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventAction.key, JalsaniaGAValues.EventActionType.display.action );

        // A null zoomLevel throws a NullPointerException at the switch. An unlisted level reaches
        // the empty default, and the event is sent with no eventLabel.
        switch ( zoomLevel ) {
            case Close:
                bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.mapZoomClose.label);
                break;
            case Medium:
                bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.mapZoomMedium.label);
                break;
            case Far:
                bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.mapZoomFar.label);
                break;
            default:
        }

        // add other GA parameters
        bundle = addCompanyAndPerson( bundle );

        // send parameters
        mFirebaseAnalytics.logEvent( JalsaniaGAKeys.EventNameType.appAnalytics.key, bundle );

    }

    /**
     * The shortcut events for a tracker share the mapTracker category and the request action, and
     * differ only in the label. Each one carries the tracker's id and driver id, with a null
     * driver id sent as 0.
     */
    public void logTroubshootButtonSelected(Tracker tracker) {

        /**
         * EventCategory:   EventCategoryType.mapTracker.value
         * EventAction:     EventActionType.request.action
         * EventLabel:      EventLabelType.trackerDetailShortcutTroubleshoot.label
         */

        // retrieve driver id or default to 0
        Long driverId = tracker.getDriverId();
        if ( driverId == null ) {
            driverId = 0L;
        }

        // create bundle to store GA parameters
        Bundle bundle = new Bundle();

        // add GA parameter values
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventCategory.key, JalsaniaGAValues.EventCategoryType.mapTracker.value );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventAction.key, JalsaniaGAValues.EventActionType.request.action );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.trackerDetailShortcutTroubleshoot.label );
        bundle.putLong( JalsaniaGAKeys.EventNameParameterKey.deviceId.key, tracker.getId() );
        bundle.putLong( JalsaniaGAKeys.EventNameParameterKey.driverId.key, driverId );

        // add other GA parameters
        bundle = addCompanyAndPerson( bundle );

        // send parameters
        mFirebaseAnalytics.logEvent( JalsaniaGAKeys.EventNameType.appAnalytics.key, bundle );

    }

    public void logRouteReplayShortcutSelected(Tracker tracker) {

        /**
         * EventCategory:   EventCategoryType.mapTracker.value
         * EventAction:     EventActionType.request.action
         * EventLabel:      EventLabelType.trackerDetailShortcutRouteReplay.label
         */

        // retrieve driver id or default to 0
        Long driverId = tracker.getDriverId();
        if ( driverId == null ) {
            driverId = 0L;
        }

        // create bundle to store GA parameters
        Bundle bundle = new Bundle();

        // add GA parameter values
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventCategory.key, JalsaniaGAValues.EventCategoryType.mapTracker.value );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventAction.key, JalsaniaGAValues.EventActionType.request.action );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.trackerDetailShortcutRouteReplay.label );
        bundle.putLong( JalsaniaGAKeys.EventNameParameterKey.deviceId.key, tracker.getId() );
        bundle.putLong( JalsaniaGAKeys.EventNameParameterKey.driverId.key, driverId );

        // add other GA parameters
        bundle = addCompanyAndPerson( bundle );

        // send parameters
        mFirebaseAnalytics.logEvent( JalsaniaGAKeys.EventNameType.appAnalytics.key, bundle );

    }

    public void logGeofenceShortcutSelected(Tracker tracker) {

        /**
         * EventCategory:   EventCategoryType.mapTracker.value
         * EventAction:     EventActionType.request.action
         * EventLabel:      EventLabelType.trackerDetailShortcutGeofence.label
         */

        // retrieve company id or default to 0
        Credentials companyCredentials = Registry.getUserService().getCredentials();
        // The credentials returned here are dereferenced without a null check. The user service
        // and its credentials must therefore exist when this event is logged, while
        // addCompanyAndPerson tolerates their absence.
        Long companyId = companyCredentials.getCompanyId();
        if ( companyId == null ) {
            companyId = 0L;
        }

        // retrieve driver id or default to 0
        Long driverId = tracker.getDriverId();
        if ( driverId == null ) {
            driverId = 0L;
        }

        // create bundle to store GA parameters
        Bundle bundle = new Bundle();

        // add GA parameter values
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventCategory.key, JalsaniaGAValues.EventCategoryType.mapTracker.value );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventAction.key, JalsaniaGAValues.EventActionType.request.action );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.trackerDetailShortcutGeofence.label );
        bundle.putLong( JalsaniaGAKeys.EventNameParameterKey.deviceId.key, tracker.getId() );
        bundle.putLong( JalsaniaGAKeys.EventNameParameterKey.driverId.key, driverId );

        // add other GA parameters
        bundle = addCompanyAndPerson( bundle );

        // send parameters
        mFirebaseAnalytics.logEvent( JalsaniaGAKeys.EventNameType.appAnalytics.key, bundle );

    }

    public void logMaintenanceShortcutSelected(Tracker tracker) {

        /**
         * EventCategory:   EventCategoryType.mapTracker.value
         * EventAction:     EventActionType.request.action
         * EventLabel:      EventLabelType.trackerDetailShortcutMaintenance.label
         */

        // retrieve company id or default to 0
        Credentials companyCredentials = Registry.getUserService().getCredentials();
        // The credentials returned here are dereferenced without a null check, so the user service
        // and its credentials must exist when this event is logged.
        Long companyId = companyCredentials.getCompanyId();
        if ( companyId == null ) {
            companyId = 0L;
        }

        // retrieve driver id or default to 0
        Long driverId = tracker.getDriverId();
        if ( driverId == null ) {
            driverId = 0L;
        }


        // create bundle to store GA parameters
        Bundle bundle = new Bundle();

        // add GA parameter values
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventCategory.key, JalsaniaGAValues.EventCategoryType.mapTracker.value );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventAction.key, JalsaniaGAValues.EventActionType.request.action );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.trackerDetailShortcutMaintenance.label );
        bundle.putLong( JalsaniaGAKeys.EventNameParameterKey.deviceId.key, tracker.getId() );
        bundle.putLong( JalsaniaGAKeys.EventNameParameterKey.driverId.key, driverId );

        // add other GA parameters
        bundle = addCompanyAndPerson( bundle );

        // send parameters
        mFirebaseAnalytics.logEvent( JalsaniaGAKeys.EventNameType.appAnalytics.key, bundle );

    }

    public void logAlertsShortcutSelected(Tracker tracker) {

        /**
         * EventCategory:   EventCategoryType.mapTracker.value
         * EventAction:     EventActionType.request.action
         * EventLabel:      EventLabelType.navBarAlerts.label
         */

        // retrieve driver id or default to 0
        Long driverId = tracker.getDriverId();
        if ( driverId == null ) {
            driverId = 0L;
        }

        // create bundle to store GA parameters
        Bundle bundle = new Bundle();

        // add GA parameter values
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventCategory.key, JalsaniaGAValues.EventCategoryType.mapTracker.value );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventAction.key, JalsaniaGAValues.EventActionType.request.action );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.navBarAlerts.label );
        bundle.putLong( JalsaniaGAKeys.EventNameParameterKey.deviceId.key, tracker.getId() );
        bundle.putLong( JalsaniaGAKeys.EventNameParameterKey.driverId.key, driverId );

        // add other GA parameters
        bundle = addCompanyAndPerson( bundle );

        // send parameters
        mFirebaseAnalytics.logEvent( JalsaniaGAKeys.EventNameType.appAnalytics.key, bundle );

    }

    public void logVideosShortcutSelected(Tracker tracker) {

        /**
         * EventCategory:   EventCategoryType.mapTracker.value
         * EventAction:     EventActionType.request.action
         * EventLabel:      EventLabelType.trackerDetailShortcutVideos.label
         */

        // retrieve driver id or default to 0
        Long driverId = tracker.getDriverId();
        if ( driverId == null ) {
            driverId = 0L;
        }

        // create bundle to store GA parameters
        Bundle bundle = new Bundle();

        // add GA parameter values
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventCategory.key, JalsaniaGAValues.EventCategoryType.mapTracker.value );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventAction.key, JalsaniaGAValues.EventActionType.request.action );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.trackerDetailShortcutVideos.label );
        bundle.putLong( JalsaniaGAKeys.EventNameParameterKey.deviceId.key, tracker.getId() );
        bundle.putLong( JalsaniaGAKeys.EventNameParameterKey.driverId.key, driverId );

        // add other GA parameters
        bundle = addCompanyAndPerson( bundle );

        // send parameters
        mFirebaseAnalytics.logEvent( JalsaniaGAKeys.EventNameType.appAnalytics.key, bundle );

    }

    public void logReportMilesShortcutSelected(Tracker tracker) {

        /**
         * EventCategory:   EventCategoryType.mapTracker.value
         * EventAction:     EventActionType.request.action
         * EventLabel:      EventLabelType.trackerDetailShortcutReportMiles.label
         */

        // retrieve driver id or default to 0
        Long driverId = tracker.getDriverId();
        if ( driverId == null ) {
            driverId = 0L;
        }

        // create bundle to store GA parameters
        Bundle bundle = new Bundle();

        // add GA parameter values
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventCategory.key, JalsaniaGAValues.EventCategoryType.mapTracker.value );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventAction.key, JalsaniaGAValues.EventActionType.request.action );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.trackerDetailShortcutReportMiles.label );
        bundle.putLong( JalsaniaGAKeys.EventNameParameterKey.deviceId.key, tracker.getId() );
        bundle.putLong( JalsaniaGAKeys.EventNameParameterKey.driverId.key, driverId );

        // add other GA parameters
        bundle = addCompanyAndPerson( bundle );

        // send parameters
        mFirebaseAnalytics.logEvent( JalsaniaGAKeys.EventNameType.appAnalytics.key, bundle );

    }

    public void logReportStopsShortcutSelected(Tracker tracker) {

        /**
         * EventCategory:   EventCategoryType.mapTracker.value
         * EventAction:     EventActionType.request.action
         * EventLabel:      EventLabelType.trackerDetailShortcutReportStops.label
         */

        // retrieve driver id or default to 0
        Long driverId = tracker.getDriverId();
        if ( driverId == null ) {
            driverId = 0L;
        }


        // create bundle to store GA parameters
        Bundle bundle = new Bundle();

        // add GA parameter values
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventCategory.key, JalsaniaGAValues.EventCategoryType.mapTracker.value );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventAction.key, JalsaniaGAValues.EventActionType.request.action );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.trackerDetailShortcutReportStops.label );
        bundle.putLong( JalsaniaGAKeys.EventNameParameterKey.deviceId.key, tracker.getId() );
        bundle.putLong( JalsaniaGAKeys.EventNameParameterKey.driverId.key, driverId );

        // add other GA parameters
        bundle = addCompanyAndPerson( bundle );

        // send parameters
        mFirebaseAnalytics.logEvent( JalsaniaGAKeys.EventNameType.appAnalytics.key, bundle );

    }

    public void logReportIdlingShortcutSelected(Tracker tracker) {

        /**
         * EventCategory:   EventCategoryType.mapTracker.value
         * EventAction:     EventActionType.request.action
         * EventLabel:      EventLabelType.trackerDetailShortcutReportIdling.label
         */

        // retrieve driver id or default to 0
        Long driverId = tracker.getDriverId();
        if ( driverId == null ) {
            driverId = 0L;
        }

        // create bundle to store GA parameters
        Bundle bundle = new Bundle();

        // add GA parameter values
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventCategory.key, JalsaniaGAValues.EventCategoryType.mapTracker.value );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventAction.key, JalsaniaGAValues.EventActionType.request.action );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.trackerDetailShortcutReportIdling.label );
        bundle.putLong( JalsaniaGAKeys.EventNameParameterKey.deviceId.key, tracker.getId() );
        bundle.putLong( JalsaniaGAKeys.EventNameParameterKey.driverId.key, driverId );

        // add other GA parameters
        bundle = addCompanyAndPerson( bundle );

        // send parameters
        mFirebaseAnalytics.logEvent( JalsaniaGAKeys.EventNameType.appAnalytics.key, bundle );

    }

    public void logReportSafetyShortcutSelected(Tracker tracker) {

        /**
         * EventCategory:   EventCategoryType.mapTracker.value
         * EventAction:     EventActionType.request.action
         * EventLabel:      EventLabelType.trackerDetailShortcutReportSafety.label
         */

        // retrieve driver id or default to 0
        Long driverId = tracker.getDriverId();
        if ( driverId == null ) {
            driverId = 0L;
        }

        // create bundle to store GA parameters
        Bundle bundle = new Bundle();

        // add GA parameter values
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventCategory.key, JalsaniaGAValues.EventCategoryType.mapTracker.value );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventAction.key, JalsaniaGAValues.EventActionType.request.action );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.trackerDetailShortcutReportSafety.label );
        bundle.putLong( JalsaniaGAKeys.EventNameParameterKey.deviceId.key, tracker.getId() );
        bundle.putLong( JalsaniaGAKeys.EventNameParameterKey.driverId.key, driverId );

        // add other GA parameters
        bundle = addCompanyAndPerson( bundle );

        // send parameters
        mFirebaseAnalytics.logEvent( JalsaniaGAKeys.EventNameType.appAnalytics.key, bundle );

    }

    // Filter events

    public void logFilterShowGroup(Long groupId) {

        /**
         * EventCategory:   EventCategoryType.map.value
         * EventAction:     EventActionType.filter.action
         * EventLabel:      EventLabelType.filterTrackerShowGroup.label
         *
         * Group ID
         */

        // create bundle to store GA parameters
        Bundle bundle = new Bundle();

        // add GA parameter values
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventCategory.key, JalsaniaGAValues.EventCategoryType.map.value );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventAction.key, JalsaniaGAValues.EventActionType.filter.action );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.filterTrackerShowGroup.label );
        // groupId must be non-null, because toString on null throws before anything is sent. The
        // id goes out as a string here, while device and driver ids elsewhere go out as longs.
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.groupId.key, groupId.toString() );

        // add other GA parameters
        bundle = addCompanyAndPerson( bundle );

        // send parameters
        mFirebaseAnalytics.logEvent( JalsaniaGAKeys.EventNameType.appAnalytics.key, bundle );

    }

    public void logFilterShowAllGroups() {

        /**
         * EventCategory: EventCategoryType.map.value
         * EventAction:   EventActionType.filter.action
         * EventLabel:    EventLabelType.filterTrackerShowGroup.label
         *
         * FilterName - All Groups
         * Group ID
         */

        // create bundle to store GA parameters
        Bundle bundle = new Bundle();

        // add GA parameter values
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventCategory.key, JalsaniaGAValues.EventCategoryType.map.value );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventAction.key, JalsaniaGAValues.EventActionType.filter.action );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.filterTrackerShowGroup.label );
        // The groupId key is present here with a null value instead of being omitted. This event
        // uses the same category, action and label as logFilterShowGroup, so the null group id is
        // the only thing that marks "all groups".
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.groupId.key, null );

        // add other GA parameters
        bundle = addCompanyAndPerson( bundle );

        // send parameters
        mFirebaseAnalytics.logEvent( JalsaniaGAKeys.EventNameType.appAnalytics.key, bundle );

    }

    public void logFilterHideGroup(Long groupId) {

        /**
         * EventCategory:   EventCategoryType.mapTracker.value
         * EventAction:     EventActionType.filter.action
         * EventLabel:      EventLabelType.filterTrackerHideGroup.label
         *
         * Group ID
         */

        // create bundle to store GA parameters
        Bundle bundle = new Bundle();

        // add GA parameter values
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventCategory.key, JalsaniaGAValues.EventCategoryType.mapTracker.value );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventAction.key, JalsaniaGAValues.EventActionType.filter.action );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.filterTrackerHideGroup.label );
        // Same rule as logFilterShowGroup: groupId must be non-null, and it is sent as a string.
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.groupId.key, groupId.toString() );

        // add other GA parameters
        bundle = addCompanyAndPerson( bundle );

        // send parameters
        mFirebaseAnalytics.logEvent( JalsaniaGAKeys.EventNameType.appAnalytics.key, bundle );

    }

    /**
     * Tracker-type filter events carry no ids of their own, only category, action, label and the
     * company and person ids.
     */
    public void logMapFilterAllTrackerTypesSelected() {

        /**
         * EventCategory:   EventCategoryType.map.value
         * EventAction:     EventActionType.filter.action
         * EventLabel:      EventLabelType.filterTrackerTypeAll.label
         *
         * FilterName: All Tracker Types
         */

        // create bundle to store GA parameters
        Bundle bundle = new Bundle();

        // add GA parameter values
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventCategory.key, JalsaniaGAValues.EventCategoryType.map.value );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventAction.key, JalsaniaGAValues.EventActionType.filter.action );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.filterTrackerTypeAll.label );

        // add other GA parameters
        bundle = addCompanyAndPerson( bundle );

        // send parameters
        mFirebaseAnalytics.logEvent( JalsaniaGAKeys.EventNameType.appAnalytics.key, bundle );

    }

    public void logMapFilterVehicleTrackerTypesSelected() {

        /**
         * EventCategory:   EventCategoryType.map.value
         * EventAction:     EventActionType.filter.action
         * EventLabel:      EventLabelType.filterTrackerTypeVehicles.label
         *
         * FilterName: Vehicle Tracker Types
         */

        // create bundle to store GA parameters
        Bundle bundle = new Bundle();

        // add GA parameter values
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventCategory.key, JalsaniaGAValues.EventCategoryType.map.value );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventAction.key, JalsaniaGAValues.EventActionType.filter.action );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.filterTrackerTypeVehicles.label );

        // add other GA parameters
        bundle = addCompanyAndPerson( bundle );

        // send parameters
        mFirebaseAnalytics.logEvent( JalsaniaGAKeys.EventNameType.appAnalytics.key, bundle );

    }

    public void logMapFilterAssetTrackerTypesSelected() {

        /**
         * EventCategory:   EventCategoryType.map.value
         * EventAction:     EventActionType.filter.action
         * EventLabel:      EventLabelType.filterTrackerTypeAssets.label
         *
         * FilterName: Asset Tracker Types
         */

        // create bundle to store GA parameters
        Bundle bundle = new Bundle();

        // add GA parameter values
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventCategory.key, JalsaniaGAValues.EventCategoryType.map.value );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventAction.key, JalsaniaGAValues.EventActionType.filter.action );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.filterTrackerTypeAssets.label );

        // add other GA parameters
        bundle = addCompanyAndPerson( bundle );

        // send parameters
        mFirebaseAnalytics.logEvent( JalsaniaGAKeys.EventNameType.appAnalytics.key, bundle );

    }

    public void logMapFilterMiniTrackerTypesSelected() {

        /**
         * EventCategory:   EventCategoryType.map.value
         * EventAction:     EventActionType.filter.action
         * EventLabel:      EventLabelType.filterTrackerTypeMinis.label
         *
         * FilterName: Minis Tracker Types
         */

        // create bundle to store GA parameters
        Bundle bundle = new Bundle();

        // add GA parameter values
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventCategory.key, JalsaniaGAValues.EventCategoryType.map.value );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventAction.key, JalsaniaGAValues.EventActionType.filter.action );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.filterTrackerTypeMinis.label );

        // add other GA parameters
        bundle = addCompanyAndPerson( bundle );

        // send parameters
        mFirebaseAnalytics.logEvent( JalsaniaGAKeys.EventNameType.appAnalytics.key, bundle );

    }

    public void logMapFilterTrackerStatusAllSelected() {

        /**
         * EventCategory:   EventCategoryType.map.value
         * EventAction:     EventActionType.filter.action
         * EventLabel:      EventLabelType.filterTrackerTypeAll.label
         *
         * FilterName: All Trackers Status
         */

        // create bundle to store GA parameters
        Bundle bundle = new Bundle();

        // add GA parameter values
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventCategory.key, JalsaniaGAValues.EventCategoryType.map.value );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventAction.key, JalsaniaGAValues.EventActionType.filter.action );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.filterTrackerTypeAll.label );

        // add other GA parameters
        bundle = addCompanyAndPerson( bundle );

        // send parameters
        mFirebaseAnalytics.logEvent( JalsaniaGAKeys.EventNameType.appAnalytics.key, bundle );

    }

    /**
     * Status filter toggles use the filter action, and the boolean picks the On or Off label.
     */
    public void logMapFilterTrackerStatusMoving(boolean turnedOn) {

        /**
         * EventCategory:   EventCategoryType.map.value
         * EventAction:     EventActionType.filter.action
         * EventLabel:      EventLabelType.filterTrackerStatusMovingOn.label | EventLabelType.filterTrackerStatusMovingOff.label
         */

        // create bundle to store GA parameters
        Bundle bundle = new Bundle();

        // add GA parameter values
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventCategory.key, JalsaniaGAValues.EventCategoryType.map.value );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventAction.key, JalsaniaGAValues.EventActionType.filter.action );

        if ( turnedOn ) {
            bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.filterTrackerStatusMovingOn.label );
        } else {
            bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.filterTrackerStatusMovingOff.label );
        }

        // add other GA parameters
        bundle = addCompanyAndPerson( bundle );

        // send parameters
        mFirebaseAnalytics.logEvent( JalsaniaGAKeys.EventNameType.appAnalytics.key, bundle );

    }

    /**
     * The boolean picks the idling On or Off label under the filter action.
     */
    public void logMapFilterTrackerStatusIdling(boolean turnedOn) {

        /**
         * EventCategory:   EventCategoryType.map.value
         * EventAction:     EventActionType.filter.action
         * EventLabel:      EventLabelType.filterTrackerStatusIdlingOn.label | EventLabelType.filterTrackerStatusIdlingOff.label
         */

        // create bundle to store GA parameters
        Bundle bundle = new Bundle();

        // add GA parameter values
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventCategory.key, JalsaniaGAValues.EventCategoryType.map.value );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventAction.key, JalsaniaGAValues.EventActionType.filter.action );


        if ( turnedOn ) {
            bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.filterTrackerStatusIdlingOn.label );
        } else {
            bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.filterTrackerStatusIdlingOff.label );
        }



        // add other GA parameters
        bundle = addCompanyAndPerson( bundle );

        // send parameters
        mFirebaseAnalytics.logEvent( JalsaniaGAKeys.EventNameType.appAnalytics.key, bundle );

    }

    /**
     * The boolean picks the stopped On or Off label under the filter action.
     */
    public void logMapFilterTrackerStatusStopped(boolean turnedOn) {

        /**
         * EventCategory:   EventCategoryType.map.value
         * EventAction:     EventActionType.filter.action
         * EventLabel:      EventLabelType.filterTrackerStatusStoppedOn.label | EventLabelType.filterTrackerStatusStoppedOff.label
         */

        // create bundle to store GA parameters
        Bundle bundle = new Bundle();

        // add GA parameter values
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventCategory.key, JalsaniaGAValues.EventCategoryType.map.value );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventAction.key, JalsaniaGAValues.EventActionType.filter.action );

        if ( turnedOn ) {
            bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.filterTrackerStatusStoppedOn.label );
        } else {
            bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.filterTrackerStatusStoppedOff.label );
        }

        // add other GA parameters
        bundle = addCompanyAndPerson( bundle );

        // send parameters
        mFirebaseAnalytics.logEvent( JalsaniaGAKeys.EventNameType.appAnalytics.key, bundle );

    }

    /**
     * The boolean picks the offline On or Off label under the filter action.
     */
    public void logMapFilterTrackerStatusOffline(boolean turnedOn) {

        /**
         * EventCategory:   EventCategoryType.map.value
         * EventAction:     EventActionType.filter.action
         * EventLabel:      EventLabelType.filterTrackerStatusOfflineOn.label | EventLabelType.filterTrackerStatusOfflineOff.label
         */

        // create bundle to store GA parameters
        Bundle bundle = new Bundle();

        // add GA parameter values
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventCategory.key, JalsaniaGAValues.EventCategoryType.map.value );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventAction.key, JalsaniaGAValues.EventActionType.filter.action );


        if ( turnedOn ) {
            bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.filterTrackerStatusOfflineOn.label );
        } else {
            bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.filterTrackerStatusOfflineOff.label );
        }

        // add other GA parameters
        bundle = addCompanyAndPerson( bundle );

        // send parameters
        mFirebaseAnalytics.logEvent( JalsaniaGAKeys.EventNameType.appAnalytics.key, bundle );

    }

    // map search
    public void logMapSearchSelectedAddress() {

        /**
         * EventCategory:   EventCategoryType.mapSearch.value
         * EventAction:     EventActionType.focus.action
         * EventLabel:      EventLabelType.mapSearchAddress.label
         * User Parameters - Misc:
         * EventLabelType.mapSearchAddress.label.
         *
         * Misc
         * EventLabelType.mapSearchAddress.label
         */

        // create bundle to store GA parameters
        Bundle bundle = new Bundle();

        // add GA parameter values
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventCategory.key, JalsaniaGAValues.EventCategoryType.mapSearch.value );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventAction.key, JalsaniaGAValues.EventActionType.focus.action );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.mapSearchAddress.label );
        // The misc parameter repeats the label value.
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.userParametersMisc.key, JalsaniaGAValues.EventLabelType.mapSearchAddress.label );

        // add other GA parameters
        bundle = addCompanyAndPerson( bundle );

        // send parameters
        mFirebaseAnalytics.logEvent( JalsaniaGAKeys.EventNameType.appAnalytics.key, bundle );

    }

    /**
     * Carries only the reset label, with no view or zoom values attached.
     */
    public void logMapResetView() {

        /**
         * EventCategory: EventCategoryType.map.value
         * EventAction:   EventActionType.display.action
         * EventLabel:    EventLabelType.mapReset.label
         */

        // create bundle to store GA parameters
        Bundle bundle = new Bundle();

        // add GA parameter values
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventCategory.key, JalsaniaGAValues.EventCategoryType.map.value );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventAction.key, JalsaniaGAValues.EventActionType.display.action );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.mapReset.label );

        // add other GA parameters
        bundle = addCompanyAndPerson( bundle );

        // send parameters
        mFirebaseAnalytics.logEvent( JalsaniaGAKeys.EventNameType.appAnalytics.key, bundle );

    }

    // route replay
    public void logRouteReplayFilterChange(Long driverId, String day) {

        /**
         * EventCategoryType    EventCategoryType.routeReplay.value
         * EventAction          EventActionType.filter.action
         * EventLabel           EventLabelType.trackerDetailShortcutRouteReplay.label
         * Driver ID
         * Day
         */

        // create bundle to store GA parameters
        Bundle bundle = new Bundle();

        // add GA parameter values
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventCategory.key, JalsaniaGAValues.EventCategoryType.routeReplay.value );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventAction.key, JalsaniaGAValues.EventActionType.filter.action );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.trackerDetailShortcutRouteReplay.label );
        // The day string is sent as given in the misc parameter. Bundle.putString also accepts
        // null, which leaves the key present with no value.
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.userParametersMisc.key, day );
        // putLong unboxes driverId, so a null driver id throws a NullPointerException. Unlike the
        // tracker shortcut events, this one does not fall back to 0.
        bundle.putLong( JalsaniaGAKeys.EventNameParameterKey.driverId.key, driverId );

        // add other GA parameters
        bundle = addCompanyAndPerson( bundle );

        // send parameters
        mFirebaseAnalytics.logEvent( JalsaniaGAKeys.EventNameType.appAnalytics.key, bundle );

    }

    // reports
    public void logReportFilterChange(Report.ReportType reportType, DateFilterOptions.DATE_RANGE_OPTION dateRange ) {

        /**
         * EventCategory        EventCategoryType.report.value
         * EventAction          EventActionType.filter
         * EventLabel           EventLabelType.reportFilterMilesDateRange.label
         *                      EventLabelType.reportFilterStopsDateRange.label
         *                      EventLabelType.reportFilterIdlingDateRange.label
         *                      "Safety_DateRange"
         *                      EventLabelType.reportFilterUsageHoursDateRange.label
         *
         * Labels[1] - Misc Parameters:
         *                      Today
         *                      Yesterday
         *                      This Week
         *                      Last Week
         *                      This Month
         *                      Last Month
         *                      Last 7 days
         *                      Last 14 days
         *                      Last 30 days
         *                      Last 60 days
         *                      Custom
         */

        // create bundle to store GA parameters
        Bundle bundle = new Bundle();

        // add GA parameter values
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventCategory.key, JalsaniaGAValues.EventCategoryType.report.value );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventAction.key, JalsaniaGAValues.EventActionType.filter.action );

        // determine label type
        if ( reportType == null ) {

            // A null report type is allowed. It gets the applied-filter label instead of a
            // per-report date-range label.
            bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.reportFilterAppliedFilter.label );

        } else {

            // Report types not listed below match no case, so no eventLabel is put and the event
            // is still sent without one.
            switch ( reportType ) {

                case Miles:
                    bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.reportFilterMilesDateRange.label );
                    break;
                case Stops:
                    bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.reportFilterStopsDateRange.label );
                    break;
                case Idling:
                    bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.reportFilterIdlingDateRange.label );
                    break;
                case Safety:
                    // Safety uses a literal string rather than an EventLabelType entry, so changes
                    // to that enum do not reach this label.
                    bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, "Safety_DateRange" );
                    break;
                case Usage_Hours:
                    bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.reportFilterUsageHoursDateRange.label );
                    break;

            }

        }

        // determine label 1 - Misc
        switch ( dateRange ) {


            // dateRange must be non-null: a switch on a null enum throws a NullPointerException
            // before the event is sent. An option not listed here leaves the misc key unset. Each
            // option maps to a fixed camel-case string, for example Last_7_Days to "last7Days" and
            // This_Month to "thisMonth".
            case Today:
                bundle.putString( JalsaniaGAKeys.EventNameParameterKey.userParametersMisc.key, "today" );
                break;
            case Last_Week:
                bundle.putString( JalsaniaGAKeys.EventNameParameterKey.userParametersMisc.key, "lastWeek" );
                break;
            case This_Week:
                bundle.putString( JalsaniaGAKeys.EventNameParameterKey.userParametersMisc.key, "thisWeek" );
                break;
            case Yesterday:
                bundle.putString( JalsaniaGAKeys.EventNameParameterKey.userParametersMisc.key, "yesterday" );
                break;
            case Last_Month:
                bundle.putString( JalsaniaGAKeys.EventNameParameterKey.userParametersMisc.key, "lastMonth" );
                break;
            case This_Month:
                bundle.putString( JalsaniaGAKeys.EventNameParameterKey.userParametersMisc.key, "thisMonth" );
                break;
            case Last_7_Days:
                bundle.putString( JalsaniaGAKeys.EventNameParameterKey.userParametersMisc.key, "last7Days" );
                break;
            case Last_14_Days:
                bundle.putString( JalsaniaGAKeys.EventNameParameterKey.userParametersMisc.key, "last14Days" );
                break;
            case Last_30_Days:
                bundle.putString( JalsaniaGAKeys.EventNameParameterKey.userParametersMisc.key, "last30Days" );
                break;
            case Last_60_Days:
                bundle.putString( JalsaniaGAKeys.EventNameParameterKey.userParametersMisc.key, "last60Days" );
                break;
            case Custom:
                bundle.putString( JalsaniaGAKeys.EventNameParameterKey.userParametersMisc.key, "custom" );
                break;

        }


        // add other GA parameters
        bundle = addCompanyAndPerson( bundle );

        // send parameters
        mFirebaseAnalytics.logEvent( JalsaniaGAKeys.EventNameType.appAnalytics.key, bundle );

    }

    // maintenance reminders

    public void logMaintenanceJobEdit(Long reminderId) {

        /**
         * EventCategory:   EventCategoryType.maintenance.value
         * EventAction:     EventActionType.edit.action
         * EventLabel:      EventLabelType.maintenanceReminder.label
         *
         * Driver ID
         * Job ID
         */

        // create bundle to store GA parameters
        Bundle bundle = new Bundle();

        // add GA parameter values
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventCategory.key, JalsaniaGAValues.EventCategoryType.maintenance.value );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventAction.key, JalsaniaGAValues.EventActionType.edit.action );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.maintenanceReminder.label );
        // This driver id is the signed-in user's cached one, not a tracker's driver.
        bundle.putLong( JalsaniaGAKeys.EventNameParameterKey.driverId.key, userDriverId );
        // reminderId is unboxed, so null throws. It is sent as a long under the misc key.
        // logMaintenanceJobDelete sends an int under that same key, and other events send strings
        // there, so the value type of this key depends on the event.
        bundle.putLong( JalsaniaGAKeys.EventNameParameterKey.userParametersMisc.key, reminderId );

        // add other GA parameters
        bundle = addCompanyAndPerson( bundle );

        // send parameters
        mFirebaseAnalytics.logEvent( JalsaniaGAKeys.EventNameType.appAnalytics.key, bundle );

    }

    public void logMaintenanceJobDelete(Integer reminderId) {

        /**
         * EventCategory:   EventCategoryType.maintenance.value
         * EventAction:     EventActionType.delete.action
         * EventLabel:      EventLabelType.maintenanceReminder.label
         *
         * Driver ID
         * Job ID
         */

        // create bundle to store GA parameters
        Bundle bundle = new Bundle();

        // add GA parameter values
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventCategory.key, JalsaniaGAValues.EventCategoryType.maintenance.value );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventAction.key, JalsaniaGAValues.EventActionType.delete.action );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.maintenanceReminder.label );
        bundle.putLong( JalsaniaGAKeys.EventNameParameterKey.driverId.key, userDriverId );
        // The Integer reminder id is unboxed by putInt, so null throws. The id reaches the data as
        // an int, not a long as in logMaintenanceJobEdit.
        bundle.putInt( JalsaniaGAKeys.EventNameParameterKey.userParametersMisc.key, reminderId );

        // add other GA parameters
        bundle = addCompanyAndPerson( bundle );

        // send parameters
        mFirebaseAnalytics.logEvent( JalsaniaGAKeys.EventNameType.appAnalytics.key, bundle );

    }

    // videos

    public void logVideoPlay(String videoId) {

        /**
         * EventCategory:   EventCategoryType.videos.value
         * EventActions     EventActionType.request
         * EventLabel       EventLabelType.videoPlay.label
         * DriverID
         * Video ID
         */

        // create bundle to store GA parameters
        Bundle bundle = new Bundle();

        // add GA parameter values
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventCategory.key, JalsaniaGAValues.EventCategoryType.videos.value );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventAction.key, JalsaniaGAValues.EventActionType.request.action );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.videoPlay.label );
        // The driver id is the signed-in user's cached one. The video id goes out as a string in
        // the misc parameter.
        bundle.putLong( JalsaniaGAKeys.EventNameParameterKey.driverId.key, userDriverId );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.userParametersMisc.key, videoId );

        // add other GA parameters
        bundle = addCompanyAndPerson( bundle );

        // send parameters
        mFirebaseAnalytics.logEvent( JalsaniaGAKeys.EventNameType.appAnalytics.key, bundle );

    }

    public void logVideoShare(String videoId ) {

        /**
         * EventCategory:   EventCategoryType.videos.value
         * EventActions     EventActionType.request
         * EventLabel       EventLabelType.videoShare.label
         * DriverID
         * Video ID
         */

        // create bundle to store GA parameters
        Bundle bundle = new Bundle();

        // add GA parameter values
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventCategory.key, JalsaniaGAValues.EventCategoryType.videos.value );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventAction.key, JalsaniaGAValues.EventActionType.request.action );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, JalsaniaGAValues.EventLabelType.videoShare.label );
        // Same payload as logVideoPlay, except for the share label.
        bundle.putLong( JalsaniaGAKeys.EventNameParameterKey.driverId.key, userDriverId );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.userParametersMisc.key, videoId );

        // add other GA parameters
        bundle = addCompanyAndPerson( bundle );

        // send parameters
        mFirebaseAnalytics.logEvent( JalsaniaGAKeys.EventNameType.appAnalytics.key, bundle );

    }

    // navigation

    public void logNavigatedTo(JalsaniaGAValues.EventLabelType eventLabelType) {
        /**
         * EventCategory:   EventCategoryType.navBar.value
         * EventAction:     EventActionType.request.action
         * EventLabel:      eventLabelType
         */

        // create bundle to store GA parameters
        Bundle bundle = new Bundle();

        // add GA parameter values
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventCategory.key, JalsaniaGAValues.EventCategoryType.navBar.value );
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventAction.key, JalsaniaGAValues.EventActionType.request.action );
        // eventLabelType must be non-null, because its label field is read directly. This is the
        // only event here that also adds the driver and fleet ids.
        bundle.putString( JalsaniaGAKeys.EventNameParameterKey.eventLabel.key, eventLabelType.label );

        // add other GA parameters
        bundle = addDriverIdAndFleetId( bundle );
        // Runs after addDriverIdAndFleetId. The two helpers write different keys, so swapping them
        // gives the same bundle.
        bundle = addCompanyAndPerson( bundle );

        // send parameters
        mFirebaseAnalytics.logEvent( JalsaniaGAKeys.EventNameType.appAnalytics.key, bundle );

    }


    //Message Of The Day
    public void logMOTDReceived() {
        /***
         * EventCategory: Message Of The Day
         * EventActions:  Received
         */

        Bundle bundle = new Bundle();

        // Message-of-the-day events put a category and an action but no eventLabel key.
        bundle.putString(JalsaniaGAKeys.EventNameParameterKey.eventCategory.key,JalsaniaGAValues.EventCategoryType.messageOfTheDay.value);
        bundle.putString(JalsaniaGAKeys.EventNameParameterKey.eventAction.key,JalsaniaGAValues.EventActionType.receive.action);

        bundle = addCompanyAndPerson(bundle);

        mFirebaseAnalytics.logEvent( JalsaniaGAKeys.EventNameType.appAnalytics.key, bundle);
    }

    /**
     * Same shape as logMOTDReceived; only the action differs, click here.
     */
    public void logMOTDTargetUrlClicked() {
        Bundle bundle = new Bundle();

        bundle.putString(JalsaniaGAKeys.EventNameParameterKey.eventCategory.key,JalsaniaGAValues.EventCategoryType.messageOfTheDay.value);
        bundle.putString(JalsaniaGAKeys.EventNameParameterKey.eventAction.key,JalsaniaGAValues.EventActionType.click.action);

        bundle = addCompanyAndPerson(bundle);

        mFirebaseAnalytics.logEvent( JalsaniaGAKeys.EventNameType.appAnalytics.key, bundle);

    }

    /**
     * Same shape as logMOTDReceived, with the display action.
     */
    public void logMOTDDisplayed() {
        Bundle bundle = new Bundle();

        bundle.putString(JalsaniaGAKeys.EventNameParameterKey.eventCategory.key,JalsaniaGAValues.EventCategoryType.messageOfTheDay.value);
        bundle.putString(JalsaniaGAKeys.EventNameParameterKey.eventAction.key,JalsaniaGAValues.EventActionType.display.action);

        bundle = addCompanyAndPerson(bundle);

        mFirebaseAnalytics.logEvent( JalsaniaGAKeys.EventNameType.appAnalytics.key, bundle);
    }

    /**
     * Same shape as logMOTDReceived, with the close action.
     */
    public void logMOTDClosed() {
        Bundle bundle = new Bundle();

        bundle.putString(JalsaniaGAKeys.EventNameParameterKey.eventCategory.key,JalsaniaGAValues.EventCategoryType.messageOfTheDay.value);
        bundle.putString(JalsaniaGAKeys.EventNameParameterKey.eventAction.key,JalsaniaGAValues.EventActionType.close.action);

        bundle = addCompanyAndPerson(bundle);

        mFirebaseAnalytics.logEvent( JalsaniaGAKeys.EventNameType.appAnalytics.key, bundle);
    }


    // private

    private Bundle addCompanyAndPerson( Bundle bundle ) {

        // retrieve company id or default to 0
        Long companyId = 0L;
        // Writes into the given bundle and returns that same bundle, so the callers' reassignment
        // only hands back what they passed in. The service is fetched on each call, so the company
        // id follows the current credentials rather than the constructor snapshot.
        UserService service = Registry.getUserService();
        if ( service != null ) {

            Credentials companyCredentials = service.getCredentials();
            if (companyCredentials != null) {
                companyId = companyCredentials.getCompanyId();
                if (companyId == null) {
                    companyId = 0L;
                }

                // Company id is put only when both the user service and its credentials exist. A
                // null id inside existing credentials is sent as 0, but with no service or no
                // credentials the key is left out entirely, so "absent" and "0" mean different
                // things.
                bundle.putLong(JalsaniaGAKeys.EventNameParameterKey.companyId.key, companyId);
            }
        }

        // retrieve person id or default to 0
        if ( user != null ) {

            // Person id comes from the user captured in the constructor, not from the service. A
            // later change of signed-in user is not reflected here. The key is left out when that
            // user is null, and a null id is sent as 0.
            Long personId = user.getPersonId();

            if ( personId == null ) {
                personId = 0L;
            }

            bundle.putLong( JalsaniaGAKeys.EventNameParameterKey.personId.key, personId );
        }

        // This is the same bundle that was passed in, now with the id keys added.
        return bundle;
    }

    /**
     * Adds the cached driver id and the user's fleet id. Unlike addCompanyAndPerson, this
     * dereferences the constructor's user without a null check, so it needs that user to be
     * present.
     */
    private Bundle addDriverIdAndFleetId( Bundle bundle ) {

        // A null fleet id becomes 0 before putLong, which takes a primitive long and would throw
        // when unboxing null.
        Long fleetId = user.getFleetId();

        if ( fleetId == null ) {
            fleetId = 0L;
        }

        bundle.putLong( JalsaniaGAKeys.EventNameParameterKey.driverId.key, userDriverId );
        // The fleet id is sent under the groupId key, so in navigation events groupId holds a
        // fleet id, not a tracker group id as in the filter events.
        bundle.putLong( JalsaniaGAKeys.EventNameParameterKey.groupId.key, fleetId );

        return bundle;
    }




}
