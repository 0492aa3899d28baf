/*
 * Implements LogAddDao on top of a RoomDatabase. The constructor builds three reusable statement
 * holders, one each for insert, delete-by-id and clear. Each write method asserts that no
 * suspending transaction is active, runs its statement inside its own transaction and commits only
 * if the statement finished. The read method runs a fresh query and maps each cursor row into a
 * new LogAddDbModel, ordered by _id.
 */
package com.milelia.murdermystery.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.milelia.murdermystery.db.model.LogAddDbModel;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LogAddDao_Impl implements LogAddDao {
  // Every method calls assertNotSuspendingTransaction on this database before touching it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LogAddDbModel> __insertionAdapterOfLogAddDbModel;

  private final EntityDeletionOrUpdateAdapter<LogAddDbModel> __deletionAdapterOfLogAddDbModel;

  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public LogAddDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE overwrites an existing row with the same _id. nullif(?, 0) binds NULL in
    // place of an id of 0, so a model with _id 7 replaces row 7 while a new model whose _id is
    // still 0 lets the database choose the key.
    this.__insertionAdapterOfLogAddDbModel = new EntityInsertionAdapter<LogAddDbModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `log_add` (`_id`,`type`,`room_id`,`user_id`,`stage`,`timestamp`,`device_id`,`phone_model`,`network`,`app_version`,`app_system`,`fail_reason`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogAddDbModel value) {
        // Placeholder numbers 1 to 12 follow the column order in createQuery, so changing one
        // without the other puts values into the wrong columns.
        stmt.bindLong(1, value._id);
        // Each nullable string goes through bindNull because bindString does not accept null.
        if (value.type == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.type);
        }
        // Primitive int fields have no null case and are always bound as long.
        stmt.bindLong(3, value.room_id);
        if (value.user_id == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.user_id);
        }
        stmt.bindLong(5, value.stage);
        if (value.timestamp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.timestamp);
        }
        if (value.device_id == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.device_id);
        }
        if (value.phone_model == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.phone_model);
        }
        if (value.network == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.network);
        }
        if (value.app_version == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.app_version);
        }
        if (value.app_system == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.app_system);
        }
        if (value.fail_reason == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.fail_reason);
        }
      }
    };
    // Only _id is bound, so the other fields of the passed model do not matter, and an id with no
    // matching row deletes nothing.
    this.__deletionAdapterOfLogAddDbModel = new EntityDeletionOrUpdateAdapter<LogAddDbModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `log_add` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogAddDbModel value) {
        stmt.bindLong(1, value._id);
      }
    };
    // A single shared statement with no parameters. clearTable acquires it and must release it.
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM log_add";
        return _query;
      }
    };
  }

  @Override
  public void addLogAddDbModel(LogAddDbModel logAddDbModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the insert
    // back.
    try {
      __insertionAdapterOfLogAddDbModel.insert(logAddDbModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteLogAddDbModel(LogAddDbModel logAddDbModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, but that count is discarded here.
      __deletionAdapterOfLogAddDbModel.handle(logAddDbModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction starts. Release happens in finally, so the statement goes
    // back for reuse even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearTable.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearTable.release(_stmt);
    }
  }

  @Override
  public List<LogAddDbModel> getLogAddDbModelList() {
    // Ascending _id gives rows in key order.
    final String _sql = "select * FROM log_add  ORDER BY _id ASC";
    // The 0 is the number of bind arguments, which matches the query having no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up once before the loop. A missing column throws
      // IllegalArgumentException rather than reading the wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "room_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfStage = CursorUtil.getColumnIndexOrThrow(_cursor, "stage");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfPhoneModel = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_model");
      final int _cursorIndexOfNetwork = CursorUtil.getColumnIndexOrThrow(_cursor, "network");
      final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "app_version");
      final int _cursorIndexOfAppSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "app_system");
      final int _cursorIndexOfFailReason = CursorUtil.getColumnIndexOrThrow(_cursor, "fail_reason");
      // The list is pre-sized to the row count, and an empty table returns an empty list.
      final List<LogAddDbModel> _result = new ArrayList<LogAddDbModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LogAddDbModel _item;
        _item = new LogAddDbModel();
        _item._id = _cursor.getLong(_cursorIndexOfId);
        _item.type = _cursor.getString(_cursorIndexOfType);
        _item.room_id = _cursor.getInt(_cursorIndexOfRoomId);
        _item.user_id = _cursor.getString(_cursorIndexOfUserId);
        _item.stage = _cursor.getInt(_cursorIndexOfStage);
        _item.timestamp = _cursor.getString(_cursorIndexOfTimestamp);
        _item.device_id = _cursor.getString(_cursorIndexOfDeviceId);
        _item.phone_model = _cursor.getString(_cursorIndexOfPhoneModel);
        _item.network = _cursor.getString(_cursorIndexOfNetwork);
        _item.app_version = _cursor.getString(_cursorIndexOfAppVersion);
        _item.app_system = _cursor.getString(_cursorIndexOfAppSystem);
        _item.fail_reason = _cursor.getString(_cursorIndexOfFailReason);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
