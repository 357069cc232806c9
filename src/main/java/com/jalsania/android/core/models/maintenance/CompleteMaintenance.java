package com.jalsania.android.core.models.maintenance;

/**
 * Server reply (whole envelope, read by Gson) of which only the status code is used: "OK" means done.
 */
public class CompleteMaintenance {

    private String statusCode;

    public String getStatusCode() {
        return statusCode;
    }
}
