/*
 * Implements TrackerGroupDao on a RoomDatabase. One insertion adapter turns each TrackerGroup into
 * an INSERT OR REPLACE statement. Each query acquires a RoomSQLiteQuery, runs it through
 * __db.query and maps the cursor with __readTrackerGroups. The two LiveData reads wrap their query
 * in a ComputableLiveData, whose compute runs on the database's query executor and registers a
 * weak invalidation observer on its first run. These two keep their statement until that object is
 * finalized, while the one-shot reads release it right after closing the cursor.
 */
package jalsania.database.entities.tracker_group;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Room DAO for the tracker_group table. Groups are written in one transaction per list, and the
 * LiveData reads recompute whenever tracker_group changes.
 */
@SuppressWarnings("unchecked")
public final class TrackerGroupDao_Impl extends TrackerGroupDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfTrackerGroup;

  public TrackerGroupDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Built once per DAO, so its insert statement is compiled once and reused by every addGroups
    // call.
    this.__insertionAdapterOfTrackerGroup = new EntityInsertionAdapter<TrackerGroup>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `tracker_group`(`id`,`title`) VALUES (?,?)";
      }

      // Bind indices are 1-based and follow the column order in createQuery: index 1 is id, index
      // 2 is title.
      @Override
      public void bind(SupportSQLiteStatement stmt, TrackerGroup value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
      }
    };
  }

  @Override
  public void addGroups(final List<TrackerGroup> groups) {
    // The whole list goes in one transaction: if any row throws, endTransaction runs without
    // setTransactionSuccessful and rolls back every row already inserted.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTrackerGroup.insert(groups);
      // This runs only after the last row is inserted; an exception skips it, so the finally block
      // rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<TrackerGroup>> getAllTrackerGroups() {
    final String _sql = "SELECT * FROM tracker_group";
    // The statement takes no arguments and is not released here, because the LiveData re-runs it
    // on every invalidation.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<TrackerGroup>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<TrackerGroup> compute() {
        // The observer is created lazily on the first compute and kept in this field, since the
        // tracker holds it only weakly; without the field it could be collected and updates would
        // stop.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("tracker_group") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Marks the data stale, so compute runs again on the executor and the LiveData emits
              // the new list.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          return __readTrackerGroups(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the statement to the pool once the ComputableLiveData is garbage collected.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public List<TrackerGroup> getAllTrackerGroupsNotLiveData() {
    final String _sql = "SELECT * FROM tracker_group";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // This runs synchronously and blocks the calling thread until every row is read.
    final Cursor _cursor = __db.query(_statement);
    try {
      return __readTrackerGroups(_cursor);
    } finally {
      _cursor.close();
      // The release follows the cursor close and runs even when reading throws.
      _statement.release();
    }
  }

  @Override
  public List<Long> getAllTrackerGroupIdsNotLiveData() {
    final String _sql = "SELECT id FROM tracker_group";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // The list is sized from the row count so it never grows while filling; column 0 is the only
      // column selected.
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Long _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getLong(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Emits null while no group has the id.
   */
  @Override
  public LiveData<TrackerGroup> getTrackerGroup(final Long id) {
    final String _sql = "SELECT * FROM tracker_group WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and in SQL id = NULL matches no row, so the LiveData then emits null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    return new ComputableLiveData<TrackerGroup>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected TrackerGroup compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("tracker_group") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final List<TrackerGroup> _groups = __readTrackerGroups(_cursor);
          // Only the first row is used. For example, id 5 with no stored group gives an empty
          // list, so null is emitted.
          return _groups.isEmpty() ? null : _groups.get(0);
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

  private List<TrackerGroup> __readTrackerGroups(final Cursor _cursor) {
    // Columns are looked up by name, so the mapping holds for SELECT * whatever the column order;
    // a missing column throws.
    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
    final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
    final List<TrackerGroup> _result = new ArrayList<TrackerGroup>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      final Long _tmpId;
      if (_cursor.isNull(_cursorIndexOfId)) {
        _tmpId = null;
      } else {
        _tmpId = _cursor.getLong(_cursorIndexOfId);
      }
      final String _tmpTitle;
      // getString gives null for a NULL title, so no isNull check is needed here, unlike for the
      // Long id.
      _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
      _result.add(new TrackerGroup(_tmpId, _tmpTitle));
    }
    return _result;
  }
}
