/*
 * Persists group-member records in the SQLite table table_group_member through Room, reading and
 * writing rows by group_id, user_id or both. The constructor builds reusable adapters and shared
 * statements once. Each pairs a SQL string with a binder that maps model getters onto numbered
 * parameters in a fixed column order. Each write method runs one of these inside its own
 * transaction, which commits only if setTransactionSuccessful is reached before endTransaction.
 * Each read binds its filter, runs a pooled query, looks up each column's index by name and copies
 * every row into a fresh model through its setters, returning an array or a list. Statements and
 * queries taken from pools are handed back in finally blocks, whether the work succeeds or throws.
 */
package com.raltedex.im.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Unchecked warnings are silenced because the adapter fields have raw types while holding generic
 * anonymous subclasses, so calls such as insert(member) are unchecked.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public class DBGroupMemberDao_Impl implements DBGroupMemberDao {
  // The database that all adapters and queries run against; it also owns the transaction used by
  // every write method.
  private final RoomDatabase __db;

  // Insert adapter using INSERT OR REPLACE: a row that collides with a stored row on a uniqueness
  // constraint replaces that row instead of failing. The varargs and list insert overloads use it.
  private final EntityInsertionAdapter __insertionAdapterOfDBGroupMemberModel;

  // Second insert adapter, using INSERT OR ABORT; only the two-argument insert uses it, and a
  // collision throws instead of overwriting.
  private final EntityInsertionAdapter __insertionAdapterOfDBGroupMemberModel_1;

  // Deletes one row per model, matched on the group_id and user_id pair; the model's other fields
  // are ignored.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDBGroupMemberModel;

  // Rewrites all thirteen columns of the row matched by the model's group_id and user_id.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDBGroupMemberModel;

  // Compiled once and shared; removes every row of one group.
  private final SharedSQLiteStatement __preparedStmtOfDeleteGroupAllMember;

  // Matches rows by user_id alone, across every group.
  private final SharedSQLiteStatement __preparedStmtOfDeleteGroupMember;

  // Builds each adapter and statement once. Their SQL comes from createQuery, which the base
  // classes call when they need a compiled statement.
  public DBGroupMemberDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDBGroupMemberModel = new EntityInsertionAdapter<DBGroupMemberModel>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the parameter numbers that bind uses: group_id is 1, user_id
        // is 2, and so on through remark_name at 13. Adding or reordering a column means changing
        // both together.
        return "INSERT OR REPLACE INTO `table_group_member`(`group_id`,`user_id`,`mobile`,`nickname`,`avatar`,`certified_type`,`is_online`,`last_login_time`,`identity`,`group_nickname`,`is_friend`,`is_black`,`remark_name`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DBGroupMemberModel value) {
        // Each nullable string is bound as SQL NULL instead of passing null to bindString. For
        // example, a member whose avatar is null binds parameter 5 as NULL.
        if (value.getGroup_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getGroup_id());
        }
        if (value.getUser_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUser_id());
        }
        if (value.getMobile() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMobile());
        }
        if (value.getNickname() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNickname());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAvatar());
        }
        // Integer fields get no null check; their getter values are bound directly as long values.
        stmt.bindLong(6, value.getCertified_type());
        stmt.bindLong(7, value.getIs_online());
        if (value.getLast_login_time() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLast_login_time());
        }
        stmt.bindLong(9, value.getIdentity());
        if (value.getGroup_nickname() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getGroup_nickname());
        }
        stmt.bindLong(11, value.getIs_friend());
        stmt.bindLong(12, value.getIs_black());
        if (value.getRemark_name() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getRemark_name());
        }
      }
    };
    this.__insertionAdapterOfDBGroupMemberModel_1 = new EntityInsertionAdapter<DBGroupMemberModel>(__db) {
      @Override
      public String createQuery() {
        // The column list and binding are the same as in the replacing adapter and only the
        // conflict clause differs, so a row that breaks a uniqueness constraint raises a
        // constraint error instead of replacing the stored row.
        return "INSERT OR ABORT INTO `table_group_member`(`group_id`,`user_id`,`mobile`,`nickname`,`avatar`,`certified_type`,`is_online`,`last_login_time`,`identity`,`group_nickname`,`is_friend`,`is_black`,`remark_name`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DBGroupMemberModel value) {
        // This bind mirrors the first adapter's bind exactly; both must stay in step with their
        // column lists.
        if (value.getGroup_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getGroup_id());
        }
        if (value.getUser_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUser_id());
        }
        if (value.getMobile() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMobile());
        }
        if (value.getNickname() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNickname());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAvatar());
        }
        stmt.bindLong(6, value.getCertified_type());
        stmt.bindLong(7, value.getIs_online());
        if (value.getLast_login_time() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLast_login_time());
        }
        stmt.bindLong(9, value.getIdentity());
        if (value.getGroup_nickname() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getGroup_nickname());
        }
        stmt.bindLong(11, value.getIs_friend());
        stmt.bindLong(12, value.getIs_black());
        if (value.getRemark_name() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getRemark_name());
        }
      }
    };
    this.__deletionAdapterOfDBGroupMemberModel = new EntityDeletionOrUpdateAdapter<DBGroupMemberModel>(__db) {
      @Override
      public String createQuery() {
        // There are only two parameters: the model's group_id and user_id. A null in either binds
        // NULL, and because NULL = NULL is not true in SQL, such a model deletes nothing.
        return "DELETE FROM `table_group_member` WHERE `group_id` = ? AND `user_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DBGroupMemberModel value) {
        if (value.getGroup_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getGroup_id());
        }
        if (value.getUser_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUser_id());
        }
      }
    };
    this.__updateAdapterOfDBGroupMemberModel = new EntityDeletionOrUpdateAdapter<DBGroupMemberModel>(__db) {
      @Override
      public String createQuery() {
        // The key columns appear both in SET and in WHERE and receive the same values. An update
        // can therefore change the other eleven columns but never moves a row to another group or
        // user.
        return "UPDATE OR ABORT `table_group_member` SET `group_id` = ?,`user_id` = ?,`mobile` = ?,`nickname` = ?,`avatar` = ?,`certified_type` = ?,`is_online` = ?,`last_login_time` = ?,`identity` = ?,`group_nickname` = ?,`is_friend` = ?,`is_black` = ?,`remark_name` = ? WHERE `group_id` = ? AND `user_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DBGroupMemberModel value) {
        // Parameters 1 to 13 follow the SET list; 14 and 15 repeat group_id and user_id for the
        // WHERE clause.
        if (value.getGroup_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getGroup_id());
        }
        if (value.getUser_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUser_id());
        }
        if (value.getMobile() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMobile());
        }
        if (value.getNickname() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNickname());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAvatar());
        }
        stmt.bindLong(6, value.getCertified_type());
        stmt.bindLong(7, value.getIs_online());
        if (value.getLast_login_time() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLast_login_time());
        }
        stmt.bindLong(9, value.getIdentity());
        if (value.getGroup_nickname() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getGroup_nickname());
        }
        stmt.bindLong(11, value.getIs_friend());
        stmt.bindLong(12, value.getIs_black());
        if (value.getRemark_name() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getRemark_name());
        }
        // These read the same getters as parameters 1 and 2, so the WHERE clause targets the row
        // whose key the model already carries. A null here matches no row, and the update counts
        // zero.
        if (value.getGroup_id() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getGroup_id());
        }
        if (value.getUser_id() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getUser_id());
        }
      }
    };
    this.__preparedStmtOfDeleteGroupAllMember = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Positional parameter 1 is the group_id, bound in deleteGroupAllMember.
        final String _query = "Delete from table_group_member where group_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteGroupMember = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on user_id only, so one call removes that user from every group.
        final String _query = "Delete from table_group_member where user_id=?";
        return _query;
      }
    };
  }

  // Inserts or replaces each given model inside one transaction. If any insert throws,
  // setTransactionSuccessful is skipped and endTransaction rolls back all earlier inserts of the
  // batch. An empty array commits a transaction with no changes.
  @Override
  public void insertGroupMember(DBGroupMemberModel... member) {
    __db.beginTransaction();
    try {
      // The adapter binds and executes its statement once per element in array order, so of two
      // models with the same key, the later one is what stays stored.
      __insertionAdapterOfDBGroupMemberModel.insert(member);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // List form of the replacing insert, with the same all-or-nothing transaction; insert walks the
  // list in iteration order.
  @Override
  public void insertGroupMember(List<DBGroupMemberModel> members) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfDBGroupMemberModel.insert(members);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts exactly two models with the aborting adapter. For example, if member1 is new but
  // member2 collides with a stored row, the second insert throws, the transaction is never marked
  // successful, and member1's row is rolled back too.
  @Override
  public void insertGroupMember(DBGroupMemberModel member1, DBGroupMemberModel member2) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfDBGroupMemberModel_1.insert(member1);
      __insertionAdapterOfDBGroupMemberModel_1.insert(member2);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes each model's row by its key pair in one transaction. handleMultiple counts the rows
  // removed, but this overload discards that count, and a model with no matching row is skipped
  // without error.
  @Override
  public void deleteGroupMember(DBGroupMemberModel... member) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfDBGroupMemberModel.handleMultiple(member);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the number of rows changed, taken from the statement's update count through handle: 1
  // when a row with that group_id and user_id exists, 0 when none does.
  @Override
  public int updateGroupMember(DBGroupMemberModel member) {
    __db.beginTransaction();
    try {
      // A running sum; with a single model it equals handle's result.
      int _total = 0;
      _total += __updateAdapterOfDBGroupMemberModel.handle(member);
      // Success is marked before the return, so when the finally block runs endTransaction after
      // the value is computed, the change is kept.
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Applies each model's full update inside one transaction; the total of changed rows from
  // handleMultiple is not returned. A model with no matching row changes nothing and raises no
  // error.
  @Override
  public void updateGroupMember(DBGroupMemberModel... member) {
    __db.beginTransaction();
    try {
      __updateAdapterOfDBGroupMemberModel.handleMultiple(member);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns how many rows were deleted for the group.
  @Override
  public int deleteGroupAllMember(String group_id) {
    // Acquired before the transaction begins, so the finally block releases it after
    // endTransaction on every path. If it were left unreleased, the shared statement would stay
    // marked as in use, and later calls would get a newly compiled statement instead of the shared
    // one.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteGroupAllMember.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null group_id binds NULL, which equals nothing in SQL, so the call deletes zero rows and
      // returns 0.
      if (group_id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, group_id);
      }
      // executeUpdateDelete gives the number of rows this statement affected; for example, a group
      // with three stored members returns 3.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteGroupAllMember.release(_stmt);
    }
  }

  // The value is matched against user_id, so this deletes that user's row in every group and
  // returns the total removed.
  @Override
  public int deleteGroupMember(String member_id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteGroupMember.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Null behaves as in deleteGroupAllMember: no row matches, and 0 is returned.
      if (member_id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, member_id);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteGroupMember.release(_stmt);
    }
  }

  // Reads every member row of one group into an array without opening a transaction. An unknown or
  // null groupId yields an empty array, not null.
  @Override
  public DBGroupMemberModel[] loadAllGroupMember(String groupId) {
    final String _sql = "Select * from table_group_member where group_id=?";
    // Takes a query object from Room's pool sized for one argument; release in the finally block
    // returns it after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    // The cursor has to be closed on every path, which the finally block ensures even if a column
    // lookup throws.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once per query rather than assumed, so a reordered
      // table still maps correctly; a missing column throws IllegalArgumentException.
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfMobile = _cursor.getColumnIndexOrThrow("mobile");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfCertifiedType = _cursor.getColumnIndexOrThrow("certified_type");
      final int _cursorIndexOfIsOnline = _cursor.getColumnIndexOrThrow("is_online");
      final int _cursorIndexOfLastLoginTime = _cursor.getColumnIndexOrThrow("last_login_time");
      final int _cursorIndexOfIdentity = _cursor.getColumnIndexOrThrow("identity");
      final int _cursorIndexOfGroupNickname = _cursor.getColumnIndexOrThrow("group_nickname");
      final int _cursorIndexOfIsFriend = _cursor.getColumnIndexOrThrow("is_friend");
      final int _cursorIndexOfIsBlack = _cursor.getColumnIndexOrThrow("is_black");
      final int _cursorIndexOfRemarkName = _cursor.getColumnIndexOrThrow("remark_name");
      // The array is sized from the row count before iterating, and each moveToNext fills the next
      // slot. For example, two matching rows give length 2 with _index ending at 2, and zero rows
      // give an empty array.
      final DBGroupMemberModel[] _result = new DBGroupMemberModel[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final DBGroupMemberModel _item;
        // A fresh model is made per row, and each of the thirteen columns is copied through its
        // setter, mirroring the insert column list.
        _item = new DBGroupMemberModel();
        final String _tmpGroup_id;
        _tmpGroup_id = _cursor.getString(_cursorIndexOfGroupId);
        _item.setGroup_id(_tmpGroup_id);
        final String _tmpUser_id;
        _tmpUser_id = _cursor.getString(_cursorIndexOfUserId);
        _item.setUser_id(_tmpUser_id);
        final String _tmpMobile;
        _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
        _item.setMobile(_tmpMobile);
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        _item.setNickname(_tmpNickname);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        _item.setAvatar(_tmpAvatar);
        final int _tmpCertified_type;
        // Integer columns are read with getInt to match the int-typed setters.
        _tmpCertified_type = _cursor.getInt(_cursorIndexOfCertifiedType);
        _item.setCertified_type(_tmpCertified_type);
        final int _tmpIs_online;
        _tmpIs_online = _cursor.getInt(_cursorIndexOfIsOnline);
        _item.setIs_online(_tmpIs_online);
        final String _tmpLast_login_time;
        _tmpLast_login_time = _cursor.getString(_cursorIndexOfLastLoginTime);
        _item.setLast_login_time(_tmpLast_login_time);
        final int _tmpIdentity;
        _tmpIdentity = _cursor.getInt(_cursorIndexOfIdentity);
        _item.setIdentity(_tmpIdentity);
        final String _tmpGroup_nickname;
        _tmpGroup_nickname = _cursor.getString(_cursorIndexOfGroupNickname);
        _item.setGroup_nickname(_tmpGroup_nickname);
        final int _tmpIs_friend;
        _tmpIs_friend = _cursor.getInt(_cursorIndexOfIsFriend);
        _item.setIs_friend(_tmpIs_friend);
        final int _tmpIs_black;
        _tmpIs_black = _cursor.getInt(_cursorIndexOfIsBlack);
        _item.setIs_black(_tmpIs_black);
        final String _tmpRemark_name;
        _tmpRemark_name = _cursor.getString(_cursorIndexOfRemarkName);
        _item.setRemark_name(_tmpRemark_name);
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      // The cursor is closed first to free its database resources, and only then is the query
      // object returned to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  // Finds one user's rows across all groups by user_id, giving one element per stored row for that
  // user, or an empty array when there are none.
  @Override
  public DBGroupMemberModel[] loadGroupMember(String member_id) {
    final String _sql = "Select * from table_group_member where user_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (member_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, member_id);
    }
    // The row-to-model mapping below is identical to loadAllGroupMember(String); a change to the
    // columns has to be made in every read method.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfMobile = _cursor.getColumnIndexOrThrow("mobile");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfCertifiedType = _cursor.getColumnIndexOrThrow("certified_type");
      final int _cursorIndexOfIsOnline = _cursor.getColumnIndexOrThrow("is_online");
      final int _cursorIndexOfLastLoginTime = _cursor.getColumnIndexOrThrow("last_login_time");
      final int _cursorIndexOfIdentity = _cursor.getColumnIndexOrThrow("identity");
      final int _cursorIndexOfGroupNickname = _cursor.getColumnIndexOrThrow("group_nickname");
      final int _cursorIndexOfIsFriend = _cursor.getColumnIndexOrThrow("is_friend");
      final int _cursorIndexOfIsBlack = _cursor.getColumnIndexOrThrow("is_black");
      final int _cursorIndexOfRemarkName = _cursor.getColumnIndexOrThrow("remark_name");
      // Sized from the row count the same way, so no slot stays null.
      final DBGroupMemberModel[] _result = new DBGroupMemberModel[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final DBGroupMemberModel _item;
        _item = new DBGroupMemberModel();
        final String _tmpGroup_id;
        _tmpGroup_id = _cursor.getString(_cursorIndexOfGroupId);
        _item.setGroup_id(_tmpGroup_id);
        final String _tmpUser_id;
        _tmpUser_id = _cursor.getString(_cursorIndexOfUserId);
        _item.setUser_id(_tmpUser_id);
        final String _tmpMobile;
        _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
        _item.setMobile(_tmpMobile);
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        _item.setNickname(_tmpNickname);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        _item.setAvatar(_tmpAvatar);
        final int _tmpCertified_type;
        _tmpCertified_type = _cursor.getInt(_cursorIndexOfCertifiedType);
        _item.setCertified_type(_tmpCertified_type);
        final int _tmpIs_online;
        _tmpIs_online = _cursor.getInt(_cursorIndexOfIsOnline);
        _item.setIs_online(_tmpIs_online);
        final String _tmpLast_login_time;
        _tmpLast_login_time = _cursor.getString(_cursorIndexOfLastLoginTime);
        _item.setLast_login_time(_tmpLast_login_time);
        final int _tmpIdentity;
        _tmpIdentity = _cursor.getInt(_cursorIndexOfIdentity);
        _item.setIdentity(_tmpIdentity);
        final String _tmpGroup_nickname;
        _tmpGroup_nickname = _cursor.getString(_cursorIndexOfGroupNickname);
        _item.setGroup_nickname(_tmpGroup_nickname);
        final int _tmpIs_friend;
        _tmpIs_friend = _cursor.getInt(_cursorIndexOfIsFriend);
        _item.setIs_friend(_tmpIs_friend);
        final int _tmpIs_black;
        _tmpIs_black = _cursor.getInt(_cursorIndexOfIsBlack);
        _item.setIs_black(_tmpIs_black);
        final String _tmpRemark_name;
        _tmpRemark_name = _cursor.getString(_cursorIndexOfRemarkName);
        _item.setRemark_name(_tmpRemark_name);
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up memberships matching both keys at once. The return type is still an array; it has at
  // most one element if group_id and user_id together identify a row, and it is empty when no row
  // matches or either argument is null.
  @Override
  public DBGroupMemberModel[] loadGroupMember(String groupId, String member_id) {
    final String _sql = "Select * from table_group_member where group_id=? and user_id=?";
    // There are two arguments, so the pooled query is acquired with capacity 2; bind indices 1 and
    // 2 follow the order of the placeholders in the SQL, group first.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    // Moves to index 2 for the user_id placeholder.
    _argIndex = 2;
    if (member_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, member_id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfMobile = _cursor.getColumnIndexOrThrow("mobile");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfCertifiedType = _cursor.getColumnIndexOrThrow("certified_type");
      final int _cursorIndexOfIsOnline = _cursor.getColumnIndexOrThrow("is_online");
      final int _cursorIndexOfLastLoginTime = _cursor.getColumnIndexOrThrow("last_login_time");
      final int _cursorIndexOfIdentity = _cursor.getColumnIndexOrThrow("identity");
      final int _cursorIndexOfGroupNickname = _cursor.getColumnIndexOrThrow("group_nickname");
      final int _cursorIndexOfIsFriend = _cursor.getColumnIndexOrThrow("is_friend");
      final int _cursorIndexOfIsBlack = _cursor.getColumnIndexOrThrow("is_black");
      final int _cursorIndexOfRemarkName = _cursor.getColumnIndexOrThrow("remark_name");
      // Sized from the row count, with one slot per row that matches both keys.
      final DBGroupMemberModel[] _result = new DBGroupMemberModel[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final DBGroupMemberModel _item;
        _item = new DBGroupMemberModel();
        final String _tmpGroup_id;
        _tmpGroup_id = _cursor.getString(_cursorIndexOfGroupId);
        _item.setGroup_id(_tmpGroup_id);
        final String _tmpUser_id;
        _tmpUser_id = _cursor.getString(_cursorIndexOfUserId);
        _item.setUser_id(_tmpUser_id);
        final String _tmpMobile;
        _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
        _item.setMobile(_tmpMobile);
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        _item.setNickname(_tmpNickname);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        _item.setAvatar(_tmpAvatar);
        final int _tmpCertified_type;
        _tmpCertified_type = _cursor.getInt(_cursorIndexOfCertifiedType);
        _item.setCertified_type(_tmpCertified_type);
        final int _tmpIs_online;
        _tmpIs_online = _cursor.getInt(_cursorIndexOfIsOnline);
        _item.setIs_online(_tmpIs_online);
        final String _tmpLast_login_time;
        _tmpLast_login_time = _cursor.getString(_cursorIndexOfLastLoginTime);
        _item.setLast_login_time(_tmpLast_login_time);
        final int _tmpIdentity;
        _tmpIdentity = _cursor.getInt(_cursorIndexOfIdentity);
        _item.setIdentity(_tmpIdentity);
        final String _tmpGroup_nickname;
        _tmpGroup_nickname = _cursor.getString(_cursorIndexOfGroupNickname);
        _item.setGroup_nickname(_tmpGroup_nickname);
        final int _tmpIs_friend;
        _tmpIs_friend = _cursor.getInt(_cursorIndexOfIsFriend);
        _item.setIs_friend(_tmpIs_friend);
        final int _tmpIs_black;
        _tmpIs_black = _cursor.getInt(_cursorIndexOfIsBlack);
        _item.setIs_black(_tmpIs_black);
        final String _tmpRemark_name;
        _tmpRemark_name = _cursor.getString(_cursorIndexOfRemarkName);
        _item.setRemark_name(_tmpRemark_name);
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every stored membership in all groups as a list. With no filter, nothing is bound, and
  // the pooled query is acquired with zero arguments.
  @Override
  public List<DBGroupMemberModel> loadAllGroupMember() {
    final String _sql = "Select * from table_group_member ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfMobile = _cursor.getColumnIndexOrThrow("mobile");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfCertifiedType = _cursor.getColumnIndexOrThrow("certified_type");
      final int _cursorIndexOfIsOnline = _cursor.getColumnIndexOrThrow("is_online");
      final int _cursorIndexOfLastLoginTime = _cursor.getColumnIndexOrThrow("last_login_time");
      final int _cursorIndexOfIdentity = _cursor.getColumnIndexOrThrow("identity");
      final int _cursorIndexOfGroupNickname = _cursor.getColumnIndexOrThrow("group_nickname");
      final int _cursorIndexOfIsFriend = _cursor.getColumnIndexOrThrow("is_friend");
      final int _cursorIndexOfIsBlack = _cursor.getColumnIndexOrThrow("is_black");
      final int _cursorIndexOfRemarkName = _cursor.getColumnIndexOrThrow("remark_name");
      // Capacity is preset from the row count and rows are appended in cursor order; an empty
      // table gives an empty list, not null.
      final List<DBGroupMemberModel> _result = new ArrayList<DBGroupMemberModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DBGroupMemberModel _item;
        _item = new DBGroupMemberModel();
        final String _tmpGroup_id;
        _tmpGroup_id = _cursor.getString(_cursorIndexOfGroupId);
        _item.setGroup_id(_tmpGroup_id);
        final String _tmpUser_id;
        _tmpUser_id = _cursor.getString(_cursorIndexOfUserId);
        _item.setUser_id(_tmpUser_id);
        final String _tmpMobile;
        _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
        _item.setMobile(_tmpMobile);
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        _item.setNickname(_tmpNickname);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        _item.setAvatar(_tmpAvatar);
        final int _tmpCertified_type;
        _tmpCertified_type = _cursor.getInt(_cursorIndexOfCertifiedType);
        _item.setCertified_type(_tmpCertified_type);
        final int _tmpIs_online;
        _tmpIs_online = _cursor.getInt(_cursorIndexOfIsOnline);
        _item.setIs_online(_tmpIs_online);
        final String _tmpLast_login_time;
        _tmpLast_login_time = _cursor.getString(_cursorIndexOfLastLoginTime);
        _item.setLast_login_time(_tmpLast_login_time);
        final int _tmpIdentity;
        _tmpIdentity = _cursor.getInt(_cursorIndexOfIdentity);
        _item.setIdentity(_tmpIdentity);
        final String _tmpGroup_nickname;
        _tmpGroup_nickname = _cursor.getString(_cursorIndexOfGroupNickname);
        _item.setGroup_nickname(_tmpGroup_nickname);
        final int _tmpIs_friend;
        _tmpIs_friend = _cursor.getInt(_cursorIndexOfIsFriend);
        _item.setIs_friend(_tmpIs_friend);
        final int _tmpIs_black;
        _tmpIs_black = _cursor.getInt(_cursorIndexOfIsBlack);
        _item.setIs_black(_tmpIs_black);
        final String _tmpRemark_name;
        _tmpRemark_name = _cursor.getString(_cursorIndexOfRemarkName);
        _item.setRemark_name(_tmpRemark_name);
        // Appended with add, so no index counter is needed, unlike the array-returning reads.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object goes back to the pool, as in the other reads.
      _cursor.close();
      _statement.release();
    }
  }
}
