/*
 * Shows search results from a filtered links cursor as text with an optional icon, parsing each
 * row with LinkMetaData.getLinkFromFilteredCursor. getLink turns a list position back into a
 * RecipeLink through the same parser, for example in a click handler.
 */
package vaha.recipesbase.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import vaha.recipesbase.R;
import vaha.recipesbase.db.LinkMetaData;
import vaha.recipesbase.models.RecipeLink;

public class SearchAdapter extends CursorAdapter {
    LayoutInflater mInflater;
    public SearchAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        RecipeLink info = LinkMetaData.getLinkFromFilteredCursor(cursor);
        ((TextView)view.findViewById(R.id.item_searchview_text)).setText(info.getTitle());

        // Without an icon, the image view is cleared.
        ImageView icon = (ImageView)view.findViewById(R.id.item_searchview_image);
        if (info.getIcon() != null) {
            icon.setImageBitmap(info.getIcon());
        } else
            icon.setImageDrawable(null);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        View result = mInflater.inflate(R.layout.item_searchview, null);
        // The returned view is the inner root found by id, and bindView looks up the text and the
        // image under it.
        result = result.findViewById(R.id.item_searchview_root);
        bindView(result, context, cursor);
        return result;
    }

    public RecipeLink getLink(int position) {
        // CursorAdapter.getItem moves the adapter's cursor to the position and returns that same
        // cursor, so the link is read from that row. The shared cursor is left at that position
        // afterwards.
        return LinkMetaData.getLinkFromFilteredCursor((Cursor)getItem(position));
    }
}
