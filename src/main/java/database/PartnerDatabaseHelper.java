/*
 * Creates the partner database's two tables on first open and stores browser settings as
 * name-value pairs; callers pick the file name and version.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The partner customization database: browser settings by name (settings) and the preloaded
 * bookmarks with their folder (bookmarks).
 */
public class PartnerDatabaseHelper extends SQLiteOpenHelper {
    public PartnerDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // name is the primary key, which lets putValue replace a setting instead of adding a
        // duplicate.
        db.execSQL("CREATE TABLE settings (name TEXT PRIMARY KEY, value TEXT)");
        // _id INTEGER PRIMARY KEY aliases the rowid, so SQLite assigns it when an insert omits it.
        db.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY, title TEXT, url TEXT, parent INTEGER, type INTEGER)");
    }

    /**
     * Nothing runs on a version rise, so raising the version changes nothing in a database that
     * already exists.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the setting, replacing an earlier value under that name. */
    public void putValue(String name, String value) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("value", value);
        // CONFLICT_REPLACE deletes the old row with the same name and inserts the new one;
        // getWritableDatabase creates the file on first use and runs onCreate then.
        getWritableDatabase().insertWithOnConflict("settings", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
