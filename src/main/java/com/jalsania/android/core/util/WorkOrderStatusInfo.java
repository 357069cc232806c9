package com.jalsania.android.core.util;

/**
 * One entry of a work order's status history: what the status became and when.
 */
public class WorkOrderStatusInfo {

    private final String description;
    private final long timestamp;

    public WorkOrderStatusInfo(String description, long timestamp) {
        this.description = description;
        this.timestamp = timestamp;
    }

    public String getDescription() {
        return description;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
