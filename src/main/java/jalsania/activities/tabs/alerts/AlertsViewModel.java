/*
 * Holds the alerts tab's screen state as LiveData, each paired with a plain field mirror that the
 * setters update together so the NoLiveData getters can read the current value synchronously.
 * Alert lists come from the repository, are cached by setAlerts, and feed both the map camera
 * builder and the day-section grouping. Grouping runs in a background task that posts sections
 * when done. Media for a selected alert is loaded in two stages: a detail lookup, then one
 * thumbnail download per camera side.
 */
package jalsania.activities.tabs.alerts;

import jalsania.database.JalsaniaRepository;
import jalsania.database.entities.alerts.Alert;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalsania.android.core.models.dashcam.AlertVideoDetail;
import com.jalsania.android.core.util.Registry;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class AlertsViewModel extends AndroidViewModel {
    private JalsaniaRepository repo;
    private MutableLiveData<CameraUpdate> defaultMapCameraView = new MutableLiveData<>();
    /**
     * Mirror of defaultMapCameraView, written only through setDefaultMapCameraView.
     */
    private CameraUpdate _defaultMapCameraView;
    /**
     * Set true by rebuildDefaultViewMap just before it recomputes the camera.
     */
    public boolean shouldShowNewCameraViewOfAllAlerts = true;
    private MutableLiveData<List<Alert>> alerts = new MutableLiveData<>();
    private List<Alert> _alerts = new ArrayList<>();
    private MutableLiveData<Alert> selectedAlert = new MutableLiveData<>();
    private Alert _selectedAlert;
    private MutableLiveData<String> trackerName = new MutableLiveData<>();
    /**
     * Starts in the same mode as _currentState, and setCurrentState keeps the two in step.
     */
    private MutableLiveData<AlertsTabState.Mode> currentState = new MutableLiveData<>(AlertsTabState.Mode.ALL_ALERTS_RESULTS);
    private AlertsTabState.Mode _currentState = AlertsTabState.Mode.ALL_ALERTS_RESULTS;
    /**
     * Starts as an empty list, so observers see no sections until buildSections first completes.
     */
    private MutableLiveData<List<AlertSection>> alertSectionMutableLiveData = new MutableLiveData<>(new ArrayList<AlertSection>());
    public Long selectedDriverId;
    public Long selectedDriverGroupId;
    public int selectedSectionPosition;
    /**
     * Filter values recorded by each fetchAndStoreAlerts call.
     */
    private Long startDate;
    private Long endDate;
    private List<String> alertTypeCodes;
    private List<Long> vehicleIds;
    private List<Long> driverIds;
    private List<Long> groupIds;

    private MutableLiveData<String> insideVideoUrl = new MutableLiveData<>();
    private String _insideVideoUrl;

    private MutableLiveData<String> outsideVideoUrl = new MutableLiveData<>();
    private String _outsideVideoUrl;

    private MutableLiveData<Bitmap> selectedVideoOutsideThumbnail = new MutableLiveData<>();
    private Bitmap _selectedVideoOutsideThumbnail;
    public String outsideCamThumbnailUrl;

    private MutableLiveData<Bitmap> selectedVideoInsideThumbnail = new MutableLiveData<>();
    private Bitmap _selectedVideoInsideThumbnail;
    public String insideCamThumbnailUrl;

    public AlertsViewModel(@NonNull Application application) {
        super(application);
        repo = new JalsaniaRepository(application);
    }

    public LiveData<List<Alert>> getAlerts() {
        return alerts;
    }

    /**
     * LiveData.setValue must run on the main thread, so this and every other setter here should
     * only be called from it.
     */
    public void setAlerts(List<Alert> alerts) {
        _alerts = alerts;
        this.alerts.setValue(alerts);
    }

    /**
     * Re-emits the cached list so observers run again even when the list has not changed.
     */
    public void redrawAlerts() {
        this.alerts.setValue(_alerts);
    }

    public void setSelectedAlert(Alert alert) {
        _selectedAlert = alert;
        this.selectedAlert.setValue(alert);
    }

    public LiveData<Alert> getSelectedAlert() {
        return selectedAlert;
    }

    /**
     * Does nothing before any selection, so this call never pushes a null into selectedAlert.
     */
    public void redrawSelectedAlert() {
        if (_selectedAlert != null) {
            this.selectedAlert.setValue(_selectedAlert);
        }
    }

    public Alert getSelectedAlertNoLiveData(){
        return _selectedAlert;
    }

    public void setTrackerName(String name) {
        this.trackerName.setValue(name);
    }

    public LiveData<String> getTrackerName() {
        return trackerName;
    }

    public void setCurrentState(AlertsTabState.Mode mode) {
        _currentState = mode;
        this.currentState.setValue(mode);
    }

    public LiveData<AlertsTabState.Mode> getCurrentState() {
        return currentState;
    }

    /**
     * Compares against the mirror field, not the LiveData; a null mode throws
     * NullPointerException.
     */
    public Boolean isEqualToCurrentState(AlertsTabState.Mode mode) {
        return mode.equals(_currentState);
    }

    /**
     * Records the filters, then lets the repository fetch and store; the results reach the UI
     * through the repository's LiveData, not through this method.
     */
    public void fetchAndStoreAlerts(Long start, Long end, List<String> alertTypeCodes, List<Long> groupIds, List<Long> vehicleIds, List<Long> driverIds) {
        startDate = start;
        endDate = end;
        this.alertTypeCodes = alertTypeCodes;
        this.vehicleIds = vehicleIds;
        this.driverIds = driverIds;
        this.groupIds = groupIds;
        repo.fetchAndStoreAlerts(startDate, endDate, alertTypeCodes, groupIds, vehicleIds, driverIds);
    }

    public void fetchAlertAndStoreFromNotification(final SelectAlertFromNotificationListener listener ,  final long alertId) {
        repo.fetchAlertAndStoreFromNotification(listener , alertId);
    }

    public LiveData<List<Alert>> getAlertsFiltered(Long start, Long end, List<String> alertTypeCodes, List<Long> groupIds, List<Long> vehicleIds, List<Long> driverIds) {
        return repo.getFilteredAlerts(start, end, alertTypeCodes, groupIds, vehicleIds, driverIds);
    }

    /**
     * Same query as the other overload, but without a driver id filter.
     */
    public LiveData<List<Alert>> getAlertsFiltered(Long start, Long end, List<String> alertTypeCodes, List<Long> groupIds, List<Long> vehicleIds) {
        return repo.getFilteredAlerts(start, end, alertTypeCodes, groupIds, vehicleIds);
    }

    private void setDefaultMapCameraView(CameraUpdate update) {
        defaultMapCameraView.setValue(update);
        _defaultMapCameraView = update;
    }

    public LiveData<CameraUpdate> getDefaultMapCameraView() {
        return defaultMapCameraView;
    }

    /**
     * An empty list emits nothing and leaves the previous camera in place. One alert with
     * non-null, non-zero coordinates gets a zoom-15 view centred on it. Any other list is fitted
     * to the bounds of its usable points. A single alert without usable coordinates also takes the
     * bounds path, finds no points, and ends in the logged exception.
     */
    public void buildDefaultMapCameraView(List<Alert> selectedAlerts, Activity context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;
        if (!selectedAlerts.isEmpty()) {
            // single select alert
            if (selectedAlerts.size() == 1 && selectedAlerts.get(0).getLongitude() != null && selectedAlerts.get(0).getLatitude() != null && selectedAlerts.get(0).getLatitude() != 0d && selectedAlerts.get(0).getLongitude() != 0d) {
                Alert a = selectedAlerts.get(0);
                CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(a.getLatitude(), a.getLongitude()), 15);
                setDefaultMapCameraView(cu);
            } else {
                // map all alerts in view
                LatLngBounds.Builder bounds = LatLngBounds.builder();
                for (Alert alert : selectedAlerts) {
                    if (alert.getLongitude() != null && alert.getLatitude() != null) {
                        // A coordinate of exactly 0 on either axis counts as missing, so points on
                        // the equator or the prime meridian are left out of the bounds.
                        if (alert.getLongitude() != 0d && alert.getLatitude() != 0d) {
                            bounds.include(new LatLng(alert.getLatitude(), alert.getLongitude()));
                        }
                    }
                }

                // building the bounds throws when no alert has a usable location; that case is only logged
                try {
                    // Fits the bounds into the full display size with 100 pixels of padding on
                    // each side.
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds.build(), screenWidth, screenHeight, 100);
                    setDefaultMapCameraView(cu);
                } catch (IllegalStateException e) {
                    Log.d("buildDefaultMapCameraView", Objects.requireNonNull(e.getMessage()));
                }
            }
        }
    }

    /**
     * Uses the list last passed to setAlerts, whatever observers currently display.
     */
    public void rebuildDefaultViewMap(Activity context) {
        shouldShowNewCameraViewOfAllAlerts = true;
        buildDefaultMapCameraView(_alerts, context);
    }

    public LiveData<List<AlertSection>> getAlertSections() {
        return alertSectionMutableLiveData;
    }

    /**
     * Each call starts a new task over the given list; the section LiveData receives that task's
     * result on the main thread when it finishes.
     */
    public void buildSections(List<Alert> selectedAlerts) {
        BuildSectionsTask task = new BuildSectionsTask(selectedAlerts);
        task.execute();
    }

    public MutableLiveData<String> dateRangeFilterTitle = new MutableLiveData<>();
    public LiveData<String> getDateRangeFilterTitle() {
        return dateRangeFilterTitle;
    }

    public MutableLiveData<String> alertTypeFilterTitle = new MutableLiveData<>();
    public LiveData<String> getAlertTypeFilterTitle() {
        return alertTypeFilterTitle;
    }

    /**
     * Linear scan by title; doInBackground calls this once per alert, so building the title list
     * costs alerts times sections comparisons.
     */
    private boolean doesExistsInSections(String title, List<AlertSection> sections) {
        for (AlertSection section : sections) {
            if (title.equals(section.getSectionTitle())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts the media chain: the detail lookup runs first, and its result then starts the
     * thumbnail downloads and sets the video URLs.
     */
    public void fetchMedia(String mediaUid){
        FetchMediaTask task = new FetchMediaTask(mediaUid);
        task.execute();
    }

    public String getInsideVideoUrlNoLiveData(){
        return _insideVideoUrl;
    }

    public LiveData<String> getInsideVideoUrl(){
        return insideVideoUrl;
    }

    public void setInsideVideoUrl(String url){
        _insideVideoUrl = url;
        insideVideoUrl.setValue(url);
    }

    public String getOutsideVideoUrlNoLiveData(){
        return _outsideVideoUrl;
    }

    public LiveData<String> getOutsideVideoUrl(){
        return outsideVideoUrl;
    }

    public void setOutsideVideoUrl(String url){
        _outsideVideoUrl = url;
        outsideVideoUrl.setValue(url);
    }

    public Bitmap getSelectedVideoOutsideThumbnailNoLiveData(){
         return _selectedVideoOutsideThumbnail;
    }

    public LiveData<Bitmap> getSelectedVideoOutsideThumbnail(){
        return selectedVideoOutsideThumbnail;
    }

    public void setSelectedVideoOutsideThumbnail(Bitmap bitmap){
        _selectedVideoOutsideThumbnail = bitmap;
        selectedVideoOutsideThumbnail.setValue(bitmap);
    }

    public Bitmap getSelectedVideoInsideThumbnailNoLiveData(){
        return _selectedVideoInsideThumbnail;
    }

    public LiveData<Bitmap> getSelectedVideoInsideThumbnail(){
        return selectedVideoInsideThumbnail;
    }

    public void setSelectedVideoInsideThumbnail(Bitmap bitmap){
        _selectedVideoInsideThumbnail = bitmap;
        selectedVideoInsideThumbnail.setValue(bitmap);
    }

    private class BuildSectionsTask extends AsyncTask<Void, Void, List<AlertSection>> {
        private List<Alert> alerts;
        /**
         * A new formatter for each task, since SimpleDateFormat is not safe to share across
         * threads. It uses the device's default time zone, so alerts at 23:30 and at 00:30 the
         * next day land in different sections.
         */
        private SimpleDateFormat dayFormatter = new SimpleDateFormat("MM/dd/yyyy");

        BuildSectionsTask(List<Alert> alerts) {
            this.alerts = alerts;
        }

        @Override
        protected List<AlertSection> doInBackground(Void... voids) {
            List<AlertSection> tempSections = new ArrayList<>();
            for (Alert alert : alerts) {
                String sectionTitle = dayFormatter.format(new Date(alert.getDate()));
                if (!doesExistsInSections(sectionTitle, tempSections)) {
                    // The section's date is the first alert seen for that day, which is enough to
                    // order sections by day because every alert in a section shares the same day.
                    tempSections.add(new AlertSection(sectionTitle, alert.getDate()));
                }
            }
            for (AlertSection section : tempSections) {
                for (Alert alert : alerts) {
                    if (dayFormatter.format(new Date(alert.getDate())).equals(section.getSectionTitle())) {
                        section.addAlert(alert);
                    }
                }
                // Sorting ascending and then reversing gives newest-first order.
                section.getAlerts().sort((alert1, alert2) -> alert1.getDate().compareTo(alert2.getDate()));
                Collections.reverse(section.getAlerts());
            }
            tempSections.sort((alertSection, alertSection2) -> alertSection.getSectionDateMilliseconds().compareTo(alertSection2.getSectionDateMilliseconds()));
            Collections.reverse(tempSections);
            // The first alert keeps whatever isBackgroundDark it already had, and each later alert
            // takes the opposite of the one before it. The chain runs across section borders, so
            // shading continues without restarting at each day, for example false, true, false,
            // true.
            Alert prevAlert = null;
            for (AlertSection section : tempSections) {
                for (Alert alert : section.getAlerts()) {
                    if (prevAlert != null) {
                        alert.isBackgroundDark = !prevAlert.isBackgroundDark;
                    }
                    prevAlert = alert;
                }
            }
            return tempSections;
        }

        @Override
        protected void onPostExecute(List<AlertSection> sections) {
            alertSectionMutableLiveData.setValue(sections);
        }
    }

    private class FetchMediaTask extends AsyncTask<Void , Void , AlertVideoDetail>{
        String mediaId;

        public FetchMediaTask(String mediaId){
            this.mediaId = mediaId;
        }

        @Override
        protected AlertVideoDetail doInBackground(Void... voids) {
            AlertVideoDetail mediaDetail = null;
            try {
                 mediaDetail = Registry.getAlertService().getMediaDetails(mediaId).getData();
            } catch (Exception e){
                Log.e("failed to load video" , "videoDetailTask");
            }
            return mediaDetail;
        }

        @Override
        protected void onPostExecute(AlertVideoDetail mediaDetail){
            // Each side is handled on its own: a non-empty thumbnail URL starts a download, while
            // a missing or empty one clears that side's bitmap and URL right away. The video URLs
            // are set here whether or not they are null.
            if (mediaDetail != null){
                if (mediaDetail.getThumbnailInside() != null && !mediaDetail.getThumbnailInside().isEmpty()) {
                    FetchThumbnailTask  thumbnailTask =  new FetchThumbnailTask(mediaDetail.getThumbnailInside(),true);
                    thumbnailTask.execute();
                } else{
                    setSelectedVideoInsideThumbnail(null);
                    insideCamThumbnailUrl = null;
                }

                if (mediaDetail.getThumbnailOutside() != null && !mediaDetail.getThumbnailOutside().isEmpty()){
                    FetchThumbnailTask thumbnailTask = new FetchThumbnailTask(mediaDetail.getThumbnailOutside(), false);
                    thumbnailTask.execute();
                } else{
                    setSelectedVideoOutsideThumbnail(null);
                    outsideCamThumbnailUrl = null;
                }

                setInsideVideoUrl(mediaDetail.getVideoInside());
                setOutsideVideoUrl(mediaDetail.getVideoOutside());
            }
        }
    }
    /**
     * Downloads one thumbnail image and hands the bitmap to the inside or outside camera state.
     */
    private class FetchThumbnailTask extends AsyncTask<Void , Void , Bitmap> {
        private String url;
        private Boolean isInsideVideo;
        FetchThumbnailTask(String url , Boolean isInsideVideo){
            this.url = url;
            this.isInsideVideo = isInsideVideo;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            Bitmap thumb = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(this.url);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                // Try-with-resources closes the stream before the finally block disconnects.
                // decodeStream returns null for data it cannot decode.
                try (InputStream input = connection.getInputStream()) {
                    thumb = BitmapFactory.decodeStream(input);
                }
            } catch (IOException e){
                // A network failure gives a null bitmap, which onPostExecute still stores and
                // publishes.
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return thumb;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap){
            // Records the URL even when the bitmap is null, so the URL field shows which download
            // was attempted, not which one succeeded.
            if (this.isInsideVideo){
                insideCamThumbnailUrl = this.url;
                setSelectedVideoInsideThumbnail(bitmap);
            } else {
                outsideCamThumbnailUrl = this.url;
                setSelectedVideoOutsideThumbnail(bitmap);
            }
        }
    }
}
