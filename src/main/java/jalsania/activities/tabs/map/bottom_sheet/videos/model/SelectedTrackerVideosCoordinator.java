/*
 * Drives the videos bottom sheet on the map tab from the LiveData in VideosViewModel. A state
 * observer picks which of four panes is visible: the loading indicator, the section list, the
 * empty text or the single-video detail. It then shows and expands the sheet, but only while the
 * map state view model reports VIDEOS mode. A selected-video observer fills the detail labels,
 * drops a map marker and asks the view model for thumbnails and video URLs, and those results
 * drive the image and button observers below. A tapped list row comes back through
 * onVideoSelectedListener, which stores the video and then switches to SINGLE_VIDEO.
 */
package jalsania.activities.tabs.map.bottom_sheet.videos.model;

import jalsania.activities.tabs._tab_generic.TrackerViewModel;
import jalsania.activities.tabs.map.MapMode;
import jalsania.activities.tabs.map.MapStateViewModel;
import jalsania.activities.tabs.map.MapTabActivity;
import jalsania.google_analytics.JalsaniaGAEventLogger;
import jalsania.util.StatusIconUtil;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.List;

/**
 * Serves as the OnVideoSelectedListener that VideoSectionAdapter hands to every nested
 * VideosAdapter, so a tap in any section reaches this one object.
 */
public class SelectedTrackerVideosCoordinator implements VideosAdapter.OnVideoSelectedListener {
    private LinearLayout videosBottomSheet;
    private TextView videosEmptyTextView;


    private BottomSheetBehavior videosBottomSheetBehavior;

    private RecyclerView videoRecyclerView;

    private ProgressBar drawerLoadingIndicator;

    private FrameLayout selectedVideoView;

    private ImageView selectedVideoInsideCameraImageView;
    private ImageView selectedVideoOutsideCameraImageView;
    private TextView selectedVideoOutsideCameraExpiredDaysTextView;
    private TextView selectedVideoInsideCameraExpiredDaysTextView;
    private TextView selectedVideoVideoDescriptionTextView;
    private TextView selectedVideoTimeCapturedTextView;
    private TextView selectedVideoAlertTypeTextView;
    private ImageView selectedVideoAlertTypeImageView;
    private TextView selectedVideoTrackerNameTextView;
    private TextView selectedVideoSectionTitleTextView;

    private ImageButton insideVideoPlayButton;
    private ImageButton insideVideoSharingButton;
    private ImageButton outsideVideoPlayButton;
    private ImageButton outsideVideoSharingButton;

    /**
     * Public and possibly null, so the selected-video observer adds a marker only after outside
     * code has assigned a map.
     */
    public GoogleMap map;
    private MapTabActivity activity;
    private VideosViewModel vm;
    private MapStateViewModel mapStateViewModel;
    private TrackerViewModel trackerViewModel;
    private JalsaniaGAEventLogger logger;

    /**
     * Stores the collaborators and then registers every observer with the activity as lifecycle
     * owner, so callbacks run only while the activity is started and stop when it is destroyed.
     */
    public SelectedTrackerVideosCoordinator(MapTabActivity activity,
                                            LinearLayout videosBottomSheet,
                                            VideosViewModel vm,
                                            MapStateViewModel mapStateViewModel,
                                            TrackerViewModel trackerViewModel) {
        this.videosBottomSheet = videosBottomSheet;
        this.activity = activity;
        this.vm = vm;
        this.mapStateViewModel = mapStateViewModel;
        this.trackerViewModel = trackerViewModel;
        // The analytics logger is built from the application object rather than the activity.
        this.logger = new JalsaniaGAEventLogger(activity.getApplication());
        // Runs before addObservers because the observers and click listeners read the view fields
        // directly.
        bindViews();
        addObservers();
    }

    public void bindViews() {

    }

