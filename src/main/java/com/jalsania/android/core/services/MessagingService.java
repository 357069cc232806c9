/*
 * Downloads the driver's messages from the REST backend, keeps them in local storage, and groups
 * them into threads sorted newest first. In the persistent path, getAndPersistMessages calls
 * getPaginatedMessages with persist set, and saveMessages then wipes and refills the stored
 * Message rows, records the download time and lets the caller broadcast a refresh. The model
 * methods (getMessages, getMessageDetail, markThreadAsDeleted, replyMessage) parse the server JSON
 * with Gson and touch neither storage nor cache. The thread cache fields are built together and
 * set to null to force a rebuild. The lxdispatch write calls queue their URL and body with
 * PendingRequestService when sending throws SendRequestException.
 */
package com.jalsania.android.core.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.collection.LongSparseArray;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalsania.android.core.communication.RestResponse;
import com.jalsania.android.core.models.AppDriver;
import com.jalsania.android.core.models.Fleet;
import com.jalsania.android.core.models.Message;
import com.jalsania.android.core.models.MessageThread;
import com.jalsania.android.core.models.Messaging.GetMessageModel;
import com.jalsania.android.core.models.Messaging.MarkThreadAsDeletedModel;
import com.jalsania.android.core.models.Messaging.MessageDataModel;
import com.jalsania.android.core.models.Messaging.ReplyMessageModel;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.SendRequestException;
import com.jalsania.android.core.util.UserMessageException;
import com.jalsania.android.core.views.messaging.MessageDetailModel;
import com.evneza.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagingService {
    private static final String KEY_CREATE_DATE = "createDate";
    private static final String KEY_MESSAGE_GROUP_IDS = "messageGroupIds";
    private static final String KEY_BODY = "body";
    private static final String KEY_MESSAGE_PERSON_IDS = "messagePersonIds";
    private static final String KEY_SUBJECT = "subject";
    private static final String KEY_SEND_TO_ALL = "sendToAll";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_THREAD_ID = "threadId";
    /**
     * Where clause for the local lookup in getLocalMessage; the placeholder receives the message
     * id as a decimal string.
     */
    private static final String QUERY_MESSAGE_BY_ID = "message_id = ?";
    private static final String KEY_LIMIT = "limit";
    private static final String KEY_FILTER = "filter";
    /**
     * Thread cache in sorted order, filled only by buildAndCacheMessageThreads; null means it must
     * be rebuilt on the next non-forced read.
     */
    private ArrayList<MessageThread> messageThreads;
    /**
     * Holds the same thread objects as messageThreads, keyed by thread id, so getMessageThread can
     * look one up without scanning the list.
     */
    private LongSparseArray<MessageThread> threadsById;
    /**
     * Action of the local broadcast sent after a persisted download, so listeners know the stored
     * messages were replaced.
     */
    public static final String MESSAGES_REFRESHED_EVENT_KEY = "messages_refreshed";

    /**
     * Holds the timestamp last passed to getPaginatedMessageThreads.
     */
    private long date;

    public static final String KEY_MESSAGES = "messages";

    /**
     * Drops both caches and deletes every stored Message, so the next non-forced thread read
     * rebuilds from an emptied store.
     */
    public void clearData() {
        clearCache();

        Message.deleteAll(Message.class);
    }

    public void clearCache() {
        messageThreads = null;
        threadsById = null;
    }

    /**
     * Sends limit 0 and an empty filter and persists the result; forced reads in getMessageThreads
     * and getMessageThread come through here.
     */
    public ArrayList<Message> getAndPersistMessages(Context context) throws UserMessageException {
        return getAndPersistPaginatedMessages(context, 0, "");
    }

    public ArrayList<Message> getAndPersistPaginatedMessages(Context context, int limit, String filter) throws UserMessageException {
        return getPaginatedMessages(context, limit, filter, true);
    }

    /**
     * The credentials lookup runs before the request and its result is discarded. The body is
     * null. Returns null when the server reports failure or sending throws SendRequestException,
     * which is only printed.
     */
    public MessageDataModel getRecipients(Context context) {
        try {
            Registry.getUserService().getCredentials();

            RestResponse response = Registry.getRestClient().postJson(context,
                    "/ibis/rest/mobile/message/getMessageRecipients", null);

            if (response.isSuccess()) {
                Gson gson = new GsonBuilder().create();
                return gson.fromJson(response.getJsonValue().toString(), MessageDataModel.class);
            }

        } catch (SendRequestException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Always asks for descending order with the current time as cutoff. With persist set, the
     * result replaces the whole local store and a refresh broadcast follows. Returns null when the
     * response is not a success. Every exception, including the no-data one thrown inside the try,
     * is rethrown as a UserMessageException carrying the rest_get_messages_error text plus the
     * inner message.
     */
    public ArrayList<Message> getPaginatedMessages(Context context, int limit, String filter, boolean persist) throws UserMessageException  {
        ArrayList<Message> messages ;
        try {
            JSONObject params = new JSONObject();
            params.put(KEY_LIMIT, limit);
            params.put(KEY_FILTER, filter);
            params.put("descending", true);
            params.put("cutoff", System.currentTimeMillis());

            RestResponse response = Registry.getRestClient().postJson(context,
                    "/ibis/rest/mobile/message/getMessages", params);
            if (response.isSuccess()) {
                JSONArray jsonArray = response.getJsonArray();
                if (jsonArray != null) {
                    // A saved list also resets the caches and stamps the download time. A built
                    // list leaves storage untouched.
                    messages = persist ? saveMessages(jsonArray): buildMessages(jsonArray);

                    if(persist) {
                        // Sent only after saving finishes, so receivers that read the local store
                        // see the new rows.
                        Intent intent = new Intent(MESSAGES_REFRESHED_EVENT_KEY);
                        LocalBroadcastManager.getInstance(Registry.getContext()).sendBroadcast(intent);
                    }
                    return messages;
                } else {
                    // Caught by the catch below and rewrapped, so callers receive the generic
                    // get-messages text around this message.
                    throw new UserMessageException(Registry.getContext().getString(R.string.no_data_returned_from_server));
                }
            }
        } catch (Exception e) {
            throw new UserMessageException(Registry.getContext().getString(R.string.rest_get_messages_error, e.getMessage()));
        }
        return null;
    }

    /**
     * Unlike getPaginatedMessages, the caller chooses the cutoff and the sort direction. The
     * entire JSON value is mapped onto GetMessageModel, and nothing is cached or stored. Returns
     * null on a non-success response.
     */
    public GetMessageModel getMessages(Context context, long cutoff, int limit, String filter, boolean desc) throws UserMessageException  {
        try {
            Registry.getUserService().getCredentials();

            JSONObject params = new JSONObject();
            params.put(KEY_LIMIT, limit);
            params.put(KEY_FILTER, filter);
            params.put("descending", desc);
            params.put("cutoff", cutoff);

            RestResponse response = Registry.getRestClient().postJson(context,
                    "/ibis/rest/mobile/message/getMessages", params);
            if (response.isSuccess()) {
                Gson gson = new GsonBuilder().create();
                return gson.fromJson(response.getJsonValue().toString(), GetMessageModel.class);
            }
        } catch (Exception e) {
            throw new UserMessageException(Registry.getContext().getString(R.string.rest_get_messages_error, e.getMessage()));
        }
        return null;
    }

    /**
     * Sends one thread id under the key threadIds and maps the reply onto MessageDetailModel.
     * Returns null on a non-success response, and failures are rewrapped as in getMessages.
     */
    public MessageDetailModel getMessageDetail(Context context, int limit, String filter, long threadIds, long cutoff, boolean desc) throws UserMessageException  {
        try {
            Registry.getUserService().getCredentials();

            JSONObject params = new JSONObject();
            params.put(KEY_LIMIT, limit);
            params.put(KEY_FILTER, filter);
            params.put("descending", desc);
            params.put("cutoff", cutoff);
            params.put("threadIds", threadIds);

            RestResponse response = Registry.getRestClient().postJson(context,
                    "/ibis/rest/mobile/message/getMessageDetails", params);
            if (response.isSuccess()) {
                Gson gson = new GsonBuilder().create();
                return gson.fromJson(response.getJsonValue().toString(), MessageDetailModel.class);
            }
        } catch (Exception e) {
            throw new UserMessageException(Registry.getContext().getString(R.string.rest_get_messages_error, e.getMessage()));
        }
        return null;
    }


    /**
     * Asks the server to delete the thread and returns its parsed reply. Local rows and caches are
     * left alone here, unlike markMessageThreadDeleted. Failures are not queued for retry.
     */
    public MarkThreadAsDeletedModel markThreadAsDeleted(Context context, long threadId) throws UserMessageException  {


        try {
            Registry.getUserService().getCredentials();

            JSONObject params = new JSONObject();
            params.put(KEY_THREAD_ID, threadId);

            RestResponse response = Registry.getRestClient().postJson(context,
                    "/ibis/rest/mobile/message/markMessageThreadDeleted", params);
            if (response.isSuccess()) {
                Gson gson = new GsonBuilder().create();
                return gson.fromJson(response.getJsonValue().toString(), MarkThreadAsDeletedModel.class);
            }
        } catch (Exception e) {
            throw new UserMessageException(Registry.getContext().getString(R.string.rest_get_messages_error, e.getMessage()));
        }
        return null;
    }


    /**
     * Posts the reply text as messageBody and returns the parsed server reply. A failed send is
     * rethrown, not queued as sendReply does.
     */
    public ReplyMessageModel replyMessage(Context context, long threadId, String replyBody) throws UserMessageException  {


        try {
            Registry.getUserService().getCredentials();

            JSONObject params = new JSONObject();
            params.put(KEY_THREAD_ID, threadId);
            params.put("messageBody", replyBody);

            RestResponse response = Registry.getRestClient().postJson(context,
                    "/ibis/rest/mobile/message/saveMessageReply", params);
            if (response.isSuccess()) {
                Gson gson = new GsonBuilder().create();
                return gson.fromJson(response.getJsonValue().toString(), ReplyMessageModel.class);
            }
        } catch (Exception e) {
            throw new UserMessageException(Registry.getContext().getString(R.string.rest_get_messages_error, e.getMessage()));
        }
        return null;
    }

    /**
     * Deletes every stored message and both caches before saving, so the download replaces local
     * data and is never merged into it. Entries that are not JSON objects are skipped. The
     * download time is stamped even for a null or empty array.
     */
    public ArrayList<Message> saveMessages(JSONArray jsonArray) {
        ArrayList<Message> messages = new ArrayList<>();

        Message.deleteAll(Message.class);
        messageThreads = null;
        threadsById = null;

        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    // Logs each raw message object at debug level before it is parsed.
                    Log.d("MESSAGE", jsonObject.toString());
                    Message message = Message.fromJson(jsonObject);
                    messages.add(message);

                    message.save();
                }
            }
        }

        updateLastDownloadTimeProperty();
        return messages;
    }

    /**
     * Parses like saveMessages and skips entries that are not objects, but stores nothing and
     * leaves the caches and download time as they are.
     */
    public ArrayList<Message> buildMessages(JSONArray jsonArray) {
        ArrayList<Message> messages = new ArrayList<>();

        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    Message message = Message.fromJson(jsonObject);
                    messages.add(message);
                }
            }
        }

        return messages;
    }


    /**
     * Stored as epoch milliseconds in decimal text under the messages key of PropertyService.
     */
    private void updateLastDownloadTimeProperty() {
        Registry.getPropertyService().saveProperty(PropertyService.KEY_MESSAGES_LAST_DOWNLOAD_TIME,
                Long.toString(System.currentTimeMillis()));
    }

    /**
     * Returns null when no download has ever been stamped, because getValue yields null for a
     * missing key.
     */
    public String getLastDownloadTime() {
        return Registry.getPropertyService().getValue(PropertyService.KEY_MESSAGES_LAST_DOWNLOAD_TIME);
    }

    /**
     * Reads the stored rows directly and never uses the thread cache.
     */
    public List<Message> getLocalMessages() {
        return Message.listAll(Message.class);
    }

    /**
     * Returns the first stored match or null; duplicates beyond the first are ignored.
     */
    public Message getLocalMessage(long id) {
        List<Message> messages = Message.find(Message.class, QUERY_MESSAGE_BY_ID, Long.toString(id));
        return messages != null && !messages.isEmpty() ? messages.get(0) : null;
    }

    /**
     * A forced read downloads, replaces the store and rebuilds the cache. Otherwise local rows are
     * grouped only when the cache is null. The cached list object itself is returned, so changes
     * made by the caller alter the cache.
     */
    public ArrayList<MessageThread> getMessageThreads(Context context, boolean forceDownload) throws UserMessageException {
        if (forceDownload) {
            ArrayList<Message> messages = getAndPersistMessages(context);
            buildAndCacheMessageThreads(messages);
        } else if (messageThreads == null) {
            buildAndCacheMessageThreads(getLocalMessages());
        }
        return messageThreads;
    }

    /**
     * Builds threads from a download that is not persisted, so neither the store nor the cache
     * changes. A non-success response gives null messages, and that becomes an empty list.
     */
    public ArrayList<MessageThread> getPaginatedMessageThreads(Context context, int limit, String filter, long timestamp) throws UserMessageException {
        this.date = timestamp;
        ArrayList<Message> messages = getPaginatedMessages(context, limit, filter, false);
        return buildMessageThreads(messages);
    }

    /**
     * Same refresh rules as getMessageThreads, then looks the id up in the keyed cache. Returns
     * null when no message carries that thread id.
     */
    public MessageThread getMessageThread(Context context, long threadId, boolean forceDownload) throws UserMessageException {
        if (forceDownload) {
            ArrayList<Message> messages = getAndPersistMessages(context);
            buildAndCacheMessageThreads(messages);
        } else if (messageThreads == null) {
            buildAndCacheMessageThreads(getLocalMessages());
        }
        return threadsById.get(threadId);
    }

    /**
     * Both fields are replaced first, so null input leaves empty caches, not null ones. Example:
     * thread ids 7, 3, 7 make threads 7 and 3 in first-seen order, with two messages in thread 7,
     * before sorting.
     */
    private void buildAndCacheMessageThreads(List<Message> messages) {
        // Group the messages into threads by their thread id
        threadsById = new LongSparseArray<>();
        messageThreads = new ArrayList<>();

        if (messages == null) {
            return;
        }

        for (Message message : messages) {
            Long threadId = message.getThreadId();
            MessageThread thread = threadsById.get(threadId);
            if (thread == null) {
                thread = new MessageThread(threadId);
                threadsById.put(threadId, thread);
                messageThreads.add(thread);
            }
            thread.addMessage(message);
        }

        for (MessageThread thread : messageThreads) {
            // Orders each thread's messages newest first; the list returned by getMessages is
            // sorted in place.
            Collections.sort(thread.getMessages(), new MessageComparator());
        }

        // Threads are ordered by MessageThread.getDateMillis, newest first, with null dates last.
        Collections.sort(messageThreads, new MessageThreadComparator());
    }

    /**
     * Same grouping and sorting as buildAndCacheMessageThreads, but the local variables shadow the
     * fields, so the cache is untouched and a new list is returned.
     */
    private ArrayList<MessageThread> buildMessageThreads(List<Message> messages) {
        // Group the messages into threads by their thread id
        LongSparseArray<MessageThread> threadsById = new LongSparseArray<>();
        ArrayList<MessageThread> messageThreads = new ArrayList<>();

        if(messages == null) {
            return messageThreads;
        }

        for (Message message : messages) {
            Long threadId = message.getThreadId();
            MessageThread thread = threadsById.get(threadId);
            if (thread == null) {
                thread = new MessageThread(threadId);
                threadsById.put(threadId, thread);
                messageThreads.add(thread);
            }
            thread.addMessage(message);
        }

        for (MessageThread thread : messageThreads) {
            Collections.sort(thread.getMessages(), new MessageComparator());
        }

        Collections.sort(messageThreads, new MessageThreadComparator());
        return messageThreads;
    }

    /**
     * Marks every message with status RED. Only messages with a storage id (already saved) are
     * written back. Clearing messageThreads makes the next non-forced read regroup from the store
     * and pick up the new status. The server's response is ignored; only a send failure is queued
     * for retry.
     */
    public void markMessageThreadRead(Context context, MessageThread thread) {
        for (Message message : thread.getMessages()) {
            message.setStatus("RED");

            if (message.getId() != null)
                message.save();
        }
        messageThreads = null;

        try {
            JSONObject params = new JSONObject();
            params.put(KEY_THREAD_ID, thread.getThreadId());

            Registry.getRestClient().postJson(context,
                    "/ibis/rest/lxdispatch/messaging/markThreadRead", params);
        } catch (SendRequestException ex) {
            Registry.getPendingRequestService().savePendingServerRequest(ex.getUrl(), ex.getBody());
        } catch (JSONException ex) {
            Log.e("MESSAGING_SERVICE", ex.getMessage(), ex);
        }
    }

    /**
     * Marks every message DEL, then deletes the stored rows of those that have a storage id. The
     * in-memory thread list is left as is. The server call is queued on a send failure, and JSON
     * errors are only logged.
     */
    public void markMessageThreadDeleted(Context context, MessageThread thread) {
        for (Message message : thread.getMessages()) {
            message.setStatus("DEL");

            if (message.getId() != null)
                message.delete();
        }

        try {
            JSONObject params = new JSONObject();
            params.put(KEY_THREAD_ID, thread.getThreadId());

            Registry.getRestClient().postJson(context,
                    "/ibis/rest/lxdispatch/messaging/markThreadDeleted", params);
        } catch (SendRequestException ex) {
            Registry.getPendingRequestService().savePendingServerRequest(ex.getUrl(), ex.getBody());
        } catch (JSONException ex) {
            Log.e("MESSAGING_SERVICE", ex.getMessage(), ex);
        }
    }

    /**
     * Each call stamps the current time and a fresh random UUID. A send failure is both queued and
     * reported to the caller as messaging_send_error. A JSON error is only logged. Nothing is
     * stored locally.
     */
    public void sendReply(Context context, MessageThread thread, String message) throws UserMessageException {
        try {
            JSONObject params = new JSONObject();
            params.put(KEY_THREAD_ID, thread.getThreadId());
            params.put(KEY_CREATE_DATE, System.currentTimeMillis());
            params.put(KEY_BODY, message);
            params.put(KEY_UUID, UUID.randomUUID().toString());

            Registry.getRestClient().postJson(context,
                    "/ibis/rest/lxdispatch/messaging/saveReply", params);
        } catch (SendRequestException ex) {
            Registry.getPendingRequestService().savePendingServerRequest(ex.getUrl(), ex.getBody());
            throw new UserMessageException(Registry.getContext().getString(R.string.messaging_send_error), ex);
        } catch (JSONException ex) {
            Log.e("MESSAGING_SERVICE", ex.getMessage(), ex);
        }
    }

    /**
     * Returns whether the server reported success. With sendToAll set, the id lists are never
     * sent. Otherwise each list that is not null goes out as a JSON array, and a null list is
     * omitted. A send failure is queued and rethrown; a JSON error is logged and returns false.
     */
    public boolean createMessageThread(Context context, boolean sendToAll, ArrayList<Integer> fleetIdList, ArrayList<Integer> recipientIdList, String subject, String message) throws UserMessageException {
        boolean isSuccess = false;
        try {
            JSONObject params = new JSONObject();
            params.put(KEY_SUBJECT, subject);
            params.put(KEY_BODY, message);

            if (sendToAll) {
                params.put(KEY_SEND_TO_ALL, Boolean.TRUE);
            } else {
                params.put(KEY_SEND_TO_ALL, Boolean.FALSE);

                if (recipientIdList != null) {
                    params.put(KEY_MESSAGE_PERSON_IDS, new JSONArray(recipientIdList));
                }

                if (fleetIdList != null) {
                    params.put(KEY_MESSAGE_GROUP_IDS, new JSONArray(fleetIdList));
                }

            }
            RestResponse restResponse = Registry.getRestClient().postJson(context,
                    "/ibis/rest/mobile/message/createMessage", params);

            isSuccess = restResponse.isSuccess();
        } catch (SendRequestException ex) {
            Registry.getPendingRequestService().savePendingServerRequest(ex.getUrl(), ex.getBody());
            throw new UserMessageException(Registry.getContext().getString(R.string.messaging_send_error), ex);
        } catch (JSONException ex) {
            Log.e("MESSAGING_SERVICE", ex.getMessage(), ex);
        }
        return isSuccess;
    }

    /**
     * Collects each driver's person id in list order; the list must not be null.
     */
    private ArrayList<Long> getPersonIds(List<AppDriver> drivers) {
        ArrayList<Long> personIds = new ArrayList<>();

        for (AppDriver driver : drivers) {
            personIds.add(driver.getAppDriverPersonId());
        }

        return personIds;
    }

    /**
     * Collects each fleet's id in list order; the list must not be null.
     */
    private ArrayList<Long> getGroupIds(List<Fleet> fleets) {
        ArrayList<Long> groupIds = new ArrayList<>();

        for (Fleet fleet : fleets) {
            groupIds.add(fleet.getFleetId());
        }

        return groupIds;
    }

    /**
     * Sorts newest first by date millis. A null message or null date sorts after dated ones, and
     * two undated ones compare equal. Example: dates 100, null, 300 sort as 300, 100, null.
     */
    private static class MessageComparator implements Comparator<Message> {
        public int compare(Message a, Message b) {
            if (b == null || b.getDateMillis() == null)
                return (a == null || a.getDateMillis() == null) ? 0 : -1;
            if (a == null || a.getDateMillis() == null)
                return 1;
            return b.getDateMillis().compareTo(a.getDateMillis());
        }
    }

    /**
     * Same ordering rules as MessageComparator, applied to each thread's date millis.
     */
    private static class MessageThreadComparator implements Comparator<MessageThread> {
        public int compare(MessageThread a, MessageThread b) {
            if (b == null || b.getDateMillis() == null)
                return (a == null || a.getDateMillis() == null) ? 0 : -1;
            if (a == null || a.getDateMillis() == null)
                return 1;
            return b.getDateMillis().compareTo(a.getDateMillis());
        }
    }

    /**
     * Scans the stored rows only, not the cache, and returns true at the first status NEW. It
     * prints the count and each subject with its status to standard output.
     */
    public boolean hasNewMessages() {
        List<Message> messages = getLocalMessages();
        if (messages == null || messages.isEmpty()) {
            System.out.println("size of messages: 0");
            return false;
        }

        System.out.println("size of messages:" + messages.size());
        for (Message message : messages) {
            System.out.println(message.getSubject() + ": " + message.getStatus());
            if ("NEW".equals(message.getStatus())) {
                return true;
            }
        }

        return false;
    }


}
