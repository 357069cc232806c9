/*
 * Room database holding trackers, tracker groups, alerts, map tool settings, filter presets and
 * maintenance reminders, with one DAO accessor for each. getInstance lazily builds one shared
 * instance. When the database file is first created, a callback queues a write of default map tool
 * settings on a four-thread executor. That write reads the static instance, so it relies on
 * getInstance having assigned it.
 */
package jalsania.database;

import jalsania.database.entities.alerts.AlertDao;
import jalsania.database.entities.global_filter_preset.GlobalFilterPresetDAO;
import jalsania.database.entities.maintenance_reminders.MaintenanceReminderDao;
import jalsania.database.entities.map_tool_settings.MapToolSettings;
import jalsania.database.entities.map_tool_settings.MapToolSettingsDao;
import jalsania.database.entities.tracker_group.TrackerGroupDao;
import jalsania.database.entities.trackers.TrackerDao;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class JalsaniaDatabase extends RoomDatabase {

    public abstract TrackerDao trackerDao();
    public abstract TrackerGroupDao trackerGroupDao();
    public abstract AlertDao alertDao();
    public abstract MapToolSettingsDao mapToolSettingsDao();
    public abstract GlobalFilterPresetDAO filterDao();
    public abstract MaintenanceReminderDao maintenanceReminderDao();

    private static volatile JalsaniaDatabase INSTANCE;
    private static final int NUMBER_OF_THREADS = 4;

    static final ExecutorService databaseWriteExecutor = Executors.newFixedThreadPool(NUMBER_OF_THREADS);

    public static JalsaniaDatabase getInstance(Application application) {
        // Double-checked locking. The volatile field makes the unlocked read see a fully built
        // instance, and the second check stops two threads that both saw null from each building
        // one.
        if (INSTANCE == null) {
            synchronized (JalsaniaDatabase.class) {
                if (INSTANCE == null) {
                    // Schema version changes without a matching migration wipe the stored data
                    // instead of throwing.
                    INSTANCE = Room.databaseBuilder(application, JalsaniaDatabase.class, "jalsania-database")
                            .addCallback(insertDefaultMapToolSettings)
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return INSTANCE;
    }

    private static RoomDatabase.Callback insertDefaultMapToolSettings = new RoomDatabase.Callback() {
        @Override
        public void onCreate(@NonNull SupportSQLiteDatabase db) {
            super.onCreate(db);
            // Store default map tool settings when the database is first created.
            databaseWriteExecutor.execute(() -> {
                // Saves a MapToolSettings built by its no-argument constructor as the defaults,
                // going through INSTANCE rather than the db handle passed to onCreate.
                JalsaniaDatabase.INSTANCE.mapToolSettingsDao().updateMapToolSettings(new MapToolSettings());
            });
        }
    };


}
