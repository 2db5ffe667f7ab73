/*
 * Inspects a bean class by reflection once and caches the result per class. The constructor walks
 * the class and its superclasses, keeps fields of a type columnType can store, and splits out the
 * @Id field. get is the only way to obtain an instance, and the checked flag lets callers remember
 * that the table was already created.
 */
package com.ixdetec.bqmmplugin.rc.baseframe.db.table;

import com.ixdetec.bqmmplugin.rc.baseframe.db.annotation.Id;
import com.ixdetec.bqmmplugin.rc.baseframe.db.annotation.Transient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the database layer knows of a stored bean class: its table, its columns (the non-static,
 * non-transient fields of a plain type), its key, and whether the table is known to exist.
 * One instance per class.
 */
public class TableInfo2
{
    /**
     * Guarded by the synchronized get; entries are never removed.
     */
    private static final Map<Class<?>, TableInfo2> sTables = new HashMap<>();

    private final String mTableName;
    private final List<Field> mColumns = new ArrayList<>();
    private Field mIdField;
    private boolean mCheckedDatabase;

    private TableInfo2(Class<?> clazz)
    {
        mTableName = TableNames.getTableName(clazz);
        // Subclass fields come first, then those of each superclass; within one class the order is
        // that of getDeclaredFields, which Java does not specify.
        for (Class<?> cls = clazz; cls != null && cls != Object.class; cls = cls.getSuperclass())
        {
            for (Field field : cls.getDeclaredFields())
            {
                // A field of an unsupported type is skipped even if marked @Id, as are static,
                // @Transient and compiler-generated fields.
                if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Transient.class)
                        || field.isSynthetic() || columnType(field.getType()) == null)
                {
                    continue;
                }
                // Made accessible so private fields can later be read and written by reflection.
                field.setAccessible(true);
                if (field.isAnnotationPresent(Id.class))
                {
                    // If more than one class in the chain has an @Id field, the one found last, in
                    // the highest superclass, is kept.
                    mIdField = field;
                }
                else
                {
                    mColumns.add(field);
                }
            }
        }
    }

    public static synchronized TableInfo2 get(Class<?> clazz)
    {
        TableInfo2 info = sTables.get(clazz);
        if (info == null)
        {
            info = new TableInfo2(clazz);
            sTables.put(clazz, info);
        }
        return info;
    }

    /**
     * SQLite type of a field type, or null when the type is not stored.
     */
    public static String columnType(Class<?> type)
    {
        // Types are matched exactly, so any type not listed gives null; booleans are stored as
        // INTEGER since SQLite has no boolean type.
        if (type == String.class)
        {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class)
        {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class)
        {
            return "REAL";
        }
        return null;
    }

    public String getTableName()
    {
        return mTableName;
    }

    /**
     * The stored fields other than the key.
     */
    public List<Field> getColumns()
    {
        return mColumns;
    }

    /**
     * The field marked {@link Id}, or null.
     */
    public Field getIdField()
    {
        return mIdField;
    }

    /**
     * False until a caller sets it; the flag lives in memory only, so it resets with the process.
     */
    public boolean isCheckedDatabase()
    {
        return mCheckedDatabase;
    }

    public void setCheckedDatabase(boolean checkedDatabase)
    {
        mCheckedDatabase = checkedDatabase;
    }
}
