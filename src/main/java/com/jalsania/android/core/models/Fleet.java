package com.jalsania.android.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.orm.SugarRecord;

import org.json.JSONObject;

/**
 * Model for a Fleet
 */
public class Fleet extends SugarRecord implements Parcelable {

	private static final String KEY_FLEET_ID = "fleetId";
	private static final String KEY_FLEET_NAME = "fleetName";

	Long fleetId;
	String fleetName;


	public Fleet() {
		
	}

	public Fleet(Long fleetId, String fleetName) {
		this.fleetId = fleetId;
		this.fleetName = fleetName;
	}
	
	/**
	 * Read order must match writeToParcel: fleetId, then fleetName.
	 */
	public Fleet(Parcel source) {
		this.fleetId = source.readLong();
		this.fleetName = source.readString();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int describeContents() {
		return 0;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// fleetId is unboxed, so it must be set before parceling; new Fleet() leaves it null.
		dest.writeLong(fleetId);
		dest.writeString(fleetName);
	}

	public static final Parcelable.Creator<Fleet> CREATOR = new Parcelable.Creator<Fleet>() {
		/**
		 * {@inheritDoc}
		 */
		@Override
		public Fleet createFromParcel(Parcel source) {
			return new Fleet(source);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Fleet[] newArray(int size) {
			return new Fleet[size];
		}
	};

	/**
	 * @return the fleetId
	 */
	public Long getFleetId() {
		return fleetId;
	}

	/**
	 * @param fleetId the fleetId to set
	 */
	public void setFleetId(Long fleetId) {
		this.fleetId = fleetId;
	}

	/**
	 * @return the fleetName
	 */
	public String getFleetName() {
		return fleetName;
	}

	/**
	 * @param fleetName the fleetName to set
	 */
	public void setFleetName(String fleetName) {
		this.fleetName = fleetName;
	}
	
	/**
	 * Convert a json object into a Fleet object
	 * 
	 * @param object json object
	 * @return Fleet
	 * 
	 */
	public static Fleet fromJson(JSONObject object) {
		Fleet fleet = new Fleet();
		// A missing fleetId becomes 0 and a missing name becomes "".
		fleet.setFleetId(object.optLong(KEY_FLEET_ID));
		fleet.setFleetName(object.optString(KEY_FLEET_NAME));
		return fleet;
	}

}
