/*
 * Interprets a server JSON reply into a success flag, a status code with its message and an error
 * message, and gives access to its "data" member. Success starts false and is set when
 * responseType is "Success" or statusCode is "OK"; statusCode INVALID_LOGIN,
 * INSUFFICIENT_PERMISSION or ERROR clears it and records code and message. asSimpleResultResponse
 * then reads "succeeded" and "message" from data.
 */
package com.jalsania.android.core.communication;

import com.jalsania.android.core.util.SimpleResultResponse;
import com.jalsania.android.core.util.UserMessageException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestResponse {

		private static final String KEY_MESSAGE = "message";
		private static final String KEY_ERROR = "error";
		private static final String KEY_DATA = "data";
		private static final String KEY_RESPONSE_TYPE = "responseType";

		private static final String RESPONSE_TYPE_SUCCESS = "Success";
		private static final String RESPONSE_TYPE_OK = "OK";
		private static final String RESPONSE_TYPE_ERROR = "ERROR";
		private static final String RESPONSE_TYPE_INSUFFICIENT_PERMISSION ="INSUFFICIENT_PERMISSION";
		private static final String RESPONSE_TYPE_INVALID_LOGIN ="INVALID_LOGIN";

		/**
		 * Stays false unless a recognised success value is found.
		 */
		private boolean success = false;
		private JSONObject jsonValue = null;
		private String errorMessage = null;
		private String statusCode = null;
		private String statusCodeMessage = null;

		public RestResponse(JSONObject jsonValue) {
			this.jsonValue = jsonValue;
			if (this.jsonValue != null) {
				// isNull is true both for a missing key and for an explicit JSON null.
				if (!this.jsonValue.isNull(KEY_RESPONSE_TYPE)) {
					try {
						if (RESPONSE_TYPE_SUCCESS.equals(this.jsonValue
								.getString(KEY_RESPONSE_TYPE))) {
							this.success = true;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// Checked after responseType, so statusCode can override it: responseType
				// "Success" with statusCode "ERROR" ends as success false; unknown codes leave the
				// flag as it was.
				if (!this.jsonValue.isNull("statusCode")) {
					try {
						String upcomingStatusCode = this.jsonValue.getString("statusCode");
						if (RESPONSE_TYPE_OK.equals(upcomingStatusCode)) {
							this.success = true;

						}
						else if(RESPONSE_TYPE_INVALID_LOGIN.equals(upcomingStatusCode))
						{
							this.success=false;
							this.statusCode = upcomingStatusCode;
							// A missing message throws JSONException, which is caught, leaving
							// statusCode set and the message null.
							this.statusCodeMessage = this.jsonValue.getString("message");
						}
						else if(RESPONSE_TYPE_INSUFFICIENT_PERMISSION.equals(upcomingStatusCode))
						{
							this.success=false;
							this.statusCode=upcomingStatusCode;
							this.statusCodeMessage= this.jsonValue.getString("message");
						}
						else if(RESPONSE_TYPE_ERROR.equals(upcomingStatusCode))
						{
							this.success=false;
							this.statusCode=upcomingStatusCode;
							this.statusCodeMessage= this.jsonValue.getString("message");
						}


					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				if (!this.jsonValue.isNull(KEY_ERROR)) {
					try {
						// "error" must be an object; a plain string throws, is caught, and
						// errorMessage stays null.
						JSONObject error = this.jsonValue.getJSONObject(KEY_ERROR);
						if (!error.isNull(KEY_MESSAGE)) {
							this.errorMessage = error.getString(KEY_MESSAGE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}

		/**
		 * jsonValue stays null here, so getDataJsonValue and getJsonArray must not be called on
		 * such an instance.
		 */
		public RestResponse(boolean success, String erroMessage) {
			this.success = success;
			this.errorMessage = erroMessage;

		}

		public String getStatusCodeMessage() {
			return statusCodeMessage;
		}

		public void setStatusCodeMessage(String statusCodeMessage) {
			this.statusCodeMessage = statusCodeMessage;
		}

		public String getStatusCode() {
			return statusCode;
		}

		public void setStatusCode(String statusCode) {
			this.statusCode = statusCode;
		}

		public boolean isSuccess() {
			return this.success;
		}

		public void setSuccess(boolean success) {
			this.success = success;
		}

		public boolean isError() {
			return !this.success;
		}

		public JSONObject getJsonValue() {
			return this.jsonValue;
		}

		public JSONObject getDataJsonValue() {
			// Null when "data" is missing or not an object.
			return this.jsonValue.optJSONObject(KEY_DATA);
		}

		public JSONArray getJsonArray() {
			return this.jsonValue.optJSONArray(KEY_DATA);
		}

		public String getErrorMessage() {
			return this.errorMessage;
		}

		public SimpleResultResponse asSimpleResultResponse()
				throws UserMessageException {
			try {
				JSONObject data = this.getDataJsonValue();

				if (data == null) {
					throw new UserMessageException(
							"No data returned from server.");
				}
				// A missing "succeeded" reads as false and a missing "message" as "".
				boolean retvalSuccess = data.optBoolean("succeeded");
				String retvalMessage = data.optString("message");
				return new SimpleResultResponse(retvalSuccess, retvalMessage);
			} catch (UserMessageException e) {
				throw e;
			} catch (Exception e) {
				throw new UserMessageException(
						"Unable to read data returned by the server.", e);
			}
		}
		
	}
