/*
 * Keeps a local table of work orders in step with a dispatch server over REST. A forced fetch
 * replaces the whole table with the server's list, records the download time and broadcasts a
 * refresh event, while other reads query only the table. Create, status, cancel and reassign save
 * the record locally first and then post it; if the send fails, the request is queued through the
 * pending-request service and a user-facing error is raised, but the local change stays. A second
 * group of calls posts driver actions and maps the replies with Gson without touching the table.
 * All server, resource and property access goes through Registry.
 */
package com.jalsania.android.core.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalsania.android.core.communication.RestResponse;
import com.jalsania.android.core.models.WorkOrder;
import com.jalsania.android.core.models.dispatch.GetWorkOrderModel;
import com.jalsania.android.core.models.dispatch.ReceivedWorkOrder;
import com.jalsania.android.core.models.dispatch.SaveWorkOrders;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.SendRequestException;
import com.jalsania.android.core.util.UserMessageException;
import com.jalsania.android.core.util.WorkOrderStatus;
import com.evneza.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state: everything lives in the WorkOrder table or behind Registry, so any
 * instance behaves the same.
 */
public class WorkOrderService
{
    /**
     * Key of the array inside the response data that saveWorkOrders reads.
     */
    public static final String KEY_WORK_ORDERS = "workOrders";
    /**
     * Key for the work order id in the status, cancel and reassign request bodies.
     */
    public static final String KEY_WORK_ORDER_ID = "workOrderId";

    /**
     * Action of the local broadcast sent after a successful forced fetch; receivers must register
     * with LocalBroadcastManager to get it.
     */
    public static final String WORK_ORDERS_REFRESHED_EVENT_KEY = "work_orders_refreshed";

    private static final String LOG_TAG = "WORK_ORDER";
    /**
     * Where clause with one placeholder, bound to the person id as text in getLocalWorkOrders.
     */
    private static final String QUERY_ASSIGNED_PERSON_ID = "assigned_person_id = ?";
    /**
     * Body keys for the date fields of the reassign and cancel requests.
     */
    private static final String KEY_ASSIGN_DATE = "assignDate";
    private static final String KEY_CANCEL_DATE = "cancelDate";

    /**
     * Public keys matching the field names that saveWorkOrder posts; KEY_DRIVERID and
     * KEY_DRIVER_ID hold the same string.
     */
    public static final String KEY_SUBJECT = "subject";
    public static final String KEY_NOTES = "notes";
    public static final String KEY_CITY = "city";
    public static final String KEY_STATE_CODE = "stateCode";
    public static final String KEY_POSTAL_CODE = "postalCode";
    public static final String KEY_STREET1 = "street1";
    public static final String KEY_STREET2 = "street2";
    public static final String KEY_DRIVERID = "driverId";

    public static final String KEY_DRIVER_ID = "driverId";

    public void clearCache()
    {

    }

    /**
     * Drops every stored work order, but the last-download-time property keeps its value.
     */
    public void clearData()
    {
        clearCache();
        WorkOrder.deleteAll(WorkOrder.class);
    }

    /**
     * force picks the source: true goes to the server and rewrites the table, and can return null
     * on an unsuccessful response; false reads the table only.
     */
    public List<WorkOrder> getWorkOrders(final Context context, boolean force) throws UserMessageException
    {
        if(force){
            return getAndPersistWorkOrders(context);
        }else{
            return getLocalWorkOrders();
        }
    }

    public List<WorkOrder> getLocalWorkOrders()
    {
        return WorkOrder.listAll(WorkOrder.class);
    }

    /**
     * orderParameters goes in the order-by slot of find with no selection, so every row comes back
     * sorted by it.
     */
    public List<WorkOrder> getLocalWorkOrders(final String orderParameters)
    {
        return WorkOrder.find(WorkOrder.class, null, null, null, orderParameters, null);
    }

    /**
     * Binds the id as its decimal string to the placeholder, e.g. 42 becomes "42", which gives
     * only the rows whose assigned_person_id is 42.
     */
    public List<WorkOrder> getLocalWorkOrders(final long assignedPersonId,
                                              final String orderParameters)
    {
        return WorkOrder.find(WorkOrder.class, QUERY_ASSIGNED_PERSON_ID,
                new String[]{Long.toString(assignedPersonId)},
                null, orderParameters, null);
    }

