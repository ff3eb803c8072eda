/*
 * Shows shopping-basket rows from a cursor, each as a check box with the item name plus a delete
 * button. User changes are reported through IBascketCallbacks, and the adapter does not write any
 * data itself. Each row's BasketItem is stored as the tag of both widgets, so the listeners act on
 * the item the row was last bound to, even on a recycled view. Bought items are drawn in gray and
 * the others in black.
 */
package vaha.recipesbase.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import androidx.cursoradapter.widget.CursorAdapter;

import vaha.recipesbase.R;
import vaha.recipesbase.db.BasketItemMetaData;
import vaha.recipesbase.models.BasketItem;

public class BasketAdapter extends CursorAdapter {
    LayoutInflater mInflater = null;
    IBascketCallbacks mCallbacks = null;

    public BasketAdapter(Context context, Cursor cursor, IBascketCallbacks callbacks) {
        super(context, cursor);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mCallbacks = callbacks;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        BasketItem entity = BasketItemMetaData.getItemFromCursor(cursor);
        CheckBox name = (CheckBox) view.findViewById(R.id.item_basket_name);
        ImageButton delbtn = (ImageButton) view.findViewById(R.id.item_basket_delete_button);

        // The tag is set before setChecked. On a recycled view the previous listener is still
        // attached and may fire on the change. It reads this new item, whose state already equals
        // the checked value, so no update is sent.
        name.setTag(entity);
        name.setChecked(entity.getIsBuyed());
        name.setText(entity.getName());
        name.setTextColor(entity.getIsBuyed() ? Color.GRAY : Color.BLACK);
        name.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (mCallbacks == null || !(compoundButton.getTag() instanceof BasketItem)) {
                    return;
                }

                BasketItem item = (BasketItem) compoundButton.getTag();
                // Only a real change is reported, so a setChecked made during binding does not
                // send an update.
                if (item.getIsBuyed() != isChecked) {
                    item.setIsBueyd(isChecked);
                    mCallbacks.updateBasketItem(item);
                }
            }
        });

        delbtn.setTag(entity);
        delbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!(view.getTag() instanceof BasketItem) || mCallbacks == null) {
                    return;
                }

                mCallbacks.deleteBasketItem((BasketItem) view.getTag());
            }
        });
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        View view = mInflater.inflate(R.layout.item_basket, null);
        // The returned view is the inner root found by id, and bindView looks up the check box and
        // delete button under it.
        view = view.findViewById(R.id.item_basket_root);
        bindView(view, context, cursor);
        return view;
    }

    /**
     * Implemented by the owner to store changes. The adapter calls it with the row's item only
     * after a check change or a delete tap, and only when callbacks were supplied.
     */
    public interface IBascketCallbacks {
        void updateBasketItem(BasketItem item);

        void deleteBasketItem(BasketItem item);
    }
}
