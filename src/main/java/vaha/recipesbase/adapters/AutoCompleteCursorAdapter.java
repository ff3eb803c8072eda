package vaha.recipesbase.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import vaha.recipesbase.R;

/**
 * Base adapter for suggestion lists. Subclasses supply the query through createCursor and the row
 * text through getTitleFromCursor.
 */
public class AutoCompleteCursorAdapter extends CursorAdapter {
    public AutoCompleteCursorAdapter(Context context, Cursor c) {
        super(context, c);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String r = getTitleFromCursor(cursor);
        ((TextView) view).setText(r);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.list_item, null);
        TextView textView = (TextView) root.findViewById(R.id.list_item_textview);
        textView.setText(getTitleFromCursor(cursor));
        // Returns the inner TextView rather than the inflated root, because bindView casts the row
        // view straight to TextView.
        return textView;
    }

    /**
     * Uses the filter query provider if one is set, otherwise builds the
     * cursor with the suggestions through {@link #createCursor(String)}.
     *
     * @param constraint search text entered by the user
     * @return a cursor containing the suggested values
     */
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        if (getFilterQueryProvider() != null) {
            return getFilterQueryProvider().runQuery(constraint);
        }
        // A null constraint is queried as an empty string.
        String query = constraint != null ? constraint.toString() : "";
        return createCursor(query);
    }

    /**
     * Returns null here; subclasses override it to supply the cursor.
     */
    protected Cursor createCursor(String query) {
        return null;
    }

    protected String getTitleFromCursor(Cursor cursor) {
        return null;
    }
}
