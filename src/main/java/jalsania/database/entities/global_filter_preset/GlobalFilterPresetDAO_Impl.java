/*
 * Reads and writes GlobalFilterPreset rows in the filter_preset table, turning each preset's
 * filter objects into text columns and back through one shared GlobalFilterFieldConverters
 * instance. The constructor builds the write statements once; each write method then runs inside
 * its own transaction. Inserts skip conflicting rows, deletes match on id alone, and updates
 * rewrite every column of the row found by id. Reads come in two forms: LiveData versions that
 * re-run their query on the database query executor whenever filter_preset changes, and direct
 * versions that run on the calling thread and return at once. Every read rebuilds presets the same
 * way, turning each paired column group back into a TrackerFilter, DriverFilter or
 * ServiceTypeFilter, or into null.
 */
package jalsania.database.entities.global_filter_preset;

import jalsania.database.entities.global_filter_preset.fields.DriverFilter;
import jalsania.database.entities.global_filter_preset.fields.TrackerFilter;
import jalsania.database.entities.global_filter_preset.fields.service_type_filter.ServiceTypeFilter;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Implements the abstract GlobalFilterPresetDAO on top of a RoomDatabase; every statement here
 * reads or writes the filter_preset table, so the table and column names in the SQL strings must
 * match the GlobalFilterPreset entity mapping.
 */
public final class GlobalFilterPresetDAO_Impl extends GlobalFilterPresetDAO {
  /**
   * Database handle shared by every adapter, transaction and query below; all writes and reads go
   * through it.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by insert(); it binds a preset into the 14-column
   * INSERT statement.
   */
  private final EntityInsertionAdapter<GlobalFilterPreset> __insertionAdapterOfGlobalFilterPreset;

  /**
   * Binds only the preset's id, so deletion ignores every other field of the passed object.
   */
  private final EntityDeletionOrUpdateAdapter<GlobalFilterPreset> __deletionAdapterOfGlobalFilterPreset;

  /**
   * Binds all 14 columns plus the id again for the WHERE clause, 15 arguments in all.
   */
  private final EntityDeletionOrUpdateAdapter<GlobalFilterPreset> __updateAdapterOfGlobalFilterPreset;

  /**
   * One converter instance serves every bind and every cursor read, so the text written by a
   * from...ToString method must be readable by the matching fromStringTo... method.
   */
  private final GlobalFilterFieldConverters __globalFilterFieldConverters = new GlobalFilterFieldConverters();

