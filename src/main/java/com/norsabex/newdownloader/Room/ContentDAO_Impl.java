/*
 * Implements the ContentDAO contract on top of a RoomDatabase by running fixed SQL against
 * content_table and copying each column of a result row into a Content object through its setters.
 * Each write (insert, delete, update, bulk delete and delete by id_shortcode) runs in its own
 * transaction on the shared __db. Reusable statements are acquired before that transaction and
 * released after it. Some reads query at once on the calling thread and release their query object
 * in a finally block. Others return a paging DataSource.Factory or a LiveData that runs the query
 * again whenever writes through this database invalidate content_table.
 */
package com.norsabex.newdownloader.Room;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every member works through the single __db passed to the constructor, so all adapters and shared
 * statements compile against that database and take part in its transactions.
 */
public final class ContentDAO_Impl implements ContentDAO {
  private final RoomDatabase __db;

  /**
   * Built once and reused by every insert call, so the INSERT text is compiled against __db rather
   * than rebuilt per row.
   */
  private final EntityInsertionAdapter<Content> __insertionAdapterOfContent;

  private final EntityDeletionOrUpdateAdapter<Content> __deletionAdapterOfContent;

  /**
   * Shares the base type with the deletion adapter; only the SQL and the binding differ, and
   * handle() returns how many rows matched.
   */
  private final EntityDeletionOrUpdateAdapter<Content> __updateAdapterOfContent;

