/*
 * Sugar ORM record holding one name/value pair, built from a server JSON object by fromJson.
 */
package com.jalsania.android.core.models;

import com.orm.SugarRecord;

import org.json.JSONObject;

/**
 * A named setting the server sends for the company (see EntityPropertyKeys), stored by name.
 */
public class EntityProperty extends SugarRecord {

    private static final String KEY_NAME = "name";
    private static final String KEY_VALUE = "value";

    String name;
    String value;

    public EntityProperty() {
    }

    public String getValue() {
        return value;
    }

    public static EntityProperty fromJson(JSONObject object) {
        EntityProperty entityProperty = new EntityProperty();
        // The null fallback makes a missing key leave the field null instead of an empty string.
        entityProperty.name = object.optString(KEY_NAME, null);
        entityProperty.value = object.optString(KEY_VALUE, null);
        return entityProperty;
    }
}
