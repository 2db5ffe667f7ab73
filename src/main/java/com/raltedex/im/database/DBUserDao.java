/*
 * Declares the reads and writes for table_user rows, matched by user_id. DBUserDao_Impl implements
 * it, running each write in one transaction and copying each row read into a DBUserModel.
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
public interface DBUserDao
{

    // Warning : use @Insert may replace old data.

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertUser(DBUserModel... data); // insert an arrays of data.

    /**
     * Both rows go in one transaction. Under REPLACE, a second model with the same id overwrites
     * the first.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertUser(DBUserModel first, DBUserModel second);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertUser(List<DBUserModel> all); // insert any collections of data.

    @Delete
    void deleteUser(DBUserModel... data);

    /**
     * Returns the number of rows changed, 0 when no row has the model's id.
     */
    @Update
    int updateUser(DBUserModel data);

    @Update
    void updateUser(DBUserModel... data);

    /**
     * Returns the number of rows deleted, 0 for an unknown id.
     */
    @Query("Delete from table_user where user_id=:id")
    int deleteUser(String id);

    /**
     * Returns null when no row matches.
     */
    @Query("Select * from table_user where user_id=:id")
    DBUserModel loadUser(String id); // get one by id.

    /**
     * Ids with no row are absent from the result, and result order is not tied to the order of
     * ids.
     */
    @Query("Select * from table_user where user_id in (:ids)")
    List<DBUserModel> loadAllUser(List<String> ids);

    @Query("Select * from table_user ")
    List<DBUserModel> loadAllUser();

}
