/*
 * Downloads the restricted driver positions off the main thread, loads them into the shared
 * MapData instance, then opens MapActivity as the root of a fresh task. onPreExecute shows a
 * blocking progress dialog. doInBackground picks the error text and the next intent. onPostExecute
 * dismisses the dialog, reports any error and starts the intent. The nextIntent field carries the
 * choice from the background step to the UI step.
 */
package com.jalsania.android.core.view.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.jalsania.android.core.services.MapService;
import com.jalsania.android.core.util.AlertUtil;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.util.UserMessageException;
import com.jalsania.android.core.views.map.MapActivity;
import com.jalsania.android.core.views.map.MapData;
import com.evneza.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a helper class used to show all driver postions on a map
 *
 */
public class ShowMapDriversTask extends AsyncTask<Void, Void, String> {

    /**
     * Created in onPreExecute and dismissed in onPostExecute; the user cannot cancel it, so it
     * stays up until the task finishes.
     */
    ProgressDialog progressDialog;
    private Activity currentActivity = null;
    private Intent nextIntent = null;

    /**
     * When true, an empty download still opens the map: the user sees the "No valid positions
     * found." alert and then lands on MapActivity.
     */
    private boolean showMainActivityOnError = false;

    public ShowMapDriversTask(Activity currentActivity, boolean showMainActivityOnError) {
        this.currentActivity = currentActivity;
        this.showMainActivityOnError = showMainActivityOnError;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = new ProgressDialog(this.currentActivity);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }


    @Override
    protected String doInBackground(Void... params) {
        String errorMessage = null;

        try {
            // get all restricted driver positions

            List restrictedDriverPositions = MapService.copyPositions(Registry.getMapService().downloadRestrictedDriverPositions(this.currentActivity));

            // check if we have data to be displayed
            if (!restrictedDriverPositions.isEmpty()) {
                // add all driver positions to the map data object
                MapData.getInstance().setAllDriversCurrentPositionMapTypeAndData((ArrayList) restrictedDriverPositions);

                // change current activity to map activity
                nextIntent = new Intent(this.currentActivity, MapActivity.class);
                // An empty string marks success; onPostExecute treats null and empty alike as no
                // error, so no alert is shown.
                errorMessage = "";
            } else {
                // no driver postions to show

                errorMessage = "No valid positions found.";


                // if the map activity should be started anyway...
                if (this.showMainActivityOnError) {
                    nextIntent = new Intent(this.currentActivity, MapActivity.class);
                }
            }

            // Reached on each path that chose the map, so the map is opened without its back
            // button whether or not positions were found.
            if (nextIntent != null) {
                nextIntent.putExtra("display_back_button", false);
            }
        } catch (UserMessageException e) {
            errorMessage = e.getMessage();
        }

        return errorMessage;

    }

    @Override
    protected void onPostExecute(String errorMessage) {
        // If the activity is gone or closing, no alert is shown and no activity is started.
        if (this.currentActivity == null || this.currentActivity.isFinishing()) {
            return;
        }

        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (!StringUtil.isNullOrEmpty(errorMessage)) {
            AlertUtil.showErrorAlert(this.currentActivity, this.currentActivity.getString(R.string.attention), errorMessage);
        }

        if (nextIntent != null) {
            // NEW_TASK with CLEAR_TASK clears the existing task, so MapActivity becomes its root
            // and back does not return to the calling screen.
            nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            this.currentActivity.startActivity(nextIntent);
        }
    }
}
