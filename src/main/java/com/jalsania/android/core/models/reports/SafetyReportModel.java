package com.jalsania.android.core.models.reports;

import java.util.ArrayList;

/**
 * Server reply (whole envelope, read by Gson) for a safety report: data.safety holds the rows.
 */
public class SafetyReportModel {

    private SafetyData data;

    public SafetyData getData() {
        return data;
    }

    public static class SafetyData {

        public ArrayList<Safety> safety;

        public ArrayList<Safety> getSafety() {
            return safety;
        }
    }
}
