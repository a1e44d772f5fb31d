/*
 * Implements the Room database for the single table content_table. createOpenHelper wires a
 * RoomOpenHelper whose delegate creates the table and Room's master table, drops the table on
 * destructive migration, and passes create and open events to registered callbacks. onOpen also
 * stores the database handle and starts the invalidation tracker, which watches content_table so
 * observers such as the paged gallery list refresh after writes. contentDAO hands out one lazily
 * built DAO shared by all callers.
 */
package com.norsabex.newdownloader.Room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.Set;

public final class ContentDatabase_Impl extends ContentDatabase {
  private volatile ContentDAO _contentDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's number is the schema version; an existing database with another version is
    // migrated or, if that is allowed, dropped and recreated through dropAllTables and
    // createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(13) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Only id is required, and it autoincrements, so row ids follow insertion order; the tests
        // rely on ORDER BY id for that order. Every other column is nullable TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `content_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id_shortcode` TEXT, `shortcode` TEXT, `username` TEXT, `fullname` TEXT, `location` TEXT, `textandhashtags` TEXT, `userpicurl` TEXT, `contenttype` TEXT, `uri` TEXT)");
        _db.execSQL(RoomMasterTable.CREATE_QUERY);
        // The master table stores this identity hash, so a later open can compare it with the
        // expected hash passed to RoomOpenHelper below.
        _db.execSQL(RoomMasterTable.createInsertQuery("69130f930794af71bda5dddbd2cdf7b2"));
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `content_table`");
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
        // The handle is stored before the tracker starts and before callbacks run, so both see an
        // open database.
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
        // Always reports the schema as valid, so no column-by-column check happens on open.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "69130f930794af71bda5dddbd2cdf7b2", "69130f930794af71bda5dddbd2cdf7b2");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The two empty maps mean no shadow tables and no views; content_table is the only table
    // tracked for changes.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "content_table");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, before any database work starts.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `content_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the delete, a full WAL checkpoint flushes the log. VACUUM runs only when no outer
      // transaction is still open, since SQLite cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ContentDAO contentDAO() {
    // Double-checked locking: the volatile field lets the unlocked read see a fully built DAO, and
    // the re-check under the lock stops two threads from each building one.
    if (_contentDAO != null) {
      return _contentDAO;
    } else {
      synchronized(this) {
        if(_contentDAO == null) {
          _contentDAO = new ContentDAO_Impl(this);
        }
        return _contentDAO;
      }
    }
  }
}
