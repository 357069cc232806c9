package com.jalsania.android.core.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.evneza.R;

/**
 * Tells a user with no vehicle that none is assigned. The user can pick a vehicle now, or choose
 * when to be asked again: on every app start or only on log in.
 */
public class NotAssignedToVehicleDialogFragment extends DialogFragment {

    /* The activity that shows this dialog must implement this interface to receive the choice.
    Each method passes the DialogFragment in case the host needs to query it. */
    public interface NotAssignedToVehicleDialogListener {
        void onDialogPositiveClick(DialogFragment dialog);
        void onDialogNeutralClick(DialogFragment dialog);
        void onDialogNegativeClick(DialogFragment dialog);
    }

    private NotAssignedToVehicleDialogListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (NotAssignedToVehicleDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement NotAssignedToVehicleDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The two radio rows are the "ask me again" choices: row 0 on app start, row 1 on log in.
        // Picking one reports it and closes the dialog.
        String[] promptChoices = {
                getString(R.string.not_assigned_prompt_on_app_start),
                getString(R.string.not_assigned_prompt_on_login)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.not_assigned_to_vehicle)
                .setSingleChoiceItems(promptChoices, -1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            listener.onDialogNeutralClick(NotAssignedToVehicleDialogFragment.this);
                        } else {
                            listener.onDialogNegativeClick(NotAssignedToVehicleDialogFragment.this);
                        }
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.not_assigned_select_vehicle, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        listener.onDialogPositiveClick(NotAssignedToVehicleDialogFragment.this);
                    }
                });
        return builder.create();
    }
}
