/*
 * Maps US state codes to full names and back: each constant's name() is the two-letter code and
 * fullName the spelled-out name, and getState scans all 51 constants in declaration order,
 * returning the first that matches.
 */
package com.jalsania.android.core.util;

/**
 * US states by their two-letter code, with the full name a geocoder reports.
 */
public enum UsaState {
    AL("Alabama"),
    AK("Alaska"),
    AZ("Arizona"),
    AR("Arkansas"),
    CA("California"),
    CO("Colorado"),
    CT("Connecticut"),
    DE("Delaware"),
    /**
     * DC counts among the constants, so "DC" or "District of Columbia" also resolves; case is
     * ignored, so the capital "Of" need not match.
     */
    DC("District Of Columbia"),
    FL("Florida"),
    GA("Georgia"),
    HI("Hawaii"),
    ID("Idaho"),
    IL("Illinois"),
    IN("Indiana"),
    IA("Iowa"),
    KS("Kansas"),
    KY("Kentucky"),
    LA("Louisiana"),
    ME("Maine"),
    MD("Maryland"),
    MA("Massachusetts"),
    MI("Michigan"),
    MN("Minnesota"),
    MS("Mississippi"),
    MO("Missouri"),
    MT("Montana"),
    NE("Nebraska"),
    NV("Nevada"),
    NH("New Hampshire"),
    NJ("New Jersey"),
    NM("New Mexico"),
    NY("New York"),
    NC("North Carolina"),
    ND("North Dakota"),
    OH("Ohio"),
    OK("Oklahoma"),
    OR("Oregon"),
    PA("Pennsylvania"),
    RI("Rhode Island"),
    SC("South Carolina"),
    SD("South Dakota"),
    TN("Tennessee"),
    TX("Texas"),
    UT("Utah"),
    VT("Vermont"),
    VA("Virginia"),
    WA("Washington"),
    WV("West Virginia"),
    WI("Wisconsin"),
    WY("Wyoming");

    public final String fullName;

    UsaState(String fullName) {
        this.fullName = fullName;
    }

    /**
     * The state whose code or full name matches, ignoring case; null when none does.
     */
    public static UsaState getState(String state) {
        if (state == null) return null;
        for (UsaState usaState : values()) {
            // Input is trimmed before both tests, so " il " and "ILLINOIS" both give IL.
            if (usaState.name().equalsIgnoreCase(state.trim()) || usaState.fullName.equalsIgnoreCase(state.trim())) {
                return usaState;
            }
        }
        return null;
    }
}
