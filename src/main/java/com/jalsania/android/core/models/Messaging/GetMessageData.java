package com.jalsania.android.core.models.Messaging;

import java.io.Serializable;

/**
 * One message thread as the server lists it (read by Gson). status is "NEW", "RED" or "DEL";
 * date is epoch milliseconds; recipients is a display string.
 */
public class GetMessageData implements Serializable {

    private Long threadId;
    private String createPersonName;
    private String subject;
    private String body;
    private String status;
    private Long date;
    private String recipients;

    public Long getThreadId() {
        return threadId;
    }

    public String getCreatePersonName() {
        return createPersonName;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Long getDate() {
        return date;
    }

    public String getRecipients() {
        return recipients;
    }
}
