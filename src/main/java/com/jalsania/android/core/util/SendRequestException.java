/*
 * Checked exception for a failed request that carries the request's URL and body alongside the
 * usual message and cause, so a handler can read what was sent. The four constructors match those
 * of Exception, each also storing the URL and body, and both values are read-only after
 * construction.
 */
package com.jalsania.android.core.util;

public class SendRequestException extends Exception {
    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay the
     * same.
     */
    private static final long serialVersionUID = 8577455652126555299L;

    private String url;
    private String body;

    /**
     * Sets neither message nor cause, so getMessage and getCause return null.
     */
    public SendRequestException(String url, String body) {
        this.url = url;
        this.body = body;
    }

    public SendRequestException(String url, String body, String message, Throwable cause) {
        super(message, cause);
        this.url = url;
        this.body = body;
    }

    public SendRequestException(String url, String body, String message) {
        super(message);
        this.url = url;
        this.body = body;
    }

    public SendRequestException(String url, String body, Throwable cause) {
        super(cause);
        this.url = url;
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public String getBody() {
        return body;
    }
}
