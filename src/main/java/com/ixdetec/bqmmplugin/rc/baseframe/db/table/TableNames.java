/*
 * Maps a class to "bqmm_" plus its lowercase simple name, e.g. Foo to bqmm_foo.
 */
package com.ixdetec.bqmmplugin.rc.baseframe.db.table;

/**
 * Table name of a stored bean class.
 */
public class TableNames
{
    public static String getTableName(Class clazz)
    {
        return "bqmm_" + clazz.getSimpleName().toLowerCase();
    }
}
