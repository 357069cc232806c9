/*
 * Drives the app under Robolectric from login to the live camera snapshot viewer, then checks the
 * picture, sharing, camera switching and failure reporting against CameraBroker's colours.
 * snapshot logs in, taps the tracker's row in the map's list, opens the sheet's snapshot and keeps
 * the activity in map. rows, sheet and viewer look up the views that each wait polls for, and
 * shown reduces the viewer to one comparable colour. The snapshot view model is scoped to that
 * activity, so the cleanup after each test closes the same camera connection the test opened.
 */
package jalsania.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jalsania.AppTest;
import jalsania.activities.camera.snapshot.SnapshotLiveViewModel;
import jalsania.activities.camera.snapshot.SnapshotViewerFragment;
import jalsania.activities.camera.snapshot.webservice.SnapshotWebServiceCallback;
import jalsania.activities.camera.snapshot.webservice.SnapshotWebServiceHandler;
import jalsania.activities.camera.snapshot.webservice.model.Snapshot;
import jalsania.activities.tabs.map.MapTabActivity;
import stubs.robolectric.AppDriver;
import stubserver.CameraBroker;

/** The live camera snapshot the tracker sheet opens: the partner's web API, broker and cameras are the stub's. */
public class SnapshotTest extends AppTest {

    /**
     * Null until snapshot logs in; the cleanup checks it, so a test that fails before login raises
     * no second error there.
     */
    MapTabActivity map;

    /**
     * Runs after every test: background tasks are finished, then the activity's view model closes
     * its camera connection so it does not carry into the next test.
     */
    @After
    public void disconnectCamera() throws Exception {
        finishBackgroundTasks();
        if (map != null) ViewModelProviders.of(map).get(SnapshotLiveViewModel.class).disconnectCamera();
    }

    /** Logs in as the manager, picks the tracker from the map's list and taps the sheet's snapshot button. */
    void snapshot(String tracker) throws Exception {
        map = (MapTabActivity) loginAs("manager", "manager1");
        map.findViewById(R.id.map_trackers_list_button).performClick();
        // The list fills asynchronously, so this polls (limit 20000) until the trackers fragment's
        // list exists, has an adapter and holds at least one row; each rows() call looks the list
        // up again.
        AppDriver.until(() -> rows() != null && rows().getAdapter() != null && rows().getAdapter().getItemCount() > 0, 20000);
        // There is no break, so every row whose name matches is tapped, not just the first.
        for (int i = 0; i < rows().getAdapter().getItemCount(); i++) {
            View row = row(rows(), i);
            if (tracker.equals(((TextView) row.findViewById(R.id.vehicle_name_tv)).getText().toString())) {
                row.findViewById(R.id.rootView).performClick();
            }
        }
        // Tapping a row opens the sheet as the nav host's primary fragment; the wait covers both
        // its view appearing and the snapshot button turning visible.
        AppDriver.until(() -> sheet() != null && sheet().findViewById(R.id.snapshot_button).getVisibility() == View.VISIBLE, 10000);
        sheet().findViewById(R.id.snapshot_button).performClick();
    }

    RecyclerView rows() {
        // Returns null while the "trackers" fragment is not added or has no view yet, so the
        // polling predicates can call it without their own null checks.
        Fragment list = map.getSupportFragmentManager().findFragmentByTag("trackers");
        return list == null || list.getView() == null ? null : list.getView().findViewById(R.id.trackerListView);
    }

    static View row(RecyclerView list, int position) {
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // Creates and binds a fresh view holder for the position instead of reading a laid-out
        // child, so any position can be read; the view is not attached to the list, but it carries
        // the click listeners set while binding.
        RecyclerView.ViewHolder vh = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(vh, position);
        return vh.itemView;
    }

    View sheet() {
        NavHostFragment host = (NavHostFragment) map.getSupportFragmentManager().findFragmentById(R.id.map_tab_nav_host);
        // Null until the nav host has a primary navigation fragment, that is, before the sheet
        // opens.
        Fragment f = host.getChildFragmentManager().getPrimaryNavigationFragment();
        return f == null ? null : f.getView();
    }

    View viewer() {
        // Returns the first snapshot viewer among the activity's top-level fragments that has a
        // view, or null until one is shown.
        for (Fragment f : map.getSupportFragmentManager().getFragments()) {
            if (f instanceof SnapshotViewerFragment && f.getView() != null) return f.getView();
        }
        return null;
    }

    /** The colour of the picture the viewer shows (-1 while none). */
    int shown() {
        // The -1 lets the waits compare against an expected colour before the viewer exists;
        // viewer() is looked up on each call, so the result reflects the current fragments.
        return viewer() == null ? -1 : colour(viewer(), R.id.snapshot_image_view);
    }


