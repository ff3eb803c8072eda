/*
 * Opens or creates the user's recipe database file, creates its steps, user recipe, ingredient and
 * notes tables when the file is new, then closes it. Callers get a fresh handle from getReadDB or
 * getWriteDB; each call opens the file anew and replaces mDataBase, so closing a returned handle
 * is up to the caller.
 */
package vaha.recipesbase.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.io.File;

public class UserRecipesDBHelper {
	public static final String DATABASE_NAME = "myrecipes";
	public String DATABASE_FILE_PATH = "";
	private static final String TAG = "DatabaseHelper";
	private SQLiteDatabase mDataBase;

	/**
	 * The file lives in the directory returned by DBHelper.getDir, and tables are created only
	 * when the file did not exist before.
	 */
	public UserRecipesDBHelper(Context context) {
		try {
			DATABASE_FILE_PATH = DBHelper.getDir(context);
			boolean createTable = false;
			{
				File f = new File(DATABASE_FILE_PATH + File.separator + DATABASE_NAME);
				if (!f.exists()) {
					mDataBase = SQLiteDatabase.openOrCreateDatabase(DATABASE_FILE_PATH + File.separator + DATABASE_NAME, null);
					createTable = true;
				} else {
					mDataBase = SQLiteDatabase.openDatabase(DATABASE_FILE_PATH + File.separator + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
				}
			}
			if (createTable) {
				createTables();
			}
		} catch (SQLiteException e) {
			Log.e("" + TAG, "error -- " + e.getMessage(), e);
			// A file that could not be opened (a damaged one is deleted by the open) is made anew.
			if (mDataBase == null)
				mDataBase = SQLiteDatabase.openOrCreateDatabase(DATABASE_FILE_PATH + File.separator + DATABASE_NAME, null);
			createTables();
		} finally {
			// The setup handle is closed whether or not setup failed, so the constructor leaves no
			// database open.
			if (mDataBase != null)
				mDataBase.close();
		}
	}

	public SQLiteDatabase getReadDB() {
		mDataBase = SQLiteDatabase.openDatabase(DATABASE_FILE_PATH + File.separator + DATABASE_NAME, null, SQLiteDatabase.OPEN_READONLY);
		return mDataBase;
	}

	public SQLiteDatabase getWriteDB() {
		mDataBase = SQLiteDatabase.openDatabase(DATABASE_FILE_PATH + File.separator + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		return mDataBase;
	}

	/**
	 * Runs the four CREATE TABLE statements on mDataBase, which must already be open for writing.
	 */
	private void createTables() {
		mDataBase.execSQL(DirectionMetaData.getCreateTableQuery());
		mDataBase.execSQL(UserRecipeMetaData.getCreateTableQuery());
		mDataBase.execSQL(IngredientMetaData.getCreateTableQuery());
		mDataBase.execSQL(NotesMetaData.getCreateTableQuery());
	}


}
