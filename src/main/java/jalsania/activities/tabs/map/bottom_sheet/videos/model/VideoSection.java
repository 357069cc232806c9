package jalsania.activities.tabs.map.bottom_sheet.videos.model;

import java.util.ArrayList;
import java.util.List;

// Video Section is an object grouping a list of Videos together under some title
public class VideoSection {
    public String sectionTitle;
    /**
     * Starts empty; the video adapters index this list directly.
     */
    public List<Video> videos = new ArrayList<>();

    public VideoSection(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }
}
