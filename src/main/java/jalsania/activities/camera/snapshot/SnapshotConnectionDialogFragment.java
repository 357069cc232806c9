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

        // Scoped to the owner activity, so this is the same view model instance the viewer
        // fragment gets from that activity.
        this.vm = ViewModelProviders.of((FragmentActivity) this.getOwnerActivity()).get(SnapshotLiveViewModel.class);
    }
}
