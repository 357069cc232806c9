/*
 * Stores maintenance reminders in the maintenance_reminder table through Room, and also reads the
 * selected filter preset and the tracker list from their own tables. The constructor builds one
 * statement adapter per write operation. Each write method opens a transaction on the shared
 * RoomDatabase, runs its adapter, marks success and ends the transaction in finally, so a thrown
 * exception rolls the work back. The plain reads acquire a RoomSQLiteQuery, copy each Cursor row
 * column by column into a new entity, and release both in finally. The filtered read instead
 * returns LiveData that runs its query again whenever Room reports a change to
 * maintenance_reminder.
 */
package jalsania.database.entities.maintenance_reminders;

import jalsania.database.Converters;
import jalsania.database.entities.global_filter_preset.GlobalFilterFieldConverters;
import jalsania.database.entities.global_filter_preset.GlobalFilterPreset;
import jalsania.database.entities.global_filter_preset.fields.DriverFilter;
import jalsania.database.entities.global_filter_preset.fields.TrackerFilter;
import jalsania.database.entities.global_filter_preset.fields.service_type_filter.ServiceTypeFilter;
import jalsania.database.entities.trackers.Tracker;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Implements the abstract MaintenanceReminderDao against one RoomDatabase. The adapters and
 * converters below are created once per instance and reused by every call, so an instance stays
 * bound to the database passed to its constructor.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MaintenanceReminderDao_Impl extends MaintenanceReminderDao {
  // Database that every statement, transaction and query here runs against. It also supplies the
  // query executor and the invalidation tracker used by the filtered LiveData.
  private final RoomDatabase __db;

  // Writes reminders with INSERT OR REPLACE, so inserting a reminder whose reminderId already
  // exists replaces that row instead of failing.
  private final EntityInsertionAdapter __insertionAdapterOfMaintenanceReminder;

  // Deletes one reminder matched only by reminderId. The other fields of the passed object play no
  // part.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfMaintenanceReminder;

  // Rewrites all 18 columns of one reminder row, found by its reminderId.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfMaintenanceReminder;

  // Rewrites a row of the filter_preset table by id. This is the one adapter that writes outside
  // the reminder table.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfGlobalFilterPreset;

  // Single reusable DELETE statement. Each use must acquire it and release it again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Turns a reminder type into its stored string for writes. Reads convert back through a static
  // method of the same class, not through this instance.
  private final MaintenanceConverter __maintenanceConverter = new MaintenanceConverter();

  // Converts the preset's filter fields and filter lists to strings for storage, and converts
  // those strings back when the preset is read.
  private final GlobalFilterFieldConverters __globalFilterFieldConverters = new GlobalFilterFieldConverters();

  // Used only to turn the stored tracker sub_type string back into its typed value.
  private final Converters __converters = new Converters();

  // Only builds the adapters and the shared statement; no SQL runs here. Each one creates its
  // statement from createQuery when it is used.
  public MaintenanceReminderDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMaintenanceReminder = new EntityInsertionAdapter<MaintenanceReminder>(__db) {
      @Override
      public String createQuery() {
        // The column list and the 18 placeholders are positional. bind must fill index 1 with
        // reminderId, index 2 with type, and so on up to index 18 with service_miles, in exactly
        // this order. A new column needs an entry here and a bind at the matching index.
        return "INSERT OR REPLACE INTO `maintenance_reminder`(`reminderId`,`type`,`driver_id`,`driver_name`,`estimated_mileage`,`next_service_due`,`service_interval`,`service_name`,`service_units`,`service_type_id`,`group_id`,`has_been_viewed`,`service_usage_hours`,`estimated_usage_hours`,`service_engine_hours`,`estimated_engine_hours`,`service_days`,`service_miles`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Every boxed field binds NULL when absent and its value otherwise. Boxed Integer values go
      // through bindLong, which widens them without loss. For example, a serviceInterval of 5000
      // is stored as the integer 5000.
      @Override
      public void bind(SupportSQLiteStatement stmt, MaintenanceReminder value) {
        if (value.getReminderId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getReminderId());
        }
        final String _tmp;
        // The type is stored as whatever string the converter returns. A null result is bound as
        // NULL, because bindString does not accept null.
        _tmp = __maintenanceConverter.reminderTypeToString(value.getType());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getDriverId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getDriverId());
        }
        if (value.getDriverName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDriverName());
        }
        if (value.getEstimatedMileage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getEstimatedMileage());
        }
        if (value.getNextServiceDue() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getNextServiceDue());
        }
        if (value.getServiceInterval() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getServiceInterval());
        }
        if (value.getServiceName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getServiceName());
        }
        if (value.getServiceUnits() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getServiceUnits());
        }
        if (value.getServiceTypeId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getServiceTypeId());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getGroupId());
        }
        final int _tmp_1;
        // has_been_viewed comes from a primitive boolean, so it is never NULL. true is written as
        // 1 and false as 0, and the readers below turn any nonzero value back into true.
        _tmp_1 = value.getHasBeenViewed() ? 1 : 0;
        stmt.bindLong(12, _tmp_1);
        if (value.getServiceUsageHours() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getServiceUsageHours());
        }
        if (value.getEstimatedUsageHours() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getEstimatedUsageHours());
        }
        if (value.getServiceEngineHours() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getServiceEngineHours());
        }
        if (value.getEstimatedEngineHours() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getEstimatedEngineHours());
        }
        if (value.getServiceDays() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getServiceDays());
        }
        if (value.getServiceMiles() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getServiceMiles());
        }
      }
    };
    this.__deletionAdapterOfMaintenanceReminder = new EntityDeletionOrUpdateAdapter<MaintenanceReminder>(__db) {
      @Override
      public String createQuery() {
        // A null reminderId binds NULL. In SQL, reminderId = NULL is never true, so deleting such
        // an object removes nothing.
        return "DELETE FROM `maintenance_reminder` WHERE `reminderId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MaintenanceReminder value) {
        if (value.getReminderId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getReminderId());
        }
      }
    };
    this.__updateAdapterOfMaintenanceReminder = new EntityDeletionOrUpdateAdapter<MaintenanceReminder>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT stops this statement and undoes its change if a constraint fails. There
        // are 18 SET placeholders followed by a 19th in the WHERE clause. The row is found by the
        // object's current reminderId, and the id column is rewritten with that same value.
        return "UPDATE OR ABORT `maintenance_reminder` SET `reminderId` = ?,`type` = ?,`driver_id` = ?,`driver_name` = ?,`estimated_mileage` = ?,`next_service_due` = ?,`service_interval` = ?,`service_name` = ?,`service_units` = ?,`service_type_id` = ?,`group_id` = ?,`has_been_viewed` = ?,`service_usage_hours` = ?,`estimated_usage_hours` = ?,`service_engine_hours` = ?,`estimated_engine_hours` = ?,`service_days` = ?,`service_miles` = ? WHERE `reminderId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MaintenanceReminder value) {
        if (value.getReminderId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getReminderId());
        }
        final String _tmp;
        _tmp = __maintenanceConverter.reminderTypeToString(value.getType());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getDriverId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getDriverId());
        }
        if (value.getDriverName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDriverName());
        }
        if (value.getEstimatedMileage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getEstimatedMileage());
        }
        if (value.getNextServiceDue() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getNextServiceDue());
        }
        if (value.getServiceInterval() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getServiceInterval());
        }
        if (value.getServiceName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getServiceName());
        }
        if (value.getServiceUnits() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getServiceUnits());
        }
        if (value.getServiceTypeId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getServiceTypeId());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getGroupId());
        }
        final int _tmp_1;
        _tmp_1 = value.getHasBeenViewed() ? 1 : 0;
        stmt.bindLong(12, _tmp_1);
        if (value.getServiceUsageHours() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getServiceUsageHours());
        }
        if (value.getEstimatedUsageHours() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getEstimatedUsageHours());
        }
        if (value.getServiceEngineHours() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getServiceEngineHours());
        }
        if (value.getEstimatedEngineHours() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getEstimatedEngineHours());
        }
        if (value.getServiceDays() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getServiceDays());
        }
        if (value.getServiceMiles() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getServiceMiles());
        }
        // Index 19 fills the WHERE placeholder. It must stay last because it comes after the 18
        // SET placeholders.
        if (value.getReminderId() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getReminderId());
        }
      }
    };
    this.__updateAdapterOfGlobalFilterPreset = new EntityDeletionOrUpdateAdapter<GlobalFilterPreset>(__db) {
      @Override
      public String createQuery() {
        // 14 SET placeholders are followed by the WHERE id at index 15. title is the only plain
        // field that can be NULL. The filter fields are stored as the strings their converters
        // produce.
        return "UPDATE OR ABORT `filter_preset` SET `id` = ?,`title` = ?,`selected` = ?,`group_filter` = ?,`tracker_type_filter` = ?,`tracker_status_filter` = ?,`date_filter` = ?,`alert_type_filter` = ?,`tracker_filter_all_trackers` = ?,`tracker_filter_selected_trackers` = ?,`driver_filter_all_drivers` = ?,`driver_filter_selected_drivers` = ?,`service_type_filter_all_options` = ?,`service_type_filter_selected_options` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GlobalFilterPreset value) {
        // id is bound without a null check, so it is a primitive value. The same id is bound again
        // at index 15 for the WHERE clause.
        stmt.bindLong(1, value.id);
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        final int _tmp;
        _tmp = value.isSelected ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final String _tmp_1;
        // Each of the five single-value filters becomes one string column. A column is NULL when
        // its converter returns null.
        _tmp_1 = __globalFilterFieldConverters.fromGroupFilterToString(value.groupFilter);
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = __globalFilterFieldConverters.fromDeviceTypeFilterToString(value.deviceTypeFilter);
        if (_tmp_2 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = __globalFilterFieldConverters.fromTrackerStatusFilterToString(value.trackerStatusFilter);
        if (_tmp_3 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = __globalFilterFieldConverters.fromDateFilterToString(value.dateFilter);
        if (_tmp_4 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_4);
        }
        final String _tmp_5;
        _tmp_5 = __globalFilterFieldConverters.fromAlertTypeFilterToString(value.alertTypeFilter);
        if (_tmp_5 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_5);
        }
        // Embedded filters: a missing filter stores both of its columns as NULL
        if(value.trackerFilter != null) {
          // If the filter exists but both of its lists convert to null, both columns end up NULL,
          // just as for a missing filter. Reading the preset back then gives a null trackerFilter.
          final String _tmp_7;
          _tmp_7 = __globalFilterFieldConverters
                  .fromTrackerFilterToString(value.trackerFilter.getAllTrackers());
          if (_tmp_7 == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmp_7);
          }
          final String _tmp_8;
          _tmp_8 = __globalFilterFieldConverters
                  .fromTrackerFilterToString(value.trackerFilter.getSelectedTrackers());
          if (_tmp_8 == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmp_8);
          }
        } else {
          stmt.bindNull(9); // all trackers
          stmt.bindNull(10); // selected trackers
        }
        final String _tmp_11;
        if(value.driverFilter != null) {
          _tmp_11 = __globalFilterFieldConverters.fromTrackerFilterToString(value.driverFilter.getAllDrivers());
          if (_tmp_11 == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmp_11);
          }
          final String _tmp_12;
          _tmp_12 = __globalFilterFieldConverters.fromTrackerFilterToString(value.driverFilter.getSelectedDrivers());


          if (_tmp_12 == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindString(12, _tmp_12); // selected drivers
          }
        } else{
          stmt.bindNull(11); // all drivers
          stmt.bindNull(12); // selected drivers
        }
        final String _tmp_13;
        // The same rule holds here. A service type filter whose two lists both convert to null is
        // stored exactly like a missing one.
        if(value.serviceTypeFilter != null) {
          _tmp_13 = __globalFilterFieldConverters.fromServiceTypeToString(value.serviceTypeFilter.getAllServiceTypeOptions());
          if (_tmp_13 == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmp_13);
          }
          final String _tmp_14;
          _tmp_14 = __globalFilterFieldConverters.fromServiceTypeToString(
                  value.serviceTypeFilter.getSelectedServiceTypeOptions());


          if (_tmp_14 == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, _tmp_14); // selected service type options
          }
        } else{
          stmt.bindNull(13); // all service type options
          stmt.bindNull(14); // selected service type options
        }
        // The WHERE id matches the value bound at index 1, so the row keeps its own id.
        stmt.bindLong(15, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every reminder row is removed. The filter_preset and tracker tables
        // are not touched.
        final String _query = "DELETE FROM maintenance_reminder";
        return _query;
      }
    };
  }

  @Override
  long[] insertHelper(List<MaintenanceReminder> reminders) {
    // The transaction makes the whole list atomic. If any row throws, endTransaction runs without
    // setTransactionSuccessful, and none of the rows stay in the table.
    __db.beginTransaction();
    try {
      long[] _result = __insertionAdapterOfMaintenanceReminder.insertAndReturnIdsArray(reminders);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(MaintenanceReminder reminder) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfMaintenanceReminder.handle(reminder);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateReminder(MaintenanceReminder reminder) {
    __db.beginTransaction();
    try {
      __updateAdapterOfMaintenanceReminder.handle(reminder);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(GlobalFilterPreset preset) {
    __db.beginTransaction();
    try {
      __updateAdapterOfGlobalFilterPreset.handle(preset);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public boolean insert(List<MaintenanceReminder> reminders) {
    __db.beginTransaction();
    try {
      boolean _result = super.insert(reminders);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released after it ends, in finally. It
    // goes back to the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  List<MaintenanceReminder> getAllReminders() {
    final String _sql = "SELECT * FROM maintenance_reminder ORDER BY next_service_due";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are looked up by name, so the column order of SELECT * does not matter.
      // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks one of these
      // columns.
      final int _cursorIndexOfReminderId = _cursor.getColumnIndexOrThrow("reminderId");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfDriverId = _cursor.getColumnIndexOrThrow("driver_id");
      final int _cursorIndexOfDriverName = _cursor.getColumnIndexOrThrow("driver_name");
      final int _cursorIndexOfEstimatedMileage = _cursor.getColumnIndexOrThrow("estimated_mileage");
      final int _cursorIndexOfNextServiceDue = _cursor.getColumnIndexOrThrow("next_service_due");
      final int _cursorIndexOfServiceInterval = _cursor.getColumnIndexOrThrow("service_interval");
      final int _cursorIndexOfServiceName = _cursor.getColumnIndexOrThrow("service_name");
      final int _cursorIndexOfServiceUnits = _cursor.getColumnIndexOrThrow("service_units");
      final int _cursorIndexOfServiceTypeId = _cursor.getColumnIndexOrThrow("service_type_id");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfHasBeenViewed = _cursor.getColumnIndexOrThrow("has_been_viewed");
      final int _cursorIndexOfServiceUsageHours = _cursor.getColumnIndexOrThrow("service_usage_hours");
      final int _cursorIndexOfEstimatedUsageHours = _cursor.getColumnIndexOrThrow("estimated_usage_hours");
      final int _cursorIndexOfServiceEngineHours = _cursor.getColumnIndexOrThrow("service_engine_hours");
      final int _cursorIndexOfEstimatedEngineHours = _cursor.getColumnIndexOrThrow("estimated_engine_hours");
      final int _cursorIndexOfServiceDays = _cursor.getColumnIndexOrThrow("service_days");
      final int _cursorIndexOfServiceMiles = _cursor.getColumnIndexOrThrow("service_miles");
      // The list is sized from the cursor's row count so it does not have to grow while rows are
      // added.
      final List<MaintenanceReminder> _result = new ArrayList<MaintenanceReminder>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MaintenanceReminder _item;
        _item = new MaintenanceReminder();
        final Long _tmpReminderId;
        // Each nullable numeric column is checked with isNull first. getLong and getInt return
        // primitives, which cannot hold a NULL, so the null would otherwise be lost.
        if (_cursor.isNull(_cursorIndexOfReminderId)) {
          _tmpReminderId = null;
        } else {
          _tmpReminderId = _cursor.getLong(_cursorIndexOfReminderId);
        }
        _item.setReminderId(_tmpReminderId);
        final String _tmp;
        // getString returns null for a NULL column, so the static converter receives null for a
        // reminder stored without a type.
        _tmp = _cursor.getString(_cursorIndexOfType);
        _item.setType(MaintenanceConverter.stringToReminderType(_tmp));
        final Long _tmpDriverId;
        if (_cursor.isNull(_cursorIndexOfDriverId)) {
          _tmpDriverId = null;
        } else {
          _tmpDriverId = _cursor.getLong(_cursorIndexOfDriverId);
        }
        _item.setDriverId(_tmpDriverId);
        final String _tmpDriverName;
        _tmpDriverName = _cursor.getString(_cursorIndexOfDriverName);
        _item.setDriverName(_tmpDriverName);
        final Integer _tmpEstimatedMileage;
        if (_cursor.isNull(_cursorIndexOfEstimatedMileage)) {
          _tmpEstimatedMileage = null;
        } else {
          _tmpEstimatedMileage = _cursor.getInt(_cursorIndexOfEstimatedMileage);
        }
        _item.setEstimatedMileage(_tmpEstimatedMileage);
        final Integer _tmpNextServiceDue;
        if (_cursor.isNull(_cursorIndexOfNextServiceDue)) {
          _tmpNextServiceDue = null;
        } else {
          _tmpNextServiceDue = _cursor.getInt(_cursorIndexOfNextServiceDue);
        }
        _item.setNextServiceDue(_tmpNextServiceDue);
        final Integer _tmpServiceInterval;
        if (_cursor.isNull(_cursorIndexOfServiceInterval)) {
          _tmpServiceInterval = null;
        } else {
          _tmpServiceInterval = _cursor.getInt(_cursorIndexOfServiceInterval);
        }
        _item.setServiceInterval(_tmpServiceInterval);
        final String _tmpServiceName;
        _tmpServiceName = _cursor.getString(_cursorIndexOfServiceName);
        _item.setServiceName(_tmpServiceName);
        final String _tmpServiceUnits;
        _tmpServiceUnits = _cursor.getString(_cursorIndexOfServiceUnits);
        _item.setServiceUnits(_tmpServiceUnits);
        final Integer _tmpServiceTypeId;
        if (_cursor.isNull(_cursorIndexOfServiceTypeId)) {
          _tmpServiceTypeId = null;
        } else {
          _tmpServiceTypeId = _cursor.getInt(_cursorIndexOfServiceTypeId);
        }
        _item.setServiceTypeId(_tmpServiceTypeId);
        final Long _tmpGroupId;
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
        }
        _item.setGroupId(_tmpGroupId);
        final boolean _tmpHasBeenViewed;
        final int _tmp_1;
        // Reverses the 1/0 encoding used on write: 1 gives true and 0 gives false.
        _tmp_1 = _cursor.getInt(_cursorIndexOfHasBeenViewed);
        _tmpHasBeenViewed = _tmp_1 != 0;
        _item.setHasBeenViewed(_tmpHasBeenViewed);
        final Integer _tmpServiceUsageHours;
        if (_cursor.isNull(_cursorIndexOfServiceUsageHours)) {
          _tmpServiceUsageHours = null;
        } else {
          _tmpServiceUsageHours = _cursor.getInt(_cursorIndexOfServiceUsageHours);
        }
        _item.setServiceUsageHours(_tmpServiceUsageHours);
        final Integer _tmpEstimatedUsageHours;
        if (_cursor.isNull(_cursorIndexOfEstimatedUsageHours)) {
          _tmpEstimatedUsageHours = null;
        } else {
          _tmpEstimatedUsageHours = _cursor.getInt(_cursorIndexOfEstimatedUsageHours);
        }
        _item.setEstimatedUsageHours(_tmpEstimatedUsageHours);
        final Integer _tmpServiceEngineHours;
        if (_cursor.isNull(_cursorIndexOfServiceEngineHours)) {
          _tmpServiceEngineHours = null;
        } else {
          _tmpServiceEngineHours = _cursor.getInt(_cursorIndexOfServiceEngineHours);
        }
        _item.setServiceEngineHours(_tmpServiceEngineHours);
        final Integer _tmpEstimatedEngineHours;
        if (_cursor.isNull(_cursorIndexOfEstimatedEngineHours)) {
          _tmpEstimatedEngineHours = null;
        } else {
          _tmpEstimatedEngineHours = _cursor.getInt(_cursorIndexOfEstimatedEngineHours);
        }
        _item.setEstimatedEngineHours(_tmpEstimatedEngineHours);
        final Integer _tmpServiceDays;
        if (_cursor.isNull(_cursorIndexOfServiceDays)) {
          _tmpServiceDays = null;
        } else {
          _tmpServiceDays = _cursor.getInt(_cursorIndexOfServiceDays);
        }
        _item.setServiceDays(_tmpServiceDays);
        final Integer _tmpServiceMiles;
        if (_cursor.isNull(_cursorIndexOfServiceMiles)) {
          _tmpServiceMiles = null;
        } else {
          _tmpServiceMiles = _cursor.getInt(_cursorIndexOfServiceMiles);
        }
        _item.setServiceMiles(_tmpServiceMiles);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally returns the query to Room's pool
      // even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<MaintenanceReminder>> getFilteredMaintenanceReminders(
      List<Long> groupIds, List<Long> driverIds, List<Integer> serviceTypeIds) {
    // Builds one IN list per argument, with one placeholder per element. For groupIds [5,7],
    // driverIds [3] and serviceTypeIds [1,2,4], the WHERE clause becomes group_id IN(?,?) AND
    // driver_id IN(?) AND service_type_id IN(?,?,?) with 6 arguments. A row must match all three
    // lists. An empty list produces IN(), which SQLite treats as matching no rows.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM maintenance_reminder WHERE group_id IN(");
    // A null list throws NullPointerException here, before any query is built.
    final int _inputSize = groupIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND driver_id IN(");
    final int _inputSize_1 = driverIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(") AND service_type_id IN(");
    final int _inputSize_2 = serviceTypeIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_2);
    _stringBuilder.append(") ");
    _stringBuilder.append(" ORDER BY next_service_due");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize + _inputSize_1 + _inputSize_2;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Group ids take indexes 1 and 2 in the example above.
    int _argIndex = 1;
    for (Long _item : groupIds) {
      // A null element binds NULL, and IN never matches NULL, so such an element admits no rows.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The start index is worked out from the list sizes: 1 + 2 = 3 in the example, so driver 3
    // binds at index 3.
    _argIndex = 1 + _inputSize;
    for (Long _item_1 : driverIds) {
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item_1);
      }
      _argIndex ++;
    }
    // 1 + 2 + 1 = 4, so service types 1, 2 and 4 bind at indexes 4, 5 and 6.
    _argIndex = 1 + _inputSize + _inputSize_1;
    for (Integer _item_2 : serviceTypeIds) {
      if (_item_2 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item_2);
      }
      _argIndex ++;
    }
    // Values are bound once, here. The returned LiveData reuses this one statement, so later
    // changes to the caller's lists have no effect. compute runs on the database's query executor,
    // not on the caller's thread.
    return new ComputableLiveData<List<MaintenanceReminder>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer observer;

      @Override
      protected List<MaintenanceReminder> compute() {
        // The observer is created on the first compute only, and the tracker holds it weakly. The
        // field keeps it reachable for as long as this object lives.
        if (observer == null) {
          observer = new InvalidationTracker.Observer("maintenance_reminder") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Any change to maintenance_reminder marks the data stale. ComputableLiveData then
              // runs compute again and publishes a fresh list.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(observer);
        }
        // Every recompute queries the same bound statement, so only the cursor is closed
        // afterwards. The statement stays available for the next run.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfReminderId = _cursor.getColumnIndexOrThrow("reminderId");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfDriverId = _cursor.getColumnIndexOrThrow("driver_id");
          final int _cursorIndexOfDriverName = _cursor.getColumnIndexOrThrow("driver_name");
          final int _cursorIndexOfEstimatedMileage = _cursor.getColumnIndexOrThrow("estimated_mileage");
          final int _cursorIndexOfNextServiceDue = _cursor.getColumnIndexOrThrow("next_service_due");
          final int _cursorIndexOfServiceInterval = _cursor.getColumnIndexOrThrow("service_interval");
          final int _cursorIndexOfServiceName = _cursor.getColumnIndexOrThrow("service_name");
          final int _cursorIndexOfServiceUnits = _cursor.getColumnIndexOrThrow("service_units");
          final int _cursorIndexOfServiceTypeId = _cursor.getColumnIndexOrThrow("service_type_id");
          final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
          final int _cursorIndexOfHasBeenViewed = _cursor.getColumnIndexOrThrow("has_been_viewed");
          final int _cursorIndexOfServiceUsageHours = _cursor.getColumnIndexOrThrow("service_usage_hours");
          final int _cursorIndexOfEstimatedUsageHours = _cursor.getColumnIndexOrThrow("estimated_usage_hours");
          final int _cursorIndexOfServiceEngineHours = _cursor.getColumnIndexOrThrow("service_engine_hours");
          final int _cursorIndexOfEstimatedEngineHours = _cursor.getColumnIndexOrThrow("estimated_engine_hours");
          final int _cursorIndexOfServiceDays = _cursor.getColumnIndexOrThrow("service_days");
          final int _cursorIndexOfServiceMiles = _cursor.getColumnIndexOrThrow("service_miles");
          // Each run builds a new list, so a list already handed to observers is never changed by
          // a later run.
          final List<MaintenanceReminder> _result = new ArrayList<MaintenanceReminder>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MaintenanceReminder _item_3;
            _item_3 = new MaintenanceReminder();
            final Long _tmpReminderId;
            if (_cursor.isNull(_cursorIndexOfReminderId)) {
              _tmpReminderId = null;
            } else {
              _tmpReminderId = _cursor.getLong(_cursorIndexOfReminderId);
            }
            _item_3.setReminderId(_tmpReminderId);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfType);
            _item_3.setType(MaintenanceConverter.stringToReminderType(_tmp));
            final Long _tmpDriverId;
            if (_cursor.isNull(_cursorIndexOfDriverId)) {
              _tmpDriverId = null;
            } else {
              _tmpDriverId = _cursor.getLong(_cursorIndexOfDriverId);
            }
            _item_3.setDriverId(_tmpDriverId);
            final String _tmpDriverName;
            _tmpDriverName = _cursor.getString(_cursorIndexOfDriverName);
            _item_3.setDriverName(_tmpDriverName);
            final Integer _tmpEstimatedMileage;
            if (_cursor.isNull(_cursorIndexOfEstimatedMileage)) {
              _tmpEstimatedMileage = null;
            } else {
              _tmpEstimatedMileage = _cursor.getInt(_cursorIndexOfEstimatedMileage);
            }
            _item_3.setEstimatedMileage(_tmpEstimatedMileage);
            final Integer _tmpNextServiceDue;
            if (_cursor.isNull(_cursorIndexOfNextServiceDue)) {
              _tmpNextServiceDue = null;
            } else {
              _tmpNextServiceDue = _cursor.getInt(_cursorIndexOfNextServiceDue);
            }
            _item_3.setNextServiceDue(_tmpNextServiceDue);
            final Integer _tmpServiceInterval;
            if (_cursor.isNull(_cursorIndexOfServiceInterval)) {
              _tmpServiceInterval = null;
            } else {
              _tmpServiceInterval = _cursor.getInt(_cursorIndexOfServiceInterval);
            }
            _item_3.setServiceInterval(_tmpServiceInterval);
            final String _tmpServiceName;
            _tmpServiceName = _cursor.getString(_cursorIndexOfServiceName);
            _item_3.setServiceName(_tmpServiceName);
            final String _tmpServiceUnits;
            _tmpServiceUnits = _cursor.getString(_cursorIndexOfServiceUnits);
            _item_3.setServiceUnits(_tmpServiceUnits);
            final Integer _tmpServiceTypeId;
            if (_cursor.isNull(_cursorIndexOfServiceTypeId)) {
              _tmpServiceTypeId = null;
            } else {
              _tmpServiceTypeId = _cursor.getInt(_cursorIndexOfServiceTypeId);
            }
            _item_3.setServiceTypeId(_tmpServiceTypeId);
            final Long _tmpGroupId;
            if (_cursor.isNull(_cursorIndexOfGroupId)) {
              _tmpGroupId = null;
            } else {
              _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
            }
            _item_3.setGroupId(_tmpGroupId);
            final boolean _tmpHasBeenViewed;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHasBeenViewed);
            _tmpHasBeenViewed = _tmp_1 != 0;
            _item_3.setHasBeenViewed(_tmpHasBeenViewed);
            final Integer _tmpServiceUsageHours;
            if (_cursor.isNull(_cursorIndexOfServiceUsageHours)) {
              _tmpServiceUsageHours = null;
            } else {
              _tmpServiceUsageHours = _cursor.getInt(_cursorIndexOfServiceUsageHours);
            }
            _item_3.setServiceUsageHours(_tmpServiceUsageHours);
            final Integer _tmpEstimatedUsageHours;
            if (_cursor.isNull(_cursorIndexOfEstimatedUsageHours)) {
              _tmpEstimatedUsageHours = null;
            } else {
              _tmpEstimatedUsageHours = _cursor.getInt(_cursorIndexOfEstimatedUsageHours);
            }
            _item_3.setEstimatedUsageHours(_tmpEstimatedUsageHours);
            final Integer _tmpServiceEngineHours;
            if (_cursor.isNull(_cursorIndexOfServiceEngineHours)) {
              _tmpServiceEngineHours = null;
            } else {
              _tmpServiceEngineHours = _cursor.getInt(_cursorIndexOfServiceEngineHours);
            }
            _item_3.setServiceEngineHours(_tmpServiceEngineHours);
            final Integer _tmpEstimatedEngineHours;
            if (_cursor.isNull(_cursorIndexOfEstimatedEngineHours)) {
              _tmpEstimatedEngineHours = null;
            } else {
              _tmpEstimatedEngineHours = _cursor.getInt(_cursorIndexOfEstimatedEngineHours);
            }
            _item_3.setEstimatedEngineHours(_tmpEstimatedEngineHours);
            final Integer _tmpServiceDays;
            if (_cursor.isNull(_cursorIndexOfServiceDays)) {
              _tmpServiceDays = null;
            } else {
              _tmpServiceDays = _cursor.getInt(_cursorIndexOfServiceDays);
            }
            _item_3.setServiceDays(_tmpServiceDays);
            final Integer _tmpServiceMiles;
            if (_cursor.isNull(_cursorIndexOfServiceMiles)) {
              _tmpServiceMiles = null;
            } else {
              _tmpServiceMiles = _cursor.getInt(_cursorIndexOfServiceMiles);
            }
            _item_3.setServiceMiles(_tmpServiceMiles);
            _result.add(_item_3);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The shared statement goes back to the pool only when this object is finalized, because
        // every recompute needs it until then.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public GlobalFilterPreset getSelectedPresetNoLiveData() {
    final String _sql = "SELECT * FROM filter_preset WHERE selected = 1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfIsSelected = _cursor.getColumnIndexOrThrow("selected");
      final int _cursorIndexOfGroupFilter = _cursor.getColumnIndexOrThrow("group_filter");
      final int _cursorIndexOfDeviceTypeFilter = _cursor.getColumnIndexOrThrow("tracker_type_filter");
      final int _cursorIndexOfTrackerStatusFilter = _cursor.getColumnIndexOrThrow("tracker_status_filter");
      final int _cursorIndexOfDateFilter = _cursor.getColumnIndexOrThrow("date_filter");
      final int _cursorIndexOfAlertTypeFilter = _cursor.getColumnIndexOrThrow("alert_type_filter");
      final int _cursorIndexOfAllTrackers = _cursor.getColumnIndexOrThrow("tracker_filter_all_trackers");
      final int _cursorIndexOfSelectedTrackers = _cursor.getColumnIndexOrThrow("tracker_filter_selected_trackers");
      final int _cursorIndexOfAllDrivers = _cursor.getColumnIndexOrThrow("driver_filter_all_drivers");
      final int _cursorIndexOfSelectedDrivers = _cursor.getColumnIndexOrThrow("driver_filter_selected_drivers");
      final int _cursorIndexOfAllServiceTypes = _cursor.getColumnIndexOrThrow("service_type_filter_all_options");
      final int _cursorIndexOfSelectedServiceTypes = _cursor.getColumnIndexOrThrow("service_type_filter_selected_options");
      final GlobalFilterPreset _item;
      if(_cursor.moveToFirst()) {
        final TrackerFilter _tmpTrackerFilter;
        // Each embedded filter is rebuilt only when at least one of its two columns is non-null.
        // When both are NULL the field stays null, which matches how update stores a missing
        // filter. If just one column is NULL, the object is still built and that NULL string is
        // passed to the converter.
        if (_cursor.isNull(_cursorIndexOfAllTrackers) && _cursor.isNull(_cursorIndexOfSelectedTrackers)) {
          _tmpTrackerFilter = null;
        } else {
          _tmpTrackerFilter = new TrackerFilter();
          final String _tmp_7 = _cursor.getString(_cursorIndexOfAllTrackers);
          _tmpTrackerFilter.setAllTrackers(__globalFilterFieldConverters.fromStringToTrackerList(_tmp_7));
          final String _tmp_8 = _cursor.getString(_cursorIndexOfSelectedTrackers);
          _tmpTrackerFilter.setSelectedTrackers(__globalFilterFieldConverters.fromStringToTrackerList(_tmp_8));
        }
        final DriverFilter _tmpDriverFilter;
        if (_cursor.isNull(_cursorIndexOfAllDrivers) && _cursor.isNull(_cursorIndexOfSelectedDrivers)) {
          _tmpDriverFilter = null;
        } else {
          _tmpDriverFilter = new DriverFilter();
          final String _tmp_11 = _cursor.getString(_cursorIndexOfAllDrivers);
          _tmpDriverFilter.setAllDrivers(__globalFilterFieldConverters.fromStringToTrackerList(_tmp_11));
          final String _tmp_12 = _cursor.getString(_cursorIndexOfSelectedDrivers);
          _tmpDriverFilter.setSelectedDrivers(__globalFilterFieldConverters.fromStringToTrackerList(_tmp_12));
        }
        final ServiceTypeFilter _tmpServiceTypeFilter;
        if (_cursor.isNull(_cursorIndexOfAllServiceTypes) && _cursor.isNull(_cursorIndexOfSelectedServiceTypes)) {
          _tmpServiceTypeFilter = null;
        } else {
          _tmpServiceTypeFilter = new ServiceTypeFilter();
          final String _tmp_13 = _cursor.getString(_cursorIndexOfAllServiceTypes);
          _tmpServiceTypeFilter.setAllServiceTypeOptions(__globalFilterFieldConverters.fromStringToServiceTypeList(_tmp_13));
          final String _tmp_14 = _cursor.getString(_cursorIndexOfSelectedServiceTypes);
          _tmpServiceTypeFilter.setSelectedServiceTypeOptions(__globalFilterFieldConverters.fromStringToServiceTypeList(_tmp_14));
        }
        final GlobalFilterPreset _tmpPreset;
        _tmpPreset = new GlobalFilterPreset();
        // id is read with getInt. title comes back null for a NULL column.
        _tmpPreset.id = _cursor.getInt(_cursorIndexOfId);
        _tmpPreset.title = _cursor.getString(_cursorIndexOfTitle);
        final boolean _tmpIsSelected;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
        // selected is turned back from its 1/0 encoding. Under this query's WHERE clause it is
        // always true.
        _tmpIsSelected = _tmp != 0;
        _tmpPreset.isSelected = _tmpIsSelected;
        final String _tmp_1 = _cursor.getString(_cursorIndexOfGroupFilter);
        _tmpPreset.groupFilter = __globalFilterFieldConverters.fromStringToGroupFilter(_tmp_1);
        final String _tmp_2 = _cursor.getString(_cursorIndexOfDeviceTypeFilter);
        _tmpPreset.deviceTypeFilter = __globalFilterFieldConverters.fromStringToDeviceTypeFilter(_tmp_2);
        final String _tmp_3 = _cursor.getString(_cursorIndexOfTrackerStatusFilter);
        _tmpPreset.trackerStatusFilter = __globalFilterFieldConverters.fromStringToTrackerStatusFilter(_tmp_3);
        final String _tmp_4 = _cursor.getString(_cursorIndexOfDateFilter);
        _tmpPreset.dateFilter = __globalFilterFieldConverters.fromStringToDateFilter(_tmp_4);
        final String _tmp_5 = _cursor.getString(_cursorIndexOfAlertTypeFilter);
        _tmpPreset.alertTypeFilter = __globalFilterFieldConverters.fromStringToAlertTypeFilter(_tmp_5);
        // The three filters are built before the preset and attached here, so each can be assigned
        // once and left final.
        _tmpPreset.trackerFilter = _tmpTrackerFilter;
        _tmpPreset.driverFilter = _tmpDriverFilter;
        _tmpPreset.serviceTypeFilter = _tmpServiceTypeFilter;
        _item = _tmpPreset;
      } else{
        // moveToFirst is false only when no row matched, and that case gives the null result.
        _item = null;
      }
      return _item;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  List<Tracker> getAllTrackers() {
    final String _sql = "SELECT * FROM tracker";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfSubType = _cursor.getColumnIndexOrThrow("sub_type");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfAppDriverId = _cursor.getColumnIndexOrThrow("app_driver_id");
      final int _cursorIndexOfDriverId = _cursor.getColumnIndexOrThrow("driver_id");
      final int _cursorIndexOfDriverFirstName = _cursor.getColumnIndexOrThrow("driver_first_name");
      final int _cursorIndexOfDriverLastName = _cursor.getColumnIndexOrThrow("driver_last_name");
      final int _cursorIndexOfVehicleName = _cursor.getColumnIndexOrThrow("vehicle_name");
      final int _cursorIndexOfStatusIconKey = _cursor.getColumnIndexOrThrow("status_icon_key");
      final int _cursorIndexOfStatusDescription = _cursor.getColumnIndexOrThrow("status_description");
      final int _cursorIndexOfAlertType = _cursor.getColumnIndexOrThrow("alert_type");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfTimerLabel = _cursor.getColumnIndexOrThrow("timer_label");
      final int _cursorIndexOfTemperature = _cursor.getColumnIndexOrThrow("temperature");
      final int _cursorIndexOfTemperatureMax = _cursor.getColumnIndexOrThrow("temperature_max");
      final int _cursorIndexOfTemperatureMin = _cursor.getColumnIndexOrThrow("temperature_min");
      final int _cursorIndexOfBatteryChargeLevel = _cursor.getColumnIndexOrThrow("battery_charge_level");
      final int _cursorIndexOfFuelPercentage = _cursor.getColumnIndexOrThrow("fuel_percentage");
      final int _cursorIndexOfEstimatedOdometer = _cursor.getColumnIndexOrThrow("estimated_odometer");
      final int _cursorIndexOfHeading = _cursor.getColumnIndexOrThrow("heading");
      final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
      final int _cursorIndexOfNotes = _cursor.getColumnIndexOrThrow("notes");
      final int _cursorIndexOfVIN = _cursor.getColumnIndexOrThrow("vin_number");
      final int _cursorIndexOfVehicleMake = _cursor.getColumnIndexOrThrow("vehicle_make");
      final int _cursorIndexOfVehicleModel = _cursor.getColumnIndexOrThrow("vehicle_model");
      final int _cursorIndexOfVehicleYear = _cursor.getColumnIndexOrThrow("vehicle_year");
      final int _cursorIndexOfLastPingTime = _cursor.getColumnIndexOrThrow("last_ping_time");
      final int _cursorIndexOfDeviceNumber = _cursor.getColumnIndexOrThrow("device_number");
      final int _cursorIndexOfAppDriverName = _cursor.getColumnIndexOrThrow("app_driver_name");
      final List<Tracker> _result = new ArrayList<Tracker>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Tracker _item;
        _item = new Tracker();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfSubType);
        // sub_type is the only tracker column passed through a converter. The other columns are
        // copied as stored.
        _item.setSubType(__converters.stringToSubType(_tmp));
        final Long _tmpGroupId;
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
        }
        _item.setGroupId(_tmpGroupId);
        final Long _tmpAppDriverId;
        if (_cursor.isNull(_cursorIndexOfAppDriverId)) {
          _tmpAppDriverId = null;
        } else {
          _tmpAppDriverId = _cursor.getLong(_cursorIndexOfAppDriverId);
        }
        _item.setAppDriverId(_tmpAppDriverId);
        final Long _tmpDriverId;
        if (_cursor.isNull(_cursorIndexOfDriverId)) {
          _tmpDriverId = null;
        } else {
          _tmpDriverId = _cursor.getLong(_cursorIndexOfDriverId);
        }
        _item.setDriverId(_tmpDriverId);
        final String _tmpDriverFirstName;
        _tmpDriverFirstName = _cursor.getString(_cursorIndexOfDriverFirstName);
        _item.setDriverFirstName(_tmpDriverFirstName);
        final String _tmpDriverLastName;
        _tmpDriverLastName = _cursor.getString(_cursorIndexOfDriverLastName);
        _item.setDriverLastName(_tmpDriverLastName);
        final String _tmpVehicleName;
        _tmpVehicleName = _cursor.getString(_cursorIndexOfVehicleName);
        _item.setVehicleName(_tmpVehicleName);
        final String _tmpStatusIconKey;
        _tmpStatusIconKey = _cursor.getString(_cursorIndexOfStatusIconKey);
        _item.setStatusIconKey(_tmpStatusIconKey);
        final String _tmpStatusDescription;
        _tmpStatusDescription = _cursor.getString(_cursorIndexOfStatusDescription);
        _item.setStatusDescription(_tmpStatusDescription);
        final String _tmpAlertType;
        _tmpAlertType = _cursor.getString(_cursorIndexOfAlertType);
        _item.setAlertType(_tmpAlertType);
        final Double _tmpLatitude;
        // Coordinates and temperatures are nullable doubles. A NULL column stays null instead of
        // being read as a number.
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _tmpLatitude = null;
        } else {
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        _item.setLatitude(_tmpLatitude);
        final Double _tmpLongitude;
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpLongitude = null;
        } else {
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        _item.setLongitude(_tmpLongitude);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final String _tmpTimerLabel;
        _tmpTimerLabel = _cursor.getString(_cursorIndexOfTimerLabel);
        _item.setTimerLabel(_tmpTimerLabel);
        final Double _tmpTemperature;
        if (_cursor.isNull(_cursorIndexOfTemperature)) {
          _tmpTemperature = null;
        } else {
          _tmpTemperature = _cursor.getDouble(_cursorIndexOfTemperature);
        }
        _item.setTemperature(_tmpTemperature);
        final Double _tmpTemperatureMax;
        if (_cursor.isNull(_cursorIndexOfTemperatureMax)) {
          _tmpTemperatureMax = null;
        } else {
          _tmpTemperatureMax = _cursor.getDouble(_cursorIndexOfTemperatureMax);
        }
        _item.setTemperatureMax(_tmpTemperatureMax);
        final Double _tmpTemperatureMin;
        if (_cursor.isNull(_cursorIndexOfTemperatureMin)) {
          _tmpTemperatureMin = null;
        } else {
          _tmpTemperatureMin = _cursor.getDouble(_cursorIndexOfTemperatureMin);
        }
        _item.setTemperatureMin(_tmpTemperatureMin);
        // Battery level, fuel percentage, odometer and heading are read as strings, not numbers.
        final String _tmpBatteryChargeLevel;
        _tmpBatteryChargeLevel = _cursor.getString(_cursorIndexOfBatteryChargeLevel);
        _item.setBatteryChargeLevel(_tmpBatteryChargeLevel);
        final String _tmpFuelPercentage;
        _tmpFuelPercentage = _cursor.getString(_cursorIndexOfFuelPercentage);
        _item.setFuelPercentage(_tmpFuelPercentage);
        final String _tmpEstimatedOdometer;
        _tmpEstimatedOdometer = _cursor.getString(_cursorIndexOfEstimatedOdometer);
        _item.setEstimatedOdometer(_tmpEstimatedOdometer);
        final String _tmpHeading;
        _tmpHeading = _cursor.getString(_cursorIndexOfHeading);
        _item.setHeading(_tmpHeading);
        // speed is a primitive long read without an isNull check, so each tracker gets a number
        // for it.
        final long _tmpSpeed;
        _tmpSpeed = _cursor.getLong(_cursorIndexOfSpeed);
        _item.setSpeed(_tmpSpeed);
        final String _tmpNotes;
        _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
        _item.setNotes(_tmpNotes);
        final String _tmpVIN;
        _tmpVIN = _cursor.getString(_cursorIndexOfVIN);
        _item.setVIN(_tmpVIN);
        final String _tmpVehicleMake;
        _tmpVehicleMake = _cursor.getString(_cursorIndexOfVehicleMake);
        _item.setVehicleMake(_tmpVehicleMake);
        final String _tmpVehicleModel;
        _tmpVehicleModel = _cursor.getString(_cursorIndexOfVehicleModel);
        _item.setVehicleModel(_tmpVehicleModel);
        final String _tmpVehicleYear;
        _tmpVehicleYear = _cursor.getString(_cursorIndexOfVehicleYear);
        _item.setVehicleYear(_tmpVehicleYear);
        final String _tmpLastPingTime;
        _tmpLastPingTime = _cursor.getString(_cursorIndexOfLastPingTime);
        _item.setLastPingTime(_tmpLastPingTime);
        final String _tmpDeviceNumber;
        _tmpDeviceNumber = _cursor.getString(_cursorIndexOfDeviceNumber);
        _item.setDeviceNumber(_tmpDeviceNumber);
        final String _tmpAppDriverName;
        _tmpAppDriverName = _cursor.getString(_cursorIndexOfAppDriverName);
        _item.setAppDriverName(_tmpAppDriverName);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if a setter throws part way through a
      // row.
      _cursor.close();
      _statement.release();
    }
  }
}
