/*
 * Sugar ORM record pairing a key with a text value; only the value can change after construction.
 */
package com.jalsania.android.core.models;

import com.orm.SugarRecord;

/**
 * A locally stored key/value setting (see PropertyService).
 */
public class Property extends SugarRecord {

    String key;
    String value;

    /**
     * Sugar ORM uses this empty constructor when it loads rows.
     */
    public Property() {
    }

    public Property(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
