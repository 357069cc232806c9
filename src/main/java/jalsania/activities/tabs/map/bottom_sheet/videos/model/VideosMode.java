/*
 * The four display states the videos bottom sheet switches between.
 */
package jalsania.activities.tabs.map.bottom_sheet.videos.model;

public class VideosMode {
    public enum STATE {
        LOADING,
        VIDEO_RESULTS_OVERVIEW,
        NO_VIDEO_RESULTS,
        SINGLE_VIDEO
    }
}
