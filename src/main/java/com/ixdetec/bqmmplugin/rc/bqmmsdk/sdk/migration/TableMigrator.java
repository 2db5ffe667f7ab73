package com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.migration;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixdetec.bqmmplugin.rc.baseframe.db.TableSqlBuilder;
import com.ixdetec.bqmmplugin.rc.baseframe.db.table.TableInfo2;
import com.ixdetec.bqmmplugin.rc.baseframe.db.table.TableNames;

public class TableMigrator {

    /**
     * Each entry is a full column definition such as "score INTEGER". Each is checked on its own,
     * so calling this again with the same list never adds a column twice.
     */
    public static void addColumns(SQLiteDatabase database, Class clazz, String[] fields)
    {
        for (String fieldDefinition : fields)
            addColumn(database, clazz, fieldDefinition);
    }

    // Adds the column only when the table does not already have a column of that name.
    public static void addColumn(SQLiteDatabase database, Class clazz, String fieldDefinition)
    {
        String sql = "ALTER TABLE " + TableNames.getTableName(clazz) + " ADD COLUMN " + fieldDefinition;
        if (!hasColumn(database, fieldDefinition, clazz)) {
            database.execSQL(sql);
        }
    }

    private static boolean hasColumn(SQLiteDatabase database, String fieldDefinition, Class<?> clazz) {
        ensureTable(clazz, database);

        String tn = TableNames.getTableName(clazz);
        String sql = String.format("select sql from sqlite_master where type = 'table' and name = '%s'", tn);
        String result = null;
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex("sql"));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        // A null result means sqlite_master has no definition for the table, and the column is
        // then treated as absent.
        return result != null && columnExists(database, tn, fieldDefinition);
    }

    private static boolean columnExists(SQLiteDatabase database, String tn, String fieldDefinition) {
        // Takes the first word and strips one leading and one trailing quote, backtick or bracket,
        // e.g. " `score` INTEGER" gives score. The name comparison ignores case, as SQLite column
        // names do.
        String name = fieldDefinition.trim().split("\\s+")[0].replaceAll("^[`\"\\[]|[`\"\\]]$", "");
        Cursor cursor = database.rawQuery("PRAGMA table_info(" + tn + ")", null);
        if (cursor == null)
            return false;
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                if (name.equalsIgnoreCase(cursor.getString(nameIndex)))
                    return true;
            }
        } finally {
            cursor.close();
        }
        return false;
    }

    private static void ensureTable(Class<?> clazz, SQLiteDatabase database)
    {
        if (!tableExists(TableInfo2.get(clazz), database)) {
            database.execSQL(TableSqlBuilder.getCreateTableSql(clazz));
        }
    }


    private static boolean tableExists(TableInfo2 table, SQLiteDatabase database) {
        if (table.isCheckedDatabase())
            return true;

        Cursor cursor = null;
        try {
            String sql = "SELECT COUNT(*) AS c FROM sqlite_master WHERE type ='table' AND name ='"
                    + table.getTableName() + "' ";

            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToNext()) {
                int count = cursor.getInt(0);
                // Only a found table is cached; a miss is queried again next time.
                if (count > 0) {
                    table.setCheckedDatabase(true);
                    return true;
                }
            }
        } catch (Exception e) {
            // A failed query is treated as a missing table, so ensureTable then runs the CREATE
            // statement.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

}
