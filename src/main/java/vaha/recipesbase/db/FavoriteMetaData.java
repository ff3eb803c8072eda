/*
 * Names the favorites table and its columns, with a list giving each column's cursor position in a
 * row read in table order.
 */
package vaha.recipesbase.db;

import android.provider.BaseColumns;

import java.util.ArrayList;

public class FavoriteMetaData implements BaseColumns {
	public static final String TABLE_NAME = "favorites";

	public static final String TITLE = "title";
	public static final String CONTENT = "content";
	public static final String IS_CATEGORY = "is_category";
	public static final String ORIGINAL_ID = "original_id";
	public static final String ICON = "icon";

	/**
	 * Indices: TITLE 1, CONTENT 2, IS_CATEGORY 3, ORIGINAL_ID 4, ICON 5.
	 */
	static final ArrayList<String> _Columns = new ArrayList<String>();

	static {
		_Columns.add(_ID);
		_Columns.add(TITLE);
		_Columns.add(CONTENT);
		_Columns.add(IS_CATEGORY);
		_Columns.add(ORIGINAL_ID);
		_Columns.add(ICON);
	}

	public FavoriteMetaData() {
	}

}
