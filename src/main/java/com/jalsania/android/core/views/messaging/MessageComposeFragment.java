/*
 * Lets the user write a message with a subject and body, pick recipients, and send it in the
 * background. The launching intent can preselect one driver: its person id goes into the drivers
 * list and its name appears as a chip in the recipient row. Tapping that row opens
 * MessageRecipientListActivity for a result. onActivityResult then decodes the returned JSON
 * recipients and group ids, rebuilds the drivers list and redraws the chips. Send checks
 * recipients, subject and body before CreateMessageTask passes sendAll, groups and drivers to the
 * messaging service, and the screen closes only when no error text comes back.
 */
package com.jalsania.android.core.views.messaging;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalsania.android.core.models.AppDriver;
import com.jalsania.android.core.models.Fleet;
import com.jalsania.android.core.models.Messaging.Recipient;
import com.jalsania.android.core.util.AlertUtil;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.util.UserMessageException;
import com.jalsania.android.core.view.util.WaitDialogTask;
import com.evneza.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class MessageComposeFragment extends Fragment {

	/**
	 * Person ids sent as driver recipients. The list is seeded from the intent's person id and
	 * rebuilt on every recipient result.
	 */
	private ArrayList<Integer> drivers = new ArrayList<Integer>();
	/**
	 * Group ids sent with the message. The whole list is replaced by the JSON that the recipient
	 * picker returns.
	 */
	private ArrayList<Integer> groups = new ArrayList<Integer>();

	private LinearLayout linearLayoutTextRecipientName;

	static final int PICK_RECIPIENTS_REQUEST = 1; // The request code
	static final String KEY_RECIPIENTS_HOLDER = "recipientsHolder";
	static final String KEY_SELECTED_DRIVERS = "selectedDrivers";
	static final String KEY_SELECTED_GROUPS = "selectedGroups";
	static final String KEY_SENDALL = "sendAll";
	static final String KEY_DRIVER_EXIST = "driverExist";
	static final String KEY_PERSON_ID = "personId";
	/**
	 * Together with sendAll, these lists are saved through a MessageRecipientsHolder in
	 * onSaveInstanceState and restored in onCreateView.
	 */
	private ArrayList<AppDriver> driverRecipients;
	private ArrayList<Fleet> fleetRecipients;
	private boolean sendAll;
	private Button recipientsButton;
	private LinearLayout btnCancel;
	private EditText txtRecipients;

	EditText msgBodyText;
	/**
	 * Recipients from the last picker result. Entries with a fleet id become both driver ids and
	 * chips.
	 */
	ArrayList<Recipient> recepientsList=new ArrayList<>();
	String activity;
	String appDriverName;
	/**
	 * preselectedPersonId stays 0 when the intent has no person id, and is cast back to int when
	 * it is re-added after a picker result.
	 */
	long appDirverID,preselectedPersonId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_message_compose, container, false);

		LinearLayout linearLayoutButton = (LinearLayout) v.findViewById(R.id.messages_compose_send_button);

		// All ids arrive as string extras and are parsed here, so a non-numeric value throws
		// NumberFormatException while the view is being created.
		Intent currenIntent = getActivity().getIntent();
		appDriverName = currenIntent.getStringExtra("appDriverName");
		activity = currenIntent.getStringExtra("activity");
		String appDriverIdExtra = currenIntent.getStringExtra("appDriverID");
		String personId = currenIntent.getStringExtra("appDriverPersonId");
		if (appDriverIdExtra!=null){
			appDirverID = Long.parseLong(appDriverIdExtra);
		}
		if (personId != null){
			drivers.add(Integer.parseInt(personId));
			preselectedPersonId =  Integer.parseInt(personId);
		}

		linearLayoutTextRecipientName = (LinearLayout) v.findViewById(R.id.linearLayoutTextRecipientName);

		// Shows the preselected driver as the first chip, so the child-count check in
		// createMessage passes without the picker ever being opened.
		if (appDriverName != null && !appDriverName.isEmpty()){
			setRecipientName(appDriverName, R.drawable.receipent_name_background);
		}

		btnCancel =(LinearLayout) v.findViewById(R.id.btnCancel);

		linearLayoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				createMessage();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// When an activity extra was supplied, cancel starts MessageThreadsActivity before
				// finishing so the user lands on the thread list. Otherwise it only finishes.
				if (activity != null){
				Intent i=new Intent(getActivity(), MessageThreadsActivity.class);
				startActivity(i);
				getActivity().finish();
				} else{
					getActivity().finish();
				}

			}
		});

		linearLayoutTextRecipientName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(getActivity(), MessageRecipientListActivity.class);

				// Hands the current selection to the picker along with the selected ids and the
				// preselected person id. The holder's last argument is null here.
				MessageRecipientsHolder recipientHolder = new MessageRecipientsHolder(
						sendAll, driverRecipients, fleetRecipients, null);

				i.putExtra(KEY_RECIPIENTS_HOLDER, recipientHolder);
				i.putExtra(KEY_SELECTED_DRIVERS, drivers);
				i.putExtra(KEY_SELECTED_GROUPS, groups);
				i.putExtra(KEY_SENDALL, sendAll);
				i.putExtra(KEY_PERSON_ID, preselectedPersonId);
				startActivityForResult(i, PICK_RECIPIENTS_REQUEST);
			}
		});

		// The lists are reset to empty before the saved-state check, so a fresh screen starts with
		// no driver or fleet recipients and a restored one gets the saved lists.
		driverRecipients = new ArrayList<AppDriver>();
		fleetRecipients = new ArrayList<Fleet>();

		if (savedInstanceState != null)
		{
			if (savedInstanceState.containsKey(KEY_RECIPIENTS_HOLDER))
			{
				MessageRecipientsHolder recipientsHolder = savedInstanceState.getParcelable(KEY_RECIPIENTS_HOLDER);
				sendAll = recipientsHolder.getSendToAll();
				driverRecipients = recipientsHolder.getDrivers();
				fleetRecipients = recipientsHolder.getFleets();
			}
		}

		msgBodyText = (EditText) v.findViewById(R.id.messages_compose_body);
		// let the body scroll inside the parent until the finger is lifted
		msgBodyText.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if(v.getId() == R.id.messages_compose_body)
				{
					// While the body is being touched, the parent is told not to intercept the
					// gesture. ACTION_UP hands interception back to it.
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK)
					{
						case MotionEvent.ACTION_UP:
							v.getParent().requestDisallowInterceptTouchEvent(false);
							break;
					}
				}
				// Returning false leaves the event unconsumed, so the EditText's own touch
				// handling still runs.
				return false;
			}
		});

		return v;
	}

	/**
	 * Appends one chip-styled TextView to the recipient row. createMessage later counts these
	 * children as shown recipients. Padding and margin values are raw pixels.
	 */
	private void setRecipientName(String recipient, int background) {
		TextView  recipientName= new TextView(getActivity());
		recipientName.setText(recipient);
		recipientName.setBackgroundResource(background);
		recipientName.setPadding(15,10,15,10);
		recipientName.setTextSize(16);
		linearLayoutTextRecipientName.setPadding(2,5,5,2);
		linearLayoutTextRecipientName.addView(recipientName);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(8, 5, 8, 5);
		recipientName.setLayoutParams(layoutParams);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		MessageRecipientsHolder recipientHolder = new MessageRecipientsHolder(
				sendAll, driverRecipients, fleetRecipients, null);

		outState.putParcelable(KEY_RECIPIENTS_HOLDER, recipientHolder);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker returns recipients and groups as JSON strings. Gson type tokens are used
		// because the generic list types are erased at runtime.
		if (requestCode == PICK_RECIPIENTS_REQUEST) {
			if (resultCode == Activity.RESULT_OK) {
				String json = data.getStringExtra("recipientsHolder");


				Gson gson = new GsonBuilder().create();
				recepientsList = gson.fromJson(json, new TypeToken<ArrayList<Recipient>>() {}.getType());
				String jsonGroups = data.getStringExtra("selectedGroups");
				groups = gson.fromJson(jsonGroups, new TypeToken<ArrayList<Integer>>() {}.getType());
				sendAll = data.getExtras().getBoolean("SendAll");
				linearLayoutTextRecipientName.removeAllViews();
				// drivers is cleared and rebuilt, so ids that were deselected in the picker are
				// dropped.
				drivers.clear();

				// for current driver name to show
				boolean driverExist = data.getBooleanExtra(KEY_DRIVER_EXIST, true);
				// driverExist defaults to true when the extra is missing, so the preselected
				// driver is re-added only when the picker reports false. For example, person id 42
				// with driverExist false gives drivers = [42] plus the picked ids.
				if (!driverExist){
					drivers.add((int) preselectedPersonId);
					setRecipientName(appDriverName, R.drawable.receipent_name_background);
				}

				// Only recipients with a non-null fleet id are counted as drivers. Entries without
				// one add neither an id nor a chip.
				for (int i=0; i<recepientsList.size(); i++){
					if (recepientsList.get(i).getFleetId() != null){
						drivers.add(recepientsList.get(i).getId());
					}
				}

				// Send-to-all replaces every chip with a single All chip, while drivers keeps the
				// ids collected above.
				if (sendAll==true){
					linearLayoutTextRecipientName.removeAllViews();
					setRecipientName("All", R.drawable.receipent_name_background);
				} else if (recepientsList.size()>0){
					for (int i=0; i<recepientsList.size(); i++){
						if (recepientsList.get(i).getFleetId() != null){
							TextView  recipientChip= new TextView(getActivity());
							recipientChip.setText(recepientsList.get(i).getName());
							recipientChip.setBackgroundResource(R.drawable.receipent_name_background);
							recipientChip.setPadding(15,10,15,10);
							recipientChip.setTextSize(16);
							linearLayoutTextRecipientName.setPadding(2,5,5,2);
							linearLayoutTextRecipientName.addView(recipientChip);
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							layoutParams.setMargins(8, 5, 8, 5);
							recipientChip.setLayoutParams(layoutParams);
						}

					}
				} else {
					// With nothing selected, the row is left empty and gets larger padding
					// instead.
					linearLayoutTextRecipientName.setPadding(12,50,12,40);
				}

			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Checks recipients, then subject, then body, and stops at the first failure with an alert. A
	 * single preselected chip is enough to pass the recipient check: the list is empty and sendAll
	 * is false, but n is 1.
	 */
	private void createMessage() {
		int n = linearLayoutTextRecipientName.getChildCount();
		// validate recipients
		if (recepientsList.size() ==0 && sendAll == false && n == 0) {
			AlertUtil.showErrorAlert(getActivity(),
					getString(R.string.attention),
					getString(R.string.messaging_at_least_one_recipient));
			return;
		}

		// validate subject
		View fragView = getView();
		EditText editTxt = (EditText) fragView.findViewById(R.id.messages_compose_subject);

		String subject = editTxt.getText().toString();
		if (StringUtil.isNullOrEmpty(subject)) {
			AlertUtil.showErrorAlert(getActivity(),
					getString(R.string.attention),
					getString(R.string.messaging_subject_empty));
			return;
		}

		// validate body
		editTxt = (EditText) fragView.findViewById(R.id.messages_compose_body);

		String body = editTxt.getText().toString();
		if (StringUtil.isNullOrEmpty(body)) {
			AlertUtil.showErrorAlert(getActivity(),
					getString(R.string.attention),
					getString(R.string.messaging_body_empty));
			return;
		}

		// The task reads sendAll, groups and drivers from the fragment when it runs, not when it
		// is created.
		new CreateMessageTask(subject, body).execute();
	}

	private boolean checkRecipients() {

		if (sendAll)
			return true;

		if (driverRecipients != null && !driverRecipients.isEmpty())
			return true;

		if (fleetRecipients != null && !fleetRecipients.isEmpty())
			return true;

		return false;
	}

	/**
	 * Sends the message off the UI thread behind a please-wait dialog. The String result is error
	 * text, or empty on success.
	 */
	private class CreateMessageTask extends WaitDialogTask<Void, Void, String> {

		private String subject;
		private String body;

		public CreateMessageTask(String subject, String body) {
			super(getActivity(), getString(R.string.please_wait));
			this.subject = subject;
			this.body = body;
		}

		@Override
		protected String doInBackground(Void... params) {
			// Only UserMessageException is caught, and its message becomes the alert text. An
			// empty string means success.
			String retMsg = "";
			try {
				// send message to server
				Registry.getMessagingService().createMessageThread(
						mContext, sendAll, groups, drivers, this.subject, this.body);
			} catch (UserMessageException umex) {
				retMsg = umex.getMessage();
			}

			return retMsg;
		}

		@Override
		protected void postExecuteWork(String result) {
			Activity act = getActivity();

			// The activity may be gone or finishing by the time the task ends, and then nothing is
			// shown or finished.
			if (act != null && !act.isFinishing()) {
				if (!StringUtil.isNullOrEmpty(result)) {
					AlertUtil.showErrorAlert(getActivity(),
							getString(R.string.attention),
							result);
				} else {
					// close screen
					getActivity().finish();
				}
			}
		}
	}
}
