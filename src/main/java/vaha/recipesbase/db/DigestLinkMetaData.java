/*
 * Describes the digests table, whose rows hold a title, description, market id and icon, and turns
 * those rows into DigestLink objects. The column list fixes the cursor position of each field, and
 * the CREATE TABLE text lays out the columns in that same order, so a SELECT * row lines up with
 * the reader.
 */
package vaha.recipesbase.db;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.BaseColumns;

import java.util.ArrayList;

import vaha.recipesbase.models.DigestLink;

public class DigestLinkMetaData implements BaseColumns {
	public static final String TABLE_NAME = "digests";

	public static final String TITLE = "title";
	public static final String DESCRIPTION = "description";
	public static final String ICON = "icon";
	public static final String MARKET_ID = "marketId";

	/**
	 * Position is the cursor index: TITLE 1, DESCRIPTION 2, MARKET_ID 3, ICON 4.
	 */
	static final ArrayList<String> _Columns = new ArrayList<String>();

	static {

		_Columns.add(_ID);
		_Columns.add(TITLE);
		_Columns.add(DESCRIPTION);
		_Columns.add(MARKET_ID);
		_Columns.add(ICON);
	}

	public DigestLinkMetaData() {
	}

	public static DigestLink getDigestFromCursor(Cursor c) {
		String title = c.getString(_Columns.indexOf(TITLE));
		String description = c.getString(_Columns.indexOf(DESCRIPTION));
		String marketId = c.getString(_Columns.indexOf(MARKET_ID));
		byte[] icon = c.getBlob(_Columns.indexOf(ICON));
		// The decoded bitmap is copied as a mutable ARGB_8888 bitmap before it goes into the
		// DigestLink.
		Bitmap digestIcon = BitmapFactory.decodeByteArray(icon, 0, icon.length);
		return new DigestLink(digestIcon.copy(Bitmap.Config.ARGB_8888, true), description,
				title,marketId);
	}

	public static String getCreateTableQuery() {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ").append(DigestLinkMetaData.TABLE_NAME).append(" (");
		sb.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sb.append(DigestLinkMetaData.TITLE).append(" TEXT, ");
		sb.append(DigestLinkMetaData.DESCRIPTION).append(" TEXT, ");
		sb.append(DigestLinkMetaData.MARKET_ID).append(" TEXT, ");
		sb.append(DigestLinkMetaData.ICON).append(" BLOB) ");
		return sb.toString();
	}

}
