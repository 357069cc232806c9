/*
 * Stores an alert type's code and description as a SugarRecord, which lets the ORM persist it
 * locally, and builds one from a JSON object through fromJson.
 */
package com.jalsania.android.core.models;

import com.orm.SugarRecord;

import org.json.JSONObject;

public class AlertType extends SugarRecord {
	
	private static final String KEY_ALERT_TYPE_CODE = "alertTypeCode";
	private static final String KEY_ALERT_TYPE_DESCRIPTION = "alertTypeDescription";
	
	String alertTypeCode;
	String alertTypeDescription;
	
	public AlertType() {}
	
	public String getAlertTypeCode() {
		return alertTypeCode;
	}

	public void setAlertTypeCode(String alertTypeCode) {
		this.alertTypeCode = alertTypeCode;
	}

	public String getAlertTypeDescription() {
		return alertTypeDescription;
	}

	public void setAlertTypeDescription(String alertTypeDescription) {
		this.alertTypeDescription = alertTypeDescription;
	}
	
	/**
	 * Uses optString, so a missing key gives an empty string rather than null or an exception.
	 */
	public static AlertType fromJson(JSONObject jsonObj) {
		AlertType alertType = new AlertType();
		alertType.setAlertTypeCode(jsonObj.optString(KEY_ALERT_TYPE_CODE));
		alertType.setAlertTypeDescription(jsonObj.optString(KEY_ALERT_TYPE_DESCRIPTION));
		return alertType;
	}
}
