/*
 * View model for the global filter screen. It exposes the selected filter preset from
 * JalsaniaRepository, derives the trackers that belong to the preset's selected groups, and builds
 * the list of sections the screen displays. The constructor passes the repository's
 * selected-preset LiveData through distinctUntilChangedTrackerGroupSelectedItems into a switchMap,
 * so a new tracker query is issued only when the selected group ids change. Each forwarded preset
 * is stored in the static currentFilter. The static distinctUntilChanged helpers share one pattern
 * and differ only in which list of the preset they compare, and the update methods pass straight
 * through to the repository.
 */
package jalsania.activities.tabs._tab_generic;

import jalsania.activities.global_filter.view_model.GlobalFilterRow;
import jalsania.activities.global_filter.view_model.GlobalFilterSection;
import jalsania.database.JalsaniaRepository;
import jalsania.database.entities.global_filter_preset.GlobalFilterPreset;
import jalsania.database.entities.global_filter_preset.fields.AlertType;
import jalsania.database.entities.global_filter_preset.fields.PresetFilter;
import jalsania.database.entities.global_filter_preset.fields.date_filter.DateFilterOptions;
import jalsania.database.entities.tracker_group.TrackerGroup;
import jalsania.database.entities.trackers.Tracker;

import android.app.Application;

import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the selected global filter preset, the trackers matching its groups and the sections of
 * the filter screen. Writes go through JalsaniaRepository.
 */
public class GlobalFilterViewModel extends AndroidViewModel {

    /**
     * Sections for the filter screen; updateSections replaces the whole list at once.
     */
    private MutableLiveData<ArrayList<GlobalFilterSection>> sections;

    // Shared list of trackersFilteredByGroups, change when new filter occurs
    private static List<Tracker> _trackersFilteredByGroups = new ArrayList<>();
    /**
     * LiveData companion to the static list; setTrackersFilteredByGroups updates both together.
     */
    private MutableLiveData<List<Tracker>> trackersFilteredByGroups;

    /**
     * Static, so every instance of this view model reads and writes the same preset. It holds the
     * last preset forwarded by the group-change filter and stays null until the first one arrives.
     */
    private static GlobalFilterPreset currentFilter;

    private JalsaniaRepository jalsaniaRepository;
    /**
     * Subscribes to the repository only while this LiveData has an active observer, because
     * switchMap observes its sources only while it is active itself.
     */
    private LiveData<List<Tracker>> trackersFilteredByGroupLiveData;

    public GlobalFilterViewModel(Application application) {
        super(application);
        trackersFilteredByGroups = new MutableLiveData<>();
        sections = new MutableLiveData<>();
        jalsaniaRepository = new JalsaniaRepository(application);

        trackersFilteredByGroupLiveData = Transformations.switchMap(
                distinctUntilChangedTrackerGroupSelectedItems(jalsaniaRepository.getSelectedFilter()),
                input -> {
                    currentFilter = input;
                    // Each forwarded preset must be non-null because groupFilter is read directly.
                    // switchMap drops the previous tracker query and follows the new one, so only
                    // results for the latest group selection reach observers.
                    return jalsaniaRepository.getFilteredTrackersByGroups(input.groupFilter.selectedGroupIds);
                }
        );
    }


    public LiveData<List<Tracker>> getTrackersFilteredByGroupLiveData() {
        return trackersFilteredByGroupLiveData;
    }


    public GlobalFilterPreset getCurrentFilter() {
        // Returns the static preset, which may have been forwarded by another instance, or null
        // before any selection has loaded.
        return currentFilter;
    }

    // Get a representation of the LiveData objects that does not report any changes until the data changes
    public static <X> LiveData<GlobalFilterPreset> distinctUntilChangedTrackerFilterSelectedItems(
            LiveData<GlobalFilterPreset> data) {
        MediatorLiveData<GlobalFilterPreset> output = new MediatorLiveData<>();
        // Use a Mediator live data that observes the source live data and only propagates it if the new value
        // is different than the current one.
        output.addSource(data, new Observer<GlobalFilterPreset>() {
            boolean mFirstTime = true;

            @Override
            public void onChanged(@Nullable GlobalFilterPreset input) {
                GlobalFilterPreset current = output.getValue();
                // Forwards in three cases: the very first value, whatever it is, even null; a
                // non-null value when nothing is held yet; and a non-null value whose selected
                // tracker list differs by equals from the held one. A null after the first value
                // is never forwarded. For example, if the held preset selects trackers [A, B], a
                // preset with [A, B] and a new title is dropped, while one with [A, C] is
                // forwarded.
                if (mFirstTime
                        || (current == null && input != null)
                        || (current != null && input != null && !current.trackerFilter.getSelectedTrackers().equals(input.trackerFilter.getSelectedTrackers()))) {
                    mFirstTime = false;
                    output.setValue(input);
                }
            }
        });
        return output;
    }

