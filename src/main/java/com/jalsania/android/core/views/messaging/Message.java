package com.jalsania.android.core.views.messaging;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One message of a thread as the message details response lists it (read by Gson). date is epoch
 * milliseconds.
 */
public class Message {

    @SerializedName("date")
    @Expose
    private long date;
    @SerializedName("subject")
    @Expose
    private String subject;
    @SerializedName("body")
    @Expose
    private String body;
    @SerializedName("createPersonName")
    @Expose
    private String createPersonName;
    @SerializedName("createPersonId")
    @Expose
    private Long createPersonId;

    public long getDate() {
        return date;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    public String getCreatePersonName() {
        return createPersonName;
    }

    public Long getCreatePersonId() {
        return createPersonId;
    }
}
