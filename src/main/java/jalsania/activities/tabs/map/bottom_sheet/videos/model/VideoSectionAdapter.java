/*
 * Adapter for the outer list of the videos sheet, where each row is a VideoSection. Each row shows
 * the section title on a yellow header and nests a vertical RecyclerView. That inner list gets a
 * fresh VideosAdapter over the section's videos and the same selection listener, so a tapped video
 * in any section reaches the one listener given to this adapter.
 */
package jalsania.activities.tabs.map.bottom_sheet.videos.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;

import java.util.ArrayList;
import java.util.List;

public class VideoSectionAdapter extends RecyclerView.Adapter<VideoSectionAdapter.ViewHolder>  {
    private Context context;
    private List<VideoSection> videoSections = new ArrayList<>();
    private VideosAdapter.OnVideoSelectedListener selectedVideoListener;

    public VideoSectionAdapter(Context context, VideosAdapter.OnVideoSelectedListener vidListener) {
        this.context = context;
        selectedVideoListener = vidListener;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it show up after the
     * next refresh.
     */
    public void setVideoSections(List<VideoSection> sections) {
        this.videoSections = sections;
        notifyDataSetChanged();
    }

    /**
     * Empties the list in place, which also empties the list the caller passed to
     * setVideoSections.
     */
    public void clear() {
        videoSections.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VideoSectionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.alert_section_layout, parent, false);
        return new VideoSectionAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoSectionAdapter.ViewHolder holder, int position) {
        VideoSection videoSection = videoSections.get(position);
        holder.sectionTitleView.setText(videoSection.sectionTitle);
        // Each bind builds a new layout manager and a new inner adapter, so a recycled row never
        // keeps the videos of the section it showed before.
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        holder.recyclerView.setAdapter(new VideosAdapter(this.context, selectedVideoListener, videoSection.videos));
        holder.sectionHeaderBackgroundView.setBackgroundColor(context.getResources().getColor(R.color.videos_yellow, null));

    }

    @Override
    public int getItemCount() {
        return videoSections.size();
    }

    @Override
    public long getItemId(int position) {
        // The item id is just the position, so ids follow the row's place in the list rather than
        // which section it holds.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView sectionTitleView;
        RecyclerView recyclerView;
        View sectionHeaderBackgroundView;
        public ViewHolder(View view) {
            super(view);
            this.sectionTitleView = (TextView) view.findViewById(R.id.alert_section_title_text_view);
            this.recyclerView = (RecyclerView) view.findViewById(R.id.alert_section_recycler_view);
            this.sectionHeaderBackgroundView = view.findViewById(R.id.alert_section_header_background);
        }
    }
}
