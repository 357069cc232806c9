package jalsania.database.entities.map_tool_settings;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public abstract class MapToolSettingsDao {

    /**
     * Writes the whole row. A settings object read from the table replaces its own row; a new one
     * (id 0) adds the row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void updateMapToolSettings(MapToolSettings mapToolSettings);

    @Query("SELECT * FROM map_tool_settings LIMIT 1")
    public abstract LiveData<MapToolSettings> getMapToolSettings();

    @Query("SELECT * FROM map_tool_settings LIMIT 1")
    public abstract MapToolSettings getMapToolSettingsNoLiveData();
}
