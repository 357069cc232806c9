package jalsania.database;

import jalsania.database.entities.trackers.TrackerSubType;

import androidx.room.TypeConverter;

import java.util.Date;

/**
 * The Converters class converts objects used in our Model into types that Room can save into the SQLite database and vice versa.
 */
public final class Converters {
    /**
     * Values are milliseconds since the epoch, so 0L reads back as the epoch itself. null stays
     * null in both directions.
     */
    @TypeConverter
    public Date fromTimestamp(Long value) {
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public Long dateToTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }

    @TypeConverter
    public String subTypeToString(TrackerSubType.SubType value) {
        return value.stringValue;
    }

    @TypeConverter
    public TrackerSubType.SubType stringToSubType(String value) {
        for (TrackerSubType.SubType type : TrackerSubType.SubType.values()) {
            if (type.stringValue.equals(value)) {
                return type;
            }
        }
        // A null or unrecognised string maps to VEHICLE_WIRED rather than failing.
        return TrackerSubType.SubType.VEHICLE_WIRED; // default
    }
}