    /**
     * An unsuccessful response returns null without throwing and leaves the table as it was. The
     * catch rewraps any exception inside the try, including the no-data one, with the exception's
     * message.
     */
    public List<WorkOrder> getAndPersistWorkOrders(Context context) throws UserMessageException
    {
        try
        {
            RestResponse response = Registry.getRestClient().postJson(context, "/ibis/rest/lxdispatch/workOrders/get");

            if (response.isSuccess())
            {
                JSONObject data = response.getDataJsonValue();
                // Missing data is treated as an error rather than an empty list, so the table is
                // not wiped in that case.
                if (data == null)
                    throw new UserMessageException(Registry.getContext().getString(R.string.no_data_returned_from_server));

                // The table is replaced before the broadcast, so receivers that reread it see the
                // new rows.
                ArrayList<WorkOrder> workOrders = saveWorkOrders(data);

                Intent intent = new Intent(WORK_ORDERS_REFRESHED_EVENT_KEY);
                LocalBroadcastManager.getInstance(Registry.getContext()).sendBroadcast(intent);

                return workOrders;
            }
            else
            {
                return null;
            }
        }
        catch (Exception e)
        {
            throw new UserMessageException(Registry.getContext().getString(R.string.rest_get_work_orders_error, e.getMessage()));
        }
    }

    /**
     * Deletes every stored row before parsing. Any work order absent from data is gone afterwards,
     * and a missing or non-array workOrders value leaves the table empty.
     */
    public ArrayList<WorkOrder> saveWorkOrders(final JSONObject data)
    {
        final ArrayList<WorkOrder> workOrders = new ArrayList<>();

        WorkOrder.deleteAll(WorkOrder.class);

        JSONArray jsonWorkOrders = data.optJSONArray(KEY_WORK_ORDERS);

        if (jsonWorkOrders != null)
        {
            for(int i = 0 ; i < jsonWorkOrders.length() ; ++i)
            {
                // optJSONObject gives null for elements that are not objects; those are skipped,
                // so the returned list can be shorter than the array.
                final JSONObject jsonWorkOrder = jsonWorkOrders.optJSONObject(i);
                if( jsonWorkOrder != null )
                {
                    Log.d(LOG_TAG, jsonWorkOrder.toString());
                    final WorkOrder workOrder = WorkOrder.fromJson(jsonWorkOrder);
                    workOrders.add(workOrder);
                    workOrder.save();
                }
            }
        }

        // Runs even when nothing was parsed, so the stamp marks the last time data reached this
        // method, not the last time orders arrived.
        updateLastDownloadTimeProperty();

        return workOrders;
    }

    private void updateLastDownloadTimeProperty()
    {
        // Stored as epoch milliseconds in decimal text, which getLastDownloadTime returns
        // unparsed.
        Registry.getPropertyService().saveProperty(PropertyService.KEY_WORK_ORDERS_LAST_DOWNLOAD_TIME, Long.toString(System.currentTimeMillis()));
    }

    public String getLastDownloadTime()
    {
        return Registry.getPropertyService().getValue(PropertyService.KEY_WORK_ORDERS_LAST_DOWNLOAD_TIME);
    }

