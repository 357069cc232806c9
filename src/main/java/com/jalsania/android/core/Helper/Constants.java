/*
 * Central store of fixed values for the app: string keys used to pass and read data by name,
 * tracker type codes, map zoom presets and marker anchors, history tags and styling, request
 * codes, default coordinates and an auto-refresh delay. Most entries are static final and are
 * copied into calling code when it is compiled. Several int and String fields are plain static, so
 * they can be reassigned while the app runs, and every reader then sees the new value.
 * getZoomLevel chooses between the two single-item zoom values, and hm maps three of the eight
 * tracker type strings to trackerType.
 */
package com.jalsania.android.core.Helper;

import java.util.HashMap;

public class Constants {
    /**
     * Values overlap between groups: TYPE_FULLSCREEN and TYPE_PORTRAIT are both 0, and
     * TYPE_LANDSCAPE and TYPE_BACKFULLSCREEN are both 1, so a bare int cannot show which of the
     * two was meant.
     */
    public static int TYPE_FULLSCREEN = 0;
    public static int TYPE_LANDSCAPE = 1;
    public static int TYPE_PORTRAIT = 0;
    public static int TYPE_BACKFULLSCREEN = 1;
    public static int TYPE_NORMAL = 3;
    public static final int MAX_DAYS_HISTORY = 2;
    public static final int MARKER_ADDRESS = 0;
    public static final int MARKER_DRIVER = 1;
    public static final String KEY_AUTHTOKEN = "authToken";
    public static final String KEY_ALERTMAP = "alertmap";
    public static final String KEY_DRIVERID = "driverID";
    public static final String KEY_FLEETID = "fleetIds";
    public static final String KEY_NOT_ASSIGNED_DIALOG = "not_assigned_dialog";
    /**
     * All four anchor values are 0.5, so start and end icons use the same midpoint on both axes.
     */
    public static final float START_ICON_ANCHOR_U = 0.5f;
    public static final float START_ICON_ANCHOR_V = 0.5f;
    public static final float END_ICON_ANCHOR_U = 0.5f;
    public static final float END_ICON_ANCHOR_V = 0.5f;
    /**
     * The text is "MIN", not "MINI", and hm uses this text as its key, so a lookup with "MINI"
     * finds nothing.
     */
    public static final String MINI = "MIN";
    public static final String XIRGO = "XIRGO";
    public static final String XIRGOASSET = "XIRGOASSET";
    public static final String CALAMP = "CALAMP";
    public static final String CALAMPLINXUP = "CALAMPLINXUP";
    public static final String ATR = "ATR";
    public static final String BOX = "BOX";
    public static final String ZOOMLEVEL = "zoomLevel";
    public static final String NA = "N/A";
    public static final String DEGREE = "°";
    /**
     * The presets run far 10, medium 15, close 18. ZOOM_LEVEL_CLOSE has the same value as
     * MAP_ZOOM_SINGLE_ITEM_NONCLUSTER.
     */
    public static final float ZOOM_LEVEL_CLOSE = 18;
    public static final float ZOOM_LEVEL_FAR = 10;
    public static final float ZOOM_LEVEL_MEDIUM = 15;
    public static final float MAP_ZOOM_SINGLE_ITEM_CLUSTER = 22.0f;
    public static final float MAP_ZOOM_SINGLE_ITEM_NONCLUSTER = 18.0f;
    public static final String DRIVER_POSITIONS_EXTRA = "driverPositions";
    public static final String DRIVER_POSITION_EXTRA = "driverPosition";
    public static final String NOT_NOW = "notNow";
    public static final String GA_SCREEN_NAME = "Map Home";
    /**
     * Request codes 2 here and 1 in MAP_SETTINGS_REQUEST_CODE are distinct, so a returned result
     * can be matched to the request that started it.
     */
    public static final int SELECT_DRIVER_REQUEST_CODE = 2;
    public static final String KEY_USERNAME = "username";
    public static final String KEY_SERVER = "server";
    public static final String START_DATE_TAG = "driver_history_start_date";
    public static final String START_TIME_TAG = "driver_history_start_time";
    public static final String END_DATE_TAG = "driver_history_end_date";
    public static final String END_TIME_TAG = "driver_history_end_time";
    public static final String HISTORY_POLYLINE_COLOR = "#ff8c8cff";
    public static final float HISTORY_POLYLINE_WIDTH = 10f;
    public static final int BOUNDS_PADDING = 50;
    public static final String KEY_DRIVERPOSITION = "driverposition";
    public static String KEY_ALERTCODES = "alertTypeCodes";
    public static final String ALERT_CODE_ALL = "All";
    public static final String Lat = "Lat";
    public static final String Lng = "Lng";
    public static String mTravelDisc = "disc";
    public static final int TYPE_ROUTEREPLY_OVERVIEW = 0;
    public static final int TYPE_ROUTEREPLY_DEFAULT = 1;
    public static String KEY_STARTDATE = "startDate";
    public static String KEY_ENDDATE = "endDate";
    public static String RouteReplayLat = "lat";
    public static String RouteReplayLng = "log";
    /**
     * The ints in this group reuse 0, 1 and 2. TYPE_MAP, FRAGMENT and TYPE_MAP_ACTIVITY are all 0;
     * ACTIVITY, TYPE_ROUTEREPLY and TYPE_ROUTEREPLY_ACTIVITY are all 1; TYPE_SEARCH and
     * TYPE_BOTTOM_FULLSCREEN are both 2.
     */
    public static int TYPE_MAP = 0;
    public static int ACTIVITY = 1;
    public static int FRAGMENT = 0;
    public static int TYPE_ROUTEREPLY = 1;
    public static int TYPE_MAP_ACTIVITY = 0;
    public static int TYPE_ROUTEREPLY_ACTIVITY = 1;
    public static int TYPE_SEARCH = 2;
    public static int ANIMATION_DURATION = 600;
    public static int TYPE_BOTTOM_FULLSCREEN = 2;
    public static final int MAP_SETTINGS_REQUEST_CODE = 1;
    public static final String SERVERUNREACHABLE = "Server is unreachable";

