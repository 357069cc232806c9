/*
 * Classifies a tracker into a SubType from its device-type code and description text; Tracker
 * calls getSubType once while converting a position.
 */
package jalsania.database.entities.trackers;

import java.util.HashMap;
import java.util.Map;

public class TrackerSubType {

    public enum SubType {
        VEHICLE_WIRED("VEHICLE_WIRED"),
        VEHICLE_PLUGIN("VEHICLE_PLUGIN"),
        MINI("MINI"),
        JBUS("JBUS"),
        ASSET("ASSET"),
        SOLAR("SOLAR");

        public String stringValue;

        SubType(String str) {
            stringValue = str;
        }
    }

    public static Map<String, SubType> trackerSubTypeLookup = new HashMap<String, SubType>() {{
        put("Wired", SubType.VEHICLE_WIRED);
        put("Plugin", SubType.VEHICLE_PLUGIN);
        put("Mini", SubType.MINI);
        put("JBUS", SubType.JBUS);
    }};

    /**
     * PHN and CAM are decided by code alone and ATR by a Solar check; any other code takes the
     * first lookup key found inside the description, so JBUS Tracker gives JBUS, with
     * VEHICLE_PLUGIN when none matches. HashMap order is unspecified, so a description containing
     * two keys has no fixed result. The description must be non-null for ATR and unlisted codes.
     */
    public static SubType getSubType(String deviceTypeDescription, String DeviceType) {

        switch (DeviceType) {
            case "PHN" :
                return SubType.VEHICLE_WIRED;
            case  "CAM" :
                return SubType.VEHICLE_PLUGIN;
            case "ATR" :
                if (deviceTypeDescription.contains("Solar")) {
                    return SubType.SOLAR;
                } else {
                    return SubType.ASSET;
                }
            default :
                for (String key : trackerSubTypeLookup.keySet()) {
                    if (deviceTypeDescription.contains(key)) {
                        return trackerSubTypeLookup.get(key);
                    }
                }
                return SubType.VEHICLE_PLUGIN;
        }
    }
}
