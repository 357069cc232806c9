/*
 * Room DAO for the filter_preset table. It inserts, updates and deletes presets, and reads all
 * presets or the selected or default one, either as LiveData or directly.
 */
package jalsania.database.entities.global_filter_preset;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public abstract class GlobalFilterPresetDAO {

    /**
     * With IGNORE, inserting a preset whose id already exists changes nothing; use update for that
     * row.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract void insert(GlobalFilterPreset globalFilterPreset);

    @Delete
    public abstract void delete(GlobalFilterPreset globalFilterPreset);

    @Delete
    public abstract void delete(GlobalFilterPreset... globalFilterPreset);

    @Update
    public abstract void update(GlobalFilterPreset globalFilterPreset);

    @Query("DELETE FROM filter_preset")
    public abstract void clearFilterPresetTable();

    @Query("SELECT * FROM filter_preset")
    public abstract LiveData<List<GlobalFilterPreset>> getAll();

    /**
     * There is no ORDER BY, so if several rows are selected it is not defined which one comes
     * back. With none selected the result is null.
     */
    @Query("SELECT * FROM filter_preset WHERE selected = 1 LIMIT 1")
    public abstract LiveData<GlobalFilterPreset> getSelectedPreset();

    @Query("SELECT * FROM filter_preset WHERE selected = 1 LIMIT 1")
    public abstract GlobalFilterPreset getSelectedPresetNoLiveData();

    /**
     * Matches the title that the no-argument GlobalFilterPreset constructor gives.
     */
    @Query("SELECT * FROM filter_preset WHERE title = 'None' LIMIT 1")
    public abstract GlobalFilterPreset getDefaultPreset();

    @Query("SELECT * FROM filter_preset")
    public abstract List<GlobalFilterPreset> getAllNotLiveData();
}
