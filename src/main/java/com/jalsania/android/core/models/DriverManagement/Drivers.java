package com.jalsania.android.core.models.DriverManagement;

/**
 * An app driver as the server lists it (read by Gson): driverId is the app driver id, and
 * vehicleDriverId / vehicleName the tracker the driver is assigned to, if any.
 */
public class Drivers {

    private Long driverId;
    private Long personId;
    private String name;
    private Long fleetId;
    private Long vehicleDriverId;
    private String vehicleName;

    public Drivers() {
    }

    public Long getDriverId() {
        return driverId;
    }

    public Long getPersonId() {
        return personId;
    }

    public void setPersonId(Long personId) {
        this.personId = personId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getFleetId() {
        return fleetId;
    }

    public Long getVehicleDriverId() {
        return vehicleDriverId;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    /**
     * True when the lower-case filter is null or occurs in the driver's or tracker's name.
     */
    public boolean matchesText(String lowerCaseFilter) {
        return lowerCaseFilter == null
                || (name != null && name.toLowerCase().contains(lowerCaseFilter))
                || (vehicleName != null && vehicleName.toLowerCase().contains(lowerCaseFilter));
    }
}
