/*
 * Supplies autocomplete suggestions for recipe links. Each typed query goes to a DBProvider opened
 * on the given database path, and each row is shown by its link title.
 */
package vaha.recipesbase.adapters;

import android.content.Context;
import android.database.Cursor;

import vaha.recipesbase.db.DBProvider;
import vaha.recipesbase.db.LinkMetaData;
import vaha.recipesbase.models.RecipeLink;

public class AutoCompleteSearchDigestAdapter extends AutoCompleteCursorAdapter {
    private DBProvider _Provider = null;
    public AutoCompleteSearchDigestAdapter(Context context, Cursor cursor, String dbPath) {
        super(context, cursor);
        _Provider = new DBProvider(context, dbPath);
    }

    @Override
    protected String getTitleFromCursor(Cursor cursor) {
        RecipeLink link = LinkMetaData.getLinkFromCursor(cursor);
        return link.getTitle();
    }

    protected Cursor createCursor(String query) {
        // Reached from runQueryOnBackgroundThread only when no filter query provider is set, and a
        // null constraint arrives here as an empty string.
        return _Provider.getFilteredLinks(query);
    }

    @Override
    public CharSequence convertToString(Cursor cursor){
        // The title returned here is the text placed in the input field when a suggestion is
        // picked.
        return getTitleFromCursor(cursor);
    }
}
