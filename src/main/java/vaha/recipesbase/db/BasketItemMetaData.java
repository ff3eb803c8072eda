/*
 * Converts basket items between rows of the basket_items table and BasketItem objects, using the
 * column names and fixed column positions defined here. Reading builds an item from a cursor row
 * with the id from column 0, the title, and a bought flag stored as 1 or 0. Writing builds
 * ContentValues, includes the id only when it is set, and marks each row visible.
 */
package vaha.recipesbase.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import vaha.recipesbase.models.BasketItem;

public class BasketItemMetaData implements BaseColumns {
    // database
    public static final String TABLE_NAME = "basket_items";

    // columns
    public static final String TITLE = "bi_title";
    public static final String IS_BUYED = "bi_is_buyed";
    public static final String IS_VISIBLE = "bi_is_visible";

    // columns indexes; start from 1 because of _ID
    public static final int COLUMN_TITLE = 1;
    public static final int COLUMN_IS_BUYED = 2;
    public static final int COLUMN_IS_VISIBLE = 3;

    public static BasketItem getItemFromCursor(Cursor cursor) {
        // Reads by position, so the cursor must list _ID, title and bought in that order; any
        // stored value other than 1, such as 0 or 2, yields not bought.
        return new BasketItem(cursor.getLong(0/*_ID*/),
                cursor.getString(COLUMN_TITLE),
                cursor.getLong(COLUMN_IS_BUYED) == 1);
    }

    public static ContentValues getValuesFromItem(BasketItem basketItem) {
        ContentValues values = new ContentValues();
        // An id of -1 or lower is left out so the database can assign one; an id of 5 is put as
        // is.
        if (basketItem.getId() > -1) {
            values.put(_ID, basketItem.getId());
        }
        values.put(BasketItemMetaData.TITLE, basketItem.getName());
        values.put(BasketItemMetaData.IS_BUYED, basketItem.getIsBuyed() ? 1 : 0);
        // Visibility is not taken from the item; every row written here is stored as visible with
        // the string "1".
        values.put(BasketItemMetaData.IS_VISIBLE, "1");
        return values;
    }
}
