/*
 * Builds and opens the SQLite database behind six tables (filter presets, trackers, tracker
 * groups, map tool settings, alerts and maintenance reminders) and hands out one data-access
 * object per table. createOpenHelper wires a RoomOpenHelper delegate that creates, drops,
 * validates and opens the schema, and passes it to the configured open-helper factory. The table
 * names appear in several places: the CREATE and DROP statements, validateMigration's expected
 * TableInfo, the invalidation tracker and clearAllTables. A table added or renamed in one place
 * must be changed in all of them, or validation or change notification will not match. DAO getters
 * build each implementation lazily and share it for the life of the database object.
 */
package jalsania.database;

import jalsania.database.entities.alerts.AlertDao;
import jalsania.database.entities.alerts.AlertDao_Impl;
import jalsania.database.entities.global_filter_preset.GlobalFilterPresetDAO;
import jalsania.database.entities.global_filter_preset.GlobalFilterPresetDAO_Impl;
import jalsania.database.entities.maintenance_reminders.MaintenanceReminderDao;
import jalsania.database.entities.maintenance_reminders.MaintenanceReminderDao_Impl;
import jalsania.database.entities.map_tool_settings.MapToolSettingsDao;
import jalsania.database.entities.map_tool_settings.MapToolSettingsDao_Impl;
import jalsania.database.entities.tracker_group.TrackerGroupDao;
import jalsania.database.entities.tracker_group.TrackerGroupDao_Impl;
import jalsania.database.entities.trackers.TrackerDao;
import jalsania.database.entities.trackers.TrackerDao_Impl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

/**
 * The concrete database type; each abstract DAO accessor of the parent is answered by a lazily
 * created, cached implementation bound to this instance.
 */
@SuppressWarnings("unchecked")
public final class JalsaniaDatabase_Impl extends JalsaniaDatabase {
  /**
   * Cached DAO instances start null and are filled on first request. They are volatile so the
   * unsynchronized fast-path read in each getter sees a fully constructed object published by
   * another thread.
   */
  private volatile AlertDao _alertDao;

  private volatile GlobalFilterPresetDAO _globalFilterPresetDAO;

  private volatile TrackerDao _trackerDao;

  private volatile TrackerGroupDao _trackerGroupDao;

  private volatile MapToolSettingsDao _mapToolSettingsDao;

  private volatile MaintenanceReminderDao _maintenanceReminderDao;

