/*
 * Shows one message thread as a scrolling list with a reply box, and sends a reply to it. The
 * thread either arrives as a parcelable in the fragment arguments or is loaded by id on a
 * background task, and both paths end in setContents, which fills the header text and the adapter.
 * Sending checks the body, then runs SendReplyTask, which posts the reply, refreshes the thread
 * list and finishes the host activity on success. Both tasks return a string that is empty on
 * success and holds the error message otherwise. The messageThread field is written by the load
 * task and read when a reply is sent.
 */
package com.jalsania.android.core.views.messaging;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.jalsania.android.core.models.MessageThread;
import com.jalsania.android.core.util.AlertUtil;
import com.jalsania.android.core.util.DateUtil;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.util.UserMessageException;
import com.jalsania.android.core.view.util.WaitDialogTask;
import com.evneza.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment for viewing and responding to a thread of messages
 * 
 */
public class MessageReplyFragment extends Fragment {

	/**
	 * Bundle key read twice in onCreateView: first as a parcelable MessageThread, then as the long
	 * thread id.
	 */
	public static final String EXTRA_MESSAGE_THREAD = "com.jalsania.android.core.view.messaging.MessageReplyFragment.thread";

	/** Id of the thread being shown */
	private long threadId;

	/** Message thread to communicate about / reply to */
	private MessageThread messageThread;
	private ListView listView;
	private MessageAdapter listAdapter;
	/**
	 * Cleared by the first GetMessageThreadTask, so only that run shows the wait dialog.
	 */
	private boolean showGetMessagesDialog = true;

	/** Cache of drawable resource ids by image name */
	private HashMap<String, Integer> drawableCache = new HashMap<String, Integer>();

	/**
	 * Stores only the id, so onCreateView takes the load-by-id path for fragments made here.
	 */
	public static Fragment newInstance(long threadId) {
		Bundle args = new Bundle();
		args.putLong(EXTRA_MESSAGE_THREAD, threadId);

		Fragment fragment = new MessageReplyFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Needed so that onOptionsItemSelected receives the action bar home item.
		setHasOptionsMenu(true);

		// The cast requires the host to be an AppCompatActivity with a support action bar, or this
		// fails.
		AppCompatActivity activity = (AppCompatActivity) getActivity();
		ActionBar actionBar = activity.getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message_reply, container,
				false);

		Log.i(">>>", "MessageReplyFragment.onCreateView() called");
		messageThread = getArguments().getParcelable(EXTRA_MESSAGE_THREAD);
		listView = (ListView) view
				.findViewById(R.id.messages_reply_listView);
		listAdapter = new MessageAdapter(
				new ArrayList<com.jalsania.android.core.models.Message>());
		listView.setAdapter(listAdapter);

		if (messageThread == null) {
			Log.i(">>>", "MessageReplyFragment.onCreateView() messageThread was null");
			// newInstance() passes only the thread id
			threadId = getArguments().getLong(EXTRA_MESSAGE_THREAD);
			new GetMessageThreadTask(false).execute();
		} else {
			Log.i(">>>", "MessageReplyFragment.onCreateView() messageThread was not null");
			threadId = messageThread.getThreadId();
			// The view is passed in because getView() still returns null until onCreateView
			// returns.
			setContents(view);
		}

