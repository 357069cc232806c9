package jalsania.database.entities.global_filter_preset;

import jalsania.database.entities.global_filter_preset.fields.AlertTypeFilter;
import jalsania.database.entities.global_filter_preset.fields.DriverFilter;
import jalsania.database.entities.global_filter_preset.fields.GroupFilter;
import jalsania.database.entities.global_filter_preset.fields.TrackerFilter;
import jalsania.database.entities.global_filter_preset.fields.TrackerStatusFilter;
import jalsania.database.entities.global_filter_preset.fields.TrackerTypeFilter;
import jalsania.database.entities.global_filter_preset.fields.date_filter.DateFilter;
import jalsania.database.entities.global_filter_preset.fields.service_type_filter.ServiceTypeFilter;

import androidx.room.ColumnInfo;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import java.util.ArrayList;

/**
 * One saved set of filters, a row of filter_preset. Exactly one preset is meant to be selected at
 * a time. The preset titled "None" is the default one. A new preset starts selected, with every
 * filter at its default: all groups, types, statuses and alert types, and the last 30 days.
 */
@Entity(tableName = "filter_preset")
@TypeConverters(GlobalFilterFieldConverters.class)
public class GlobalFilterPreset {

    @PrimaryKey(autoGenerate = true)
    public int id;

    @ColumnInfo(name = "title")
    public String title;

    @ColumnInfo(name = "selected")
    public boolean isSelected;

    @ColumnInfo(name = "group_filter")
    public GroupFilter groupFilter;

    @ColumnInfo(name = "tracker_type_filter")
    public TrackerTypeFilter deviceTypeFilter;

    @ColumnInfo(name = "tracker_status_filter")
    public TrackerStatusFilter trackerStatusFilter;

    @ColumnInfo(name = "date_filter")
    public DateFilter dateFilter;

    @ColumnInfo(name = "alert_type_filter")
    public AlertTypeFilter alertTypeFilter;

    @Embedded(prefix = "tracker_filter_")
    public TrackerFilter trackerFilter;

    @Embedded(prefix = "driver_filter_")
    public DriverFilter driverFilter;

    @Embedded(prefix = "service_type_filter_")
    public ServiceTypeFilter serviceTypeFilter;

    public GlobalFilterPreset() {
        this("None");
    }

    public GlobalFilterPreset(String title) {
        this.title = title;
        this.isSelected = true;
        this.serviceTypeFilter = new ServiceTypeFilter();
        clearSelectedOptions();
    }

    /**
     * Puts every filter back to its default. Groups return to "All" and the tracker and driver
     * selections are emptied, so the next group refresh fills them again. Known service types
     * stay and all of them become selected.
     */
    public void clearSelectedOptions() {
        groupFilter = new GroupFilter();
        deviceTypeFilter = new TrackerTypeFilter();
        trackerStatusFilter = new TrackerStatusFilter();
        dateFilter = new DateFilter();
        alertTypeFilter = new AlertTypeFilter();
        alertTypeFilter.setSelectedAlertTypeOptions(new ArrayList<>(alertTypeFilter.getAlertTypeOptions()));
        trackerFilter = new TrackerFilter();
        driverFilter = new DriverFilter();
        serviceTypeFilter.selectAllServiceTypeOptions();
    }
}