    /**
     * Same filter as the selected-tracker variant, but it compares the tracker filter's full
     * tracker list instead of the selected trackers.
     */
    public static <X> LiveData<GlobalFilterPreset> distinctUntilChangedTrackerFilterAllItems(
            LiveData<GlobalFilterPreset> data) {
        MediatorLiveData<GlobalFilterPreset> output = new MediatorLiveData<>();
        output.addSource(data, new Observer<GlobalFilterPreset>() {
            boolean mFirstTime = true;

            @Override
            public void onChanged(@Nullable GlobalFilterPreset input) {
                GlobalFilterPreset current = output.getValue();
                if (mFirstTime
                        || (current == null && input != null)
                        || (current != null && input != null && !current.trackerFilter.getAllTrackers().equals(input.trackerFilter.getAllTrackers()))) {
                    mFirstTime = false;
                    output.setValue(input);
                }
            }
        });
        return output;
    }

    /**
     * Same pattern applied to the driver filter's selected drivers, so a preset change that leaves
     * them equal produces no update.
     */
    public static LiveData<GlobalFilterPreset> distinctUntilChangedDriverFilterSelectedItems(
            LiveData<GlobalFilterPreset> data) {
        MediatorLiveData<GlobalFilterPreset> output = new MediatorLiveData<>();
        output.addSource(data, new Observer<GlobalFilterPreset>() {
            boolean mFirstTime = true;

            @Override
            public void onChanged(@Nullable GlobalFilterPreset input) {
                GlobalFilterPreset current = output.getValue();
                if (mFirstTime
                        || (current == null && input != null)
                        || (current != null && input != null && !current.driverFilter.getSelectedDrivers().equals(input.driverFilter.getSelectedDrivers()))) {
                    mFirstTime = false;
                    output.setValue(input);
                }
            }
        });
        return output;
    }

    /**
     * Same pattern applied to the driver filter's full driver list.
     */
    public static LiveData<GlobalFilterPreset> distinctUntilChangedDriverFilterAllItems(
            LiveData<GlobalFilterPreset> data) {
        MediatorLiveData<GlobalFilterPreset> output = new MediatorLiveData<>();
        output.addSource(data, new Observer<GlobalFilterPreset>() {
            boolean mFirstTime = true;

            @Override
            public void onChanged(@Nullable GlobalFilterPreset input) {
                GlobalFilterPreset current = output.getValue();
                if (mFirstTime
                        || (current == null && input != null)
                        || (current != null && input != null && !current.driverFilter.getAllDrivers().equals(input.driverFilter.getAllDrivers()))) {
                    mFirstTime = false;
                    output.setValue(input);
                }
            }
        });
        return output;
    }

    /**
     * Feeds the constructor's switchMap by comparing selectedGroupIds with equals. Selected ids
     * [3, 7] followed by [3, 7] after a date change do not trigger a new tracker query, while [3,
     * 7] followed by [3] does.
     */
    public static <X> LiveData<GlobalFilterPreset> distinctUntilChangedTrackerGroupSelectedItems(
            LiveData<GlobalFilterPreset> data) {
        MediatorLiveData<GlobalFilterPreset> output = new MediatorLiveData<>();
        output.addSource(data, new Observer<GlobalFilterPreset>() {
            boolean mFirstTime = true;

            @Override
            public void onChanged(@Nullable GlobalFilterPreset input) {
                GlobalFilterPreset current = output.getValue();
                if (mFirstTime
                        || (current == null && input != null)
                        || (current != null && input != null && !current.groupFilter.selectedGroupIds.equals(input.groupFilter.selectedGroupIds))) {
                    mFirstTime = false;
                    output.setValue(input);
                }
            }
        });
        return output;
    }

    private void setTrackersFilteredByGroups(List<Tracker> trackersFilteredByGroups) {
        // Keeps the static copy and the LiveData in step, so getTrackersFilteredByGroupsNoLiveData
        // returns the same list observers last received.
        _trackersFilteredByGroups = trackersFilteredByGroups;
        this.trackersFilteredByGroups.setValue(trackersFilteredByGroups);
    }

    public List<Tracker> getTrackersFilteredByGroupsNoLiveData() {
        // Static list shared by all instances; it stays empty until setTrackersFilteredByGroups
        // stores one.
        return _trackersFilteredByGroups;
    }

    public LiveData<ArrayList<GlobalFilterSection>> getSections() {
        return sections;
    }

    /**
     * Returns the repository's LiveData of all saved presets without caching it here.
     */
    public LiveData<List<GlobalFilterPreset>> getAllPresets() {
        return jalsaniaRepository.getAllFilters();
    }

    /**
     * This method and the other update methods return nothing, so callers that need the resulting
     * state observe the LiveData getters instead.
     */
    public void addNewGlobalFilter(GlobalFilterPreset globalFilterPreset) {
        jalsaniaRepository.insert(globalFilterPreset);
    }

    public void updateAlertsSelectedOptions(List<AlertType> alertType) {
        jalsaniaRepository.updateAlertsSelectedOptions(alertType);
    }

