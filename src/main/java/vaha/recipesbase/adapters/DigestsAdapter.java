/*
 * Displays digest rows from a cursor, each with a title, a description and an optional icon, read
 * through DigestLinkMetaData. The adapter is created with auto-requery off, so the list changes
 * only when the owner swaps or changes the cursor.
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
import vaha.recipesbase.db.DigestLinkMetaData;
import vaha.recipesbase.models.DigestLink;

public class DigestsAdapter extends CursorAdapter {
    public DigestsAdapter(Context context, Cursor cursor) {
        super(context, cursor, false);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.item_digest, null);
        // The returned view is the inner root found by id, so the title, description and icon
        // lookups in bindView run inside that subtree.
        root = root.findViewById(R.id.digest_row_root);
        bindView(root, context, cursor);
        return root;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The digest is read from the cursor's current row, which is positioned on this item
        // before binding.
        DigestLink digest = DigestLinkMetaData.getDigestFromCursor(cursor);
        TextView tv = (TextView) view.findViewById(R.id.digest_row_title);
        tv.setText(digest.getTitle());
        tv = (TextView) view.findViewById(R.id.digest_row_description);
        tv.setText(digest.getDescription());
        // Without an icon, the image view is cleared.
        ImageView icon = (ImageView) view.findViewById(R.id.digest_row_icon);
        if (digest.getIcon() != null) {
            icon.setImageBitmap(digest.getIcon());
        } else
            icon.setImageDrawable(null);
    }
}
