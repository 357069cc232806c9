/*
 * Lets the user pick message recipients and returns them to the calling activity. A background
 * task fetches all recipients, and createGroups splits them into drivers (with a fleet id) and
 * groups (without). Two adapters show these as checkbox lists, and their rows are the same
 * Recipient objects as the unfiltered master lists, so the ischecked flag is shared selection
 * state. Checking a group checks every driver of that fleet, and the search box refilters both
 * lists from the masters. Confirm returns the checked drivers and checked group ids as JSON, plus
 * the send-to-all flag from the switch.
 */
package com.jalsania.android.core.views.messaging;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalsania.android.core.models.Messaging.MessageDataModel;
import com.jalsania.android.core.models.Messaging.Recipient;
import com.jalsania.android.core.util.Registry;
import com.evneza.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Locale;

public class MessageRecipientsListFragment extends Fragment {

    ListView groupListView;
    GroupListAdapter groupListAdapter;
    DriverListAdapter driverListAdapter;
    ListView driverListView;
    /**
     * A copy of every fetched recipient, filled once in onPostExecute.
     */
    ArrayList<Recipient> unfilteredList;
    View view;
    Switch addToAllSwitch;
    /**
     * Decides when driverExist turns true: 0 means any drawn driver row sets it, otherwise only
     * the row whose id equals this value.
     */
    long personId;
    LinearLayout btnConfirm, btnCancel;
    EditText txtSearchMessageList;
    ProgressDialog progressDialog;
    /**
     * Master lists that both filter() methods rebuild from. The adapters' own lists are only the
     * currently matching subsets.
     */
    ArrayList<Recipient> unfilteredDrivers;
    ArrayList<Recipient> unfilteredGroups;
    public MessageDataModel messageDataModel;
    /**
     * Drivers the user has checked. Confirm serializes this list as the recipientsHolder extra.
     */
    ArrayList<Recipient> checkedDrivers;
    private ArrayList<Integer> selectedDrivers;
    private ArrayList<Integer> selectedGroups;
    /**
     * Set from newInstance and by the switch. Sent back as the SendAll extra.
     */
    boolean addAll = false;
    boolean noGroupSelected = true;
    /**
     * Set while driver rows are drawn and never reset, so it reflects which rows have been
     * rendered so far.
     */
    boolean driverExist = false;
    /**
     * groups and drivers become the adapters' backing lists, so filter() clears and refills these
     * same lists.
     */
    ArrayList<Recipient> groups;
    ArrayList<Recipient> drivers;

    public  MessageRecipientsListFragment(){
    }

