/*
 * Base for background tasks that show a progress dialog with a given message while they run.
 * Subclasses implement doInBackground and may override preExecuteWork and postExecuteWork. Both
 * run on the UI thread, after the dialog is shown and after it is dismissed.
 */
package com.jalsania.android.core.view.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public abstract class WaitDialogTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    protected final Context mContext;
    protected final String message;
    protected ProgressDialog progressDialog;

    protected WaitDialogTask(Context context, String message) {
        mContext = context;
        this.message = message;
    }

    @Override
    protected void onPreExecute() {
        // A failure to show the dialog is ignored, so preExecuteWork still runs.
        try {
            showWaitDialog();
        } catch (Exception ex) {
        }
        preExecuteWork();
    }

    protected void preExecuteWork() {

    }

    @Override
    protected void onPostExecute(Result errorMessage) {
        // The dialog is dismissed before postExecuteWork, so subclass work runs with it gone.
        dismissWaitDialog();
        postExecuteWork(errorMessage);
    }

    protected void postExecuteWork(Result errorMessage) {

    }

    protected void showWaitDialog() {
        progressDialog = new ProgressDialog(mContext, 0);
        progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    protected void dismissWaitDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
        }
    }
}
