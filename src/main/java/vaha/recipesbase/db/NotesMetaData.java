/*
 * Describes the notes table, which pairs a recipe id with note text, and reads a row's note by its
 * position in the column list.
 */
package vaha.recipesbase.db;

import android.database.Cursor;
import android.provider.BaseColumns;

import java.util.ArrayList;

public class NotesMetaData implements BaseColumns {
	public static final String TABLE_NAME = "notes";

	public static final String RECIPE_ID = "recipe_id";
	public static final String NOTE = "note";

	static final ArrayList<String> _Columns = new ArrayList<String>();

	static {
		_Columns.add(_ID);
		_Columns.add(RECIPE_ID);
		_Columns.add(NOTE);
	}

	/**
	 * Reads index 2, so the cursor must list _id, recipe_id and note in that order.
	 */
	public static String getNotes(Cursor cursor) {
		return cursor.getString(_Columns.indexOf(NOTE));
	}

	public static String getCreateTableQuery() {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ").append(NotesMetaData.TABLE_NAME).append(" (");
		sb.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sb.append(NotesMetaData.RECIPE_ID).append(" INTEGER, ");
		sb.append(NotesMetaData.NOTE).append(" TEXT) ");
		return sb.toString();
	}

	public NotesMetaData() {
	}

}
