package com.jalsania.android.core.util;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * The default onParseJSONObject does nothing, so a subclass overrides only what it needs.
     */
    public static abstract class JSONParseCallbacks {

        /**
         * Invoked for each JSONObject element of the array being parsed.
         *
         * @param jsonObject the jsonobject to parse
         */
        public void onParseJSONObject(JSONObject jsonObject) {

        }

    }

    /**
     * isNull is true for both a missing key and JSON null, and either gives null. Otherwise the
     * opt value is returned, which is 0 for a non-numeric value.
     */
    public static Long getLong(JSONObject json, String key) {
        if (json.isNull(key)) {
            return null;
        }
        return json.optLong(key);
    }

    public static String getString(JSONObject json, String key) {
        if (json.isNull(key)) {
            return null;
        }
        return json.optString(key);
    }

    public static Boolean getBoolean(JSONObject json, String key) {
        if (json.isNull(key)) {
            return null;
        }
        return json.optBoolean(key);
    }

    /**
     * Parse the JSONArray using the JSONParseCallbacks. Elements that are not JSONObjects
     * are skipped.
     *
     * @param jsonArray the JSONArray to parse
     */
    public static void parseJSONArraySafe(JSONArray jsonArray, JSONParseCallbacks parseCallbacks) {
        // A null or empty array never touches parseCallbacks.
        if (jsonArray != null && jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    parseCallbacks.onParseJSONObject(jsonObject);
                }
            }
        }
    }

}
