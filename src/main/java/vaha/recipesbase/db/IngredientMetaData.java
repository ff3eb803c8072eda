/*
 * Maps ingredients between Ingredient objects and the ingredients table. getContentValues builds
 * insert values, getIngredientFromCursor reads a row back by maColumns position, and
 * getCreateTableQuery creates the table with its columns in that same order.
 */
package vaha.recipesbase.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import java.util.ArrayList;

import vaha.recipesbase.models.Ingredient;

public class IngredientMetaData implements BaseColumns {
	public static final String TABLE_NAME = "ingredients";

	public static final String TITLE = "title";
	public static final String AMOUNT = "amount";
	public static final String UNIT = "unit";
	public static final String RECIPE_ID = "recipe_id";

	/**
	 * Position is the cursor index: TITLE 1, AMOUNT 2, UNIT 3, RECIPE_ID 4, the table's own order.
	 */
	static final ArrayList<String> maColumns = new ArrayList<String>();

	static {
		maColumns.add(_ID);
		maColumns.add(TITLE);
		maColumns.add(AMOUNT);
		maColumns.add(UNIT);
		maColumns.add(RECIPE_ID);
	}

	/**
	 * Only TITLE, AMOUNT and UNIT are set. RECIPE_ID has no default, so an insert from these
	 * values alone leaves it NULL.
	 */
	public static ContentValues getContentValues(Ingredient define) {
		ContentValues contentvalues = new ContentValues();

		contentvalues.put(TITLE, define.getTitle());
		contentvalues.put(AMOUNT, define.getAmount());
		contentvalues.put(UNIT, define.getUnit());

		return contentvalues;
	}

	/**
	 * The cursor must hold all five columns in table order, as SELECT * does, because a narrower
	 * projection shifts every index.
	 */
	public static Ingredient getIngredientFromCursor(Cursor c) {
		String title = c.getString(maColumns.indexOf(TITLE));
		// AMOUNT is read with getInt, so it comes back as an int.
		int amount = c.getInt(maColumns.indexOf(AMOUNT));
		String unit = c.getString(maColumns.indexOf(UNIT));
		return new Ingredient(title, amount, unit);
	}

	public static String getCreateTableQuery() {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ").append(IngredientMetaData.TABLE_NAME).append(" (");
		sb.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		// Title and unit compare case-insensitively, and AMOUNT and RECIPE_ID take numeric
		// affinity.
		sb.append(IngredientMetaData.TITLE).append(" TEXT collate nocase, ");
		sb.append(IngredientMetaData.AMOUNT).append(" NUMERIC, ");
		sb.append(IngredientMetaData.UNIT).append(" TEXT collate nocase, ");
		sb.append(IngredientMetaData.RECIPE_ID).append(" NUMERIC) ");
		return sb.toString();
	}

	public IngredientMetaData() {
	}

}
