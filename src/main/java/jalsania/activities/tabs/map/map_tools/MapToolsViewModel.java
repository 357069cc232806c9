/*
 * Activity-scoped pass-through between the map tools sheet and the repository: each method
 * forwards its argument unchanged, so any storage rules are the repository's.
 */
package jalsania.activities.tabs.map.map_tools;

import jalsania.database.JalsaniaRepository;
import jalsania.database.entities.map_tool_settings.MapToolSettings;
import jalsania.database.entities.map_tool_settings.MapToolValues;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

/**
 * Passes every map-tool read and write to its own JalsaniaRepository, created once per ViewModel
 * instance.
 */
public class MapToolsViewModel extends AndroidViewModel {

    JalsaniaRepository repo;

    public MapToolsViewModel(@NonNull Application application) {
        super(application);
        // Each ViewModel instance builds its own repository. Since the sheet fetches it from the
        // activity, there is one per activity, kept across configuration changes.
        this.repo = new JalsaniaRepository(application);
    }

    /**
     * Returns the repository's LiveData itself, so observers see whatever values the repository
     * emits.
     */
    public LiveData<MapToolSettings> getMapToolSettings() { return repo.getMapToolSettings(); }

    public void updateMapType(MapToolValues.MapType newMapType) { repo.updateMapType(newMapType); }

    public void updateZoomLevel(MapToolValues.ZoomLevel newLevel) { repo.updateZoomLevel(newLevel); }

    public void updateShowTraffic(boolean show) { repo.updateShowTraffic(show); }

    public void updateShowClustering(boolean show) { repo.updateShowClustering(show); }

    public void updateTrackerLabelsOption(String option) { repo.updateTrackerLabelsOption(option); }

}
