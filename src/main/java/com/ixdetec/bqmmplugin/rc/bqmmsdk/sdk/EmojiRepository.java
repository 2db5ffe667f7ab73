/*
 * One SQLite database per application context, reached through a lazily created singleton. Bean
 * tables are created from TableInfo2 metadata, and the private insert, update and query helpers
 * move beans in and out by reflection through toValues and read. The events table is written and
 * read by hand. Public methods synchronize on the one instance, so calls from different threads
 * run one at a time, and savePackage runs its delete and inserts in one transaction.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixdetec.bqmmplugin.rc.baseframe.db.TableSqlBuilder;
import com.ixdetec.bqmmplugin.rc.baseframe.db.table.TableInfo2;
import com.ixdetec.bqmmplugin.rc.baseframe.utils.KJLoger;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.PromotionLink;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.WebGifInfo;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.BQMMConstant;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms.BQMMEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The plugin's database: downloaded packages and their emojis, downloaded web stickers,
 * promotion links and the queue of analytics events. Beans are stored one column per plain
 * field (see {@link TableInfo2}); every value goes in as a parameter.
 */
public class EmojiRepository extends SQLiteOpenHelper
{
    /**
     * Seven days in milliseconds, 7 × 24 × 3600 × 1000 = 604,800,000, the window used by
     * getExpiredGifs.
     */
    private static final long GIF_KEEP_MILLIS = 7L * 24 * 3600 * 1000;
    /**
     * Name of the event queue table; it has no bean class, so its rows are built and read by hand.
     */
    private static final String EVENTS = "bqmm_events";

    private static EmojiRepository sInstance;

    private final Context mContext;

    private EmojiRepository(Context context)
    {
        // Holding the application context means this long-lived singleton keeps no activity
        // reachable.
        super(context.getApplicationContext(), "bqmm.db", null, BQMMConstant.DB_VERSION);
        mContext = context.getApplicationContext();
    }

