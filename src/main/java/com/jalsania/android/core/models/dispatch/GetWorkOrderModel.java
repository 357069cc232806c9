package com.jalsania.android.core.models.dispatch;

import java.util.ArrayList;

/**
 * Server reply (whole envelope, read by Gson) listing the app driver work orders.
 */
public class GetWorkOrderModel {

    private ArrayList<GetWorkOrderData> data;

    public ArrayList<GetWorkOrderData> getData() {
        return data;
    }
}
