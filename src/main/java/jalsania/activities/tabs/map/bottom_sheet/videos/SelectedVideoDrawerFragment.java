/*
 * Shows the details of one selected video in a bottom-sheet drawer over the map tab. The flow
 * starts in onCreateView, which binds views and then registers LiveData observers and click
 * listeners. Next, onViewCreated reads the navigation argument and passes it to VideosViewModel.
 * The selected-video observer then fills in the text, places a map pin, and requests thumbnails
 * and video URLs. Those results come back through further observers, which set the images and show
 * or hide the play and share buttons.
 */
package jalsania.activities.tabs.map.bottom_sheet.videos;

import jalsania.activities.tabs._tab_generic.TrackerViewModel;
import jalsania.activities.tabs.map.MapTabActivity;
import jalsania.activities.tabs.map.bottom_sheet.videos.model.Video;
import jalsania.activities.tabs.map.bottom_sheet.videos.model.VideosViewModel;
import jalsania.google_analytics.JalsaniaGAEventLogger;
import jalsania.util.MapUtil;
import jalsania.util.StatusIconUtil;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.evneza.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class SelectedVideoDrawerFragment extends Fragment {

    public static SelectedVideoDrawerFragment newInstance() {
        return new SelectedVideoDrawerFragment();
    }

    /**
     * Both view models are obtained with of(this), so they are scoped to this fragment rather than
     * shared with MapTabActivity.
     */
    private VideosViewModel videosViewModel;
    private TrackerViewModel trackerViewModel;

    private TextView trackerNameTextView;

    ImageView selectedVideoAlertTypeImageView;
    private TextView selectedVideoAlertTypeTextView;
    private TextView selectedVideoVideoDescriptionTextView;
    private TextView selectedVideoTimeCapturedTextView;
    private TextView selectedVideoSectionTitleTextView;

    ImageView selectedVideoInsideCameraImageView;
    private TextView selectedVideoInsideCameraExpiredDaysTextView;
    ImageView selectedVideoOutsideCameraImageView;
    private TextView selectedVideoOutsideCameraExpiredDaysTextView;

    ImageButton outsideVideoPlayButton;
    ImageButton insideVideoPlayButton;
    ImageButton insideVideoSharingButton;
    ImageButton outsideVideoSharingButton;

    private ImageButton backButton;

    /**
     * The single pin this fragment has placed on the activity's map; it is replaced on each
     * selected-video emission, so at most one such pin exists at a time.
     */
    private Marker selectedVideoMarker;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        videosViewModel = ViewModelProviders
                .of(this)
                .get(VideosViewModel.class);

        trackerViewModel = ViewModelProviders
                .of(this)
                .get(TrackerViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selected_video_drawer, container, false);
        // Must run before setObservables, because the listeners there are attached to these
        // fields; reversing the order would hit null views.
        setBindings(view);
        setObservables();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState){

        // fromBundle throws IllegalArgumentException when the "selectedVideo" argument is absent
        // or null, so this fragment cannot open without it.
        Video selectedVideo = SelectedVideoDrawerFragmentArgs.fromBundle(getArguments()).getSelectedVideo();
        // Feeds the view model whose selected-video LiveData is watched by the observer registered
        // in setObservables.
        videosViewModel.setSelectedVideo(selectedVideo);

        trackerNameTextView.setText(selectedVideo.trackerDriverName);

        ((MapTabActivity) getActivity()).hostDrawerBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

    }

    private void setBindings(View view){
        selectedVideoSectionTitleTextView = view.findViewById(R.id.section_title_text_view);
        selectedVideoAlertTypeImageView = view.findViewById(R.id.selected_video_alert_type_image_view);
        selectedVideoAlertTypeTextView = view.findViewById(R.id.alert_type_text_view);
        selectedVideoTimeCapturedTextView = view.findViewById(R.id.time_captured_text_view);
        selectedVideoVideoDescriptionTextView = view.findViewById(R.id.video_description);

        selectedVideoInsideCameraImageView = view.findViewById(R.id.inside_camera_image_view);
        selectedVideoInsideCameraExpiredDaysTextView = view.findViewById(R.id.inside_camera_expired_days_text_view);
        selectedVideoOutsideCameraImageView = view.findViewById(R.id.outside_camera_image_view);
        selectedVideoOutsideCameraExpiredDaysTextView = view.findViewById(R.id.outside_camera_expired_days_text_view);

        outsideVideoPlayButton = view.findViewById(R.id.outside_play_button);
        insideVideoPlayButton = view.findViewById(R.id.inside_play_button);

        insideVideoSharingButton = view.findViewById(R.id.inside_camera_share_button);
        outsideVideoSharingButton = view.findViewById(R.id.outside_camera_share_button);

        trackerNameTextView = view.findViewById(R.id.tracker_name);

        backButton = view.findViewById(R.id.back_button);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //noinspection ConstantConditions
        MapUtil.updateMapPadding(getActivity(), ((MapTabActivity) getActivity()).map, true);
        // The map padding is recomputed for the new configuration before the view model is asked
        // to refresh the selected video.
        videosViewModel.refreshSelectedVideo();
    }

    private void setObservables() {

        // The map reference is captured once here; if it is null at this point, the observer below
        // never adds a pin for the lifetime of this view.
        final GoogleMap map = ((MapTabActivity) getActivity()).map;
        final JalsaniaGAEventLogger jalsaniaGAEventLogger = new JalsaniaGAEventLogger(getActivity().getApplication());

        NavController navController = NavHostFragment.findNavController(this);

        backButton.setOnClickListener(v -> {
            // Before navigating up, stores an empty string under
            // VideosDrawerFragment.selectedVideoNavArgKey in the previous back-stack entry's
            // SavedStateHandle, so the previous destination can read that key. This requires that
            // a previous entry exists.
            navController.getPreviousBackStackEntry().getSavedStateHandle().set(VideosDrawerFragment.selectedVideoNavArgKey, "");
            navController.navigateUp();
        });

        Observer<Video> videoObserver = video -> {
            // A null emission is ignored, so the views keep whatever the last non-null video set.
            if (video != null) {

                // Both camera panels show the same expiry text, taken from the one video.
                selectedVideoOutsideCameraExpiredDaysTextView.setText(video.daysExpiredString);
                selectedVideoInsideCameraExpiredDaysTextView.setText(video.daysExpiredString);
                selectedVideoVideoDescriptionTextView.setText(video.description);
                selectedVideoTimeCapturedTextView.setText(video.captureDayTimeDisplay);
                selectedVideoAlertTypeTextView.setText(video.alertTypeDisplay);
                selectedVideoAlertTypeImageView.setImageDrawable(StatusIconUtil.getDrawableWithAlertCode(getContext(), video.alertCode));
                selectedVideoSectionTitleTextView.setText(video.captureDateDisplay);

                // Add pin to map and zoom
                if(map != null && video.latitude != null && video.longitude != null && (video.latitude != 0 && video.longitude != 0)) {

                    LatLng videoLocation = new LatLng(video.latitude, video.longitude);

                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(videoLocation);
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(StatusIconUtil.getResourceBitMapWithAlertCode(getContext(), video.alertCode)));
                    // The old pin is removed before the new one is added, so re-emissions such as
                    // refreshSelectedVideo do not stack pins.
                    if (selectedVideoMarker != null) {
                        selectedVideoMarker.remove();
                    }
                    selectedVideoMarker = map.addMarker(markerOptions);
                    // Centres the camera on the video at zoom level 15.
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(videoLocation, 15));
                }

                // The front thumbnail is requested only when its URL is non-null, but the back one
                // is always requested. The boolean argument pairs true with hasInsideVideo and
                // false with hasOutsideVideo; results arrive through the inside and outside
                // thumbnail observers below.
                if(video.frontThumbnailUrl != null) {
                    videosViewModel.fetchThumbnail(video.frontThumbnailUrl, video.mediaId, true, video.hasInsideVideo);
                }
                videosViewModel.fetchThumbnail(video.backThumbnailUrl, video.mediaId, false, video.hasOutsideVideo);
                // The URLs fetched here drive the play and share button visibility through the two
                // URL observers.
                videosViewModel.fetchInsideAndOutsideVideos(video.mediaId);

            }
        };

        // Observing with getViewLifecycleOwner ties each observer to the view, so observers are
        // removed when the view is destroyed even if the fragment instance survives.
        videosViewModel.getSelectedVideo().observe(getViewLifecycleOwner(), videoObserver);

        Observer<Bitmap> insideFrontThumbnailObserver = bitmap -> {
            if(bitmap != null) {
                selectedVideoInsideCameraImageView.setImageBitmap(bitmap);
            }
            else
            {
                // A null bitmap clears the image to transparent, so an earlier thumbnail does not
                // remain on screen.
                selectedVideoInsideCameraImageView.setImageResource(android.R.color.transparent);
            }
        };

        videosViewModel.getSelectedVideoInsideThumbnail().observe(getViewLifecycleOwner(), insideFrontThumbnailObserver);

        Observer<Bitmap> backThumbnailObserver = bitmap -> {
            if(bitmap != null) {
                selectedVideoOutsideCameraImageView.setImageBitmap(bitmap);
            }
            else
            {
                selectedVideoOutsideCameraImageView.setImageResource(android.R.color.transparent);
            }
        };

        videosViewModel.getSelectedVideoOutsideThumbnail().observe(getViewLifecycleOwner(), backThumbnailObserver);

        // A non-null URL shows both the play and share buttons; null hides them with GONE, which
        // also removes their space from the layout.
        Observer<String> insideVideoUrlObserver = url -> {
            if(url != null) {
                insideVideoPlayButton.setVisibility(View.VISIBLE);
                insideVideoSharingButton.setVisibility(View.VISIBLE);
            }
            else
            {
                insideVideoPlayButton.setVisibility(View.GONE);
                insideVideoSharingButton.setVisibility(View.GONE);
            }
        };

        videosViewModel.getInsideVideoUrl().observe(getViewLifecycleOwner(), insideVideoUrlObserver);

        insideVideoPlayButton.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(videosViewModel.getInsideVideoUrlNoLiveData()), "video/*");
            getActivity().startActivity(intent);

            // Logs the play against the mediaId of the currently selected video.
            jalsaniaGAEventLogger.logVideoPlay(videosViewModel.getSelectedVideoNoLiveData().mediaId);
        });

        insideVideoSharingButton.setOnClickListener(v -> {
            // The URL is re-checked at click time; it is sent as plain text through a system
            // chooser titled "Share Video".
            if(videosViewModel.getInsideVideoUrlNoLiveData() != null) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, videosViewModel.getInsideVideoUrlNoLiveData());
                getActivity().startActivity(Intent.createChooser(intent, "Share Video"));
                jalsaniaGAEventLogger.logVideoShare(videosViewModel.getSelectedVideoNoLiveData().mediaId);
            }

        });

        Observer<String> outsideVideoUrlObserver = url -> {
            if(url != null) {
                outsideVideoPlayButton.setVisibility(View.VISIBLE);
                outsideVideoSharingButton.setVisibility(View.VISIBLE);
            }
            else
            {
                outsideVideoPlayButton.setVisibility(View.GONE);
                outsideVideoSharingButton.setVisibility(View.GONE);
            }
        };

        videosViewModel.getOutsideVideoUrl().observe(getViewLifecycleOwner(), outsideVideoUrlObserver);

        // Opens the outside-camera URL the same way the inside play button does.
        outsideVideoPlayButton.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(videosViewModel.getOutsideVideoUrlNoLiveData()), "video/*");
            getActivity().startActivity(intent);
        });

        // Shares the outside-camera URL the same way the inside share button does, logging the
        // share against the selected video's mediaId.
        outsideVideoSharingButton.setOnClickListener(v -> {
            if(videosViewModel.getOutsideVideoUrlNoLiveData() != null) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, videosViewModel.getOutsideVideoUrlNoLiveData());
                getActivity().startActivity(Intent.createChooser(intent, "Share Video"));
                jalsaniaGAEventLogger.logVideoShare(videosViewModel.getSelectedVideoNoLiveData().mediaId);
            }

        });
    }
}