    /**
     * Opens the database of the application; a new application gets its own.
     */
    public static synchronized void init(Context context)
    {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext())
        {
            sInstance = new EmojiRepository(context);
        }
    }

    /**
     * The repository of the plugin's application context; {@link BQMM} must be set up first.
     */
    public static synchronized EmojiRepository getInstance()
    {
        if (sInstance == null)
        {
            init(BQMM.getInstance().getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // One table per bean class; names and columns come from TableInfo2.
        db.execSQL(TableSqlBuilder.getCreateTableSql(Emoji.class));
        db.execSQL(TableSqlBuilder.getCreateTableSql(EmojiPackage.class));
        db.execSQL(TableSqlBuilder.getCreateTableSql(WebGifInfo.class));
        db.execSQL(TableSqlBuilder.getCreateTableSql(PromotionLink.class));
        // IF NOT EXISTS lets onUpgrade run this statement again on an existing database.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + EVENTS
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, event TEXT, timestamp INTEGER, param TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Runs the create statements again on the upgraded database; nothing here drops a table or
        // moves rows.
        onCreate(db);
    }

    // ---- emojis

    public List<Emoji> getEmojisForParsing()
    {
        return getAllEmojis();
    }

    public synchronized List<Emoji> getAllEmojis()
    {
        // No filter; rows come back in id order.
        return query(Emoji.class, null, null, "id");
    }

    public synchronized void updateEmojis(List<Emoji> emojis)
    {
        // Each emoji is written by its own update, so one that matches no row changes nothing and
        // the loop continues.
        for (Emoji emoji : emojis)
        {
            updateEmoji(emoji);
        }
    }

    public synchronized void updateEmoji(Emoji emoji)
    {
        // A positive id is the row id written back by savePackage; without one, the row is matched
        // by guid within its package. An update that matches no row adds nothing.
        if (emoji.getId() > 0)
        {
            update(emoji, "id = ?", new String[]{String.valueOf(emoji.getId())});
        }
        else
        {
            update(emoji, "guid = ? AND packageId = ?", new String[]{emoji.getGuid(), emoji.getPackageId()});
        }
    }

    /**
     * The stored emojis with one of the codes.
     */
    public synchronized List<Emoji> findByCodes(List<String> codes)
    {
        List<Emoji> result = new ArrayList<>();
        // Returns at once for no codes, since "emoCode IN ()" is not valid SQL.
        if (codes == null || codes.isEmpty())
        {
            return result;
        }
        StringBuilder where = new StringBuilder("emoCode IN (");
        // One placeholder per code, so three codes give "emoCode IN (?, ?, ?)"; codes are bound as
        // parameters and never pasted into the SQL.
        for (int i = 0; i < codes.size(); i++)
        {
            where.append(i == 0 ? "?" : ", ?");
        }
        where.append(')');
        return query(Emoji.class, where.toString(), codes.toArray(new String[0]), "id");
    }

    public synchronized List<Emoji> findEmojis(String code)
    {
        return query(Emoji.class, "emoCode = ?", new String[]{code}, "id");
    }

    public synchronized List<Emoji> getEmojisByPackage(String packageGuid)
    {
        return query(Emoji.class, "packageId = ?", new String[]{packageGuid}, "id");
    }

    public List<Emoji> getEmojisByGuid(String packageGuid)
    {
        return getEmojisByPackage(packageGuid);
    }

    public List<Emoji> getPackageEmojis(String packageGuid)
    {
        return getEmojisByPackage(packageGuid);
    }

    // ---- packages

    public synchronized List<EmojiPackage> getDownloadedPackages()
    {
        // Ordered by displayOrder, with ties broken by _id.
        return query(EmojiPackage.class, null, null, "displayOrder, _id");
    }

    public synchronized List<EmojiPackage> findPackages(String guid)
    {
        // Returns a list that is empty when no package with that guid is stored.
        return query(EmojiPackage.class, "guid = ?", new String[]{guid}, null);
    }

    public synchronized void updateEmojiPackage(EmojiPackage emojiPackage)
    {
        // Matches by guid only; a package with no stored row is not added.
        update(emojiPackage, "guid = ?", new String[]{emojiPackage.getGuid()});
    }

    /**
     * Stores a downloaded package with its emojis, replacing an earlier copy.
     */
    public synchronized void savePackage(EmojiPackage emojiPackage, List<Emoji> emojis)
    {
        // Everything below shares one transaction: if any step throws, endTransaction runs without
        // setTransactionSuccessful and rolls back, so the earlier copy stays.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try
        {
            // Deleting first means a second download of the same package replaces its row and
            // emojis instead of duplicating them.
            deletePackage(emojiPackage.getGuid());
            insert(emojiPackage);
            for (Emoji emoji : emojis)
            {
                // The new row id is written back so updateEmoji can match by id. A failed insert
                // returns -1, and updateEmoji treats any id that is not positive as no id.
                emoji.setId((int) insert(emoji));
            }
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
    }

    /**
     * Removes a package and its emojis.
     */
    public synchronized void deletePackage(String guid)
    {
        SQLiteDatabase db = getWritableDatabase();
        // Emojis point to their package by packageId holding the package guid. These deletes only
        // share a transaction when the caller opened one, as savePackage does.
        db.delete(TableInfo2.get(EmojiPackage.class).getTableName(), "guid = ?", new String[]{guid});
        db.delete(TableInfo2.get(Emoji.class).getTableName(), "packageId = ?", new String[]{guid});
    }

    // ---- web stickers

    public synchronized List<WebGifInfo> getAllGifs()
    {
        return query(WebGifInfo.class, null, null, null);
    }

    /**
     * Web stickers not shown for a week.
     */
    public synchronized List<WebGifInfo> getExpiredGifs()
    {
        // The cutoff is now minus seven days; at 1,000,000,000 ms it is 395,200,000, and rows with
        // a lower lastUsed are returned.
        String limit = String.valueOf(System.currentTimeMillis() - GIF_KEEP_MILLIS);
        return query(WebGifInfo.class, "lastUsed < ?", new String[]{limit}, null);
    }

    public synchronized void addGifInfo(WebGifInfo info)
    {
        // Deleting any row for the same package and sticker first keeps one row per pair. lastUsed
        // is then set to now, which restarts its seven-day window.
        deleteGifInfos(info.getPackageGuid(), Collections.singletonList(info.getGifGuid()));
        info.setLastUsed(System.currentTimeMillis());
        insert(info);
    }

    public void addWebGifInfo(WebGifInfo info)
    {
        addGifInfo(info);
    }

    public synchronized void deleteGifInfos(String packageGuid, List<String> gifGuids)
    {
        SQLiteDatabase db = getWritableDatabase();
        // One delete per sticker guid, each matching package and sticker together.
        for (String guid : gifGuids)
        {
            db.delete(TableInfo2.get(WebGifInfo.class).getTableName(), "packageGuid = ? AND gifGuid = ?",
                    new String[]{packageGuid, guid});
        }
    }

    // ---- promotion links

    public synchronized long countLinks()
    {
        return count(TableInfo2.get(PromotionLink.class).getTableName());
    }

    public synchronized void cleanExpiredLinks()
    {
        // Drops links whose endTime is earlier than the current time in milliseconds.
        getWritableDatabase().delete(TableInfo2.get(PromotionLink.class).getTableName(), "endTime < ?",
                new String[]{String.valueOf(System.currentTimeMillis())});
    }

    public synchronized List<PromotionLink> queryLinks(int type, String keyword)
    {
        // Latest end time first.
        return query(PromotionLink.class, "type = ? AND keyword = ?", new String[]{String.valueOf(type), keyword},
                "endTime DESC");
    }

    public synchronized void saveLink(PromotionLink link)
    {
        // Removes any stored link with the same type and getKey value before inserting, so saving
        // the same pair again replaces it.
        getWritableDatabase().delete(TableInfo2.get(PromotionLink.class).getTableName(), "type = ? AND keyword = ?",
                new String[]{String.valueOf(link.getType()), link.getKey()});
        insert(link);
    }

    // ---- analytics events

    public synchronized long getEventCount()
    {
        return count(EVENTS);
    }

    public synchronized void addEvent(BQMMEvent event)
    {
        // Filled by hand because the event table has no bean class. A null param is stored as SQL
        // NULL, any other param as its JSON text.
        ContentValues values = new ContentValues();
        values.put("event", event.getEvent());
        values.put("timestamp", event.getTimestamp());
        values.put("param", event.getParam() == null ? null : event.getParam().toString());
        getWritableDatabase().insert(EVENTS, null, values);
    }

    public synchronized void addEvents(List events)
    {
        // The raw list is cast item by item, so an item that is not a BQMMEvent throws
        // ClassCastException after the earlier items are stored.
        for (Object event : events)
        {
            addEvent((BQMMEvent) event);
        }
    }

    /**
     * Takes the oldest events, at most max, out of the queue.
     */
    public synchronized List<BQMMEvent> fetchEvents(int max)
    {
        List<BQMMEvent> events = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        long lastId = -1;
        // Ordered by _id with max as the row limit, so the oldest events come first; AUTOINCREMENT
        // keeps new ids rising.
        Cursor cursor = db.query(EVENTS, new String[]{"_id", "event", "timestamp", "param"}, null, null, null,
                null, "_id", String.valueOf(max));
        try
        {
            while (cursor.moveToNext())
            {
                // Because rows come in _id order, the last id read is the largest one returned.
                lastId = cursor.getLong(0);
                JSONObject param = null;
                if (!cursor.isNull(3))
                {
                    try
                    {
                        param = new JSONObject(cursor.getString(3));
                    }
                    catch (JSONException e)
                    {
                        // A param that cannot be parsed is logged, and the event is kept with a
                        // null param rather than dropped.
                        KJLoger.debug("bad event param " + e);
                    }
                }
                events.add(new BQMMEvent(cursor.getString(1), cursor.getLong(2), param));
            }
        }
        finally
        {
            cursor.close();
        }
        if (lastId >= 0)
        {
            // Deletes exactly the rows returned, every id up to the last one read; larger ids stay
            // queued for the next call. With an empty queue, lastId stays -1 and nothing is
            // deleted.
            db.delete(EVENTS, "_id <= ?", new String[]{String.valueOf(lastId)});
        }
        return events;
    }

    // ---- storage of beans

    private long count(String table)
    {
        // The table name is concatenated, not bound; here it is only the event constant or a
        // TableInfo2 name.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table, null);
        try
        {
            // An empty cursor gives 0.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
        finally
        {
            cursor.close();
        }
    }

    private long insert(Object bean)
    {
        // Returns the new row id, or -1 when SQLite does not add the row.
        return getWritableDatabase().insert(TableInfo2.get(bean.getClass()).getTableName(), null, toValues(bean));
    }

    private void update(Object bean, String where, String[] args)
    {
        getWritableDatabase().update(TableInfo2.get(bean.getClass()).getTableName(), toValues(bean), where, args);
    }

    private static ContentValues toValues(Object bean)
    {
        ContentValues values = new ContentValues();
        try
        {
            for (Field field : TableInfo2.get(bean.getClass()).getColumns())
            {
                Object value = field.get(bean);
                String name = field.getName();
                // A null field writes SQL NULL, so update also clears the column of any field left
                // null.
                if (value == null)
                {
                    values.putNull(name);
                }
                else if (value instanceof Boolean)
                {
                    // Booleans become 1 or 0, the form read turns back with != 0.
                    values.put(name, (Boolean) value ? 1 : 0);
                }
                else if (value instanceof Integer || value instanceof Long)
                {
                    // Integers and longs go in as long, floats and doubles as double, and any
                    // other type as its toString text.
                    values.put(name, ((Number) value).longValue());
                }
                else if (value instanceof Float || value instanceof Double)
                {
                    values.put(name, ((Number) value).doubleValue());
                }
                else
                {
                    values.put(name, value.toString());
                }
            }
        }
        catch (IllegalAccessException e)
        {
            // Rethrown unchecked so the callers need not declare a reflection exception.
            throw new IllegalStateException(e);
        }
        return values;
    }

    private <T> List<T> query(Class<T> cls, String where, String[] args, String orderBy)
    {
        TableInfo2 table = TableInfo2.get(cls);
        List<T> result = new ArrayList<>();
        // A null column list selects every column, so read can look up each field by name.
        Cursor cursor = getReadableDatabase().query(table.getTableName(), null, where, args, null, null, orderBy);
        try
        {
            while (cursor.moveToNext())
            {
                // Needs an accessible no-argument constructor; otherwise the reflection exception
                // is rethrown unchecked.
                T bean = cls.newInstance();
                if (table.getIdField() != null)
                {
                    // The id field is not among the plain columns, so it is read separately,
                    // before them.
                    read(cursor, table.getIdField(), bean);
                }
                for (Field field : table.getColumns())
                {
                    read(cursor, field, bean);
                }
                result.add(bean);
            }
        }
        catch (InstantiationException | IllegalAccessException e)
        {
            throw new IllegalStateException(e);
        }
        finally
        {
            cursor.close();
        }
        return result;
    }

    private static void read(Cursor cursor, Field field, Object bean) throws IllegalAccessException
    {
        int index = cursor.getColumnIndex(field.getName());
        // A field with no matching column, or with a NULL value, keeps its constructor default.
        if (index < 0 || cursor.isNull(index))
        {
            return;
        }
        Class<?> type = field.getType();
        if (type == String.class)
        {
            field.set(bean, cursor.getString(index));
        }
        else if (type == int.class || type == Integer.class)
        {
            field.set(bean, cursor.getInt(index));
        }
        else if (type == long.class || type == Long.class)
        {
            field.set(bean, cursor.getLong(index));
        }
        else if (type == boolean.class || type == Boolean.class)
        {
            field.set(bean, cursor.getInt(index) != 0);
        }
        else if (type == float.class || type == Float.class)
        {
            field.set(bean, cursor.getFloat(index));
        }
        else
        {
            // Every field type not matched above is read as a double.
            field.set(bean, cursor.getDouble(index));
        }
    }
}
