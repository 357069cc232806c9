/*
 * Declares the Room queries that read, replace and clear Tracker rows; methods returning LiveData
 * re-deliver their list whenever the table changes, while the plain List methods run a one-off
 * query on the caller's thread.
 */
package jalsania.database.entities.trackers;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public abstract class TrackerDao {
    @Query("SELECT * FROM trackers WHERE :type = type")
    public abstract LiveData<List<Tracker>> getVehicleTrackers(String type);

    /**
     * A row must match all three lists; an empty list matches nothing, so any empty filter yields
     * no trackers.
     */
    @Query("SELECT * FROM trackers WHERE type IN (:deviceTypes) AND groupId IN (:groupIds) AND status IN (:trackerStatus)" )
    public abstract LiveData<List<Tracker>> getFilteredTrackers(List<String> deviceTypes, List<Long> groupIds, List<String> trackerStatus);

    @Query("SELECT * FROM trackers WHERE groupId IN (:groupIds)" )
    public abstract LiveData<List<Tracker>> getFilteredTrackersByGroups(List<Long> groupIds);

    @Query("SELECT * FROM trackers WHERE groupId IN (:groupIds)" )
    public abstract List<Tracker> getFilteredTrackersByGroupsNoLiveData(List<Long> groupIds);

    @Query("SELECT * FROM trackers" )
    public abstract List<Tracker> getAllTrackers();

    @Query("DELETE FROM trackers")
    public abstract void clearTrackerTable();

    /**
     * Single insert uses Room's default abort strategy, so an existing id makes it fail, whereas
     * the list insert replaces rows with matching ids.
     */
    @Insert
    public abstract void insert(Tracker tracker);

    @Insert( onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(List<Tracker> trackers);

    @Update
    public abstract void update(Tracker tracker);

}
