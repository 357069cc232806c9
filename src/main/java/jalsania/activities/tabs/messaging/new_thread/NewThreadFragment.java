/*
 * A full-screen dialog where the user picks recipients, enters a subject and a message, and sends
 * them as a new message thread. Recipients come from a RecipientSelectionFragment, which calls
 * back onSaveRecipientListener; the chosen list and the send-to-all flag are kept in
 * NewThreadViewModel, so they outlive recreation of the view. Send checks the inputs and has the
 * view model create the thread in the background, and the result returns to
 * onFinishedCreatingNewThread. onCreate must run before onCreateView, which reads the view model.
 */
package jalsania.activities.tabs.messaging.new_thread;

import jalsania.activities.tabs.messaging.RefetchDataListener;
import jalsania.activities.tabs.messaging.new_thread.recipients.RecipientSelectionFragment;
import jalsania.activities.tabs.messaging.new_thread.recipients.SaveRecipientListener;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.jalsania.android.core.models.Messaging.Recipient;
import com.evneza.R;
import com.google.android.material.appbar.MaterialToolbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NewThreadFragment extends DialogFragment implements SaveRecipientListener, CreateNewThreadListener {

    private static final String TAG = "NewThreadFragment";

    ConstraintLayout recipientButton;
    NewThreadViewModel vm;
    MaterialToolbar toolbar;

    /**
     * Read only in onCreate; later calls go through vm.listener instead.
     */
    RefetchDataListener listener;

    EditText subjectEditTextView;
    EditText messageEditTextView;
    TextView selectedRecipientsTextView;

    /**
     * Needed for the framework to recreate the fragment.
     */
    public NewThreadFragment() {
    }

    /**
     * The listener is kept only in a field, so an instance rebuilt through the no-arg constructor
     * has it null. onCreate copies it into the view model, which outlives configuration changes,
     * or there puts the host activity, which opened this fragment, in place of a rebuilt one.
     */
    public NewThreadFragment(RefetchDataListener listener) {
        this.listener = listener;
    }

    public static NewThreadFragment newInstance(RefetchDataListener listener) {
        return new NewThreadFragment(listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because the style must be in place before the dialog is built.
        this.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogMessages);
        // Scoped to this fragment, so the same view model returns after a configuration change
        // with its recipients and listener intact.
        vm = ViewModelProviders.of(this).get(NewThreadViewModel.class);

        // A recreated fragment has no listener of its own: the new host activity replaces the
        // destroyed one that an earlier instance stored.
        if(listener != null) {
            vm.listener = listener;
        } else {
            // Throws ClassCastException if the host activity does not implement
            // RefetchDataListener.
            vm.listener = (RefetchDataListener) requireActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists only by onStart, so sizing is done here; getDialog is null when
        // the fragment is not shown as a dialog, and requireNonNull throws if the dialog has no
        // window.
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            Objects.requireNonNull(dialog.getWindow()).setLayout(width, height);
        }
    }

    /**
     * String.join, used below, needs API 24, which is why the method requires Android N.
     */
    @SuppressLint("SetTextI18n")
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_thread_layout, container, false);

        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close);
        toolbar.setNavigationOnClickListener(v -> dismiss());
        toolbar.inflateMenu(R.menu.menu_new_thread);

        // Send validates the recipients, subject and message before creating the thread
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getItemId() == R.id.send) {
                    // Checks run in order and only the first failure is reported: with no
                    // recipients and an empty subject, only the recipients toast appears. A
                    // subject or message of only spaces is not empty and passes.
                    if(vm.selectedRecipients.size() == 0) {
                        Toast.makeText(getContext(), "No recipients selected", Toast.LENGTH_LONG).show();
                    } else if (subjectEditTextView.getText().toString().isEmpty()) {
                        Toast.makeText(getContext(), "No subject entered", Toast.LENGTH_LONG).show();
                    } else if (messageEditTextView.getText().toString().isEmpty()) {
                        Toast.makeText(getContext(), "No message entered", Toast.LENGTH_LONG).show();
                    } else {
                        // This fragment is the callback, and the texts are read at the moment Send
                        // is tapped.
                        vm.createThread(NewThreadFragment.this, subjectEditTextView.getText().toString(), messageEditTextView.getText().toString());
                    }
                }
                // Every menu item, Send or not, is reported as handled.
                return true;
            }
        });


        setHasOptionsMenu(true);

        recipientButton = view.findViewById(R.id.recipient_layout_button);
        recipientButton.setOnClickListener(v -> {
            // The picker is shown through the activity's fragment manager. It gets the current
            // selection to pre-check and this fragment to call back on save.
            FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
            RecipientSelectionFragment
                    .newInstance(vm.selectedRecipients, this)
                    .show(t, "RecipientSelection");
        });

        subjectEditTextView = (EditText) view.findViewById(R.id.subject_edit_text);
        messageEditTextView = (EditText) view.findViewById(R.id.message_edit_text);

        selectedRecipientsTextView = (TextView) view.findViewById(R.id.recipient_selected_value_text_view);

        // Rebuilds the label from the view model each time the view is created, so after a
        // rotation the saved choice reappears; recipients named A and B show as "A, B".
        if(!vm.selectedRecipients.isEmpty()) {
            List<String> selectedRecipientNames = new ArrayList<>();
            for(Recipient r : vm.selectedRecipients) {
                selectedRecipientNames.add(r.getName());
            }
            selectedRecipientsTextView.setText(String.join(", ", selectedRecipientNames));
        } else {
            selectedRecipientsTextView.setText("");
        }

        return view;
    }

    @Override
    public void onSaveRecipientListener(List<Recipient> selectedRecipients, boolean sendToAll) {
        // The view model keeps the list it was handed. sendToAll is whatever the picker reported,
        // true when every driver and group was chosen.
        vm.selectedRecipients = selectedRecipients;
        vm.sendToAll = sendToAll;

        // Same labelling as in onCreateView; an empty choice clears the label.
        if(!selectedRecipients.isEmpty()) {
            List<String> selectedRecipientNames = new ArrayList<>();
            for(Recipient r : selectedRecipients) {
                selectedRecipientNames.add(r.getName());
            }
            selectedRecipientsTextView.setText(String.join(", ", selectedRecipientNames));
        } else {
            selectedRecipientsTextView.setText("");
        }
    }

    // CreateNewThreadListener interface
    @Override
    public void onFinishedCreatingNewThread(boolean didCreateThread) {
        // On failure the dialog stays open with its text; on success it refetches, when a
        // listener is set, and closes. A dialog closed, or rebuilt by a rotation, while the thread
        // was created is no longer attached: it shows no toast and is not dismissed again.
        if(!didCreateThread) {
            if (getContext() != null) {
                Toast.makeText(getContext(), "Could not create thread", Toast.LENGTH_LONG).show();
            }
            return;
        }
        if(vm.listener != null) {
            vm.listener.onRefetchData();
        }
        if (isAdded()) {
            this.dismiss();
        }
    }
}
