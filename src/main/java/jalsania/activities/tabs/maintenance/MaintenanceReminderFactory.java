package jalsania.activities.tabs.maintenance;

import jalsania.database.entities.maintenance_reminders.MaintenanceReminder;

import android.util.Log;

import com.jalsania.android.core.models.maintenance.DataModelMaintenance;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns API maintenance models into MaintenanceReminder entities.
 */
public class MaintenanceReminderFactory {


    /**
     * This method gets a list of DataModelMaintenance objects returned from the API
     * and builds a List of MaintenanceReminder objects back.
     * <p>
     * It checks the "ReminderType" property of each passed in maintenance reminder
     * and logs when it doesn't match a known reminder type.
     *
     * @param maintenanceReminders APIs returned list of DataModelMaintenance objects.
     * @return A list of the built MaintenanceReminder objects.
     */
    public static List<MaintenanceReminder> build(List<DataModelMaintenance> maintenanceReminders) {
        // There is one output entry per input, in input order. A null input list throws in the
        // loop below.
        List<MaintenanceReminder> castedMaintenanceReminders = new ArrayList<>();

        // Validate the ReminderType string against the enum.
        for (DataModelMaintenance maintenance : maintenanceReminders) {
            // An unknown or null type is only logged. The reminder is still built and added.
            checkIfValidType(maintenance.getReminderType());
            MaintenanceReminder reminder = new MaintenanceReminder(maintenance);
            castedMaintenanceReminders.add(reminder);
        }

        return castedMaintenanceReminders;
    }

    /**
     * Enum valueOf needs an exact, case-sensitive match of a constant name. It throws
     * NullPointerException for a null name and IllegalArgumentException for no match, and both of
     * those return false here.
     */
    private static boolean checkIfValidType(String reminderType){
        try {
            MaintenanceReminder.REMINDER_TYPE.valueOf(reminderType);
            return true;
        } catch (IllegalStateException iste){
            Log.d("checkIfValidReminderType","Reminder Type doesn't exist");
        } catch (NullPointerException npe){
            Log.d("checkIfValidReminderType","EnumType or name was null");
        } catch (IllegalArgumentException iae){
            Log.d("checkIfValidReminderType","No enum constant found for the reminder type");
        }
        return false;
    }
}
