/*
 * Shows one alert in detail: it downloads the alert, its optional dashcam media record and its
 * optional geofence on a background task, then fills the header views, draws the alert on a child
 * map and builds the inside and outside camera panels. onCreateView adds a hidden MapFragment and
 * calls getData, which starts AlertDetailTask. When the task finishes, populateData sets the text
 * and images and asks for the map; onMapReady then calls makeMarker, and setVideoView fills the
 * video panel. Models are kept in fields so that a rerun of the task skips downloads already done.
 * Camera thumbnails come through ImageLoadTask, which retries with the user's bearer token when
 * the plain request fails.
 */
package com.jalsania.android.core.views.alerts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsania.android.core.Helper.Constants;
import com.jalsania.android.core.Helper.UtilityFunctions;
import com.jalsania.android.core.models.AlertDetail;
import com.jalsania.android.core.models.AlertDetailModel;
import com.jalsania.android.core.models.Credentials;
import com.jalsania.android.core.models.dashcam.AlertVideoDetail;
import com.jalsania.android.core.models.dashcam.AlertVideoModel;
import com.jalsania.android.core.util.AlertUtil;
import com.jalsania.android.core.util.DateUtil;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.util.UserMessageException;
import com.jalsania.android.core.view.util.ViewUtil;
import com.jalsania.android.core.views.BaseFragment;
import com.evneza.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlertMapFragment extends BaseFragment implements
        OnMapReadyCallback {

    /**
     * Downloaded alert response; the task fetches it only while it is null, and mAlertDetail is
     * taken from it.
     */
    AlertDetailModel mAlertDetailModel;
    /**
     * Media response, fetched only when the alert carries a media id; its data feeds
     * mAlertVideoDetails and the video panel.
     */
    AlertVideoModel mAlertVideoModel;
    /**
     * Set in onMapReady before makeMarker runs, because makeMarker and renderGeoFenceArea draw on
     * it.
     */
    GoogleMap mMap;
    /**
     * Alert id read from the fragment arguments in getData and passed to the alert download.
     */
    Long mAlertId;

    View rootView;
    TextView mDisc, mVehicleName, mDriversName, mAddress, mDateTime;
    LinearLayout mDiscParentLayout;
    /**
     * Hosting activity stored in onAttach; used for resources, drawable lookup and the action bar
     * heading, and cast to Activity in setData.
     */
    Context mContext;
    private AlertDetailTask mAlertDetailTask;
    /**
     * Maps a normalised alert code to its drawable id so that getIdentifier runs once per code; a
     * lookup that finds nothing caches 0 as well.
     */
    private HashMap<String, Integer> drawableCache = new HashMap<String, Integer>();
    ImageView mAlertImage;
    MapFragment mapFrag;
    ProgressDialog progressDialog;
    AlertDetail mAlertDetail;
    /**
     * Geofence response, fetched only when the alert has a geofence id; renderGeoFenceArea reads
     * its data.
     */
    AlertGeoFenceModel alertGeoFenceModel;

    /**
     * Set whenever makeMarker finds no position; isAlertClosed is what actually suppresses the
     * dialog.
     */
    boolean isAlertShown = false;
    boolean isAlertClosed = false;

    // Video data
    AlertVideoDetail mAlertVideoDetails;

    /**
     * Bundle key that onSaveInstanceState writes only while the load task is running; onCreateView
     * reads it with a default of false.
     */
    private static final String STATE_TASK_RUNNING = "taskRunning";

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, final Bundle savedInstanceState) {
        // Inflated without a parent; the map is added later into R.id.alertMapContainer inside
        // this layout.
        rootView = inflater
                .inflate(R.layout.fragment_alertmap, null, false);
        // A new MapFragment is put into the container through the activity's fragment manager. The
        // commit runs asynchronously, so the map view may not exist yet and the hide call below
        // may do nothing.
        mapFrag = MapFragment.newInstance();
        getActivity().getFragmentManager().beginTransaction().replace(R.id.alertMapContainer, mapFrag).commit();
        hideShowMapFragment(View.INVISIBLE);
        // Marks the toolbar as being in fragment mode before any data arrives.
        setToolbar();
        if (savedInstanceState != null) {
            // On re-creation, data is reloaded if the load task was still running when state
            // was saved or if no alert data is held. A fresh fragment (null bundle) always loads.
            if (savedInstanceState.getBoolean(STATE_TASK_RUNNING, false) || mAlertDetailModel == null) {
                getData();
            }
        } else
            getData();
        return rootView;
    }

    /**
     * Copies mAlertDetail into the header views and must run after setViews has bound them. The
     * alert code chooses both the icon and the background colour, so an image and its panel always
     * share one colour.
     */
    private void setData() {
        mDisc.setText(mAlertDetail.getDescription());
        mVehicleName.setText(mAlertDetail.getVehicleDriverName());
        if(Registry.getUserService().isDispatchEnabled()) {

            // The literal text "null" is treated as a missing driver name, as is a real null. With
            // dispatch on, "Sam" shows as "(Sam)" and a missing name as a single space.
            if (mAlertDetail.getAppDriverName()!=null && !mAlertDetail.getAppDriverName().equals("null")) {
                mDriversName.setText(String.format("(%s)", mAlertDetail.getAppDriverName()));
            } else {
                mDriversName.setText(" ");
            }
        }else{
            mDriversName.setText("");
        }
        if (mAlertDetail.getAddress() != null) {
            mAddress.setText(mAlertDetail.getAddress());
        } else {
            // With no address, the view is removed from the layout instead of showing empty text.
            mAddress.setVisibility(View.GONE);
        }
        mDateTime.setText(DateUtil.alertDateFormater(mAlertDetail
                .getAlertDate()));

        mAlertImage.setImageResource(getDrawableResourceByName(mAlertDetail
                .getAlertCode()));
        mAlertImage.setBackgroundColor(Color.parseColor(ViewUtil.getAlertTypeBackgroundColor(mAlertDetail
                .getAlertCode())));
        mDiscParentLayout.setBackgroundColor(Color.parseColor(ViewUtil.getAlertTypeBackgroundColor(mAlertDetail
                .getAlertCode())));

        // The action bar shows "Alerts" with the short description in parentheses, so "Speeding"
        // appears as "(Speeding)".
        ViewUtil.setActionBarHeading((Activity) mContext, "Alerts",
                "(" + mAlertDetail.getShortDescription() + ")", false);
    }

    private void setViews() {
        mDisc = (TextView) rootView.findViewById(R.id.tv_disc);
        mVehicleName = (TextView) rootView.findViewById(R.id.tv_vehiclename);
        mDriversName = (TextView) rootView.findViewById(R.id.tv_drivername);
        mAddress = (TextView) rootView.findViewById(R.id.tv_address);
        mDateTime = (TextView) rootView.findViewById(R.id.tv_datetime);
        mAlertImage = (ImageView) rootView.findViewById(R.id.iv_alertimage);
        mDiscParentLayout = (LinearLayout) rootView.findViewById(R.id.layout_discparent);
    }

    /**
     * Resolves an alert code to a drawable id. The code is first passed through getDrawableOfCam,
     * then prefixed with "alert_type_" and converted to a resource name before the lookup, so the
     * cache key is the mapped code rather than the raw one. getIdentifier returns 0 when no
     * drawable matches.
     */
    private int getDrawableResourceByName(String alertCode) {
        int resid;
        alertCode = UtilityFunctions.getDrawableOfCam(alertCode);
        if (drawableCache.containsKey(alertCode)) {
            resid = drawableCache.get(alertCode);
        } else {
            String name = "alert_type_" + alertCode;
            name = StringUtil.convertToResourceName(name);
            resid = mContext.getResources().getIdentifier(name, "drawable",
                    mContext.getPackageName());
            drawableCache.put(alertCode, resid);
        }
        return resid;
    }

    private void setToolbar() {
        ViewUtil.setType(Constants.FRAGMENT);
    }

    /**
     * Reads the alert id stored under "alertmap"; Bundle.getLong returns 0 when that key is
     * absent. A new AlertDetailTask is created on every call.
     */
    private void getData() {
        Bundle mBundle = getArguments();
        mAlertId = mBundle.getLong("alertmap");

        mAlertDetailTask = new AlertDetailTask();
        mAlertDetailTask.execute();
    }

    /**
     * Requests the map asynchronously with the given callback, which populateData passes as this
     * fragment. On Lollipop and newer the request is made whenever mapFrag exists.
     */
    private void executeOnMap(OnMapReadyCallback onmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mapFrag == null)
                hideShowMapFragment(View.INVISIBLE);
            if (mapFrag != null) {
                mapFrag.getMapAsync(onmap);
            }
        } else {
            if (mapFrag == null && mapFrag != null) {
                mapFrag.getMapAsync(onmap);
            }
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The camera starts at the user's selected position and zoom; makeMarker then recentres on
        // the alert at zoom 16 when the alert has a position.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(Registry.getUserService()
                        .getUserSelectedLatitude(), Registry
                        .getUserService().getUserSelectedLongitude()),
                Registry.getUserService().getZoom()));
        // Applies the map type chosen through UtilityFunctions, then reveals the map fragment that
        // was hidden during loading.
        UtilityFunctions.setMapType(googleMap, null);
        hideShowMapFragment(View.VISIBLE);
        // makeMarker draws on mMap, so the field has to be set before the call.
        mMap = googleMap;
        makeMarker();
    }

    /**
     * Draws the alert on the map when both coordinates are present. The code "asset_low_battery"
     * is matched in any letter case and gets a fixed battery icon. "DIAGNOSTIC_TROUBLE_CODE_NEW"
     * is matched exactly and gets no marker and no camera move. Every other code gets its
     * geofence, a marker and a zoom of 16 on the alert.
     */
    private void makeMarker() {

        if (mAlertDetail.getLatitude() != null &&
                mAlertDetail.getLongitude() != null) {


            if (mAlertDetail.getAlertCode().toLowerCase().equals("asset_low_battery")) {
               mMap.addMarker(new MarkerOptions().position(new LatLng(mAlertDetail.getLatitude(), mAlertDetail.getLongitude())).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.asset_low_battery))));
               mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mAlertDetail.getLatitude(), mAlertDetail.getLongitude()), 16));

            } else if (!mAlertDetail.getAlertCode().equals("DIAGNOSTIC_TROUBLE_CODE_NEW")) {

                // The geofence is drawn only when the alert has a geofence id and its model was
                // downloaded. It is added before the marker.
                if (mAlertDetail != null && mAlertDetail.getGeofenceId() != null && alertGeoFenceModel != null)
                    renderGeoFenceArea();

                // The marker starts with the default pin and only takes the alert's drawable when
                // it decodes to a bitmap. A code with no matching drawable resolves to id 0, and
                // the default pin stays.
                Marker marker = mMap.addMarker(new MarkerOptions().position(new LatLng(mAlertDetail.getLatitude(), mAlertDetail.getLongitude())));
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), getDrawableResourceByName(mAlertDetail
                        .getAlertCode()));
                if (bm != null) {
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(bm));
                }
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mAlertDetail.getLatitude(), mAlertDetail.getLongitude()), 16));
            }
        } else {
            // The missing-position dialog is suppressed once the user has pressed its positive
            // button, so later calls to makeMarker do not show it again.
            isAlertShown = true;

            if (!isAlertClosed) {
                Resources res = getResources();
                AlertUtil alertUtil = new AlertUtil();
                // Error dialog for a missing position; its positive button sets isAlertClosed.
                alertUtil.showAlertWithCallBack(getActivity(), res.getString(R.string.generic_error_title), res.getString(R.string.position_missing_error), new AlertUtil.IPositiveButtonClick() {
                    @Override
                    public void positiveButtonClick() {
                        isAlertClosed = true;
                        System.out.println("callback called");
                    }
                });
            }
        }
    }

    /**
     * Draws the geofence. A null radius means a polygon through the listed points; otherwise it is
     * a circle centred on the alert position, not on a geofence centre. The colour is expected as
     * six hex digits: "FF0000" gives a fill of "#80FF0000", about half-transparent red, and a
     * stroke of "#00FF0000", which is fully transparent.
     */
    private void renderGeoFenceArea() {

        AlertGeoFenceData data = alertGeoFenceModel.getData();
        if (data.getRadius() == null) {
            List<LatLng> latLngList = new ArrayList<LatLng>();
            for (int i = 0; i < data.getPoints().size(); i++) {
                latLngList.add(new LatLng(data.getPoints().get(i).getLatitude().doubleValue(), data.getPoints().get(i).getLongitude().doubleValue()));
            }
            try {
                mMap.addPolygon(new PolygonOptions().addAll(latLngList).fillColor(Color.parseColor("#80" + data.getColor())).strokeColor(Color.parseColor("#00" + data.getColor())));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        } else {
            try {
                // The radius is treated as miles and converted at 1609.34 metres per mile, so a
                // radius of 0.5 becomes a circle of about 804.67 m.
                mMap.addCircle(new CircleOptions().radius(data.getRadius() * 1609.34).center(new LatLng(mAlertDetail.getLatitude(), mAlertDetail.getLongitude())).fillColor(Color.parseColor("#80" + data.getColor())).strokeColor(Color.parseColor("#00" + data.getColor())));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /* 
     * Called When fragment is attached.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the activity as the context used by drawable lookup and the task calls that need
        // one.
        mContext = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view has to be focusable in touch mode and hold focus before its key listener
        // receives key events.
        if (getView() != null) {
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Returning true consumes the release of the back key at this view, so this
                    // listener stops it from going further. Other keys are passed on.
                    if (event.getAction() == KeyEvent.ACTION_UP
                            && keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public Activity getActivityForGA() {
        return getActivity();
    }

    /**
     * Order matters: views are bound, then filled from mAlertDetail, and only then is the map
     * requested, because onMapReady's makeMarker reads mAlertDetail.
     */
    public void populateData() {
        setViews();
        setData();
        executeOnMap(this);
    }

    @Override
    public void onDestroy() {
        // Clears the sub-header that setData placed in the action bar.
        ViewUtil.emptySubHeader(getActivity());

        // A running load task is cancelled and its progress dialog dismissed, so the task does not
        // keep a dialog tied to a fragment that is going away.
        if (isTaskRunning()) {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            mAlertDetailTask.cancel(true);
        }

        super.onDestroy();
    }

    /**
     * Does nothing until the map fragment has created its view.
     */
    private void hideShowMapFragment(int visible) {
        if (mapFrag != null && mapFrag.getView() != null) {
            mapFrag.getView().setVisibility(visible);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }


    /**
     * Set Video screen
     */
    private void setVideoView() {
        // Builds the two camera panels from mAlertVideoDetails, which must already be set;
        // onPostExecute sets it just before calling. The whole panel is hidden when the alert
        // reports no video.
        View videoParentPanel = rootView.findViewById(R.id.videopanel);

        if (mAlertDetail.isVideoExist()) {
            videoParentPanel.setVisibility(View.VISIBLE);

            View insideCamera = videoParentPanel.findViewById(R.id.insidecamera);
            View outsideCamera = videoParentPanel.findViewById(R.id.outsidecamera);
            TextView cameraPosition = (TextView) insideCamera.findViewById(R.id.tv_camera_position);
            TextView shareVideo = (TextView) insideCamera.findViewById(R.id.tv_share);
            TextView expiryDate = (TextView) insideCamera.findViewById(R.id.tv_expiretime);
            ImageView videoImage = (ImageView) insideCamera.findViewById(R.id.tv_camera_video_icon);
            RelativeLayout layoutPlay = (RelativeLayout) insideCamera.findViewById(R.id.layoutVideo);
            ImageView videoIcon = (ImageView) insideCamera.findViewById(R.id.tv_play_video);
            // Hide expiry date on phone landscape
            int orientation = getResources().getConfiguration().orientation;
            // On a phone in landscape the expiry line is hidden; tablets keep it in both
            // orientations.
            if (!UtilityFunctions.isTablet(mContext) && (orientation == Configuration.ORIENTATION_LANDSCAPE))
                expiryDate.setVisibility(View.GONE);
            // Increase Height of video panel in portrait


            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                setHeightOfVideoPanelPortrait(videoParentPanel);
            }

            try {
                // Thumbnail failures fall back inside ImageLoadTask. The hasVideo flag picks which
                // placeholder appears when no bitmap arrives.
                new ImageLoadTask(mAlertVideoDetails.getThumbnailInside(), videoImage, R.drawable.inside_camera_disabled, mAlertVideoDetails.getVideoInside() != null).execute();
            } catch (Exception e) {
            }

            // With no inside video, the play icon and share link are hidden and the expiry line
            // shows the no-video text instead.
            if (mAlertVideoDetails.getVideoInside() == null) {
                videoIcon.setVisibility(View.GONE);
                shareVideo.setVisibility(View.GONE);
                expiryDate.setText(Registry.getContext().getString(R.string.no_video_available));
            } else {
                videoIcon.setVisibility(View.VISIBLE);
                shareVideo.setVisibility(View.VISIBLE);
                // Both cameras use the same expiration time, so their expiry texts always match.
                expiryDate.setText(UtilityFunctions.daysBetweenDates(mAlertVideoDetails.getExpirationDateTime()));
            }
            cameraPosition.setText(Registry.getContext().getString(R.string.inside_camera));


            // Repeat for outside video

            TextView cameraPositionOutside = (TextView) outsideCamera.findViewById(R.id.tv_camera_position);
            TextView shareVideoOutside = (TextView) outsideCamera.findViewById(R.id.tv_share);
            TextView expiryDateOutside = (TextView) outsideCamera.findViewById(R.id.tv_expiretime);
            ImageView videoImageOutside = (ImageView) outsideCamera.findViewById(R.id.tv_camera_video_icon);
            RelativeLayout layoutPlayOutside = (RelativeLayout) outsideCamera.findViewById(R.id.layoutVideo);
            ImageView videoIconOutside = (ImageView) outsideCamera.findViewById(R.id.tv_play_video);


            if (!UtilityFunctions.isTablet(mContext) && (orientation == Configuration.ORIENTATION_LANDSCAPE))
                expiryDateOutside.setVisibility(View.GONE);

            try {
                new ImageLoadTask(mAlertVideoDetails.getThumbnailOutside(), videoImageOutside, R.drawable.outside_camera_disabled, mAlertVideoDetails.getVideoOutside() != null).execute();
            } catch (Exception e) {

            }

            if (mAlertVideoDetails.getVideoOutside() == null) {
                videoIconOutside.setVisibility(View.GONE);
                shareVideoOutside.setVisibility(View.GONE);
                expiryDateOutside.setText(Registry.getContext().getString(R.string.no_video_available));
            } else {
                videoIconOutside.setVisibility(View.VISIBLE);
                shareVideoOutside.setVisibility(View.VISIBLE);
                expiryDateOutside.setText(UtilityFunctions.daysBetweenDates(mAlertVideoDetails.getExpirationDateTime()));
            }
            cameraPositionOutside.setText(Registry.getContext().getString(R.string.outside_camera));


            // Listeners are attached only when the video panel is built.
            setVideosListeners(shareVideo, layoutPlay, shareVideoOutside, layoutPlayOutside);

        } else
            videoParentPanel.setVisibility(View.GONE);
    }

    /**
     * Loads a camera thumbnail off the main thread and sets it on the given ImageView. On failure
     * it shows a placeholder.
     */
    public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
        private String url;
        private ImageView imageView;
        private int alternativeImage;
        private Boolean hasVideo;
        ImageLoadTask(String url, ImageView imageView, int alternativeImage, Boolean hasVideo) {
            this.url = url;
            this.imageView = imageView;
            this.alternativeImage = alternativeImage;
            this.hasVideo = hasVideo;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                return downloadImage(false);
            } catch (Exception e) {
                try {
                    return downloadImage(true);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Opens a GET request, with the JSON content type and bearer token added only when
         * withAuth is true, and decodes the response body as a bitmap. The inner finally closes
         * the stream before the outer one disconnects, including when decoding throws.
         */
        private Bitmap downloadImage(Boolean withAuth) throws IOException {
            URL url = new URL(this.url);
            Credentials credentials = Registry.getUserService().getCredentials();

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                connection.setDoInput(true);
                connection.setRequestMethod("GET");

                if (withAuth) {
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("Authorization", "Bearer " + credentials.getAuthToken());
                }

                connection.connect();

                InputStream in = connection.getInputStream();
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            // With no bitmap: when no video exists, the camera-specific disabled image is shown;
            // when a video exists but its thumbnail failed, the shared no-video image is shown.
            if (result != null) {
                imageView.setImageBitmap(result);
            } else {
                if (!hasVideo)
                    imageView.setImageResource(alternativeImage);
                else
                    imageView.setImageResource(R.drawable.dashcam_novideoavailable);
            }
        }
    }

    /**
     * Sets the video panel height to 250 dp on tablets and 150 dp on phones; it is called only in
     * portrait.
     */
    private void setHeightOfVideoPanelPortrait(View videoParentPanel) {


        if (UtilityFunctions.isTablet(mContext)) {
            videoParentPanel.getLayoutParams().height = UtilityFunctions.getPixelsFromDp(mContext, 250);
        } else {
            videoParentPanel.getLayoutParams().height = UtilityFunctions.getPixelsFromDp(mContext, 150);
        }
    }

    /**
     * Wires both play areas and both share links. Each handler checks its video URL again when
     * clicked and does nothing when it is null.
     */
    private void setVideosListeners(TextView shareVideo, RelativeLayout layoutPlay, TextView shareVideoOutside, RelativeLayout layoutPlayOutside) {
        layoutPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlertVideoDetails.getVideoInside() != null) {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(mAlertVideoDetails.getVideoInside()), "video/*");
                    startActivity(intent);
                }

            }
        });

        layoutPlayOutside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlertVideoDetails.getVideoOutside() != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(mAlertVideoDetails.getVideoOutside()), "video/*");
                    startActivity(intent);
                }
            }
        });
        shareVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlertVideoDetails.getVideoInside() != null) {
                    try {
                        // Shares the inside video URL as plain text through a chooser; errors are
                        // ignored.
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, mAlertVideoDetails.getVideoInside());
                        sendIntent.setType("text/plain");
                        startActivity(Intent.createChooser(sendIntent, "choose one"));
                    } catch (Exception e) {
                    }
                }
            }
        });

        shareVideoOutside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlertVideoDetails.getVideoOutside() != null) {
                    try {
                        // Same plain-text sharing for the outside video URL.
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, mAlertVideoDetails.getVideoOutside());
                        sendIntent.setType("text/plain");
                        startActivity(Intent.createChooser(sendIntent, "choose one"));
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Loads the alert, then its media, then its geofence, on a background thread. A progress
     * dialog shows until the results are applied.
     */
    private class AlertDetailTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // Each model is downloaded only while its field is null, so a rerun skips what is
                // already held. A UserMessageException stops the remaining steps.
                if (mAlertDetailModel == null)
                    mAlertDetailModel = Registry.getAlertService()
                            .downloadAlert(mContext, mAlertId);

                // The media and geofence lookups both depend on the alert model, so they are
                // skipped when the alert download returned null.
                if ((mAlertDetailModel != null) && (mAlertVideoModel == null))
                    if (mAlertDetailModel.getData().getAlert().getMediaId() != null)
                        mAlertVideoModel = Registry.getAlertService()
                                .getMediaDetails(mAlertDetailModel.getData().getAlert().getMediaId());


                if (mAlertDetailModel != null && alertGeoFenceModel == null)
                    if (mAlertDetailModel.getData().getAlert().getGeofenceId() != null)
                        alertGeoFenceModel = Registry.getAlertService().getAlertGeoFence(mContext, mAlertDetailModel.getData().getAlert().getGeofenceId());

            } catch (UserMessageException e) {
                // A user message returned here is shown as a dialog in onPostExecute. The empty
                // string returned on success shows nothing.
                return e.getMessage();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {

            // The alert views and the map are populated before the video panel, because
            // setVideoView reads mAlertDetail.
            if (mAlertDetailModel != null) {
                mAlertDetail = mAlertDetailModel.getData().getAlert();
                if (mAlertDetail != null) {
                    populateData();
                }
            }

            if (mAlertVideoModel != null) {
                mAlertVideoDetails = mAlertVideoModel.getData();
                if (mAlertVideoDetails != null) {
                    setVideoView();
                }
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // The error dialog appears only while the fragment is still attached to an activity.
            // Its button just closes it.
            if (result != null && result.length() > 0 && getActivity() != null) {
                new AlertUtil().showAlertWithCallBack(getActivity(), getResources().getString(R.string.generic_error_title), result, new AlertUtil.IPositiveButtonClick() {
                    @Override
                    public void positiveButtonClick() {
                    }
                });
            }
        }

    }

    /**
     * True only while the task is in the RUNNING state; a task that is pending or finished counts
     * as not running.
     */
    private boolean isTaskRunning() {
        return (mAlertDetailTask != null && mAlertDetailTask.getStatus() == AsyncTask.Status.RUNNING);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a running task is recorded, so onCreateView reloads after recreation when loading
        // was interrupted.
        if (isTaskRunning()) {
            outState.putBoolean(STATE_TASK_RUNNING, true);
        }
    }

    @Override
    public String makeGAScreenViewName() {
        return "Alerts Map";
    }
}
