/*
 * Holds one shared Context and one instance of each app service behind an enum singleton, reached
 * through static getters. initialize must run before any getter or clear method is used; before
 * that every field is null and clearCache or clearData dereferences null. Calling initialize again
 * replaces every service with a new instance, dropping whatever the old ones held. clearCache and
 * clearData each reach only some of the services, so a service left out of one call keeps its
 * state through it.
 */
package com.jalsania.android.core.util;

import android.content.Context;

import com.jalsania.android.core.communication.RestClient;
import com.jalsania.android.core.services.AlertService;
import com.jalsania.android.core.services.DashCamService;
import com.jalsania.android.core.services.MapService;
import com.jalsania.android.core.services.MessagingService;
import com.jalsania.android.core.services.PendingRequestService;
import com.jalsania.android.core.services.PropertyService;
import com.jalsania.android.core.services.ReportService;
import com.jalsania.android.core.services.UserService;
import com.jalsania.android.core.services.WorkOrderService;

/**
 * The single enum constant is the only instance; the JVM creates it once when the class loads, so
 * sharing it needs no constructor or lock.
 */
public enum Registry {
    INSTANCE;

    private Context context;
    private UserService userService;
    private MessagingService messagingService;
    private WorkOrderService workOrderService;
    private MapService mapService;
    private PendingRequestService pendingRequestService;
    private AlertService alertService;
    private PropertyService propertyService;
    private ReportService reportService;
    private DashCamService dashCamService;
    private RestClient restClient;

    /**
     * Each call builds nine new services and a new RestClient with no arguments and overwrites the
     * previous references, one field at a time in this order. The Context is stored exactly as
     * passed.
     */
    public static void initialize(Context context) {
        INSTANCE.context = context;
        INSTANCE.userService = new UserService();
        INSTANCE.messagingService = new MessagingService();
        INSTANCE.workOrderService = new WorkOrderService();
        INSTANCE.mapService = new MapService();
        INSTANCE.pendingRequestService = new PendingRequestService();
        INSTANCE.alertService = new AlertService();
        INSTANCE.propertyService = new PropertyService();
        INSTANCE.reportService = new ReportService();
        INSTANCE.dashCamService = new DashCamService();
        INSTANCE.restClient = new RestClient();
    }

    /**
     * Reaches eight services; ReportService and RestClient are not cleared here.
     */
    public static void clearCache() {
        INSTANCE.userService.clearCache();
        INSTANCE.messagingService.clearCache();
        INSTANCE.workOrderService.clearCache();
        INSTANCE.mapService.clearCache();
        INSTANCE.pendingRequestService.clearCache();
        INSTANCE.alertService.clearCache();
        INSTANCE.dashCamService.clearCache();
        INSTANCE.propertyService.clearCache();
    }

    /**
     * Reaches seven services; PendingRequestService, ReportService and RestClient keep their data
     * through this call.
     */
    public static void clearData() {
        INSTANCE.userService.clearData();
        INSTANCE.messagingService.clearData();
        INSTANCE.workOrderService.clearData();
        INSTANCE.mapService.clearData();
        INSTANCE.dashCamService.clearData();
        INSTANCE.alertService.clearData();
        INSTANCE.propertyService.clearData();
    }

    /**
     * Returns the same object as INSTANCE; every static getter below reads from it.
     */
    public static Registry getInstance() {
        return INSTANCE;
    }

    public static UserService getUserService() {
        return INSTANCE.userService;
    }

    public static MessagingService getMessagingService(){
        return INSTANCE.messagingService;
    }

    public static WorkOrderService getWorkOrderService(){ return INSTANCE.workOrderService; }

    public static MapService getMapService() { return INSTANCE.mapService; }

    public static PendingRequestService getPendingRequestService() { return INSTANCE.pendingRequestService; }

    public static AlertService getAlertService() { return INSTANCE.alertService; }

    public static DashCamService getDashCamService() { return INSTANCE.dashCamService; }

    public static PropertyService getPropertyService() { return INSTANCE.propertyService; }

    public static ReportService getReportService() { return INSTANCE.reportService; }

    public static RestClient getRestClient() {
        return INSTANCE.restClient;
    }

    /**
     * Returns the Context given to initialize, or null if initialize has not run yet.
     */
    public static Context getContext() {
        return INSTANCE.context;
    }
}
