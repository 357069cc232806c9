/*
 * Holds the relative request paths of the app's web services as string constants, grouped by
 * feature under the block comments. Each value is only a path that starts with a slash and has no
 * scheme or host, so it must be joined to a base address before use. Every field is a static final
 * String set from a literal or from a concatenation of literals, so each is a compile-time
 * constant that Java copies into the classes that read it, and a changed path reaches those
 * classes only after they are recompiled.
 */
package com.jalsania.android.core.communication;

/**
 * Has no instance state and no methods; callers read each path directly as Urls.NAME.
 */
public class Urls {

	// Please add your web services urls here...
	
	/* General Authentication */
	public static final String MOTD_ENDPOINT = "/ibis/rest/mobile/v4/account-message";
	/**
	 * Built from MOTD_ENDPOINT at compile time, so it resolves to the account-message path
	 * followed by /echo, and editing MOTD_ENDPOINT changes both constants together.
	 */
	public static final String MOTD_DEV_ECHO_ENDPOINT = MOTD_ENDPOINT + "/echo";
	/**
	 * This path and the password paths below start with /authentication, so they do not share the
	 * /ibis/rest prefix the other constants use.
	 */
	public static final String LOGIN_AUTHORIZATION = "/authentication/mobile/login";
	/**
	 * Carries the v4 version segment like MOTD_ENDPOINT, while GET_VIDEOS and GET_TRACKER_DETAIL
	 * further down use the tracker path without it.
	 */
	public static final String TROUBLESHOOT_RESET_TRACKER = "/ibis/rest/mobile/v4/tracker";

	
	/* Accounts */
	public static final String LOGIN = "/ibis/rest/mobile/login/authenticate";
	public static final String SAVE_ACCOUNT_INFO = "/ibis/rest/mobile/login/saveAccountInfo";
	public static final String FORGOT_PASSWORD = "/authentication/password/generateForgot";
	public static final String SAVE_NEW_PASSWORD = "/authentication/password/changeForgot";
	
	/* Vehicle Assignment */
	public static final String GET_VEHICLE_ASSIGNMENT = "/ibis/rest/mobile/login/getVehicleAssignment";
	
	/* App Driver */
	public static final String GET_APP_DRIVERS = "/ibis/rest/lxdispatch/user/getAppDrivers";
    /**
     * The app driver paths sit under /ibis/rest/lxdispatch, whereas the vehicle driver paths below
     * sit under /ibis/rest/mobile.
     */
    public static final String ASSIGN_APP_DRIVER_TO_VEHICLE_DRIVER = "/ibis/rest/lxdispatch/user/assignAppDriverToVehicleDriver";
    
    /* Vehicle Driver */
    public static final String GET_DRIVERS = "/ibis/rest/mobile/dispatch/getDrivers";
    public static final String ASSIGN_DIRVER_TO_VEHICLE = "/ibis/rest/mobile/dispatch/assignDriverToVehicle";
	
    /* Push Notification */
    public static final String REGISTER_PUSH_CLIENT = "/ibis/rest/lxdispatch/user/registerMobileClientPushInfo";
    /**
     * REGISTER_PUSH_CLIENT above sits under lxdispatch/user, while this register and unregister
     * pair shares the mobile notifications path and differs only in the final segment.
     */
    public static final String REGISTER_NOTIFICAITON = "/ibis/rest/mobile/notifications/register";
    public static final String UNREGISTER_NOTIFICAITON = "/ibis/rest/mobile/notifications/unregister";

    /* Driver Positions */
    public static final String GET_DRIVER_POSITIONS = "/ibis/rest/mobile/map/getPositions";
    /**
     * GET_DRIVER_HISTORY is the only path in this group under the lxdispatch branch; the position
     * and route paths use the mobile map branch.
     */
    public static final String GET_DRIVER_HISTORY = "/ibis/rest/lxdispatch/map/getDriverHistory";
    public static final String GET_ROUTE_REPLAY = "/ibis/rest/mobile/map/getRoutes";

