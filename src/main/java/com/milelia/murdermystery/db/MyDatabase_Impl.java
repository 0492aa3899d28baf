/*
 * Builds Room's open helper for a single table, log_add, at schema version 1. On a fresh file it
 * creates the table and stores the identity hash in room_master_table. On every open it compares
 * the file's table with the expected column list. The invalidation tracker watches log_add,
 * clearAllTables empties it and reclaims space, and getLogAddDao hands out one LogAddDao_Impl
 * bound to this database.
 */
package com.milelia.murdermystery.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.milelia.murdermystery.db.dao.LogAddDao;
import com.milelia.murdermystery.db.dao.LogAddDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room's implementation of MyDatabase (what Room's annotation processor writes, written by hand
 * like LogAddDao_Impl): version 1 with the log_add table of LogAddDbModel.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MyDatabase_Impl extends MyDatabase {
  // Stored in room_master_table on create and passed as both hashes to RoomOpenHelper. Room
  // compares it with the stored value on open and refuses to open a file whose hash matches
  // neither.
  private static final String IDENTITY_HASH = "3f0b7e2c5a1d4e6f8a9b0c1d2e3f4a5b";

  // volatile, so the unlocked first check in getLogAddDao sees a fully built DAO published by
  // another thread.
  private volatile LogAddDao _logAddDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version. A file at another version goes through Room's migration path
    // instead of createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Types and nullability must match onValidateSchema exactly, or validation fails after
        // creation. For example, room_id and stage are NOT NULL, while every TEXT column may hold
        // null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `log_add` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT, `room_id` INTEGER NOT NULL, `user_id` TEXT, `stage` INTEGER NOT NULL, `timestamp` TEXT, `device_id` TEXT, `phone_model` TEXT, `network` TEXT, `app_version` TEXT, `app_system` TEXT, `fail_reason` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // After the drop, each registered callback is told of the destructive migration.
        _db.execSQL("DROP TABLE IF EXISTS `log_add`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored before the tracker starts and before callbacks run, so both can already use the
        // database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Twelve columns, as in the CREATE statement. The boolean means not-null, and the next
        // number is the primary-key position, so only _id has 1.
        final HashMap<String, TableInfo.Column> _columnsLogAdd = new HashMap<String, TableInfo.Column>(12);
        _columnsLogAdd.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogAdd.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogAdd.put("room_id", new TableInfo.Column("room_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogAdd.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogAdd.put("stage", new TableInfo.Column("stage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogAdd.put("timestamp", new TableInfo.Column("timestamp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogAdd.put("device_id", new TableInfo.Column("device_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogAdd.put("phone_model", new TableInfo.Column("phone_model", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogAdd.put("network", new TableInfo.Column("network", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogAdd.put("app_version", new TableInfo.Column("app_version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogAdd.put("app_system", new TableInfo.Column("app_system", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogAdd.put("fail_reason", new TableInfo.Column("fail_reason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLogAdd = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLogAdd = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLogAdd = new TableInfo("log_add", _columnsLogAdd, _foreignKeysLogAdd, _indicesLogAdd);
        // Reads the table as it is in the file. Equality covers columns, foreign keys and indices,
        // so an extra or retyped column fails validation.
        final TableInfo _existingLogAdd = TableInfo.read(_db, "log_add");
        if (! _infoLogAdd.equals(_existingLogAdd)) {
          return new RoomOpenHelper.ValidationResult(false, "log_add(com.milelia.murdermystery.db.model.LogAddDbModel).\n"
                  + " Expected:\n" + _infoLogAdd + "\n"
                  + " Found:\n" + _existingLogAdd);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables and no views, so both maps are empty and only log_add is tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, java.util.Set<String>> _viewTables = new HashMap<String, java.util.Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "log_add");
  }

  @Override
  public void clearAllTables() {
    // Room rejects this call on the main thread unless main-thread queries were allowed.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `log_add`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs after the transaction ends, so the deletion reaches the main file.
      // VACUUM cannot run inside a transaction, hence the check before it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public LogAddDao getLogAddDao() {
    // This fast path takes no lock. The synchronized block checks again, so concurrent first
    // callers share one DAO.
    if (_logAddDao != null) {
      return _logAddDao;
    } else {
      synchronized(this) {
        if(_logAddDao == null) {
          _logAddDao = new LogAddDao_Impl(this);
        }
        return _logAddDao;
      }
    }
  }
}
