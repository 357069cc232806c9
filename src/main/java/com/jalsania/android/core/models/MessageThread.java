package com.jalsania.android.core.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.jalsania.android.core.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * Model for a MessageThread
 */
public class MessageThread implements Parcelable {

	/**
	 * Thread-level getters take their values from the first message in list order, not the oldest
	 * or newest by date.
	 */
	private ArrayList<Message> messages;

	private Long threadId;		
	
	/**
	 * Reads the typed list and then threadId, the same order writeToParcel writes them.
	 */
	public MessageThread(Parcel source) {
		this.messages = new ArrayList<Message>();
		source.readTypedList(this.messages, Message.CREATOR);
		this.threadId = source.readLong();
		Log.i(">>>", String.format("Successfully read a message list.  It has %s items.", this.messages.size()));
	}

	/**
	 * Constructor
	 * @param threadId
	 */
	public MessageThread(Long threadId) {
		this.messages = new ArrayList<Message>();
		this.threadId = threadId;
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
		dest.writeTypedList(this.messages);
		// threadId is unboxed, so it must be non-null before parceling.
		dest.writeLong(this.threadId);
	}

	public static final Parcelable.Creator<MessageThread> CREATOR = new Parcelable.Creator<MessageThread>() {
		/**
		 * {@inheritDoc}
		 */
		@Override
		public MessageThread createFromParcel(Parcel source) {
			return new MessageThread(source);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public MessageThread[] newArray(int size) {
			return new MessageThread[size];
		}
	};
	
	public Long getThreadId() {
		return threadId;
	}

	public ArrayList<Message> getMessages(){
		return this.messages;
	}

	public void setMessages(ArrayList<Message> messages) {
		this.messages = messages;
	}

	/**
	 * @return The first message in the thread list or null
	 */
	public Message getFirstMessage() {
		// A null or empty list gives null, which the getters below turn into "" or null.
		if (this.messages != null && this.messages.size() > 0) {
			return this.messages.get(0);
		} else {
			return null;
		}
	}
	
	/**
	 * @param message The message to add to the thread
	 */
	public void addMessage(Message message) {
		this.messages.add(message);
	}
	
	public String getImage() {
		Message message = getFirstMessage();
		if (message != null) {
			return message.getThreadImage();
		} else {
			return "";
		}
	}

	/**
	 * @return Returns the create person name of the first message in this thread
	 */
	public String getCreatePersonName() {
		Message message = getFirstMessage();
		if (message != null) {
			return message.getCreatePersonName();
		} else {
			return "";
		}
	}

	/**
	 * @return Returns the date of the first message in this thread
	 */
	public Long getDateMillis() {
		// Returns null, not 0, for an empty thread; callers must check before unboxing.
		Message message = getFirstMessage();
		if (message != null) {
			return message.getDateMillis();
		} else {
			return null;
		}
	}
	
	/**
	 * @return Returns the date of the first message in this thread
	 */
	public Date getDate() {
		Message message = getFirstMessage();
		if (message != null) {
			return message.getDate();
		} else {
			return null;
		}
	}
	
	/**
	 * @return Returns the subject line of the first message in this thread
	 */
	public String getSubject() {
		Message message = getFirstMessage();
		if (message != null) {
			return message.getSubject();
		} else {
			return "";
		}
	}
	
	/**
	 * @return Returns the truncated body (50 characters) of the first message in this thread
	 */
	public String getTruncatedBody() {
		Message message = getFirstMessage();
		if (message != null) {
			return message.getTruncatedBody();
		} else {
			return "";
		}
	}
	
	/**
	 * @return Returns the status of the first message in this thread
	 */
	public String getStatus() {
		Message message = getFirstMessage();
		if (message != null) {
			return message.getStatus();
		} else {
			return "";
		}
	}

	/**
	 * @return true if any of the messages in this thread match the search text
	 */
	public boolean matchesText(String searchText) {
		// A null or empty search matches every thread, even an empty one. Otherwise a single
		// matching message is enough.
		if (StringUtil.isNullOrEmpty(searchText)) {
			return true;
		}
		
		if (this.messages != null && this.messages.size() != 0) {
			for (Message message : this.messages) {
				if (message.matchesText(searchText)) {
					return true;
				}
			}
		}
		
		return false;
	}

}
