package jalsania.database.entities.maintenance_reminders;

import jalsania.database.entities.global_filter_preset.GlobalFilterPreset;
import jalsania.database.entities.global_filter_preset.fields.service_type_filter.ServiceType;
import jalsania.database.entities.trackers.Tracker;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Room-style DAO whose insert also keeps the selected preset's service type options in step with
 * incoming reminders.
 */
public abstract class MaintenanceReminderDao {
    // get all reminders currently in the table
    abstract List<MaintenanceReminder> getAllReminders();

    // get the list of trackers
    abstract List<Tracker> getAllTrackers();

    // insert every maintenance reminder
    // we return the result to ensure that we have one for each successful reminder
    abstract long[] insertHelper(List<MaintenanceReminder> maintenanceReminders);

    // insert the list of maintenance reminders
    // returns true for success, false for fail
    public boolean insert(List<MaintenanceReminder> maintenanceReminders){
        // first we must get all the trackers
        List<Tracker> trackers = getAllTrackers();
        // Read before the insert, so view flags come from the stored rows rather than the incoming
        // ones.
        List<MaintenanceReminder> storedReminders = getAllReminders(); // all currently in the table

        // need the preset of the selected preset to obtain service type options
        GlobalFilterPreset preset = getSelectedPresetNoLiveData();
        // This list is built fresh, so adding ids to it does not change the filter. New options
        // are added to the filter separately. A null preset throws NullPointerException.
        List<Integer> serviceIds = preset.serviceTypeFilter.getAllServiceTypeOptionIds();

        // we also need all the service type options saved for this preset
        // to determine if additional service options must be added
        // also check if current service are set to all
        boolean isAllServiceTypeOptionsSelected = preset.serviceTypeFilter.isAllOptionsSelected();


        // for each reminder, if it's a new reminder, we need to add its service to the set of service types
        // also need to assign a group id to each.
        for (MaintenanceReminder reminder : maintenanceReminders){
            // if we haven't seen this service type yet, add it
            if (!serviceIds.contains(reminder.getServiceTypeId())){
                // add this unique new service id to the list
                serviceIds.add(reminder.getServiceTypeId());
                // add this service type to the set of all possible service filters
                // must add to global filter
                preset.serviceTypeFilter.addToAllServiceTypeOptions(
                        new ServiceType(reminder.getServiceName(), reminder.getServiceTypeId())
                );

            }

            // check if this reminder has been seen already in the maintenance reminders table
            for (MaintenanceReminder oldReminder : storedReminders){
                // Matches by reminder id, and if ids repeat, the last match wins. A reminder with
                // no stored match keeps hasBeenViewed false.
                if (oldReminder.getReminderId().equals(reminder.getReminderId())){
                    reminder.setHasBeenViewed(oldReminder.getHasBeenViewed()); // inherit views from past
                }
            }

            // add the group id to reminder
            for (Tracker tracker : trackers){
                // A reminder whose driver matches no tracker keeps a null groupId. If several
                // trackers match, the last one wins.
                if (tracker.getDriverId().equals(reminder.getDriverId())){
                    reminder.setGroupId(tracker.getGroupId()); // inherit group id
                }
            }
        }

        // if all services were selected before, or none are selected, select all services
        // including any new ones
        if (isAllServiceTypeOptionsSelected || preset.serviceTypeFilter.getSelectedServiceTypeOptions().size() == 0){
            // The "all selected" flag was taken before new types were added. Afterwards the counts
            // would differ and the check would read false, leaving the new types unselected.
            preset.serviceTypeFilter.selectAllServiceTypeOptions();
        }

        // save any changes in global filter because of the new service types
        update(preset);

        // insert these reminders in MaintenanceReminder Table and see what happens
        long[] insertResults = insertHelper(maintenanceReminders);

        // check success for each reminder - if any one of them fails the insert this is marked fail
        // thus, we must be sure that all return from insertHelper are success
        return insertResults.length == maintenanceReminders.size();
    }

    // update the maintenance reminders
    public abstract void updateReminder(MaintenanceReminder maintenanceReminder);

    // delete a reminder
    public abstract void delete(MaintenanceReminder maintenanceReminder);

    // get the currently selected preset without LiveData
    public abstract GlobalFilterPreset getSelectedPresetNoLiveData();

    // update the selected preset - using this to update the ServiceTypeFilter
    public abstract void update(GlobalFilterPreset existingPreset);

    // delete all entries in the table
    public abstract void deleteAll();

    // get the filtered list of reminders using lists of group ids, driver ids and service type ids
    public abstract LiveData<List<MaintenanceReminder>> getFilteredMaintenanceReminders(List<Long> visibleGroupIds,
                                                                                        List<Long> visibleDriverIds,
                                                                                        List<Integer> visibleServiceTypeIds);
}
