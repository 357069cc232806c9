package com.jalsania.android.core.models.dispatch;

/**
 * Server reply (whole envelope, read by Gson) of which only the status code is used: "OK" means done.
 */
public class SaveWorkOrders {

    private String statusCode;

    public String getStatusCode() {
        return statusCode;
    }
}