  /**
   * Produces the helper Room uses for every connection. The delegate below decides how a fresh
   * file is laid out and how an existing file is checked. The two hash strings let RoomOpenHelper
   * compare the schema stored in room_master_table with this one.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The integer given to the delegate is the schema version. Changing any CREATE statement or
    // validateMigration entry without changing it, and the matching identity hash, leaves existing
    // installs to fail validation on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(32) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Only filter_preset and map_tool_settings use AUTOINCREMENT with NOT NULL ids. Their
        // validateMigration entries therefore mark id as notNull, while the other tables' nullable
        // INTEGER keys are marked not-null false.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `filter_preset` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `selected` INTEGER NOT NULL, `group_filter` TEXT, `tracker_type_filter` TEXT, `tracker_status_filter` TEXT, `date_filter` TEXT, `alert_type_filter` TEXT, `tracker_filter_all_trackers` TEXT, `tracker_filter_selected_trackers` TEXT, `driver_filter_all_drivers` TEXT, `driver_filter_selected_drivers` TEXT, `service_type_filter_all_options` TEXT, `service_type_filter_selected_options` TEXT)");
        // In SQLite an INTEGER PRIMARY KEY column aliases the rowid, so inserting a null id still
        // gets a generated key. Of the tracker columns, speed is the only one declared NOT NULL,
        // which its validation entry must mirror.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tracker` (`id` INTEGER, `type` TEXT, `sub_type` TEXT, `group_id` INTEGER, `app_driver_id` INTEGER, `driver_id` INTEGER, `driver_first_name` TEXT, `driver_last_name` TEXT, `vehicle_name` TEXT, `status_icon_key` TEXT, `status_description` TEXT, `alert_type` TEXT, `latitude` REAL, `longitude` REAL, `status` TEXT, `timer_label` TEXT, `temperature` REAL, `temperature_max` REAL, `temperature_min` REAL, `battery_charge_level` TEXT, `fuel_percentage` TEXT, `estimated_odometer` TEXT, `heading` TEXT, `speed` INTEGER NOT NULL, `notes` TEXT, `vin_number` TEXT, `vehicle_make` TEXT, `vehicle_model` TEXT, `vehicle_year` TEXT, `last_ping_time` TEXT, `device_number` TEXT, `app_driver_name` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tracker_group` (`id` INTEGER, `title` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `map_tool_settings` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `map_type` TEXT, `current_zoom_level` REAL NOT NULL, `show_traffic` INTEGER, `show_clustering` INTEGER, `tracker_label` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `alert` (`id` INTEGER, `vehicle_driver_id` INTEGER, `app_driver_id` INTEGER, `group_id` INTEGER, `address` TEXT, `alert_code` TEXT, `date` INTEGER, `long_description` TEXT, `short_description` TEXT, `heading` TEXT, `latitude` REAL, `longitude` REAL, `speed` INTEGER, `driver_name` TEXT, `media_id` TEXT, PRIMARY KEY(`id`))");
        // The key column here is reminderId rather than id. Any query or validation entry for this
        // table must use that name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `maintenance_reminder` (`reminderId` INTEGER, `type` TEXT, `driver_id` INTEGER, `driver_name` TEXT, `estimated_mileage` INTEGER, `next_service_due` INTEGER, `service_interval` INTEGER, `service_name` TEXT, `service_units` TEXT, `service_type_id` INTEGER, `group_id` INTEGER, `has_been_viewed` INTEGER NOT NULL, `service_usage_hours` INTEGER, `estimated_usage_hours` INTEGER, `service_engine_hours` INTEGER, `estimated_engine_hours` INTEGER, `service_days` INTEGER, `service_miles` INTEGER, PRIMARY KEY(`reminderId`))");
        // room_master_table records the schema identity hash. The INSERT OR REPLACE on a fixed id
        // keeps exactly one row, so re-running table creation overwrites the hash instead of
        // adding a second row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"9888c2d3ff367336473020c3665858d9\")");
      }

      // Drops the six data tables but leaves room_master_table. The stored identity hash is
      // rewritten by the next createAllTables call.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `filter_preset`");
        _db.execSQL("DROP TABLE IF EXISTS `tracker`");
        _db.execSQL("DROP TABLE IF EXISTS `tracker_group`");
        _db.execSQL("DROP TABLE IF EXISTS `map_tool_settings`");
        _db.execSQL("DROP TABLE IF EXISTS `alert`");
        _db.execSQL("DROP TABLE IF EXISTS `maintenance_reminder`");
      }

      // Runs after the tables exist on a brand-new file. It forwards to each registered callback
      // in list order and does nothing when no callbacks were registered.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // mDatabase is assigned before the invalidation tracker is initialised, and both happen
      // before user callbacks run. A callback that queries through this database therefore already
      // sees a live connection and working change tracking.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Checks every table against its expected shape after a migration, in the order
      // filter_preset, tracker, tracker_group, map_tool_settings, alert, maintenance_reminder. It
      // stops at the first mismatch with an exception that prints both the expected and the found
      // structure.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsFilterPreset = new HashMap<String, TableInfo.Column>(14);
        // The Column arguments are name, SQL type affinity, not-null flag and position within the
        // primary key (0 means not part of it). Here id is NOT NULL and is key column 1, matching
        // the AUTOINCREMENT declaration.
        _columnsFilterPreset.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsFilterPreset.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsFilterPreset.put("selected", new TableInfo.Column("selected", "INTEGER", true, 0));
        _columnsFilterPreset.put("group_filter", new TableInfo.Column("group_filter", "TEXT", false, 0));
        _columnsFilterPreset.put("tracker_type_filter", new TableInfo.Column("tracker_type_filter", "TEXT", false, 0));
        _columnsFilterPreset.put("tracker_status_filter", new TableInfo.Column("tracker_status_filter", "TEXT", false, 0));
        _columnsFilterPreset.put("date_filter", new TableInfo.Column("date_filter", "TEXT", false, 0));
        _columnsFilterPreset.put("alert_type_filter", new TableInfo.Column("alert_type_filter", "TEXT", false, 0));
        _columnsFilterPreset.put("tracker_filter_all_trackers", new TableInfo.Column("tracker_filter_all_trackers", "TEXT", false, 0));
        _columnsFilterPreset.put("tracker_filter_selected_trackers", new TableInfo.Column("tracker_filter_selected_trackers", "TEXT", false, 0));
        _columnsFilterPreset.put("driver_filter_all_drivers", new TableInfo.Column("driver_filter_all_drivers", "TEXT", false, 0));
        _columnsFilterPreset.put("driver_filter_selected_drivers", new TableInfo.Column("driver_filter_selected_drivers", "TEXT", false, 0));
        _columnsFilterPreset.put("service_type_filter_all_options", new TableInfo.Column("service_type_filter_all_options", "TEXT", false, 0));
        _columnsFilterPreset.put("service_type_filter_selected_options", new TableInfo.Column("service_type_filter_selected_options", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFilterPreset = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFilterPreset = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFilterPreset = new TableInfo("filter_preset", _columnsFilterPreset, _foreignKeysFilterPreset, _indicesFilterPreset);
        final TableInfo _existingFilterPreset = TableInfo.read(_db, "filter_preset");
        // TableInfo equality compares the column set, foreign keys and indices. An extra or
        // missing column, or a changed not-null flag, makes the read-back table differ and aborts
        // the open.
        if (! _infoFilterPreset.equals(_existingFilterPreset)) {
          throw new IllegalStateException("Migration didn't properly handle filter_preset(jalsania.database.entities.global_filter_preset.GlobalFilterPreset).\n"
                  + " Expected:\n" + _infoFilterPreset + "\n"
                  + " Found:\n" + _existingFilterPreset);
        }
        final HashMap<String, TableInfo.Column> _columnsTracker = new HashMap<String, TableInfo.Column>(32);
        // Tracker's id is key column 1 but not-null false, mirroring the plain INTEGER PRIMARY KEY
        // in the CREATE statement. Marking it true would make every existing file fail this check.
        _columnsTracker.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsTracker.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsTracker.put("sub_type", new TableInfo.Column("sub_type", "TEXT", false, 0));
        _columnsTracker.put("group_id", new TableInfo.Column("group_id", "INTEGER", false, 0));
        _columnsTracker.put("app_driver_id", new TableInfo.Column("app_driver_id", "INTEGER", false, 0));
        _columnsTracker.put("driver_id", new TableInfo.Column("driver_id", "INTEGER", false, 0));
        _columnsTracker.put("driver_first_name", new TableInfo.Column("driver_first_name", "TEXT", false, 0));
        _columnsTracker.put("driver_last_name", new TableInfo.Column("driver_last_name", "TEXT", false, 0));
        _columnsTracker.put("vehicle_name", new TableInfo.Column("vehicle_name", "TEXT", false, 0));
        _columnsTracker.put("status_icon_key", new TableInfo.Column("status_icon_key", "TEXT", false, 0));
        _columnsTracker.put("status_description", new TableInfo.Column("status_description", "TEXT", false, 0));
        _columnsTracker.put("alert_type", new TableInfo.Column("alert_type", "TEXT", false, 0));
        _columnsTracker.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0));
        _columnsTracker.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0));
        _columnsTracker.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        _columnsTracker.put("timer_label", new TableInfo.Column("timer_label", "TEXT", false, 0));
        _columnsTracker.put("temperature", new TableInfo.Column("temperature", "REAL", false, 0));
        _columnsTracker.put("temperature_max", new TableInfo.Column("temperature_max", "REAL", false, 0));
        _columnsTracker.put("temperature_min", new TableInfo.Column("temperature_min", "REAL", false, 0));
        _columnsTracker.put("battery_charge_level", new TableInfo.Column("battery_charge_level", "TEXT", false, 0));
        _columnsTracker.put("fuel_percentage", new TableInfo.Column("fuel_percentage", "TEXT", false, 0));
        _columnsTracker.put("estimated_odometer", new TableInfo.Column("estimated_odometer", "TEXT", false, 0));
        _columnsTracker.put("heading", new TableInfo.Column("heading", "TEXT", false, 0));
        // speed is the tracker's only not-null column, so any migration that recreates this table
        // must keep NOT NULL on it.
        _columnsTracker.put("speed", new TableInfo.Column("speed", "INTEGER", true, 0));
        _columnsTracker.put("notes", new TableInfo.Column("notes", "TEXT", false, 0));
        _columnsTracker.put("vin_number", new TableInfo.Column("vin_number", "TEXT", false, 0));
        _columnsTracker.put("vehicle_make", new TableInfo.Column("vehicle_make", "TEXT", false, 0));
        _columnsTracker.put("vehicle_model", new TableInfo.Column("vehicle_model", "TEXT", false, 0));
        _columnsTracker.put("vehicle_year", new TableInfo.Column("vehicle_year", "TEXT", false, 0));
        _columnsTracker.put("last_ping_time", new TableInfo.Column("last_ping_time", "TEXT", false, 0));
        _columnsTracker.put("device_number", new TableInfo.Column("device_number", "TEXT", false, 0));
        _columnsTracker.put("app_driver_name", new TableInfo.Column("app_driver_name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTracker = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTracker = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTracker = new TableInfo("tracker", _columnsTracker, _foreignKeysTracker, _indicesTracker);
        final TableInfo _existingTracker = TableInfo.read(_db, "tracker");
        if (! _infoTracker.equals(_existingTracker)) {
          throw new IllegalStateException("Migration didn't properly handle tracker(jalsania.database.entities.trackers.Tracker).\n"
                  + " Expected:\n" + _infoTracker + "\n"
                  + " Found:\n" + _existingTracker);
        }
        final HashMap<String, TableInfo.Column> _columnsTrackerGroup = new HashMap<String, TableInfo.Column>(2);
        _columnsTrackerGroup.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsTrackerGroup.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrackerGroup = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrackerGroup = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrackerGroup = new TableInfo("tracker_group", _columnsTrackerGroup, _foreignKeysTrackerGroup, _indicesTrackerGroup);
        final TableInfo _existingTrackerGroup = TableInfo.read(_db, "tracker_group");
        if (! _infoTrackerGroup.equals(_existingTrackerGroup)) {
          throw new IllegalStateException("Migration didn't properly handle tracker_group(jalsania.database.entities.tracker_group.TrackerGroup).\n"
                  + " Expected:\n" + _infoTrackerGroup + "\n"
                  + " Found:\n" + _existingTrackerGroup);
        }
        final HashMap<String, TableInfo.Column> _columnsMapToolSettings = new HashMap<String, TableInfo.Column>(6);
        _columnsMapToolSettings.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsMapToolSettings.put("map_type", new TableInfo.Column("map_type", "TEXT", false, 0));
        // current_zoom_level is REAL NOT NULL, so a migration adding this column to existing rows
        // needs a default value or the table will not match.
        _columnsMapToolSettings.put("current_zoom_level", new TableInfo.Column("current_zoom_level", "REAL", true, 0));
        _columnsMapToolSettings.put("show_traffic", new TableInfo.Column("show_traffic", "INTEGER", false, 0));
        _columnsMapToolSettings.put("show_clustering", new TableInfo.Column("show_clustering", "INTEGER", false, 0));
        _columnsMapToolSettings.put("tracker_label", new TableInfo.Column("tracker_label", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMapToolSettings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMapToolSettings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMapToolSettings = new TableInfo("map_tool_settings", _columnsMapToolSettings, _foreignKeysMapToolSettings, _indicesMapToolSettings);
        final TableInfo _existingMapToolSettings = TableInfo.read(_db, "map_tool_settings");
        if (! _infoMapToolSettings.equals(_existingMapToolSettings)) {
          throw new IllegalStateException("Migration didn't properly handle map_tool_settings(jalsania.database.entities.map_tool_settings.MapToolSettings).\n"
                  + " Expected:\n" + _infoMapToolSettings + "\n"
                  + " Found:\n" + _existingMapToolSettings);
        }
        final HashMap<String, TableInfo.Column> _columnsAlert = new HashMap<String, TableInfo.Column>(15);
        _columnsAlert.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsAlert.put("vehicle_driver_id", new TableInfo.Column("vehicle_driver_id", "INTEGER", false, 0));
        _columnsAlert.put("app_driver_id", new TableInfo.Column("app_driver_id", "INTEGER", false, 0));
        _columnsAlert.put("group_id", new TableInfo.Column("group_id", "INTEGER", false, 0));
        _columnsAlert.put("address", new TableInfo.Column("address", "TEXT", false, 0));
        _columnsAlert.put("alert_code", new TableInfo.Column("alert_code", "TEXT", false, 0));
        _columnsAlert.put("date", new TableInfo.Column("date", "INTEGER", false, 0));
        _columnsAlert.put("long_description", new TableInfo.Column("long_description", "TEXT", false, 0));
        _columnsAlert.put("short_description", new TableInfo.Column("short_description", "TEXT", false, 0));
        _columnsAlert.put("heading", new TableInfo.Column("heading", "TEXT", false, 0));
        _columnsAlert.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0));
        _columnsAlert.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0));
        _columnsAlert.put("speed", new TableInfo.Column("speed", "INTEGER", false, 0));
        _columnsAlert.put("driver_name", new TableInfo.Column("driver_name", "TEXT", false, 0));
        _columnsAlert.put("media_id", new TableInfo.Column("media_id", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAlert = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAlert = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAlert = new TableInfo("alert", _columnsAlert, _foreignKeysAlert, _indicesAlert);
        final TableInfo _existingAlert = TableInfo.read(_db, "alert");
        if (! _infoAlert.equals(_existingAlert)) {
          throw new IllegalStateException("Migration didn't properly handle alert(jalsania.database.entities.alerts.Alert).\n"
                  + " Expected:\n" + _infoAlert + "\n"
                  + " Found:\n" + _existingAlert);
        }
        final HashMap<String, TableInfo.Column> _columnsMaintenanceReminder = new HashMap<String, TableInfo.Column>(18);
        // The maintenance_reminder key is checked under the name reminderId. A migration that
        // renamed it to id would fail this comparison.
        _columnsMaintenanceReminder.put("reminderId", new TableInfo.Column("reminderId", "INTEGER", false, 1));
        _columnsMaintenanceReminder.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsMaintenanceReminder.put("driver_id", new TableInfo.Column("driver_id", "INTEGER", false, 0));
        _columnsMaintenanceReminder.put("driver_name", new TableInfo.Column("driver_name", "TEXT", false, 0));
        _columnsMaintenanceReminder.put("estimated_mileage", new TableInfo.Column("estimated_mileage", "INTEGER", false, 0));
        _columnsMaintenanceReminder.put("next_service_due", new TableInfo.Column("next_service_due", "INTEGER", false, 0));
        _columnsMaintenanceReminder.put("service_interval", new TableInfo.Column("service_interval", "INTEGER", false, 0));
        _columnsMaintenanceReminder.put("service_name", new TableInfo.Column("service_name", "TEXT", false, 0));
        _columnsMaintenanceReminder.put("service_units", new TableInfo.Column("service_units", "TEXT", false, 0));
        _columnsMaintenanceReminder.put("service_type_id", new TableInfo.Column("service_type_id", "INTEGER", false, 0));
        _columnsMaintenanceReminder.put("group_id", new TableInfo.Column("group_id", "INTEGER", false, 0));
        // has_been_viewed is the only not-null column of this table, matching its NOT NULL
        // declaration.
        _columnsMaintenanceReminder.put("has_been_viewed", new TableInfo.Column("has_been_viewed", "INTEGER", true, 0));
        _columnsMaintenanceReminder.put("service_usage_hours", new TableInfo.Column("service_usage_hours", "INTEGER", false, 0));
        _columnsMaintenanceReminder.put("estimated_usage_hours", new TableInfo.Column("estimated_usage_hours", "INTEGER", false, 0));
        _columnsMaintenanceReminder.put("service_engine_hours", new TableInfo.Column("service_engine_hours", "INTEGER", false, 0));
        _columnsMaintenanceReminder.put("estimated_engine_hours", new TableInfo.Column("estimated_engine_hours", "INTEGER", false, 0));
        _columnsMaintenanceReminder.put("service_days", new TableInfo.Column("service_days", "INTEGER", false, 0));
        _columnsMaintenanceReminder.put("service_miles", new TableInfo.Column("service_miles", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMaintenanceReminder = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMaintenanceReminder = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMaintenanceReminder = new TableInfo("maintenance_reminder", _columnsMaintenanceReminder, _foreignKeysMaintenanceReminder, _indicesMaintenanceReminder);
        final TableInfo _existingMaintenanceReminder = TableInfo.read(_db, "maintenance_reminder");
        if (! _infoMaintenanceReminder.equals(_existingMaintenanceReminder)) {
          throw new IllegalStateException("Migration didn't properly handle maintenance_reminder(jalsania.database.entities.maintenance_reminders.MaintenanceReminder).\n"
                  + " Expected:\n" + _infoMaintenanceReminder + "\n"
                  + " Found:\n" + _existingMaintenanceReminder);
        }
      }
    }, "9888c2d3ff367336473020c3665858d9", "aa3c00b4f665e1e0b666893a6bbea4ae");
    // The file name and the open callback come from the caller's DatabaseConfiguration. The same
    // factory can therefore back an on-disk file or whatever the configuration names.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Lists every data table so that writes through any DAO notify observers of that table. A table
   * missing from this list would never trigger observer refreshes.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "filter_preset","tracker","tracker_group","map_tool_settings","alert","maintenance_reminder");
  }

  /**
   * Empties all six tables in one transaction, so either every table is cleared or none is.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes, checkpoint and VACUUM below
    // block on disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is started through the database object rather than the raw connection, so
      // Room's own transaction bookkeeping and invalidation tracking see it.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `filter_preset`");
      _db.execSQL("DELETE FROM `tracker`");
      _db.execSQL("DELETE FROM `tracker_group`");
      _db.execSQL("DELETE FROM `map_tool_settings`");
      _db.execSQL("DELETE FROM `alert`");
      _db.execSQL("DELETE FROM `maintenance_reminder`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even if a DELETE throws. Without setTransactionSuccessful having been
      // reached, the deletes are rolled back.
      super.endTransaction();
      // A full write-ahead-log checkpoint moves pending pages into the main file. The returned
      // cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. The check skips it when an outer transaction still
      // holds the connection, for example when this call was nested inside another, and leaves the
      // space unreclaimed in that case.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked locking: the unsynchronized read serves the common case once the DAO exists.
   * The locked re-check stops two threads from each building an instance, so every caller receives
   * the same object. The other five getters follow this pattern.
   */
  @Override
  public AlertDao alertDao() {
    if (_alertDao != null) {
      return _alertDao;
    } else {
      // Locks on the database object itself, so all six getters share one monitor. A thread
      // creating one DAO briefly blocks first-time creation of the others.
      synchronized(this) {
        if(_alertDao == null) {
          _alertDao = new AlertDao_Impl(this);
        }
        // Returns from inside the lock, so a thread that lost the race gets the instance the
        // winner stored rather than null.
        return _alertDao;
      }
    }
  }

