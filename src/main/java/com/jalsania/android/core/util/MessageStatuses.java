/*
 * Three-letter status codes for a message: new, read and deleted.
 */
package com.jalsania.android.core.util;

public class MessageStatuses {

    public static final String MESSAGE_STATUS_NEW = "NEW";
    public static final String MESSAGE_STATUS_READ = "RED";
    public static final String MESSAGE_STATUS_DELETED = "DEL";
}
