/*
 * Keeps string settings as Property rows looked up by key, with typed getters and setters that
 * store enum names and map stored text back to an enum with a default. TrackerListFilterData is
 * separate: a filter string held only in memory and handed over once.
 */
package com.jalsania.android.core.services;

import com.jalsania.android.core.models.Property;
import com.jalsania.android.core.util.StringUtil;

import java.util.List;

public class PropertyService {
    public static final String KEY_MESSAGES_LAST_DOWNLOAD_TIME = "messagesLastDownloadTime";
    public static final String KEY_WORK_ORDERS_LAST_DOWNLOAD_TIME = "workOrdersLastDownloadTime";
    public static final String KEY_VEHICLE_PROMPT_SETTING = "vehiclePromptSetting";
    public static final String KEY_LOGIN_TYPE = "loginType";
    
    private static final String QUERY_FIND_BY_KEY = "key = ?";

    public void clearData() {
        clearCache();
        
        Property.deleteAll(Property.class);
    }

    public void clearCache() {
        // No-op
    }

    public String getValue(String key) {
        Property property = getProperty(key);
        return property == null ? null : property.getValue();
    }

    /**
     * Updates the first row found for the key, or else creates one, so saving a key again
     * overwrites its value and adds no new row.
     */
    public void saveProperty(String key, String value) {
        Property property = getProperty(key);
        if (property == null) {
            property = new Property(key, value);
        } else {
            property.setValue(value);
        }
        property.save();
    }

    /**
     * Returns the first row matching the key, or null when none exists.
     */
    public Property getProperty(String key) {
        List<Property> properties = Property.find(Property.class, QUERY_FIND_BY_KEY, key);
        return properties != null && !properties.isEmpty() ? properties.get(0) : null;
    }
    
    /**
     * A missing, empty or ON_APP_START value reads as ON_APP_START; every other stored value reads
     * as ON_LOGIN.
     */
    public VehiclePromptSetting getVehiclePromptSetting() {
        String value = getValue(KEY_VEHICLE_PROMPT_SETTING);
        return StringUtil.isNullOrEmpty(value) || VehiclePromptSetting.ON_APP_START.name().equals(value) ?
                VehiclePromptSetting.ON_APP_START : VehiclePromptSetting.ON_LOGIN;
    }
    
    public void saveVehiclePromptSetting(final VehiclePromptSetting setting) {
        saveProperty(KEY_VEHICLE_PROMPT_SETTING, setting.name());
    }
    
    /**
     * A missing, empty or AUTOMATIC value reads as AUTOMATIC; every other stored value reads as
     * MANUAL.
     */
    public LoginType getLoginType() {
        String value = getValue(KEY_LOGIN_TYPE);
        return StringUtil.isNullOrEmpty(value) || LoginType.AUTOMATIC.name().equals(value) ?
                LoginType.AUTOMATIC : LoginType.MANUAL;
    }
    
    public void saveLoginType(final LoginType type) {
        saveProperty(KEY_LOGIN_TYPE, type.name());
    }
    
    public enum VehiclePromptSetting {
        ON_APP_START,
        ON_LOGIN,
        NOT_NOW
    }

    public enum LoginType {
        MANUAL,
        AUTOMATIC
    }

    /**
     * Single shared instance holding a filter string in memory only, so the value is lost when the
     * process ends. Reading it with getData clears it, while hasData checks without clearing it.
     */
    public enum TrackerListFilterData {
        INSTANCE;

        private String filterString;

        public static boolean hasData() {
            return INSTANCE.filterString != null;
        }

        public static void setData(String filterString) {
            INSTANCE.filterString = filterString;
        }

        /**
         * Returns the value and then clears it, so a second call returns null until setData runs
         * again.
         */
        public static String getData() {
            String filterString = INSTANCE.filterString;
            INSTANCE.filterString = null;
            return filterString;
        }
    }
}
