package jalsania.database.entities.map_tool_settings;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The map tools choices, kept as the single row of map_tool_settings. A new object holds the
 * defaults: street map, medium zoom, no traffic, clustering on, trackers labelled by name.
 */
@Entity(tableName = "map_tool_settings")
public class MapToolSettings {

    /**
     * How each tracker marker is labelled. option is stored and is also the constant name.
     */
    public enum TRACKER_OPTIONS {
        Name("Name"),
        Time("Time"),
        None("None");

        public String option;

        TRACKER_OPTIONS(String option) {
            this.option = option;
        }
    }

    @PrimaryKey(autoGenerate = true)
    public int id;

    @ColumnInfo(name = "map_type")
    public String mapType = MapToolValues.MapType.Streets.stringValue;

    @ColumnInfo(name = "current_zoom_level")
    public float currentZoomLevel = MapToolValues.ZoomLevel.Medium.floatValue;

    @ColumnInfo(name = "show_traffic")
    public Boolean showTraffic = false;

    @ColumnInfo(name = "show_clustering")
    public Boolean showClustering = true;

    @ColumnInfo(name = "tracker_label")
    public String trackerLabelOption = TRACKER_OPTIONS.Name.option;
}