    /**
     * The holder and the two selection lists go into the Bundle. addAll and personId are set on
     * fields. The two lists must be non-null because they are read in onPostExecute and
     * getSelectedGroups.
     */
    public static MessageRecipientsListFragment newInstance(MessageRecipientsHolder recipients, ArrayList<Integer> selectedDrivers, ArrayList<Integer> selectedGroups, boolean addAll, long personId)
    {
        Bundle args = new Bundle();
        args.putParcelable("recipientsHolder",recipients);
        args.putIntegerArrayList("selectedDrivers", selectedDrivers);
        args.putIntegerArrayList("selectedGroups", selectedGroups);
        MessageRecipientsListFragment fragment = new MessageRecipientsListFragment();
        fragment.selectedDrivers = selectedDrivers;
        fragment.selectedGroups = selectedGroups;
        fragment.addAll = addAll;
        fragment.personId = personId;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_messages_recipients_list, container, false);
        // After system recreation, the fields set by newInstance are gone, so the id lists come
        // back from the arguments. addAll and personId are not in the Bundle and fall back to
        // false and 0.
        if (selectedDrivers == null && getArguments() != null) {
            selectedDrivers = getArguments().getIntegerArrayList("selectedDrivers");
            selectedGroups = getArguments().getIntegerArrayList("selectedGroups");
        }
        // All lists are recreated on each view creation, so selections made in an earlier view are
        // not carried over.
        groups = new ArrayList<>();
        drivers = new ArrayList<>();
        unfilteredList = new ArrayList<>();
        unfilteredDrivers = new ArrayList<>();
        checkedDrivers = new ArrayList<>();
        unfilteredGroups = new ArrayList<>();
        groupListView = (ListView)view.findViewById(R.id.groupList);
        driverListView = (ListView)view.findViewById(R.id.driverList);
        addToAllSwitch = (Switch)view.findViewById(R.id.addToAllSwitch);
        // Hiding the lists does not clear checkedDrivers or the group flags, so those choices are
        // still returned alongside SendAll.
        addToAllSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b)
                {
                    groupListView.setVisibility(View.GONE);
                    driverListView.setVisibility(View.GONE);
                    addAll = true;
                }
                else
                {
                    groupListView.setVisibility(View.VISIBLE);
                    driverListView.setVisibility(View.VISIBLE);
                    addAll = false;
                }
            }
        });

        btnConfirm = (LinearLayout)view.findViewById(R.id.messages_recipients_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // recipientsHolder carries the checked drivers as JSON.
                // selectedGroups carries the JSON of checked group ids.
                String result = new Gson().toJson(checkedDrivers);
                // getSelectedGroups refills the list before it is serialized, so the JSON holds
                // the group ids checked at the moment of confirming.
                selectedGroups = getSelectedGroups();
                String selectedGroup = new Gson().toJson(selectedGroups);

                Intent i = new Intent();
                i.putExtra("driverExist",driverExist);
                i.putExtra("selectedGroups",selectedGroup);
                i.putExtra("recipientsHolder",result);
                i.putExtra("SendAll",addAll);
                // The caller reads driverExist, selectedGroups, recipientsHolder and SendAll from
                // this Intent before the host activity finishes.
                getActivity().setResult(Activity.RESULT_OK,i);
                getActivity().finish();
            }
        });

        btnCancel = (LinearLayout)view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing without setResult gives the caller the default RESULT_CANCELED.
                getActivity().finish();
            }
        });

        txtSearchMessageList = (EditText)view.findViewById(R.id.txtSearchMessageList);
        txtSearchMessageList.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Both adapters refilter from their master lists on every keystroke, using the
                // same lowercased text.
                String text = txtSearchMessageList.getText().toString().toLowerCase(Locale.getDefault());
                if(driverListAdapter!=null) {
                    driverListAdapter.filter(text);
                }
                if(groupListAdapter!=null) {
                    groupListAdapter.filter(text);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Runs after the switch listener is attached, so a preset addAll also hides both lists.
        if(addAll)
        {
            addToAllSwitch.setChecked(true);
        }

        new GetListOfRecipients().execute();
        return view;
    }


    private ArrayList<Integer> getSelectedGroups()
    {
        // Clears and refills the list given to newInstance in place. It reads unfilteredGroups,
        // so groups hidden by the current search text are included.
        selectedGroups.clear();
        // Before the load finishes the adapter is null, so the method returns the list cleared and
        // empty.
        if (groupListAdapter !=null && groupListAdapter.groupList !=null) {
            for (Recipient recipient : unfilteredGroups) {
                if (recipient.getId() != null && recipient.ischecked()) {
                    selectedGroups.add(recipient.getId());
                }
            }
        }
        return selectedGroups;
    }


    // recipients with a fleet id are drivers, the others are groups
    public void createGroups(){

        // Appends to drivers and groups without clearing them, so it is meant to run once per
        // fetch. For example, a recipient with fleet id 5 becomes a driver, while one with a null
        // fleet id becomes a group.
        for(int i =0;i<messageDataModel.getData().size();i++){
            if(messageDataModel.getData().get(i).getFleetId()!=null){
                drivers.add(messageDataModel.getData().get(i));
            }
            else if (messageDataModel.getData().get(i).getFleetId()== null) {
                groups.add(messageDataModel.getData().get(i));
            }
        }
    }

    /**
     * Built with no items and no row layout; getCount and getView are overridden so groupList
     * alone drives the rows. groupList is the list passed in, not a copy.
     */
    private class GroupListAdapter extends ArrayAdapter<Recipient>{
        ArrayList<Recipient> groupList = new ArrayList<>();
        public GroupListAdapter(ArrayList<Recipient> group){
            super(getActivity(), 0);
            groupList = group;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call and ignores convertView, so no row carries over a
            // listener from another position.
            View view = getActivity().getLayoutInflater().inflate(R.layout.message_recipient_list, null);
            final Recipient s = groupList.get(position);
            TextView txtRecepientName = (TextView)view.findViewById(R.id.txtRecepientName);
            CheckBox checkBox = (CheckBox)view.findViewById(R.id.checkBoxRecipient);
            // Set before the listener is attached, so drawing a row does not trigger the check
            // logic.
            checkBox.setChecked(s.ischecked());
            txtRecepientName.setText(s.getName());
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b){
                        s.setIschecked(true);
                        // Checks every master driver whose fleet id equals this group's id, adding
                        // each to checkedDrivers at most once. For example, group 7 checks all
                        // drivers with fleet id 7, even ones hidden by the search. It relies on
                        // every driver having a non-null fleet id, which createGroups ensures.
                        for(int i = 0;i<unfilteredDrivers.size();i++){
                            if(s.getId().intValue() == unfilteredDrivers.get(i).getFleetId().intValue()){
                                if(!checkedDrivers.contains(unfilteredDrivers.get(i))){
                                    checkedDrivers.add(unfilteredDrivers.get(i));
                                }
                                unfilteredDrivers.get(i).setIschecked(true);
                            }
                        }
                        // driverListAdapter exists here because onPostExecute creates both
                        // adapters before any row can be drawn.
                        driverListAdapter.notifyDataSetChanged();
                    }
                    else {
                        s.setIschecked(false);
                        int fleetId = s.getId();
                        // Unchecking walks unfilteredDrivers, as checking does, so drivers hidden
                        // by the search are unchecked too.
                        for(int i =0; i< unfilteredDrivers.size(); i++){
                            if(fleetId == unfilteredDrivers.get(i).getFleetId()){
                                unfilteredDrivers.get(i).setIschecked(false);
                                if(checkedDrivers.contains(unfilteredDrivers.get(i))){
                                    checkedDrivers.remove(unfilteredDrivers.get(i));
                                }
                            }
                        }
                        driverListAdapter.notifyDataSetChanged();
                    }

                }
            });
            return view;
        }

        @Override
        public int getCount() {
            return groupList.size();
        }

        /**
         * With empty text, every master group is shown again. Otherwise a name matches if it
         * contains the text ignoring case, so "ab" matches "Cab Fleet".
         */
        public void filter(String characterText){
            characterText = characterText.toLowerCase(Locale.getDefault());
            groupList.clear();
            if (characterText.length() == 0) {
                groupList.addAll(unfilteredGroups);
            } else {
                for (Recipient c : unfilteredGroups) {
                    if (c.getName().toLowerCase(Locale.getDefault()).contains(characterText)) {
                        groupList.add(c);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Works like GroupListAdapter, with driverList being the drivers list passed in.
     */
    private class DriverListAdapter extends ArrayAdapter<Recipient>{
        ArrayList<Recipient> driverList = new ArrayList<>();
        public DriverListAdapter(ArrayList<Recipient> drivers){
            super(getActivity(), 0);
            driverList = drivers;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.message_recipient_list, null);
            final Recipient s = driverList.get(position);
            // For example, with personId 42 only the row with id 42 sets the flag, while with
            // personId 0 the first drawn row does. Once true, the flag stays true.
            if((personId == 0 || (s.getId().intValue() == personId))&& (!driverExist))
            {
                driverExist = true;
            }
            TextView txtRecepientName = (TextView)view.findViewById(R.id.txtRecepientName);
            CheckBox checkBox = (CheckBox)view.findViewById(R.id.checkBoxRecipient);
            // The state is set before the listener is attached, so drawing a row does not add to
            // or remove from checkedDrivers.
            checkBox.setChecked(s.ischecked());
            txtRecepientName.setText(s.getName());
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b){
                        s.setIschecked(true);
                        // Only the ticked driver is added. Its group's flag is left unchanged.
                        checkedDrivers.add(s);
                    }else {
                        s.setIschecked(false);
                        checkedDrivers.remove(s);
                        boolean check =false;
                        // Unticking a driver unticks its fleet's group, but only among the groups
                        // currently shown by the search filter. check records whether that group
                        // was ticked, so the group list is repainted only when something changed.
                        for (int i=0; i<groupListAdapter.groupList.size();i++){
                            if (groupListAdapter.groupList.get(i).getId().equals(s.getFleetId())){
                                check = groupListAdapter.groupList.get(i).ischecked();
                                groupListAdapter.groupList.get(i).setIschecked(false);
                            }
                        }
                        if (check){
                            groupListAdapter.notifyDataSetChanged();
                        }
                    }

                }
            });
            return view;
        }

        @Override
        public int getCount() {
            return driverList.size();
        }

        /**
         * Same matching rule as the group filter, applied to the master driver list.
         */
        public void filter(String characterText){
            characterText = characterText.toLowerCase(Locale.getDefault());
            driverList.clear();
            if (characterText.length() == 0) {
                driverList.addAll(unfilteredDrivers);
            } else {
                for (Recipient c : unfilteredDrivers) {
                    if (c.getName().toLowerCase(Locale.getDefault()).contains(characterText)) {
                        driverList.add(c);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Gives a ListView a fixed height equal to the sum of its measured rows plus the dividers
     * between them, so every row is laid out at once. For example, 3 rows of 48 px with a 1 px
     * divider give 144 + 2 = 146. For DriverListAdapter, this call draws every row, which also
     * updates driverExist.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int listWidth = listView.getWidth();
        int listHeight = 0;
        View itemView = null;

        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(listWidth,View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < listAdapter.getCount(); i++) {
            itemView = listAdapter.getView(i, itemView, listView);

            if (i == 0)
                itemView.setLayoutParams(new ViewGroup.LayoutParams(widthMeasureSpec, ViewGroup.LayoutParams.WRAP_CONTENT));

            // A height spec of 0 is UNSPECIFIED with size 0, so each row measures to its natural
            // height.
            itemView.measure(widthMeasureSpec,0);
            listHeight += itemView.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = listHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));

        listView.setLayoutParams(params);
    }

    /**
     * Loads the recipients off the main thread and builds both lists once they arrive. A progress
     * dialog covers the wait.
     */
    private class GetListOfRecipients extends AsyncTask<Void,Void,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The result is kept in the messageDataModel field instead of being returned, and
            // onPostExecute reads it from there.
            messageDataModel = Registry.getMessagingService().getRecipients(getActivity());
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Stops if the host is closing or the fragment is detached, after closing the dialog.
            if(getActivity() == null || getActivity().isFinishing()) {
                if(progressDialog !=null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                return ;
            }
            // If the model is null, both lists stay empty and only the dialog is dismissed.
            if (messageDataModel !=null) {
                createGroups();
                // Order matters. createGroups fills drivers and groups first, then copies go into
                // the unfiltered lists before the adapters take the originals, which filter()
                // later clears.
                unfilteredList.addAll(messageDataModel.getData());
                unfilteredDrivers.addAll(drivers);
                unfilteredGroups.addAll(groups);
                groupListAdapter = new GroupListAdapter(groups);
                groupListView.setAdapter(groupListAdapter);
                driverListAdapter = new DriverListAdapter(drivers);
                driverListView.setAdapter(driverListAdapter);


                // Restores earlier driver choices and adds them to checkedDrivers. Preselected
                // groups below are only flagged, and their drivers are not added.
                for (int i = 0; i < driverListAdapter.driverList.size(); i++) {
                    // Ids are matched as Integer values. For example, selectedDrivers [3, 9] ticks
                    // the drivers with ids 3 and 9 and adds them to checkedDrivers.
                    if (selectedDrivers.contains(driverListAdapter.driverList.get(i).getId())) {
                        driverListAdapter.driverList.get(i).setIschecked(true);
                        checkedDrivers.add(driverListAdapter.driverList.get(i));
                    }
                }
                driverListAdapter.notifyDataSetChanged();
                for (int i = 0; i < groupListAdapter.groupList.size(); i++) {
                    if (selectedGroups.contains(groupListAdapter.groupList.get(i).getId())) {
                        groupListAdapter.groupList.get(i).setIschecked(true);

                    }
                }

                groupListAdapter.notifyDataSetChanged();
                // Sized after the adapters and ticks are in place, so the measured rows show the
                // final data.
                setListViewHeightBasedOnChildren(groupListView);
                setListViewHeightBasedOnChildren(driverListView);
            }

            if(progressDialog !=null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }
    }
}
