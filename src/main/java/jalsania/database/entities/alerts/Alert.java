/*
 * Stores one alert as a Room row in the alert table and converts either of two downloaded alert
 * models into that row. The two constructors copy the same fifteen fields from differently named
 * getters, turning the date into epoch milliseconds and the fleet id into group_id, which AlertDao
 * filters on. The no-argument constructor with package-private fields gives Room a way to build
 * rows when reading. The getters expose nine of the fields.
 */
package jalsania.database.entities.alerts;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.jalsania.android.core.models.AlertDetail;

import java.io.Serializable;

/**
 * One alert, a row of the alert table, built from either server form of an alert. date is in
 * epoch milliseconds and group_id is the alert's fleet.
 */
@Entity(tableName = "alert")
public class Alert implements Serializable {

    /**
     * The server's alert id is the key, so AlertDao's REPLACE inserts overwrite an alert
     * downloaded again instead of adding a duplicate.
     */
    @PrimaryKey
    @ColumnInfo(name = "id")
    Long id;

    @ColumnInfo(name = "vehicle_driver_id")
    Long vehicleDriverId;

    @ColumnInfo(name = "app_driver_id")
    Long appDriverId;

    @ColumnInfo(name = "group_id")
    Long groupId;

    @ColumnInfo(name = "address")
    String address;

    @ColumnInfo(name = "alert_code")
    String alertCode;

    @ColumnInfo(name = "date")
    Long date;

    @ColumnInfo(name = "long_description")
    String longDescription;

    @ColumnInfo(name = "short_description")
    String shortDescription;

    @ColumnInfo(name = "heading")
    String heading;

    @ColumnInfo(name = "latitude")
    Double latitude;

    @ColumnInfo(name = "longitude")
    Double longitude;

    @ColumnInfo(name = "speed")
    Integer speed;

    @ColumnInfo(name = "driver_name")
    String driverName;

    @ColumnInfo(name = "media_id")
    String mediaId;

    /**
     * List shading only; not stored.
     */
    @Ignore
    public boolean isBackgroundDark;

    public Alert() {
    }

    /**
     * From an alert of the alert list download.
     */
    public Alert(com.jalsania.android.core.views.alerts.Alert alert) {
        // Each field is copied as given, nulls included; only the date is converted.
        this.id = alert.getAlertid();
        this.vehicleDriverId = alert.getVehicledriverid();
        this.appDriverId = alert.getAppdriverid();
        // The fleet id lands in group_id, the column AlertDao's group filter reads.
        this.groupId = alert.getFleetid();
        this.address = alert.getAddress();
        this.alertCode = alert.getAlertcode();
        // A missing date stays null rather than throwing; such a row never satisfies the DAO's
        // BETWEEN date filter, since comparisons with NULL are not true.
        this.date = alert.getAlertdate() == null ? null : alert.getAlertdate().getTime();
        this.longDescription = alert.getDescription();
        this.shortDescription = alert.getShortdescription();
        this.heading = alert.getHeading();
        this.latitude = alert.getLatitude();
        this.longitude = alert.getLongitude();
        this.speed = alert.getSpeed();
        this.driverName = alert.getVehicledrivername();
        this.mediaId = alert.getMediaId();
    }

    /**
     * From a single alert downloaded by id, as when opened from a notification.
     */
    public Alert(AlertDetail alert) {
        this.id = alert.getAlertId();
        this.vehicleDriverId = alert.getVehicleDriverId();
        this.appDriverId = alert.getAppDriverId();
        this.groupId = alert.getFleetId();
        this.address = alert.getAddress();
        this.alertCode = alert.getAlertCode();
        // Same conversion as the list form: a Date becomes getTime() milliseconds, or null.
        this.date = alert.getAlertDate() == null ? null : alert.getAlertDate().getTime();
        this.longDescription = alert.getDescription();
        this.shortDescription = alert.getShortDescription();
        this.heading = alert.getHeading();
        this.latitude = alert.getLatitude();
        this.longitude = alert.getLongitude();
        this.speed = alert.getSpeed();
        // driverName holds the vehicle driver's name, not the app driver's.
        this.driverName = alert.getVehicleDriverName();
        this.mediaId = alert.getMediaId();
    }

    public String getAddress() {
        return address;
    }

    public String getAlertCode() {
        return alertCode;
    }

    public Long getDate() {
        return date;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getMediaId() {
        return mediaId;
    }
}
