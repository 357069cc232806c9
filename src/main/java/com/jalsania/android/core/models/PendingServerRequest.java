package com.jalsania.android.core.models;

import com.jalsania.android.core.util.StringUtil;
import com.orm.SugarRecord;

import java.util.Date;
import java.util.UUID;

/**
 * Model for a pending request to the server.
 */
public class PendingServerRequest extends SugarRecord {

	String requestId;
	String url;
	String jsonBody;
	Date createdDate;
	
	/**
	 * Default constructor for SugarRecord
	 */
	public PendingServerRequest() {
    }
	
	/**
	 * Constructor
	 * @param url
	 * @param jsonBody
	 */
	public PendingServerRequest(String url, String jsonBody) {
		// Each request built here gets a fresh random UUID as requestId. The no-argument
		// constructor leaves all fields null.
		this.requestId = UUID.randomUUID().toString();
		this.url = url;
		this.jsonBody = jsonBody;
		this.createdDate = new Date();
	}
	
	/**
	 * @return the requestId
	 */
	public String getRequestId() {
		return requestId;
	}


	/**
	 * @param requestId the requestId to set
	 */
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}


	/**
	 * @return the createdDate
	 */
	public Date getCreatedDate() {
		return createdDate;
	}


	/**
	 * @param createdDate the createdDate to set
	 */
	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}
	
	
	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the jsonBody
	 */
	public String getJsonBody() {
		return jsonBody;
	}

	/**
	 * @param jsonBody the jsonBody to set
	 */
	public void setJsonBody(String jsonBody) {
		this.jsonBody = jsonBody;
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("{");

		// done stays true until the first field is appended, so a comma is written only between
		// fields. Null or empty fields are skipped. With none set the result is "{}", and with
		// only url and createdDate it is "{url:...,createdDate:...}".
		boolean done = true;

		if (!StringUtil.isNullOrEmpty(this.requestId)) {
			done = false;
			sb.append("requestId:").append(this.requestId);
		}

		if (!StringUtil.isNullOrEmpty(this.url)) {
			if (done) {
				done = false;
			}
			else {
				sb.append(",");
			}
			sb.append("url:").append(this.url);
		}

		if (!StringUtil.isNullOrEmpty(this.jsonBody)) {
			if (!done) {
				done = false;
				sb.append(",");
			}
			else {
				done = false;
			}
			sb.append("jsonBody:").append(this.jsonBody);
		}

		// createdDate is appended using Date.toString.
		if (this.createdDate != null) {
			if (!done) {
				done = false;
				sb.append(",");
			}
			else {
				done = false;
			}
			sb.append("createdDate:").append(this.createdDate);
		}


		sb.append("}");

		return sb.toString();
	}
}