    /**
     * Saves locally before posting, so the order exists on the device even when sending fails.
     */
    public void createWorkOrder(final Context context, WorkOrder workOrder)
    throws UserMessageException
    {
        workOrder.save();

        try
        {
            JSONObject json = new JSONObject();


            json.put("statusDate", workOrder.getStatusDateMillis());
            json.put("uuid", workOrder.getUuid());

            json.put("street1", workOrder.getStreet1());
            json.put("street2", workOrder.getStreet2());
            json.put("city", workOrder.getCity());
            json.put("stateCode", workOrder.getStateCode());
            json.put("postalCode", workOrder.getPostalCode());
            json.put("subject", workOrder.getSubject());
            json.put("notes", workOrder.getNotes());
            json.put("statusCode", workOrder.getStatusCode());
            json.put("statusDate", workOrder.getStatusDateMillis());

            // Added only when present; a null id leaves the key out of the body.
            Long assignedPersonId = workOrder.getAssignedPersonId();
            if (assignedPersonId != null)
            {
                json.put("assignedPersonId", assignedPersonId);
            }

            // The response is not inspected; only a thrown SendRequestException counts as failure.
            Registry.getRestClient().postJson(context, "/ibis/rest/lxdispatch/workOrders/create", json);
        }
        catch (SendRequestException e)
        {
            // Queues the exact URL and body for a later retry before raising the error, so the
            // local save is still sent to the server later.
            Registry.getPendingRequestService().savePendingServerRequest(e.getUrl(),e.getBody());

            throw new UserMessageException(Registry.getContext().getString(R.string.work_order_create_error), e);
        }
        catch (JSONException e)
        {
            // A JSON build error is only logged: nothing is queued and the caller sees a normal
            // return.
            Log.e(LOG_TAG, "Error creating work order", e);
        }
    }


    /**
     * Stores the enum constant name as the status code, e.g. WorkOrderStatus.SNT becomes "SNT",
     * which is the form WorkOrderStatus.valueOf reads back in hasNewWorkOrders. The history entry
     * and the local save come before the post, so they survive a send failure.
     */
    public void updateWorkOrderStatus(final Context context, WorkOrder workOrder, WorkOrderStatus newStatus, long statusDateMillis)
    throws UserMessageException
    {
        workOrder.setStatusCode(newStatus.name());
        workOrder.setStatusDateMillis(statusDateMillis);
        workOrder.addToStatusHist(newStatus, statusDateMillis);
        workOrder.save();

        try
        {
            JSONObject json = new JSONObject();
            json.put(KEY_WORK_ORDER_ID, workOrder.getWorkOrderId());
            json.put("statusCode", workOrder.getStatusCode());
            json.put("statusDate", workOrder.getStatusDateMillis());

            Registry.getRestClient().postJson(context, "/ibis/rest/lxdispatch/workOrders/updateStatus", json);
        }
        catch (SendRequestException e)
        {
            Registry.getPendingRequestService().savePendingServerRequest(e.getUrl(),e.getBody());

            throw new UserMessageException(Registry.getContext().getString(R.string.work_order_update_status_error), e);
        }
        catch (JSONException e)
        {
            Log.e(LOG_TAG, "Error updating work order", e);
        }
    }

    /**
     * Same save-then-post flow as updateWorkOrderStatus, with the status fixed to CAN. The body
     * carries the time under cancelDate and has no status code.
     */
    public void cancelWorkOrder(final Context context, WorkOrder workOrder, long timeMillis)
    throws UserMessageException
    {
        workOrder.setStatusCode(WorkOrderStatus.CAN.name());
        workOrder.setStatusDateMillis(timeMillis);
        workOrder.addToStatusHist(WorkOrderStatus.CAN, timeMillis);
        workOrder.save();

        try
        {
            JSONObject json = new JSONObject();
            json.put(KEY_WORK_ORDER_ID, workOrder.getWorkOrderId());
            json.put(KEY_CANCEL_DATE, workOrder.getStatusDateMillis());

            Registry.getRestClient().postJson(context, "/ibis/rest/lxdispatch/workOrders/cancel", json);
        }
        catch (SendRequestException e)
        {
            Registry.getPendingRequestService().savePendingServerRequest(e.getUrl(),e.getBody());

            throw new UserMessageException(Registry.getContext().getString(R.string.work_order_update_status_error), e);
        }
        catch (JSONException e)
        {
            Log.e(LOG_TAG, "Error canceling work order", e);
        }
    }

