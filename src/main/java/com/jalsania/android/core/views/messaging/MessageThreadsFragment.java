/*
 * Shows the user's message threads in a paged list and keeps the number of loaded rows in check as
 * the user scrolls either way. onResume starts a getMessages task that loads the first 50 rows
 * before the current time and builds a GetMessageAdapter around them. Drawing the last row starts
 * another getMessages for the page older than that row, and scrolling flush to the top starts
 * GetTopMessages for the page newer than the first row. Both tasks write the shared messagePage
 * field in the background and read it in onPostExecute, which calls appendOlderPage or
 * prependNewerPage, while the loadingPage flag keeps a second page load from starting meanwhile.
 * Typing in the search box filters the loaded rows locally, and tapping a row opens
 * MessagesActivity for that thread.
 */
package com.jalsania.android.core.views.messaging;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.jalsania.android.core.models.Messaging.GetMessageData;
import com.jalsania.android.core.models.Messaging.GetMessageModel;
import com.jalsania.android.core.models.messageCount;
import com.jalsania.android.core.util.DateUtil;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.UserMessageException;
import com.jalsania.android.core.view.util.ViewUtil;
import com.evneza.R;

import java.util.ArrayList;
import java.util.Locale;

public class MessageThreadsFragment extends Fragment {

    /**
     * Page size for every service call. Twice this value (100 rows) is the count at which
     * appending or prepending first trims 20 rows.
     */
    public static final int MINIMUM_MESSAGES = 50;

    GetMessageModel messagePage;

    private ListView listView;
    private LinearLayout btnComposeNewMessage;
    /**
     * Date of the last shown row, taken in getView just before an older page is requested and used
     * as that request's starting point.
     */
    long lastRowDate;
    /**
     * Date of the first shown row, used as the starting point when newer threads are fetched.
     */
    long topRowDate;
    GetMessageAdapter messageListAdapter;
    ProgressDialog progressDialog;
    /**
     * Sort directions passed to the service: descending for the first page and older pages,
     * ascending for the newer page fetched above the top row.
     */
    Boolean descending = true;
    Boolean descendingForTopRows = false;
    /**
     * fetchFirstTime makes the next getMessages start at the current time and replace the adapter.
     * noMoreMessage is set when a page comes back empty, and it stops later getMessages calls from
     * querying the service until onResume or a non-empty newer page clears it.
     */
    Boolean fetchFirstTime = true;
    Boolean noMoreMessage = false;
    String filter = "";
    /**
     * True only until the first getMessages finishes, so the blocking progress dialog appears once
     * per created view and not on later page loads or resumes.
     */
    Boolean showProgessDialog = false;

