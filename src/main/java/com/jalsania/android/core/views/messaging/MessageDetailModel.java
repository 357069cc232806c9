package com.jalsania.android.core.views.messaging;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson body of the message details response: the messages of one thread, newest first. data
 * stays null when the JSON has no "data" field.
 */
public class MessageDetailModel {

    @SerializedName("data")
    @Expose
    private ArrayList<Message> data = null;

    public ArrayList<Message> getData() {
        return data;
    }
}
