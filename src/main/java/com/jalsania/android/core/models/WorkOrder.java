/*
 * Keeps one dispatch work order as a Sugar ORM row: fromJson copies the server's fields one by
 * one, and the setters change them locally. The status code drives isReassignable, isFinished,
 * getNextStatus and getImage, and setStatusCode keeps the description in step with it. The history
 * lives only as text, so every read parses it into a new WorkOrderStatusHist, and addToStatusHist
 * writes the edited list back as text. The address and search helpers join the street, city, state
 * and postal code fields through StreetAddress.
 */
package com.jalsania.android.core.models;

import com.jalsania.android.core.util.DateUtil;
import com.jalsania.android.core.util.JsonUtil;
import com.jalsania.android.core.util.StreetAddress;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.util.WorkOrderStatus;
import com.jalsania.android.core.util.WorkOrderStatusHist;
import com.jalsania.android.core.util.WorkOrderStatusInfo;
import com.orm.SugarRecord;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A dispatch work order (lxdispatch), stored locally with Sugar ORM. statusHist holds the status
 * history as the JSON array text WorkOrderStatusHist reads and writes.
 */
public class WorkOrder extends SugarRecord {

    /**
     * JSON field names read by fromJson; note that statusDate fills statusDateMillis.
     */
    private static final String KEY_WORK_ORDER_ID = "workOrderId";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_SUBJECT = "subject";
    private static final String KEY_NOTES = "notes";
    private static final String KEY_STREET1 = "street1";
    private static final String KEY_STREET2 = "street2";
    private static final String KEY_CITY = "city";
    private static final String KEY_STATE_CODE = "stateCode";
    private static final String KEY_POSTAL_CODE = "postalCode";
    private static final String KEY_STATUS_CODE = "statusCode";
    private static final String KEY_STATUS_DESCRIPTION = "statusDescription";
    private static final String KEY_STATUS_DATE = "statusDate";
    private static final String KEY_ASSIGNED_PERSON_ID = "assignedPersonId";
    private static final String KEY_ASSIGNED_PERSON_NAME = "assignedPersonName";
    private static final String KEY_DRIVER_NAME = "driverName";
    private static final String KEY_STATUS_HIST = "statusHist";

    Long workOrderId;
    String uuid;
    String subject;
    String notes;
    String street1;
    String street2;
    String city;
    String stateCode;
    String postalCode;
    String statusCode;
    String statusDescription;
    Long statusDateMillis;
    Long assignedPersonId;
    String assignedPersonName;
    String driverName;
    /**
     * JSON array text, or null when the server sent no statusHist array.
     */
    String statusHist;

    public WorkOrder() {
    }

    public static WorkOrder fromJson(JSONObject json) {
        WorkOrder workOrder = new WorkOrder();
        workOrder.workOrderId = JsonUtil.getLong(json, KEY_WORK_ORDER_ID);
        workOrder.uuid = JsonUtil.getString(json, KEY_UUID);
        workOrder.subject = JsonUtil.getString(json, KEY_SUBJECT);
        workOrder.notes = JsonUtil.getString(json, KEY_NOTES);
        workOrder.street1 = JsonUtil.getString(json, KEY_STREET1);
        workOrder.street2 = JsonUtil.getString(json, KEY_STREET2);
        workOrder.city = JsonUtil.getString(json, KEY_CITY);
        workOrder.stateCode = JsonUtil.getString(json, KEY_STATE_CODE);
        workOrder.postalCode = JsonUtil.getString(json, KEY_POSTAL_CODE);
        workOrder.statusCode = JsonUtil.getString(json, KEY_STATUS_CODE);
        workOrder.statusDescription = JsonUtil.getString(json, KEY_STATUS_DESCRIPTION);
        workOrder.statusDateMillis = JsonUtil.getLong(json, KEY_STATUS_DATE);
        workOrder.assignedPersonId = JsonUtil.getLong(json, KEY_ASSIGNED_PERSON_ID);
        workOrder.assignedPersonName = JsonUtil.getString(json, KEY_ASSIGNED_PERSON_NAME);
        workOrder.driverName = JsonUtil.getString(json, KEY_DRIVER_NAME);
        // optJSONArray gives null when the key is missing or is not an array, which leaves
        // statusHist null; otherwise the array is kept as its JSON text.
        JSONArray hist = json.optJSONArray(KEY_STATUS_HIST);
        workOrder.statusHist = hist == null ? null : hist.toString();
        return workOrder;
    }

