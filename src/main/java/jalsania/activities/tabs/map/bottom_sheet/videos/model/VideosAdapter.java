/*
 * Adapter for the videos inside one section. Each cell shows the tracker or driver name, the
 * capture time, the alert label and description, and an alert icon, plus a dark or light ripple
 * background set by the video's isDarkBackground flag. Tapping a cell passes that video to the
 * OnVideoSelectedListener, which the coordinator implements.
 */
package jalsania.activities.tabs.map.bottom_sheet.videos.model;

import jalsania.util.StatusIconUtil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;

import java.util.List;

public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.ViewHolder> {
    private Context context;
    private List<Video> videos;
    /**
     * Callback that receives the tapped Video. VideoSectionAdapter passes the same instance to
     * every section.
     */
    public interface OnVideoSelectedListener {
        void onVideoSelectedListener(Video video);
    }
    private VideosAdapter.OnVideoSelectedListener selectedVideoListener;

    /**
     * Keeps the given list by reference, so it is the same list object as the section's videos.
     */
    public VideosAdapter(Context context, VideosAdapter.OnVideoSelectedListener vidListener, List<Video> videos) {
        this.context = context;
        this.selectedVideoListener = vidListener;
        this.videos = videos;
    }

    public void setVideos(List<Video> vids) {
        this.videos = vids;
        notifyDataSetChanged();
    }

    /**
     * Empties the shared list in place, which also empties the VideoSection it came from.
     */
    public void clear() {
        videos.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VideosAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_item_cell_layout, parent, false);
        return new VideosAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VideosAdapter.ViewHolder holder, int position) {
        Video video = videos.get(position);
        holder.trackerTitleView.setText(video.trackerDriverName);
        holder.videoTimeTextView.setText(video.captureDayTimeDisplay);
        holder.videoTitleTextView.setText(video.alertTypeDisplay);
        holder.videoDescriptionTextView.setText(video.description);
        // The lambda captures the video bound at this position. Rebinding a recycled cell replaces
        // the listener, so a tap always reports the video currently shown.
        holder.cellView.setOnClickListener(view -> {
            selectedVideoListener.onVideoSelectedListener(video);
        });
        holder.alertTypeImageView.setImageDrawable(StatusIconUtil.getDrawableWithAlertCode(context, video.alertCode));

        // The flag is read on every bind, and both branches set a background, so a recycled cell
        // never keeps the previous video's background.
        if (video.isDarkBackground) {
            holder.cellView.setBackground(context
                    .getResources()
                    .getDrawable(R.drawable.geofence_list_item_dark_ripple, null));
        } else {
            holder.cellView.setBackground(context
                    .getResources()
                    .getDrawable(R.drawable.geofence_list_item_light_ripple, null));
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView trackerTitleView;
        TextView videoTitleTextView;
        TextView videoDescriptionTextView;
        TextView videoTimeTextView;
        ImageView alertTypeImageView;
        ImageView caretView;
        ConstraintLayout cellView;
        public ViewHolder(View view) {
            super(view);
            this.trackerTitleView = (TextView) view.findViewById(R.id.tracker_name);
            this.videoTitleTextView = (TextView) view.findViewById(R.id.custom_video_title);
            this.videoDescriptionTextView = (TextView) view.findViewById(R.id.custom_video_description);
            this.videoTimeTextView = (TextView) view.findViewById(R.id.custom_video_time);
            this.alertTypeImageView = (ImageView) view.findViewById(R.id.ic_custom_video);
            this.caretView = (ImageView) view.findViewById(R.id.caret);
            // The cell layout's root must be a ConstraintLayout, or this cast throws when the
            // holder is created.
            this.cellView = (ConstraintLayout) view;
        }
    }
}