		LinearLayout sendLayout = (LinearLayout) view
				.findViewById(R.id.messages_reply_send_button);
		sendLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendReply();
			}
		});
		LinearLayout cancelLayout = (LinearLayout) view
				.findViewById(R.id.messages_reply_cancel);
		cancelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the screen without sending, and any typed body is dropped.
				getActivity().finish();
			}
		});

		return view;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home finishes the host activity rather than building an up-navigation stack.
			getActivity().finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Only valid after onCreateView has returned, since it relies on getView().
	 */
	private void setContents() {
		setContents(getView());
	}

	/**
	 * Both recipient fields show the first message's recipients, and when no thread is set the
	 * view is left unchanged.
	 */
	private void setContents(View view) {
		if (messageThread != null) {
			((TextView) view.findViewById(R.id.messages_replyToText))
					.setText(messageThread.getFirstMessage().getRecipients());
			((TextView) view.findViewById(R.id.txtRecipients))
					.setText(messageThread.getFirstMessage().getRecipients());
			((TextView) view.findViewById(R.id.messages_replySubjectText))
					.setText(messageThread.getSubject());
			// Appends to what the adapter already holds, which is why the load task clears it
			// first.
			listAdapter.addAll(messageThread.getMessages());
		}
	}

	private void sendReply() {
		EditText bodyInput = (EditText) getView().findViewById(
				R.id.messages_reply_body);
		String body = bodyInput.getText().toString();

		// An empty or null body shows an alert and no task is started.
		if (StringUtil.isNullOrEmpty(body)) {
			AlertUtil.showErrorAlert(getActivity(),
					getString(R.string.attention),
					getString(R.string.messaging_body_empty));
			return;
		}

		// The task keeps the thread as it is at this moment.
		new SendReplyTask(messageThread, body).execute();
	}

	private class GetMessageThreadTask extends WaitDialogTask<Void, Void, String> {

		/**
		 * Passed unchanged to getMessageThread; onCreateView always uses false.
		 */
		private boolean downloadFromServer;

		public GetMessageThreadTask(boolean downloadFromServer) {
			super(MessageReplyFragment.this.getActivity(),
					MessageReplyFragment.this.getString(R.string.please_wait));
			this.downloadFromServer = downloadFromServer;
		}

		@Override
		protected void onPreExecute() {
			if (showGetMessagesDialog) {
				showGetMessagesDialog = false;
				showWaitDialog();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			// Empty string means success; a UserMessageException with an empty or null message
			// also reads as success in postExecuteWork.
			String error = "";

			try {
				// Runs off the UI thread and replaces the shared messageThread field that
				// setContents reads.
				messageThread = Registry.getMessagingService().getMessageThread(
						MessageReplyFragment.this.getActivity(), threadId, downloadFromServer);
			} catch (UserMessageException e) {
				error = e.getMessage();
			}

			return error;
		}

		@Override
		protected void postExecuteWork(String result) {

			Activity activity = MessageReplyFragment.this.getActivity();
			// The task can finish after the fragment is detached or the screen is closing, and
			// touching views then would fail.
			if (activity != null && !activity.isFinishing()) {

				// Clearing before setContents stops a repeated load from listing the messages
				// twice.
				listAdapter.clear();

				if (!StringUtil.isNullOrEmpty(result)) {
					AlertUtil.showErrorAlert(MessageReplyFragment.this.getActivity(),
							MessageReplyFragment.this.getString(R.string.attention), result);
				} else {
					setContents();
				}

			}
		}
	}

	private class SendReplyTask extends WaitDialogTask<Void, Void, String> {

		/**
		 * Shadows the fragment field, so the reply goes to the thread captured when the task was
		 * created.
		 */
		private MessageThread messageThread;
		private String body;

		public SendReplyTask(MessageThread messageThread, String body) {
			super(MessageReplyFragment.this.getActivity(),
					MessageReplyFragment.this.getString(R.string.please_wait));
			this.messageThread = messageThread;
			this.body = body;
		}

		@Override
		protected String doInBackground(Void... params) {
			String error = "";

			try {
				Registry.getMessagingService().sendReply(
						MessageReplyFragment.this.getActivity(), messageThread, body);
			} catch (UserMessageException e) {
				error = e.getMessage();
			}

			// refresh the stored mail so it's getting read properly
			try {
				// Runs whether or not the send succeeded; only the send error reaches
				// postExecuteWork.
				Registry.getMessagingService().getMessageThreads(
						MessageReplyFragment.this.getActivity(), true);
			} catch (UserMessageException e) {
				// a failed refresh is ignored
			}

			return error;

		}

		@Override
		protected void postExecuteWork(String result) {
			Activity activity = MessageReplyFragment.this.getActivity();
			if (activity != null && !activity.isFinishing()) {

				if (!StringUtil.isNullOrEmpty(result)) {
					AlertUtil.showErrorAlert(MessageReplyFragment.this.getActivity(),
							MessageReplyFragment.this.getString(R.string.attention), result);
				} else {
					// On success the screen closes, and on failure it stays open so the typed body
					// is kept.
					MessageReplyFragment.this.getActivity().finish();
				}
			}
		}
	}

	private class MessageAdapter extends
			ArrayAdapter<com.jalsania.android.core.models.Message> {

		public MessageAdapter(ArrayList<com.jalsania.android.core.models.Message> messages) {
			// Layout id 0 is never used because getView below inflates its own row layout.
			super(MessageReplyFragment.this.getActivity(), 0, messages);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every field is set again on each call.
			if (convertView == null) {
				convertView = MessageReplyFragment.this.getActivity().getLayoutInflater().inflate(
						R.layout.list_item_message, null);
			}

			com.jalsania.android.core.models.Message message = getItem(position);

			((ImageView) convertView.findViewById(R.id.message_listImage)).setImageResource(getDrawableResourceByName(message
					.getImage()));
			((TextView) convertView.findViewById(R.id.message_listDateText))
					.setText(DateUtil.formatDateTime(message.getDate()));
			((TextView) convertView.findViewById(R.id.message_listTime))
					.setText(DateUtil.formatTime(message.getDate()));
			((TextView) convertView.findViewById(R.id.message_listFromText))
					.setText(message.getCreatePersonName() + " wrote:");
			((TextView) convertView.findViewById(R.id.message_listBodyText))
					.setText(message.getBody());

			return convertView;
		}
	}

	/**
	 * Caches by the raw image name rather than the converted one; an id of 0 from a failed lookup
	 * is cached as well, so the lookup is not repeated.
	 */
	private int getDrawableResourceByName(String source) {

		if (drawableCache.containsKey(source)) {
			return drawableCache.get(source);
		}

		String imageName = StringUtil.convertToResourceName(source);
		int drawableResource = getResources().getIdentifier(imageName,
				"drawable", getActivity().getPackageName());
		drawableCache.put(source, drawableResource);

		return drawableResource;
	}

}
