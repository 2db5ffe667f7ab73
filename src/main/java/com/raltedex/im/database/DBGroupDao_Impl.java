/*
 * Stores, updates, deletes and reads group records in the SQLite table table_group through Room's
 * database object. The constructor builds four reusable statement holders once, and every write
 * method runs its statement inside a beginTransaction / setTransactionSuccessful / endTransaction
 * bracket so a failure partway rolls back the whole call. Reads bind their arguments into a pooled
 * RoomSQLiteQuery, look up each column's index by name, copy every row into a new DBGroupModel,
 * and always close the cursor and release the query in a finally block.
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

public class DBGroupDao_Impl implements DBGroupDao {
    /**
     * Shared database handle; every statement below compiles against it and every transaction is
     * opened and closed on it.
     */
    private final RoomDatabase __db;
    /**
     * Binds all thirteen group columns for INSERT OR REPLACE, so inserting an existing key
     * overwrites that row instead of failing.
     */
    private final EntityInsertionAdapter __insertionAdapterOfDBGroupModel;
    /**
     * Deletes by group_id only; the other fields of the passed model are ignored.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDBGroupModel;
    /**
     * Rewrites all thirteen columns of the row whose group_id matches the model's id.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfDBGroupModel;
    /**
     * Reusable delete-by-id statement used by deleteGroup(String), which takes a bare id instead
     * of a model.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteGroup;

    /**
     * Only builds the adapters; no SQL runs until a DAO method is called.
     */
    public DBGroupDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDBGroupModel =
                new EntityInsertionAdapter<DBGroupModel>(__db) {
                    @Override
                    public String createQuery() {
                        // The column list order fixes the placeholder numbers that bind() uses, so
                        // adding or reordering a column means changing both places together.
                        return "INSERT OR REPLACE INTO `table_group`(`group_id`,`nickname`,`avatar`,`certified_type`,`save_last_time`,`identity`,`add_check`,`private_chat`,`image_send`,`link_send`,`screen_shot`,`is_push`,`is_search`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
                    }

                    @Override
                    public void bind(SupportSQLiteStatement stmt, DBGroupModel value) {
                        // Strings may be null and need bindNull; bindString cannot take a null
                        // value.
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
                        // The primitive int and long fields cannot be null, so they are bound
                        // directly as SQLite integers; save_last_time is the one field read back
                        // with getLong.
                        stmt.bindLong(4, value.getCertified_type());
                        stmt.bindLong(5, value.getSave_last_time());
                        stmt.bindLong(6, value.getIdentity());
                        stmt.bindLong(7, value.getAdd_check());
                        stmt.bindLong(8, value.getPrivate_chat());
                        stmt.bindLong(9, value.getImage_send());
                        stmt.bindLong(10, value.getLink_send());
                        stmt.bindLong(11, value.getScreen_shot());
                        stmt.bindLong(12, value.getIs_push());
                        stmt.bindLong(13, value.getIs_search());
                    }
                };
        this.__deletionAdapterOfDBGroupModel =
                new EntityDeletionOrUpdateAdapter<DBGroupModel>(__db) {
                    @Override
                    public String createQuery() {
                        // Only the key is bound, so a model with just its id set is enough to
                        // delete a row.
                        return "DELETE FROM `table_group` WHERE `group_id` = ?";
                    }

                    @Override
                    public void bind(SupportSQLiteStatement stmt, DBGroupModel value) {
                        // With a null id the WHERE clause compares against NULL, which in SQL
                        // matches no row, so nothing is deleted.
                        if (value.getId() == null) {
                            stmt.bindNull(1);
                        } else {
                            stmt.bindString(1, value.getId());
                        }
                    }
                };
        this.__updateAdapterOfDBGroupModel =
                new EntityDeletionOrUpdateAdapter<DBGroupModel>(__db) {
                    @Override
                    public String createQuery() {
                        // OR ABORT makes a constraint violation throw; the caller's transaction
                        // then ends without success and is rolled back.
                        return "UPDATE OR ABORT `table_group` SET `group_id` = ?,`nickname` = ?,`avatar` = ?,`certified_type` = ?,`save_last_time` = ?,`identity` = ?,`add_check` = ?,`private_chat` = ?,`image_send` = ?,`link_send` = ?,`screen_shot` = ?,`is_push` = ?,`is_search` = ? WHERE `group_id` = ?";
                    }

                    @Override
                    public void bind(SupportSQLiteStatement stmt, DBGroupModel value) {
                        // Placeholder 1 is the SET value for group_id, which is rewritten to the
                        // same id it already has.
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
                        stmt.bindLong(5, value.getSave_last_time());
                        stmt.bindLong(6, value.getIdentity());
                        stmt.bindLong(7, value.getAdd_check());
                        stmt.bindLong(8, value.getPrivate_chat());
                        stmt.bindLong(9, value.getImage_send());
                        stmt.bindLong(10, value.getLink_send());
                        stmt.bindLong(11, value.getScreen_shot());
                        stmt.bindLong(12, value.getIs_push());
                        stmt.bindLong(13, value.getIs_search());
                        // Placeholder 14 is the WHERE key; binding the same id here is what
                        // selects the row, and a null id matches nothing, so no update happens.
                        if (value.getId() == null) {
                            stmt.bindNull(14);
                        } else {
                            stmt.bindString(14, value.getId());
                        }
                    }
                };
        this.__preparedStmtOfDeleteGroup = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // SQLite table names are case-insensitive, so table_Group here refers to the same
                // table_group used by the adapters.
                final String _query = "Delete from table_Group where group_id=?";
                return _query;
            }
        };
    }

    @Override
    public void insertGroup(DBGroupModel... groups) {
        // Wrapping a varargs insert in one transaction makes the batch all-or-nothing: if any row
        // throws, endTransaction runs without setTransactionSuccessful and the earlier rows are
        // undone.
        __db.beginTransaction();
        try {
            // The adapter reuses one compiled statement and rebinds it for each element of the
            // array.
            __insertionAdapterOfDBGroupModel.insert(groups);
            __db.setTransactionSuccessful();
        } finally {
            // Must run even after an exception, or the database stays inside an open transaction.
            __db.endTransaction();
        }
    }

    @Override
    public void insertGroup(List<DBGroupModel> groups) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfDBGroupModel.insert(groups);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertGroup(DBGroupModel group1, DBGroupModel group2) {
        __db.beginTransaction();
        try {
            // Both rows share one transaction, so if the second insert throws, the first is rolled
            // back too.
            __insertionAdapterOfDBGroupModel.insert(group1);
            __insertionAdapterOfDBGroupModel.insert(group2);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteGroup(DBGroupModel... model) {
        __db.beginTransaction();
        try {
            // Deletes each model in turn with one statement; ids that match no row simply affect
            // zero rows.
            __deletionAdapterOfDBGroupModel.handleMultiple(model);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int updateGroup(DBGroupModel user) {
        int _total = 0;
        __db.beginTransaction();
        try {
            // handle returns the number of rows changed, so the result is 1 when the id exists and
            // 0 when it does not; the count is returned only after the transaction is marked
            // successful.
            _total += __updateAdapterOfDBGroupModel.handle(user);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateGroup(DBGroupModel... user) {
        __db.beginTransaction();
        try {
            // The per-row counts from handleMultiple are dropped, so this overload cannot tell the
            // caller how many rows matched.
            __updateAdapterOfDBGroupModel.handleMultiple(user);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteGroup(String groupId) {
        // The shared statement is taken before the transaction opens and is handed back in
        // finally, so no other caller can rebind it while this delete is using it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteGroup.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            if (groupId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, groupId);
            }
            // Returns how many rows were removed, for example 0 for an unknown id and 1 for an
            // existing one.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // Released after endTransaction, so the statement can be reused only once this delete
            // has fully finished.
            __preparedStmtOfDeleteGroup.release(_stmt);
        }
    }

    @Override
    public DBGroupModel loadGroup(String groupId) {
        final String _sql = "Select * from table_Group where group_id=?";
        // The pooled query is sized for exactly one argument, matching the single ? in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null id binds NULL, and group_id=NULL matches nothing, so the method returns null.
        if (groupId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, groupId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            // Indexes are resolved once, before any row is read; getColumnIndexOrThrow throws if
            // the table lacks one of these columns.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("group_id");
            final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
            final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
            final int _cursorIndexOfCertifiedType = _cursor.getColumnIndexOrThrow("certified_type");
            final int _cursorIndexOfSaveLastTime = _cursor.getColumnIndexOrThrow("save_last_time");
            final int _cursorIndexOfIdentity = _cursor.getColumnIndexOrThrow("identity");
            final int _cursorIndexOfAddCheck = _cursor.getColumnIndexOrThrow("add_check");
            final int _cursorIndexOfPrivateChat = _cursor.getColumnIndexOrThrow("private_chat");
            final int _cursorIndexOfImageSend = _cursor.getColumnIndexOrThrow("image_send");
            final int _cursorIndexOfLinkSend = _cursor.getColumnIndexOrThrow("link_send");
            final int _cursorIndexOfScreenShot = _cursor.getColumnIndexOrThrow("screen_shot");
            final int _cursorIndexOfIsPush = _cursor.getColumnIndexOrThrow("is_push");
            final int _cursorIndexOfIsSearch = _cursor.getColumnIndexOrThrow("is_search");
            final DBGroupModel _result;
            // Only the first row is copied, so if several rows shared an id the rest would be
            // ignored; an empty result gives null.
            if (_cursor.moveToFirst()) {
                _result = new DBGroupModel();
                _result.setId(_cursor.getString(_cursorIndexOfId));
                _result.setNickname(_cursor.getString(_cursorIndexOfNickname));
                _result.setAvatar(_cursor.getString(_cursorIndexOfAvatar));
                _result.setCertified_type(_cursor.getInt(_cursorIndexOfCertifiedType));
                _result.setSave_last_time(_cursor.getLong(_cursorIndexOfSaveLastTime));
                _result.setIdentity(_cursor.getInt(_cursorIndexOfIdentity));
                _result.setAdd_check(_cursor.getInt(_cursorIndexOfAddCheck));
                _result.setPrivate_chat(_cursor.getInt(_cursorIndexOfPrivateChat));
                _result.setImage_send(_cursor.getInt(_cursorIndexOfImageSend));
                _result.setLink_send(_cursor.getInt(_cursorIndexOfLinkSend));
                _result.setScreen_shot(_cursor.getInt(_cursorIndexOfScreenShot));
                _result.setIs_push(_cursor.getInt(_cursorIndexOfIsPush));
                _result.setIs_search(_cursor.getInt(_cursorIndexOfIsSearch));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Closing the cursor before releasing the query returns the query to the pool only
            // after nothing reads from it.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<DBGroupModel> loadAllGroup(List<String> groupIds) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The IN list is built at run time because the number of ids is known only from the
        // argument.
        _stringBuilder.append("Select * from table_Group where group_id in(");
        // A null list throws NullPointerException here, before any query object is taken.
        final int _inputSize = groupIds.size();
        // One placeholder per id: for three ids the SQL becomes "Select * from table_Group where
        // group_id in(?,?,?)".
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // No fixed parameters precede the list, so the argument count equals the number of ids.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Binding starts at index 1 and advances once per element, so the placeholder positions
        // follow the list order; a null element binds NULL, which the IN test never matches.
        for (String _item : groupIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("group_id");
            final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
            final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
            final int _cursorIndexOfCertifiedType = _cursor.getColumnIndexOrThrow("certified_type");
            final int _cursorIndexOfSaveLastTime = _cursor.getColumnIndexOrThrow("save_last_time");
            final int _cursorIndexOfIdentity = _cursor.getColumnIndexOrThrow("identity");
            final int _cursorIndexOfAddCheck = _cursor.getColumnIndexOrThrow("add_check");
            final int _cursorIndexOfPrivateChat = _cursor.getColumnIndexOrThrow("private_chat");
            final int _cursorIndexOfImageSend = _cursor.getColumnIndexOrThrow("image_send");
            final int _cursorIndexOfLinkSend = _cursor.getColumnIndexOrThrow("link_send");
            final int _cursorIndexOfScreenShot = _cursor.getColumnIndexOrThrow("screen_shot");
            final int _cursorIndexOfIsPush = _cursor.getColumnIndexOrThrow("is_push");
            final int _cursorIndexOfIsSearch = _cursor.getColumnIndexOrThrow("is_search");
            // The list is sized from the cursor's row count, so it is built without resizing.
            final List<DBGroupModel> _result = new ArrayList<DBGroupModel>(_cursor.getCount());
            // There is no ORDER BY, so rows come back in SQLite's order, not the input order, and
            // an id listed twice still yields its row only once.
            while (_cursor.moveToNext()) {
                final DBGroupModel _item_1;
                _item_1 = new DBGroupModel();
                _item_1.setId(_cursor.getString(_cursorIndexOfId));
                _item_1.setNickname(_cursor.getString(_cursorIndexOfNickname));
                _item_1.setAvatar(_cursor.getString(_cursorIndexOfAvatar));
                _item_1.setCertified_type(_cursor.getInt(_cursorIndexOfCertifiedType));
                _item_1.setSave_last_time(_cursor.getLong(_cursorIndexOfSaveLastTime));
                _item_1.setIdentity(_cursor.getInt(_cursorIndexOfIdentity));
                _item_1.setAdd_check(_cursor.getInt(_cursorIndexOfAddCheck));
                _item_1.setPrivate_chat(_cursor.getInt(_cursorIndexOfPrivateChat));
                _item_1.setImage_send(_cursor.getInt(_cursorIndexOfImageSend));
                _item_1.setLink_send(_cursor.getInt(_cursorIndexOfLinkSend));
                _item_1.setScreen_shot(_cursor.getInt(_cursorIndexOfScreenShot));
                _item_1.setIs_push(_cursor.getInt(_cursorIndexOfIsPush));
                _item_1.setIs_search(_cursor.getInt(_cursorIndexOfIsSearch));
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<DBGroupModel> loadAllGroup() {
        // Reads every row with no filter; an empty table gives an empty list, never null.
        final String _sql = "Select * from table_Group ";
        // Zero arguments, since this SQL has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("group_id");
            final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
            final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
            final int _cursorIndexOfCertifiedType = _cursor.getColumnIndexOrThrow("certified_type");
            final int _cursorIndexOfSaveLastTime = _cursor.getColumnIndexOrThrow("save_last_time");
            final int _cursorIndexOfIdentity = _cursor.getColumnIndexOrThrow("identity");
            final int _cursorIndexOfAddCheck = _cursor.getColumnIndexOrThrow("add_check");
            final int _cursorIndexOfPrivateChat = _cursor.getColumnIndexOrThrow("private_chat");
            final int _cursorIndexOfImageSend = _cursor.getColumnIndexOrThrow("image_send");
            final int _cursorIndexOfLinkSend = _cursor.getColumnIndexOrThrow("link_send");
            final int _cursorIndexOfScreenShot = _cursor.getColumnIndexOrThrow("screen_shot");
            final int _cursorIndexOfIsPush = _cursor.getColumnIndexOrThrow("is_push");
            final int _cursorIndexOfIsSearch = _cursor.getColumnIndexOrThrow("is_search");
            final List<DBGroupModel> _result = new ArrayList<DBGroupModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DBGroupModel _item;
                _item = new DBGroupModel();
                _item.setId(_cursor.getString(_cursorIndexOfId));
                _item.setNickname(_cursor.getString(_cursorIndexOfNickname));
                _item.setAvatar(_cursor.getString(_cursorIndexOfAvatar));
                _item.setCertified_type(_cursor.getInt(_cursorIndexOfCertifiedType));
                _item.setSave_last_time(_cursor.getLong(_cursorIndexOfSaveLastTime));
                _item.setIdentity(_cursor.getInt(_cursorIndexOfIdentity));
                _item.setAdd_check(_cursor.getInt(_cursorIndexOfAddCheck));
                _item.setPrivate_chat(_cursor.getInt(_cursorIndexOfPrivateChat));
                _item.setImage_send(_cursor.getInt(_cursorIndexOfImageSend));
                _item.setLink_send(_cursor.getInt(_cursorIndexOfLinkSend));
                _item.setScreen_shot(_cursor.getInt(_cursorIndexOfScreenShot));
                _item.setIs_push(_cursor.getInt(_cursorIndexOfIsPush));
                _item.setIs_search(_cursor.getInt(_cursorIndexOfIsSearch));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
