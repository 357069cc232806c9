/*
 * Plain holder for one filter row: a vehicle or driver name, a count, and the fleet, driver and
 * vehicle ids. One constructor fills the vehicle fields and the other fills the driver fields.
 */
package com.jalsania.android.core.views.alerts;

public class AlertFilterModel {
    private String mDriverName;
    private String mVehicleName;
    private Integer mCount;
    private Integer mFleetid;
    private Integer mDriverId;
    private Integer mVehicleId;
    /**
     * Vehicle form: the driver name and driver id stay null.
     */
    public AlertFilterModel(String mVehicleName, Integer count, Integer fleetid,Integer vehicleid) {
        this.mVehicleName = mVehicleName;
        this.mCount = count;
        this.mFleetid = fleetid;
        this.mVehicleId = vehicleid;
     }

    /**
     * Driver form: the vehicle name and vehicle id stay null.
     */
    public AlertFilterModel(String driverName, Integer count, Integer fleetid, Integer driverids,Integer vehicleids) {
        this.mDriverName = driverName;
        this.mCount = count;
        this.mFleetid = fleetid;
        this.mDriverId = driverids;
    }

    public AlertFilterModel() {
    }

    public String getmVehicleName() {
        return mVehicleName;
    }

    public void setmVehicleName(String mVehicleName) {
        this.mVehicleName = mVehicleName;
    }

    public String getmDriverName() {
        return mDriverName;
    }

    public void setmDriverName(String mDriverName) {
        this.mDriverName = mDriverName;
    }

    /**
     * Unboxes the Integer field, so a count must have been set before this is called.
     */
    public int getmCount() {
        return mCount;
    }

    /**
     * The int overload below and the Integer overload further down both write the same field.
     */
    public void setmCount(int mCount) {
        this.mCount = mCount;
    }

    public Integer getmFleetid() {
        return mFleetid;
    }

    public void setmFleetid(Integer mFleetid) {
        this.mFleetid = mFleetid;
    }

    public void setmCount(Integer mCount) {
        this.mCount = mCount;
    }

    public Integer getmDriverId() {
        return mDriverId;
    }

    public void setmDriverId(Integer mDriverId) {
        this.mDriverId = mDriverId;
    }

    public Integer getmVehicleId() {
        return mVehicleId;
    }

    public void setmVehicleId(Integer mVehicleId) {
        this.mVehicleId = mVehicleId;
    }
}
