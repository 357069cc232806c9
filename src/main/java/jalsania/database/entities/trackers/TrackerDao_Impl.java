/*
 * Maps Tracker objects to and from rows of the tracker table through Room. Writes go through an
 * insert adapter, an update adapter and one shared DELETE statement, each run inside a database
 * transaction. Reads build a SELECT, bind its arguments, and copy every cursor row into a new
 * Tracker one field at a time, passing sub_type through the shared converter in both directions.
 * Three queries return LiveData, which re-runs the query on the database's query executor whenever
 * the tracker table changes. The other two queries run at once on the calling thread and return a
 * plain list. The column order in the INSERT and UPDATE text must match the bind indexes in each
 * adapter.
 */
package jalsania.database.entities.trackers;

import jalsania.database.Converters;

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
 * Concrete TrackerDao tied to one RoomDatabase. The insert adapter, the update adapter and the
 * shared delete statement are built once in the constructor and reused by every call on this
 * instance. The adapter fields are declared with raw types, so calls through them are unchecked,
 * and the annotation silences those warnings.
 */
@SuppressWarnings("unchecked")
public final class TrackerDao_Impl extends TrackerDao {
  /**
   * Database that every statement runs against. It also supplies the transaction calls, the query
   * executor and the invalidation tracker that the LiveData queries depend on.
   */
  private final RoomDatabase __db;

  /**
   * INSERT OR REPLACE adapter used by both insert overloads. It takes a Tracker only because the
   * subclass built in the constructor is typed that way; the field itself is raw.
   */
  private final EntityInsertionAdapter __insertionAdapterOfTracker;

  /**
   * UPDATE adapter keyed by id. Only update() uses it: handle() binds one Tracker into the
   * statement and runs it.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfTracker;

  /**
   * Shared DELETE statement for clearing the table. Each acquire() must be paired with a
   * release(), as clearTrackerTable does in its finally block, so the compiled statement returns
   * to this holder for the next call.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearTrackerTable;

  /**
   * One converter instance used in three places: the insert binder, the update binder and every
   * read loop. It turns a Tracker's sub-type into the text stored in sub_type, and turns that text
   * back into a sub-type when reading.
   */
  private final Converters __converters = new Converters();

