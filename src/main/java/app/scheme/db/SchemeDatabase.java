/*
 * Wraps one writable SQLite handle on tb_scheme and shares it through a lazily created single
 * instance. Callers read through the two query methods, which return open cursors, and use the
 * public database field directly for inserts, updates and deletes.
 */
package app.scheme.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SchemeDatabase {
    public SchemeDbHelper helper;
    public SQLiteDatabase database;
    public static SchemeDatabase instance;
    public SchemeDatabase(Context context) {
        // Uses the application context, so the shared instance keeps no reference to the activity
        // that first asked for it.
        helper=new SchemeDbHelper(context.getApplicationContext());
        database=helper.getWritableDatabase();
    }

    public static SchemeDatabase getInstance(Context context) {
        // The outer check skips the lock once the instance exists. The inner check stops a thread
        // that waited on the lock from building a second one. The context passed on later calls is
        // not used.
        if(instance==null)
        {
            synchronized (SchemeDatabase.class)
            {
                if(instance==null)
                {
                    instance=new SchemeDatabase(context);
                }
            }
        }

        return instance;
    }

    /**
     * 根据方案名称找方案
     * @param name 方案名称
     * @return cursor
     */
    public Cursor queryByName(String name)
    {
        // Distinct, exact-name query with a bound argument. The cursor is moved to its first row
        // so a single match can be read at once. With no match, moveToFirst returns false and
        // getCount is 0. The caller must close the cursor.
        Cursor cursor = database.query(true, "tb_scheme", new String[]{"_id", "name", "execute_count", "interval", "touch_length", "coordinate"}, "name=?", new String[]{String.valueOf(name)}, null, null, null, null);
        if(cursor!=null)
        {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * 查询所有方案
     * @return cursor
     */
    public Cursor queryAll() {
        // Returns every row with the same six columns, unsorted; the caller must close the cursor.
        return database.query("tb_scheme", new String[]{"_id", "name", "execute_count", "interval", "touch_length", "coordinate"}, null, null, null, null, null);
    }
}
