/*
 * Lists dash-cam alert videos in a RecyclerView, with one row per DashCamVideo showing an alert
 * icon, a capture date, a title and an inside and an outside camera panel. Binding a row fills its
 * text, chooses the icon through a name-based resource lookup, and loads each camera thumbnail
 * either from an in-memory bitmap cache or through an ImageLoadTask that downloads it with the
 * user's bearer token. Tapping a panel or its share label runs a VideoDetailTask that fetches the
 * media details in the background. That task passes its result back through a shared static
 * AlertVideoModel, which the tap callbacks read to open the video URL in a viewer or share it as
 * text.
 */
package com.jalsania.android.core.views.dashcam;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsania.android.core.Helper.UtilityFunctions;
import com.jalsania.android.core.models.Credentials;
import com.jalsania.android.core.models.dashcam.AlertVideoModel;
import com.jalsania.android.core.models.dashcam.DashCamVideo;
import com.jalsania.android.core.util.DateUtil;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.views.GeoFence.OnRecyclerViewItemClickListener;
import com.evneza.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * Rows are bound by position straight from the list given to the constructor, so getItemCount and
 * bindVideoRow both read that same list.
 */
public class DashCamRecycleAdapter extends RecyclerView.Adapter<DashCamRecycleAdapter.MyViewHolder> {

    /**
     * Held by reference and not copied, so changes the caller makes to this list show up once the
     * adapter is notified.
     */
    ArrayList<DashCamVideo> dashCamVideos;
    private Context mContext;
    /**
     * Maps an alert icon name to the drawable id found for it, so getIdentifier runs at most once
     * per name.
     */
    private HashMap<String, Integer> drawableCache = new HashMap<>();
    /**
     * Thumbnail bitmaps keyed by their URL. Reads and writes happen on the UI thread, except the
     * lookup in ImageLoadTask.doInBackground, which takes this map's lock.
     */
    private HashMap<String, Bitmap> drawableVideoCache = new HashMap<>();

    /**
     * Written by VideoDetailTask.onPostExecute and read by the click callbacks right after, so
     * each tap sees the model of the most recently finished fetch.
     */
    private static AlertVideoModel mAlertVideoModel;

    private OnRecyclerViewItemClickListener itemClickListener;

    DashCamRecycleAdapter(Context context, ArrayList<DashCamVideo> dashCamVideos, OnRecyclerViewItemClickListener itemClickListener) {
        this.dashCamVideos = dashCamVideos;
        this.mContext = context;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public DashCamRecycleAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_entity_dashcam, parent, false);
        return new MyViewHolder(itemView);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(DashCamRecycleAdapter.MyViewHolder holder, final int position) {
        // The date header layout inside each row is hidden on every bind, so recycled rows never
        // show it.
        holder.relativeLayout.setVisibility(View.GONE);
        bindVideoRow(holder, position);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return dashCamVideos.size();
    }