  @Override
  public GlobalFilterPresetDAO filterDao() {
    if (_globalFilterPresetDAO != null) {
      return _globalFilterPresetDAO;
    } else {
      synchronized(this) {
        if(_globalFilterPresetDAO == null) {
          _globalFilterPresetDAO = new GlobalFilterPresetDAO_Impl(this);
        }
        return _globalFilterPresetDAO;
      }
    }
  }

  @Override
  public TrackerDao trackerDao() {
    if (_trackerDao != null) {
      return _trackerDao;
    } else {
      synchronized(this) {
        if(_trackerDao == null) {
          _trackerDao = new TrackerDao_Impl(this);
        }
        return _trackerDao;
      }
    }
  }

  @Override
  public TrackerGroupDao trackerGroupDao() {
    if (_trackerGroupDao != null) {
      return _trackerGroupDao;
    } else {
      synchronized(this) {
        if(_trackerGroupDao == null) {
          _trackerGroupDao = new TrackerGroupDao_Impl(this);
        }
        return _trackerGroupDao;
      }
    }
  }

  @Override
  public MapToolSettingsDao mapToolSettingsDao() {
    if (_mapToolSettingsDao != null) {
      return _mapToolSettingsDao;
    } else {
      synchronized(this) {
        if(_mapToolSettingsDao == null) {
          _mapToolSettingsDao = new MapToolSettingsDao_Impl(this);
        }
        return _mapToolSettingsDao;
      }
    }
  }

  @Override
  public MaintenanceReminderDao maintenanceReminderDao() {
    if (_maintenanceReminderDao != null) {
      return _maintenanceReminderDao;
    } else {
      synchronized(this) {
        if(_maintenanceReminderDao == null) {
          _maintenanceReminderDao = new MaintenanceReminderDao_Impl(this);
        }
        return _maintenanceReminderDao;
      }
    }
  }
}
