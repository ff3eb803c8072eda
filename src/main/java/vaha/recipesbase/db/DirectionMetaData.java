/*
 * Maps recipe steps between Direction objects and the steps table. getContentValues supplies the
 * values for an insert, getStepFromCursor rebuilds a Direction from a row read in maColumns order,
 * getBigIcon decodes the optional large image, and getCreateTableQuery creates the table with its
 * columns in that same order.
 */
package vaha.recipesbase.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.BaseColumns;

import java.util.ArrayList;

import vaha.recipesbase.models.Direction;

public class DirectionMetaData implements BaseColumns {
	public static final String TABLE_NAME = "steps";

	public static final String DESCRIPTION = "s_content";
	public static final String NUMBER = "s_number";
	public static final String ICON = "s_icon";
	public static final String RECIPE_ID = "s_recipe_id";
	public static final String ICON_URI = "s_icon_uri";
	public static final String BIG_ICON = "s_big_icon";

	/**
	 * Position is the cursor index.
	 */
	static final ArrayList<String> maColumns = new ArrayList<String>();

	static {
		maColumns.add(_ID);
		maColumns.add(DESCRIPTION);
		maColumns.add(NUMBER);
		maColumns.add(ICON);
		maColumns.add(RECIPE_ID);
		maColumns.add(ICON_URI);
		maColumns.add(BIG_ICON);
	}

	/**
	 * ICON_URI and BIG_ICON are not put here, so an insert from these values leaves their
	 * defaults: an empty ICON_URI and a NULL BIG_ICON.
	 */
	public static ContentValues getContentValues(Direction define) {
		ContentValues contentvalues = new ContentValues();

		contentvalues.put(DESCRIPTION, define.getDescription());
		contentvalues.put(NUMBER, define.getNumber());
		contentvalues.put(ICON, define.getIconByteArray());
		contentvalues.put(RECIPE_ID, define.getRecipeId());

		return contentvalues;
	}

	/**
	 * Each field is read by its maColumns position, so the cursor must carry every column in table
	 * order, as SELECT * on this table does.
	 */
	public static Direction getStepFromCursor(Cursor c) {
		String description = c.getString(maColumns.indexOf(DESCRIPTION));
		int number = c.getInt(maColumns.indexOf(NUMBER));
		byte[] icon = c.getBlob(maColumns.indexOf(ICON));
		Direction direction = new Direction(number, description, icon);
		direction.BigIcon = getBigIcon(c);
		// ICON_URI is NOT NULL with default '', so a row inserted from getContentValues reads back
		// as '' and skips the rewrite below.
		direction.IconUri = c.getString(maColumns.indexOf(ICON_URI));
		// switch the small preview image address to the larger size
		if (direction.IconUri.contains("200x150x")) {
			// For example, .../200x150x/a.jpg becomes .../640x480/a.jpg; when the marker is
			// absent, IconUriModified is left untouched.
			direction.IconUriModified = direction.IconUri.replace("200x150x", "640x480");
		}
		return direction;
	}

	/**
	 * Returns null when the BIG_ICON column is NULL, and otherwise the bitmap decoded from the
	 * stored bytes.
	 */
	public static Bitmap getBigIcon(Cursor c) {
		if (!c.isNull(maColumns.indexOf(BIG_ICON))) {
			byte[] blob = c.getBlob(maColumns.indexOf(BIG_ICON));
			return BitmapFactory.decodeByteArray(blob, 0, blob.length);
		} else {
			return null;
		}
	}

	public static String getCreateTableQuery() {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ").append(DirectionMetaData.TABLE_NAME).append(" (");
		sb.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		// Step text compares case-insensitively, and NUMBER and RECIPE_ID take numeric affinity.
		sb.append(DirectionMetaData.DESCRIPTION).append(" TEXT collate nocase, ");
		sb.append(DirectionMetaData.NUMBER).append(" NUMERIC, ");
		sb.append(DirectionMetaData.ICON).append(" BLOB, ");
		sb.append(DirectionMetaData.RECIPE_ID).append(" NUMERIC, ");
		sb.append(DirectionMetaData.ICON_URI).append(" TEXT NOT NULL DEFAULT '', ");
		sb.append(DirectionMetaData.BIG_ICON).append(" BLOB) ");
		return sb.toString();
	}

	public DirectionMetaData() {
	}

}
