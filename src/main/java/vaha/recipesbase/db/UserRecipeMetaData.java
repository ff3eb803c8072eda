/*
 * Maps recipes the user writes between UserRecipe objects and the userrecipes table. Inserts go
 * through getContentValues, reads go through getRecipeFromCursor by maColumns position, and
 * getCreateTableQuery lays out the columns in that same order.
 */
package vaha.recipesbase.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import java.util.ArrayList;

import vaha.recipesbase.models.UserRecipe;

public class UserRecipeMetaData implements BaseColumns {
	public static final String TABLE_NAME = "userrecipes";

	public static final String TITLE = "title";
	public static final String DESCRIPTION = "description";
	public static final String ICON = "icon";
	public static final String PORTIONS = "portions";
	public static final String MINUTES = "minutes";

	static final ArrayList<String> maColumns = new ArrayList<String>();

	static {
		maColumns.add(_ID);
		maColumns.add(TITLE);
		maColumns.add(DESCRIPTION);
		maColumns.add(ICON);
		maColumns.add(PORTIONS);
		maColumns.add(MINUTES);
	}

	/**
	 * ICON is not set, so an insert from these values leaves it NULL. MINUTES is stored as the
	 * text of getMinutes().
	 */
	public static ContentValues getContentValues(UserRecipe define) {
		ContentValues contentvalues = new ContentValues();

		contentvalues.put(TITLE, define.getTitle());
		contentvalues.put(DESCRIPTION, define.getDescription());
		contentvalues.put(PORTIONS, define.getPortions());
		contentvalues.put(MINUTES, define.getMinutes().toString());

		return contentvalues;
	}

	/**
	 * The icon is not read from the row; the UserRecipe is built with null in its place. The
	 * cursor must carry all six columns in table order.
	 */
	public static UserRecipe getRecipeFromCursor(Cursor c) {
		long id = c.getInt(maColumns.indexOf(_ID));
		String title = c.getString(maColumns.indexOf(TITLE));
		String description = c.getString(maColumns.indexOf(DESCRIPTION));
		String portions = c.getString(maColumns.indexOf(PORTIONS));
		String minutes = c.getString(maColumns.indexOf(MINUTES));

		return new UserRecipe(id, title, description, null, portions, minutes);
	}

	/**
	 * Every column except the icon is case-insensitive text, so portions and minutes come back as
	 * strings.
	 */
	public static String getCreateTableQuery() {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ").append(UserRecipeMetaData.TABLE_NAME).append(" (");
		sb.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sb.append(UserRecipeMetaData.TITLE).append(" TEXT collate nocase, ");
		sb.append(UserRecipeMetaData.DESCRIPTION).append(" TEXT collate nocase, ");
		sb.append(UserRecipeMetaData.ICON).append(" BLOB, ");
		sb.append(UserRecipeMetaData.PORTIONS).append(" TEXT collate nocase, ");
		sb.append(UserRecipeMetaData.MINUTES).append(" TEXT collate nocase) ");
		return sb.toString();
	}

	public UserRecipeMetaData() {
	}

}
