package com.jalsania.android.core.util;

/**
 * Outcome of a server action that answers only with success and a message.
 */
public class SimpleResultResponse {

    public final Boolean success;
    public final String message;

    public SimpleResultResponse(Boolean success, String message) {
        this.success = success;
        this.message = message;
    }
}
