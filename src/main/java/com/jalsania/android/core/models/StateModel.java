package com.jalsania.android.core.models;

/**
 * A US state as a display name and its two-letter code.
 */
public class StateModel {

    private final String name;
    private final String code;

    public StateModel(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
