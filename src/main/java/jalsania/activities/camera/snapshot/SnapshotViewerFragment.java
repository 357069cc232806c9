/*
 * Dialog that shows the latest dashcam snapshot and lets the user switch between the inside and
 * outside camera or share the image. It gets the view model from the host activity, so it sees the
 * same connection and snapshots as other components scoped to that activity. Choosing a camera
 * sends a request and locks the controls. The snapshot observer decodes the Base64 image, shows it
 * with its timestamp and unlocks the controls. Leaving through the back button or destroying the
 * fragment disconnects the camera, and tapping the image toggles the controls overlay.
 */
package jalsania.activities.camera.snapshot;

import jalsania.activities.camera.snapshot.webservice.SnapshotWebServiceHandler;
import jalsania.activities.camera.snapshot.webservice.model.Snapshot;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.evneza.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A fragment for displaying the latest snapshot from a dashcam
 */
public class SnapshotViewerFragment extends DialogFragment {
    static final String CAMERA_SERIAL_NUMBER_BUNDLE_KEY = "CAM_SERIAL_NUMBER";

    private ConstraintLayout mControlsView;
    private ImageButton backButton;
    private RadioGroup insideOutsideCameraRadioGroup;

    private SnapshotLiveViewModel vm;

    // The view holding the image
    private ImageView snapshotView;

    // Controls get triggered when the user taps the snapshot view
    private boolean controlsVisible = true;

    public static SnapshotViewerFragment newInstance() {
        return new SnapshotViewerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.snapshot_activity, container, false);

        // Scoped to requireActivity() rather than the fragment, so this is the same instance the
        // connection dialog gets from that activity.
        vm = ViewModelProviders.of(requireActivity()).get(SnapshotLiveViewModel.class);

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageButton shareButton = view.findViewById(R.id.share_button);
        mControlsView = view.findViewById(R.id.fullscreen_content_controls);
        snapshotView = view.findViewById(R.id.snapshot_image_view);
        // Tapping the image flips the controls overlay; see toggle for how the flag tracks it.
        snapshotView.setOnClickListener(snapshotClickView -> toggle());
        backButton = view.findViewById(R.id.back_button);
        backButton.setOnClickListener(backButtonView -> {
            // Disconnecting also sets the snapshot to null before the dialog closes.
            vm.disconnectCamera();
            this.dismiss();
        });

        insideOutsideCameraRadioGroup = view.findViewById(R.id.inside_or_outside_radio_group);
        RadioButton insideRadioButton = view.findViewById(R.id.inside_radio_button);
        RadioButton outsideRadioButton = view.findViewById(R.id.outside_radio_button);
        ProgressBar loadingIndicator = view.findViewById(R.id.loading_indicator);
        // The listener fires on every checked change, including the first selection, so picking a
        // camera is what triggers a request.
        insideOutsideCameraRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.outside_radio_button)
                vm.requestSnapshot(SnapshotWebServiceHandler.CAMERA_POSITION.OUTSIDE);
            else if (checkedId == R.id.inside_radio_button)
                vm.requestSnapshot(SnapshotWebServiceHandler.CAMERA_POSITION.INSIDE);

            // The radio buttons, share button and spinner stay in this locked state until the
            // observer receives a non-null snapshot, which is the only place they are reset.
            insideRadioButton.setEnabled(false);
            outsideRadioButton.setEnabled(false);
            loadingIndicator.setVisibility(View.VISIBLE);
            shareButton.setEnabled(false);
        });

        // Sharing stays disabled until the first snapshot arrives, because there is nothing to
        // share before then.
        shareButton.setEnabled(false);
        shareButton.setOnClickListener(v -> {
            // Reads the plain field so the click handler gets the current snapshot synchronously
            // instead of waiting for an observer.
            Snapshot snap = vm.getLatestSnapshotNotLiveData();
            if (snap != null) {
                byte[] decodedBytes = Base64.decode(snap.getData(), Base64.DEFAULT);
                shareBitmap(BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length));
            }
        });

        TextView titleTextView = view.findViewById(R.id.title_textview);
        // Formats as a 12-hour time with an AM/PM marker, then month, two-digit day and two-digit
        // year, using the default locale.
        SimpleDateFormat format = new SimpleDateFormat("h:mm a M/dd/yy");
        Observer<Snapshot> snapshotObserver = snapshot -> {
            if (snapshot != null) {
                byte[] decodedBytes = Base64.decode(snapshot.getData(), Base64.DEFAULT);
                Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                snapshotView.setImageBitmap(decodedBitmap);

                // The timestamp is passed to Date, which treats it as milliseconds since the
                // epoch.
                String titleString = "Snapshot (" + format.format(new Date(snapshot.getTimestamp())) + ")";
                titleTextView.setText(titleString);

                // Reset the UI controls
                insideRadioButton.setEnabled(true);
                outsideRadioButton.setEnabled(true);
                shareButton.setEnabled(true);
                loadingIndicator.setVisibility(View.GONE);
            } else {
                // A null value, after a disconnect or an error with no earlier snapshot, only
                // disables sharing and leaves the image and other controls as they were.
                shareButton.setEnabled(false);
            }
        };

        // Bound to the fragment's lifecycle, so when the fragment starts, LiveData delivers any
        // snapshot already held and it shows at once.
        vm.getLatestSnapshot().observe(this, snapshotObserver);
    }

    private void shareBitmap(Bitmap bitmap)
    {
        // Writes to a fixed folder and file name under the external cache, so each share
        // overwrites the previous image.
        File imagesFolder = new File(getActivity().getExternalCacheDir(), "my_images/");
        imagesFolder.mkdirs();
        File file = new File(imagesFolder, "dashcam_snapshot.png");
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // The authority is the package name plus ".provider", and it must match a FileProvider
        // declared in the manifest, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", file);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The receiving app gets read access to the content URI only through this flag.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("image/png");
        startActivity(Intent.createChooser(intent, "Share with"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the saved visibility, so a hidden overlay is hidden again after the show() in
        // onPause.
        hideOrShowControls();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Makes the controls visible while paused but leaves controlsVisible untouched, so
        // onResume can restore the earlier state.
        show();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        mControlsView = null;
        // Disconnecting here as well closes the connection however the dialog goes away.
        vm.disconnectCamera();
    }

    /**
     * controlsVisible means the overlay is shown now; it is flipped after the view changes, so
     * true leads to hide and then false.
     */
    private void toggle() {
        if (controlsVisible)
            hide();
        else
            show();

        controlsVisible = !controlsVisible;
    }

    private void hideOrShowControls() {
        if (controlsVisible) {
            show();
        } else {
            hide();
        }
    }

    private void hide() {
        mControlsView.setVisibility(View.GONE);
    }

    private void show() {
        mControlsView.setVisibility(View.VISIBLE);
    }
}
