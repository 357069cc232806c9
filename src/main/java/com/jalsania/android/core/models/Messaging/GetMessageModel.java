package com.jalsania.android.core.models.Messaging;

import java.util.ArrayList;

/**
 * Server reply (whole envelope, read by Gson) listing the message threads.
 */
public class GetMessageModel {

    private ArrayList<GetMessageData> data;

    public ArrayList<GetMessageData> getData() {
        return data;
    }
}
