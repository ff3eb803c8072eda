/*
 * Creates and migrates the local "favorites" database, which holds favorites, digest links, notes
 * and favourite recipe ids. Creation and upgrade share one path: onCreate replays every step from
 * version 0, so a fresh install and an upgraded install end with the same tables.
 */
package vaha.recipesbase.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBFavoritesHelper extends SQLiteOpenHelper {
    static final int DB_VERSION = 4;

    public DBFavoritesHelper(Context context) {
        super(context, "favorites", null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        onUpgrade(db, 0, DB_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each version step runs once, in ascending order; an upgrade from 2 to 4 runs only cases
        // 3 and 4, adding notes and favoritesrecipes. A schema change needs DB_VERSION raised and
        // a matching case added.
        for (int i = oldVersion + 1; i <= newVersion; ++i) {
            switch (i) {
                case 1:
                    db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY, title TEXT, content TEXT, is_category TEXT, original_id NUMERIC, icon BLOB)");
                    break;
                case 2:
                    db.execSQL(DigestLinkMetaData.getCreateTableQuery());
                    break;
                case 3:
                    db.execSQL(NotesMetaData.getCreateTableQuery());
                    break;
                case 4:
                    db.execSQL("CREATE TABLE favoritesrecipes (_id INTEGER PRIMARY KEY, recipe_id NUMERIC)");
                    break;
            }
        }
    }
}