  /**
   * Stores the database and builds the three write helpers. Each helper supplies its SQL through
   * createQuery, and the adapter compiles that text when it needs a statement for an insert,
   * update or delete.
   */
  public TrackerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTracker = new EntityInsertionAdapter<Tracker>(__db) {
      @Override
      public String createQuery() {
        // When the new row conflicts with an existing key, SQLite's REPLACE deletes the old row
        // and inserts this one. So inserting a Tracker whose id already exists overwrites all 32
        // columns instead of failing. The placeholders are filled by bind in the column order
        // listed here: 1 is id, 24 is speed and 32 is app_driver_name.
        return "INSERT OR REPLACE INTO `tracker`(`id`,`type`,`sub_type`,`group_id`,`app_driver_id`,`driver_id`,`driver_first_name`,`driver_last_name`,`vehicle_name`,`status_icon_key`,`status_description`,`alert_type`,`latitude`,`longitude`,`status`,`timer_label`,`temperature`,`temperature_max`,`temperature_min`,`battery_charge_level`,`fuel_percentage`,`estimated_odometer`,`heading`,`speed`,`notes`,`vin_number`,`vehicle_make`,`vehicle_model`,`vehicle_year`,`last_ping_time`,`device_number`,`app_driver_name`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tracker value) {
        // The getters compared with null return boxed values, while bindLong and bindDouble take
        // primitives. Each null check therefore binds NULL instead of throwing a
        // NullPointerException during unboxing. The same pattern repeats for every nullable column
        // below.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        // The sub-type is converted to text first, and the null check applies to the converter's
        // output rather than to the raw sub-type. Whatever the converter returns for a value
        // decides whether NULL or a string is stored.
        final String _tmp = __converters.subTypeToString(value.getSubType());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getGroupId());
        }
        if (value.getAppDriverId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getAppDriverId());
        }
        if (value.getDriverId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getDriverId());
        }
        if (value.getDriverFirstName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDriverFirstName());
        }
        if (value.getDriverLastName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDriverLastName());
        }
        if (value.getVehicleName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getVehicleName());
        }
        if (value.getStatusIconKey() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getStatusIconKey());
        }
        if (value.getStatusDescription() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getStatusDescription());
        }
        if (value.getAlertType() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAlertType());
        }
        if (value.getLatitude() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindDouble(13, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindDouble(14, value.getLongitude());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getStatus());
        }
        if (value.getTimerLabel() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getTimerLabel());
        }
        if (value.getTemperature() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindDouble(17, value.getTemperature());
        }
        if (value.getTemperatureMax() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindDouble(18, value.getTemperatureMax());
        }
        if (value.getTemperatureMin() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindDouble(19, value.getTemperatureMin());
        }
        if (value.getBatteryChargeLevel() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getBatteryChargeLevel());
        }
        if (value.getFuelPercentage() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getFuelPercentage());
        }
        if (value.getEstimatedOdometer() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getEstimatedOdometer());
        }
        if (value.getHeading() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getHeading());
        }
        // Speed is the only column bound without a null check. Its value from getSpeed is written
        // directly with bindLong, so this column always receives a number from this binder.
        stmt.bindLong(24, value.getSpeed());
        if (value.getNotes() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getNotes());
        }
        if (value.getVIN() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getVIN());
        }
        if (value.getVehicleMake() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getVehicleMake());
        }
        if (value.getVehicleModel() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getVehicleModel());
        }
        if (value.getVehicleYear() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getVehicleYear());
        }
        if (value.getLastPingTime() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getLastPingTime());
        }
        if (value.getDeviceNumber() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getDeviceNumber());
        }
        if (value.getAppDriverName() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getAppDriverName());
        }
      }
    };
    // Binds the same 32 columns in the same order as the insert binder and adds a 33rd placeholder
    // for the WHERE clause. The target row is found by the Tracker's own id, and every column, id
    // included, is rewritten with the Tracker's current values.
    this.__updateAdapterOfTracker = new EntityDeletionOrUpdateAdapter<Tracker>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint violation stops this statement and raises an exception. That
        // exception skips setTransactionSuccessful in update(), so the transaction rolls back. If
        // no row has the given id, nothing changes and no error is raised.
        return "UPDATE OR ABORT `tracker` SET `id` = ?,`type` = ?,`sub_type` = ?,`group_id` = ?,`app_driver_id` = ?,`driver_id` = ?,`driver_first_name` = ?,`driver_last_name` = ?,`vehicle_name` = ?,`status_icon_key` = ?,`status_description` = ?,`alert_type` = ?,`latitude` = ?,`longitude` = ?,`status` = ?,`timer_label` = ?,`temperature` = ?,`temperature_max` = ?,`temperature_min` = ?,`battery_charge_level` = ?,`fuel_percentage` = ?,`estimated_odometer` = ?,`heading` = ?,`speed` = ?,`notes` = ?,`vin_number` = ?,`vehicle_make` = ?,`vehicle_model` = ?,`vehicle_year` = ?,`last_ping_time` = ?,`device_number` = ?,`app_driver_name` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tracker value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        // Uses the same conversion as the insert binder, so a row written by either path reads
        // back the same way through stringToSubType.
        final String _tmp = __converters.subTypeToString(value.getSubType());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getGroupId());
        }
        if (value.getAppDriverId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getAppDriverId());
        }
        if (value.getDriverId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getDriverId());
        }
        if (value.getDriverFirstName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDriverFirstName());
        }
        if (value.getDriverLastName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDriverLastName());
        }
        if (value.getVehicleName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getVehicleName());
        }
        if (value.getStatusIconKey() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getStatusIconKey());
        }
        if (value.getStatusDescription() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getStatusDescription());
        }
        if (value.getAlertType() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAlertType());
        }
        if (value.getLatitude() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindDouble(13, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindDouble(14, value.getLongitude());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getStatus());
        }
        if (value.getTimerLabel() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getTimerLabel());
        }
        if (value.getTemperature() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindDouble(17, value.getTemperature());
        }
        if (value.getTemperatureMax() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindDouble(18, value.getTemperatureMax());
        }
        if (value.getTemperatureMin() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindDouble(19, value.getTemperatureMin());
        }
        if (value.getBatteryChargeLevel() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getBatteryChargeLevel());
        }
        if (value.getFuelPercentage() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getFuelPercentage());
        }
        if (value.getEstimatedOdometer() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getEstimatedOdometer());
        }
        if (value.getHeading() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getHeading());
        }
        // As in the insert binder, speed is written with no null check.
        stmt.bindLong(24, value.getSpeed());
        if (value.getNotes() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getNotes());
        }
        if (value.getVIN() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getVIN());
        }
        if (value.getVehicleMake() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getVehicleMake());
        }
        if (value.getVehicleModel() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getVehicleModel());
        }
        if (value.getVehicleYear() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getVehicleYear());
        }
        if (value.getLastPingTime() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getLastPingTime());
        }
        if (value.getDeviceNumber() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getDeviceNumber());
        }
        if (value.getAppDriverName() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getAppDriverName());
        }
        // Placeholder 33 is the key in WHERE id = ?, bound to the same id as placeholder 1. A null
        // id binds NULL here, and id = NULL is never true in SQL, so such an update matches no row
        // and changes nothing.
        if (value.getId() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindLong(33, value.getId());
        }
      }
    };
    // The delete takes no arguments, so the one compiled statement can be handed out again on
    // every clearTrackerTable call without rebinding anything.
    this.__preparedStmtOfClearTrackerTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row in tracker is removed, whatever its type, group
        // or status.
        final String _query = "DELETE FROM tracker";
        return _query;
      }
    };
  }

  /**
   * The insert commits only if setTransactionSuccessful is reached. If the adapter throws, that
   * call is skipped, endTransaction in the finally block rolls the work back, and the exception
   * reaches the caller.
   */
  @Override
  public void insert(final Tracker tracker) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfTracker.insert(tracker);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * All rows in the list are written under one transaction. A failure partway through rolls back
   * the rows already inserted from this list. An empty list commits without writing anything, and
   * rows whose ids repeat replace each other in list order, so the last one wins.
   */
  @Override
  public void insert(final List<Tracker> trackers) {
    __db.beginTransaction();
    try {
      // The adapter prepares the statement once and binds it again for each Tracker as it walks
      // the list.
      __insertionAdapterOfTracker.insert(trackers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites the row whose id equals the Tracker's id, using the 33-placeholder statement.
   * handle() returns the number of rows changed, but that count is discarded here, so callers
   * cannot tell whether any row matched.
   */
  @Override
  public void update(final Tracker tracker) {
    __db.beginTransaction();
    try {
      // Any exception from handle, including a constraint violation under OR ABORT, skips the
      // success mark on the next line, so endTransaction rolls back.
      __updateAdapterOfTracker.handle(tracker);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTrackerTable() {
    // The statement is acquired before the transaction starts and released after endTransaction in
    // the finally block. It therefore returns to the shared holder whether the delete succeeds or
    // throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearTrackerTable.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows deleted; this method ignores it.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearTrackerTable.release(_stmt);
    }
  }

  /**
   * Builds one SELECT whose three IN lists each get one placeholder per element, binds every value
   * into a single statement, and wraps the statement in LiveData. A row must match all three lists
   * at once. None of the lists may be null, since size() is called on each. An empty list produces
   * IN(), which SQLite treats as false, so the result is then empty.
   */
  @Override
  public LiveData<List<Tracker>> getFilteredTrackers(final List<String> filteredTypes,
      final List<Long> filteredGroups, final List<String> filteredStatuses) {
    // The SQL text is assembled per call because the number of placeholders depends on the list
    // sizes. Only '?' marks go into the text; the values are bound separately, so list contents
    // never become part of the SQL.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM tracker WHERE type IN(");
    final int _inputSize = filteredTypes.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND group_id IN(");
    final int _inputSize_1 = filteredGroups.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(") AND status IN(");
    final int _inputSize_2 = filteredStatuses.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_2);
    // Rows are sorted by driver_first_name, with ties broken by vehicle_name. In ascending order
    // SQLite puts NULL before any other value, so trackers with no driver first name come first.
    _stringBuilder.append(") ORDER BY driver_first_name, vehicle_name");
    final String _sql = _stringBuilder.toString();
    // The total argument count is the sum of the three list sizes. For example, 2 types, 3 groups
    // and 1 status give 6 arguments: types at 1 and 2, groups at 3 to 5, and the status at 6.
    final int _argCount = 0 + _inputSize + _inputSize_1 + _inputSize_2;
    // Takes a pooled query object sized for _argCount arguments. This method does not release it;
    // the LiveData's finalize does, because the statement is executed again on every recompute.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : filteredTypes) {
      // A null element binds NULL. Comparing NULL with IN never yields true, so a null in the list
      // matches no row through that entry.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Group arguments start right after the type arguments. With 2 types, the first group id binds
    // at index 3.
    int _argIndex_1 = 1 + _inputSize;
    for (Long _item_1 : filteredGroups) {
      if (_item_1 == null) {
        _statement.bindNull(_argIndex_1);
      } else {
        _statement.bindLong(_argIndex_1, _item_1);
      }
      _argIndex_1++;
    }
    // Status arguments follow both earlier lists. With 2 types and 3 groups, the first status
    // binds at index 6.
    int _argIndex_2 = 1 + _inputSize + _inputSize_1;
    for (String _item_2 : filteredStatuses) {
      if (_item_2 == null) {
        _statement.bindNull(_argIndex_2);
      } else {
        _statement.bindString(_argIndex_2, _item_2);
      }
      _argIndex_2++;
    }
    // The list is computed on the database's query executor, not on the caller's thread. The
    // computation is repeated whenever the LiveData is invalidated while it has active observers,
    // and each new result is delivered to those observers.
    return new ComputableLiveData<List<Tracker>>(__db.getQueryExecutor()) {
      // Holds the observer strongly for as long as this LiveData exists. The invalidation tracker
      // keeps only a weak reference, so without this field the observer could be garbage-collected
      // and updates would stop.
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Tracker> compute() {
        // The observer is created and registered on the first compute and reused afterwards, so
        // each LiveData registers only once, however often it recomputes.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("tracker") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Any change to the tracker table triggers a full re-run of the query, not just
              // changes to rows that match the filters.
              invalidate();
            }
          };
          // Registered weakly, so the tracker drops the observer once this LiveData and its
          // observer are unreachable; no explicit remove call is needed.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Every recompute executes the same bound statement, so the filter values are fixed when
        // getFilteredTrackers is called. Filtering by different values needs a new call, which
        // returns a new LiveData.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name once per query run. If the result lacks any of
          // these columns, getColumnIndexOrThrow throws IllegalArgumentException and no list is
          // produced.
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
          final int _cursorIndexOfVINNumber = _cursor.getColumnIndexOrThrow("vin_number");
          final int _cursorIndexOfVehicleMake = _cursor.getColumnIndexOrThrow("vehicle_make");
          final int _cursorIndexOfVehicleModel = _cursor.getColumnIndexOrThrow("vehicle_model");
          final int _cursorIndexOfVehicleYear = _cursor.getColumnIndexOrThrow("vehicle_year");
          final int _cursorIndexOfLastPingTime = _cursor.getColumnIndexOrThrow("last_ping_time");
          final int _cursorIndexOfDeviceNumber = _cursor.getColumnIndexOrThrow("device_number");
          final int _cursorIndexOfAppDriverName = _cursor.getColumnIndexOrThrow("app_driver_name");
          // The list is presized from the cursor's row count. One Tracker is added per row in
          // cursor order, which is the ORDER BY order.
          final List<Tracker> _result = new ArrayList<Tracker>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Tracker _item_3;
            _item_3 = new Tracker();
            final Long _tmpId;
            // Nullable numeric columns are checked with isNull first, so SQL NULL becomes a null
            // Long or Double instead of a number. Text columns are copied with getString and have
            // no separate isNull check.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _item_3.setId(_tmpId);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _item_3.setType(_tmpType);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfSubType);
            // The sub_type text is turned back into a sub-type by the same converter used when
            // binding. A value survives a round trip only if stringToSubType undoes what
            // subTypeToString produced.
            _item_3.setSubType(__converters.stringToSubType(_tmp));
            final Long _tmpGroupId;
            if (_cursor.isNull(_cursorIndexOfGroupId)) {
              _tmpGroupId = null;
            } else {
              _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
            }
            _item_3.setGroupId(_tmpGroupId);
            final Long _tmpAppDriverId;
            if (_cursor.isNull(_cursorIndexOfAppDriverId)) {
              _tmpAppDriverId = null;
            } else {
              _tmpAppDriverId = _cursor.getLong(_cursorIndexOfAppDriverId);
            }
            _item_3.setAppDriverId(_tmpAppDriverId);
            final Long _tmpDriverId;
            if (_cursor.isNull(_cursorIndexOfDriverId)) {
              _tmpDriverId = null;
            } else {
              _tmpDriverId = _cursor.getLong(_cursorIndexOfDriverId);
            }
            _item_3.setDriverId(_tmpDriverId);
            final String _tmpDriverFirstName;
            _tmpDriverFirstName = _cursor.getString(_cursorIndexOfDriverFirstName);
            _item_3.setDriverFirstName(_tmpDriverFirstName);
            final String _tmpDriverLastName;
            _tmpDriverLastName = _cursor.getString(_cursorIndexOfDriverLastName);
            _item_3.setDriverLastName(_tmpDriverLastName);
            final String _tmpVehicleName;
            _tmpVehicleName = _cursor.getString(_cursorIndexOfVehicleName);
            _item_3.setVehicleName(_tmpVehicleName);
            final String _tmpStatusIconKey;
            _tmpStatusIconKey = _cursor.getString(_cursorIndexOfStatusIconKey);
            _item_3.setStatusIconKey(_tmpStatusIconKey);
            final String _tmpStatusDescription;
            _tmpStatusDescription = _cursor.getString(_cursorIndexOfStatusDescription);
            _item_3.setStatusDescription(_tmpStatusDescription);
            final String _tmpAlertType;
            _tmpAlertType = _cursor.getString(_cursorIndexOfAlertType);
            _item_3.setAlertType(_tmpAlertType);
            final Double _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            }
            _item_3.setLatitude(_tmpLatitude);
            final Double _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            }
            _item_3.setLongitude(_tmpLongitude);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            _item_3.setStatus(_tmpStatus);
            final String _tmpTimerLabel;
            _tmpTimerLabel = _cursor.getString(_cursorIndexOfTimerLabel);
            _item_3.setTimerLabel(_tmpTimerLabel);
            final Double _tmpTemperature;
            if (_cursor.isNull(_cursorIndexOfTemperature)) {
              _tmpTemperature = null;
            } else {
              _tmpTemperature = _cursor.getDouble(_cursorIndexOfTemperature);
            }
            _item_3.setTemperature(_tmpTemperature);
            final Double _tmpTemperatureMax;
            if (_cursor.isNull(_cursorIndexOfTemperatureMax)) {
              _tmpTemperatureMax = null;
            } else {
              _tmpTemperatureMax = _cursor.getDouble(_cursorIndexOfTemperatureMax);
            }
            _item_3.setTemperatureMax(_tmpTemperatureMax);
            final Double _tmpTemperatureMin;
            if (_cursor.isNull(_cursorIndexOfTemperatureMin)) {
              _tmpTemperatureMin = null;
            } else {
              _tmpTemperatureMin = _cursor.getDouble(_cursorIndexOfTemperatureMin);
            }
            _item_3.setTemperatureMin(_tmpTemperatureMin);
            final String _tmpBatteryChargeLevel;
            _tmpBatteryChargeLevel = _cursor.getString(_cursorIndexOfBatteryChargeLevel);
            _item_3.setBatteryChargeLevel(_tmpBatteryChargeLevel);
            final String _tmpFuelPercentage;
            _tmpFuelPercentage = _cursor.getString(_cursorIndexOfFuelPercentage);
            _item_3.setFuelPercentage(_tmpFuelPercentage);
            final String _tmpEstimatedOdometer;
            _tmpEstimatedOdometer = _cursor.getString(_cursorIndexOfEstimatedOdometer);
            _item_3.setEstimatedOdometer(_tmpEstimatedOdometer);
            final String _tmpHeading;
            _tmpHeading = _cursor.getString(_cursorIndexOfHeading);
            _item_3.setHeading(_tmpHeading);
            final long _tmpSpeed;
            // Speed is read with getLong and no isNull check into a primitive long, matching the
            // binders, which always write a number into this column.
            _tmpSpeed = _cursor.getLong(_cursorIndexOfSpeed);
            _item_3.setSpeed(_tmpSpeed);
            final String _tmpNotes;
            _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
            _item_3.setNotes(_tmpNotes);
            final String _tmpVIN;
            _tmpVIN = _cursor.getString(_cursorIndexOfVINNumber);
            _item_3.setVIN(_tmpVIN);
            final String _tmpVehicleMake;
            _tmpVehicleMake = _cursor.getString(_cursorIndexOfVehicleMake);
            _item_3.setVehicleMake(_tmpVehicleMake);
            final String _tmpVehicleModel;
            _tmpVehicleModel = _cursor.getString(_cursorIndexOfVehicleModel);
            _item_3.setVehicleModel(_tmpVehicleModel);
            final String _tmpVehicleYear;
            _tmpVehicleYear = _cursor.getString(_cursorIndexOfVehicleYear);
            _item_3.setVehicleYear(_tmpVehicleYear);
            final String _tmpLastPingTime;
            _tmpLastPingTime = _cursor.getString(_cursorIndexOfLastPingTime);
            _item_3.setLastPingTime(_tmpLastPingTime);
            final String _tmpDeviceNumber;
            _tmpDeviceNumber = _cursor.getString(_cursorIndexOfDeviceNumber);
            _item_3.setDeviceNumber(_tmpDeviceNumber);
            final String _tmpAppDriverName;
            _tmpAppDriverName = _cursor.getString(_cursorIndexOfAppDriverName);
            _item_3.setAppDriverName(_tmpAppDriverName);
            _result.add(_item_3);
          }
          // The finished list goes back to ComputableLiveData for delivery. An empty table or no
          // matching row gives an empty list, not null.
          return _result;
        } finally {
          // The cursor is closed on every run, even when mapping throws. The statement itself
          // stays open for the next recompute.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query object once this ComputableLiveData is garbage-collected. It
        // cannot be released at the end of compute, because the next invalidation runs the same
        // statement again.
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Follows the same pattern as getFilteredTrackers but filters on group only. For groups [4, 9],
   * the SQL ends in group_id IN(?,?) with 4 bound at index 1 and 9 at index 2. An empty list gives
   * IN() and an empty result, and a null list throws on size().
   */
  @Override
  public LiveData<List<Tracker>> getFilteredTrackersByGroups(final List<Long> filteredGroups) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM tracker WHERE group_id IN(");
    final int _inputSize = filteredGroups.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY driver_first_name, vehicle_name");
    final String _sql = _stringBuilder.toString();
    // With one list, the argument count is simply its size; the leading 0 adds nothing.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : filteredGroups) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Recomputes on the query executor whenever the tracker table changes, and registers its
    // observer the same way as the three-filter query.
    return new ComputableLiveData<List<Tracker>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Tracker> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("tracker") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The group ids bound above are fixed for the whole life of this LiveData.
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
          final int _cursorIndexOfVINNumber = _cursor.getColumnIndexOrThrow("vin_number");
          final int _cursorIndexOfVehicleMake = _cursor.getColumnIndexOrThrow("vehicle_make");
          final int _cursorIndexOfVehicleModel = _cursor.getColumnIndexOrThrow("vehicle_model");
          final int _cursorIndexOfVehicleYear = _cursor.getColumnIndexOrThrow("vehicle_year");
          final int _cursorIndexOfLastPingTime = _cursor.getColumnIndexOrThrow("last_ping_time");
          final int _cursorIndexOfDeviceNumber = _cursor.getColumnIndexOrThrow("device_number");
          final int _cursorIndexOfAppDriverName = _cursor.getColumnIndexOrThrow("app_driver_name");
          final List<Tracker> _result = new ArrayList<Tracker>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Tracker _item_1;
            _item_1 = new Tracker();
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _item_1.setId(_tmpId);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _item_1.setType(_tmpType);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfSubType);
            _item_1.setSubType(__converters.stringToSubType(_tmp));
            final Long _tmpGroupId;
            if (_cursor.isNull(_cursorIndexOfGroupId)) {
              _tmpGroupId = null;
            } else {
              _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
            }
            _item_1.setGroupId(_tmpGroupId);
            final Long _tmpAppDriverId;
            if (_cursor.isNull(_cursorIndexOfAppDriverId)) {
              _tmpAppDriverId = null;
            } else {
              _tmpAppDriverId = _cursor.getLong(_cursorIndexOfAppDriverId);
            }
            _item_1.setAppDriverId(_tmpAppDriverId);
            final Long _tmpDriverId;
            if (_cursor.isNull(_cursorIndexOfDriverId)) {
              _tmpDriverId = null;
            } else {
              _tmpDriverId = _cursor.getLong(_cursorIndexOfDriverId);
            }
            _item_1.setDriverId(_tmpDriverId);
            final String _tmpDriverFirstName;
            _tmpDriverFirstName = _cursor.getString(_cursorIndexOfDriverFirstName);
            _item_1.setDriverFirstName(_tmpDriverFirstName);
            final String _tmpDriverLastName;
            _tmpDriverLastName = _cursor.getString(_cursorIndexOfDriverLastName);
            _item_1.setDriverLastName(_tmpDriverLastName);
            final String _tmpVehicleName;
            _tmpVehicleName = _cursor.getString(_cursorIndexOfVehicleName);
            _item_1.setVehicleName(_tmpVehicleName);
            final String _tmpStatusIconKey;
            _tmpStatusIconKey = _cursor.getString(_cursorIndexOfStatusIconKey);
            _item_1.setStatusIconKey(_tmpStatusIconKey);
            final String _tmpStatusDescription;
            _tmpStatusDescription = _cursor.getString(_cursorIndexOfStatusDescription);
            _item_1.setStatusDescription(_tmpStatusDescription);
            final String _tmpAlertType;
            _tmpAlertType = _cursor.getString(_cursorIndexOfAlertType);
            _item_1.setAlertType(_tmpAlertType);
            final Double _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            }
            _item_1.setLatitude(_tmpLatitude);
            final Double _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            }
            _item_1.setLongitude(_tmpLongitude);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            _item_1.setStatus(_tmpStatus);
            final String _tmpTimerLabel;
            _tmpTimerLabel = _cursor.getString(_cursorIndexOfTimerLabel);
            _item_1.setTimerLabel(_tmpTimerLabel);
            final Double _tmpTemperature;
            if (_cursor.isNull(_cursorIndexOfTemperature)) {
              _tmpTemperature = null;
            } else {
              _tmpTemperature = _cursor.getDouble(_cursorIndexOfTemperature);
            }
            _item_1.setTemperature(_tmpTemperature);
            final Double _tmpTemperatureMax;
            if (_cursor.isNull(_cursorIndexOfTemperatureMax)) {
              _tmpTemperatureMax = null;
            } else {
              _tmpTemperatureMax = _cursor.getDouble(_cursorIndexOfTemperatureMax);
            }
            _item_1.setTemperatureMax(_tmpTemperatureMax);
            final Double _tmpTemperatureMin;
            if (_cursor.isNull(_cursorIndexOfTemperatureMin)) {
              _tmpTemperatureMin = null;
            } else {
              _tmpTemperatureMin = _cursor.getDouble(_cursorIndexOfTemperatureMin);
            }
            _item_1.setTemperatureMin(_tmpTemperatureMin);
            final String _tmpBatteryChargeLevel;
            _tmpBatteryChargeLevel = _cursor.getString(_cursorIndexOfBatteryChargeLevel);
            _item_1.setBatteryChargeLevel(_tmpBatteryChargeLevel);
            final String _tmpFuelPercentage;
            _tmpFuelPercentage = _cursor.getString(_cursorIndexOfFuelPercentage);
            _item_1.setFuelPercentage(_tmpFuelPercentage);
            final String _tmpEstimatedOdometer;
            _tmpEstimatedOdometer = _cursor.getString(_cursorIndexOfEstimatedOdometer);
            _item_1.setEstimatedOdometer(_tmpEstimatedOdometer);
            final String _tmpHeading;
            _tmpHeading = _cursor.getString(_cursorIndexOfHeading);
            _item_1.setHeading(_tmpHeading);
            final long _tmpSpeed;
            _tmpSpeed = _cursor.getLong(_cursorIndexOfSpeed);
            _item_1.setSpeed(_tmpSpeed);
            final String _tmpNotes;
            _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
            _item_1.setNotes(_tmpNotes);
            final String _tmpVIN;
            _tmpVIN = _cursor.getString(_cursorIndexOfVINNumber);
            _item_1.setVIN(_tmpVIN);
            final String _tmpVehicleMake;
            _tmpVehicleMake = _cursor.getString(_cursorIndexOfVehicleMake);
            _item_1.setVehicleMake(_tmpVehicleMake);
            final String _tmpVehicleModel;
            _tmpVehicleModel = _cursor.getString(_cursorIndexOfVehicleModel);
            _item_1.setVehicleModel(_tmpVehicleModel);
            final String _tmpVehicleYear;
            _tmpVehicleYear = _cursor.getString(_cursorIndexOfVehicleYear);
            _item_1.setVehicleYear(_tmpVehicleYear);
            final String _tmpLastPingTime;
            _tmpLastPingTime = _cursor.getString(_cursorIndexOfLastPingTime);
            _item_1.setLastPingTime(_tmpLastPingTime);
            final String _tmpDeviceNumber;
            _tmpDeviceNumber = _cursor.getString(_cursorIndexOfDeviceNumber);
            _item_1.setDeviceNumber(_tmpDeviceNumber);
            final String _tmpAppDriverName;
            _tmpAppDriverName = _cursor.getString(_cursorIndexOfAppDriverName);
            _item_1.setAppDriverName(_tmpAppDriverName);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Runs the group-filtered query immediately on the calling thread and returns a snapshot list.
   * It does not see later table changes. Unlike the LiveData version, it releases its statement in
   * the finally block instead of waiting for garbage collection.
   */
  @Override
  public List<Tracker> getFilteredTrackersByGroupsNoLiveData(final List<Long> filteredGroups) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM tracker WHERE group_id IN(");
    final int _inputSize = filteredGroups.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY driver_first_name, vehicle_name");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    // The query object is taken from the pool here and always handed back in the finally block
    // below, including when building the list throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : filteredGroups) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Executed once. The cursor is read to the end and closed before the method returns, so the
    // caller only ever holds the copied Tracker objects.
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
      final int _cursorIndexOfVINNumber = _cursor.getColumnIndexOrThrow("vin_number");
      final int _cursorIndexOfVehicleMake = _cursor.getColumnIndexOrThrow("vehicle_make");
      final int _cursorIndexOfVehicleModel = _cursor.getColumnIndexOrThrow("vehicle_model");
      final int _cursorIndexOfVehicleYear = _cursor.getColumnIndexOrThrow("vehicle_year");
      final int _cursorIndexOfLastPingTime = _cursor.getColumnIndexOrThrow("last_ping_time");
      final int _cursorIndexOfDeviceNumber = _cursor.getColumnIndexOrThrow("device_number");
      final int _cursorIndexOfAppDriverName = _cursor.getColumnIndexOrThrow("app_driver_name");
      final List<Tracker> _result = new ArrayList<Tracker>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Tracker _item_1;
        _item_1 = new Tracker();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item_1.setId(_tmpId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item_1.setType(_tmpType);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfSubType);
        _item_1.setSubType(__converters.stringToSubType(_tmp));
        final Long _tmpGroupId;
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
        }
        _item_1.setGroupId(_tmpGroupId);
        final Long _tmpAppDriverId;
        if (_cursor.isNull(_cursorIndexOfAppDriverId)) {
          _tmpAppDriverId = null;
        } else {
          _tmpAppDriverId = _cursor.getLong(_cursorIndexOfAppDriverId);
        }
        _item_1.setAppDriverId(_tmpAppDriverId);
        final Long _tmpDriverId;
        if (_cursor.isNull(_cursorIndexOfDriverId)) {
          _tmpDriverId = null;
        } else {
          _tmpDriverId = _cursor.getLong(_cursorIndexOfDriverId);
        }
        _item_1.setDriverId(_tmpDriverId);
        final String _tmpDriverFirstName;
        _tmpDriverFirstName = _cursor.getString(_cursorIndexOfDriverFirstName);
        _item_1.setDriverFirstName(_tmpDriverFirstName);
        final String _tmpDriverLastName;
        _tmpDriverLastName = _cursor.getString(_cursorIndexOfDriverLastName);
        _item_1.setDriverLastName(_tmpDriverLastName);
        final String _tmpVehicleName;
        _tmpVehicleName = _cursor.getString(_cursorIndexOfVehicleName);
        _item_1.setVehicleName(_tmpVehicleName);
        final String _tmpStatusIconKey;
        _tmpStatusIconKey = _cursor.getString(_cursorIndexOfStatusIconKey);
        _item_1.setStatusIconKey(_tmpStatusIconKey);
        final String _tmpStatusDescription;
        _tmpStatusDescription = _cursor.getString(_cursorIndexOfStatusDescription);
        _item_1.setStatusDescription(_tmpStatusDescription);
        final String _tmpAlertType;
        _tmpAlertType = _cursor.getString(_cursorIndexOfAlertType);
        _item_1.setAlertType(_tmpAlertType);
        final Double _tmpLatitude;
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _tmpLatitude = null;
        } else {
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        _item_1.setLatitude(_tmpLatitude);
        final Double _tmpLongitude;
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpLongitude = null;
        } else {
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        _item_1.setLongitude(_tmpLongitude);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _item_1.setStatus(_tmpStatus);
        final String _tmpTimerLabel;
        _tmpTimerLabel = _cursor.getString(_cursorIndexOfTimerLabel);
        _item_1.setTimerLabel(_tmpTimerLabel);
        final Double _tmpTemperature;
        if (_cursor.isNull(_cursorIndexOfTemperature)) {
          _tmpTemperature = null;
        } else {
          _tmpTemperature = _cursor.getDouble(_cursorIndexOfTemperature);
        }
        _item_1.setTemperature(_tmpTemperature);
        final Double _tmpTemperatureMax;
        if (_cursor.isNull(_cursorIndexOfTemperatureMax)) {
          _tmpTemperatureMax = null;
        } else {
          _tmpTemperatureMax = _cursor.getDouble(_cursorIndexOfTemperatureMax);
        }
        _item_1.setTemperatureMax(_tmpTemperatureMax);
        final Double _tmpTemperatureMin;
        if (_cursor.isNull(_cursorIndexOfTemperatureMin)) {
          _tmpTemperatureMin = null;
        } else {
          _tmpTemperatureMin = _cursor.getDouble(_cursorIndexOfTemperatureMin);
        }
        _item_1.setTemperatureMin(_tmpTemperatureMin);
        final String _tmpBatteryChargeLevel;
        _tmpBatteryChargeLevel = _cursor.getString(_cursorIndexOfBatteryChargeLevel);
        _item_1.setBatteryChargeLevel(_tmpBatteryChargeLevel);
        final String _tmpFuelPercentage;
        _tmpFuelPercentage = _cursor.getString(_cursorIndexOfFuelPercentage);
        _item_1.setFuelPercentage(_tmpFuelPercentage);
        final String _tmpEstimatedOdometer;
        _tmpEstimatedOdometer = _cursor.getString(_cursorIndexOfEstimatedOdometer);
        _item_1.setEstimatedOdometer(_tmpEstimatedOdometer);
        final String _tmpHeading;
        _tmpHeading = _cursor.getString(_cursorIndexOfHeading);
        _item_1.setHeading(_tmpHeading);
        final long _tmpSpeed;
        _tmpSpeed = _cursor.getLong(_cursorIndexOfSpeed);
        _item_1.setSpeed(_tmpSpeed);
        final String _tmpNotes;
        _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
        _item_1.setNotes(_tmpNotes);
        final String _tmpVIN;
        _tmpVIN = _cursor.getString(_cursorIndexOfVINNumber);
        _item_1.setVIN(_tmpVIN);
        final String _tmpVehicleMake;
        _tmpVehicleMake = _cursor.getString(_cursorIndexOfVehicleMake);
        _item_1.setVehicleMake(_tmpVehicleMake);
        final String _tmpVehicleModel;
        _tmpVehicleModel = _cursor.getString(_cursorIndexOfVehicleModel);
        _item_1.setVehicleModel(_tmpVehicleModel);
        final String _tmpVehicleYear;
        _tmpVehicleYear = _cursor.getString(_cursorIndexOfVehicleYear);
        _item_1.setVehicleYear(_tmpVehicleYear);
        final String _tmpLastPingTime;
        _tmpLastPingTime = _cursor.getString(_cursorIndexOfLastPingTime);
        _item_1.setLastPingTime(_tmpLastPingTime);
        final String _tmpDeviceNumber;
        _tmpDeviceNumber = _cursor.getString(_cursorIndexOfDeviceNumber);
        _item_1.setDeviceNumber(_tmpDeviceNumber);
        final String _tmpAppDriverName;
        _tmpAppDriverName = _cursor.getString(_cursorIndexOfAppDriverName);
        _item_1.setAppDriverName(_tmpAppDriverName);
        _result.add(_item_1);
      }
      // Rows come back ordered by driver_first_name and then vehicle_name, as in the LiveData
      // version. No match gives an empty list, not null.
      return _result;
    } finally {
      _cursor.close();
      // The cursor is closed before the query object returns to the pool, whether reading
      // succeeded or threw.
      _statement.release();
    }
  }

  /**
   * The type value is compared against the type column, ordered by
   * driver_first_name then vehicle_name. A null type binds NULL, and type = NULL matches no row,
   * so the result is an empty list.
   */
  @Override
  public LiveData<List<Tracker>> getVehicleTrackers(final String type) {
    // The SQL has exactly one placeholder, so the pooled query is acquired with an argument count
    // of 1 and index 1 is the only one bound.
    final String _sql = "SELECT * FROM tracker WHERE type = ? ORDER BY driver_first_name, vehicle_name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    // The type argument is bound once, before the LiveData is created, so every recompute filters
    // by that same value until the LiveData is dropped.
    return new ComputableLiveData<List<Tracker>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Tracker> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("tracker") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // This runs on every invalidation of the tracker table and re-reads all rows of the bound
        // type.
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
          final int _cursorIndexOfVINNumber = _cursor.getColumnIndexOrThrow("vin_number");
          final int _cursorIndexOfVehicleMake = _cursor.getColumnIndexOrThrow("vehicle_make");
          final int _cursorIndexOfVehicleModel = _cursor.getColumnIndexOrThrow("vehicle_model");
          final int _cursorIndexOfVehicleYear = _cursor.getColumnIndexOrThrow("vehicle_year");
          final int _cursorIndexOfLastPingTime = _cursor.getColumnIndexOrThrow("last_ping_time");
          final int _cursorIndexOfDeviceNumber = _cursor.getColumnIndexOrThrow("device_number");
          final int _cursorIndexOfAppDriverName = _cursor.getColumnIndexOrThrow("app_driver_name");
          final List<Tracker> _result = new ArrayList<Tracker>(_cursor.getCount());
          while (_cursor.moveToNext()) {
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
            final long _tmpSpeed;
            _tmpSpeed = _cursor.getLong(_cursorIndexOfSpeed);
            _item.setSpeed(_tmpSpeed);
            final String _tmpNotes;
            _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
            _item.setNotes(_tmpNotes);
            final String _tmpVIN;
            _tmpVIN = _cursor.getString(_cursorIndexOfVINNumber);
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
          _cursor.close();
        }
      }

      // Releases the single-argument query object only when this LiveData is collected, since each
      // recompute reuses it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Reads every row synchronously on the calling thread, with no filter and no ORDER BY. The list
   * order is therefore whatever SQLite returns and should not be relied on.
   */
  @Override
  public List<Tracker> getAllTrackers() {
    final String _sql = "SELECT * FROM tracker";
    // No arguments are needed, but the pooled query object is still released in the finally block
    // below.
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
      final int _cursorIndexOfVINNumber = _cursor.getColumnIndexOrThrow("vin_number");
      final int _cursorIndexOfVehicleMake = _cursor.getColumnIndexOrThrow("vehicle_make");
      final int _cursorIndexOfVehicleModel = _cursor.getColumnIndexOrThrow("vehicle_model");
      final int _cursorIndexOfVehicleYear = _cursor.getColumnIndexOrThrow("vehicle_year");
      final int _cursorIndexOfLastPingTime = _cursor.getColumnIndexOrThrow("last_ping_time");
      final int _cursorIndexOfDeviceNumber = _cursor.getColumnIndexOrThrow("device_number");
      final int _cursorIndexOfAppDriverName = _cursor.getColumnIndexOrThrow("app_driver_name");
      // One Tracker is added per row. An empty table yields an empty list.
      final List<Tracker> _result = new ArrayList<Tracker>(_cursor.getCount());
      while (_cursor.moveToNext()) {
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
        final long _tmpSpeed;
        _tmpSpeed = _cursor.getLong(_cursorIndexOfSpeed);
        _item.setSpeed(_tmpSpeed);
        final String _tmpNotes;
        _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
        _item.setNotes(_tmpNotes);
        final String _tmpVIN;
        _tmpVIN = _cursor.getString(_cursorIndexOfVINNumber);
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
      _cursor.close();
      // The statement returns to the pool only after the cursor is closed, on both the normal and
      // the exception path.
      _statement.release();
    }
  }
}
