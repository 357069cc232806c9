/*
 * Declares the Room queries for the tracker_group table: two LiveData reads that Room recomputes
 * when the table changes, two one-shot reads, and a replacing bulk insert.
 */
package jalsania.database.entities.tracker_group;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public abstract class TrackerGroupDao {

    @Query("SELECT * FROM tracker_group")
    public abstract LiveData<List<TrackerGroup>> getAllTrackerGroups();

    @Query("SELECT * FROM tracker_group")
    public abstract List<TrackerGroup> getAllTrackerGroupsNotLiveData();

    /**
     * Only the id column is read, and with no ORDER BY the ids come in whatever order SQLite
     * returns them.
     */
    @Query("SELECT id FROM tracker_group")
    public abstract List<Long> getAllTrackerGroupIdsNotLiveData();

    @Query("SELECT * FROM tracker_group WHERE id = :id")
    public abstract LiveData<TrackerGroup> getTrackerGroup(Long id);

    /**
     * A group already stored under the same id is replaced, so its title follows the server.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void addGroups(List<TrackerGroup> groups);
}
