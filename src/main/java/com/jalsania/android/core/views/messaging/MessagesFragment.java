/*
 * Shows one message thread as a scrolling list, with controls to reply to the thread or delete it,
 * and loads pages from the messaging service in background WaitDialogTask subclasses. The first
 * load fetches up to MINIMUM_MESSAGES messages keyed by the current time, reverses them and builds
 * the adapter. After that, scrolling to the very top of a full list fetches another page keyed by
 * the first row's date and inserts it above. Drawing the last row while bottom loading is on
 * appends a page keyed by the last row's date. Boolean flags shared by the scroll listener, the
 * adapter and the tasks decide which fetch runs and whether another may start; a successful reply
 * or deletion closes the host activity.
 */
package com.jalsania.android.core.views.messaging;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalsania.android.core.models.MessageThread;
import com.jalsania.android.core.models.Messaging.MarkThreadAsDeletedModel;
import com.jalsania.android.core.models.Messaging.ReplyMessageModel;
import com.jalsania.android.core.util.AlertUtil;
import com.jalsania.android.core.util.DateUtil;
import com.jalsania.android.core.util.GATrackable;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.util.UserMessageException;
import com.jalsania.android.core.view.util.WaitDialogTask;
import com.evneza.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class MessagesFragment extends Fragment implements GATrackable
{
	public static final String	EXTRA_MESSAGE_ID		= "com.jalsania.android.core.view.messaging.MessagesFragment.messageId";
	public static final String	EXTRA_MESSAGE_THREAD	= "com.jalsania.android.core.view.messaging.MessagesFragment.thread";
	public static final String	EXTRA_MESSAGE_THREAD_ID	= "com.jalsania.android.core.view.messaging.MessagesFragment.threadId";
	

	long						topRowDate;
	private SwipeRefreshLayout	swipeLayout;
	long						lastRowDate;
	private ListView			listView;
	private MessageAdapter		listAdapter;
	/**
	 * Maps an image URL to its looked-up drawable id, including 0 when no drawable has that name,
	 * so each URL is resolved through getIdentifier only once per fragment.
	 */
	private HashMap<String, Integer>	drawableCache	= new HashMap<String, Integer>();
	
	private long				threadId;
	/**
	 * Static, so one value is shared by every instance of this fragment; newInstance(Long, ...)
	 * bundles whatever it currently holds, and onCreateView overwrites it from the arguments.
	 */
	private static MessageThread messageThread;
	EditText		messagesReplyBody;
	LinearLayout	messagesReplyCancel;
	LinearLayout	messagesReplySendButton;
	LinearLayout	messageDetailBtnLayout;
	String			recipient, subject;
	TextView		txtRecipients;
	TextView		toText,subjectText;
	LinearLayout	replyBox;
	public static final int	MINIMUM_MESSAGES		= 50;																//minimum number of messages a thread must include to be "scrollable" by pull/down for more messages
	
	private long				messageId;
	Long				mThreadId;
	
	/**
	 * Both fetch tasks write this model in doInBackground and read it in postExecuteWork, so it
	 * describes only the most recent fetch.
	 */
	private MessageDetailModel messageDetailModel;
	ArrayList<Message>	reverseMessage;
	/**
	 * Cleared by the first task's onPreExecute, so only the first load shows the wait dialog and
	 * later scroll-triggered loads run without one.
	 */
	private boolean				showGetMessagesDialog	= true;
	private boolean isFromNotification = false;
	/**
	 * fetchFirstTime selects the initial load, fetchTopMessages the insert-above path once an
	 * adapter exists, and fetchBottomMessages lets getView start an append when the last row is
	 * drawn.
	 */
	Boolean				fetchTopMessages		= false, fetchBottomMessages = false, fetchFirstTime = true, executeOneTime = false;
	
	
	/**
	 * The bundle carries only the message id, so onCreateView reads getLong("id") as its default 0
	 * into mThreadId.
	 */
	public static Fragment newInstance(long threadId, long messageId)
	{
		Bundle args = new Bundle();
		args.putLong(EXTRA_MESSAGE_ID, messageId);
		MessagesFragment fragment = new MessagesFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * The id stored under "id" becomes mThreadId, which every fetch, reply and delete call uses;
	 * isFromNotification makes the first result overwrite the header texts.
	 */
	public static Fragment newInstance(Long id,String toName,String subject,boolean isFromNotification)
	{
		Bundle args = new Bundle();
		args.putLong("id", id);
		args.putString("recipient", toName);
		args.putString("subject", subject);
		args.putBoolean("isFromNotification", isFromNotification);
		args.putParcelable(EXTRA_MESSAGE_THREAD, messageThread);
		MessagesFragment fragment = new MessagesFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Needed so onOptionsItemSelected receives the home item; the cast requires a host that is
		// an AppCompatActivity with a support action bar.
		setHasOptionsMenu(true);
		((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_messages, container, false);
		reverseMessage = new ArrayList<Message>();
		messageId = getArguments().getLong(EXTRA_MESSAGE_ID);
		messageThread = getArguments().getParcelable(EXTRA_MESSAGE_THREAD);
		mThreadId = getArguments().getLong("id");
		recipient = getArguments().getString("recipient");
		subject = getArguments().getString("subject");
		isFromNotification = getArguments().getBoolean("isFromNotification",false);
		messagesReplyCancel = (LinearLayout) view.findViewById(R.id.messages_reply_cancel);
		messagesReplySendButton = (LinearLayout) view.findViewById(R.id.messages_reply_send_button);
		messageDetailBtnLayout = (LinearLayout) view.findViewById(R.id.messageDetailBtnLayout);
		txtRecipients = (TextView) view.findViewById(R.id.txtRecipients);
		messagesReplyBody = (EditText) view.findViewById(R.id.messages_reply_body);
		
		// The first fetch starts with fetchFirstTime true and fetchTopMessages false, so its
		// doInBackground takes the current-time branch.
		new GetMessageDetails(true).execute();
		
		txtRecipients.setText(recipient);
		
		replyBox = (LinearLayout) view.findViewById(R.id.replyBox);
		replyBox.setVisibility(View.GONE);
		toText = (TextView) view.findViewById(R.id.messages_toText);
		toText.setText(recipient);
		
		subjectText = (TextView) view.findViewById(R.id.messages_subjectText);
		subjectText.setText(subject);
		
		// threadId is set only from the parcelable thread; all service calls in this class use
		// mThreadId instead.
		if (messageThread != null)
		{
			threadId = messageThread.getThreadId();
		}
		listView = (ListView) view.findViewById(R.id.messages_listView);
		// Set this to a SwipeRefreshLayout to take advantage of the swipe-to-refresh functionality
		swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.messages_listSwipeLayout);
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// A pull only hides the refresh indicator; nothing is reloaded here.
				swipeLayout.setRefreshing(false);
			}
		});
		LinearLayout trashButton = (LinearLayout) view.findViewById(R.id.messages_trash_button);
		trashButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				trashMessageThread();
			}
		});
		
		LinearLayout replyButton = (LinearLayout) view.findViewById(R.id.messages_reply_button);
		replyButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showReplyBox();
			}
		});
		
		messagesReplySendButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Only an exactly empty body is rejected; text made of spaces is still sent.
				if (String.valueOf(messagesReplyBody.getText()).equals(""))
				{
					AlertUtil.showErrorAlert(getActivity(), getString(R.string.attention), getString(R.string.messaging_body_empty));
					return;
				}
				else
				{
					new SendReplyTask(mThreadId,String.valueOf(messagesReplyBody.getText())).execute();
				}
				
			}
		});
		
		messagesReplyCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				replyBox.setVisibility(View.GONE);
				messageDetailBtnLayout.setVisibility(View.VISIBLE);
			}
		});
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// load older messages once the top of a full list is reached
				if (firstVisibleItem == 0)
				{
					// A list shorter than one page means no older page is expected, so top loading
					// never starts for it.
					if (totalItemCount >= MINIMUM_MESSAGES)
					{
						View v = listView.getChildAt(0);

				// A top of 0 means the first row is fully in view rather than partly scrolled
				// past, which is the only case that triggers a fetch.
				int offsetY = (v == null) ? 0 : v.getTop();
						if (offsetY == 0)
						{
							// executeOneTime is set here before the task starts and cleared when
							// the task's result has been handled. It keeps repeated onScroll calls
							// from starting overlapping fetches.
							if (executeOneTime == false)
							{
								executeOneTime = true;
								new GetMessageDetails(true).execute();
							}
						}
					}
				}

				
				
			}
			
		});
		return view;
	}
	
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		
		switch (item.getItemId())
		{
			case android.R.id.home:
			{
				// Up navigation closes the whole host activity rather than popping this fragment.
				getActivity().finish();
				return true;
			}
				
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
	}
	
	private class SendReplyTask extends WaitDialogTask<Void, Void, String>
	{	
		private long threadID;	
		private String messageBody;
		ReplyMessageModel replyMessageModel;
		public SendReplyTask(long threadID, String messageBody)
		{
			super(getActivity(), getString(R.string.please_wait));
			this.threadID = threadID;
			this.messageBody = messageBody;
		}
		@Override
		protected String doInBackground(Void... arg0)
		{
			// An empty string means success; postExecuteWork treats any non-empty value as an
			// error message.
			String errorMessage = "";
			try
			{
				replyMessageModel = Registry.getMessagingService().replyMessage(getActivity(), threadID, messageBody);
			}
			catch (UserMessageException e)
			{
				errorMessage = e.getMessage();
			}
			return errorMessage;
		}
		
		@Override
		protected void postExecuteWork(String errorMessage)
		{
			Activity activity = getActivity();
			if (activity == null || activity.isFinishing())
			{
				return;
			}
			// Success needs a model whose status is "OK"; on success the flags are reset to their
			// first-load values before the activity closes, and any other outcome, including an
			// exception that left the model null, shows only the toast.
			if(replyMessageModel!=null && replyMessageModel.getStatusCode().equals("OK")){
				messagesReplyBody.setText("");
				fetchTopMessages = false;
				fetchFirstTime = true;
				showGetMessagesDialog = true;
				getActivity().finish();
			}else{
				Toast.makeText(getActivity(), "Message not Send", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	private void trashMessageThread()
	{
		new MarkThreadDeletedTask(mThreadId).execute();
	}
	
	private class MarkThreadDeletedTask extends WaitDialogTask<Void, Void, String>
	{
		
		private long threadId;
		private MarkThreadAsDeletedModel markThreadAsDeleted;
		
		public MarkThreadDeletedTask(long threadId)
		{
			super(getActivity(), getString(R.string.please_wait));
			this.threadId = threadId;
		}
		
		@Override
		protected String doInBackground(Void... arg0)
		{
			// Stays empty when the service call returns, so postExecuteWork then closes the
			// activity whatever status the model holds.
			String errorMessage = "";
			try
			{
				markThreadAsDeleted = Registry.getMessagingService().markThreadAsDeleted(getActivity(), mThreadId);
			}
			catch (UserMessageException e)
			{
				// the result model stays null and the message is shown
				errorMessage = e.getMessage();
			}
			
			return errorMessage;
		}
		
		@Override
		protected void postExecuteWork(String errorMessage)
		{
			try
			{
				Activity activity = getActivity();
				if (activity == null || activity.isFinishing())
				{
					return;
				}
				if(markThreadAsDeleted!=null){
					if(markThreadAsDeleted.getStatusCode().equals("OK")){
						getActivity().finish();
					}
				}

				// An error is shown as an alert; with no error the activity is closed, even when
				// the status above was not "OK".
				if (!StringUtil.isNullOrEmpty(errorMessage))
					AlertUtil.showErrorAlert(getActivity(), getString(R.string.attention), errorMessage);
				else
				{
					getActivity().finish();
				}
			}
			catch (Exception e)
			{
				Log.e("CodeExeception", e.getLocalizedMessage());
				e.printStackTrace();
			}
		}
	}
	
	private class GetMessageDetails extends WaitDialogTask<Void, Void, String>
	{
		/**
		 * Shadows the fragment's field of the same name, so each task instance fills its own list;
		 * on the first load that list becomes the adapter's backing list.
		 */
		ArrayList<Message> reverseMessage = new ArrayList<Message>();
		private boolean downloadFromServer;

		public GetMessageDetails(boolean downloadFromServer)
		{
			super(getActivity(), getString(R.string.please_wait));
			this.downloadFromServer = downloadFromServer;
		}
		
		@Override
		protected void onPreExecute()
		{
			// Overrides the base onPreExecute so the wait dialog is shown only when the flag
			// allows it.
			if (showGetMessagesDialog)
			{
				showGetMessagesDialog = false;
				showWaitDialog();
			}
		}
		
		@Override
		protected String doInBackground(Void... arg0)
		{
			String errorMessage = "";
			try
			{
				// Cleared first so that an exception or a run in which neither flag is set leaves
				// null, and postExecuteWork then skips every list change.
				messageDetailModel = null;
				// fetchTopMessages turns true only after the first load has created listAdapter,
				// so messages.get(0) has an adapter to read from.
				if(fetchTopMessages==true){
					executeOneTime = true;

					topRowDate = listAdapter.messages.get(0).getDate();
					messageDetailModel = Registry.getMessagingService().getMessageDetail(getActivity(),MINIMUM_MESSAGES,null,mThreadId,topRowDate, true);
				}else if(fetchFirstTime == true){
					long currentDate = System.currentTimeMillis();
					messageDetailModel = Registry.getMessagingService().getMessageDetail(getActivity(),MINIMUM_MESSAGES,null,mThreadId,currentDate, true);
				}
			}
			catch (UserMessageException e)
			{
				errorMessage = e.getMessage();
			}
			
			return errorMessage;
		}
		
		@Override
		protected void postExecuteWork(String errorMessage)
		{
			

			Activity activity = getActivity();
			if (activity == null || activity.isFinishing())
			{
				return;
			}
			
			if (messageDetailModel != null)
			{
				// Replaces the constructor-supplied recipient and subject with the sender and
				// subject of the first returned message when opened from a notification.
				if((isFromNotification)&& (messageDetailModel.getData().size()>0) && getActivity()!=null){
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Message message = messageDetailModel.getData().get(0);
							txtRecipients.setText(message.getCreatePersonName());
							toText.setText(message.getCreatePersonName());
							subjectText.setText(message.getSubject());
						}
					});
				}
				if(fetchTopMessages==true){
					// A full page means more may follow, so bottom loading is switched back on and
					// the last two rows are removed: with 50 rows the loop starts at i = 49, j =
					// 48 and removes index 49, then 48.
					if(messageDetailModel.getData().size() >= MINIMUM_MESSAGES){
						fetchBottomMessages = true;
						for(int i=listAdapter.messages.size()-1,j=listAdapter.messages.size()-2;i>=j;i--){
							listAdapter.messages.remove(i);
						}
					}
					reverseMessage.clear();
					reverseMessage.addAll(messageDetailModel.getData());
					Collections.reverse(reverseMessage);
					// Keeps the same rows on screen after the insert: with first visible position
					// 0 and 50 new rows, index becomes 50, the row that was on top, and top
					// restores its pixel offset.
					int index = listView.getFirstVisiblePosition() + messageDetailModel.getData().size();
					View v = listView.getChildAt(listView.getHeaderViewsCount());
				int top = (v == null) ? 0 : v.getTop();
					// Each page arrives reversed and goes in front of the existing rows, matching
					// the order used by the first load.
					listAdapter.messages.addAll(0, reverseMessage);
					listAdapter.notifyDataSetChanged();
					listView.setSelectionFromTop(index, top);
					executeOneTime = false;
				}
				else if(fetchFirstTime == true){
					reverseMessage.addAll(messageDetailModel.getData());
					Collections.reverse(reverseMessage);
					swipeLayout.setRefreshing(false);
					// The adapter wraps this task's list directly, and later adds through
					// listAdapter.messages change what it shows.
					listAdapter = new MessageAdapter(reverseMessage);
					listView.setAdapter(listAdapter);
					// Starts the view at the last row; after this, fetchTopMessages routes later
					// runs of this task to the insert-above path.
					listView.setSelection(listAdapter.messages.size()-1);
					fetchTopMessages = true;
					fetchFirstTime = false;
				}
			}
			// Cleared after every result, including failures, so the scroll listener can start
			// another top fetch.
			executeOneTime = false;
			
			if (!StringUtil.isNullOrEmpty(errorMessage))
			{
				AlertUtil.showErrorAlert(getActivity(), getString(R.string.attention), errorMessage);
			}
			
		}
	}

	private class GetBottomMessages extends WaitDialogTask<Void, Void, String>
	{

		public GetBottomMessages()
		{
			super(getActivity(), getString(R.string.please_wait));
		}

		@Override
		protected void onPreExecute()
		{

			if (showGetMessagesDialog)
			{
				showGetMessagesDialog = false;
				showWaitDialog();
			}
		}

		@Override
		protected String doInBackground(Void... arg0)
		{
			String errorMessage = "";
			try
			{
				// The last row's date keys the next page, and the false flag selects the other
				// direction from the top fetch.
				lastRowDate = listAdapter.messages.get(listAdapter.messages.size() - 1).getDate();
				messageDetailModel = Registry.getMessagingService().getMessageDetail(getActivity(),
						MINIMUM_MESSAGES, null, mThreadId,lastRowDate, false);

			}
			catch (UserMessageException e)
			{
				errorMessage = e.getMessage();
			}

			return errorMessage;
		}

		@Override
		protected void postExecuteWork(String errorMessage)
		{
			try
			{
				Activity activity = getActivity();
				if (activity == null || activity.isFinishing())
				{
					return;
				}

				// Turned back on first; only an empty page turns it off, which stops further
				// bottom fetches from getView.
				fetchBottomMessages = true;
				if (messageDetailModel != null)
				{
				if (messageDetailModel.getData().size() == 0)
					{
						fetchBottomMessages = false;
						return;

					}
					else if (messageDetailModel.getData().size() != 0)
					{
						// Appended in the order returned, without the reversal used for top pages,
						// then the list is redrawn; drawing the new last row can start the next
						// page.
						listAdapter.messages.addAll(messageDetailModel.getData());
						listAdapter.notifyDataSetChanged();
					}
				}

				if (!StringUtil.isNullOrEmpty(errorMessage))
					AlertUtil.showErrorAlert(getActivity(), getString(R.string.attention), errorMessage);
			}
			catch (Exception e)
			{
				Log.e("CodeExeception", e.getLocalizedMessage());
				e.printStackTrace();
			}
		}
	}


	
	private class MessageAdapter extends ArrayAdapter<Message>
	{
		/**
		 * Replaced in the constructor by the list passed in, which is the same list the
		 * ArrayAdapter superclass holds.
		 */
		ArrayList<Message> messages = new ArrayList<Message>();
		
		public MessageAdapter(ArrayList<Message> messages)
		{
			super(getActivity(), 0, messages);
			this.messages = messages;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				// Rows are recycled, so every view value below is set on each call to clear what a
				// previous message left there.
				convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_message, null);
			}
			// Get the message for this row and put its attributes in the view
			Message message = messages.get(position);
			
			ImageView imageView = (ImageView) convertView.findViewById(R.id.message_listImage);
			TextView fromText = (TextView) convertView.findViewById(R.id.message_listFromText);
			
			// A row counts as the user's own when the signed-in user's first name equals the
			// sender name exactly.
			if (Registry.getUserService().getUser().getFirstName().equals(message.getCreatePersonName()))
			{
				imageView.setImageResource(R.drawable.dispatch_icon);
				fromText.setText("You wrote:");
			}
			else
			{
				// Resource 0 clears any icon a recycled own-message row left behind.
				imageView.setImageResource(0);
				fromText.setText(message.getCreatePersonName() + " wrote:");
			}
			
			TextView dateText = (TextView) convertView.findViewById(R.id.message_listDateText);
			dateText.setText(DateUtil.formatDate(message.getDate()));
			
			TextView timeText = (TextView) convertView.findViewById(R.id.message_listTime);
			timeText.setText(DateUtil.formatTime(message.getDate()));
			
			TextView bodyText = (TextView) convertView.findViewById(R.id.message_listBodyText);
			bodyText.setText(message.getBody());
			
			// Reaching the last row while bottom loading is enabled starts the next page from
			// inside getView. Bottom loading is paused until that page's result is handled.
			if (fetchBottomMessages&& reachedEndOfList(position))
			{
				fetchBottomMessages = false;
				new GetBottomMessages().execute();
			}

			
			return convertView;
		}
		
		@Override
		public int getCount()
		{
			// Reads the same list that the fetch tasks change, so a call to notifyDataSetChanged
			// after each change keeps the row count current.
			return messages.size();
		}
		
		private boolean reachedEndOfList(final int position)
		{
			// True only for the last index; an empty list never reaches this, since getView is not
			// called for it.
			return position == messages.size() - 1;
		}
		
	}
	
	// called when the user wants to see the reply field
	private void showReplyBox()
	{
	
		
		// Hides the trash and reply buttons while the reply box is open; the cancel button
		// reverses both.
		replyBox.setVisibility(View.VISIBLE);
		if (listAdapter != null)
		{
			// Jumps to the last row so the newest messages stay above the reply box; skipped
			// before the first load has built the adapter.
			listView.setSelection(listAdapter.messages.size() - 1);
			listAdapter.notifyDataSetChanged();
		}
		
		messageDetailBtnLayout.setVisibility(View.GONE);
	}

	@Override
	public Activity getActivityForGA()
	{
		// Returns the host activity for analytics, which is null while the fragment is detached.
		return getActivity();
	}
	
	private int getDrawableResourceByName(final String imageUrl)
	{
		// Lookups already in the cache, including misses stored as 0, return without a resource
		// search.
		if (drawableCache.containsKey(imageUrl))
		{
			return drawableCache.get(imageUrl);
		}
		String fileName = StringUtil.convertToResourceName(imageUrl);
		// getIdentifier returns 0 when no drawable has that name, and that 0 is cached like any
		// other id.
		int resId = getResources().getIdentifier(fileName, "drawable", getActivity().getPackageName());
		drawableCache.put(imageUrl, resId);
		return resId;
	}
	
	@Override
	public String makeGAScreenViewName()
	{
		// Fixed screen name reported for analytics whatever thread is shown.
		return "Messages";
	}

}