  /**
   * Parameterless DELETE of the whole table, kept as a shared statement so
   * clearFilterPresetTable() can reuse the compiled SQLite statement between calls.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearFilterPresetTable;

  /**
   * Only wires the adapters and the clear statement to the database; no SQL runs here, each query
   * is compiled when an adapter or statement first needs it.
   */
  public GlobalFilterPresetDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGlobalFilterPreset = new EntityInsertionAdapter<GlobalFilterPreset>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, so a new preset whose id is still 0 is
        // stored with a NULL id rather than 0. INSERT OR IGNORE means a row that breaks a
        // constraint, such as an id already present, is skipped without an exception and the table
        // is left unchanged.
        return "INSERT OR IGNORE INTO `filter_preset`(`id`,`title`,`selected`,`group_filter`,`tracker_type_filter`,`tracker_status_filter`,`date_filter`,`alert_type_filter`,`tracker_filter_all_trackers`,`tracker_filter_selected_trackers`,`driver_filter_all_drivers`,`driver_filter_selected_drivers`,`service_type_filter_all_options`,`service_type_filter_selected_options`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GlobalFilterPreset value) {
        // Argument positions follow the column list in createQuery, from 1 for id to 14 for
        // service_type_filter_selected_options; adding or moving a column means renumbering every
        // bind after it, here and in the update adapter.
        stmt.bindLong(1, value.id);
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        final int _tmp;
        // SQLite has no boolean type, so isSelected is stored as 1 or 0; the readers below treat
        // any nonzero value as selected.
        _tmp = value.isSelected ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final String _tmp_1;
        // Each converter result may be null, and a null result is written as SQL NULL rather than
        // a string, so a null filter field round-trips as null.
        _tmp_1 = __globalFilterFieldConverters.fromGroupFilterToString(value.groupFilter);
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        final String _tmp_2;
        // The Java field deviceTypeFilter is stored in the column named tracker_type_filter; the
        // readers map the same pair back.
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
        // The three nested filter objects are flattened into two columns each; when the whole
        // object is null, both of its columns are written as NULL.
        final TrackerFilter _tmpTrackerFilter = value.trackerFilter;
        if (_tmpTrackerFilter != null) {
          final String _tmp_6;
          _tmp_6 = __globalFilterFieldConverters.fromTrackerFilterToString(_tmpTrackerFilter.getAllTrackers());
          if (_tmp_6 == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmp_6);
          }
          final String _tmp_7;
          _tmp_7 = __globalFilterFieldConverters.fromTrackerFilterToString(_tmpTrackerFilter.getSelectedTrackers());
          if (_tmp_7 == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmp_7);
          }
        } else {
          // Writing NULL to both columns is what the readers check for: a row with both tracker
          // columns NULL reads back with trackerFilter set to null.
          stmt.bindNull(9);
          stmt.bindNull(10);
        }
        final DriverFilter _tmpDriverFilter = value.driverFilter;
        if (_tmpDriverFilter != null) {
          final String _tmp_8;
          // Driver lists are written with the same converter as tracker lists, and read back with
          // fromStringToTrackerList, so both use one text format.
          _tmp_8 = __globalFilterFieldConverters.fromTrackerFilterToString(_tmpDriverFilter.getAllDrivers());
          if (_tmp_8 == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmp_8);
          }
          final String _tmp_9;
          _tmp_9 = __globalFilterFieldConverters.fromTrackerFilterToString(_tmpDriverFilter.getSelectedDrivers());
          if (_tmp_9 == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindString(12, _tmp_9);
          }
        } else {
          stmt.bindNull(11);
          stmt.bindNull(12);
        }
        final ServiceTypeFilter _tmpServiceTypeFilter = value.serviceTypeFilter;
        if (_tmpServiceTypeFilter != null) {
          final String _tmp_10;
          // Service type lists use their own converter pair, fromServiceTypeToString here and
          // fromStringToServiceTypeList when reading.
          _tmp_10 = __globalFilterFieldConverters.fromServiceTypeToString(_tmpServiceTypeFilter.getAllServiceTypeOptions());
          if (_tmp_10 == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmp_10);
          }
          final String _tmp_11;
          _tmp_11 = __globalFilterFieldConverters.fromServiceTypeToString(_tmpServiceTypeFilter.getSelectedServiceTypeOptions());
          if (_tmp_11 == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, _tmp_11);
          }
        } else {
          stmt.bindNull(13);
          stmt.bindNull(14);
        }
      }
    };
    // Deletion matches on the primary key only; a preset whose id does not exist in the table
    // deletes nothing and raises no error.
    this.__deletionAdapterOfGlobalFilterPreset = new EntityDeletionOrUpdateAdapter<GlobalFilterPreset>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `filter_preset` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GlobalFilterPreset value) {
        stmt.bindLong(1, value.id);
      }
    };
    // Used by update(); the row is found by the preset's id, which is bound twice, once as the new
    // id value and once in the WHERE clause.
    this.__updateAdapterOfGlobalFilterPreset = new EntityDeletionOrUpdateAdapter<GlobalFilterPreset>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT makes a constraint conflict abort the statement with an exception
        // instead of skipping it, unlike the insert's OR IGNORE. A preset with no matching id
        // updates zero rows without an error.
        return "UPDATE OR ABORT `filter_preset` SET `id` = ?,`title` = ?,`selected` = ?,`group_filter` = ?,`tracker_type_filter` = ?,`tracker_status_filter` = ?,`date_filter` = ?,`alert_type_filter` = ?,`tracker_filter_all_trackers` = ?,`tracker_filter_selected_trackers` = ?,`driver_filter_all_drivers` = ?,`driver_filter_selected_drivers` = ?,`service_type_filter_all_options` = ?,`service_type_filter_selected_options` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GlobalFilterPreset value) {
        // Arguments 1 to 14 follow the same order and the same null rules as the insert adapter;
        // only argument 15 is new.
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
        // A null trackerFilter again writes NULL into both tracker columns, clearing any lists
        // stored before the update.
        final TrackerFilter _tmpTrackerFilter = value.trackerFilter;
        if (_tmpTrackerFilter != null) {
          final String _tmp_6;
          _tmp_6 = __globalFilterFieldConverters.fromTrackerFilterToString(_tmpTrackerFilter.getAllTrackers());
          if (_tmp_6 == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmp_6);
          }
          final String _tmp_7;
          _tmp_7 = __globalFilterFieldConverters.fromTrackerFilterToString(_tmpTrackerFilter.getSelectedTrackers());
          if (_tmp_7 == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmp_7);
          }
        } else {
          stmt.bindNull(9);
          stmt.bindNull(10);
        }
        final DriverFilter _tmpDriverFilter = value.driverFilter;
        if (_tmpDriverFilter != null) {
          final String _tmp_8;
          _tmp_8 = __globalFilterFieldConverters.fromTrackerFilterToString(_tmpDriverFilter.getAllDrivers());
          if (_tmp_8 == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmp_8);
          }
          final String _tmp_9;
          _tmp_9 = __globalFilterFieldConverters.fromTrackerFilterToString(_tmpDriverFilter.getSelectedDrivers());
          if (_tmp_9 == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindString(12, _tmp_9);
          }
        } else {
          stmt.bindNull(11);
          stmt.bindNull(12);
        }
        final ServiceTypeFilter _tmpServiceTypeFilter = value.serviceTypeFilter;
        if (_tmpServiceTypeFilter != null) {
          final String _tmp_10;
          _tmp_10 = __globalFilterFieldConverters.fromServiceTypeToString(_tmpServiceTypeFilter.getAllServiceTypeOptions());
          if (_tmp_10 == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmp_10);
          }
          final String _tmp_11;
          _tmp_11 = __globalFilterFieldConverters.fromServiceTypeToString(_tmpServiceTypeFilter.getSelectedServiceTypeOptions());
          if (_tmp_11 == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, _tmp_11);
          }
        } else {
          stmt.bindNull(13);
          stmt.bindNull(14);
        }
        // The WHERE argument reuses value.id, so a preset with id 5 binds 5 both at position 1 and
        // at position 15, and the SET id = ? leaves the key unchanged.
        stmt.bindLong(15, value.id);
      }
    };
    // Clears every row of filter_preset; it takes no arguments, so one compiled statement can be
    // shared between callers.
    this.__preparedStmtOfClearFilterPresetTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM filter_preset";
        return _query;
      }
    };
  }

  /**
   * Inserts one preset; a conflicting row is ignored as set by INSERT OR IGNORE, so the call
   * returns normally even when nothing was written.
   */
  @Override
  public void insert(final GlobalFilterPreset globalFilterPreset) {
    // The insert runs in its own transaction; when called inside an outer transaction it joins
    // that one instead.
    __db.beginTransaction();
    try {
      __insertionAdapterOfGlobalFilterPreset.insert(globalFilterPreset);
      // Only reached if the insert did not throw; without this mark endTransaction rolls the work
      // back.
      __db.setTransactionSuccessful();
    } finally {
      // Always ends the transaction, so an exception from the adapter leaves no half-written row
      // and no open transaction.
      __db.endTransaction();
    }
  }

  /**
   * Deletes the row whose id equals the preset's id, inside a transaction that rolls back if the
   * adapter throws.
   */
  @Override
  public void delete(final GlobalFilterPreset globalFilterPreset) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfGlobalFilterPreset.handle(globalFilterPreset);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Varargs delete: every preset's id is bound and executed in turn, so with three presets three
   * DELETE statements run.
   */
  @Override
  public void delete(final GlobalFilterPreset... globalFilterPreset) {
    __db.beginTransaction();
    try {
      // All deletions share one transaction, so if one of them throws, the earlier ones in the
      // same call are rolled back too.
      __deletionAdapterOfGlobalFilterPreset.handleMultiple(globalFilterPreset);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites the stored row with the same id; an exception from an aborted conflict rolls back the
   * transaction and reaches the caller.
   */
  @Override
  public void update(final GlobalFilterPreset globalFilterPreset) {
    __db.beginTransaction();
    try {
      // handle() binds and runs the UPDATE once for this preset.
      __updateAdapterOfGlobalFilterPreset.handle(globalFilterPreset);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes every preset, including any default row, so a later getDefaultPreset() returns null
   * until a row titled 'None' is inserted again.
   */
  @Override
  public void clearFilterPresetTable() {
    // The statement is acquired before the transaction starts and released only in the finally
    // block, so it is returned for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearFilterPresetTable.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction so the statement is not handed to another caller while
      // this transaction is still open.
      __preparedStmtOfClearFilterPresetTable.release(_stmt);
    }
  }

  /**
   * Returns LiveData holding all presets; the list is recomputed on the database query executor,
   * not on the calling thread, and refreshed after each change to filter_preset.
   */
  @Override
  public LiveData<List<GlobalFilterPreset>> getAll() {
    final String _sql = "SELECT * FROM filter_preset";
    // The query has no arguments, so the same RoomSQLiteQuery is reused for every recomputation
    // and released only when the ComputableLiveData object is finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // ComputableLiveData calls compute() on the given executor when the LiveData becomes active
    // and again after each invalidate(), posting the result to observers.
    return new ComputableLiveData<List<GlobalFilterPreset>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<GlobalFilterPreset> compute() {
        // The observer is created and registered lazily on the first computation only; later
        // computations find it set and skip registration.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("filter_preset") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          // Registered as a weak observer, so the tracker holds no strong reference; the _observer
          // field keeps it alive for as long as this ComputableLiveData lives.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The query runs fresh on each compute(), so every emitted list is built from the table as
        // it is at that moment.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name once per query instead of per row;
          // getColumnIndexOrThrow raises an exception if the result lacks a named column.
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
          final int _cursorIndexOfAllServiceTypeOptions = _cursor.getColumnIndexOrThrow("service_type_filter_all_options");
          final int _cursorIndexOfSelectedServiceTypeOptions = _cursor.getColumnIndexOrThrow("service_type_filter_selected_options");
          // The list is sized from the cursor's row count; an empty table yields an empty list,
          // never null.
          final List<GlobalFilterPreset> _result = new ArrayList<GlobalFilterPreset>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TrackerFilter _tmpTrackerFilter;
            // A nested filter is null only when both of its columns are NULL. If one column holds
            // text and the other is NULL, a TrackerFilter is still built and the NULL column's
            // text goes through the converter as null.
            if (_cursor.isNull(_cursorIndexOfAllTrackers) && _cursor.isNull(_cursorIndexOfSelectedTrackers)) {
              _tmpTrackerFilter = null;
            } else {
              _tmpTrackerFilter = new TrackerFilter();
              final String _tmp;
              _tmp = _cursor.getString(_cursorIndexOfAllTrackers);
              _tmpTrackerFilter.setAllTrackers(__globalFilterFieldConverters.fromStringToTrackerList(_tmp));
              final String _tmp_1;
              _tmp_1 = _cursor.getString(_cursorIndexOfSelectedTrackers);
              _tmpTrackerFilter.setSelectedTrackers(__globalFilterFieldConverters.fromStringToTrackerList(_tmp_1));
            }
            final DriverFilter _tmpDriverFilter;
            if (_cursor.isNull(_cursorIndexOfAllDrivers) && _cursor.isNull(_cursorIndexOfSelectedDrivers)) {
              _tmpDriverFilter = null;
            } else {
              _tmpDriverFilter = new DriverFilter();
              final String _tmp_2;
              _tmp_2 = _cursor.getString(_cursorIndexOfAllDrivers);
              _tmpDriverFilter.setAllDrivers(__globalFilterFieldConverters.fromStringToTrackerList(_tmp_2));
              final String _tmp_3;
              _tmp_3 = _cursor.getString(_cursorIndexOfSelectedDrivers);
              _tmpDriverFilter.setSelectedDrivers(__globalFilterFieldConverters.fromStringToTrackerList(_tmp_3));
            }
            final ServiceTypeFilter _tmpServiceTypeFilter;
            if (_cursor.isNull(_cursorIndexOfAllServiceTypeOptions) && _cursor.isNull(_cursorIndexOfSelectedServiceTypeOptions)) {
              _tmpServiceTypeFilter = null;
            } else {
              _tmpServiceTypeFilter = new ServiceTypeFilter();
              final String _tmp_4;
              _tmp_4 = _cursor.getString(_cursorIndexOfAllServiceTypeOptions);
              _tmpServiceTypeFilter.setAllServiceTypeOptions(__globalFilterFieldConverters.fromStringToServiceTypeList(_tmp_4));
              final String _tmp_5;
              _tmp_5 = _cursor.getString(_cursorIndexOfSelectedServiceTypeOptions);
              _tmpServiceTypeFilter.setSelectedServiceTypeOptions(__globalFilterFieldConverters.fromStringToServiceTypeList(_tmp_5));
            }
            GlobalFilterPreset _item;
            _item = new GlobalFilterPreset();
            // The id column is read with getInt, while writes bind it with bindLong.
            _item.id = _cursor.getInt(_cursorIndexOfId);
            _item.title = _cursor.getString(_cursorIndexOfTitle);
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsSelected);
            // Any nonzero stored value counts as selected, so both 1 and 2 read back as true.
            _item.isSelected = _tmp_6 != 0;
            final String _tmp_7;
            _tmp_7 = _cursor.getString(_cursorIndexOfGroupFilter);
            _item.groupFilter = __globalFilterFieldConverters.fromStringToGroupFilter(_tmp_7);
            final String _tmp_8;
            _tmp_8 = _cursor.getString(_cursorIndexOfDeviceTypeFilter);
            // The tracker_type_filter column fills deviceTypeFilter, mirroring the write side.
            _item.deviceTypeFilter = __globalFilterFieldConverters.fromStringToDeviceTypeFilter(_tmp_8);
            final String _tmp_9;
            _tmp_9 = _cursor.getString(_cursorIndexOfTrackerStatusFilter);
            _item.trackerStatusFilter = __globalFilterFieldConverters.fromStringToTrackerStatusFilter(_tmp_9);
            final String _tmp_10;
            _tmp_10 = _cursor.getString(_cursorIndexOfDateFilter);
            _item.dateFilter = __globalFilterFieldConverters.fromStringToDateFilter(_tmp_10);
            final String _tmp_11;
            _tmp_11 = _cursor.getString(_cursorIndexOfAlertTypeFilter);
            _item.alertTypeFilter = __globalFilterFieldConverters.fromStringToAlertTypeFilter(_tmp_11);
            _item.trackerFilter = _tmpTrackerFilter;
            _item.driverFilter = _tmpDriverFilter;
            _item.serviceTypeFilter = _tmpServiceTypeFilter;
            _result.add(_item);
          }
          // Returned while the cursor is still open; the finally block closes the cursor after the
          // list has been fully built.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The shared query object is released here, when the garbage collector finalizes this
      // ComputableLiveData, because it is reused across recomputations and cannot be released
      // after each one.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * LiveData form of the selected-preset lookup; it emits null when no row has selected = 1 and
   * emits again whenever filter_preset changes.
   */
  @Override
  public LiveData<GlobalFilterPreset> getSelectedPreset() {
    // LIMIT 1 with no ORDER BY: if two rows are both marked selected, only one is returned, and
    // which one is up to SQLite.
    final String _sql = "SELECT * FROM filter_preset WHERE selected = 1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<GlobalFilterPreset>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected GlobalFilterPreset compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("filter_preset") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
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
          final int _cursorIndexOfAllServiceTypeOptions = _cursor.getColumnIndexOrThrow("service_type_filter_all_options");
          final int _cursorIndexOfSelectedServiceTypeOptions = _cursor.getColumnIndexOrThrow("service_type_filter_selected_options");
          final GlobalFilterPreset _result;
          // moveToFirst() is false on an empty result, which sends the code to the null branch
          // instead of reading columns from a missing row.
          if(_cursor.moveToFirst()) {
            final TrackerFilter _tmpTrackerFilter;
            if (_cursor.isNull(_cursorIndexOfAllTrackers) && _cursor.isNull(_cursorIndexOfSelectedTrackers)) {
              _tmpTrackerFilter = null;
            } else {
              _tmpTrackerFilter = new TrackerFilter();
              final String _tmp;
              _tmp = _cursor.getString(_cursorIndexOfAllTrackers);
              _tmpTrackerFilter.setAllTrackers(__globalFilterFieldConverters.fromStringToTrackerList(_tmp));
              final String _tmp_1;
              _tmp_1 = _cursor.getString(_cursorIndexOfSelectedTrackers);
              _tmpTrackerFilter.setSelectedTrackers(__globalFilterFieldConverters.fromStringToTrackerList(_tmp_1));
            }
            final DriverFilter _tmpDriverFilter;
            if (_cursor.isNull(_cursorIndexOfAllDrivers) && _cursor.isNull(_cursorIndexOfSelectedDrivers)) {
              _tmpDriverFilter = null;
            } else {
              _tmpDriverFilter = new DriverFilter();
              final String _tmp_2;
              _tmp_2 = _cursor.getString(_cursorIndexOfAllDrivers);
              _tmpDriverFilter.setAllDrivers(__globalFilterFieldConverters.fromStringToTrackerList(_tmp_2));
              final String _tmp_3;
              _tmp_3 = _cursor.getString(_cursorIndexOfSelectedDrivers);
              _tmpDriverFilter.setSelectedDrivers(__globalFilterFieldConverters.fromStringToTrackerList(_tmp_3));
            }
            final ServiceTypeFilter _tmpServiceTypeFilter;
            if (_cursor.isNull(_cursorIndexOfAllServiceTypeOptions) && _cursor.isNull(_cursorIndexOfSelectedServiceTypeOptions)) {
              _tmpServiceTypeFilter = null;
            } else {
              _tmpServiceTypeFilter = new ServiceTypeFilter();
              final String _tmp_4;
              _tmp_4 = _cursor.getString(_cursorIndexOfAllServiceTypeOptions);
              _tmpServiceTypeFilter.setAllServiceTypeOptions(__globalFilterFieldConverters.fromStringToServiceTypeList(_tmp_4));
              final String _tmp_5;
              _tmp_5 = _cursor.getString(_cursorIndexOfSelectedServiceTypeOptions);
              _tmpServiceTypeFilter.setSelectedServiceTypeOptions(__globalFilterFieldConverters.fromStringToServiceTypeList(_tmp_5));
            }
            _result = new GlobalFilterPreset();
            _result.id = _cursor.getInt(_cursorIndexOfId);
            _result.title = _cursor.getString(_cursorIndexOfTitle);
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsSelected);
            _result.isSelected = _tmp_6 != 0;
            final String _tmp_7;
            _tmp_7 = _cursor.getString(_cursorIndexOfGroupFilter);
            _result.groupFilter = __globalFilterFieldConverters.fromStringToGroupFilter(_tmp_7);
            final String _tmp_8;
            _tmp_8 = _cursor.getString(_cursorIndexOfDeviceTypeFilter);
            _result.deviceTypeFilter = __globalFilterFieldConverters.fromStringToDeviceTypeFilter(_tmp_8);
            final String _tmp_9;
            _tmp_9 = _cursor.getString(_cursorIndexOfTrackerStatusFilter);
            _result.trackerStatusFilter = __globalFilterFieldConverters.fromStringToTrackerStatusFilter(_tmp_9);
            final String _tmp_10;
            _tmp_10 = _cursor.getString(_cursorIndexOfDateFilter);
            _result.dateFilter = __globalFilterFieldConverters.fromStringToDateFilter(_tmp_10);
            final String _tmp_11;
            _tmp_11 = _cursor.getString(_cursorIndexOfAlertTypeFilter);
            _result.alertTypeFilter = __globalFilterFieldConverters.fromStringToAlertTypeFilter(_tmp_11);
            _result.trackerFilter = _tmpTrackerFilter;
            _result.driverFilter = _tmpDriverFilter;
            _result.serviceTypeFilter = _tmpServiceTypeFilter;
          } else {
            // No selected preset yields null, which the LiveData passes on to its observers as the
            // current value.
            _result = null;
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
   * Runs the selected-preset query at once on the calling thread and returns the preset or null;
   * it does not watch for later changes.
   */
  @Override
  public GlobalFilterPreset getSelectedPresetNoLiveData() {
    final String _sql = "SELECT * FROM filter_preset WHERE selected = 1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs outside any explicit transaction, so it sees whatever has been committed when
    // it starts.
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
      final int _cursorIndexOfAllServiceTypeOptions = _cursor.getColumnIndexOrThrow("service_type_filter_all_options");
      final int _cursorIndexOfSelectedServiceTypeOptions = _cursor.getColumnIndexOrThrow("service_type_filter_selected_options");
      final GlobalFilterPreset _result;
      if(_cursor.moveToFirst()) {
        final TrackerFilter _tmpTrackerFilter;
        if (_cursor.isNull(_cursorIndexOfAllTrackers) && _cursor.isNull(_cursorIndexOfSelectedTrackers)) {
          _tmpTrackerFilter = null;
        } else {
          _tmpTrackerFilter = new TrackerFilter();
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfAllTrackers);
          _tmpTrackerFilter.setAllTrackers(__globalFilterFieldConverters.fromStringToTrackerList(_tmp));
          final String _tmp_1;
          _tmp_1 = _cursor.getString(_cursorIndexOfSelectedTrackers);
          _tmpTrackerFilter.setSelectedTrackers(__globalFilterFieldConverters.fromStringToTrackerList(_tmp_1));
        }
        final DriverFilter _tmpDriverFilter;
        if (_cursor.isNull(_cursorIndexOfAllDrivers) && _cursor.isNull(_cursorIndexOfSelectedDrivers)) {
          _tmpDriverFilter = null;
        } else {
          _tmpDriverFilter = new DriverFilter();
          final String _tmp_2;
          _tmp_2 = _cursor.getString(_cursorIndexOfAllDrivers);
          _tmpDriverFilter.setAllDrivers(__globalFilterFieldConverters.fromStringToTrackerList(_tmp_2));
          final String _tmp_3;
          _tmp_3 = _cursor.getString(_cursorIndexOfSelectedDrivers);
          _tmpDriverFilter.setSelectedDrivers(__globalFilterFieldConverters.fromStringToTrackerList(_tmp_3));
        }
        final ServiceTypeFilter _tmpServiceTypeFilter;
        if (_cursor.isNull(_cursorIndexOfAllServiceTypeOptions) && _cursor.isNull(_cursorIndexOfSelectedServiceTypeOptions)) {
          _tmpServiceTypeFilter = null;
        } else {
          _tmpServiceTypeFilter = new ServiceTypeFilter();
          final String _tmp_4;
          _tmp_4 = _cursor.getString(_cursorIndexOfAllServiceTypeOptions);
          _tmpServiceTypeFilter.setAllServiceTypeOptions(__globalFilterFieldConverters.fromStringToServiceTypeList(_tmp_4));
          final String _tmp_5;
          _tmp_5 = _cursor.getString(_cursorIndexOfSelectedServiceTypeOptions);
          _tmpServiceTypeFilter.setSelectedServiceTypeOptions(__globalFilterFieldConverters.fromStringToServiceTypeList(_tmp_5));
        }
        _result = new GlobalFilterPreset();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.title = _cursor.getString(_cursorIndexOfTitle);
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsSelected);
        _result.isSelected = _tmp_6 != 0;
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfGroupFilter);
        _result.groupFilter = __globalFilterFieldConverters.fromStringToGroupFilter(_tmp_7);
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfDeviceTypeFilter);
        _result.deviceTypeFilter = __globalFilterFieldConverters.fromStringToDeviceTypeFilter(_tmp_8);
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfTrackerStatusFilter);
        _result.trackerStatusFilter = __globalFilterFieldConverters.fromStringToTrackerStatusFilter(_tmp_9);
        final String _tmp_10;
        _tmp_10 = _cursor.getString(_cursorIndexOfDateFilter);
        _result.dateFilter = __globalFilterFieldConverters.fromStringToDateFilter(_tmp_10);
        final String _tmp_11;
        _tmp_11 = _cursor.getString(_cursorIndexOfAlertTypeFilter);
        _result.alertTypeFilter = __globalFilterFieldConverters.fromStringToAlertTypeFilter(_tmp_11);
        _result.trackerFilter = _tmpTrackerFilter;
        _result.driverFilter = _tmpDriverFilter;
        _result.serviceTypeFilter = _tmpServiceTypeFilter;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike the LiveData readers, this query object is used once, so it is released right after
      // the cursor is closed.
      _statement.release();
    }
  }

  /**
   * Looks up the preset titled 'None' and returns it, or null when no such row exists; the title
   * match is an exact string comparison in SQL.
   */
  @Override
  public GlobalFilterPreset getDefaultPreset() {
    // The title is written into the SQL text itself, so the statement needs no bound arguments;
    // LIMIT 1 keeps only the first match if several rows share that title.
    final String _sql = "SELECT * FROM filter_preset WHERE title = 'None' LIMIT 1";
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
      final int _cursorIndexOfAllServiceTypeOptions = _cursor.getColumnIndexOrThrow("service_type_filter_all_options");
      final int _cursorIndexOfSelectedServiceTypeOptions = _cursor.getColumnIndexOrThrow("service_type_filter_selected_options");
      final GlobalFilterPreset _result;
      if(_cursor.moveToFirst()) {
        final TrackerFilter _tmpTrackerFilter;
        if (_cursor.isNull(_cursorIndexOfAllTrackers) && _cursor.isNull(_cursorIndexOfSelectedTrackers)) {
          _tmpTrackerFilter = null;
        } else {
          _tmpTrackerFilter = new TrackerFilter();
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfAllTrackers);
          _tmpTrackerFilter.setAllTrackers(__globalFilterFieldConverters.fromStringToTrackerList(_tmp));
          final String _tmp_1;
          _tmp_1 = _cursor.getString(_cursorIndexOfSelectedTrackers);
          _tmpTrackerFilter.setSelectedTrackers(__globalFilterFieldConverters.fromStringToTrackerList(_tmp_1));
        }
        final DriverFilter _tmpDriverFilter;
        if (_cursor.isNull(_cursorIndexOfAllDrivers) && _cursor.isNull(_cursorIndexOfSelectedDrivers)) {
          _tmpDriverFilter = null;
        } else {
          _tmpDriverFilter = new DriverFilter();
          final String _tmp_2;
          _tmp_2 = _cursor.getString(_cursorIndexOfAllDrivers);
          _tmpDriverFilter.setAllDrivers(__globalFilterFieldConverters.fromStringToTrackerList(_tmp_2));
          final String _tmp_3;
          _tmp_3 = _cursor.getString(_cursorIndexOfSelectedDrivers);
          _tmpDriverFilter.setSelectedDrivers(__globalFilterFieldConverters.fromStringToTrackerList(_tmp_3));
        }
        final ServiceTypeFilter _tmpServiceTypeFilter;
        if (_cursor.isNull(_cursorIndexOfAllServiceTypeOptions) && _cursor.isNull(_cursorIndexOfSelectedServiceTypeOptions)) {
          _tmpServiceTypeFilter = null;
        } else {
          _tmpServiceTypeFilter = new ServiceTypeFilter();
          final String _tmp_4;
          _tmp_4 = _cursor.getString(_cursorIndexOfAllServiceTypeOptions);
          _tmpServiceTypeFilter.setAllServiceTypeOptions(__globalFilterFieldConverters.fromStringToServiceTypeList(_tmp_4));
          final String _tmp_5;
          _tmp_5 = _cursor.getString(_cursorIndexOfSelectedServiceTypeOptions);
          _tmpServiceTypeFilter.setSelectedServiceTypeOptions(__globalFilterFieldConverters.fromStringToServiceTypeList(_tmp_5));
        }
        _result = new GlobalFilterPreset();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.title = _cursor.getString(_cursorIndexOfTitle);
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsSelected);
        _result.isSelected = _tmp_6 != 0;
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfGroupFilter);
        _result.groupFilter = __globalFilterFieldConverters.fromStringToGroupFilter(_tmp_7);
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfDeviceTypeFilter);
        _result.deviceTypeFilter = __globalFilterFieldConverters.fromStringToDeviceTypeFilter(_tmp_8);
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfTrackerStatusFilter);
        _result.trackerStatusFilter = __globalFilterFieldConverters.fromStringToTrackerStatusFilter(_tmp_9);
        final String _tmp_10;
        _tmp_10 = _cursor.getString(_cursorIndexOfDateFilter);
        _result.dateFilter = __globalFilterFieldConverters.fromStringToDateFilter(_tmp_10);
        final String _tmp_11;
        _tmp_11 = _cursor.getString(_cursorIndexOfAlertTypeFilter);
        _result.alertTypeFilter = __globalFilterFieldConverters.fromStringToAlertTypeFilter(_tmp_11);
        _result.trackerFilter = _tmpTrackerFilter;
        _result.driverFilter = _tmpDriverFilter;
        _result.serviceTypeFilter = _tmpServiceTypeFilter;
      } else {
        // A missing default row returns null; a caller that reads fields from the result without a
        // check would fail in that case.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Immediate version of getAll(): it builds the full list once on the calling thread and does not
   * refresh on later changes.
   */
  @Override
  public List<GlobalFilterPreset> getAllNotLiveData() {
    final String _sql = "SELECT * FROM filter_preset";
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
      final int _cursorIndexOfAllServiceTypeOptions = _cursor.getColumnIndexOrThrow("service_type_filter_all_options");
      final int _cursorIndexOfSelectedServiceTypeOptions = _cursor.getColumnIndexOrThrow("service_type_filter_selected_options");
      // Sized from getCount(); the loop then starts before the first row, so moveToNext() visits
      // each row exactly once.
      final List<GlobalFilterPreset> _result = new ArrayList<GlobalFilterPreset>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TrackerFilter _tmpTrackerFilter;
        if (_cursor.isNull(_cursorIndexOfAllTrackers) && _cursor.isNull(_cursorIndexOfSelectedTrackers)) {
          _tmpTrackerFilter = null;
        } else {
          _tmpTrackerFilter = new TrackerFilter();
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfAllTrackers);
          _tmpTrackerFilter.setAllTrackers(__globalFilterFieldConverters.fromStringToTrackerList(_tmp));
          final String _tmp_1;
          _tmp_1 = _cursor.getString(_cursorIndexOfSelectedTrackers);
          _tmpTrackerFilter.setSelectedTrackers(__globalFilterFieldConverters.fromStringToTrackerList(_tmp_1));
        }
        final DriverFilter _tmpDriverFilter;
        if (_cursor.isNull(_cursorIndexOfAllDrivers) && _cursor.isNull(_cursorIndexOfSelectedDrivers)) {
          _tmpDriverFilter = null;
        } else {
          _tmpDriverFilter = new DriverFilter();
          final String _tmp_2;
          _tmp_2 = _cursor.getString(_cursorIndexOfAllDrivers);
          _tmpDriverFilter.setAllDrivers(__globalFilterFieldConverters.fromStringToTrackerList(_tmp_2));
          final String _tmp_3;
          _tmp_3 = _cursor.getString(_cursorIndexOfSelectedDrivers);
          _tmpDriverFilter.setSelectedDrivers(__globalFilterFieldConverters.fromStringToTrackerList(_tmp_3));
        }
        final ServiceTypeFilter _tmpServiceTypeFilter;
        if (_cursor.isNull(_cursorIndexOfAllServiceTypeOptions) && _cursor.isNull(_cursorIndexOfSelectedServiceTypeOptions)) {
          _tmpServiceTypeFilter = null;
        } else {
          _tmpServiceTypeFilter = new ServiceTypeFilter();
          final String _tmp_4;
          _tmp_4 = _cursor.getString(_cursorIndexOfAllServiceTypeOptions);
          _tmpServiceTypeFilter.setAllServiceTypeOptions(__globalFilterFieldConverters.fromStringToServiceTypeList(_tmp_4));
          final String _tmp_5;
          _tmp_5 = _cursor.getString(_cursorIndexOfSelectedServiceTypeOptions);
          _tmpServiceTypeFilter.setSelectedServiceTypeOptions(__globalFilterFieldConverters.fromStringToServiceTypeList(_tmp_5));
        }
        final GlobalFilterPreset _item;
        _item = new GlobalFilterPreset();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsSelected);
        _item.isSelected = _tmp_6 != 0;
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfGroupFilter);
        _item.groupFilter = __globalFilterFieldConverters.fromStringToGroupFilter(_tmp_7);
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfDeviceTypeFilter);
        _item.deviceTypeFilter = __globalFilterFieldConverters.fromStringToDeviceTypeFilter(_tmp_8);
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfTrackerStatusFilter);
        _item.trackerStatusFilter = __globalFilterFieldConverters.fromStringToTrackerStatusFilter(_tmp_9);
        final String _tmp_10;
        _tmp_10 = _cursor.getString(_cursorIndexOfDateFilter);
        _item.dateFilter = __globalFilterFieldConverters.fromStringToDateFilter(_tmp_10);
        final String _tmp_11;
        _tmp_11 = _cursor.getString(_cursorIndexOfAlertTypeFilter);
        _item.alertTypeFilter = __globalFilterFieldConverters.fromStringToAlertTypeFilter(_tmp_11);
        _item.trackerFilter = _tmpTrackerFilter;
        _item.driverFilter = _tmpDriverFilter;
        _item.serviceTypeFilter = _tmpServiceTypeFilter;
        _result.add(_item);
      }
      // Returns an empty list for an empty table; the cursor and the query are both freed in the
      // finally block below.
      return _result;
    } finally {
      _cursor.close();
      // The query object goes back to Room's pool after the cursor is closed, whether the read
      // succeeded or threw.
      _statement.release();
    }
  }
}
