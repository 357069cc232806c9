package com.jalsania.android.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalsania.android.core.util.DateUtil;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.StringUtil;
import com.orm.SugarRecord;

import java.util.Date;

import org.json.JSONObject;

/**
 * Model for a Message
 */
public class Message extends SugarRecord implements Parcelable {

	private static final String KEY_UUID = "uuid";
	private static final String KEY_MESSAGE_ID = "messageId";
	private static final String KEY_CREATE_PERSON_ID = "createPersonId";
	private static final String KEY_CREATE_PERSON_NAME = "createPersonName";
	private static final String KEY_SUBJECT = "subject";
	private static final String KEY_BODY = "body";
	private static final String KEY_STATUS = "status";
	private static final String KEY_THREAD_ID = "threadId";
	/**
	 * The date arrives under "date" but is held in dateMillis as epoch milliseconds.
	 */
	private static final String KEY_DATE_MILLIS = "date";
	private static final String KEY_RECIPIENTS = "recipients";

	String uuid;

	Long messageId;

	Long createPersonId;

	String createPersonName;

	String subject;

	String body;

	String status;

	Long threadId;

	Long dateMillis;

	String recipients;

	/**
	 * Convert a json object into a message object
	 * 
	 * @param object json object
	 * @return message object
	 */
	public static Message fromJson(JSONObject object) {
		// Missing keys become "" for strings and 0 for numbers, so every Long field is non-null
		// after parsing, which writeToParcel relies on.
		Message message = new Message();
		message.setUuid(object.optString(KEY_UUID));
		message.setMessageId(object.optLong(KEY_MESSAGE_ID));
		message.setCreatePersonId(object.optLong(KEY_CREATE_PERSON_ID));
		message.setCreatePersonName(object.optString(KEY_CREATE_PERSON_NAME));
		message.setSubject(object.optString(KEY_SUBJECT));
		message.setBody(object.optString(KEY_BODY));
		message.setStatus(object.optString(KEY_STATUS));
		message.setThreadId(object.optLong(KEY_THREAD_ID));
		message.setDateMillis(object.optLong(KEY_DATE_MILLIS));
		message.setRecipients(object.optString(KEY_RECIPIENTS));
		return message;
	}


	public Message() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; both must change together.
	 */
	public Message(Parcel source) {
		this.uuid = source.readString();
		this.messageId = source.readLong();
		this.createPersonId = source.readLong();
		this.createPersonName = source.readString();
		this.subject = source.readString();
		this.body = source.readString();
		this.status = source.readString();
		this.threadId = source.readLong();
		this.dateMillis = source.readLong();
		this.recipients = source.readString();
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
		dest.writeString(uuid);
		// The Long fields are unboxed here, so each must be non-null before parceling.
		dest.writeLong(messageId);
		dest.writeLong(createPersonId);
		dest.writeString(createPersonName);
		dest.writeString(subject);
		dest.writeString(body);
		dest.writeString(status);
		dest.writeLong(threadId);
		dest.writeLong(dateMillis);
		dest.writeString(recipients);
	}

	public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
		/**
		 * {@inheritDoc}
		 */
		@Override
		public Message createFromParcel(Parcel source) {
			return new Message(source);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Message[] newArray(int size) {
			return new Message[size];
		}
	};


	/**
	 * @return the uuid
	 */
	public String getUuid() {
		return uuid;
	}

	/**
	 * @param uuid
	 *            the uuid to set
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}


	/**
	 * @return the messageId
	 */
	public Long getMessageId() {
		return messageId;
	}


	/**
	 * @param messageId
	 *            the messageId to set
	 */
	public void setMessageId(Long messageId) {
		this.messageId = messageId;
	}

	/**
	 * @return the createPersonId
	 */
	public Long getCreatePersonId() {
		return createPersonId;
	}

	/**
	 * @param createPersonId
	 *            the createPersonId to set
	 */
	public void setCreatePersonId(Long createPersonId) {
		this.createPersonId = createPersonId;
	}

	/**
	 * @return the create person name
	 */
	public String getCreatePersonName() {
		return createPersonName;
	}