    /**
     * The order of steps matters: each thumbnail ImageView is tagged with its URL before a load
     * starts, and listeners are set again on every bind because holders are reused for other
     * videos.
     */
    private void bindVideoRow(MyViewHolder holder, int position) {
        final DashCamVideo dashCamVideo = dashCamVideos.get(position);

        // The icon id may be 0 when no drawable matches the derived name; see
        // getDrawableResourceByName.
        int alertDrawable = getDrawableResourceByName(dashCamVideo.getAlertType());
        holder.alertImage.setImageResource(alertDrawable);
        if (dashCamVideo != null && dashCamVideo.getDateCaptured() != null) {
            // Formats the capture time as month/day/year with a 12-hour clock and an AM/PM marker.
            holder.alertOccurrenceDate.setText(DateUtil.buildDayDateStringForGivenFormat(dashCamVideo.getDateCapturedInMillis(), "MM/dd/yyyy hh:mm a"));
        } else {
            holder.alertOccurrenceDate.setText("N/A");
        }

        holder.alertTitle.setText(dashCamVideo.getAlertTitle());

        // Boolean.TRUE.equals treats a null flag as no inside video, so that panel's play icon and
        // share label are hidden.
        if (Boolean.TRUE.equals(dashCamVideo.getHasInsideVideo())) {
            holder.insidePlayVideoIcon.setVisibility(View.VISIBLE);
            holder.insideCameraShare.setVisibility(View.VISIBLE);
            // The inside and outside panels both take their expiry text from the same
            // getDateExpires value.
            holder.insideCameraExpireTime.setText(UtilityFunctions.daysBetweenDates(dashCamVideo.getDateExpires()));
        } else {
            holder.insidePlayVideoIcon.setVisibility(View.GONE);
            holder.insideCameraShare.setVisibility(View.GONE);
            holder.insideCameraExpireTime.setText("No Video Available");
        }

        if (dashCamVideo.getHasOutsideVideo()) {
            holder.outsideCameraShare.setVisibility(View.VISIBLE);
            holder.outsidePlayVideoIcon.setVisibility(View.VISIBLE);
            holder.outsideCameraExpireTime.setText(UtilityFunctions.daysBetweenDates(dashCamVideo.getDateExpires()));
        } else {
            holder.outsideCameraShare.setVisibility(View.GONE);
            holder.outsidePlayVideoIcon.setVisibility(View.GONE);
            holder.outsideCameraExpireTime.setText("No Video Available");
        }
       // Each thumbnail sits in its own try block, so an exception while setting up one thumbnail
       // does not keep the other thumbnail or the listeners from being bound.
       try {

           // The tag is set before the cache lookup or the load, so that
           // ImageLoadTask.onPostExecute can tell whether this view still belongs to this URL when
           // the download ends.
           holder.insideCameraThumbnail.setTag(dashCamVideo.getFrontThumbnail());
           if (drawableVideoCache.containsKey(dashCamVideo.getFrontThumbnail())) {
               holder.insideCameraThumbnail.setImageBitmap(drawableVideoCache.get(dashCamVideo.getFrontThumbnail()));
           } else {
               // inside_camera_disabled is the fallback image for a failed load when the row has
               // no inside video.
               new ImageLoadTask(dashCamVideo.getFrontThumbnail(), holder.insideCameraThumbnail, R.drawable.inside_camera_disabled, dashCamVideo.getHasInsideVideo()).execute();
           }


       }catch(Exception ex){}
        try {

            holder.outsideCameraThumbnail.setTag(dashCamVideo.getBackThumbnail());
            if (drawableVideoCache.containsKey(dashCamVideo.getBackThumbnail())) {
                holder.outsideCameraThumbnail.setImageBitmap(drawableVideoCache.get(dashCamVideo.getBackThumbnail()));
            }else{
                new ImageLoadTask(dashCamVideo.getBackThumbnail(), holder.outsideCameraThumbnail,R.drawable.outside_camera_disabled, dashCamVideo.getHasOutsideVideo()).execute();
            }
        } catch (Exception e) {
        }

        // These labels are fixed text because both panels come from the same sub-layout with the
        // same view ids.
        holder.insideCameraPosition.setText("Inside Camera");
        holder.outsideCameraPosition.setText("Outside Camera");
        setVideosListeners(holder, dashCamVideo);
        // The panel height is only set in portrait orientation. In other orientations it keeps the
        // height the layout gives it.
        int mCurrentOrientation = mContext.getResources().getConfiguration().orientation;
        if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            setHeightOfVideoPanelPortrait(holder.videoPanel);
        }
    }

    private void setVideosListeners(MyViewHolder holder, final DashCamVideo dashCamVideo) {
        holder.insideVideoLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (Boolean.TRUE.equals(dashCamVideo.getHasInsideVideo())) {
                        new VideoDetailTask(new VideoDetailTask.OnDataCollectedCallback() {
                            @Override
                            public void onDataCollected(String data) {
                                // The task's string argument is ignored. Only the shared static
                                // model is checked, and a null model or a null inside URL means no
                                // activity is started.
                                if(mAlertVideoModel!=null) {
                                    if (mAlertVideoModel.getData().getVideoInside() != null) {
                                        Intent googleIntent = new Intent(Intent.ACTION_VIEW);
                                        googleIntent.setDataAndType(Uri.parse(mAlertVideoModel.getData().getVideoInside()), "video/*");
                                        mContext.startActivity(googleIntent);
                                    }
                                }
                            }
                        }
                        ).execute(dashCamVideo.getMediaId());
                    }
                } catch (Exception exp) {
                }
            }
        });

        holder.outsideVideoLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (dashCamVideo.getHasOutsideVideo()) {
                        new VideoDetailTask(new VideoDetailTask.OnDataCollectedCallback() {
                            @Override
                            public void onDataCollected(String data) {
                                if(mAlertVideoModel!=null) {
                                    if (mAlertVideoModel.getData().getVideoOutside() != null) {
                                        Intent googleIntent = new Intent(Intent.ACTION_VIEW);
                                        googleIntent.setDataAndType(Uri.parse(mAlertVideoModel.getData().getVideoOutside()), "video/*");
                                        mContext.startActivity(googleIntent);
                                    }
                                }
                            }
                        }
                        ).execute(dashCamVideo.getMediaId());
                    }
                } catch (Exception exp) {
                }
            }
        });

        // The share label is only visible when the row has inside video, but the flag is checked
        // again here before anything is fetched.
        holder.insideCameraShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Boolean.TRUE.equals(dashCamVideo.getHasInsideVideo())) {
                    try {
                        new VideoDetailTask(new VideoDetailTask.OnDataCollectedCallback() {
                            @Override
                            public void onDataCollected(String data) {
                                if(mAlertVideoModel!=null) {
                                    if (mAlertVideoModel.getData().getVideoInside() != null) {
                                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                        shareIntent.setType("text/plain");
                                        shareIntent.putExtra(Intent.EXTRA_TEXT, mAlertVideoModel.getData().getVideoInside());
                                        mContext.startActivity(Intent.createChooser(shareIntent, "choose one"));
                                        return;
                                    }
                                }
                            }
                        }
                        ).execute(dashCamVideo.getMediaId());
                    } catch (Exception exp) {
                    }
                }

            }
        });

        holder.outsideCameraShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (dashCamVideo.getHasOutsideVideo()) {
                    try {
                        new VideoDetailTask(new VideoDetailTask.OnDataCollectedCallback() {
                            @Override
                            public void onDataCollected(String data) {
                                if(mAlertVideoModel!=null) {
                                    if (mAlertVideoModel.getData().getVideoOutside() != null) {
                                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                        shareIntent.setType("text/plain");
                                        shareIntent.putExtra(Intent.EXTRA_TEXT, mAlertVideoModel.getData().getVideoOutside());
                                        mContext.startActivity(Intent.createChooser(shareIntent, "choose one"));
                                        return;
                                    }
                                }
                            }
                        }
                        ).execute(dashCamVideo.getMediaId());
                    } catch (Exception exp) {
                    }
                }

            }
        });
    }

    /**
     * For example, if getDrawableOfCam gives a name N, the identifier "alert_type_" + N is passed
     * through convertToResourceName and looked up among drawables in the app package. The cache is
     * keyed by N, not by the final identifier.
     */
    private int getDrawableResourceByName(String alertType) {

        String alertIconName = UtilityFunctions.getDrawableOfCam(alertType);
        if (drawableCache.containsKey(alertIconName)) {
            return drawableCache.get(alertIconName);
        } else {
            String imageIdentifier = "alert_type_" + alertIconName;
            imageIdentifier = StringUtil.convertToResourceName(imageIdentifier);
            int resourceId = mContext.getResources().getIdentifier(imageIdentifier, "drawable", mContext.getPackageName());
            // getIdentifier returns 0 when nothing matches, and that 0 is cached like any other
            // id, so a missing icon is not looked up again.
            drawableCache.put(alertIconName, resourceId);
        return resourceId;
        }
    }

    /**
     * A non-static inner class, so its click listener can reach the adapter's itemClickListener.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativeLayout;
        LinearLayout gridLayout;
        private TextView alertDateText;
        RelativeLayout parent;
        ImageView alertImage;
        private TextView alertTitle,alertOccurrenceDate;
        View videoPanel;

        private TextView insideCameraPosition;
        private TextView insideCameraShare;
        private TextView insideCameraExpireTime;
        ImageView insideCameraThumbnail;
        RelativeLayout insideVideoLayout;
        ImageView insidePlayVideoIcon;

        private TextView outsideCameraPosition;
        private TextView outsideCameraShare;
        private TextView outsideCameraExpireTime;
        ImageView outsideCameraThumbnail;
        RelativeLayout outsideVideoLayout;
        ImageView outsidePlayVideoIcon;


        MyViewHolder(View view) {


            super(view);

            relativeLayout = (RelativeLayout) view.findViewById(R.id.dashcamDateTextLayout);
            gridLayout = (LinearLayout) view.findViewById(R.id.dashcamDetailsList);

            alertDateText = (TextView) view.findViewById(R.id.dashcamDateText);
            parent = (RelativeLayout) view.findViewById(R.id.parent);
            alertImage = (ImageView) view.findViewById(R.id.dashcam_listImage);
            alertTitle = (TextView) view.findViewById(R.id.dashcam_listalerttitle);
            alertOccurrenceDate= (TextView) view.findViewById(R.id.dashcam_listcapturedate);

            videoPanel = view.findViewById(R.id.videopanel);
            // Both camera panels inflate the same sub-layout, so each id is looked up inside its
            // own panel view to keep the two sets of views apart.
            View insideCamera = videoPanel.findViewById(R.id.insidecamera);
            View outsideCamera = videoPanel.findViewById(R.id.outsidecamera);
            insideCameraPosition= (TextView) insideCamera.findViewById(R.id.tv_camera_position);
            insideCameraShare= (TextView) insideCamera.findViewById(R.id.tv_share);
            insideCameraExpireTime= (TextView) insideCamera.findViewById(R.id.tv_expiretime);
            insideCameraThumbnail= (ImageView) insideCamera.findViewById(R.id.tv_camera_video_icon);
            insideVideoLayout= (RelativeLayout)insideCamera.findViewById(R.id.layoutVideo);
            insidePlayVideoIcon= (ImageView) insideCamera.findViewById(R.id.tv_play_video);

            outsideCameraPosition= (TextView) outsideCamera.findViewById(R.id.tv_camera_position);
            outsideCameraShare= (TextView) outsideCamera.findViewById(R.id.tv_share);
            outsideCameraExpireTime= (TextView) outsideCamera.findViewById(R.id.tv_expiretime);
            outsideCameraThumbnail= (ImageView) outsideCamera.findViewById(R.id.tv_camera_video_icon);
            outsideVideoLayout= (RelativeLayout)outsideCamera.findViewById(R.id.layoutVideo);
            outsidePlayVideoIcon= (ImageView) outsideCamera.findViewById(R.id.tv_play_video);

            gridLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at click time rather than captured at bind time,
                    // so the position stays right after rows move. It can be
                    // RecyclerView.NO_POSITION while the layout is being updated.
                    itemClickListener.onRecyclerViewItemClicked(getAdapterPosition());
                }
            });
        }
    }

    /**
     * Tablets get 230 dp and other devices 150 dp, converted to pixels. The height is written
     * straight into the existing layout params of the panel.
     */
    private void setHeightOfVideoPanelPortrait(View vvideoPanel) {
        if(UtilityFunctions.isTablet(mContext)){
            int itemHeight = UtilityFunctions.getPixelsFromDp(mContext,230);
            vvideoPanel.getLayoutParams().height = itemHeight;
        }else{
            int itemHeight = UtilityFunctions.getPixelsFromDp(mContext,150);
            vvideoPanel.getLayoutParams().height = itemHeight;
        }

    }

    /**
     * Downloads one thumbnail and puts it into the view it was started for, unless that view has
     * since been rebound to another URL. Failed or undecodable downloads show a placeholder chosen
     * by whether the row has video.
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
                // The cache is checked again on the worker thread because another task for the
                // same URL may have finished after this one was queued but before it ran.
                synchronized (drawableVideoCache) {
                    if(drawableVideoCache.containsKey(url)){
                        return drawableVideoCache.get(url);
                    }
                }
                URL thumbnailUrl = new URL(url);
                // Credentials are read on each download, so the token in use at that moment goes
                // into the Authorization header.
                Credentials creds = Registry.getUserService().getCredentials();
                HttpURLConnection connection = (HttpURLConnection) thumbnailUrl.openConnection();
                try {
                    connection.setDoInput(true);
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("Authorization", "Bearer "+creds.getAuthToken());
                    connection.connect();
                    InputStream inputStream = connection.getInputStream();
                    try {
                        // decodeStream gives null for data it cannot decode, which onPostExecute
                        // handles the same way as a failed request.
                        return BitmapFactory.decodeStream(inputStream);
                    } finally {
                        inputStream.close();
                    }
                } finally {
                    // The nested finally blocks close the stream and then disconnect, even when
                    // decoding throws.
                    connection.disconnect();
                }
            } catch (Exception e) {
                // Every failure, including a bad URL, missing credentials or an HTTP error, ends
                // as a null bitmap.
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (result != null) {
                // The bitmap is cached even when the view has been recycled, so a later bind of
                // the same URL finds it without downloading again.
                synchronized (drawableVideoCache) {
                    drawableVideoCache.put(url,result);
                }
            }
            // A recycled ImageView carries a newer URL as its tag. Returning here stops a late
            // result from overwriting the image of another row.
            if (!Objects.equals(url, imageView.getTag())) {
                return;
            }
            if (result != null) {
                imageView.setImageBitmap(result);

            } else if(!Boolean.TRUE.equals(hasVideo)){
                imageView.setImageResource(alternativeImage);
            }
            else {
                imageView.setImageResource(R.drawable.dashcam_novideoavailable);

            }
        }
    }

    /**
     * A static nested class, so it cannot hold the adapter instance. It hands back its model by
     * assigning the adapter's static field on the UI thread just before calling the callback.
     */
    private static class VideoDetailTask extends AsyncTask<String, Void, String> {

        public interface OnDataCollectedCallback {
            void onDataCollected(String data);
        }

        private OnDataCollectedCallback mCallback;
        /**
         * Filled on the worker thread and copied to mAlertVideoModel only in onPostExecute, so the
         * callbacks read the shared field on the UI thread.
         */
        private AlertVideoModel mVideoModel;


        public VideoDetailTask(OnDataCollectedCallback callback) {
            this.mCallback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                 // A failed fetch leaves null, which the callbacks check
                 // before starting any activity.
                mVideoModel = Registry.getAlertService().getMediaDetails(params[0]);
            } catch (Exception exp) {
                // The string result is an empty string on success or the exception's message on
                // failure. None of the callbacks in this adapter use it.
                return exp.getMessage();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // The shared field is overwritten on every completion, including with null, before the
            // callback runs, so the callback always reads this task's outcome.
            mAlertVideoModel = mVideoModel;
            if (mCallback != null) {
                mCallback.onDataCollected(result);
            }
        }
    }
}
