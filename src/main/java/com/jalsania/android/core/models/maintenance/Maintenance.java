package com.jalsania.android.core.models.maintenance;

import java.util.ArrayList;

/**
 * Server reply (whole envelope, read by Gson) listing the active maintenance reminders.
 */
public class Maintenance {

    private ArrayList<DataModelMaintenance> data;

    public ArrayList<DataModelMaintenance> getData() {
        return data;
    }
}