	/**
	 * @param createPersonName
	 *            the create person name
	 */
	public void setCreatePersonName(String createPersonName) {
		this.createPersonName = createPersonName;
	}

	/**
	 * @return the subject line
	 */
	public String getSubject() {
		return subject;
	}


	/**
	 * @param subject the subject line
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}


	/**
	 * @return the body
	 */
	public String getBody() {
		return body;
	}


	/**
	 * @param body
	 *            the body to set
	 */
	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}


	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return the threadId
	 */
	public Long getThreadId() {
		return threadId;
	}

	/**
	 * @param threadId
	 *            the threadId to set
	 */
	public void setThreadId(Long threadId) {
		this.threadId = threadId;
	}


	/**
	 * @return dateMillis.
	 */
	public Long getDateMillis() {
		return dateMillis;
	}

	/**
	 * @param dateMillis
	 *            to set.
	 */
	public void setDateMillis(Long dateMillis) {
		this.dateMillis = dateMillis;
	}

	/**
	 * @return the recipients
	 */
	public String getRecipients() {
		return recipients;
	}


	/**
	 * @param recipients
	 *            the recipients to set
	 */
	public void setRecipients(String recipients) {
		this.recipients = recipients;
	}


	/**
	 * Converts long value to date object.
	 * 
	 * @return a date object.
	 */
	public Date getDate() {
		// dateMillis must be non-null. A missing JSON date gives 0, the epoch.
		return new Date(dateMillis);
	}


	/**
	 * @return The string of create person name plus "wrote:"
	 */
	public String createPersonNameWroteText() {
		return String.format("%s wrote:", createPersonName);
	}

	/**
	 * @return The identifier for the image associated with the message
	 */
	public String getThreadImage() {

		// Messages created by the signed-in user show as outgoing whatever their status. Otherwise
		// status "NEW" selects the unread image. With no user, outgoing never applies.
		// createPersonId must be non-null whenever a user is present.
		User user = Registry.getUserService().getUser();

		if (user != null && this.createPersonId.equals(user.getPersonId())) {
			return "messaging_read_outgoing";
		} 
		else if ("NEW".equals(this.status)) {
			return "messaging_messages";
		} else {
			return "messaging_read_incoming";
		} 
	}

	/**
	 * @return The identifier for the image associated with the message
	 */
	public String getImage() {

		// Same rules as getThreadImage, with different image names for outgoing and incoming.
		User user = Registry.getUserService().getUser();

		if (user != null && this.createPersonId.equals(user.getPersonId())) {
			return "messaging_outgoing";
		} else if ("NEW".equals(this.status)) {
			return "messaging_messages";
		} else {
			return "messaging_incoming";
		} 
	}

	/**
	 * @return maximum of 50 characters of body
	 */
	public String getTruncatedBody() {
		// A null or empty body gives "". A body over 50 characters is cut to 50 plus "...", so an
		// 80-character body yields 53 characters. Exactly 50 is returned unchanged.
		if (!StringUtil.isNullOrEmpty(this.body)) {
			if (this.body.length() > 50) {
				return this.body.substring(0, 50) + "...";
			} else {
				return this.body;
			}
		} else {
			return "";
		}
	}

	/**
	 * @param searchText
	 * @return boolean On whether this message matches the text
	 */
	public boolean matchesText(String searchText) {
		// A null or empty search matches every message.
		if (StringUtil.isNullOrEmpty(searchText)) {
			return true;
		}

		// Fields are lowercased but searchText is not, so searchText must already be lowercase to
		// match. Checks stop at the first hit.
		if (!StringUtil.isNullOrEmpty(subject) && subject.toLowerCase().contains(searchText)) {
			return true;
		}  
		else if (!StringUtil.isNullOrEmpty(body) && body.toLowerCase().contains(searchText)) {
			return true;
		} 
		else if (!StringUtil.isNullOrEmpty(recipients) && recipients.toLowerCase().contains(searchText)) {
			return true;
		} 
		else if (DateUtil.formatDateTime(this.getDate()).contains(searchText)) {
			return true;
		} 

		return false;    
	}

}
