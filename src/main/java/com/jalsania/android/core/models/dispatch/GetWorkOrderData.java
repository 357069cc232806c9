package com.jalsania.android.core.models.dispatch;

import android.net.Uri;

import com.jalsania.android.core.util.StreetAddress;
import com.jalsania.android.core.util.StringUtil;

import java.io.Serializable;

/**
 * One app driver work order as the server lists it (read by Gson). Dates are epoch milliseconds,
 * null until the job reaches that step. personId is the assigned driver's person.
 */
public class GetWorkOrderData implements Serializable {

    private Long workOrderId;
    private Long personId;
    private String driverName;
    private String subject;
    private String notes;
    private String statusCode;
    private String statusDescription;
    private Long statusDate;
    private Long sentDate;
    private Long receivedDate;
    private Long workingDate;
    private Long completedDate;
    private String street1;
    private String street2;
    private String city;
    private String stateCode;
    private String postalCode;
    private String formatedDate;

    public Long getWorkOrderId() {
        return workOrderId;
    }

    public Long getPersonId() {
        return personId;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getSubject() {
        return subject;
    }

    public String getNotes() {
        return notes;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public Long getStatusDate() {
        return statusDate;
    }

    public Long getSentDate() {
        return sentDate;
    }

    public Long getReceivedDate() {
        return receivedDate;
    }

    public Long getWorkingDate() {
        return workingDate;
    }

    public Long getCompletedDate() {
        return completedDate;
    }

    public String getStreet1() {
        return street1;
    }

    public String getStreet2() {
        return street2;
    }

    public String getCity() {
        return city;
    }

    public String getStateCode() {
        return stateCode;
    }

    public String getPostalCode() {
        return postalCode;
    }

    /**
     * The status date as the list shows it; set by the list, not sent by the server.
     */
    public String getFormatedDate() {
        return formatedDate;
    }

    public void setFormatedDate(String formatedDate) {
        this.formatedDate = formatedDate;
    }

    /**
     * e.g. "12 Main St Suite 4, Springfield, IL 62701".
     */
    public String getFullAddress() {
        StreetAddress address = new StreetAddress();
        address.setStreet(StringUtil.isNullOrEmpty(street2) ? street1 : StringUtil.trimToEmpty(street1) + " " + street2);
        address.setCity(city);
        address.setState(stateCode);
        address.setZipCode(postalCode);
        return address.buildFullAddress();
    }

    /**
     * The full address encoded for a URL query.
     */
    public String getEncodedAddress() {
        return Uri.encode(getFullAddress());
    }
}