    /**
     * The current clock, not a caller-supplied time, becomes both the stored status date and the
     * assignDate that is sent. The status code is left unchanged.
     */
    public void reassignWorkOrder(final Context context, WorkOrder workOrder, Long assignedPersonId, String assignedPersonName)
    throws UserMessageException
    {
        workOrder.setAssignedPersonId(assignedPersonId);
        workOrder.setAssignedPersonName(assignedPersonName);
        workOrder.setStatusDateMillis(System.currentTimeMillis());
        workOrder.save();

        try
        {
            JSONObject json = new JSONObject();
            json.put(KEY_WORK_ORDER_ID, workOrder.getWorkOrderId());
            json.put("assignedPersonId", workOrder.getAssignedPersonId());
            json.put(KEY_ASSIGN_DATE, workOrder.getStatusDateMillis());

            Registry.getRestClient().postJson(context, "/ibis/rest/lxdispatch/workOrders/reassign", json);
        }
        catch (SendRequestException e)
        {

            Registry.getPendingRequestService().savePendingServerRequest(e.getUrl(),e.getBody());

            throw new UserMessageException(Registry.getContext().getString(R.string.work_order_update_status_error), e);
        }
        catch (JSONException e)
        {
            Log.e(LOG_TAG, "Error reassigning work order", e);
        }
    }

    public void clearWorkOrders()
    {
        WorkOrder.deleteAll(WorkOrder.class);
    }

    /**
     * True as soon as any locally stored order of the current user is in SNT; a null or zero
     * person id means there is no user to match and gives false.
     */
    public boolean hasNewWorkOrders()
    {
        final Long assignedPersonId  = Registry.getUserService().getUser().getPersonId();

        if( assignedPersonId == null || assignedPersonId == 0 )
            return false;

        final List<WorkOrder> userWorkOrders = getLocalWorkOrders(assignedPersonId, null);

        if( userWorkOrders == null || userWorkOrders.isEmpty() )
            return false;
        for (final WorkOrder workOrder : userWorkOrders)
        {
            // valueOf throws IllegalArgumentException for a code that is not a constant name and
            // NullPointerException for null, and nothing here catches either.
            final WorkOrderStatus workOrderStatus = WorkOrderStatus.valueOf(workOrder.getStatusCode());

            if (workOrderStatus == WorkOrderStatus.SNT)
                return true;
        }

        return false;
    }

    /**
     * Posts an empty body and maps the whole JSON value of the response with Gson. A failed
     * response gives null, and any exception, mapping errors included, becomes a
     * UserMessageException.
     */
    public GetWorkOrderModel getWorkOrder(final Context context) throws UserMessageException {
        try {

            JSONObject json = new JSONObject();
            RestResponse response = Registry.getRestClient().postJson(context, "/ibis/rest/mobile/workOder/getAppDriverWorkOrdersAndStatuses", json);

            if (response.isSuccess())
            {
                Gson gson = new GsonBuilder().create();
                return gson.fromJson(response.getJsonValue().toString(), GetWorkOrderModel.class);
            }
            else {
                return null;
            }
        } catch (Exception e) {
            throw new UserMessageException(Registry.getContext()
                    .getString(R.string.rest_get_messages_error, e.getMessage()));
        }
    }


    /**
     * Posts the arguments as given, without saving anything locally. A successful response is
     * mapped to SaveWorkOrders, and an unsuccessful one falls through to the null at the end.
     */
    public SaveWorkOrders saveWorkOrder(final Context context,long driverId,
                                 String subject,
                                 String notes,
                                 String street1,
                                 String street2,
                                 String city,
                                 String stateCode,
                                 String postalCode) throws UserMessageException {
        try {


            Registry.getUserService().getCredentials();

            JSONObject json = new JSONObject();

            json.put("driverId",driverId);
            json.put("subject",subject);
            json.put("notes",notes);
            json.put("street1",street1);
            json.put("street2",street2);
            json.put("city",city);
            json.put("stateCode",stateCode);
            json.put("postalCode",postalCode);


            RestResponse response = Registry.getRestClient().postJson(context, "/ibis/rest/mobile/workOder/saveAppDriverWorkOrder", json);

            if (response.isSuccess())
            {
                Gson gson = new GsonBuilder().create();
                return gson.fromJson(response.getJsonValue().toString(), SaveWorkOrders.class);
            }

        } catch (Exception e) {
            throw new UserMessageException(Registry.getContext()
                    .getString(R.string.rest_get_messages_error, e.getMessage()));
        }
        return null;
    }

