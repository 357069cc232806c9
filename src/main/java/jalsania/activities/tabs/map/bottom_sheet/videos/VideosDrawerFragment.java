/*
 * Shows the selected tracker's videos in a bottom-sheet drawer and lets the user ask the tracker's
 * assigned camera for a live snapshot. When the view is created, the views are bound first, then
 * all observers are wired, and only then is the state set to LOADING and a fetch started, so the
 * first state change is already observed. LiveData from VideosViewModel toggles the loading
 * indicator and empty text and fills the section adapter. Tapping a video navigates to the
 * selected-video destination. LiveData for camera connection and snapshot status shows and
 * dismisses dialogs and opens SnapshotViewerFragment.
 */
package jalsania.activities.tabs.map.bottom_sheet.videos;

import jalsania.activities.camera.snapshot.SnapshotLiveViewModel;
import jalsania.activities.camera.snapshot.SnapshotViewerFragment;
import jalsania.activities.camera.snapshot.webservice.SnapshotWebServiceHandler;
import jalsania.activities.tabs._tab_generic.TrackerViewModel;
import jalsania.activities.tabs.map.MapMode;
import jalsania.activities.tabs.map.MapStateViewModel;
import jalsania.activities.tabs.map.MapTabActivity;
import jalsania.activities.tabs.map.bottom_sheet.SelectedTrackerBottomSheetViewModel;
import jalsania.activities.tabs.map.bottom_sheet.videos.model.Video;
import jalsania.activities.tabs.map.bottom_sheet.videos.model.VideoSectionAdapter;
import jalsania.activities.tabs.map.bottom_sheet.videos.model.VideosAdapter;
import jalsania.activities.tabs.map.bottom_sheet.videos.model.VideosMode;
import jalsania.activities.tabs.map.bottom_sheet.videos.model.VideosViewModel;
import jalsania.database.entities.trackers.Tracker;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsania.android.core.models.accessory.AccessoryModel;
import com.evneza.R;

import java.util.List;

public class VideosDrawerFragment  extends Fragment implements VideosAdapter.OnVideoSelectedListener{

    /**
     * Apart from videosViewModel, these view models come from the activity, so their state is
     * shared with the map and other screens; videosViewModel lives only as long as this fragment.
     */
    private VideosViewModel videosViewModel;
    private MapStateViewModel mapStateViewModel;
    private TrackerViewModel trackerViewModel;
    private SelectedTrackerBottomSheetViewModel bottomSheetViewModel;
    /**
     * Key of the saved-state LiveData observed in setObservers; any value posted under it clears
     * the map.
     */
    public static final String selectedVideoNavArgKey = "VideosDrawerFragment";

    /**
     * Called by the section adapter, which receives this fragment as its listener. It relies on
     * navController, which is set in setObservers, so it works only after onCreateView has run.
     */
    @Override
    public void onVideoSelectedListener(Video video) {
        NavDirections action = VideosDrawerFragmentDirections.actionVideosDrawerFragmentToSelectedVideoDrawerFragment(video);
        navController.navigate(action);
    }

    private ProgressBar loadingIndicator;
    private TextView videosEmptyTextView;
    private RecyclerView videoRecyclerView;
    private VideoSectionAdapter videoSectionAdapter;
    private ImageButton backButton;
    private TextView trackerNameTextView;
    private ImageButton snapshotButton;

    private NavController navController;

    public static VideosDrawerFragment newInstance() {
        return new VideosDrawerFragment();
    }

