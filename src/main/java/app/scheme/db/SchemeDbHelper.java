/*
 * Opens the scheme database at schema version 1 and creates its single table on first open. The
 * column names here must match those read by SchemeDatabase and written by SaveSchemeDialog.
 */
package app.scheme.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SchemeDbHelper extends SQLiteOpenHelper{
    private static final String tableName = "tb_scheme";
    private static final int version = 1;
    /**
     * coordinate holds the JSON array of click points and is not null, so every insert must supply
     * it.
     */
    private static final String createTable =
            "create table " + tableName+" (_id integer primary key autoincrement, name string not null, "
                    + "execute_count int,interval int,touch_length int,coordinate text not null);";

    public SchemeDbHelper(Context context) {
        //数据库文件名使用的是建表语句
        super(context, createTable, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not yet exist.
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
