/*
 * Sends two requests for a tracker, a reset and a support ticket, each on an AsyncTask. Each task
 * sets the loading LiveData to true before it starts and back to false when it finishes. It then
 * fills in the dialog the caller passed, shows it, and on success stores the current time in
 * shared preferences under "reset " or "ticket " plus the device number. The tracker field must be
 * set before either send method is called.
 */
package jalsania.activities.tabs.map.bottom_sheet.troubleshoot;

import jalsania.database.entities.trackers.Tracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.jalsania.android.core.communication.RestResponse;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.SystemUtil;

import java.util.Calendar;

import org.json.JSONObject;

public class TroubleShootViewModel extends ViewModel {

    /**
     * Starts as false. setValue is called only from onPreExecute and onPostExecute, which run on
     * the main thread as setValue requires.
     */
    private MutableLiveData<Boolean> loadingIndicatorVisibility = new MutableLiveData<>(false);
    /**
     * Read when a send method is called and passed into the task, so changing it later does not
     * affect a request already running.
     */
    public Tracker tracker;

    private void setLoadingIndicatorVisibility(Boolean visibility){
        loadingIndicatorVisibility.setValue(visibility);
    }

    public LiveData<Boolean> getLoadingIndicatoryVisibility(){
        return loadingIndicatorVisibility;
    }

    public void sendTrackerResetRequest(Context context, AlertDialog resultDialog){
        // Each call creates a new task, because an AsyncTask instance can be executed only once.
        new RequestTrackerReset(tracker, context, resultDialog).execute();
    }

    public void sendTicket(Context context, AlertDialog resultDialog, String userInput){
        new SendTicketRequest(userInput, tracker, context, resultDialog).execute();
    }

    /**
     * Keeps the context and dialog until onPostExecute, which needs them to show the result and
     * write preferences.
     */
    class RequestTrackerReset extends AsyncTask<Void, Void, Boolean> {
        private Tracker tracker;
        private AlertDialog resultDialog;
        private Context context;

        public RequestTrackerReset(Tracker tracker, Context context, AlertDialog resultDialog){
            this.tracker = tracker;
            this.resultDialog = resultDialog;
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            setLoadingIndicatorVisibility(true);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            Boolean fetchSucceeded = false;
            // The device number is placed into the path, for example tracker 123 gives
            // /ibis/rest/mobile/v4/tracker/123/reset.
            String url =  "/ibis/rest/mobile/v4/tracker/" + tracker.getDeviceNumber() + "/reset";

            try {


                RestResponse restResponse = Registry.getRestClient().postJson(context, url);
                // A reset succeeds only if the HTTP call succeeds and the "data" string does not
                // contain "Error". For example, "Error: busy" returns false. A missing "data" key
                // throws and is caught below.
                if(restResponse.isSuccess()) {
                    if(restResponse.getJsonValue().getString("data").contains("Error")){
                        return false;
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached when the response is not a success or when any exception was caught, and
            // still false in both cases.
            return fetchSucceeded;
        }



        @Override
        protected void onPostExecute(Boolean success) {
            setLoadingIndicatorVisibility(false);
            // The Boolean is unboxed here. doInBackground always returns true or false, never
            // null.
            if(success){
                resultDialog.setTitle("Successfully Reset Tracker");
                resultDialog.setMessage("We have started the process to reset your tracker. This can take up to 1 hour. Please check back on your tracker in 24 hours. If at that time, you are still seeing issues, you can retry the reset or you can contact our support team.");


                SharedPreferences sharedPref = SystemUtil.getSharedPreferences(context);
                SharedPreferences.Editor editor = sharedPref.edit();
                // This timestamp in milliseconds is what the bottom sheet reads under the same key
                // to block another reset within one hour.
                editor.putLong("reset " + tracker.getDeviceNumber(), Calendar.getInstance().getTimeInMillis());
                editor.apply();

            }else{
                resultDialog.setTitle("Error");
                resultDialog.setMessage("Could not reset the device. Please try again later.");
            }
            // Shown after both outcomes, and only once the loading indicator has been turned off.
            resultDialog.show();

        }
    }

    class SendTicketRequest extends AsyncTask<Void, Void, Boolean> {
        private Tracker tracker;
        private AlertDialog resultDialog;
        private Context context;
        private String userInput;

        public SendTicketRequest(String userInput, Tracker tracker, Context context, AlertDialog resultDialog){
            this.tracker = tracker;
            this.resultDialog = resultDialog;
            this.context = context;
            this.userInput = userInput;
        }

        @Override
        protected void onPreExecute() {
            setLoadingIndicatorVisibility(true);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            Boolean fetchSucceeded = false;
            String url =  "/ibis/rest/mobile/v4/tracker/" + tracker.getDeviceNumber() + "/ticket";

            try {
                JSONObject params = new JSONObject();
                params.put("caseDescription", userInput);
                // Every ticket sends this fixed status text along with the user's description.
                params.put("deviceStatusDescription", "Offline/Not Active");

                RestResponse restResponse = Registry.getRestClient().postJson(context, url, params);
                // Unlike the reset, only the HTTP success flag is checked here. The response body
                // is not looked at.
                if(restResponse.isSuccess()) {

                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return fetchSucceeded;
        }



        @Override
        protected void onPostExecute(Boolean success) {
            setLoadingIndicatorVisibility(false);
            if(success){
                resultDialog.setTitle("Successfully Created Ticket");
                resultDialog.setMessage("Thank you. We’ve created a ticket for your issue. " +
                        "A member of our support team will reach out to you with any questions or as soon as they have a resolution.");


                SharedPreferences sharedPref = SystemUtil.getSharedPreferences(context);
                SharedPreferences.Editor editor = sharedPref.edit();
                // The bottom sheet reads this key to refuse another ticket until 24 hours have
                // passed.
                editor.putLong("ticket " + tracker.getDeviceNumber(), Calendar.getInstance().getTimeInMillis());
                editor.apply();

            }else{
                resultDialog.setTitle("Error");
                resultDialog.setMessage("Could not send the ticket. Please try again later.");
            }
            resultDialog.show();

        }
    }

}
