/*
 * Holds the state of the dashcam-video bottom sheet: the loading state, day-grouped video
 * sections, the selected video, its inside and outside thumbnails and its video URLs. Each value
 * is kept twice, as a plain field for synchronous reads and as a MutableLiveData for observers,
 * and each setter updates both through setValue, so setters must run on the main thread.
 * fetchVideos chains two AsyncTasks: the alerts are downloaded first, then the media list is
 * fetched, joined to those alerts by media id for coordinates, grouped by day, sorted newest first
 * and striped. Separate tasks fetch thumbnails and video details and push their results into the
 * matching LiveData.
 */
package jalsania.activities.tabs.map.bottom_sheet.videos.model;

import jalsania.activities.tabs.map.MapMode;
import jalsania.activities.tabs.map.MapStateViewModel;
import jalsania.database.entities.alerts.Alert;
import jalsania.database.entities.global_filter_preset.fields.AlertTypeFilter;
import jalsania.database.entities.trackers.Tracker;
import jalsania.util.TimeUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.jalsania.android.core.communication.RestResponse;
import com.jalsania.android.core.models.Credentials;
import com.jalsania.android.core.models.dashcam.AlertVideoDetail;
import com.jalsania.android.core.models.dashcam.AlertVideoModel;
import com.jalsania.android.core.models.dashcam.DashCamVideo;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.UserMessageException;
import com.google.android.gms.maps.GoogleMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideosViewModel extends ViewModel {
    /**
     * Starts at LOADING, and _currentState mirrors it so isEqualToCurrentState can compare without
     * reading the LiveData.
     */
    private MutableLiveData<VideosMode.STATE> currentState
            = new MutableLiveData<>(VideosMode.STATE.LOADING);
    private VideosMode.STATE _currentState = VideosMode.STATE.LOADING;

    /**
     * Writes the mirror field before emitting, so an observer that calls isEqualToCurrentState
     * during the emission already sees the new state.
     */
    public void setCurrentState(VideosMode.STATE state) {
        _currentState = state;
        currentState.setValue(state);
    }

    public LiveData<VideosMode.STATE> getCurrentState() {
        return currentState;
    }

    /**
     * Compares against the mirror field; a null argument would throw because equals is called on
     * it.
     */
    public Boolean isEqualToCurrentState(VideosMode.STATE state) {
        return state.equals(_currentState);
    }

    private MutableLiveData<List<VideoSection>> videoSections = new MutableLiveData<>();
    private List<VideoSection> _videoSections = new ArrayList<>();

    /**
     * Replaces the sections with a new empty list and emits it, so observers render an empty
     * result rather than keeping the old list.
     */
    public void clearVideos() {
        setVideoSections(new ArrayList<>());
    }

    /**
     * Emits the cached list again so observers run without a new fetch; the null check matters
     * because setVideoSections accepts null.
     */
    public void refreshVideoSections() {
        if (_videoSections != null) {
            videoSections.setValue(_videoSections);
        }
    }

    public void setVideoSections(List<VideoSection> sections) {
        _videoSections = sections;
        videoSections.setValue(sections);
    }

    public LiveData<List<VideoSection>> getVideoSections() {
        return videoSections;
    }

    private MutableLiveData<Video> selectedVideo = new MutableLiveData<>();
    private Video _selectedVideo;

    public LiveData<Video> getSelectedVideo() {
        return selectedVideo;
    }

    public Video getSelectedVideoNoLiveData() {
        return _selectedVideo;
    }

    public void setSelectedVideo(Video vid) {
        _selectedVideo = vid;
        selectedVideo.setValue(vid);
    }

    /**
     * Emits the same selected video again to trigger observers; a null selection is not emitted
     * again.
     */
    public void refreshSelectedVideo() {
        if (_selectedVideo != null) {
            selectedVideo.setValue(_selectedVideo);
        }
    }

    private MutableLiveData<Bitmap> selectedVideoOutsideThumbnail = new MutableLiveData<>();
    private Bitmap _selectedVideoOutsideThumbnail;

    public LiveData<Bitmap> getSelectedVideoOutsideThumbnail() {
        return selectedVideoOutsideThumbnail;
    }

    public void setSelectedVideoOutsideThumbnail(Bitmap selectedVideoOutsideThumbnail) {
        _selectedVideoOutsideThumbnail = selectedVideoOutsideThumbnail;
        this.selectedVideoOutsideThumbnail.setValue(selectedVideoOutsideThumbnail);
    }

    private MutableLiveData<Bitmap> selectedVideoInsideThumbnail = new MutableLiveData<>();
    private Bitmap _selectedVideoInsideThumbnail;

    public LiveData<Bitmap> getSelectedVideoInsideThumbnail() {
        return selectedVideoInsideThumbnail;
    }

    public void setSelectedVideoInsideThumbnail(Bitmap selectedVideoInsideThumbnail) {
        _selectedVideoInsideThumbnail = selectedVideoInsideThumbnail;
        this.selectedVideoInsideThumbnail.setValue(selectedVideoInsideThumbnail);
    }

    private MutableLiveData<String> insideVideoUrl = new MutableLiveData<>();
    private String _insideVideoUrl;

    public String getInsideVideoUrlNoLiveData() {
        return _insideVideoUrl;
    }

    public LiveData<String> getInsideVideoUrl() {
        return insideVideoUrl;
    }

    public void setInsideVideoUrl(String insideVideoUrl) {
        _insideVideoUrl = insideVideoUrl;
        this.insideVideoUrl.setValue(insideVideoUrl);
    }

    private MutableLiveData<String> outsideVideoUrl = new MutableLiveData<>();
    private String _outsideVideoUrl;

    public String getOutsideVideoUrlNoLiveData() {
        return _outsideVideoUrl;
    }

    public LiveData<String> getOutsideVideoUrl() {
        return outsideVideoUrl;
    }

    public void setOutsideVideoUrl(String outsideVideoUrl) {
        _outsideVideoUrl = outsideVideoUrl;
        this.outsideVideoUrl.setValue(outsideVideoUrl);
    }

    /**
     * Clears map overlays first. From a single video it steps back to the results overview; from
     * any other state it leaves video mode by switching the map to TRACKERS. In both cases the
     * URLs and thumbnails are then emitted as null.
     */
    public void resetViews(MapStateViewModel mapStateViewModel, GoogleMap googleMap) {
        if (googleMap != null) googleMap.clear();
        if (isEqualToCurrentState(VideosMode.STATE.SINGLE_VIDEO)) {
            setCurrentState(VideosMode.STATE.VIDEO_RESULTS_OVERVIEW);
        } else {
            mapStateViewModel.setCurrentState(MapMode.MAP_STATE.TRACKERS);
        }

        setInsideVideoUrl(null);
        setOutsideVideoUrl(null);
        setSelectedVideoInsideThumbnail(null);
        setSelectedVideoOutsideThumbnail(null);
    }

    /**
     * Only the alerts task is started here; its onPostExecute starts the video task, so
     * coordinates are ready before videos are built. Each call starts a new chain, and earlier
     * chains are not cancelled.
     */
    public void fetchVideos(Context context, @NonNull Tracker tracker) {
        new FetchAlertsAsyncTask(context, tracker).execute();
    }

    @SuppressLint("StaticFieldLeak")
    private class FetchVideosAsyncTask extends AsyncTask<Void, Void, List<VideoSection>> {
        private Tracker tracker;
        private Long startDate, endDate;
        private List<Alert> alerts;
        /**
         * The "MM/dd/yyyy" string is both the grouping key and the section title, so videos
         * captured on the same calendar day share one section.
         */
        private SimpleDateFormat dayFormatter = new SimpleDateFormat("MM/dd/yyyy");

        Context context;

        FetchVideosAsyncTask(Context context, Tracker tracker, List<Alert> alerts) {
            this.tracker = tracker;
            // The range is computed again here, when the alerts task finishes, rather than passed
            // in from it.
            this.startDate = TimeUtil.getStartDate(60).getTime();
            this.endDate = TimeUtil.getTodayEndDate().getTime();
            this.alerts = alerts;
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // LOADING is set only when it is not already current, which avoids a redundant
            // emission.
            if (!isEqualToCurrentState(VideosMode.STATE.LOADING)) {
                setCurrentState(VideosMode.STATE.LOADING);
            }
        }

        @Override
        protected List<VideoSection> doInBackground(Void... voids) {
            List<Video> videos = new ArrayList<>();
            List<VideoSection> sections = new ArrayList<>();

            // Both startDate and endDate come from Date.getTime, so they are epoch milliseconds.
            String url = "/ibis/rest/mobile/tracker/" + tracker.getDriverId() +
                    "/media?startDate=" + startDate +
                    "&endDate=" + endDate;
            RestResponse restResponse = Registry.getRestClient().internalGetJson(url);
            JSONObject response;
            // On failure, sections stays empty, and onPostExecute then shows NO_VIDEO_RESULTS.
            if (restResponse.isSuccess()) {
                response = restResponse.getJsonValue();
                Gson gson = new GsonBuilder().create();
                Type collectionType = new TypeToken<ArrayList<DashCamVideo>>(){}.getType();
                List<DashCamVideo> alertVideos = gson.fromJson(response.optString("data"), collectionType);
                for (DashCamVideo a : alertVideos) {
                    videos.add(new Video(a, tracker.getDriverFirstName() + " " + tracker.getDriverLastName()));
                }

                // get coordinates for each video
                Map<String, Coordinate> videoCoordinates = new HashMap<>();
                // Maps each media id to the position of its alert; when two alerts share a media
                // id, the later one in the list overwrites the earlier.
                for (Alert a : alerts) {
                    if (a.getMediaId() != null) {
                        videoCoordinates.put(a.getMediaId(), new Coordinate(a.getLongitude(), a.getLatitude()));
                    }
                }
                for (Video v : videos) {
                    // A video with no matching alert gets (0.0, 0.0). Coordinate's constructor
                    // takes longitude first, and both arguments here are 0.0.
                    Coordinate coordinate = videoCoordinates.getOrDefault(v.mediaId, new Coordinate(0.0, 0.0));
                    v.longitude = coordinate.longitude;
                    v.latitude = coordinate.latitude;
                }

                // create section headers
                for (Video v : videos) {
                    // Sections are created in the order their day first appears among the videos,
                    // and the linear scan keeps them unique.
                    String key = dayFormatter.format(v.dateCaptured);
                    if (!doesExistsInSections(key, sections)) {
                        sections.add(new VideoSection(key));
                    }
                }

                // put videos into sections
                for (VideoSection section : sections) {
                    // Each section scans every video, so the cost is sections times videos.
                    for (Video vid : videos) {
                        String key = dayFormatter.format(vid.dateCaptured);
                        if (key.equals(section.sectionTitle)) {
                            section.videos.add(vid);
                        }
                    }

                    // Sorting ascending and then reversing gives newest first. For example, times
                    // 100, 300, 200 sort to 100, 200, 300 and reverse to 300, 200, 100.
                    section.videos.sort((o1, o2) -> Long.compare(o1.dateCaptured.getTime(), o2.dateCaptured.getTime()));
                    Collections.reverse(section.videos);
                }

                // sort sections by date, newest first
                sections.sort((o1, o2) -> Long.compare(o1.videos.get(0).dateCaptured.getTime(),
                        o2.videos.get(0).dateCaptured.getTime()));
                Collections.reverse(sections);

                // set zebra stripes
                Video prev = null;
                for (VideoSection section : sections) {
                    for (Video vid : section.videos) {
                        if (prev != null) {
                            vid.isDarkBackground = !prev.isDarkBackground;
                        }
                        prev = vid;
                    }
                }
            }

            return sections;
        }

        @Override
        protected void onPostExecute(List<VideoSection> sections) {
            // Sections are emitted before the state changes, so an observer reacting to
            // VIDEO_RESULTS_OVERVIEW already has the list.
            setVideoSections(sections);

            if (sections.isEmpty()) {
                setCurrentState(VideosMode.STATE.NO_VIDEO_RESULTS);
            } else {
                setCurrentState(VideosMode.STATE.VIDEO_RESULTS_OVERVIEW);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class FetchAlertsAsyncTask extends AsyncTask<Void, Void, List<Alert>> {

        private Tracker tracker;
        private Context context;

        FetchAlertsAsyncTask(Context context, Tracker tracker) {
            this.tracker = tracker;
            this.context = context;
        }

        @Override
        protected List<Alert> doInBackground(Void... arg0) {
            // A fresh filter supplies every alert type code, so no type is excluded from the
            // download.
            AlertTypeFilter filter = new AlertTypeFilter();
            ArrayList<com.jalsania.android.core.views.alerts.Alert> downloadedAlerts = null;

            // A null or zero group, driver or app-driver id is left out, and its list is passed on
            // empty.
            List<Long> groupIdList = new ArrayList<>();
            Long tempGroupId = tracker.getGroupId();
            if (tempGroupId != null && tempGroupId != 0) {
                groupIdList.add(tempGroupId);
            }
            List<Long> driverIdList = new ArrayList<>();
            Long tempDriverId = tracker.getDriverId();
            if (tempDriverId != null && tempDriverId != 0) {
                driverIdList.add(tempDriverId);
            }
            List<Long> appDriverIdList = new ArrayList<>();
            Long tempAppDriverId = tracker.getAppDriverId();
            if (tempAppDriverId != null && tempAppDriverId != 0) {
                appDriverIdList.add(tempAppDriverId);
            }

            try {
                downloadedAlerts = Registry.getAlertService().downloadAlerts(
                        context,
                        TimeUtil.getStartDate(60).getTime(),
                        TimeUtil.getTodayEndDate().getTime(),
                        2000,
                        filter.getAllAlertTypeCodes(),
                        groupIdList,
                        driverIdList,
                        appDriverIdList,
                        true)
                        .getData().getAlerts();
            } catch (UserMessageException e) {
                e.printStackTrace();
            }

            List<Alert> alertList = new ArrayList<>();

            if (downloadedAlerts != null) {
                for (com.jalsania.android.core.views.alerts.Alert a : downloadedAlerts) {
                    // Each downloaded core alert is wrapped in the database entity Alert, which
                    // the video task reads for media id and position.
                    alertList.add(new Alert(a));
                }
            }

            return alertList;
        }

        @Override
        protected void onPostExecute(List<Alert> alerts) {
            // Runs on the main thread, and starts the video fetch with whatever alerts were
            // obtained, even when the list is empty.
            new FetchVideosAsyncTask(context, tracker, alerts).execute();
        }
    }

    /**
     * Case-sensitive exact match on the day key, used to keep one section per day.
     */
    private boolean doesExistsInSections(String title, List<VideoSection> sections) {
        for (VideoSection section : sections) {
            if (title.equals(section.sectionTitle)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Its constructor takes longitude before latitude, the reverse of the field order.
     */
    private class Coordinate {
        Double latitude;
        Double longitude;

        Coordinate(Double longitude, Double latitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    public void fetchThumbnail(String thumbnailUrl,
                               String mediaId,
                               Boolean isInsideVideo,
                               Boolean hasVideo) {
        // The task routes its bitmap to the inside or outside thumbnail according to
        // isInsideVideo.
        new FetchThumbnailTask(thumbnailUrl, isInsideVideo).execute();
    }

    @SuppressLint("StaticFieldLeak")
    public class FetchThumbnailTask extends AsyncTask<Void, Void, Bitmap> {

        private String url;
        private Boolean isInsideVideo;

        FetchThumbnailTask(String url, Boolean isInsideVideo) {
            this.url = url;
            this.isInsideVideo = isInsideVideo;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // The request carries the current user's auth token as a Bearer header. Any exception,
            // such as a malformed URL, an IO error or missing credentials, is printed and yields
            // null, and the finally block disconnects in every case.
            HttpURLConnection connection = null;
            try {
                URL thumbnailUrl = new URL(this.url);
                Credentials credentials =
                        Registry.getUserService().getCredentials();

                connection = (HttpURLConnection) thumbnailUrl.openConnection();
                connection.setDoInput(true);
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Authorization", "Bearer " + credentials.getAuthToken());
                connection.connect();

                // try-with-resources closes the stream before finally disconnects; decodeStream
                // returns null for data it cannot decode.
                try (InputStream input = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(input);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap retrievedThumbnail) {
            // A null bitmap is ignored, so the previous thumbnail stays shown until resetViews
            // clears it.
            if (retrievedThumbnail != null) {
                if (this.isInsideVideo) {
                    setSelectedVideoInsideThumbnail(retrievedThumbnail);
                } else {
                    setSelectedVideoOutsideThumbnail(retrievedThumbnail);
                }
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class VideoDetailTask extends AsyncTask<Void, Void, AlertVideoDetail> {
        String mediaId;

        public VideoDetailTask(String mediaId) {
            this.mediaId = mediaId;
        }

        @Override
        protected AlertVideoDetail doInBackground(Void... voids) {
            try {
                // Null is returned when the service throws or returns no model, and both cases are
                // handled alike in onPostExecute.
                AlertVideoModel video = Registry.getAlertService().getMediaDetails(mediaId);
                if (video != null) {
                    return video.getData();
                }
            } catch (Exception e) {
                Log.e("failed to load video", "videoDetailTask");
            }
            return null;
        }

        @Override
        protected void onPostExecute(AlertVideoDetail alertDetail) {
            // Both URLs are set together and only on success, so observers never see one updated
            // without the other from this task.
            if (alertDetail != null) {
                setInsideVideoUrl(alertDetail.getVideoInside());
                setOutsideVideoUrl(alertDetail.getVideoOutside());
            }
        }
    }

    /**
     * Each call starts an independent task; when calls overlap, whichever finishes last sets the
     * URLs.
     */
    public void fetchInsideAndOutsideVideos(String mediaId) {
        new VideoDetailTask(mediaId).execute();
    }
}
