/*
 * Writes Alert rows and serves filtered alert lists as LiveData. The insertion adapter is built
 * once per DAO and turns each Alert into the fifteen bound values of an INSERT OR REPLACE. Both
 * insert overloads run that adapter inside a transaction. Both getFilteredAlerts overloads go
 * through __filteredAlerts, which builds the SQL and binds every value at call time. The returned
 * LiveData runs that same bound statement on the query executor, then runs it again whenever the
 * alert table is reported changed.
 */
package jalsania.database.entities.alerts;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Room DAO for the alert table. Inserts replace alerts with the same id, and the filtered reads
 * are LiveData that recompute whenever the alert table changes. Every filter value is bound as a
 * parameter; each list gets one placeholder per element.
 */
@SuppressWarnings("unchecked")
public final class AlertDao_Impl extends AlertDao {
  /**
   * Supplies the transactions, the query executor and the invalidation tracker that the writes and
   * reads use.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by both insert overloads.
   */
  private final EntityInsertionAdapter __insertionAdapterOfAlert;

  public AlertDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAlert = new EntityInsertionAdapter<Alert>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `alert`(`id`,`vehicle_driver_id`,`app_driver_id`,`group_id`,`address`,`alert_code`,`date`,`long_description`,`short_description`,`heading`,`latitude`,`longitude`,`speed`,`driver_name`,`media_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Bind indexes 1 to 15 follow the column order in createQuery, so adding or moving a column
      // means changing both together. Each nullable field is checked first and written as NULL,
      // because unboxing a null into bindLong or bindDouble would throw.
      @Override
      public void bind(SupportSQLiteStatement stmt, Alert value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.vehicleDriverId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.vehicleDriverId);
        }
        if (value.appDriverId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.appDriverId);
        }
        if (value.groupId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.groupId);
        }
        if (value.address == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.address);
        }
        if (value.alertCode == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.alertCode);
        }
        if (value.date == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.date);
        }
        if (value.longDescription == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.longDescription);
        }
        if (value.shortDescription == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.shortDescription);
        }
        if (value.heading == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.heading);
        }
        if (value.latitude == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindDouble(11, value.latitude);
        }
        if (value.longitude == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindDouble(12, value.longitude);
        }
        if (value.speed == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.speed);
        }
        if (value.driverName == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.driverName);
        }
        if (value.mediaId == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.mediaId);
        }
      }
    };
  }

  /**
   * The whole list goes in one transaction. If any row fails, endTransaction runs without the
   * success mark and none of the list is kept.
   */
  @Override
  public void insert(final List<Alert> alerts) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfAlert.insert(alerts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Uses the same transaction wrapper as the list form, for one row.
   */
  @Override
  public void insert(final Alert alert) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfAlert.insert(alert);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Adds the app driver condition. An empty driverIds adds IN(), which SQLite treats as matching
   * nothing, so no rows come back.
   */
  @Override
  public LiveData<List<Alert>> getFilteredAlerts(final Long startDate, final Long endDate,
      final List<String> alertTypeCodes, final List<Long> groupIds, final List<Long> vehicleIds,
      final List<Long> driverIds) {
    return __filteredAlerts(startDate, endDate, alertTypeCodes, groupIds, vehicleIds, driverIds);
  }

  /**
   * Passes null for driverIds, so alerts are not filtered by app driver at all.
   */
  @Override
  public LiveData<List<Alert>> getFilteredAlerts(final Long startDate, final Long endDate,
      final List<String> alertTypeCodes, final List<Long> groupIds, final List<Long> vehicleIds) {
    return __filteredAlerts(startDate, endDate, alertTypeCodes, groupIds, vehicleIds, null);
  }

  /**
   * Builds "SELECT ... IN(?,?) ..." with one placeholder per list element and binds the values in
   * the order they appear. driverIds null leaves out the app driver condition.
   */
  private LiveData<List<Alert>> __filteredAlerts(final Long startDate, final Long endDate,
      final List<String> alertTypeCodes, final List<Long> groupIds, final List<Long> vehicleIds,
      final List<Long> driverIds) {
    // alertTypeCodes, groupIds and vehicleIds must be non-null, because size() is called on each.
    // An empty one gives IN(), which in SQLite matches nothing, so the LiveData emits an empty
    // list.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM alert WHERE date BETWEEN ? AND ? AND alert_code IN(");
    final int _inputSize = alertTypeCodes.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND group_id IN(");
    final int _inputSize_1 = groupIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(") AND vehicle_driver_id IN(");
    final int _inputSize_2 = vehicleIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_2);
    _stringBuilder.append(")");
    // Kept at 0 when driverIds is null, so the argument count below matches the placeholders
    // actually written.
    final int _inputSize_3 = driverIds == null ? 0 : driverIds.size();
    if (driverIds != null) {
      _stringBuilder.append(" AND app_driver_id IN(");
      StringUtil.appendPlaceholders(_stringBuilder, _inputSize_3);
      _stringBuilder.append(")");
    }
    _stringBuilder.append(" ORDER BY date DESC");
    final String _sql = _stringBuilder.toString();
    // Example: two alert codes, one group, three vehicles and driverIds null give 2 + 2 + 1 + 3 +
    // 0 = 8 arguments. The dates bind at 1 and 2, the codes at 3 and 4, the group at 5 and the
    // vehicles at 6 to 8.
    final int _argCount = 2 + _inputSize + _inputSize_1 + _inputSize_2 + _inputSize_3;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // A null date is bound as NULL, and BETWEEN with a NULL bound is never true, so no rows match.
    if (startDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, startDate);
    }
    _argIndex = 2;
    if (endDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, endDate);
    }
    _argIndex = 3;
    for (String _item : alertTypeCodes) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The id lists are bound in the same order their IN() groups were appended: groups, then
    // vehicles, then drivers. _argIndex carries on from the last alert code, so changing either
    // order puts values against the wrong columns.
    final List<List<Long>> _idLists = new ArrayList<List<Long>>();
    _idLists.add(groupIds);
    _idLists.add(vehicleIds);
    if (driverIds != null) {
      _idLists.add(driverIds);
    }
    for (List<Long> _ids : _idLists) {
      for (Long _item_1 : _ids) {
        if (_item_1 == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindLong(_argIndex, _item_1);
        }
        _argIndex++;
      }
    }
    // Values are bound once here, so this LiveData keeps these filters for its whole life.
    // Different filter values need a new call.
    return new ComputableLiveData<List<Alert>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Alert> compute() {
        // The observer is created on the first compute only. The tracker holds it weakly, so this
        // field keeps it alive as long as the LiveData. Any write to the alert table then marks
        // the data stale, and it is computed again.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("alert") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column indexes are looked up by name once per query, not once per row.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfVehicleDriverId = _cursor.getColumnIndexOrThrow("vehicle_driver_id");
          final int _cursorIndexOfAppDriverId = _cursor.getColumnIndexOrThrow("app_driver_id");
          final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
          final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
          final int _cursorIndexOfAlertCode = _cursor.getColumnIndexOrThrow("alert_code");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfLongDescription = _cursor.getColumnIndexOrThrow("long_description");
          final int _cursorIndexOfShortDescription = _cursor.getColumnIndexOrThrow("short_description");
          final int _cursorIndexOfHeading = _cursor.getColumnIndexOrThrow("heading");
          final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
          final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
          final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
          final int _cursorIndexOfDriverName = _cursor.getColumnIndexOrThrow("driver_name");
          final int _cursorIndexOfMediaId = _cursor.getColumnIndexOrThrow("media_id");
          // Sized to the row count up front. Rows keep the ORDER BY date DESC order.
          final List<Alert> _result = new ArrayList<Alert>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Alert _item_2;
            _item_2 = new Alert();
            // Numeric columns check isNull first because Cursor.getLong and its relatives return 0
            // for NULL. String columns need no check, since getString returns null for NULL.
            _item_2.id = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getLong(_cursorIndexOfId);
            _item_2.vehicleDriverId = _cursor.isNull(_cursorIndexOfVehicleDriverId) ? null : _cursor.getLong(_cursorIndexOfVehicleDriverId);
            _item_2.appDriverId = _cursor.isNull(_cursorIndexOfAppDriverId) ? null : _cursor.getLong(_cursorIndexOfAppDriverId);
            _item_2.groupId = _cursor.isNull(_cursorIndexOfGroupId) ? null : _cursor.getLong(_cursorIndexOfGroupId);
            _item_2.address = _cursor.getString(_cursorIndexOfAddress);
            _item_2.alertCode = _cursor.getString(_cursorIndexOfAlertCode);
            _item_2.date = _cursor.isNull(_cursorIndexOfDate) ? null : _cursor.getLong(_cursorIndexOfDate);
            _item_2.longDescription = _cursor.getString(_cursorIndexOfLongDescription);
            _item_2.shortDescription = _cursor.getString(_cursorIndexOfShortDescription);
            _item_2.heading = _cursor.getString(_cursorIndexOfHeading);
            _item_2.latitude = _cursor.isNull(_cursorIndexOfLatitude) ? null : _cursor.getDouble(_cursorIndexOfLatitude);
            _item_2.longitude = _cursor.isNull(_cursorIndexOfLongitude) ? null : _cursor.getDouble(_cursorIndexOfLongitude);
            // speed is read as an int for its Integer field. On insert it was widened to a long
            // for bindLong.
            _item_2.speed = _cursor.isNull(_cursorIndexOfSpeed) ? null : _cursor.getInt(_cursorIndexOfSpeed);
            _item_2.driverName = _cursor.getString(_cursorIndexOfDriverName);
            _item_2.mediaId = _cursor.getString(_cursorIndexOfMediaId);
            _result.add(_item_2);
          }
          return _result;
        } finally {
          // Closed even if reading throws. The statement itself stays open for the next compute.
          _cursor.close();
        }
      }

      // Every compute of this LiveData shares the bound query, so it goes back to Room's pool only
      // when this object is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
}