    private SnapshotLiveViewModel snapshotLiveViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireActivity() scoping returns the same instances that other fragments of this
        // activity get.
        mapStateViewModel = ViewModelProviders.of(requireActivity()).get(MapStateViewModel.class);
        trackerViewModel = ViewModelProviders.of(requireActivity()).get(TrackerViewModel.class);
        snapshotLiveViewModel = ViewModelProviders.of(requireActivity()).get(SnapshotLiveViewModel.class);
        videosViewModel = ViewModelProviders.of(this).get(VideosViewModel.class);
        bottomSheetViewModel = ViewModelProviders.of(requireActivity()).get(SelectedTrackerBottomSheetViewModel.class);


    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setBindings must come before setObservers, because setObservers uses the bound views.
        View rootView = inflater.inflate(R.layout.fragment_videos_drawer, container, false);
        setBindings(rootView);
        setObservers();
        Tracker currentTracker = trackerViewModel.getCurrentlySelectedTrackerNotLiveData();
        // LOADING is set after the observers exist, so the loading indicator appears at once.
        videosViewModel.setCurrentState(VideosMode.STATE.LOADING);
        videosViewModel.fetchVideos(requireActivity(), currentTracker);
        return rootView;
    }

    private void setBindings(View rootView) {
        loadingIndicator = rootView.findViewById(R.id.loading_indicator);
        videosEmptyTextView = rootView.findViewById(R.id.videos_empty_view_textview);
        videoRecyclerView = rootView.findViewById(R.id.video_recycler_view);
        backButton = rootView.findViewById(R.id.back_button);
        trackerNameTextView = rootView.findViewById(R.id.tracker_name);
        snapshotButton = rootView.findViewById(R.id.snapshot_button);
        
    }

    @SuppressLint("RestrictedApi")
    private void setObservers() {
        // The controller is stored for the back button and for onVideoSelectedListener.
        navController = NavHostFragment.findNavController(this);

        // The cast assumes the host activity is MapTabActivity; the map is cleared only when it
        // has been created.
        Observer<Object> videosFragmentObserver = o -> {
            if (((MapTabActivity)this.getActivity()).map != null) {
                ((MapTabActivity) this.getActivity()).map.clear();
            }
        };

        // Observed with the view lifecycle, so the observer is removed when the view is destroyed
        // and added again on the next onCreateView.
        navController.getCurrentBackStackEntry().getSavedStateHandle().getLiveData(selectedVideoNavArgKey).observe(getViewLifecycleOwner(), videosFragmentObserver);

        // The map state is reset to TRACKERS before leaving, so the map shows trackers again when
        // this drawer closes.
        backButton.setOnClickListener(v -> {
            mapStateViewModel.setCurrentState(MapMode.MAP_STATE.TRACKERS);
            navController.navigateUp();
        });

        Tracker currentTracker = trackerViewModel.getCurrentlySelectedTrackerNotLiveData();
        if (currentTracker != null) {
            // Joins first and last name with a single space, e.g. "A" and "B" give "A B". With no
            // selected tracker, the name view keeps its layout text.
            String driverName = currentTracker.getDriverFirstName() + " " + currentTracker.getDriverLastName();
            trackerNameTextView.setText(driverName);
        }

        videoRecyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));

        videoSectionAdapter = new VideoSectionAdapter(requireContext(), this);
        videoRecyclerView.setAdapter(videoSectionAdapter);

        // The view model's state drives only the indicator and the empty text; the recycler view
        // itself is never hidden here.
        Observer<VideosMode.STATE> loadingObserver = state -> {
            switch (state) {

                case LOADING: // When in this state, show a loading indicator icon
                    loadingIndicator.setVisibility(View.VISIBLE);
                    videosEmptyTextView.setVisibility(View.GONE);
                    break;

                // Results exist, so both overlays are hidden and only the list shows.
                case VIDEO_RESULTS_OVERVIEW:
                    loadingIndicator.setVisibility(View.GONE);
                    videosEmptyTextView.setVisibility(View.GONE);
                    break;

                case NO_VIDEO_RESULTS: // when in this state, tell the user that there were no videos found
                    loadingIndicator.setVisibility(View.GONE);
                    videosEmptyTextView.setVisibility(View.VISIBLE);
                    break;
            }
        };

        videosViewModel.getCurrentState().observe(getViewLifecycleOwner(), loadingObserver);

        // A null list empties the adapter instead of keeping stale sections from an earlier fetch.
        Observer<List> videoObserver = videos -> {
            if (videos != null) {
                videoSectionAdapter.setVideoSections(videos);
            } else {
                videoSectionAdapter.clear();
            }
        };

        videosViewModel.getVideoSections().observe(getViewLifecycleOwner(), videoObserver);

        // The dialogs are built once per view creation and captured by the observers below. The
        // Cancel button only dismisses this dialog and does not stop the connection. The Connected
        // branch then finds it not showing and does not open the viewer.
        final ProgressDialog connectingToCameraDialog = new ProgressDialog(getActivity());
        connectingToCameraDialog.setTitle("Connecting to camera");
        connectingToCameraDialog.setCanceledOnTouchOutside(false);
        connectingToCameraDialog.setIndeterminate(true);
        Drawable loadingDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.orange_loading_indicator, null);
        connectingToCameraDialog.setIndeterminateDrawable(loadingDrawable);
        connectingToCameraDialog.setCancelable(true);
        connectingToCameraDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", (dialog, which) -> connectingToCameraDialog.dismiss());

        // The tracker is read again at click time, so the camera of the tracker selected now is
        // used. With no assigned camera, a toast is shown and no connection is tried.
        snapshotButton.setOnClickListener(v -> {
            Tracker tracker = trackerViewModel.getCurrentlySelectedTrackerNotLiveData();
            AccessoryModel assignedCamera = bottomSheetViewModel.getAssignedCamera(tracker);
            if (assignedCamera != null) {
                snapshotLiveViewModel.connectToCamera(assignedCamera.getSerialNumber());
                connectingToCameraDialog.show();
            } else {
                Toast.makeText(getActivity(), "No camera assigned to tracker", Toast.LENGTH_LONG).show();
            }
        });


        AlertDialog connectionTimedOutDialog = new AlertDialog.Builder(getActivity())
                .setTitle("Connection timed out")
                .setMessage("Please try again later.")
                .setCancelable(true)
                .setNegativeButton("Dismiss", (dialog, which) -> dialog.dismiss())
                .create();

        // This dialog cannot be cancelled. Only a Success or a failed snapshot status dismisses
        // it.
        final ProgressDialog switchingNetworkDialog = new ProgressDialog(getActivity());
        switchingNetworkDialog.setTitle("Switching cameras");
        switchingNetworkDialog.setCanceledOnTouchOutside(false);
        switchingNetworkDialog.setIndeterminate(true);
        switchingNetworkDialog.setIndeterminateDrawable(loadingDrawable);
        switchingNetworkDialog.setCancelable(false);

        AlertDialog snapshotFailedDialog = new AlertDialog.Builder(getActivity())
                .setTitle("Unable to Retrieve Snapshot")
                .setMessage("Please ensure that the camera is powered on and has cellular signal.")
                .setCancelable(true)
                .setNegativeButton("Dismiss", (dialog, which) -> dialog.dismiss())
                .create();

        // Shows or dismisses the dialogs as the camera connection status changes
        Observer<SnapshotWebServiceHandler.ConnectionStatus> connectionStatusObserver = status -> {
            // isVisible makes status changes while the fragment is hidden do nothing.
            if (status != null && isVisible()) {
                // Statuses arrive from the activity-scoped view model, and LiveData delivers the
                // last value when an observer is added. Every branch therefore also checks that
                // the dialog it acts on is showing, so a stale status does nothing.
                switch (status) {
                    case Connected: // A camera connection was established: dismiss the connecting dialog and open the snapshot viewer
                        if (connectingToCameraDialog.isShowing()) {
                            connectingToCameraDialog.dismiss();
                            // An existing fragment tagged "SnapshotFragment" is removed in the
                            // same transaction that adds the viewer.
                            FragmentManager fm = this.requireActivity().getSupportFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            Fragment prev = fm.findFragmentByTag("SnapshotFragment");

                            if (prev != null) {
                                ft.remove(prev);
                            }
                            ft.addToBackStack(null);
                            SnapshotViewerFragment cameraFragment = SnapshotViewerFragment.newInstance();

                            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            // The viewer is added over android.R.id.content, covering the whole
                            // activity. It is kept on the back stack, so Back removes it and shows
                            // this drawer again.
                            ft.add(android.R.id.content, cameraFragment).addToBackStack(null).commit();
                        }
                        break;
                    // Timing out replaces the connecting dialog with the timed-out alert, but only
                    // when a connection attempt is still showing.
                    case TimedOut:
                        if (connectingToCameraDialog.isShowing()) {
                            connectingToCameraDialog.dismiss();
                            connectionTimedOutDialog.show();
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        snapshotLiveViewModel.getConnectionStatus().observe(getViewLifecycleOwner(), connectionStatusObserver);

        // Shows or dismisses the dialogs as the snapshot status changes
        Observer<SnapshotWebServiceHandler.SnapshotStatus> snapshotStatusObserver = status -> {
            if (status != null && isVisible()) {
                switch (status) {
                    // A fetch during an initial connection is covered by the connecting dialog.
                    // Any other fetch, such as one started from the viewer, gets the switching
                    // dialog.
                    case Fetching:
                        if (!connectingToCameraDialog.isShowing()) {
                            switchingNetworkDialog.show();
                        }
                        break;
                    case Success:
                        if (switchingNetworkDialog.isShowing()) {
                            switchingNetworkDialog.dismiss();
                        }
                        break;
                    // Outside and inside failures are handled alike by falling through to the
                    // shared branch.
                    case OutsideFailed:

                    case InsideFailed:
                        if (switchingNetworkDialog.isShowing()) {
                            switchingNetworkDialog.dismiss();
                            snapshotFailedDialog.show();
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        // All status observers are bound to the view lifecycle, so dialogs built for an old view
        // are never driven after that view is destroyed.
        snapshotLiveViewModel.getSnapshotStatus().observe(getViewLifecycleOwner(), snapshotStatusObserver);


    }
    
}
