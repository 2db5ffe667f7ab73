/*
 * Implements AppDatabase on Room. createOpenHelper builds a RoomOpenHelper whose delegate creates,
 * drops and checks the three tables table_user, table_group and table_group_member, and stores a
 * schema identity hash beside them. That callback is wrapped in a SupportSQLiteOpenHelper made by
 * the configured factory. When the database opens, the delegate keeps the handle and starts the
 * invalidation tracker, which watches the same three tables. Each DAO getter builds its
 * implementation lazily, only once, and passes this database instance to it.
 */
package com.raltedex.im.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile so that the unsynchronized first check in userDao() sees a fully built DAO once
     * another thread has published it; the other two DAO fields rely on this in the same way.
     */
    private volatile DBUserDao _dBUserDao;

    private volatile DBGroupDao _dBGroupDao;

    private volatile DBGroupMemberDao _dBGroupMemberDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 1 goes into the delegate, and the hash passed as the last argument is
        // compared by RoomOpenHelper with the one stored in room_master_table. If the schema
        // changes without this hash and the version changing with it, opening an existing file
        // fails.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // user_id alone is the primary key, so the unique pair index on (user_id,
                // certified_type) accepts every row the key accepts; validateMigration expects
                // exactly this index.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `table_user` (`user_id` TEXT NOT NULL, `nickname` TEXT, "
                        + "`avatar` TEXT, `certified_type` INTEGER NOT NULL, PRIMARY KEY(`user_id`))");
                _db.execSQL("CREATE UNIQUE INDEX `index_table_user_user_id_certified_type` "
                        + "ON `table_user` (`user_id`, `certified_type`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `table_group` (`group_id` TEXT NOT NULL, `nickname` TEXT, "
                        + "`avatar` TEXT, `certified_type` INTEGER NOT NULL, `save_last_time` INTEGER NOT NULL, "
                        + "`identity` INTEGER NOT NULL, `add_check` INTEGER NOT NULL, `private_chat` INTEGER NOT NULL, "
                        + "`image_send` INTEGER NOT NULL, `link_send` INTEGER NOT NULL, `screen_shot` INTEGER NOT "
                        + "NULL, `is_push` INTEGER NOT NULL, `is_search` INTEGER NOT NULL, PRIMARY KEY(`group_id`))");
                _db.execSQL("CREATE UNIQUE INDEX `index_table_group_group_id_certified_type` ON "
                        + "`table_group` (`group_id`, `certified_type`)");
                // The composite key allows one row per (group_id, user_id) pair, so the same user
                // may appear once in each of several groups.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `table_group_member` (`group_id` TEXT NOT NULL, `user_id` TEXT"
                        + " NOT NULL, `mobile` TEXT, `nickname` TEXT, `avatar` TEXT, `certified_type` INTEGER NOT "
                        + "NULL, `is_online` INTEGER NOT NULL, `last_login_time` TEXT, `identity` INTEGER NOT NULL, "
                        + "`group_nickname` TEXT, `is_friend` INTEGER NOT NULL, `is_black` INTEGER NOT NULL, "
                        + "`remark_name` TEXT, PRIMARY KEY(`group_id`, `user_id`))");
                // A plain index on user_id for the lookups by user; a user can be a member of
                // several groups, one row each.
                _db.execSQL("CREATE INDEX `index_table_group_member_user_id` ON `table_group_member` (`user_id`)");
                // room_master_table sits outside the three entity tables and holds the identity
                // hash checked on every open; it has to be written at creation, otherwise the
                // first open finds no hash to compare.
                _db.execSQL(
                        "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL(
                        "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"39e7d6ef909adda8d12e257c22aeef94\")");
            }

            // Drops only the entity tables and leaves room_master_table in place; Room calls this
            // before createAllTables when it rebuilds the schema instead of migrating it.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `table_user`");
                _db.execSQL("DROP TABLE IF EXISTS `table_group`");
                _db.execSQL("DROP TABLE IF EXISTS `table_group_member`");
            }

            // Runs after createAllTables, so every registered callback sees the finished tables;
            // mCallbacks is null when no callbacks were added to the builder.
            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // mDatabase has to be assigned first, because the invalidation tracker and any DAO
            // query run from a callback go through it.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Called after migrations have run. It builds the expected TableInfo for each table
            // and compares it with what TableInfo.read finds in the file. The comparison covers
            // columns, foreign keys and indices, and the first mismatch throws, so later tables
            // are not checked.
            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsTableUser = new HashMap<String, TableInfo.Column>(4);
                // The last argument is the column's 1-based position in the primary key, with 0
                // meaning not part of it; here user_id is key column 1 and the rest are 0. The
                // boolean is NOT NULL.
                _columnsTableUser.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 1));
                _columnsTableUser.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0));
                _columnsTableUser.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0));
                _columnsTableUser.put("certified_type", new TableInfo.Column("certified_type", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTableUser = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTableUser = new HashSet<TableInfo.Index>(1);
                _indicesTableUser.add(new TableInfo.Index("index_table_user_user_id_certified_type", true,
                        Arrays.asList("user_id", "certified_type")));
                final TableInfo _infoTableUser = new TableInfo("table_user", _columnsTableUser, _foreignKeysTableUser,
                        _indicesTableUser);
                // Reads the live schema through SQLite's table and index metadata, so a missing
                // table gives an empty TableInfo and fails the equals check.
                final TableInfo _existingTableUser = TableInfo.read(_db, "table_user");
                // The message prints both descriptions, so a failed migration shows exactly which
                // column, type, nullability or index differs.
                if (!_infoTableUser.equals(_existingTableUser)) {
                    throw new IllegalStateException(
                            "Migration didn't properly handle table_user(com.raltedex.im.database.DBUserModel).\n"
                                    + " Expected:\n" + _infoTableUser + "\n" + " Found:\n" + _existingTableUser);
                }
                // Capacity 13 matches the thirteen columns declared for table_group in
                // createAllTables; any column added there must also be added here.
                final HashMap<String, TableInfo.Column> _columnsTableGroup = new HashMap<String, TableInfo.Column>(13);
                _columnsTableGroup.put("group_id", new TableInfo.Column("group_id", "TEXT", true, 1));
                _columnsTableGroup.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0));
                _columnsTableGroup.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0));
                _columnsTableGroup.put("certified_type", new TableInfo.Column("certified_type", "INTEGER", true, 0));
                _columnsTableGroup.put("save_last_time", new TableInfo.Column("save_last_time", "INTEGER", true, 0));
                _columnsTableGroup.put("identity", new TableInfo.Column("identity", "INTEGER", true, 0));
                _columnsTableGroup.put("add_check", new TableInfo.Column("add_check", "INTEGER", true, 0));
                _columnsTableGroup.put("private_chat", new TableInfo.Column("private_chat", "INTEGER", true, 0));
                _columnsTableGroup.put("image_send", new TableInfo.Column("image_send", "INTEGER", true, 0));
                _columnsTableGroup.put("link_send", new TableInfo.Column("link_send", "INTEGER", true, 0));
                _columnsTableGroup.put("screen_shot", new TableInfo.Column("screen_shot", "INTEGER", true, 0));
                _columnsTableGroup.put("is_push", new TableInfo.Column("is_push", "INTEGER", true, 0));
                _columnsTableGroup.put("is_search", new TableInfo.Column("is_search", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTableGroup = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTableGroup = new HashSet<TableInfo.Index>(1);
                _indicesTableGroup.add(new TableInfo.Index("index_table_group_group_id_certified_type", true,
                        Arrays.asList("group_id", "certified_type")));
                final TableInfo _infoTableGroup = new TableInfo("table_group", _columnsTableGroup,
                        _foreignKeysTableGroup, _indicesTableGroup);
                final TableInfo _existingTableGroup = TableInfo.read(_db, "table_group");
                if (!_infoTableGroup.equals(_existingTableGroup)) {
                    throw new IllegalStateException(
                            "Migration didn't properly handle table_group(com.raltedex.im.database.DBGroupModel).\n"
                                    + " Expected:\n" + _infoTableGroup + "\n" + " Found:\n" + _existingTableGroup);
                }
                final HashMap<String, TableInfo.Column> _columnsTableGroupMember = new HashMap<String, TableInfo.Column>(
                        13);
                // Positions 1 and 2 follow the order of PRIMARY KEY(`group_id`, `user_id`); if the
                // key is declared in the opposite order, validation fails.
                _columnsTableGroupMember.put("group_id", new TableInfo.Column("group_id", "TEXT", true, 1));
                _columnsTableGroupMember.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 2));
                _columnsTableGroupMember.put("mobile", new TableInfo.Column("mobile", "TEXT", false, 0));
                _columnsTableGroupMember.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0));
                _columnsTableGroupMember.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0));
                _columnsTableGroupMember.put("certified_type", new TableInfo.Column("certified_type", "INTEGER", true, 0));
                _columnsTableGroupMember.put("is_online", new TableInfo.Column("is_online", "INTEGER", true, 0));
                _columnsTableGroupMember.put("last_login_time", new TableInfo.Column("last_login_time", "TEXT", false, 0));
                _columnsTableGroupMember.put("identity", new TableInfo.Column("identity", "INTEGER", true, 0));
                _columnsTableGroupMember.put("group_nickname", new TableInfo.Column("group_nickname", "TEXT", false, 0));
                _columnsTableGroupMember.put("is_friend", new TableInfo.Column("is_friend", "INTEGER", true, 0));
                _columnsTableGroupMember.put("is_black", new TableInfo.Column("is_black", "INTEGER", true, 0));
                _columnsTableGroupMember.put("remark_name", new TableInfo.Column("remark_name", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTableGroupMember = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTableGroupMember = new HashSet<TableInfo.Index>(1);
                // This must match the single-column index created above. If either one changes
                // without the other, validation throws.
                _indicesTableGroupMember.add(
                        new TableInfo.Index("index_table_group_member_user_id", false, Arrays.asList("user_id")));
                // No foreign keys are declared, so removing a group does not remove its rows in
                // this table at the database level.
                final TableInfo _infoTableGroupMember = new TableInfo("table_group_member", _columnsTableGroupMember,
                        _foreignKeysTableGroupMember, _indicesTableGroupMember);
                final TableInfo _existingTableGroupMember = TableInfo.read(_db, "table_group_member");
                if (!_infoTableGroupMember.equals(_existingTableGroupMember)) {
                    throw new IllegalStateException(
                            "Migration didn't properly handle table_group_member(com.raltedex.im.database.DBGroupMemberModel).\n"
                                    + " Expected:\n" + _infoTableGroupMember + "\n" + " Found:\n"
                                    + _existingTableGroupMember);
                }
            }
        }, "39e7d6ef909adda8d12e257c22aeef94");
        // The open callback is attached to a configuration carrying the context and file name from
        // the Room configuration, so the factory's helper runs the delegate above when it creates,
        // upgrades or opens the file.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // These names must match the created tables exactly, because the tracker installs triggers
        // on them. A table left out here would not notify observers when it changes.
        return new InvalidationTracker(this, "table_user", "table_group", "table_group_member");
    }

    /**
     * Double-checked locking: the common path returns without locking. The second null check
     * inside the lock stops two threads that both saw null from creating two DAO instances.
     */
    @Override
    public DBUserDao userDao() {
        if (_dBUserDao != null) {
            return _dBUserDao;
        } else {
            synchronized (this) {
                if (_dBUserDao == null) {
                    _dBUserDao = new DBUserDao_Impl(this);
                }
                return _dBUserDao;
            }
        }
    }

    @Override
    public DBGroupDao groupDao() {
        if (_dBGroupDao != null) {
            return _dBGroupDao;
        } else {
            // Same lazy pattern as userDao(), also locking on this, so all three getters serialize
            // against each other only on first creation.
            synchronized (this) {
                if (_dBGroupDao == null) {
                    _dBGroupDao = new DBGroupDao_Impl(this);
                }
                return _dBGroupDao;
            }
        }
    }

    @Override
    public DBGroupMemberDao groupMemberDao() {
        if (_dBGroupMemberDao != null) {
            return _dBGroupMemberDao;
        } else {
            // Same lazy, once-only creation as the other getters; later calls take the
            // unsynchronized path.
            synchronized (this) {
                if (_dBGroupMemberDao == null) {
                    _dBGroupMemberDao = new DBGroupMemberDao_Impl(this);
                }
                return _dBGroupMemberDao;
            }
        }
    }
}
