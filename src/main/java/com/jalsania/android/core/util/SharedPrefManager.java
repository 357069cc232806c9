/*
 * Wraps one private SharedPreferences file with typed getters and setters, Gson-based storage of
 * objects, and persistence of tab order. loadAllTabsFromPreferences filters the tab enum by the
 * current user's role and dispatch flag, reads each remaining tab's stored index, stores an index
 * for any tab that has none, and sorts by index. saveTabOrderToPreferences writes indices back
 * under each tab's string key. Boolean and string writes use commit, which writes synchronously;
 * int writes and clearing use apply, which writes asynchronously.
 */
package com.jalsania.android.core.util;

import jalsania.model.PreferenceTabItem;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalsania.android.core.models.User;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public class SharedPrefManager {

    private Context context;
    private SharedPreferences sharedpreferences;
    /**
     * Every instance opens the file under this same name, so all instances share one store.
     */
    private final String sharedPrefKey = "Project Linxup";

    public SharedPrefManager(Context context) {
        this.context = context;
        // A null context makes this call throw NullPointerException, which is caught, leaving
        // sharedpreferences null for every later method.
        try {
            sharedpreferences = this.context.getSharedPreferences(sharedPrefKey, Context.MODE_PRIVATE);

        } catch (NullPointerException e) {
        }
    }

    /**
     * apply updates memory at once and disk later, so reads right after this already see an empty
     * store.
     */
    public void clearPreferences() {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.clear();
        editor.apply();
    }

    public void setBooleanForKey(Boolean value, String key) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void setStringForKey(String value, String key) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    private void setIntegerForKey(int value, String key) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * An absent key yields false, the same as a stored false.
     */
    public Boolean getBooleanByKey(String key) {
        if (sharedpreferences.contains(key)) {
            return (sharedpreferences.getBoolean(key, false));
        } else {
            return false;
        }
    }

    /**
     * Returns null for an absent key or for any exception while reading, such as a key stored with
     * a non-string type. An empty string comes back only when "" was stored.
     */
    public String getStringByKey(String key) {
        try {
            if (sharedpreferences.contains(key)) {
                return (sharedpreferences.getString(key, ""));
            }
        } catch (Exception exc) {

        }

        return null;
    }

    /**
     * For example, a driver with dispatch enabled loses TRACKERS, REPORTS,
     * MANAGER_DRIVER_MANAGEMENT, VIDEOS and SETUP, while a user without dispatch also loses
     * MESSAGING, DISPATCH and both driver-management tabs.
     */
    public ArrayList<PreferenceTabItem> loadAllTabsFromPreferences() {
        ArrayList<PreferenceTabItem.TAB_ORDER_KEYS> orderKeys = new ArrayList<>(Arrays.asList(PreferenceTabItem.TAB_ORDER_KEYS.values()));

        ArrayList<PreferenceTabItem> preferenceTabItems = new ArrayList<>();


        // Requires the user service to hold a loaded user; its role and dispatch flag decide which
        // tabs remain.
        User user = Registry.getUserService().getUser();

        orderKeys.remove(PreferenceTabItem.TAB_ORDER_KEYS.TRACKERS);

        if (user.isDriver()) {
            orderKeys.remove(PreferenceTabItem.TAB_ORDER_KEYS.REPORTS);
        } else {
            orderKeys.remove(PreferenceTabItem.TAB_ORDER_KEYS.REPORT_CARD);
        }

        if (user.isDriver()) {
            orderKeys.remove(PreferenceTabItem.TAB_ORDER_KEYS.MANAGER_DRIVER_MANAGEMENT);
        } else {
            orderKeys.remove(PreferenceTabItem.TAB_ORDER_KEYS.SELF_DRIVER_MANAGEMENT);
        }
        if (!user.getDispatchEnabled()) {
            orderKeys.remove(PreferenceTabItem.TAB_ORDER_KEYS.MESSAGING);
            orderKeys.remove(PreferenceTabItem.TAB_ORDER_KEYS.DISPATCH);
            orderKeys.remove(PreferenceTabItem.TAB_ORDER_KEYS.SELF_DRIVER_MANAGEMENT);
            orderKeys.remove(PreferenceTabItem.TAB_ORDER_KEYS.MANAGER_DRIVER_MANAGEMENT);
        }

        orderKeys.remove(PreferenceTabItem.TAB_ORDER_KEYS.VIDEOS);
        orderKeys.remove(PreferenceTabItem.TAB_ORDER_KEYS.SETUP);

        for (PreferenceTabItem.TAB_ORDER_KEYS key : orderKeys) {
            // -1 is the default for a missing key, marking a tab that has never had an index
            // stored.
            int orderedIndex = getOrderOfTab(key);

            if (orderedIndex == -1) {
                // A tab with no stored index is saved with the index the single-key constructor
                // gives it, so the next load reads it back instead of creating it again.
                PreferenceTabItem preferenceTabItem = new PreferenceTabItem(key);
                savePreferenceTabItem(preferenceTabItem);
                preferenceTabItems.add(preferenceTabItem);
            } else {
                preferenceTabItems.add(new PreferenceTabItem(key, orderedIndex));
            }
        }

        // Collections.sort is stable, so tabs with equal indices, e.g. two at 3, keep their enum
        // order.
        Collections.sort(preferenceTabItems, (preferenceTabItem, t1) -> Integer.compare(preferenceTabItem.orderIndex, t1.orderIndex));

        return preferenceTabItems;
    }

    public void saveTabOrderToPreferences(ArrayList<PreferenceTabItem> preferenceTabItems) {
        for (PreferenceTabItem preferenceTabItem : preferenceTabItems) {
            savePreferenceTabItem(preferenceTabItem);
        }
    }

    private void savePreferenceTabItem(PreferenceTabItem item) {
        setIntegerForKey(item.orderIndex, item.key.stringKey);
    }

    private int getOrderOfTab(PreferenceTabItem.TAB_ORDER_KEYS key) {
        return sharedpreferences.getInt(key.stringKey, -1);
    }


    /**
     * An absent key returns 0, so it cannot be told apart from a stored 0.
     */
    public int getIntegerByKey(String key) {
        if (sharedpreferences.contains(key)) {
            return (sharedpreferences.getInt(key, 0));
        } else {
            return 0;
        }
    }

    public void saveCollectionTOSharedPref(Object object, String key) {
        String jsonString = new Gson().toJson(object);
        setStringForKey(jsonString, key);
    }

    /**
     * Gson decodes into a generic Collection, so element types are not restored: objects come back
     * as maps and JSON numbers as Double. An absent key gives a null string, and Gson returns null
     * for it.
     */
    public Collection getCollectionFromSharedPref(String key) {
        Gson gson = new GsonBuilder().create();
        String value = getStringByKey(key);

        return gson.fromJson(value, Collection.class);
    }

    public void saveObjectInSharedPref(Object object, String key) {
        String jsonString = new Gson().toJson(object);
        setStringForKey(jsonString, key);
    }

    /**
     * Returns null for an absent key or an empty stored string; otherwise Gson decodes into the
     * given raw class and the caller must cast the result.
     */
    public Object getObjectFromSharedPref(String key, Class type) {
        Gson gson = new Gson();

        String value = getStringByKey(key);

        if (value != null && !value.equals("")) {
            return gson.fromJson(value, type);
        } else {
            return null;
        }
    }

}
