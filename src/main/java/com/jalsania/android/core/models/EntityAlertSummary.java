package com.jalsania.android.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Model for an EntityAlertSummary
 */
public class EntityAlertSummary implements Parcelable {

	/**
	 * JSON field names read by fromJson.
	 */
	private static final String KEY_ENTITY_ID = "entityId";
	private static final String KEY_FIRST_NAME = "firstName";
	private static final String KEY_LAST_NAME = "lastName";
	private static final String KEY_ALERT_COUNT = "alertCount";
	private static final String KEY_FLEET_ID = "fleetId";
	private static final String KEY_FLEET_NAME = "fleetName";

	Long entityId;
	
	String firstName;
	String lastName;
	Long alertCount;
	Integer fleetId;
	String fleetName;

	
	/**
	 * Convert a json object into an EntityAlertSummary object
	 * 
	 * @param object json object
	 * @return EntityAlertSummary
	 * 
	 */
	public static EntityAlertSummary fromJson(JSONObject object) {
		EntityAlertSummary entityAlertSummary = new EntityAlertSummary();
		// Missing numeric keys become 0 and missing strings become "", so every field is non-null
		// after parsing, which writeToParcel relies on.
		entityAlertSummary.setEntityId(object.optLong(KEY_ENTITY_ID));
		entityAlertSummary.setFirstName(object.optString(KEY_FIRST_NAME));
		entityAlertSummary.setLastName(object.optString(KEY_LAST_NAME));
		entityAlertSummary.setAlertCount(object.optLong(KEY_ALERT_COUNT));
		entityAlertSummary.setFleetId(object.optInt(KEY_FLEET_ID));
		entityAlertSummary.setFleetName(object.optString(KEY_FLEET_NAME));

		return entityAlertSummary;
	}


	public static final Parcelable.Creator<EntityAlertSummary> CREATOR = new Parcelable.Creator<EntityAlertSummary>() {
		/**
		 * {@inheritDoc}
		 */
		@Override
		public EntityAlertSummary createFromParcel(Parcel source) {
			return new EntityAlertSummary(source);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public EntityAlertSummary[] newArray(int size) {
			return new EntityAlertSummary[size];
		}
	};
	
	public EntityAlertSummary() {

	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them. Changing one side without the
	 * other shifts every later value.
	 */
	public EntityAlertSummary(Parcel source) {
		this.entityId = source.readLong();
		this.firstName = source.readString();
		this.lastName = source.readString();
		this.alertCount = source.readLong();
		this.fleetId = source.readInt();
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
		// entityId, alertCount and fleetId are unboxed here, so each must be non-null before
		// parceling. An instance from the empty constructor that was never fully set throws.
		dest.writeLong(entityId);
		dest.writeString(firstName);
		dest.writeString(lastName);
		dest.writeLong(alertCount);
		dest.writeInt(fleetId);
		dest.writeString(fleetName);
	}


	/**
	 * @return the entityId
	 */
	public Long getEntityId() {
		return entityId;
	}


	/**
	 * @param entityId the entityId to set
	 */
	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}
	
	/**
	 * @return the firstName
	 */
	public String getFirstName() {
		return firstName;
	}


	/**
	 * @param firstName the firstName to set
	 */
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}


	/**
	 * @return the lastName
	 */
	public String getLastName() {
		return lastName;
	}


	/**
	 * @param lastName the lastName to set
	 */
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}


	/**
	 * @return the alertCount
	 */
	public Long getAlertCount() {
		return alertCount;
	}


	/**
	 * @param alertCount the alertCount to set
	 */
	public void setAlertCount(Long alertCount) {
		this.alertCount = alertCount;
	}

	/**
	 * @return the fleetId
	 */
	public Integer getFleetId() {
		return fleetId;
	}


	/**
	 * @param fleetId the fleetId to set
	 */
	public void setFleetId(Integer fleetId) {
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
	

}
