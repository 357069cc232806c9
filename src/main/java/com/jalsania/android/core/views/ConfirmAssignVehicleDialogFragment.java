package com.jalsania.android.core.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.evneza.R;

public class ConfirmAssignVehicleDialogFragment extends DialogFragment {

    /**
     * The text is kept in arguments so it survives recreation of the fragment, unlike plain
     * fields.
     */
    private static final String KEY_TEXT = "text";

    /* The activity that creates an instance of this dialog fragment must
    implement this interface in order to receive event callbacks.
    Each method passes the DialogFragment in case the host needs to query it. */
    public interface ConfirmAssignVehicleDialogListener {
        /**
         * Both callbacks receive this fragment so the host can inspect it.
         */
        void onDialogPositiveClick(DialogFragment dialog);
        void onDialogNegativeClick(DialogFragment dialog);
    }
    // Use this instance of the interface to deliver action events
    private ConfirmAssignVehicleDialogListener listener;

    /**
     * Use this instead of the constructor. onCreateDialog reads the text from arguments, which are
     * only set here.
     */
    public static ConfirmAssignVehicleDialogFragment newInstance(String text) {
        ConfirmAssignVehicleDialogFragment fragment = new ConfirmAssignVehicleDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }

    // Override the Fragment.onAttach() method to instantiate the ConfirmAssignVehicleDialogListener
    @Override
    public void onAttach(Activity activity) {
        // The listener is reassigned on every attach, so after recreation it points at the new
        // host.
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the ConfirmAssignVehicleDialogListener so we can send events to the host
            listener = (ConfirmAssignVehicleDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement ConfirmAssignVehicleDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Fails if the fragment was built without newInstance, because there are no arguments
        // then.
        String text = getArguments().getString(KEY_TEXT);
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The positive button is labelled Save. AlertDialog closes itself after either button is
        // handled.
        builder.setTitle(R.string.attention)
                .setMessage(text)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Send the positive button event back to the host activity
                        listener.onDialogPositiveClick(ConfirmAssignVehicleDialogFragment.this);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Send the negative button event back to the host activity
                        listener.onDialogNegativeClick(ConfirmAssignVehicleDialogFragment.this);
                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();

    }
}
