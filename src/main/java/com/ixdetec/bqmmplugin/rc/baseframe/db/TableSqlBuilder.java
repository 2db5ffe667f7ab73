/*
 * Builds the CREATE TABLE text of a bean class from its TableInfo2 description.
 */
package com.ixdetec.bqmmplugin.rc.baseframe.db;

import com.ixdetec.bqmmplugin.rc.baseframe.db.table.TableInfo2;

import java.lang.reflect.Field;

/**
 * CREATE TABLE statement of a stored bean class: the {@code @Id} field (or "_id" when there is
 * none) as an auto-incremented key, then one column per stored field.
 */
public class TableSqlBuilder
{
    public static String getCreateTableSql(Class<?> clazz)
    {
        TableInfo2 table = TableInfo2.get(clazz);
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.getTableName()).append(" (");
        Field id = table.getIdField();
        // Without an @Id field a "_id" key column is still made. For a class Foo with @Id long id
        // and String name this gives CREATE TABLE IF NOT EXISTS bqmm_foo (id INTEGER PRIMARY KEY
        // AUTOINCREMENT, name TEXT).
        sb.append(id == null ? "_id" : id.getName()).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : table.getColumns())
        {
            sb.append(", ").append(field.getName()).append(' ').append(TableInfo2.columnType(field.getType()));
        }
        return sb.append(')').toString();
    }
}
