/*
 * Maps rows of the recipeslinks table to RecipeLink objects and back. Three column lists describe
 * three row shapes: the full table, a favourites shape with a constant id, and a short filter
 * shape. Every public reader funnels into the private getLinkFromCursor, which finds each field by
 * its index in the given list and uses a default for any field that list lacks.
 */
package vaha.recipesbase.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import java.util.ArrayList;

import vaha.recipesbase.models.RecipeLink;

public class LinkMetaData implements BaseColumns {
	public static final String TABLE_NAME = "recipeslinks";
	public static final String TITLE = "rl_title";
	public static final String CONTENT = "rl_content";
	public static final String ICON = "rl_icon";
	public static final String RECIPE_ID = "rl_recipe_id";
	public static final String PARENT_ID = "rl_parent_id";
	public static final String ICON_URI = "rl_icon_uri";
	public static final String BIG_ICON = "rl_big_icon";

	protected static final ArrayList<String> maColumns = new ArrayList<String>();

	static {
		maColumns.add(_ID);
		maColumns.add(TITLE); //1
		maColumns.add(CONTENT); //2
		maColumns.add(PARENT_ID); //3
		maColumns.add(ICON); //4
		maColumns.add(RECIPE_ID); //5
		maColumns.add(ICON_URI); //6
		maColumns.add(BIG_ICON); //7
	}

	/**
	 * The id entry is the literal text '1 as _id', so indexOf(_ID) finds nothing here and a
	 * favourite row is read with id -1. TITLE sits at 1, ICON at 2 and RECIPE_ID at 3.
	 */
	protected static final ArrayList<String> maFavoriteColumns = new ArrayList<String>();

	static {
		maFavoriteColumns.add("1 as " + _ID);
		maFavoriteColumns.add(TITLE);
		maFavoriteColumns.add(ICON);
		maFavoriteColumns.add(RECIPE_ID);
		maFavoriteColumns.add(ICON_URI);
		maFavoriteColumns.add(BIG_ICON);
	}

	/**
	 * This list has no CONTENT, ICON_URI or BIG_ICON, so a filtered row yields empty content and
	 * uri and takes only the small icon, from position 2.
	 */
	protected static final ArrayList<String> maFilterColumns = new ArrayList<String>();

	static {
		maFilterColumns.add(_ID);
		maFilterColumns.add(TITLE);
		maFilterColumns.add(ICON);
		maFilterColumns.add(RECIPE_ID);
	}

	public LinkMetaData() {
	}

	/**
	 * Yields SELECT _id, rl_title, ..., rl_big_icon FROM recipeslinks, listing maColumns in order
	 * so getLinkFromCursor can read the result.
	 */
	public String getSelect() {
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT ");
		for (int i = 0; i < maColumns.size(); i++) {
			sb.append(maColumns.get(i)).
					append(i + 1 < maColumns.size() ? ", " : " ");
		}
		sb.append("FROM ").append(TABLE_NAME);
		return sb.toString();
	}


	/**
	 * Only title, content and icon are put; these values set no other column.
	 */
	public static ContentValues getContentValuesFromLink(RecipeLink link) {
		ContentValues values = new ContentValues();
		values.put(TITLE, link.getTitle());
		values.put(CONTENT, link.getContent());
		values.put(ICON, link.getIconByteArray());

		return values;
	}

	public static RecipeLink getLinkFromCursor(Cursor cursor) {
		return getLinkFromCursor(cursor, maColumns);
	}

	public static RecipeLink getLinkFromFilteredCursor(Cursor cursor) {
		return getLinkFromCursor(cursor, maFilterColumns);
	}

	public static RecipeLink getFavoriteFromCursor(Cursor cursor) {
		return getLinkFromCursor(cursor, maFavoriteColumns);
	}

	private static RecipeLink getLinkFromCursor(Cursor cursor, ArrayList<String> fields) {
		long id = -1;
		if (fields.indexOf(_ID) > -1) {
			id = cursor.getInt(fields.indexOf(_ID));
		}
		String title = cursor.getString(fields.indexOf(TITLE));
		String content = "";
		if (fields.indexOf(CONTENT) > -1) {
			content = cursor.getString(fields.indexOf(CONTENT));
		}
		long recipeId = cursor.getInt(fields.indexOf(RECIPE_ID));
		String iconUri = "";
		if (fields.indexOf(ICON_URI) > -1) {
			iconUri = cursor.getString(fields.indexOf(ICON_URI));
		}
		byte[] bigIcon = null;
		byte[] smallIcon = null;
		// The big icon wins: the small one is read only when BIG_ICON is absent from the list or
		// NULL, so at most one of the two arrays is non-null.
		if (fields.indexOf(BIG_ICON) > -1 && !cursor.isNull(fields.indexOf(BIG_ICON))) {
			bigIcon = cursor.getBlob(fields.indexOf(BIG_ICON));
		} else if (!cursor.isNull(fields.indexOf(ICON))) {
			smallIcon = cursor.getBlob(fields.indexOf(ICON));
		}

		RecipeLink recipeLink = new RecipeLink(id, content, title,
				smallIcon, recipeId, iconUri, bigIcon);
		// optional extra columns after the known ones: duration, then portions
		if (cursor.getColumnCount() > fields.size() &&
				!cursor.isNull(fields.size())) {
			// With maColumns, which has eight known columns, duration is read at index 8 and
			// portions at index 9.
			recipeLink.Duration = cursor.getString(fields.size());
		}
		if (cursor.getColumnCount() > fields.size() + 1 &&
				!cursor.isNull(fields.size() + 1)) {
			recipeLink.Portions = cursor.getString(fields.size() + 1);
		}
		return recipeLink;
	}

}