    /**
     * Same request pattern as saveWorkOrder, with only workOrderId in the body; the reply maps to
     * ReceivedWorkOrder, or null on an unsuccessful response.
     */
    public ReceivedWorkOrder markReceived(final Context context,long workOrderId) throws UserMessageException {

        try {


            Registry.getUserService().getCredentials();

            JSONObject json = new JSONObject();

            json.put("workOrderId",workOrderId);


            RestResponse response = Registry.getRestClient().postJson(context, "/ibis/rest/mobile/workOder/receivedAppDriverWorkOrder", json);

            if (response.isSuccess())
            {
                Gson gson = new GsonBuilder().create();
                return gson.fromJson(response.getJsonValue().toString(), ReceivedWorkOrder.class);
            }

        } catch (Exception e) {
            throw new UserMessageException(Registry.getContext()
                    .getString(R.string.rest_get_messages_error, e.getMessage()));
        }
        return null;
    }


    /**
     * Reduces the outcome to the response's success flag, so the result is never null. Exceptions
     * become UserMessageException, and the local record is not changed.
     */
    public Boolean markAsComplete(final Context context,long workOrderId) throws UserMessageException {

        try {


            Registry.getUserService().getCredentials();

            JSONObject json = new JSONObject();

            json.put("workOrderId",workOrderId);


            RestResponse response = Registry.getRestClient().postJson(context, "/ibis/rest/mobile/workOder/completeAppDriverWorkOrder", json);

            if (response.isSuccess())
            {
                return true;
            }
            else
            {
                return false;
            }

        } catch (Exception e) {
            throw new UserMessageException(Registry.getContext()
                    .getString(R.string.rest_get_messages_error, e.getMessage()));
        }
    }

    /**
     * Same flow as markAsComplete against the working endpoint, with only workOrderId in the body.
     */
    public Boolean markAsWorking(Context context, long workOrderId) throws UserMessageException {

        try {

            JSONObject json = new JSONObject();

            json.put("workOrderId",workOrderId);


            RestResponse response = Registry.getRestClient().postJson(context, "/ibis/rest/mobile/workOder/workingAppDriverWorkOrder", json);

            if (response.isSuccess())
            {
                return true;
            }
            else
            {
                return false;
            }

        } catch (Exception e) {
            throw new UserMessageException(Registry.getContext()
                    .getString(R.string.rest_get_messages_error, e.getMessage()));
        }
    }

    /**
     * Same flow as markAsComplete against the cancel endpoint. Unlike cancelWorkOrder, it leaves
     * the stored status and history untouched.
     */
    public Boolean markAsCancelJob(final Context context,long workOrderId) throws UserMessageException {

        try {


            Registry.getUserService().getCredentials();

            JSONObject json = new JSONObject();

            json.put("workOrderId",workOrderId);


            RestResponse response = Registry.getRestClient().postJson(context, "/ibis/rest/mobile/workOder/cancelAppDriverWorkOrder", json);

            if (response.isSuccess())
            {
                return true;
            }
            else
            {
                return false;
            }

        } catch (Exception e) {
            throw new UserMessageException(Registry.getContext()
                    .getString(R.string.rest_get_messages_error, e.getMessage()));
        }
    }


    /**
     * Sends the new driver id with the work order id and returns the success flag. Unlike
     * reassignWorkOrder, it updates no local record and queues nothing on failure.
     */
    public Boolean reassignJob(final Context context,long workOrderId,long driverId) throws UserMessageException {

        try {



            JSONObject json = new JSONObject();

            json.put("workOrderId",workOrderId);
            json.put("driverId",driverId);

            RestResponse response = Registry.getRestClient().postJson(context, "/ibis/rest/mobile/workOder/reassignAppDriverWorkOrder", json);

            if (response.isSuccess())
            {
                return true;
            }
            else
            {
                return false;
            }

        } catch (Exception e) {
            throw new UserMessageException(Registry.getContext()
                    .getString(R.string.rest_get_messages_error, e.getMessage()));
        }
    }
}
