package com.jalsania.android.core.models.DriverManagement;

import java.util.ArrayList;

/**
 * Server reply (whole envelope, read by Gson) listing the company's app drivers: data.appDrivers.
 */
public class DriverManagement {

    private DriverData data;

    public DriverData getData() {
        return data;
    }

    public static class DriverData {

        private ArrayList<Drivers> appDrivers;

        public ArrayList<Drivers> getAppDrivers() {
            return appDrivers;
        }
    }
}
