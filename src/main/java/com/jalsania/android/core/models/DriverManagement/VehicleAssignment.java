package com.jalsania.android.core.models.DriverManagement;

/**
 * Server reply (whole envelope, read by Gson) to assigning a driver to a tracker: "Success" means done.
 */
public class VehicleAssignment {

    private String responseType;

    public String getResponseType() {
        return responseType;
    }
}
