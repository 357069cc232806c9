package jalsania.database.entities.maintenance_reminders;

// converts reminder types to and from strings
public final class MaintenanceConverter {
    // convert reminder types into their strings
    public String reminderTypeToString(MaintenanceReminder.REMINDER_TYPE type){
        return type.key;
    }

    // convert a string into a reminder type
    public static MaintenanceReminder.REMINDER_TYPE stringToReminderType(String key){
        // This works because every key equals its constant's name. An unknown key throws
        // IllegalArgumentException.
        return MaintenanceReminder.REMINDER_TYPE.valueOf(key);
    }
}
