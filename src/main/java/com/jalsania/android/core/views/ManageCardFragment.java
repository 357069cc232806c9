/*
 * onCreateView binds the form, wires Cancel and the up arrow to finish the host activity, and
 * starts LoadBillingInfoTask, whose result reaches currentCardText through showCurrentCard. Save
 * runs saveCard's empty-field check, then SaveCardTask, which calls one of two user service
 * methods depending on the user's suspended flag. Each task turns a UserMessageException into a
 * value (a null result with errorMessage set, or a failed SimpleResultResponse), so its
 * postExecuteWork has one place to show the alert. Both tasks skip all UI work when the activity
 * is gone or finishing. The view fields are set in onCreateView and read later by saveCard and
 * showCurrentCard, so those must run after it.
 */
package com.jalsania.android.core.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.jalsania.android.core.models.BillingInfo;
import com.jalsania.android.core.util.AlertUtil;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.SimpleResultResponse;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.util.UserMessageException;
import com.jalsania.android.core.view.util.WaitDialogTask;
import com.evneza.R;

/**
 * Shows the card on file and replaces it with a new one. A suspended account is also charged with
 * the new card, so that it can be reinstated.
 */
public class ManageCardFragment extends Fragment {

    /**
     * Assigned in onCreateView; showCurrentCard writes either the card summary or the no-card text
     * here.
     */
    private TextView currentCardText;
    private EditText nameEdit;
    private EditText numberEdit;
    private EditText monthEdit;
    private EditText yearEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manage_card, container, false);

        currentCardText = view.findViewById(R.id.manageCardCurrentCardText);
        nameEdit = view.findViewById(R.id.manageCardNameEdit);
        numberEdit = view.findViewById(R.id.manageCardNumberEdit);
        monthEdit = view.findViewById(R.id.manageCardMonthEdit);
        yearEdit = view.findViewById(R.id.manageCardYearEdit);

        Button cancelButton = view.findViewById(R.id.manageCardCancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        Button saveButton = view.findViewById(R.id.manageCardSaveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCard();
            }
        });

        // Lets onOptionsItemSelected receive the up arrow. The cast assumes the host is an
        // AppCompatActivity; a host without a support action bar just gets no up arrow.
        setHasOptionsMenu(true);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Started only after every field is bound, because its postExecuteWork writes
        // currentCardText. Each newly created view starts a fresh load.
        new LoadBillingInfoTask().execute();
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the host activity just like Cancel; any other item goes to the
        // default handling.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every field is required. The first empty one shows one alert and nothing is sent.
     */
    private void saveCard() {
        if (StringUtil.isNullOrEmpty(nameEdit.getText().toString())
                || StringUtil.isNullOrEmpty(numberEdit.getText().toString())
                || StringUtil.isNullOrEmpty(monthEdit.getText().toString())
                || StringUtil.isNullOrEmpty(yearEdit.getText().toString())) {
            AlertUtil.showErrorAlert(getActivity(), R.string.attention, R.string.manage_card_required_fields);
            return;
        }
        // The task is given the text as read now, untrimmed, so edits made while it runs do not
        // change what is sent.
        new SaveCardTask(nameEdit.getText().toString(), numberEdit.getText().toString(),
                monthEdit.getText().toString(), yearEdit.getText().toString()).execute();
    }

    private void showCurrentCard(BillingInfo billingInfo) {
        // A failed load (null) and a record with no masked number both show the no-card text;
        // otherwise the format string gets name, masked number and expiration, in that order.
        if (billingInfo == null || StringUtil.isNullOrEmpty(billingInfo.getMaskedCardNumber())) {
            currentCardText.setText(R.string.manage_card_no_card);
        } else {
            currentCardText.setText(getString(R.string.manage_card_current_card, billingInfo.getCardName(),
                    billingInfo.getMaskedCardNumber(), billingInfo.getCardExpiration()));
        }
    }

    /**
     * Reads the card on file. The result is null when the request failed; errorMessage then holds
     * why.
     */
    private class LoadBillingInfoTask extends WaitDialogTask<Void, Void, BillingInfo> {
        /**
         * Written in doInBackground only when getBillingInfo throws, then read by postExecuteWork
         * for the alert text.
         */
        private String errorMessage;

        LoadBillingInfoTask() {
            super(getActivity(), getString(R.string.please_wait));
        }

        @Override
        protected BillingInfo doInBackground(Void... params) {
            try {
                return Registry.getUserService().getBillingInfo(mContext);
            } catch (UserMessageException e) {
                errorMessage = e.getMessage();
                return null;
            }
        }

        @Override
        protected void postExecuteWork(BillingInfo billingInfo) {
            Activity activity = getActivity();
            // The screen may have closed while the request ran; then nothing is drawn and no alert
            // is shown.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            showCurrentCard(billingInfo);
            // A null result counts as a failure: showCurrentCard has already put up the no-card
            // text, and the alert adds errorMessage.
            if (billingInfo == null) {
                AlertUtil.showErrorAlert(activity, R.string.generic_error_title, errorMessage);
            }
        }
    }

    /**
     * Sends the new card. On success the server's message is shown and OK closes the screen; on
     * failure the message is shown and the form stays for another try.
     */
    private class SaveCardTask extends WaitDialogTask<Void, Void, SimpleResultResponse> {
        private final String name, number, month, year;

        SaveCardTask(String name, String number, String month, String year) {
            super(getActivity(), getString(R.string.please_wait));
            this.name = name;
            this.number = number;
            this.month = month;
            this.year = year;
        }

        @Override
        protected SimpleResultResponse doInBackground(Void... params) {
            try {
                // The suspended flag is read at save time, so a suspended account goes through
                // saveBillingInfoAndChargeCard and has the new card charged, while any other
                // account only stores the card.
                if (Registry.getUserService().getUser().isSuspended()) {
                    return Registry.getUserService().saveBillingInfoAndChargeCard(mContext, name, number, month, year);
                }
                return Registry.getUserService().saveBillingInfo(mContext, name, number, month, year);
            } catch (UserMessageException e) {
                // Turning the exception into a failed response gives postExecuteWork a single path
                // for server failures and local errors alike.
                return new SimpleResultResponse(Boolean.FALSE, e.getMessage());
            }
        }

        @Override
        protected void postExecuteWork(SimpleResultResponse result) {
            final Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Boolean.TRUE.equals treats a null success the same as false, so a null value takes
            // the error branch.
            if (Boolean.TRUE.equals(result.success)) {
                // An empty or null server message falls back to the local manage_card_saved text.
                String message = StringUtil.isNullOrEmpty(result.message)
                        ? getString(R.string.manage_card_saved) : result.message;
                // Not cancelable, so Back cannot dismiss the dialog and leave the old form
                // showing; OK is the only way out, and it finishes the activity.
                new AlertDialog.Builder(activity).setTitle(R.string.attention).setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                activity.finish();
                            }
                        }).show();
            } else {
                // result.message is either the server's message or the exception text set in
                // doInBackground.
                AlertUtil.showErrorAlert(activity, R.string.generic_error_title, result.message);
            }
        }
    }
}
