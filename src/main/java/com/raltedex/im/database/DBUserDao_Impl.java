/*
 * Implements DBUserDao against a RoomDatabase. The constructor builds one insertion adapter, two
 * delete/update adapters and a shared delete-by-id statement, each with its SQL and a bind step
 * that maps a DBUserModel's fields onto positional parameters. Write methods wrap the adapters in
 * beginTransaction, setTransactionSuccessful and endTransaction, so a throw before
 * setTransactionSuccessful rolls back the whole call. Read methods acquire a RoomSQLiteQuery, bind
 * arguments and walk the Cursor, copying each column into a new DBUserModel. They close the cursor
 * and release the query in finally.
 */
package com.raltedex.im.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class DBUserDao_Impl implements DBUserDao {
  /**
   * Every adapter, statement and query in this class runs against this database.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfDBUserModel;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDBUserModel;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDBUserModel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteUser;

  public DBUserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Its INSERT OR REPLACE matches the REPLACE strategy on the interface. A row whose user_id
    // already exists is removed and the new row inserted in its place.
    this.__insertionAdapterOfDBUserModel = new EntityInsertionAdapter<DBUserModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `table_user`(`user_id`,`nickname`,`avatar`,`certified_type`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DBUserModel value) {
        // Parameters are 1-based in the SQL's column order: 1 user_id, 2 nickname, 3 avatar, 4
        // certified_type. Null strings need bindNull rather than bindString.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getNickname() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNickname());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAvatar());
        }
        // certified_type is bound with bindLong, so it is never NULL in the row.
        stmt.bindLong(4, value.getCertified_type());
      }
    };
    this.__deletionAdapterOfDBUserModel = new EntityDeletionOrUpdateAdapter<DBUserModel>(__db) {
      @Override
      public String createQuery() {
        // Matches on user_id only, so the passed model's other fields play no part in the delete.
        return "DELETE FROM `table_user` WHERE `user_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DBUserModel value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfDBUserModel = new EntityDeletionOrUpdateAdapter<DBUserModel>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation abort the statement. The row is found by the
        // model's id in the WHERE clause, and user_id is also rewritten to that same value.
        return "UPDATE OR ABORT `table_user` SET `user_id` = ?,`nickname` = ?,`avatar` = ?,`certified_type` = ? WHERE `user_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DBUserModel value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getNickname() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNickname());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAvatar());
        }
        stmt.bindLong(4, value.getCertified_type());
        // Parameter 5 repeats the id for the WHERE clause. With a null id, user_id = NULL is never
        // true, so no row is updated.
        if (value.getId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getId());
        }
      }
    };
    // One compiled statement reused across calls through acquire and release. Its SQL matches the
    // query on deleteUser(String).
    this.__preparedStmtOfDeleteUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "Delete from table_user where user_id=?";
      }
    };
  }

  @Override
  public void insertUser(List<DBUserModel> all) {
    // The whole list is written in one transaction, so a failure partway through leaves none of it
    // stored.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDBUserModel.insert(all);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertUser(DBUserModel... data) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfDBUserModel.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertUser(DBUserModel first, DBUserModel second) {
    __db.beginTransaction();
    try {
      // Both inserts share one transaction; if the second throws, the first is rolled back too.
      __insertionAdapterOfDBUserModel.insert(first);
      __insertionAdapterOfDBUserModel.insert(second);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteUser(DBUserModel... data) {
    __db.beginTransaction();
    try {
      // Runs the DELETE once per model inside one transaction; ids with no row change nothing.
      __deletionAdapterOfDBUserModel.handleMultiple(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateUser(DBUserModel data) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the rows changed by this UPDATE, for example 1 for an existing id and 0
      // otherwise.
      _total +=__updateAdapterOfDBUserModel.handle(data);
      __db.setTransactionSuccessful();
      // The finally block still runs after this return, and because the transaction was marked
      // successful, endTransaction commits it.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateUser(DBUserModel... data) {
    __db.beginTransaction();
    try {
      __updateAdapterOfDBUserModel.handleMultiple(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteUser(String id) {
    // Acquired before the transaction and released in finally after endTransaction, so the shared
    // statement is given back even if execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUser.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      // Deleted-row count. A null id gives 0, since user_id = NULL matches nothing.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteUser.release(_stmt);
    }
  }

  @Override
  public DBUserModel loadUser(String id) {
    final String _sql = "Select * from table_user where user_id=?";
    // The second argument is the number of bind arguments, here one.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws if any of these four columns is missing from the result,
      // failing the read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfCertifiedType = _cursor.getColumnIndexOrThrow("certified_type");
      final DBUserModel _result;
      // Only the first row is read. No match returns null rather than an empty model.
      if(_cursor.moveToFirst()) {
        _result = new DBUserModel();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        _result.setNickname(_tmpNickname);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        _result.setAvatar(_tmpAvatar);
        final int _tmpCertified_type;
        _tmpCertified_type = _cursor.getInt(_cursorIndexOfCertifiedType);
        _result.setCertified_type(_tmpCertified_type);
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
  public List<DBUserModel> loadAllUser(List<String> ids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("Select * from table_user where user_id in (");
    // ids must not be null. Its size sets the placeholder count: three ids give "in (?,?,?)" and
    // three bind arguments.
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Binds in list order starting at 1. A null element binds NULL, which matches no row.
    int _argIndex = 1;
    for (String _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfCertifiedType = _cursor.getColumnIndexOrThrow("certified_type");
      // Presized to the number of matched rows.
      final List<DBUserModel> _result = new ArrayList<DBUserModel>(_cursor.getCount());
      // One model per row. Duplicate ids in the input still match each row once, so the list may
      // be shorter than ids.
      while(_cursor.moveToNext()) {
        final DBUserModel _item_1;
        _item_1 = new DBUserModel();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item_1.setId(_tmpId);
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        _item_1.setNickname(_tmpNickname);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        _item_1.setAvatar(_tmpAvatar);
        final int _tmpCertified_type;
        _tmpCertified_type = _cursor.getInt(_cursorIndexOfCertifiedType);
        _item_1.setCertified_type(_tmpCertified_type);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DBUserModel> loadAllUser() {
    final String _sql = "Select * from table_user ";
    // The query has no arguments, hence a count of zero.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfCertifiedType = _cursor.getColumnIndexOrThrow("certified_type");
      // An empty table yields an empty list, never null.
      final List<DBUserModel> _result = new ArrayList<DBUserModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DBUserModel _item;
        _item = new DBUserModel();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        _item.setNickname(_tmpNickname);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        _item.setAvatar(_tmpAvatar);
        final int _tmpCertified_type;
        _tmpCertified_type = _cursor.getInt(_cursorIndexOfCertifiedType);
        _item.setCertified_type(_tmpCertified_type);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing and releasing in finally frees the cursor and query even when reading a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
