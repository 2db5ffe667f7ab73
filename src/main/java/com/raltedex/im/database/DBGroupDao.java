/*
 * Declares the Room queries and writes for table_group. Inserts replace rows on conflict, @Update
 * and @Delete match rows by the primary key group_id, and the @Query methods filter on group_id.
 */
package com.raltedex.im.database;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface DBGroupDao
{

	/**
	 * With REPLACE, a conflicting row is deleted and the new one inserted, so its other columns
	 * are overwritten.
	 */
	@Insert(onConflict = OnConflictStrategy.REPLACE)
	public void insertGroup(DBGroupModel... groups);

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	public void insertGroup(List<DBGroupModel> groups);

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	public void insertGroup(DBGroupModel first, DBGroupModel second);

	/**
	 * Returns the number of rows matched by group_id; 0 means no such group.
	 */
	@Update
	public int updateGroup(DBGroupModel group);

	@Update
	public void updateGroup(DBGroupModel... groups);

	@Delete
	public void deleteGroup(DBGroupModel... groups);

	/**
	 * SQLite table names are case-insensitive, so table_Group resolves to table_group.
	 */
	@Query("Delete from table_Group where group_id=:id")
	public int deleteGroup(String id);

	@Query("Select * from table_Group ")
	public List<DBGroupModel> loadAllGroup();

	@Query("Select * from table_Group where group_id in(:ids)")
	public List<DBGroupModel> loadAllGroup(List<String> ids);

	/**
	 * Returns null when no row matches.
	 */
	@Query("Select * from table_Group where group_id=:id")
	public DBGroupModel loadGroup(String id);

}
