/*
 * A Parcelable postal address that can be built empty, from an Android Address, or from a Parcel,
 * and rendered as one line. The Address constructor builds the street from the house number and
 * street name and normalizes the state through UsaState. The Parcel constructor must read the five
 * strings in the same order that writeToParcel writes them.
 */
package com.jalsania.android.core.util;

import android.location.Address;
import android.os.Parcel;
import android.os.Parcelable;

public class StreetAddress implements Parcelable {

    private String street;
    private String street2;
    private String city;
    private String state;
    private String zipCode;

    /**
     * The Android framework uses CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<StreetAddress> CREATOR = new Parcelable.Creator<StreetAddress>() {
        public StreetAddress createFromParcel(Parcel in) {
            return new StreetAddress(in);
        }

        public StreetAddress[] newArray(int size) {
            return new StreetAddress[size];
        }
    };

    public StreetAddress() {
    }

    /**
     * street2 is never set from an Address. The street stays null when the thoroughfare is empty,
     * even if a house number exists; "221" and "Main St" give "221 Main St".
     */
    public StreetAddress(Address address) {

        String thoroughfare = address.getThoroughfare();

        if (!StringUtil.isNullOrEmpty(thoroughfare)) {

            String subthoroughfare = address.getSubThoroughfare();

            if (!StringUtil.isNullOrEmpty(subthoroughfare)) {

                this.street = subthoroughfare + " " + thoroughfare;
            } else {

                this.street = thoroughfare;
            }
        }

        this.city = address.getLocality();

        this.state = address.getAdminArea();

        // If UsaState recognizes the admin area, state becomes that constant's name; otherwise the
        // raw admin area is kept, including null.
        UsaState usaState = UsaState.getState(state);

        if (usaState != null) {

            this.state = usaState.name();
        }

        this.zipCode = address.getPostalCode();
    }

    /**
     * Reads street, street2, city, state and zipCode in this order; a change must be matched in
     * writeToParcel.
     */
    public StreetAddress(Parcel parcel) {

        this.street = parcel.readString();
        this.street2 = parcel.readString();
        this.city = parcel.readString();
        this.state = parcel.readString();
        this.zipCode = parcel.readString();
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        // Write order must stay identical to the read order in the Parcel constructor.
        out.writeString(this.street);
        out.writeString(this.street2);
        out.writeString(this.city);
        out.writeString(this.state);
        out.writeString(this.zipCode);
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreet2() {
        return street2;
    }

    public void setStreet2(String street2) {
        this.street2 = street2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String buildFullAddress() {
        // Joins parts with ", " and no special separator after the street.
        return buildFullAddress(", ", "");
    }

    /**
     * Parts that are null, blank or "null" are skipped with their separators. With street "1 Main
     * St", city "Springfield", state "IL", zip "62701" and the defaults, the result is "1 Main St,
     * Springfield, IL 62701". With only a street and a zip, it is "1 Main St 62701".
     */
    public String buildFullAddress(String delimeter, String zipCodeDelimeter) {
        StringBuilder sb = new StringBuilder();

        boolean hasStreet = !StringUtil.isNullOrEmpty(street);
        boolean hasCity = !StringUtil.isNullOrEmpty(city);
        boolean hasState = !StringUtil.isNullOrEmpty(state);
        boolean hasZipCode = !StringUtil.isNullOrEmpty(zipCode);

        if (hasStreet) {
            sb.append(this.street);

            if (hasCity || hasState) {
                // A non-empty zipCodeDelimeter replaces the separator between the street and the
                // city or state; the zip code is always preceded by a single space.
                if (!StringUtil.isNullOrEmpty(zipCodeDelimeter)) {
                    sb.append(zipCodeDelimeter);
                } else {
                    sb.append(delimeter);
                }
            }
        }

        if (hasCity) {
            sb.append(this.city);
            if (hasState) {
                sb.append(delimeter);
            }
        }

        if (hasState) {
            sb.append(this.state);
        }

        if (hasZipCode) {
            sb.append(" ")
                    .append(this.zipCode);
        }

        return sb.toString();
    }
}
