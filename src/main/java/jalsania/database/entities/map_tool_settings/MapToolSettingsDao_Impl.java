package jalsania.database.entities.map_tool_settings;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Set;

/**
 * Room DAO for the map_tool_settings table, which holds the one row of map tool choices. The
 * write replaces the row with the same id, and the LiveData read recomputes whenever the table
 * changes.
 */
@SuppressWarnings("unchecked")
public final class MapToolSettingsDao_Impl extends MapToolSettingsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfMapToolSettings;

  public MapToolSettingsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMapToolSettings = new EntityInsertionAdapter<MapToolSettings>(__db) {
      @Override
      public String createQuery() {
        // An id of 0, as in a new settings object, goes in as NULL, so SQLite assigns the next
        // id. Any other id replaces the row that has it.
        return "INSERT OR REPLACE INTO `map_tool_settings`(`id`,`map_type`,`current_zoom_level`,`show_traffic`,`show_clustering`,`tracker_label`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MapToolSettings value) {
        stmt.bindLong(1, value.id);
        if (value.mapType == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.mapType);
        }
        stmt.bindDouble(3, value.currentZoomLevel);
        // The two switches are nullable, so null is stored as NULL and true/false as 1/0.
        final Integer _tmp;
        _tmp = value.showTraffic == null ? null : (value.showTraffic ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        final Integer _tmp_1;
        _tmp_1 = value.showClustering == null ? null : (value.showClustering ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_1);
        }
        if (value.trackerLabelOption == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.trackerLabelOption);
        }
      }
    };
  }

  @Override
  public void updateMapToolSettings(final MapToolSettings mapToolSettings) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfMapToolSettings.insert(mapToolSettings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Emits null while the table is empty.
   */
  @Override
  public LiveData<MapToolSettings> getMapToolSettings() {
    final String _sql = "SELECT * FROM map_tool_settings LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<MapToolSettings>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected MapToolSettings compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("map_tool_settings") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          return __readMapToolSettings(_cursor);
        } finally {
          _cursor.close();
        }
      }

      // The query object is reused by every recompute, so it goes back to the pool only when
      // this LiveData is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public MapToolSettings getMapToolSettingsNoLiveData() {
    final String _sql = "SELECT * FROM map_tool_settings LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      return __readMapToolSettings(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads the first row of the cursor, or returns null when there is none.
   */
  private MapToolSettings __readMapToolSettings(final Cursor _cursor) {
    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
    final int _cursorIndexOfMapType = _cursor.getColumnIndexOrThrow("map_type");
    final int _cursorIndexOfCurrentZoomLevel = _cursor.getColumnIndexOrThrow("current_zoom_level");
    final int _cursorIndexOfShowTraffic = _cursor.getColumnIndexOrThrow("show_traffic");
    final int _cursorIndexOfShowClustering = _cursor.getColumnIndexOrThrow("show_clustering");
    final int _cursorIndexOfTrackerLabelOption = _cursor.getColumnIndexOrThrow("tracker_label");
    final MapToolSettings _result;
    if(_cursor.moveToFirst()) {
      _result = new MapToolSettings();
      _result.id = _cursor.getInt(_cursorIndexOfId);
      _result.mapType = _cursor.getString(_cursorIndexOfMapType);
      _result.currentZoomLevel = _cursor.getFloat(_cursorIndexOfCurrentZoomLevel);
      final Integer _tmp;
      if (_cursor.isNull(_cursorIndexOfShowTraffic)) {
        _tmp = null;
      } else {
        _tmp = _cursor.getInt(_cursorIndexOfShowTraffic);
      }
      _result.showTraffic = _tmp == null ? null : _tmp != 0;
      final Integer _tmp_1;
      if (_cursor.isNull(_cursorIndexOfShowClustering)) {
        _tmp_1 = null;
      } else {
        _tmp_1 = _cursor.getInt(_cursorIndexOfShowClustering);
      }
      _result.showClustering = _tmp_1 == null ? null : _tmp_1 != 0;
      _result.trackerLabelOption = _cursor.getString(_cursorIndexOfTrackerLabelOption);
    } else {
      _result = null;
    }
    return _result;
  }
}
