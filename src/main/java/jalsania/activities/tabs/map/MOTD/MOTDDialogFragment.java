package jalsania.activities.tabs.map.MOTD;

import jalsania.activities.tabs.map.MOTD.model.MOTD;
import jalsania.activities.tabs.map.MOTD.model.MOTDDialogListener;
import jalsania.google_analytics.JalsaniaGAEventLogger;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;

import com.evneza.R;

/**
 * Shows one message. Model and listener are supplied by the two-argument constructor, or after a
 * recreation by the activity's MOTDViewModel.
 */
public class MOTDDialogFragment extends DialogFragment {
    MOTD model;
    MOTDDialogListener listener;
    boolean wasTargetURLSelected = false;

    public MOTDDialogFragment() { }

    public MOTDDialogFragment(MOTD model, MOTDDialogListener listener) {
        this.model = model;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Rebuilt by the system (on a rotation), the dialog takes the message and listener from
        // the activity's view model, which opened it and still holds the message.
        if (model == null) {
            MOTDViewModel motdViewModel = ViewModelProviders.of(requireActivity()).get(MOTDViewModel.class);
            model = motdViewModel.getMOTD().getValue();
            listener = motdViewModel;
        }
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);

        LayoutInflater inflater = requireActivity().getLayoutInflater();
        View content = inflater.inflate(R.layout.motd_body_layout, null);

        TextView view = content.findViewById(R.id.motd_body_text_view);
        // A null body leaves the layout's default text. Empty button text and empty titles fall
        // back to fixed labels.
        if (model.data.body != null) {
            view.setText(model.data.body);
        }

        String buttonText;
        if (model.data.buttonText != null && !model.data.buttonText.isEmpty()) {
            buttonText = model.data.buttonText;
        } else {
            buttonText = "Go";
        }

        String title;
        if (model.data.title != null && !model.data.title.isEmpty()) {
            title = model.data.title;
        } else {
            title = "New Message";
        }

        builder.setView(content).setPositiveButton(buttonText, (dialog, id) -> {
            // A null URL or a failed launch is only logged. The listener is still notified as a
            // click either way.
            if (model.data.targetUrl != null) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(model.data.targetUrl)));
                } catch (Exception e) {
                    Log.e("MOTD", "Error loading target url " + model.data.targetUrl);
                }
            }

            listener.onMOTDTargetUrlClicked();
            // Set before the dialog closes, so the later onDismiss does not also report a
            // dismissal.
            wasTargetURLSelected = true;
        }).setNegativeButton("Dismiss", (dialog, id) -> { }).setTitle(title);

        // Logged each time the dialog is built, so a rebuild logs the display again.
        JalsaniaGAEventLogger logger = new JalsaniaGAEventLogger(getActivity().getApplication());
        logger.logMOTDDisplayed();

        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // onDismiss runs after either button and after cancel, and when a rotation takes the
        // dialog down to rebuild it, which is no dismissal. The flag keeps a click from also
        // counting as a dismissal.
        super.onDismiss(dialog);

        if (!wasTargetURLSelected && !requireActivity().isChangingConfigurations()) {
            listener.onMOTDDismissed();
        }
    }
}
