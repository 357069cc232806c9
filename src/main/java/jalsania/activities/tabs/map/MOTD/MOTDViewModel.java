/*
 * Fetches a popup message from the REST service at most once per two hours, holds it as LiveData
 * for the map screen, and reports how the user responds. checkMOTD reads a stored timestamp to
 * decide whether to start GetMOTDAsyncTask, which parses and validates the reply off the main
 * thread and publishes it from onPostExecute. The dialog reads the message through getMOTD and
 * calls back through MOTDDialogListener; each callback logs an analytics event and clears the
 * message.
 */
package jalsania.activities.tabs.map.MOTD;

import jalsania.activities.tabs.map.MOTD.model.MOTD;
import jalsania.activities.tabs.map.MOTD.model.MOTDDialogListener;
import jalsania.activities.tabs.map.MOTD.model.MOTDdata;
import jalsania.google_analytics.JalsaniaGAEventLogger;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalsania.android.core.communication.RestResponse;
import com.jalsania.android.core.util.Registry;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Calendar;

public class MOTDViewModel extends AndroidViewModel implements MOTDDialogListener {
    /**
     * Private SharedPreferences file holding the last fetch time.
     */
    public static String motd_preference_key = "motd_pref";
    /**
     * Key for that epoch-millisecond timestamp, written by saveFetchTimeStamp and read by
     * checkMOTD.
     */
    public static String motd_last_fetch_key = "lastFetch";
    private MutableLiveData<MOTD> motd = new MutableLiveData<>();
    /**
     * Plain copy of the LiveData value, read by onMOTDTargetUrlClicked; setMOTD always writes
     * both.
     */
    private MOTD _motd;
    private JalsaniaGAEventLogger logger;

    public MOTDViewModel(Application application) {
        super(application);
        logger = new JalsaniaGAEventLogger(application);
    }

    //region LiveData Members
    //region public Members
    public LiveData<MOTD> getMOTD() {
        return motd;
    }
    //endregion
    //endregion

    //region private methods
    private void setMOTD(MOTD motdModel) {
        _motd = motdModel;
        motd.setValue(motdModel);
    }

    private void clearMOTD() {
        setMOTD(null);
    }

    /**
     * Posts the tapped message's id to the server; the result is only logged and exceptions are
     * caught.
     */
    static class PostUserTappedTargetUrlAsyncTask extends AsyncTask<Void, Void, Void> {
        private Context context;
        private Long messageId;

        PostUserTappedTargetUrlAsyncTask(Context context, Long messageId) {
            this.context = context;
            this.messageId = messageId;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                RestResponse response = Registry.getRestClient()
                        .postJson(context, "/ibis/rest/mobile/v4/account-message/" + messageId);
                if (response != null) {
                    Log.e("PostUserTappedTargetUrlAsyncTask", "Success?");
                }
            } catch (Exception e) {
                Log.e("PostUserTappedTargetUrlAsyncTask Exception", e.toString());
            }

            return null;
        }
    }

    /**
     * Inner class so onPostExecute, which runs on the main thread, can reach the enclosing logger
     * and setMOTD.
     */
    class GetMOTDAsyncTask extends AsyncTask<Void, Void, MOTD> {
        private Context context;

        GetMOTDAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected MOTD doInBackground(Void... voids) {
            try {
                RestResponse response = Registry.getRestClient()
                        .internalGetJson("/ibis/rest/mobile/v4/account-message");

                if (response != null) {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    // A parse failure or missing JSON value throws into the catch below, yielding
                    // null, which onPostExecute ignores without clearing the current message.
                    MOTD motd = gson.fromJson(response.getJsonValue().toString(), MOTD.class);

                    if (isMessageValidToShowPopup(motd)) {
                        return motd;
                    }
                }
            } catch (Exception e) {
                Log.e("MOTD FETCH EXCEPTION ", e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(MOTD model) {
            if (model != null) {
                logger.logMOTDReceived();
                setMOTD(model);
            }
        }

        /**
         * Requires an id, a non-empty body, status ACT, a brand list containing the fixed
         * upper-case brand (matched exactly) and a date window covering now.
         */
        private boolean isMessageValidToShowPopup(MOTD model) {
            if (model == null || model.data == null) {
                return false;
            }

            MOTDdata data = model.data;

            return data.popupMessageId != null
                    && data.body != null
                    && !data.body.isEmpty()
                    && data.statusCode != null
                    && data.statusCode.equals("ACT")
                    && data.appliedFilters != null
                    && data.appliedFilters.brands != null
                    && model.data.appliedFilters.brands.contains("linxup".toUpperCase())
                    && isWithinDateRange(data);
        }

        //region MOTD Helpers
        private boolean isWithinDateRange(MOTDdata data) {
            boolean isWithinRange = false;

            long currentMillis = Calendar.getInstance().getTimeInMillis();
            // Missing bounds are written back into the model as 0 and Long.MAX_VALUE, so start
            // 1000, end null and now 5000 passes; both bounds are inclusive.
            if (data.startDate == null) {data.startDate = (long) 0;}
            if (data.endDate == null) {data.endDate = Long.MAX_VALUE;}

            if (data.startDate <= currentMillis && data.endDate >= currentMillis) {
                isWithinRange = true;
            }

            return isWithinRange;
        }
        //endregion
    }
    //endregion

    //region public methods
    private void fetchMOTD(Context context) {
        // Saved before the request, so a failed or rejected fetch still holds off the next attempt
        // for two hours.
        saveFetchTimeStamp(context);
        new GetMOTDAsyncTask(context).execute();
    }

    @Override
    public void onMOTDTargetUrlClicked() {
        // _motd is non-null only after passing validation, so its data and id exist; when it is
        // null, nothing is posted or logged but the clear still runs.
        if (_motd != null) {
            new PostUserTappedTargetUrlAsyncTask(this.getApplication().getApplicationContext(), _motd.data.popupMessageId).execute();
            logger.logMOTDTargetUrlClicked();
        }
        clearMOTD();
    }

    @Override
    public void onMOTDDismissed() {
        logger.logMOTDClosed();
        clearMOTD();
    }

    //region SharedPreferences Helpers
    private void saveFetchTimeStamp(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(motd_preference_key, Context.MODE_PRIVATE);

        long time = Calendar.getInstance().getTimeInMillis();

        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong(motd_last_fetch_key, time);
        edit.apply();
    }

    public void checkMOTD(Context context) {
        // lets check the last time we fetched
        SharedPreferences preferences = context.getSharedPreferences(motd_preference_key, Context.MODE_PRIVATE);
        // -1 means no fetch was ever recorded.
        long lastFetch = preferences.getLong(motd_last_fetch_key, -1);

        Log.d("MOTD", "line 764 - last fetch value: " + lastFetch);

        if (lastFetch == -1) {
            Log.d("MOTD", "fetching because first time");
            fetchMOTD(context);
        } else {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // Example: fetched at 10:00 and now 11:30 gives 5,400,000 ms, below the limit, so no
            // fetch until 12:00; a clock set back gives a negative difference and also skips.
            long difference = currentTime - lastFetch;
            Log.d("MOTD", "current millis and last fetch difference: " + difference);

            // 7200000 = 2 hours
            if (difference >= 7200000) {
                Log.d("MOTD", "fetching because the timespan difference is big enough");
                fetchMOTD(context);
            }
        }
    }
    //endregion
    //endregion
}
