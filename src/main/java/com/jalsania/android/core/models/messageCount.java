/*
 * Keeps the new-message and new-work-order counts in static fields, so one pair of values is
 * shared across the whole process and each setter overwrites the last value.
 */
package com.jalsania.android.core.models;

public class messageCount {
    private static int newMessageCount;
    private static int newWorkOrderCount;

    public static int getNewMessageCount() {
        return newMessageCount;
    }

    public static void setNewMessageCount(int newMessageCount) {
        messageCount.newMessageCount = newMessageCount;
    }

    public static int getNewWorkOrderCount() {
        return newWorkOrderCount;
    }

    public static void setNewWorkOrderCount(int newWorkOrderCount) {
        messageCount.newWorkOrderCount = newWorkOrderCount;
    }
}
