/*
 * Shows one dispatched work order taken from the fragment arguments and lets the user move it
 * through its statuses. onCreateView creates the three background tasks, reads the arguments,
 * binds and fills the views, then wires the click handlers. Status codes SNT, REC, WRK and CMP
 * decide which panels and buttons appear, and drivers get a reduced set. When a recipient opens a
 * SNT order, MarkReceived acknowledges it and then runs GetWorkOrders to show the new dates. The
 * action buttons send a complete, working or cancel request and leave the screen afterwards, while
 * tapping the address geocodes it and opens directions.
 */
package com.jalsania.android.core.views.dispatch;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.jalsania.android.core.Helper.Constants;
import com.jalsania.android.core.models.dispatch.GetWorkOrderData;
import com.jalsania.android.core.models.dispatch.GetWorkOrderModel;
import com.jalsania.android.core.models.dispatch.ReceivedWorkOrder;
import com.jalsania.android.core.models.messageCount;
import com.jalsania.android.core.util.DateUtil;
import com.jalsania.android.core.util.GATrackable;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.UserMessageException;
import com.jalsania.android.core.view.util.ViewUtil;
import com.jalsania.android.core.views.BaseFragment;
import com.evneza.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class DispatchDetailScreen extends BaseFragment implements GATrackable
{
    ImageView imgStatus;
    TextView txtName,txtNotes,txtWorking,txtSubject,txtDate,txtLocation,txtAssigned,txtRecieved;
    LinearLayout linearLayoutWorking,linearLayoutReceived,linearLayoutAssigned,btnReassign,btnWorking,btnMarkAsComplete,btnCancelJob;
    View view;
    /**
     * An AsyncTask instance can execute only once. setDispatchJobStatusAsyncTask is replaced
     * before every tap, while the other two are created once per view and run at most once.
     */
    GetWorkOrders getWorkOrdersAsyncTask;
    MarkReceived markReceivedAsyncTask;
    setDispatchJobStatus setDispatchJobStatusAsyncTask;
    GetWorkOrderModel getWorkOrderModel;
    /**
     * Only MarkReceived and setDispatchJobStatus create this dialog. GetWorkOrders just shows it,
     * which works because MarkReceived is the only code that executes GetWorkOrders, and it does
     * so after creating the dialog.
     */
    ProgressDialog progressDialog;
    /**
     * Work order read from the "dispatchDetail" argument. It is also handed on unchanged when
     * reassigning.
     */
    GetWorkOrderData data;
    /**
     * Set in onAttach and used for the geocoder and the toasts in the click handlers.
     */
    Context mContext;
    ReceivedWorkOrder receivedWorkOrder;
    /**
     * Result of the last status request. When the service throws, the catch leaves it at its
     * previous value.
     */
    boolean success;
    /**
     * A tap sets one of these three flags. doInBackground checks them in the order complete,
     * working, cancel, and onPostExecute clears all three.
     */
    boolean markAsComplete;
    boolean markAsWorking;
    boolean isRecipient;
    boolean markAsCancelJob;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_dispatchdetail, null, false);
        // The tasks are created before getIntentData because it may execute markReceivedAsyncTask.
        // onStop also reads all three, so none may be null.
        markReceivedAsyncTask=new MarkReceived();
        getWorkOrdersAsyncTask=new GetWorkOrders();
        setDispatchJobStatusAsyncTask=new setDispatchJobStatus();
        setToolbar();
        getIntentData();
        setViews();
        setData();
        listeners();
        return view;
    }

    private void setToolbar()
    {
        ViewUtil.setType(Constants.FRAGMENT);
    }

    private void getIntentData()
    {
        Bundle bundle=getArguments();
        // The arguments are required: without "dispatchDetail", data is null and the status check
        // below throws. A missing "isRecipient" reads as false.
        data=(GetWorkOrderData)bundle.getSerializable("dispatchDetail");
        isRecipient= getArguments().getBoolean("isRecipient");

        // Only a recipient opening a still-sent order acknowledges it. execute runs onPreExecute
        // at once, and onPostExecute is posted to the main thread later, after setViews has bound
        // the views it touches.
        if(data.getStatusCode().equals("SNT") && isRecipient)
            markReceivedAsyncTask.execute();

        changeCustomBarTitle();
    }

    private void changeCustomBarTitle()
    {
        // Swaps the action bar's custom view for action_bar_navigation. The title and bar ids are
        // then looked up through the activity because that view sits outside this fragment's own
        // view.
        ActionBar bar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        bar.setCustomView(R.layout.action_bar_navigation);
        TextView txtTitle=(TextView)getActivity().findViewById(R.id.actionBarTitle);
        // The driver name is trimmed before being shown in parentheses, so surrounding spaces do
        // not appear in the title.
        txtTitle.setText("Dispatch "+ "("+data.getDriverName().trim()+")");
        ImageView backbtn=(ImageView)getActivity().findViewById(R.id.navBack);
        RelativeLayout parentRelative= (RelativeLayout)getActivity().findViewById(R.id.actionBar);
        // Clicking anywhere on the bar pops the back stack, the same as the Back key handler set
        // in onResume.
        parentRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

    }

    private void setViews()
    {
        txtName=(TextView)view.findViewById(R.id.txtName);
        txtSubject=(TextView)view.findViewById(R.id.txtSubject);
        txtDate=(TextView)view.findViewById(R.id.txtDate);
        txtLocation=(TextView)view.findViewById(R.id.txtLocation);
        // OR-ing in the underline flag keeps the existing paint flags and marks the address as
        // tappable.
        txtLocation.setPaintFlags(txtLocation.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        txtNotes=(TextView)view.findViewById(R.id.txtNotes);
        txtAssigned=(TextView)view.findViewById(R.id.txtAssigned);
        txtRecieved=(TextView)view.findViewById(R.id.txtRecieved);
        txtWorking=(TextView)view.findViewById(R.id.txtWorking);

        imgStatus=(ImageView)view.findViewById(R.id.imgStatus);

        linearLayoutReceived=(LinearLayout)view.findViewById(R.id.linearLayoutReceived);
        linearLayoutWorking=(LinearLayout)view.findViewById(R.id.linearLayoutWorking);
        linearLayoutAssigned=(LinearLayout)view.findViewById(R.id.linearLayoutAssigned);
        btnReassign=(LinearLayout)view.findViewById(R.id.btnReassign);
        btnWorking=(LinearLayout)view.findViewById(R.id.btnWorking);
        btnMarkAsComplete=(LinearLayout)view.findViewById(R.id.btnMarkAsComplete);
        btnCancelJob=(LinearLayout)view.findViewById(R.id.btnCancelJob);
    }

    private void setData()
    {
        // Each time is shown as "<date> at <time>". Status and completed dates use Dateformat,
        // while sent, received and working dates use NewDateformat.
        String date = DateUtil.Dateformat(data.getStatusDate())+" at "+DateUtil.formatTime(data.getStatusDate());
        String assignedDate = DateUtil.NewDateformat(data.getSentDate())+" at "+DateUtil.formatTime(data.getSentDate());
        String currentDate = DateUtil.NewDateformat(System.currentTimeMillis())+" at "+DateUtil.formatTime(System.currentTimeMillis());
        // The address is street1, a space, street2, a line break, then "city, state postal". The
        // location click handler later sends this same displayed text to the geocoder.
        String locationAddress = data.getStreet1()+" "+data.getStreet2()+"\n"
        		+ data.getCity()+", "+data.getStateCode()+" "+data.getPostalCode();

        // These stay null until the order reaches that stage; TextView.setText(null) shows an
        // empty field.
        String outputReceivedDate=null,outputWorkingDate=null,outputCompletedDate=null;

        if(data.getReceivedDate()!=null)
            outputReceivedDate = DateUtil.NewDateformat(data.getReceivedDate())+" at "+DateUtil.formatTime(data.getReceivedDate());

        if(data.getWorkingDate()!=null)
            outputWorkingDate = DateUtil.NewDateformat(data.getWorkingDate())+" at "+DateUtil.formatTime(data.getWorkingDate());

        if(data.getCompletedDate()!=null)
            outputCompletedDate = DateUtil.Dateformat(data.getCompletedDate()) +" at "+DateUtil.formatTime(data.getCompletedDate());

        txtName.setText(data.getDriverName());
        txtSubject.setText(data.getSubject());
        txtDate.setText(date);
        txtLocation.setText(locationAddress);
        txtNotes.setText(data.getNotes());
        txtAssigned.setText(assignedDate);
        txtRecieved.setText(outputReceivedDate);


        // Each branch only changes what differs from the inflated layout. For REC, the working
        // panel is hidden and a non-recipient loses the Working button.
        if(data.getStatusCode().equals("REC"))
        {
            linearLayoutWorking.setVisibility(View.GONE);
            imgStatus.setImageResource(R.drawable.dispatch_recieved);
            if(!isRecipient)
                btnWorking.setVisibility(View.GONE);

            // The driver check runs after the recipient check, so a driver sees only Working here,
            // even when not the recipient.
            if(Registry.getUserService().getUser().isDriver()) {
                btnReassign.setVisibility(View.GONE);
                btnCancelJob.setVisibility(View.GONE);
                btnMarkAsComplete.setVisibility(View.GONE);
                btnWorking.setVisibility(View.VISIBLE);
            }
        }

        else if (data.getStatusCode().equals("CMP"))
        {
            // A completed order offers no actions. Only the completed date replaces the status
            // date, and resource 0 clears the status image.
            btnWorking.setVisibility(View.GONE);
            btnReassign.setVisibility(View.GONE);
            btnMarkAsComplete.setVisibility(View.GONE);
            btnCancelJob.setVisibility(View.GONE);
            linearLayoutWorking.setVisibility(View.GONE);
            linearLayoutReceived.setVisibility(View.GONE);
            linearLayoutAssigned.setVisibility(View.GONE);
            txtDate.setText(outputCompletedDate);
            imgStatus.setImageResource(0);
        }
        else if (data.getStatusCode().equals("SNT"))
        {
            // For SNT, Working stays hidden until GetWorkOrders reveals it for a recipient after a
            // successful mark-received. Drivers get it immediately through the override below.
            linearLayoutWorking.setVisibility(View.GONE);
            btnWorking.setVisibility(View.GONE);
            imgStatus.setImageResource(R.drawable.dispatch_assigned);
            linearLayoutReceived.setVisibility(View.GONE);

            if(Registry.getUserService().getUser().isDriver()) {
                btnReassign.setVisibility(View.GONE);
                btnCancelJob.setVisibility(View.GONE);
                btnMarkAsComplete.setVisibility(View.GONE);
                btnWorking.setVisibility(View.VISIBLE);
            }
        }
        else if (data.getStatusCode().equals("WRK"))
        {
            // For WRK, the working panel and its date are shown. Drivers see only Mark as
            // complete.
            btnReassign.setVisibility(View.GONE);
            btnWorking.setVisibility(View.GONE);
            imgStatus.setImageResource(R.drawable.dispatch_working);
            linearLayoutWorking.setVisibility(View.VISIBLE);
            txtWorking.setText(outputWorkingDate);

            if(Registry.getUserService().getUser().isDriver()) {
                btnReassign.setVisibility(View.GONE);
                btnCancelJob.setVisibility(View.GONE);
                btnWorking.setVisibility(View.GONE);
                btnMarkAsComplete.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            // For any other status code, only the image is cleared, and the buttons keep their
            // inflated visibility.
            imgStatus.setImageResource(0);
        }
    }

    private void listeners()
    {
        btnMarkAsComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag tells doInBackground which request to send. A new task is created
                // because the previous instance cannot be executed again.
                markAsComplete=true;
                setDispatchJobStatusAsyncTask=new setDispatchJobStatus();
                setDispatchJobStatusAsyncTask.execute();

            }
        });
        btnWorking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                markAsWorking=true;
                setDispatchJobStatusAsyncTask=new setDispatchJobStatus();
                setDispatchJobStatusAsyncTask.execute();
            }
        });
        btnCancelJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                markAsCancelJob=true;
                setDispatchJobStatusAsyncTask=new setDispatchJobStatus();
                setDispatchJobStatusAsyncTask.execute();
            }
        });
        btnReassign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Hands the same order to the new-job form and marks where it came from with
                // fragment=dispatchDetailScreen.
                DispatchNewJobFragment fragment = new DispatchNewJobFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("dispatchDetail", data);
                bundle.putString("fragment","dispatchDetailScreen");
                fragment.setArguments(bundle);
                changeFragmentWithStack(R.id.viewcontainer, fragment, "DispatchDetailScreen");
            }
        });

        txtLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The lookup uses Locale.US and asks for at most one match. An empty result and an
                // IOException both end in the same toast.
                Geocoder coder = new Geocoder (mContext, Locale.US);
                List<Address> addresses;
                String strAddress=txtLocation.getText().toString();

                try {
                    addresses = coder.getFromLocationName(strAddress, 1);
                    if (addresses == null || addresses.size() <= 0) {
                        Toast.makeText(mContext, "Address is not valid", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        // Only the first, and only, match is used for directions.
                        startGoogleMapsWithDirections(addresses.get(0).getLatitude(),addresses.get(0).getLongitude());
                    }
                }
                catch (IOException e1)
                {
                    Toast.makeText(mContext, "Address is not valid", Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    private void startGoogleMapsWithDirections(Double latitude, Double longitude) {
        try {
            // The string resource is a format pattern that takes latitude, then longitude.
            // Locale.ENGLISH keeps a decimal point, so 12.5 is never written as "12,5" under
            // locales that use a comma.
            String mapUrl = String.format(Locale.ENGLISH, getString(R.string.google_directions_url), latitude, longitude);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mapUrl)));
        } catch (ActivityNotFoundException unfe) {
            Toast.makeText(mContext, "Please install a maps application", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        mContext = activity; //set the Activity here

    }

    //                                /////////Get Work Orders//////////////

    private class GetWorkOrders extends AsyncTask<Void, Void, String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Shows the dialog that MarkReceived created and just dismissed, so it appears again
            // for the refresh.
            progressDialog.show();

        }

        @Override
        protected String doInBackground(Void... params)
        {

            try
            {
                // If the service throws, getWorkOrderModel stays null and onPostExecute shows "No
                // response from server".
                getWorkOrderModel = Registry.getWorkOrderService().getWorkOrder(getActivity());
            }
            catch (UserMessageException e)
            {

                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
            if (getWorkOrderModel == null || getWorkOrderModel.getData() == null)
            {
                Toast.makeText(getActivity(), "No response from server", Toast.LENGTH_SHORT).show();

            }

            else
            {
                Boolean workOrderFound=false;
                Long receivedDate=null,statusDate=null;
                // This is a linear scan by work order id with no break, so if ids repeat, the
                // dates from the last match are used.
                for (int i = 0; i < getWorkOrderModel.getData().size(); i++)
                {
                    if (data.getWorkOrderId().equals(getWorkOrderModel.getData().get(i).getWorkOrderId()))
                    {
                        workOrderFound=true;
                        receivedDate=getWorkOrderModel.getData().get(i).getReceivedDate();
                        statusDate=getWorkOrderModel.getData().get(i).getStatusDate();
                    }
                }
                    if (workOrderFound)
                    {
                        String outputReceivedDate = DateUtil.NewDateformat(receivedDate)+" at "+DateUtil.formatTime(receivedDate);
                        String outputstatusDate = DateUtil.NewDateformat(statusDate)+" at "+DateUtil.formatTime(statusDate);

                        // The screen switches to the received look because this task runs only
                        // after a successful mark-received.
                        imgStatus.setImageResource(R.drawable.dispatch_recieved);
                        linearLayoutReceived.setVisibility(View.VISIBLE);
                        txtRecieved.setText(outputReceivedDate);
                        txtDate.setText(outputstatusDate);
                        // The Working button becomes available to the recipient only once the
                        // order is acknowledged.
                        if(isRecipient)
                            btnWorking.setVisibility(View.VISIBLE);

                    }


            }
        }
    }

    //                                /////////Mark Received//////////////

    private class MarkReceived extends AsyncTask<Void, Void, String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params)
        {

            try
            {
                // If the service throws, receivedWorkOrder stays null and onPostExecute does
                // nothing beyond dismissing the dialog.
                receivedWorkOrder = Registry.getWorkOrderService().markReceived(getActivity(),data.getWorkOrderId());
            }
            catch (UserMessageException e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }

            // The null check comes first so getStatusCode is never called on a missing response.
            if ((receivedWorkOrder != null) && receivedWorkOrder.getStatusCode().equals("OK"))
            {
                // Decrements the shared new-order counter without going below zero: 3 becomes 2,
                // and 0 stays 0.
                int newWorkOrderCount=messageCount.getNewWorkOrderCount();
                if(newWorkOrderCount>0) {
                    newWorkOrderCount--;
                    messageCount.setNewWorkOrderCount(newWorkOrderCount);
                }


                // Refreshes the order from the server so the received and status dates come from
                // the server's record.
                getWorkOrdersAsyncTask.execute();
            }
        }
    }


    //                                /////////Mark Job Status by User or Driver//////////////

    private class setDispatchJobStatus extends AsyncTask<Void, Void, String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params)
        {

            try
            {
                // The checks run in order, so if several flags were set, complete wins over
                // working, and working wins over cancel.
                if(markAsComplete)
                    success = Registry.getWorkOrderService().markAsComplete(getActivity(),data.getWorkOrderId());
                else if(markAsWorking)
                    success = Registry.getWorkOrderService().markAsWorking(getActivity(),data.getWorkOrderId());
                else if(markAsCancelJob)
                    success = Registry.getWorkOrderService().markAsCancelJob(getActivity(),data.getWorkOrderId());
            }
            catch (UserMessageException e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
            // A failed attempt leaves the screen open for another tap, which asks afresh.
            markAsComplete=markAsWorking=markAsCancelJob=false;
            // Non-recipients always leave the screen. A recipient leaves only when the request
            // returned true.
            if(!isRecipient || success)
                getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public Activity getActivityForGA() {
        return getActivity();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // A task cancelled with cancel(true) gets onCancelled instead of onPostExecute, so no
        // views or back-stack changes happen after the fragment stops. Cancelling a FINISHED task
        // has no effect, and a PENDING task is left as is.
        if(markReceivedAsyncTask.getStatus() == AsyncTask.Status.RUNNING  || markReceivedAsyncTask.getStatus() == AsyncTask.Status.FINISHED)
        {
            markReceivedAsyncTask.cancel(true);
        }
        if(getWorkOrdersAsyncTask.getStatus() == AsyncTask.Status.RUNNING  || getWorkOrdersAsyncTask.getStatus() == AsyncTask.Status.FINISHED)
        {
            getWorkOrdersAsyncTask.cancel(true);
        }
        if(setDispatchJobStatusAsyncTask.getStatus() == AsyncTask.Status.RUNNING  || setDispatchJobStatusAsyncTask.getStatus() == AsyncTask.Status.FINISHED)
        {
            setDispatchJobStatusAsyncTask.cancel(true);
        }

    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The root view must be focusable and hold focus to receive key events. Acting on
        // ACTION_UP makes one Back press pop the stack once, and returning true consumes the key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK )
                {
                    getActivity().getSupportFragmentManager().popBackStack();
                    return true;
                }
                return false;
            }
        } );
    }

    @Override
    public String makeGAScreenViewName() {
        // Screen name reported through GATrackable.
        return "Dispatch Details";
    }
}
