/*
 * Shows modal Android alert dialogs over an activity. Each entry point returns early when that
 * activity is finishing, so no dialog is built for a closing screen. Every method casts its
 * Context to Activity, so callers must pass an Activity or the cast throws ClassCastException. The
 * variants differ in whether the title is a resource id or text, whether the dialog can be
 * cancelled, and what OK does: close only, cancel, log the user out, or call back through
 * IPositiveButtonClick. Only the message-only variant posts itself to the UI thread; the rest
 * build the dialog on the calling thread.
 */
package com.jalsania.android.core.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.jalsania.android.core.Helper.Utils;

public class AlertUtil {

    /**
     * Takes the title and message as resource ids; setCancelable(false) makes the OK button, which
     * only closes the dialog, the one way to dismiss it.
     */
    public static void showErrorAlert(final Context context, int titleId, int messageId) {
        if (((Activity) context).isFinishing()) {
            return;
        }
        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(titleId)
                .setMessage(messageId)
                .setPositiveButton(android.R.string.ok, null)
                .setCancelable(false)
                .show();
        alertDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Same as the resource-id form, but the message is passed as text.
     */
    public static void showErrorAlert(final Context context, int titleId, String message) {
        if (((Activity) context).isFinishing()) {
            return;
        }
        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(titleId)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setCancelable(false)
                .show();
        alertDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * The finishing check runs on the calling thread before the dialog is posted. The dialog has
     * no title and cannot be cancelled, and its OK button calls Utils.logoutUser with the same
     * context.
     */
    public static void showErrorAlert(final Context context, final String message) {
        if (((Activity) context).isFinishing()) {
            return;
        }
        // The download services call this from their background threads; a dialog needs the UI thread.
        ((Activity) context).runOnUiThread(() -> {
            final AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Utils.logoutUser(context);
                        }
                    })
                    .setCancelable(false)
                    .show();
            alertDialog.setCanceledOnTouchOutside(false);
        });
    }

    /**
     * Delegates to showAlert, which repeats the finishing check. Unlike the other showErrorAlert
     * forms, this dialog stays cancelable because setCancelable is never called.
     */
    public static void showErrorAlert(final Context context, String heading, String message) {
        if (((Activity) context).isFinishing()) {
            return;
        }
        showAlert(context, heading, message);
    }


    public static void showAlert(final Context context, String heading, String message) {
        if (((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(heading)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * This is an instance method, so it needs an AlertUtil object. The callback runs after
     * dialog.cancel() and only on an OK click, so closing the dialog any other way, such as with
     * back, never calls it.
     */
    public void showAlertWithCallBack(final Context context, final String heading,
                                      final String message, final IPositiveButtonClick positiveButtonClick) {

        if (((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(heading)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        positiveButtonClick.positiveButtonClick();
                    }
                })
                .show();
    }


    /**
     * Takes message before heading, the reverse of showAlert. OK has no listener and only closes
     * the dialog.
     */
    public static void showAlerts(final Context context, final String message,
                                  String heading) {
        if (((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(heading)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Callback for showAlertWithCallBack, invoked once per OK click.
     */
    public interface IPositiveButtonClick {
        public void positiveButtonClick();
    }
}