    public Long getWorkOrderId() {
        return workOrderId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getStreet1() {
        return street1;
    }

    public void setStreet1(String street1) {
        this.street1 = street1;
    }

    public String getStreet2() {
        return street2;
    }

    public void setStreet2(String street2) {
        this.street2 = street2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getStatusCode() {
        return statusCode;
    }

    /**
     * Also sets the description to the status's own text.
     */
    public void setStatusCode(String statusCode) {
        // The code is assigned before the enum lookup, so a null or unknown code makes valueOf
        // throw (NullPointerException or IllegalArgumentException) after statusCode has already
        // changed, and the old description remains.
        this.statusCode = statusCode;
        this.statusDescription = WorkOrderStatus.valueOf(statusCode).description;
    }

    public Long getStatusDateMillis() {
        return statusDateMillis;
    }

    /**
     * Takes a primitive long, so this setter can never set the date back to null.
     */
    public void setStatusDateMillis(long statusDateMillis) {
        this.statusDateMillis = statusDateMillis;
    }

    public Long getAssignedPersonId() {
        return assignedPersonId;
    }

    public void setAssignedPersonId(Long assignedPersonId) {
        this.assignedPersonId = assignedPersonId;
    }

    public String getAssignedPersonName() {
        return assignedPersonName;
    }

    public void setAssignedPersonName(String assignedPersonName) {
        this.assignedPersonName = assignedPersonName;
    }

    public WorkOrderStatusHist getStatusHist() {
        // Parsed afresh from the stored text on each call; changes to the returned object are kept
        // only if written back, as addToStatusHist does.
        return new WorkOrderStatusHist(statusHist);
    }

    public void addToStatusHist(WorkOrderStatus status, long timestamp) {
        WorkOrderStatusHist hist = getStatusHist();
        // Records the status's description, not its code, and leaves statusCode unchanged.
        hist.add(new WorkOrderStatusInfo(status.description, timestamp));
        statusHist = hist.toJsonString();
    }

    /**
     * Sent and received orders can still go to another driver.
     */
    public boolean isReassignable() {
        // The equals call is made on the enum names, so a null statusCode gives false instead of
        // throwing.
        return WorkOrderStatus.SNT.name().equals(statusCode) || WorkOrderStatus.REC.name().equals(statusCode);
    }

    public boolean isFinished() {
        return WorkOrderStatus.CMP.name().equals(statusCode) || WorkOrderStatus.CAN.name().equals(statusCode);
    }

    /**
     * The step a driver takes next: sent to received to working to completed; null once finished.
     */
    public WorkOrderStatus getNextStatus() {
        // This check is needed because WorkOrderStatus.valueOf throws on null; a code that names
        // no constant still throws IllegalArgumentException.
        if (statusCode == null) return null;
        // E.g. "REC" gives WRK; CMP, CAN and any other constant fall to default and give null.
        switch (WorkOrderStatus.valueOf(statusCode)) {
            case SNT:
                return WorkOrderStatus.REC;
            case REC:
                return WorkOrderStatus.WRK;
            case WRK:
                return WorkOrderStatus.CMP;
            default:
                return null;
        }
    }

    /**
     * Name of the drawable that shows the status.
     */
    public String getImage() {
        if (WorkOrderStatus.SNT.name().equals(statusCode)) return "dispatch_assigned";
        if (WorkOrderStatus.REC.name().equals(statusCode)) return "dispatch_recieved";
        if (WorkOrderStatus.WRK.name().equals(statusCode)) return "dispatch_working";
        // Any other code, null included, falls back to the generic icon.
        return "dispatch_icon";
    }

    public String getStatusAndDate() {
        // Without a date the date part is StringUtil.EMPTY_STRING, so the result ends with the
        // separating space.
        String date = statusDateMillis == null ? StringUtil.EMPTY_STRING : DateUtil.formatDateTime(statusDateMillis);
        return StringUtil.trimToEmpty(statusDescription) + " " + date;
    }

    public String getSingleLineAddress() {
        // The streets are joined by ", ", e.g. "12 Main St" and "Suite 4" give "12 Main St, Suite
        // 4" before the rest of the address is added.
        return buildAddress(", ").buildFullAddress();
    }

    public String getMultiLineAddress() {
        // The streets are joined by a line break, and ", " and "\n" are passed to the two-argument
        // buildFullAddress.
        return buildAddress("\n").buildFullAddress(", ", "\n");
    }

    private StreetAddress buildAddress(String streetDelimiter) {
        StreetAddress address = new StreetAddress();
        // When street2 is null or empty, street1 is used as is, even if null; when only street2 is
        // set, it stands alone; otherwise both are joined with the delimiter.
        address.setStreet(StringUtil.isNullOrEmpty(street2) ? street1
                : StringUtil.isNullOrEmpty(street1) ? street2 : street1 + streetDelimiter + street2);
        address.setCity(city);
        address.setState(stateCode);
        address.setZipCode(postalCode);
        return address;
    }

    /**
     * True when there is no query or the (lower-case) query occurs in the subject, notes, driver or address.
     */
    public boolean matchesText(String lowerCaseQuery) {
        // The four parts are joined with spaces, so a query can span two fields: subject "Oil" and
        // notes "change" give text starting "Oil change", which the query "oil change" matches.
        String text = StringUtil.trimToEmpty(subject) + " " + StringUtil.trimToEmpty(notes) + " "
                + StringUtil.trimToEmpty(assignedPersonName) + " " + getSingleLineAddress();
        // Only the text is lower-cased, so the caller must pass a query that is already
        // lower-case; a null query matches every order.
        return lowerCaseQuery == null || text.toLowerCase().contains(lowerCaseQuery);
    }
}
