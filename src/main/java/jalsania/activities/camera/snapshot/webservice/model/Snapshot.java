package jalsania.activities.camera.snapshot.webservice.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a "thumbnail" MQTT reply: the image as Base64 text and the time it was taken in
 * epoch milliseconds.
 */
public class Snapshot {
    @Expose
    @SerializedName("data")
    private String data;
    @Expose
    @SerializedName("timestamp")
    private long timestamp;

    public Snapshot() {
    }

    public String getData() {
        return data;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
