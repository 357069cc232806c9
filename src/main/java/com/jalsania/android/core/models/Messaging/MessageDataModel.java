package com.jalsania.android.core.models.Messaging;

import java.util.List;

/**
 * Server reply (whole envelope, read by Gson) listing who messages can be sent to.
 */
public class MessageDataModel {

    private List<Recipient> data;

    public List<Recipient> getData() {
        return data;
    }
}