    private BroadcastReceiver refreshReceiver;
    EditText txtSearchMessageList;
    private int preLast;
    getMessages getMessagesAsyncTask;
    /** Set while a newer or older page loads, so that no second page load overlaps it. */
    boolean loadingPage = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed for onCreateOptionsMenu to be called. The cast below requires the host to be an
        // AppCompatActivity with a support action bar.
        setHasOptionsMenu(true);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) may interrupt the background fetch, and a cancelled AsyncTask runs
        // onCancelled instead of onPostExecute, so a cancelled result never reaches the list.
        if (getMessagesAsyncTask.getStatus() == AsyncTask.Status.RUNNING || getMessagesAsyncTask.getStatus() == AsyncTask.Status.FINISHED)
            getMessagesAsyncTask.cancel(true);
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(R.layout.fragment_message_threads, parent, false);
        // Set before the first fetch so that its onPreExecute shows the progress dialog.
        showProgessDialog = true;

        listView = (ListView) rootView.findViewById(R.id.message_threads_listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes shownThreads, so during a search it points into the filtered
                // rows.
                GetMessageData thread = messageListAdapter.shownThreads.get(position);
                onMessageThreadSelected(thread);
            }
        });

        txtSearchMessageList = (EditText) rootView.findViewById(R.id.txtSearchMessageList);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (txtSearchMessageList.getText().toString().toLowerCase(Locale.getDefault()).equals("")) {

                    Log.d("onScrollChange", String.valueOf(scrollState));
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.d("onScroll", firstVisibleItem + " " + visibleItemCount + " " + totalItemCount);
                // Newer threads are requested only while the search box is empty, row 0 is visible
                // and its top edge sits exactly at the list top. loadingPage stops repeated scroll
                // callbacks from starting several GetTopMessages tasks.
                if (txtSearchMessageList.getText().toString().toLowerCase(Locale.getDefault()).equals("")) {
                    if (firstVisibleItem == 0 && visibleItemCount > 0) {
                        View v = listView.getChildAt(0);
                        int offset = (v == null) ? 0 : v.getTop();
                        if (offset == 0 && !loadingPage) {
                            loadingPage = true;
                            new GetTopMessages().execute();
                        }
                    }
                }
            }
        });

        txtSearchMessageList.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                String text = txtSearchMessageList.getText().toString().toLowerCase(Locale.getDefault());
                // The adapter is null until the first page arrives, so text typed before then
                // filters nothing.
                if (messageListAdapter != null) {
                    messageListAdapter.filter(text);
                }
            }
        });

        btnComposeNewMessage = (LinearLayout) rootView.findViewById(R.id.btnComposeNewMessage);
        btnComposeNewMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MessageComposeActivity.class);
                startActivity(intent);
            }
        });

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_home, menu);
        ViewUtil.buildNavigationBar(getActivity(), menu, "Messaging", true, true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume starts over from the newest page. fetchFirstTime makes onPostExecute build a
        // fresh adapter, and clearing noMoreMessage lets the fetch reach the service again.
        fetchFirstTime = true;
        noMoreMessage = false;

        getMessagesAsyncTask = new getMessages();
        getMessagesAsyncTask.execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is dismissed here because a cancelled task never reaches the dismissal in
        // onPostExecute.
        if (getMessagesAsyncTask.getStatus() == AsyncTask.Status.RUNNING || getMessagesAsyncTask.getStatus() == AsyncTask.Status.FINISHED)
            getMessagesAsyncTask.cancel(true);
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }


    private void onMessageThreadSelected(GetMessageData thread) {
        Intent intent = new Intent(getActivity(), MessagesActivity.class);
        intent.putExtra("id", thread.getThreadId());
        intent.putExtra("recipient", thread.getRecipients());
        intent.putExtra("subject", thread.getSubject());
        intent.putExtra("isFromNotification", false);

        // Marks the thread read locally and lowers the shared new-message count, never below zero.
        if (thread.getStatus().equalsIgnoreCase("NEW")) {
            thread.setStatus("RED");
            int newMessageCount = messageCount.getNewMessageCount();
            if (newMessageCount > 0) {
                newMessageCount = newMessageCount - 1;
                messageCount.setNewMessageCount(newMessageCount);
            }
        }

        // Emptying shownThreads blanks the list while the thread is open. On return, onResume
        // rebuilds the adapter from a fresh first page.
        messageListAdapter.shownThreads.clear();
        messageListAdapter.clear();
        messageListAdapter.notifyDataSetChanged();
        startActivity(intent);
    }

    private void prependNewerPage() {

        if (messageListAdapter.shownThreads.size() >= (MINIMUM_MESSAGES * 2)) {
            // Drop the last 20 rows before prepending the newer messages
            int lastIndexToRemove = messageListAdapter.shownThreads.size() - 20;
            // For 100 rows, lastIndexToRemove is 80, so indices 99 down to 80 are removed and 80
            // rows remain before the page is added.
            for (int i = messageListAdapter.shownThreads.size() - 1; i >= lastIndexToRemove; i--) {
                messageListAdapter.shownThreads.remove(i);
            }
            // The first visible position is shifted by the page size and the top child's pixel
            // offset is kept, so setSelectionFromTop leaves the same row at the same place after
            // the insert. With row 3 first visible at offset -12 and a 50-row page, row 53 is
            // selected at -12.
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            firstVisiblePosition += messagePage.getData().size();
            View v = listView.getChildAt(listView.getHeaderViewsCount());
            int offset = 0;
            offset = (v == null) ? 0 : v.getTop();
            messageListAdapter.shownThreads.addAll(0, messagePage.getData());
            messageListAdapter.notifyDataSetChanged();
            listView.setSelectionFromTop(firstVisiblePosition, offset);
        } else {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            firstVisiblePosition += messagePage.getData().size();
            View v = listView.getChildAt(listView.getHeaderViewsCount());
            int offset = 0;
            offset = (v == null) ? 0 : v.getTop();
            messageListAdapter.shownThreads.addAll(0, messagePage.getData());
            messageListAdapter.notifyDataSetChanged();
            listView.setSelectionFromTop(firstVisiblePosition, offset);
        }
        // allThreads is rebuilt from shownThreads so that a later search, or clearing one, works
        // on the rows now loaded.
        messageListAdapter.allThreads.clear();
        messageListAdapter.allThreads.addAll(messageListAdapter.shownThreads);
    }

    private void appendOlderPage() {
        // At 100 or more rows, the 20 newest rows at the front are dropped before the older page
        // is appended, and the selection moves to the first appended row. For example, 100 rows
        // become 80, then 130 after a 50-row page, and row 80 is selected. Below 100 rows the page
        // is appended and the scroll position is left alone.
        if (messageListAdapter.shownThreads.size() >= (MINIMUM_MESSAGES * 2)) {
            for (int i = 0; i < 20; i++) {
                messageListAdapter.shownThreads.remove(0);
            }
            messageListAdapter.shownThreads.addAll(messagePage.getData());
            messageListAdapter.notifyDataSetChanged();
            listView.setSelection(messageListAdapter.shownThreads.size() - messagePage.getData().size());
        } else {
            messageListAdapter.shownThreads.addAll(messagePage.getData());
            messageListAdapter.notifyDataSetChanged();
        }
        messageListAdapter.allThreads.clear();
        messageListAdapter.allThreads.addAll(messageListAdapter.shownThreads);
    }


    private class getMessages extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (showProgessDialog) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("Please wait...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // The first page starts at the current time and later pages start at lastRowDate.
                // When noMoreMessage is set and this is not the first page, no call is made and
                // messagePage keeps its previous value for onPostExecute.
                if (fetchFirstTime) {
                    long currentTimeMillis = System.currentTimeMillis();
                    messagePage = Registry.getMessagingService().getMessages(getActivity(), currentTimeMillis, MINIMUM_MESSAGES, filter, descending);
                } else if (!noMoreMessage) {
                    messagePage = Registry.getMessagingService().getMessages(getActivity(), lastRowDate, MINIMUM_MESSAGES, filter, descending);
                }

            } catch (UserMessageException e) {
                // A failed call leaves messagePage null, which onPostExecute treats as neither
                // data nor the end of the list.
                messagePage = null;
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String result) {
            // Cleared first so that the next page load can start even if the handling below
            // throws.
            loadingPage = false;
            try {
                if (showProgessDialog) {
                    showProgessDialog = false;
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }

                // An empty page marks the end of older threads.
                if (messagePage != null && messagePage.getData().size() == 0) {
                    noMoreMessage = true;
                } else if ((messagePage != null) && (messagePage.getData().size() != 0)) {
                    if (fetchFirstTime) {
                        fetchFirstTime = false;
                        messageListAdapter = new GetMessageAdapter(messagePage.getData());
                        listView.setAdapter(messageListAdapter);
                        listView.setSelection(0);
                    } else {
                        // While search text is present, the fetched older page is dropped, and the
                        // filtered rows in shownThreads are left as they are.
                        if (txtSearchMessageList.getText().toString().toLowerCase(Locale.getDefault()).equals("")) {
                            appendOlderPage();
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("CodeExeception", e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
    }

    private class GetTopMessages extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            try {
                if (messageListAdapter != null) {
                    // No request is made before the first page has built the adapter or while no
                    // rows are shown.
                    if (messageListAdapter.shownThreads.size() > 0) {
                        topRowDate = messageListAdapter.shownThreads.get(0).getDate();
                        messagePage = Registry.getMessagingService().getMessages(getActivity(), topRowDate, MINIMUM_MESSAGES, filter, descendingForTopRows);
                    }
                }
            } catch (UserMessageException e) {
                messagePage = null;
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String result) {
            loadingPage = false;
            try {
                if ((messagePage != null) && (messagePage.getData().size() != 0)) {
                    // Newer rows arrived, so later getMessages calls may query the service for
                    // older pages again.
                    noMoreMessage = false;
                    prependNewerPage();
                }
            } catch (Exception e) {
                Log.e("CodeException", e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
    }


    /**
     * shownThreads holds the rows on display, and allThreads holds a copy of the rows the adapter was
     * built with. getCount and getView read shownThreads, not the ArrayAdapter's own storage. The
     * resource id 0 is passed because getView inflates its own layout.
     */
    private class GetMessageAdapter extends ArrayAdapter<GetMessageData> {
        ArrayList<GetMessageData> shownThreads = new ArrayList();
        ArrayList<GetMessageData> allThreads = new ArrayList();

        public GetMessageAdapter(ArrayList<GetMessageData> data) {
            super(getActivity(), 0);
            // shownThreads is the very list passed in, the one returned by messagePage.getData().
            // Only allThreads is a separate list.
            this.shownThreads = data;
            this.allThreads.addAll(data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_message_thread, null);
            }

            GetMessageData thread = shownThreads.get(position);

            ImageView listImage = (ImageView) convertView.findViewById(R.id.messageThread_listImage);


            // Rows whose creator name equals the signed-in user's first name get the dispatch
            // icon. Resource 0 clears an icon left on a recycled view.
            if (Registry.getUserService().getUser().getFirstName().equals(thread.getCreatePersonName())) {
                listImage.setImageResource(R.drawable.dispatch_icon);
            } else {
                listImage.setImageResource(0);
            }

            TextView listFromText = (TextView) convertView.findViewById(R.id.messageThread_listFromText);
            TextView listDateText = (TextView) convertView.findViewById(R.id.messageThread_listDateText);
            TextView listTimeText = (TextView) convertView.findViewById(R.id.messageThread_listTime);
            TextView listSubjectText = (TextView) convertView.findViewById(R.id.messageThread_listSubjectText);

            // NEW threads render bold and every other status renders normal, which also resets the
            // typeface of recycled rows.
            if (thread.getStatus().equalsIgnoreCase("NEW")) {
                listFromText.setText(thread.getRecipients());
                listFromText.setTypeface(null, Typeface.BOLD);
                listDateText.setText(DateUtil.formatDate(thread.getDate()));
                listDateText.setTypeface(null, Typeface.BOLD);
                listTimeText.setText(DateUtil.formatTime(thread.getDate()));
                listTimeText.setTypeface(null, Typeface.BOLD);
                listSubjectText.setText(thread.getSubject());
                listSubjectText.setTypeface(null, Typeface.BOLD);
            } else {
                listFromText.setText(thread.getRecipients());
                listFromText.setTypeface(null, Typeface.NORMAL);
                listDateText.setText(DateUtil.formatDate(thread.getDate()));
                listDateText.setTypeface(null, Typeface.NORMAL);
                listTimeText.setText(DateUtil.formatTime(thread.getDate()));
                listTimeText.setTypeface(null, Typeface.NORMAL);
                listSubjectText.setText(thread.getSubject());
                listSubjectText.setTypeface(null, Typeface.NORMAL);
            }

            TextView listViewBodyFragmentText = (TextView) convertView.findViewById(R.id.messageThread_listBodyFragmentText);
            listViewBodyFragmentText.setText(thread.getBody());

            // Drawing the last row starts loading the next older page, using that row's date as
            // the starting point. This also happens during a search, when the last row is the last
            // filtered row, but onPostExecute then skips appending.
            if (reachedEndOfList(position) && !loadingPage) {
                loadingPage = true;
                lastRowDate = shownThreads.get(shownThreads.size() - 1).getDate();
                new getMessages().execute();
            }
            return convertView;
        }

        @Override
        public int getCount() {
            return shownThreads.size();
        }

        private boolean reachedEndOfList(int position) {
            return position == shownThreads.size() - 1;
        }

        // Keeps rows whose recipients, subject or body contain the search text
        public void filter(String charText) {
            // Both searching and clearing the search rebuild shownThreads from allThreads. An empty
            // string restores every row in allThreads.
            charText = charText.toLowerCase(Locale.getDefault());
            shownThreads.clear();
            if (charText.length() == 0) {
                shownThreads.addAll(allThreads);
            } else {
                for (GetMessageData thread : allThreads) {
                    // Both the field and the search text are lowered with the default locale, so
                    // the text "inv" matches a subject "Invoice".
                    if (thread.getRecipients().toLowerCase(Locale.getDefault()).contains(charText) || thread.getSubject().toLowerCase(Locale.getDefault()).contains(charText) || thread.getBody().toLowerCase(Locale.getDefault()).contains(charText)) {
                        shownThreads.add(thread);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }
}
