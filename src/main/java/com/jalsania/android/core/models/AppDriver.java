/*
 * Represents a driver account tied to a fleet and, optionally, to a vehicle driver; it is built
 * from JSON by fromJson, persisted through SugarRecord and passed between Android components as a
 * Parcelable. fromJson reads each key through JsonUtil, and the parcel constructor reads fields
 * back in the same order writeToParcel writes them. equals compares drivers by appDriverId, and
 * matchesText filters them by name.
 */
package com.jalsania.android.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalsania.android.core.util.JsonUtil;
import com.jalsania.android.core.util.ParcelUtil;
import com.jalsania.android.core.util.StringUtil;
import com.orm.SugarRecord;

import org.json.JSONObject;

public class AppDriver extends SugarRecord implements Parcelable{
	
	/* Json Keys */
	private static final String KEY_APP_DRIVER_ID = "appDriverId";
	private static final String KEY_APP_DRIVER_PERSON_ID = "appDriverPersonId";
	private static final String KEY_FLEET_ID = "fleetId";
	private static final String KEY_NAME = "appDriverName";
	private static final String KEY_VEHICLE_DRIVER_ID = "driverId";
	private static final String KEY_VEHICLE_PERSON_ID = "vehiclePersonId";
	private static final String KEY_VEHICLE_NAME = "vehicleName";
	private static final String KEY_PHONE_NUMBER = "phoneNumber";

	private static final String BLANK_IMAGE = "image_blank";
	private static final String UNASSIGNED = "Unassigned";

	Long appDriverId, appDriverPersonId, fleetId;
	String name;
	Long vehicleDriverId, vehiclePersonId;
	String vehicleName, phoneNumber;
	
	public AppDriver() {}
	
	/**
	 * Maps each JSON key to its field; vehicleDriverId is read from the driverId key, not from a
	 * key named vehicleDriverId.
	 */
	public static AppDriver fromJson(JSONObject obj) {
		
		AppDriver temp = new AppDriver();
		
		temp.setAppDriverId(JsonUtil.getLong(obj, KEY_APP_DRIVER_ID));
		temp.setAppDriverPersonId(JsonUtil.getLong(obj, KEY_APP_DRIVER_PERSON_ID));
		temp.setFleetId(JsonUtil.getLong(obj, KEY_FLEET_ID));
		temp.setName(JsonUtil.getString(obj, KEY_NAME));		
		temp.setVehicleDriverId(JsonUtil.getLong(obj, KEY_VEHICLE_DRIVER_ID));
		temp.setVehiclePersonId(JsonUtil.getLong(obj, KEY_VEHICLE_PERSON_ID));
		temp.setVehicleName(JsonUtil.getString(obj, KEY_VEHICLE_NAME));
		temp.setPhoneNumber(JsonUtil.getString(obj, KEY_PHONE_NUMBER));
		
		return temp;
	}
	
	// Two drivers are equal when their app driver ids hold the same value
	@Override
	public boolean equals(Object obj) {
		if(obj == null)
			return false;
		
		if( !(obj instanceof AppDriver) )
			return false;
		
		// Unboxes both ids with longValue, so equal ids held in different Long objects compare
		// equal, but appDriverId must be set on both objects, since longValue on a null id throws
		// NullPointerException.
		return ((AppDriver)obj).appDriverId.longValue() == this.appDriverId.longValue(); 
	}
	
	public Long getAppDriverId() {
		return appDriverId;
	}
	
	public void setAppDriverId(Long appDriverId) {
		this.appDriverId = appDriverId;
	}
	
	public Long getAppDriverPersonId() {
		return appDriverPersonId;
	}
	
	public void setAppDriverPersonId(Long appDriverPersonId) {
		this.appDriverPersonId = appDriverPersonId;
	}
	
	public Long getFleetId() {
		return fleetId;
	}
	
	public void setFleetId(Long fleetId) {
		this.fleetId = fleetId;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public Long getVehicleDriverId() {
		return vehicleDriverId;
	}
	
	public void setVehicleDriverId(Long vehicleDriverId) {
		this.vehicleDriverId = vehicleDriverId;
	}
	
	public Long getVehiclePersonId() {
		return vehiclePersonId;
	}
	
	public void setVehiclePersonId(Long vehiclePersonId) {
		this.vehiclePersonId = vehiclePersonId;
	}
	
	public String getVehicleName() {
		return vehicleName;
	}
	
	public void setVehicleName(String vehicleName) {
		this.vehicleName = vehicleName;
	}
	
	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	
	/**
	 * Null or empty text returns true, so an empty filter keeps every driver. Only the name is
	 * lowercased, so the text must already be lowercase to match: a name of ABC matches abc but
	 * not ABC. A driver with no name matches only empty text.
	 */
	public boolean matchesText(String text) {
		
		if ( StringUtil.isNullOrEmpty(text) )
			return true;

		if ( !StringUtil.isNullOrEmpty(name) && name.toLowerCase().contains(text) )
			return true;
		
		return false;
		
	}
	
	/**
	 * Null and zero both count as no vehicle; the comparison with 0 unboxes the Long and compares
	 * by value.
	 */
	public boolean hasVehicle() {
		
		return vehicleDriverId != null && vehicleDriverId != 0;
		
	}

	//<!-- Parcelable Codes //
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Must read fields in the same order and with the same helpers as writeToParcel, because a
	 * parcel carries no field names, and swapping two reads would put values into the wrong
	 * fields.
	 */
	public AppDriver(Parcel in) {
		appDriverId = ParcelUtil.readLong(in);
		appDriverPersonId = ParcelUtil.readLong(in);
		fleetId = ParcelUtil.readLong(in);
		name = ParcelUtil.readString(in);
		vehicleDriverId = ParcelUtil.readLong(in);
		vehiclePersonId = ParcelUtil.readLong(in);
		vehicleName = ParcelUtil.readString(in);
		phoneNumber = ParcelUtil.readString(in);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtil.writeLong(dest, appDriverId);
		ParcelUtil.writeLong(dest, appDriverPersonId);
		ParcelUtil.writeLong(dest, fleetId);
		ParcelUtil.writeString(dest, name);
		ParcelUtil.writeLong(dest, vehicleDriverId);
		ParcelUtil.writeLong(dest, vehiclePersonId);
		ParcelUtil.writeString(dest, vehicleName);
		ParcelUtil.writeString(dest, phoneNumber);
	}

	/**
	 * Parcelable requires this static CREATOR, which Android calls to rebuild single AppDriver
	 * instances and arrays from a parcel.
	 */
	public static final Parcelable.Creator<AppDriver> CREATOR = new Parcelable.Creator<AppDriver>() {
		public AppDriver createFromParcel(Parcel in) {
			return new AppDriver(in);
		}

		public AppDriver[] newArray(int size) {
			return new AppDriver[size];
		}
	};
	// Parcelable Codes /!-->
}
