/*
 * Room DAO for stored group-member rows. The single-row and list inserts replace any row that has
 * the same (group_id, user_id), so writing a member twice updates it rather than failing. The
 * updates and deletes work on rows or on group and user ids, and the queries load rows by group,
 * by user, by both or all at once.
 */
package com.raltedex.im.database;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

/**
 * Room data access for table_group_member, keyed by (group_id, user_id).
 */
@Dao
public interface DBGroupMemberDao
{
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertGroupMember(DBGroupMemberModel... member);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertGroupMember(List<DBGroupMemberModel> members);

    /**
     * Default conflict rule (ABORT): a clash on either row stores neither.
     */
    @Insert
    void insertGroupMember(DBGroupMemberModel member1, DBGroupMemberModel member2);

    @Delete
    void deleteGroupMember(DBGroupMemberModel... member);

    /**
     * Room matches the row by its primary key and returns how many rows changed: 1 when that
     * (group_id, user_id) is stored, 0 when it is not.
     */
    @Update
    int updateGroupMember(DBGroupMemberModel member);

    @Update
    void updateGroupMember(DBGroupMemberModel... member);

    /**
     * Returns the number of rows removed; 0 when no members of that group are stored.
     */
    @Query("Delete from table_group_member where group_id=:group_id")
    int deleteGroupAllMember(String group_id);

    /**
     * Removes the user from every group.
     */
    @Query("Delete from table_group_member where user_id=:member_id")
    int deleteGroupMember(String member_id);

    @Query("Select * from table_group_member where group_id=:groupId")
    DBGroupMemberModel[] loadAllGroupMember(String groupId);

    @Query("Select * from table_group_member where user_id=:member_id")
    DBGroupMemberModel[] loadGroupMember(String member_id);

    /**
     * Both columns form the primary key, so the array holds at most one row and is empty when the
     * member is not stored.
     */
    @Query("Select * from table_group_member where group_id=:groupId and user_id=:member_id")
    DBGroupMemberModel[] loadGroupMember(String groupId, String member_id);

    @Query("Select * from table_group_member ")
    List<DBGroupMemberModel> loadAllGroupMember();
}