    public static final String VEHICLE_IDLE = "vehicle-idle";
    public static final String VEHICLE_STOP = "vehicle-stop";
    public static final String ASSET_STOP = "asset-stop";
    public static final String KEY_COST = "cost";
    public static final String KEY_NOTES = "notes";
    /**
     * This is the four-character text "null", not a null reference. equals matches only that
     * literal string.
     */
    public static final String NULL = "null";
    public static final String KEY_REMINDERID = "reminderId";
    public static final String KEY_COMPLETED_DATE = "completedDate";
    public static final String KEY_CURRENT_ODOMETER = "currentOdometer";
    public static final String KEY_NEXT_SERVICE_DATE = "nextServiceDate";
    public static final String KEY_CURRENT_MACHINE_HOUR = "currentMachineHours";
    public static final String KEY_NEXT_MACHINE_HOURS = "nextMachineHours";
    public static final String KEY_NEXT_ENGINE_HOURS = "nextEngineHours";
    public static final String KEY_CURRENT_ENGINE_HOUR = "currentEngineHours";
    public static final String KEY_NEXT_SERVICE_MILES = "nextServiceMiles";
    public static String KEY_ENTITYTYPE = "entityType";
    public static String KEY_ENTITYID = "entityId";
    public static final String QUECLINK = "QUECLINK";
    public static final String OFFLINE = "Offline";
    public static final String noDataFound = "No Data Found";
    public static final String selectedPosition = "selectedPosition";
    public static final String NOTACTIVE = "Not Active";
    public static final String SHOW_VEHICLE_NOT_ASSIGNMENT_POPUP = "showVehicleNotAssignedPopup";
    public static final String KEY_GEOFENCE = "geofence";
    public static String KEY_DRIVERIDs = "appDriverIds";
    public static String KEY_VEHICLEIDs = "vehicleDriverIds";
    /**
     * Both pairs are latitude and longitude in decimal degrees, where a negative longitude lies
     * west of the prime meridian.
     */
    public static final double JALSANIA_OFFICE_LATITUDE = 38.6552;
    public static final double JALSANIA_OFFICE_LONGITUDE = -90.5615;
    public static final double DEFAFULT_MAP_LATITUDE = 43.277128431739860;
    public static final double DEFAFULT_MAP_LONGITUDE = -95.220777355134490;
    /**
     * The product is worked out at compile time: 1 × 60 × 1000 = 60000.
     */
    public static final int AUTO_REFRESH_DELAY = 1 * 60 * 1000;

    /**
     * Returns 22.0 when isCluster is true and 18.0 when it is false, which are the two single-item
     * zoom constants.
     */
    public static float getZoomLevel(boolean isCluster) {
        return isCluster ? MAP_ZOOM_SINGLE_ITEM_CLUSTER : MAP_ZOOM_SINGLE_ITEM_NONCLUSTER;
    }

    /**
     * The enum has three values, and hm links them to the BOX, ATR and MINI type strings.
     */
    public enum trackerType {VEHICLE, ASSET, MINI}

    /**
     * The double-brace form creates an anonymous HashMap subclass whose initializer runs the three
     * put calls when the class loads. A get for any other type string, such as XIRGO or QUECLINK,
     * returns null.
     */
    public static final HashMap<String,trackerType> hm = new HashMap<String, trackerType>(){{
        put(BOX, trackerType.VEHICLE);
        put(ATR, trackerType.ASSET);
        put(MINI, trackerType.MINI);
    }};

}
