package jalsania.database.entities.tracker_group;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A fleet (group) of trackers, a row of tracker_group. Group 0, titled "All", stands for every
 * group.
 */
@Entity(tableName = "tracker_group")
public class TrackerGroup {

    @PrimaryKey
    @ColumnInfo(name = "id")
    public Long id;

    @ColumnInfo(name = "title")
    public String title;

    public TrackerGroup(Long id, String title) {
        this.id = id;
        this.title = title;
    }
}
