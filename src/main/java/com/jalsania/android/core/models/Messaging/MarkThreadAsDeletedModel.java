package com.jalsania.android.core.models.Messaging;

/**
 * Server reply (whole envelope, read by Gson) of which only the status code is used: "OK" means done.
 */
public class MarkThreadAsDeletedModel {

    private String statusCode;

    public String getStatusCode() {
        return statusCode;
    }
}