    public void updateTrackerSelectedOptions(List<Tracker> trackers) {
        jalsaniaRepository.updateTrackerSelectedOptions(trackers);
    }

    public LiveData<GlobalFilterPreset> getCurrentlySelectedPresetFilter() {
        return jalsaniaRepository.getSelectedFilter();
    }

    /**
     * Rebuilds the whole section list from one preset and publishes it with setValue, so it must
     * be called on the main thread; the preset must be non-null because its title and filters are
     * read directly. Section ids run from 0 to 5 in display order, and each filter of the preset
     * becomes one row. The list ends with the same blank-cell section added twice, giving seven
     * entries.
     */
    public void updateSections(GlobalFilterPreset currentGlobalSelectedItem) {
        ArrayList<GlobalFilterSection> globalFilterSections = new ArrayList<>();

        // Header
        GlobalFilterSection presetSection = new GlobalFilterSection(0, "SAVED PRESETS");
        presetSection.rows.add(new GlobalFilterRow(new PresetFilter(currentGlobalSelectedItem.title)));

        // Start adding other filters
        GlobalFilterSection generalFilterSection = new GlobalFilterSection(1, "GLOBAL");
        generalFilterSection.rows.add(new GlobalFilterRow(currentGlobalSelectedItem.groupFilter));

        // Map & Trackers
        GlobalFilterSection mapFilterSection = new GlobalFilterSection(2, "MAP & TRACKERS");
        mapFilterSection.rows.add(new GlobalFilterRow(currentGlobalSelectedItem.deviceTypeFilter));
        mapFilterSection.rows.add(new GlobalFilterRow(currentGlobalSelectedItem.trackerStatusFilter));

        // Reports, Alerts, Videos
        GlobalFilterSection reportsFilterSection = new GlobalFilterSection(3, "REPORTS / ALERTS / VIDEOS");
        reportsFilterSection.rows.add(new GlobalFilterRow(currentGlobalSelectedItem.dateFilter));
        reportsFilterSection.rows.add(new GlobalFilterRow(currentGlobalSelectedItem.trackerFilter));

        // Alerts / Videos
        GlobalFilterSection alertsFilterSection = new GlobalFilterSection(4, "ALERTS / VIDEOS");
        alertsFilterSection.rows.add(new GlobalFilterRow(currentGlobalSelectedItem.alertTypeFilter));

        // Blank Cell row
        GlobalFilterSection blankCellSection = new GlobalFilterSection(5, "");
        // Marks a spacer section that has no rows and an empty title.
        blankCellSection.isBlankCell = true;

        globalFilterSections.add(presetSection);
        globalFilterSections.add(generalFilterSection);
        globalFilterSections.add(mapFilterSection);
        globalFilterSections.add(reportsFilterSection);
        globalFilterSections.add(alertsFilterSection);
        globalFilterSections.add(blankCellSection);
        globalFilterSections.add(blankCellSection);
        sections.setValue(globalFilterSections);
    }

    public void createNewPreset(String title) {
        jalsaniaRepository.createNewPreset(title);
    }

    public void clearPresets() {
        jalsaniaRepository.clearPreset();
    }

    public void selectNewPreset(GlobalFilterPreset preset) {
        jalsaniaRepository.selectNewPreset(preset);
    }

    public void updateDeviceTypeSelectedOptions(ArrayList<String> deviceTypes) {
        jalsaniaRepository.updateDeviceTypeSelectedOptions(deviceTypes);
    }

    public void updateGroupSelectedOptions(List<Long> trackerGroups) {
        jalsaniaRepository.updateGroupSelectedOptions(trackerGroups);
    }

    public void updateTrackerStatusSelectedOptions(ArrayList<String> trackerStatuses) {
        jalsaniaRepository.updateTrackerStatusSelectedOptions(trackerStatuses);
    }

    public LiveData<List<TrackerGroup>> getAllTrackerGroups() {
        return jalsaniaRepository.getAllTrackerGroups();
    }

    public void updateDateSelected(DateFilterOptions.DATE_RANGE_OPTION option) {
        jalsaniaRepository.updateDateSelected(option);
    }

    /**
     * Takes the custom range as a start-date string and as start and end milliseconds; all three
     * go to the repository unchanged.
     */
    public void updateDateCustomValue(String startDate, Long startDateMs, Long endDateMs) {
        jalsaniaRepository.updateDateCustomValue(startDate, startDateMs, endDateMs);
    }

    public void clearCustomDateValue() {
        jalsaniaRepository.clearCustomDateValue();
    }

    public void selectAllTrackersInTrackerFilter() {
        jalsaniaRepository.selectAllTrackersInTrackerFilter();
    }

    public void selectAllDriversInDriverFilter() {
        jalsaniaRepository.selectAllDriversInDriverFilter();
    }

    public void updateDriverSelectedOptions(List<Tracker> drivers) {
        jalsaniaRepository.updateDriverSelectedOptions(drivers);
    }
}