  /**
   * SharedSQLiteStatement hands out one compiled statement that callers must release after use so
   * the next acquire can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllContent;

  private final SharedSQLiteStatement __preparedStmtOfDeleted;

  public ContentDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContent = new EntityInsertionAdapter<Content>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends an id of 0 as NULL instead of 0, so a Content whose id was never set
        // is not stored with key 0. An id of 7 is still inserted as 7. With OR ABORT, a constraint
        // conflict throws out of insert(), and the transaction ends without being marked
        // successful.
        return "INSERT OR ABORT INTO `content_table` (`id`,`id_shortcode`,`shortcode`,`username`,`fullname`,`location`,`textandhashtags`,`userpicurl`,`contenttype`,`uri`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Content value) {
        // Placeholders follow the column list above: 1 is id, 2 to 10 are the text columns in
        // order. Each string is checked for null because Android's bindString does not accept
        // null, so a null field is stored as SQL NULL.
        stmt.bindLong(1, value.getId());
        if (value.getId_shortcode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId_shortcode());
        }
        if (value.getShortcode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getShortcode());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUsername());
        }
        if (value.getFullname() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFullname());
        }
        if (value.getLocation() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLocation());
        }
        if (value.getTextandhashtags() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTextandhashtags());
        }
        if (value.getUserpicurl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUserpicurl());
        }
        if (value.getContenttype() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getContenttype());
        }
        if (value.getUri() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUri());
        }
      }
    };
    this.__deletionAdapterOfContent = new EntityDeletionOrUpdateAdapter<Content>(__db) {
      @Override
      public String createQuery() {
        // Only the id of the passed object is used; a Content whose id matches no row deletes
        // nothing, and its other fields are ignored.
        return "DELETE FROM `content_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Content value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfContent = new EntityDeletionOrUpdateAdapter<Content>(__db) {
      @Override
      public String createQuery() {
        // Every column is overwritten, including id, and the row is found by the object's current
        // id in placeholder 11.
        return "UPDATE OR ABORT `content_table` SET `id` = ?,`id_shortcode` = ?,`shortcode` = ?,`username` = ?,`fullname` = ?,`location` = ?,`textandhashtags` = ?,`userpicurl` = ?,`contenttype` = ?,`uri` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Content value) {
        // Placeholders 1 to 10 mirror the insert binding so the same null handling applies to each
        // text column.
        stmt.bindLong(1, value.getId());
        if (value.getId_shortcode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId_shortcode());
        }
        if (value.getShortcode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getShortcode());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUsername());
        }
        if (value.getFullname() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFullname());
        }
        if (value.getLocation() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLocation());
        }
        if (value.getTextandhashtags() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTextandhashtags());
        }
        if (value.getUserpicurl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUserpicurl());
        }
        if (value.getContenttype() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getContenttype());
        }
        if (value.getUri() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUri());
        }
        // The same id is bound to both SET and WHERE, so the row keeps its key; an object whose id
        // is in no row updates nothing and throws no error.
        stmt.bindLong(11, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAllContent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row in content_table in one statement; there is no WHERE clause to narrow
        // it.
        final String _query = "DELETE FROM content_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleted = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row that shares the given id_shortcode, not just one; for example, three
        // rows with the same id_shortcode are all deleted.
        final String _query = "DELETE FROM content_table WHERE id_shortcode=?";
        return _query;
      }
    };
  }

  @Override
  public void insert(Content content) {
    // Room check made before blocking work on __db; it throws rather than let a synchronous call
    // run inside a suspended coroutine transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfContent.insert(content);
      // Reached only if the insert did not throw; endTransaction in finally then commits, and on
      // an exception it rolls back instead.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Content content) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle() deletes by id through the adapter; running inside the transaction means the
      // change is committed only by the successful path below.
      __deletionAdapterOfContent.handle(content);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Content content) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The update runs in the same begin, mark-successful, end pattern, so a failing UPDATE OR
      // ABORT leaves the table unchanged.
      __updateAdapterOfContent.handle(content);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllContent() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction starts and given back in finally after
    // endTransaction, so it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllContent.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllContent.release(_stmt);
    }
  }

  @Override
  public void deleted(final String id_shortcode) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleted.acquire();
    int _argIndex = 1;
    // A null argument is bound as NULL; since id_shortcode=NULL is never true in SQL, a null call
    // deletes no rows.
    if (id_shortcode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id_shortcode);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction so the shared statement is free for the next deleted()
      // call whether or not this one succeeded.
      __preparedStmtOfDeleted.release(_stmt);
    }
  }

  @Override
  public DataSource.Factory<Integer, Content> getall() {
    // GROUP BY id_shortcode collapses rows that share an id_shortcode into one list entry, and
    // groups are listed with the highest id first. SQLite decides which row of a group supplies
    // the other columns; the query does not fix it.
    final String _sql = "SELECT * FROM content_table GROUP BY id_shortcode ORDER BY id DESC";
    // The query object is made once per getall() call and shared by every DataSource the returned
    // factory creates later.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, Content>() {
      @Override
      public LimitOffsetDataSource<Content> create() {
        // LimitOffsetDataSource wraps this query with LIMIT and OFFSET for each page and
        // invalidates itself when content_table changes. The paging library then asks the factory
        // for a new source, which reloads the pages.
        return new LimitOffsetDataSource<Content>(__db, _statement, false, "content_table") {
          @Override
          protected List<Content> convertRows(Cursor cursor) {
            // Column indexes are looked up by name for each page, and a missing column throws
            // instead of reading the wrong field.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfIdShortcode = CursorUtil.getColumnIndexOrThrow(cursor, "id_shortcode");
            final int _cursorIndexOfShortcode = CursorUtil.getColumnIndexOrThrow(cursor, "shortcode");
            final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(cursor, "username");
            final int _cursorIndexOfFullname = CursorUtil.getColumnIndexOrThrow(cursor, "fullname");
            final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(cursor, "location");
            final int _cursorIndexOfTextandhashtags = CursorUtil.getColumnIndexOrThrow(cursor, "textandhashtags");
            final int _cursorIndexOfUserpicurl = CursorUtil.getColumnIndexOrThrow(cursor, "userpicurl");
            final int _cursorIndexOfContenttype = CursorUtil.getColumnIndexOrThrow(cursor, "contenttype");
            final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(cursor, "uri");
            // The list is presized to the page's row count, so filling it does not need to grow
            // the array.
            final List<Content> _result = new ArrayList<Content>(cursor.getCount());
            while (cursor.moveToNext()) {
              final Content _item;
              _item = new Content();
              final int _tmpId;
              // id is read with getInt, so a stored value outside int range would not come back
              // unchanged.
              _tmpId = cursor.getInt(_cursorIndexOfId);
              _item.setId(_tmpId);
              final String _tmpId_shortcode;
              _tmpId_shortcode = cursor.getString(_cursorIndexOfIdShortcode);
              _item.setId_shortcode(_tmpId_shortcode);
              final String _tmpShortcode;
              _tmpShortcode = cursor.getString(_cursorIndexOfShortcode);
              _item.setShortcode(_tmpShortcode);
              final String _tmpUsername;
              _tmpUsername = cursor.getString(_cursorIndexOfUsername);
              _item.setUsername(_tmpUsername);
              final String _tmpFullname;
              _tmpFullname = cursor.getString(_cursorIndexOfFullname);
              _item.setFullname(_tmpFullname);
              final String _tmpLocation;
              _tmpLocation = cursor.getString(_cursorIndexOfLocation);
              _item.setLocation(_tmpLocation);
              final String _tmpTextandhashtags;
              _tmpTextandhashtags = cursor.getString(_cursorIndexOfTextandhashtags);
              _item.setTextandhashtags(_tmpTextandhashtags);
              final String _tmpUserpicurl;
              _tmpUserpicurl = cursor.getString(_cursorIndexOfUserpicurl);
              _item.setUserpicurl(_tmpUserpicurl);
              final String _tmpContenttype;
              _tmpContenttype = cursor.getString(_cursorIndexOfContenttype);
              _item.setContenttype(_tmpContenttype);
              final String _tmpUri;
              _tmpUri = cursor.getString(_cursorIndexOfUri);
              _item.setUri(_tmpUri);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public LiveData<List<Content>> getAllContents(final String id_shortcode) {
    // There is no ORDER BY, so the order of rows in the emitted list is not fixed by the query.
    final String _sql = "SELECT * FROM content_table WHERE id_shortcode=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id_shortcode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id_shortcode);
    }
    // The LiveData watches content_table. While it has observers, any change to that table makes
    // Room run the Callable again off the main thread and emit the new list. false means the query
    // is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"content_table"}, false, new Callable<List<Content>>() {
      @Override
      public List<Content> call() throws Exception {
        // Each run opens a new cursor on the same bound statement, so the argument bound above
        // applies to every re-query.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIdShortcode = CursorUtil.getColumnIndexOrThrow(_cursor, "id_shortcode");
          final int _cursorIndexOfShortcode = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcode");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfFullname = CursorUtil.getColumnIndexOrThrow(_cursor, "fullname");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfTextandhashtags = CursorUtil.getColumnIndexOrThrow(_cursor, "textandhashtags");
          final int _cursorIndexOfUserpicurl = CursorUtil.getColumnIndexOrThrow(_cursor, "userpicurl");
          final int _cursorIndexOfContenttype = CursorUtil.getColumnIndexOrThrow(_cursor, "contenttype");
          final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
          final List<Content> _result = new ArrayList<Content>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Content _item;
            _item = new Content();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpId_shortcode;
            _tmpId_shortcode = _cursor.getString(_cursorIndexOfIdShortcode);
            _item.setId_shortcode(_tmpId_shortcode);
            final String _tmpShortcode;
            _tmpShortcode = _cursor.getString(_cursorIndexOfShortcode);
            _item.setShortcode(_tmpShortcode);
            final String _tmpUsername;
            _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            _item.setUsername(_tmpUsername);
            final String _tmpFullname;
            _tmpFullname = _cursor.getString(_cursorIndexOfFullname);
            _item.setFullname(_tmpFullname);
            final String _tmpLocation;
            _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
            _item.setLocation(_tmpLocation);
            final String _tmpTextandhashtags;
            _tmpTextandhashtags = _cursor.getString(_cursorIndexOfTextandhashtags);
            _item.setTextandhashtags(_tmpTextandhashtags);
            final String _tmpUserpicurl;
            _tmpUserpicurl = _cursor.getString(_cursorIndexOfUserpicurl);
            _item.setUserpicurl(_tmpUserpicurl);
            final String _tmpContenttype;
            _tmpContenttype = _cursor.getString(_cursorIndexOfContenttype);
            _item.setContenttype(_tmpContenttype);
            final String _tmpUri;
            _tmpUri = _cursor.getString(_cursorIndexOfUri);
            _item.setUri(_tmpUri);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per run; the statement must stay alive because later
          // invalidations run the query again.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Release is tied to garbage collection of the Callable, which is the point after which no
        // further re-query can use the statement.
        _statement.release();
      }
    });
  }

  @Override
  public DataSource.Factory<Integer, String> getUsers() {
    // One row per distinct username, read from column 0. Groups are ordered by id descending, and
    // SQLite picks which id of each group that is.
    final String _sql = "SELECT username FROM content_table GROUP BY username ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, String>() {
      @Override
      public LimitOffsetDataSource<String> create() {
        return new LimitOffsetDataSource<String>(__db, _statement, false, "content_table") {
          @Override
          protected List<String> convertRows(Cursor cursor) {
            final List<String> _result = new ArrayList<String>(cursor.getCount());
            while (cursor.moveToNext()) {
              final String _item;
              // Column 0 is username because it is the only column selected; a NULL username
              // yields a null entry.
              _item = cursor.getString(0);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public String userURL(final String id_shortcode) {
    // Despite the method name, this reads the username column of the first matching row; LIMIT 1
    // stops at one row.
    final String _sql = "SELECT username FROM content_table WHERE id_shortcode=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id_shortcode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id_shortcode);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // An empty cursor gives null. So does a matching row whose username is NULL, and callers
      // cannot tell these two cases apart.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is released after the cursor is closed, because this is a one-shot query
      // that is not run again.
      _statement.release();
    }
  }

  @Override
  public String getText(final String id_shortcode) {
    // Returns the textandhashtags of one row with this id_shortcode. When several rows match, the
    // query does not fix which one is read.
    final String _sql = "SELECT textandhashtags FROM content_table WHERE id_shortcode=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id_shortcode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id_shortcode);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // No row found yields null rather than an exception, and so does a stored NULL text.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getTextWithRXJava(final String id_shortcode) {
    // Runs the same query as getText, synchronously on the calling thread, and returns a plain
    // String.
    final String _sql = "SELECT textandhashtags FROM content_table WHERE id_shortcode=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id_shortcode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id_shortcode);
    }
    // The check runs before the query, so a call from a suspended coroutine transaction fails
    // before any cursor is opened.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Content> getContentsWithOneRequest(final String id_shortcode) {
    // All rows sharing the id_shortcode, newest id first, are read in one query; for example, ids
    // 4, 9 and 6 come back as 9, 6, 4.
    final String _sql = "SELECT * FROM content_table WHERE id_shortcode=? " + " ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id_shortcode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id_shortcode);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIdShortcode = CursorUtil.getColumnIndexOrThrow(_cursor, "id_shortcode");
      final int _cursorIndexOfShortcode = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcode");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfFullname = CursorUtil.getColumnIndexOrThrow(_cursor, "fullname");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfTextandhashtags = CursorUtil.getColumnIndexOrThrow(_cursor, "textandhashtags");
      final int _cursorIndexOfUserpicurl = CursorUtil.getColumnIndexOrThrow(_cursor, "userpicurl");
      final int _cursorIndexOfContenttype = CursorUtil.getColumnIndexOrThrow(_cursor, "contenttype");
      final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
      // No matching row gives an empty list, not null.
      final List<Content> _result = new ArrayList<Content>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Content _item;
        _item = new Content();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpId_shortcode;
        _tmpId_shortcode = _cursor.getString(_cursorIndexOfIdShortcode);
        _item.setId_shortcode(_tmpId_shortcode);
        final String _tmpShortcode;
        _tmpShortcode = _cursor.getString(_cursorIndexOfShortcode);
        _item.setShortcode(_tmpShortcode);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        _item.setUsername(_tmpUsername);
        final String _tmpFullname;
        _tmpFullname = _cursor.getString(_cursorIndexOfFullname);
        _item.setFullname(_tmpFullname);
        final String _tmpLocation;
        _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        _item.setLocation(_tmpLocation);
        final String _tmpTextandhashtags;
        _tmpTextandhashtags = _cursor.getString(_cursorIndexOfTextandhashtags);
        _item.setTextandhashtags(_tmpTextandhashtags);
        final String _tmpUserpicurl;
        _tmpUserpicurl = _cursor.getString(_cursorIndexOfUserpicurl);
        _item.setUserpicurl(_tmpUserpicurl);
        final String _tmpContenttype;
        _tmpContenttype = _cursor.getString(_cursorIndexOfContenttype);
        _item.setContenttype(_tmpContenttype);
        final String _tmpUri;
        _tmpUri = _cursor.getString(_cursorIndexOfUri);
        _item.setUri(_tmpUri);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both cursor and statement are freed in finally, so the result list is fully built before
      // they close.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String hasInDatabase(final String id_shortcode) {
    // Returns the id_shortcode itself when a row has it and null otherwise. Callers test presence
    // by comparing the result with null: hasInDatabase("abc") gives "abc" or null.
    final String _sql = "SELECT id_shortcode FROM content_table WHERE id_shortcode=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id_shortcode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id_shortcode);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // A null argument binds NULL, which matches no row, so a null call always returns null.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