    @Test
    public void aSnapshotFromTheSheetShowsAndSharesTheCamerasPicture() throws Exception {
        snapshot("Van 3");
        int outside = CameraBroker.colour("DC200-0001", "outside");
        AppDriver.until(() -> shown() == outside, 20000);
        shot("snapshot");
        assertTrue(((TextView) viewer().findViewById(R.id.title_textview)).getText().toString().startsWith("Snapshot ("));

        viewer().findViewById(R.id.share_button).performClick();
        // The share button starts an intent whose EXTRA_INTENT wraps the actual send intent;
        // getNextStartedActivity returns the one the shadow recorded.
        Intent share = shadowOf(map).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        Uri png = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.evneza.provider/my_images/dashcam_snapshot.png", png.toString());
        // Decodes the shared PNG through the content resolver and samples pixel (2,2); the
        // 0xFFFFFF mask drops the alpha byte, so an opaque 0xFF336699 becomes 0x336699 and
        // compares with the broker's RGB colour.
        assertEquals(outside, BitmapFactory.decodeStream(map.getContentResolver().openInputStream(png)).getPixel(2, 2) & 0xFFFFFF);
    }

    @Test
    public void switchingCamerasShowsTheInsideThenTheOutsidePicture() throws Exception {
        snapshot("Van 3");
        int outside = CameraBroker.colour("DC200-0001", "outside");
        int inside = CameraBroker.colour("DC200-0001", "inside");
        AppDriver.until(() -> shown() == outside, 20000);
        // Waiting on the colour rather than on a status proves the picture itself changed, first
        // to the inside camera and then back to the outside one.
        viewer().findViewById(R.id.inside_radio_button).performClick();
        AppDriver.until(() -> shown() == inside, 10000);
        viewer().findViewById(R.id.outside_radio_button).performClick();
        AppDriver.until(() -> shown() == outside, 10000);
    }

    /** What the handler reports, in order. */
    static class Recorder implements SnapshotWebServiceCallback {
        /**
         * Callbacks of all four kinds go into one list in arrival order, so a single equals checks
         * both which callbacks came and their sequence.
         */
        final List<Object> seen = new ArrayList<>();

        @Override
        public void receivedSnapshot(Snapshot snapshot) {
            seen.add(snapshot);
        }

        @Override
        public void errorFetchingSnapshot(String errorMessage) {
            seen.add(errorMessage);
        }

        @Override
        public void updateConnectionStatus(SnapshotWebServiceHandler.ConnectionStatus status) {
            seen.add(status);
        }

        @Override
        public void updateSnapshotStatus(SnapshotWebServiceHandler.SnapshotStatus status) {
            seen.add(status);
        }
    }

    @Test
    public void anUnknownSerialAnUnreachableBrokerAndASilentCameraEndInErrorAndTimeout() throws Exception {
        // the partner doesn't know DC200-0404; DC200-0003's broker is in a region not served here
        Recorder unknown = new Recorder();
        Recorder unreachable = new Recorder();
        // These handlers are separate from the activity's view model, so their callbacks reach
        // only their own Recorder.
        new SnapshotWebServiceHandler(unknown).connectToCamera("DC200-0404");
        SnapshotWebServiceHandler far = new SnapshotWebServiceHandler(unreachable);
        far.connectToCamera("DC200-0003");
        // DC200-0002, which the partner has offline, goes on Truck 12
        stored("accessories", "accessory", "3102").addProperty("trackerId", "6001");
        snapshot("Truck 12");
        // Same instance the viewer uses, since the view model is scoped to the map activity.
        SnapshotLiveViewModel vm = ViewModelProviders.of(map).get(SnapshotLiveViewModel.class);
        AppDriver.until(() -> vm.getSnapshotStatus().getValue() == SnapshotWebServiceHandler.SnapshotStatus.OutsideFailed
                && ShadowDialog.getLatestDialog() instanceof AlertDialog, 25000);
        AlertDialog timedOut = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Connection timed out", ((TextView) timedOut.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(SnapshotWebServiceHandler.ConnectionStatus.TimedOut, vm.getConnectionStatus().getValue());
        // The unknown serial reports an error message and then times out; the unreachable broker
        // only times out, with no message.
        assertEquals(Arrays.asList("Something went wrong", SnapshotWebServiceHandler.ConnectionStatus.TimedOut), unknown.seen);
        assertEquals(Arrays.asList(SnapshotWebServiceHandler.ConnectionStatus.TimedOut), unreachable.seen);
        // The cleanup only disconnects the view model's camera, so this handler is disconnected
        // here.
        far.disconnect();
    }
}