    /* Reports */
    public static final String GET_REPORTS = "/ibis/rest/mobile/reports/getReports";
    public static final String GET_REPORT_CARD = "/ibis/rest/mobile/reports/getReportCard";
    public static final String GET_TRIPS_REPORT_FOR_DRIVER = "/ibis/rest/mobile/reports/getTripsReportForDriver";
    public static final String GET_TRIPS_REPORT_FOR_VEHICLE = "/ibis/rest/mobile/reports/getTripsReportForVehicle";
    public static final String GET_IDLES_REPORT_FOR_VEHICLE = "/ibis/rest/mobile/reports/getIdlesReportForVehicle";
    public static final String GET_IDLES_REPORT_FOR_DRIVER = "/ibis/rest/mobile/reports/getIdlesReportForDriver";
    public static final String GET_STOPS_REPORT_FOR_VEHICLE = "/ibis/rest/mobile/reports/getStopsReportForVehicle";
    public static final String GET_STOPS_REPORT_FOR_DRIVER = "/ibis/rest/mobile/reports/getStopsReportForDriver";
    public static final String GET_AST_REPORTS = "/ibis/rest/mobile/reports/getAssetTrackerReports";
    public static final String GET_USAGE_HOURS_REPORT = "/ibis/rest/mobile/reports/getUsageHoursReport";
    public static final String GET_SAFETY_REPORTS_FOR_DRIVER = "/ibis/rest/mobile/reports/getSafetyReportForDriver";
    public static final String GET_SAFETY_REPORTS_FOR_VEHICLE = "/ibis/rest/mobile/reports/getSafetyReportForVehicle";
	/**
	 * This path sits under the reports branch, while GET_ROUTE_REPLAY above sits under the map
	 * branch.
	 */
	public static final String GET_ROUTEREPLY_TRAVEL_SEGMENT = "/ibis/rest/mobile/reports/getRouteReplayForTravelSegment";

    /* Geofence */
    public static final String GET_ALERT_GEOFENCE = "/ibis/rest/mobile/geofence";
    /**
     * GET_ALERT_GEOFENCE is the bare geofence path and GET_GEOFENCE adds one more segment to it,
     * but the second is written out in full rather than built from the first, so editing one does
     * not change the other.
     */
    public static final String GET_GEOFENCE = "/ibis/rest/mobile/geofence/getEntityGeofenceActivityForDateRange";

    /* Alerts */
    public static final String GET_ALERTTYPES = "/ibis/rest/mobile/alert/loadAlertTypes";
    public static final String GET_ALERT = "/ibis/rest/mobile/alert/getAlert";
    public static final String GET_ALERT_TYPE_AND_COUNT = "/ibis/rest/mobile/alert/getAlertListAndAlertCount";
	/**
	 * Holds the same string as GET_ALERT_TYPE_AND_COUNT, so both names lead to the identical path.
	 */
	public static final String GET_ALERTS_LIST_AND_COUNT_FOR_ENTITY = "/ibis/rest/mobile/alert/getAlertListAndAlertCount";
	public static final String GET_ALERTENTITIES = "/ibis/rest/mobile/alert/getEntityListAndAlertCount";
	public static final String GET_ALERTS = "/ibis/rest/mobile/alert/getAlerts";
	/**
	 * The v2 and v3 alert paths sit under lxdispatch rather than the mobile alert branch above,
	 * and keep their version segment in the path.
	 */
	public static final String GET_ALERTS_FOR_ENTITY_TYPE = "/ibis/rest/lxdispatch/alerts/v2/getEntityListAndAlertCount";
	public static final String GET_ALERTS_LIST_WITH_DETAILS = "/ibis/rest/lxdispatch/alerts/v3/getAlerts";

    /* Messaging */
    public static final String GET_MESSAGES = "/ibis/rest/lxdispatch/messaging/get";
	/**
	 * This messaging group uses lxdispatch/messaging; the second messaging group near the end uses
	 * mobile/message with different operation names.
	 */
	public static final String SAVE_MESSAGE_REPLY = "/ibis/rest/lxdispatch/messaging/saveReply";
	public static final String MARK_THREAD_DELETED = "/ibis/rest/lxdispatch/messaging/markThreadDeleted";
	public static final String MARK_THREAD_READ = "/ibis/rest/lxdispatch/messaging/markThreadRead";

