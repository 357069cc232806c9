/*
 * Writes and reads nullable Long and String values to an Android Parcel, putting a marker ahead of
 * each value: a byte of 0 or 1 for a Long, and a length of -1 or the string length for a String.
 * Each read must mirror the matching write, in the same order, or every later field in the parcel
 * shifts.
 */
package com.jalsania.android.core.util;

import android.os.Parcel;

public class ParcelUtil {

    public static void writeLong(Parcel out, Long l) {
        if (l == null) {
            out.writeByte((byte) 0);
        } else {
            out.writeByte((byte) 1);
            out.writeLong(l);
        }
    }

    public static Long readLong(Parcel in) {
        if (in.readByte() == 0) {
            return null;
        }
        return in.readLong();
    }

    public static void writeString(Parcel out, String s) {
        if (s == null) {
            out.writeInt(-1);
        } else {
            out.writeInt(s.length());
            out.writeString(s);
        }
    }

    public static String readString(Parcel in) {
        final int length = in.readInt();
        if (length < 0) {
            return null;
        }
        return in.readString();
    }
}
