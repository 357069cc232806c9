/*
 * Carries four strings that tie an accessory to a tracker. They are filled either from org.json
 * objects through the static fromJson overloads or from an Android Parcel through CREATOR.
 * writeToParcel and the Parcel constructor move the fields in one fixed sequence, so the two must
 * always change together. The setters are public, so instances stay mutable after parsing.
 */
package com.jalsania.android.core.models.accessory;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccessoryModel implements Parcelable {
    /**
     * JSON key names used by both fromJson overloads; renaming one changes which input field fills
     * the matching property.
     */
    private static final String KEY_TRACKER = "tracker";
    private static final String KEY_TRACKER_ID = "trackerId";
    private static final String KEY_ACCESSORY = "accessory";
    private static final String KEY_SERIAL_NUMBER = "serialNumber";

    private String tracker;
    private String trackerId;
    private String accessory;
    private String serialNumber;

    public AccessoryModel() {
    }

    /**
     * Reads the four strings in the exact order that writeToParcel writes them, and readString
     * gives back null where null was written.
     */
    protected AccessoryModel(Parcel in) {
        tracker = in.readString();
        trackerId = in.readString();
        accessory = in.readString();
        serialNumber = in.readString();
    }

    /**
     * optString returns an empty string for a missing key, so absent fields come back as "" rather
     * than null.
     */
    public static AccessoryModel fromJson(JSONObject jsonObject) {
        AccessoryModel accessoryModel = new AccessoryModel();
        accessoryModel.setAccessory(jsonObject.optString(KEY_ACCESSORY));
        accessoryModel.setTrackerId(jsonObject.optString(KEY_TRACKER_ID));
        accessoryModel.setTracker(jsonObject.optString(KEY_TRACKER));
        accessoryModel.setSerialNumber(jsonObject.optString(KEY_SERIAL_NUMBER));
        return accessoryModel;
    }

    /**
     * Builds one model per array element with the same key mapping as the single-object overload,
     * and an empty array gives an empty list. Every element is expected to be an object:
     * optJSONObject returns null otherwise, and the chained optString would then throw
     * NullPointerException.
     */
    public static ArrayList<AccessoryModel> fromJson(JSONArray jsonObjects) {
        ArrayList<AccessoryModel> list = new ArrayList<>();
        for (int i = 0; i < jsonObjects.length(); i++) {
            AccessoryModel accessoryModel = new AccessoryModel();
            accessoryModel.setAccessory(jsonObjects.optJSONObject(i).optString(KEY_ACCESSORY));
            accessoryModel.setTrackerId(jsonObjects.optJSONObject(i).optString(KEY_TRACKER_ID));
            accessoryModel.setTracker(jsonObjects.optJSONObject(i).optString(KEY_TRACKER));
            accessoryModel.setSerialNumber(jsonObjects.optJSONObject(i).optString(KEY_SERIAL_NUMBER));
            list.add(accessoryModel);
        }
        return list;
    }

    public String getTracker() {
        return tracker;
    }

    public void setTracker(String tracker) {
        this.tracker = tracker;
    }

    public String getTrackerId() {
        return trackerId;
    }

    public void setTrackerId(String trackerId) {
        this.trackerId = trackerId;
    }

    public String getAccessory() {
        return accessory;
    }

    public void setAccessory(String accessory) {
        this.accessory = accessory;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public static final Creator<AccessoryModel> CREATOR = new Creator<AccessoryModel>() {
        @Override
        public AccessoryModel createFromParcel(Parcel in) {
            return new AccessoryModel(in);
        }

        @Override
        public AccessoryModel[] newArray(int size) {
            return new AccessoryModel[size];
        }
    };

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tracker);
        dest.writeString(trackerId);
        dest.writeString(accessory);
        dest.writeString(serialNumber);
    }
}