    /* Video / Picture */
    public static final String GET_VIDEOS = "/ibis/rest/mobile/tracker";
    /**
     * GET_VIDEOS and GET_TRACKER_DETAIL hold the same string, so choosing either one gives the
     * same request path.
     */
    public static final String GET_TRACKER_DETAIL = "/ibis/rest/mobile/tracker";
    public static final String GET_MEDIA = "/ibis/rest/mobile/media";

    /* Payment */
    public static final String GET_MOBILE_ACCESSORIES = "/ibis/rest/mobile/accessories";
    public static final String GET_BILLING_INFO = "/ibis/rest/lxdispatch/user/getBillingInfo";
    public static final String SAVE_BILLING_INFO = "/ibis/rest/lxdispatch/user/saveBillingInfo";
    /**
     * Differs from SAVE_BILLING_INFO only in its last segment.
     */
    public static final String SAVE_BILLING_INFO_AND_CHARGE_CARD = "/ibis/rest/lxdispatch/user/saveBillingInfoAndChargeCard";

    /* Change Password */
	public static final String CHANGE_PASSWORD = "/ibis/rest/mobile/password/change";
    /**
     * Logout and session data sit under mobile/user, while CHANGE_PASSWORD sits under
     * mobile/password and the forgotten-password paths sit under /authentication.
     */
    public static final String LOGOFF = "/ibis/rest/mobile/user/logout";
    public static final String LOGIN_SESSION = "/ibis/rest/mobile/user/data";

    /* Maintenance Reminders */
    public static final String GET_ACTIVE_REMINDERS = "/ibis/rest/mobile/maintenance/getActiveReminders";
    public static final String	COMPLETE_REMAINDER = "/ibis/rest/mobile/maintenance/completeReminder";

    /* Workorders */
    public static final String GET_WORK_ORDER = "/ibis/rest/mobile/workOder/getAppDriverWorkOrdersAndStatuses";
	/**
	 * Each path in this group shares the /ibis/rest/mobile/workOder prefix and differs only in its
	 * last segment.
	 */
	public static final String SAVE_WORK_ORDER = "/ibis/rest/mobile/workOder/saveAppDriverWorkOrder";
	public static final String MARK_AS_CANCEL_JOB = "/ibis/rest/mobile/workOder/cancelAppDriverWorkOrder";
	public static final String REASSIGN_JOB = "/ibis/rest/mobile/workOder/reassignAppDriverWorkOrder";
	public static final String MARK_AS_COMPLETE = "/ibis/rest/mobile/workOder/completeAppDriverWorkOrder";
	public static final String RECEIVED_WORK_ORDER = "/ibis/rest/mobile/workOder/receivedAppDriverWorkOrder";
	public static final String MARK_AS_WORKING = "/ibis/rest/mobile/workOder/workingAppDriverWorkOrder";

	/* Mobileworkorders */
	public static final String CREATE_WORK_ORDER = "/ibis/rest/lxdispatch/workOrders/create";
	/**
	 * These work order paths use the lxdispatch/workOrders prefix, which differs from the mobile
	 * group just above.
	 */
	public static final String REASSIGN_WORK_ORDER = "/ibis/rest/lxdispatch/workOrders/reassign";
	public static final String CANCEL_WORK_ORDER = "/ibis/rest/lxdispatch/workOrders/cancel";
	public static final String UPDATE_WORK_ORDER_STATUS = "/ibis/rest/lxdispatch/workOrders/updateStatus";
	public static final String GET_WORK_ORDERS = "/ibis/rest/lxdispatch/workOrders/get";

	/* Messaging */
	public static final String GET_PAGINATED_MESSAGES = "/ibis/rest/mobile/message/getMessages";
	/**
	 * Each path here shares /ibis/rest/mobile/message, a different prefix from the lxdispatch
	 * messaging group earlier in the class.
	 */
	public static final String CREATE_MESSAGE = "/ibis/rest/mobile/message/createMessage";
	public static final String REPLY_MESSAGE = "/ibis/rest/mobile/message/saveMessageReply";
	public static final String MARK_MESSAGE_THREAD_DELETED = "/ibis/rest/mobile/message/markMessageThreadDeleted";
	public static final String GET_MESSAGE_RECIPIENTS = "/ibis/rest/mobile/message/getMessageRecipients";
	public static final String GET_MESSAGE_DETAILS = "/ibis/rest/mobile/message/getMessageDetails";
}
