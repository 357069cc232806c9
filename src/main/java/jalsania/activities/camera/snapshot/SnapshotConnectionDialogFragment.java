package jalsania.activities.camera.snapshot;

import android.app.ProgressDialog;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

class SnapshotConnectionDialogFragment extends ProgressDialog {
    Context context;
    SnapshotLiveViewModel vm;

    public SnapshotConnectionDialogFragment(Context context, String message) {
        super(context);
        this.context = context;

        // Scoped to the activity given as context (a dialog has no owner activity until shown),
        // so this is the same view model instance the viewer fragment gets from that activity.
        this.vm = ViewModelProviders.of((FragmentActivity) context).get(SnapshotLiveViewModel.class);
    }
}