    /**
     * Registers each observer and click listener once; calling this a second time would add a
     * duplicate of every observer.
     */
    public void addObservers() {
        // LiveData hands a newly registered observer its latest value, so the panes match the
        // current state as soon as the activity is started.
        Observer<VideosMode.STATE> stateObserver = (state) -> {
            // Only proceed if state corresponds to map state videos
            if (mapStateViewModel.isEqualToCurrentState(MapMode.MAP_STATE.VIDEOS)) {

                // Each case sets all four panes explicitly, so exactly one of them is left visible
                // whatever the previous state was.
                switch (state) {
                    case LOADING:
                        drawerLoadingIndicator.setVisibility(View.VISIBLE);
                        selectedVideoView.setVisibility(View.GONE);
                        videosEmptyTextView.setVisibility(View.GONE);
                        videoRecyclerView.setVisibility(View.GONE);
                        break;
                    case VIDEO_RESULTS_OVERVIEW:
                        // Asks the view model to rebuild the section list each time the overview
                        // is entered, not only on first load.
                        vm.refreshVideoSections();
                        drawerLoadingIndicator.setVisibility(View.GONE);
                        selectedVideoView.setVisibility(View.GONE);
                        videosEmptyTextView.setVisibility(View.GONE);
                        videoRecyclerView.setVisibility(View.VISIBLE);
                        break;
                    case NO_VIDEO_RESULTS:
                        drawerLoadingIndicator.setVisibility(View.GONE);
                        selectedVideoView.setVisibility(View.GONE);
                        videosEmptyTextView.setVisibility(View.VISIBLE);
                        videoRecyclerView.setVisibility(View.GONE);
                        break;
                    case SINGLE_VIDEO:
                        // Asks the view model to re-emit the selected video, which triggers the
                        // selected-video observer and refills the detail view.
                        vm.refreshSelectedVideo();
                        drawerLoadingIndicator.setVisibility(View.GONE);
                        selectedVideoView.setVisibility(View.VISIBLE);
                        videosEmptyTextView.setVisibility(View.GONE);
                        videoRecyclerView.setVisibility(View.GONE);
                        break;
                }
                // Runs after every case, including LOADING, so the drawer opens fully even while
                // results are still loading.
                videosBottomSheet.setVisibility(View.VISIBLE);
                videosBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        };
        vm.getCurrentState().observe(activity, stateObserver);

        Observer<List<VideoSection>> videoSectionObserover = videoSections -> {};
        vm.getVideoSections().observe(activity, videoSectionObserover);

        // A null selection is ignored, so the labels and images keep whatever the previous video
        // set.
        Observer<Video> selectedVideoObserver = selectedVideo -> {
          if (selectedVideo != null) {
              // Both camera panels show the same expiry text, because expiry is stored per media
              // item rather than per camera.
              selectedVideoOutsideCameraExpiredDaysTextView.setText(selectedVideo.daysExpiredString);
              selectedVideoInsideCameraExpiredDaysTextView.setText(selectedVideo.daysExpiredString);
              selectedVideoVideoDescriptionTextView.setText(selectedVideo.description);
              selectedVideoTimeCapturedTextView.setText(selectedVideo.captureDayTimeDisplay);
              selectedVideoAlertTypeTextView.setText(selectedVideo.alertTypeDisplay);
              selectedVideoAlertTypeImageView.setImageDrawable(StatusIconUtil.getDrawableWithAlertCode(activity, selectedVideo.alertCode));
              selectedVideoTrackerNameTextView.setText(selectedVideo.trackerDriverName);
              selectedVideoSectionTitleTextView.setText(selectedVideo.captureDateDisplay);

              // Add a marker to the map when a new video is selected
              if (map != null) {
                  // Zero is treated like a missing value. A Video built from a DashCamVideo keeps
                  // its 0.0 defaults, so latitude 0.0 with any longitude adds no marker and the
                  // camera stays where it is.
                  if (selectedVideo.latitude != null &&
                          selectedVideo.longitude != null &&
                          selectedVideo.latitude != 0 &&
                          selectedVideo.longitude != 0) {
                      LatLng videoLatLng = new LatLng(selectedVideo.latitude, selectedVideo.longitude);
                      MarkerOptions videoMarker = new MarkerOptions();
                      videoMarker.position(videoLatLng);
                      videoMarker.icon(BitmapDescriptorFactory.fromBitmap(
                              StatusIconUtil.getResourceBitMapWithAlertCode(activity, selectedVideo.alertCode)));
                      map.addMarker(videoMarker);
                      // Animates the camera to the marker at zoom level 15, which frames a
                      // street-level area around the capture point.
                      map.animateCamera(CameraUpdateFactory.newLatLngZoom(videoLatLng, 15));
                  }
              }
              // The boolean selects the inside slot for the front thumbnail and the outside slot
              // for the back one, and the has-video flag goes along with each request.
              vm.fetchThumbnail(selectedVideo.frontThumbnailUrl, selectedVideo.mediaId, true, selectedVideo.hasInsideVideo);
              vm.fetchThumbnail(selectedVideo.backThumbnailUrl, selectedVideo.mediaId, false, selectedVideo.hasOutsideVideo);
              // Results arrive through the inside and outside URL observers, which decide whether
              // the play and share buttons are shown.
              vm.fetchInsideAndOutsideVideos(selectedVideo.mediaId);
          }
        };
        vm.getSelectedVideo().observe(activity, selectedVideoObserver);

        // A null bitmap swaps in a transparent image, so the previous video's thumbnail does not
        // stay on screen while the next one loads or when it has none.
        Observer<Bitmap> insideThumbnailObserver = bitmap -> {
        if (bitmap != null) {
            selectedVideoInsideCameraImageView.setImageBitmap(bitmap);
        } else {
            selectedVideoInsideCameraImageView.setImageResource(android.R.color.transparent);
        }};
        vm.getSelectedVideoInsideThumbnail().observe(activity, insideThumbnailObserver);

        Observer<Bitmap> outsideThumbnailObserver = bitmap -> {
            if (bitmap != null) {
                selectedVideoOutsideCameraImageView.setImageBitmap(bitmap);
            } else {
                selectedVideoOutsideCameraImageView.setImageResource(android.R.color.transparent);
            }};
        vm.getSelectedVideoOutsideThumbnail().observe(activity, outsideThumbnailObserver);

        // The play and share buttons appear only while a URL is known, so the click handlers
        // normally run with a non-null URL.
        Observer<String> insideVideoUrlObserver = url -> {
           if (url != null) {
               insideVideoPlayButton.setVisibility(View.VISIBLE);
               insideVideoSharingButton.setVisibility(View.VISIBLE);
           } else {
               insideVideoPlayButton.setVisibility(View.GONE);
               insideVideoSharingButton.setVisibility(View.GONE);
           }
        };
        vm.getInsideVideoUrl().observe(activity, insideVideoUrlObserver);
        // Reads the URL at tap time through the non-LiveData getter and opens it with ACTION_VIEW
        // and a video MIME type, letting any installed player handle it. It then logs the media id
        // of the current selection.
        insideVideoPlayButton.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String insideVideoURL = vm.getInsideVideoUrlNoLiveData();
            intent.setDataAndType(Uri.parse(insideVideoURL), "video/*");
            activity.startActivity(intent);
            logger.logVideoPlay(vm.getSelectedVideoNoLiveData().mediaId);
        });
        // Shares the URL as plain text through a system chooser titled "Share Video" and logs the
        // share against the selected media id. Nothing happens if the URL is null.
        insideVideoSharingButton.setOnClickListener(view -> {
            String videoUrl = vm.getInsideVideoUrlNoLiveData();
            if (videoUrl != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, vm.getInsideVideoUrlNoLiveData());
                activity.startActivity(Intent.createChooser(shareIntent, "Share Video"));
                logger.logVideoShare(vm.getSelectedVideoNoLiveData().mediaId);
            }
        });

        Observer<String> outsideVideoUrlObserver = url -> {
            if (url != null) {
                outsideVideoPlayButton.setVisibility(View.VISIBLE);
                outsideVideoSharingButton.setVisibility(View.VISIBLE);
            } else {
                outsideVideoPlayButton.setVisibility(View.GONE);
                outsideVideoSharingButton.setVisibility(View.GONE);
            }
        };
        vm.getOutsideVideoUrl().observe(activity, outsideVideoUrlObserver);
        // Mirrors the inside play button, using the outside URL.
        outsideVideoPlayButton.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String outsideVideoURL = vm.getOutsideVideoUrlNoLiveData();
            intent.setDataAndType(Uri.parse(outsideVideoURL), "video/*");
            activity.startActivity(intent);
        });
        // Mirrors the inside share handler, using the outside URL.
        outsideVideoSharingButton.setOnClickListener(view -> {
            String videoUrl = vm.getOutsideVideoUrlNoLiveData();
            if (videoUrl != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, vm.getOutsideVideoUrlNoLiveData());
                activity.startActivity(Intent.createChooser(shareIntent, "Share Video"));
                logger.logVideoShare(vm.getSelectedVideoNoLiveData().mediaId);
            }
        });
    }

    /**
     * Called by a list row tap.
     */
    @Override
    public void onVideoSelectedListener(Video selectedVideo) {
        // The selection is set before the state changes, so that when SINGLE_VIDEO triggers
        // refreshSelectedVideo the detail observer already has the tapped video.
        vm.setSelectedVideo(selectedVideo);
        vm.setCurrentState(VideosMode.STATE.SINGLE_VIDEO);
    }
}
