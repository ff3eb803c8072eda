/*
 * Fills an ingredients ListView inside an existing view tree with one adapter built from the given
 * string array, then wires an optional add-to-basket button to the owner's Callbacks. All setup
 * happens once in the constructor. Afterwards only fontSize changes the shown rows, and it does so
 * by updating the same adapter in place.
 */
package vaha.recipebase.holders;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.jaltavio.helpers.ViewsHelper;

import vaha.recipesbase.R;
import vaha.recipesbase.adapters.IngredientsAdapter;

public class IngredientsViewHolder
{
    private View mViewRoot = null;
    private ListView mListView = null;
    View mbtnAddToBasket = null;
    IngredientsAdapter mAdapter;

    /**
     * Starts at 0 and is read only by fill, which the constructor runs before any fontSize call
     * can happen, so the adapter is first created with size 0.
     */
    float mFontSize = 0;

    public interface Callbacks
    {
        void ingredientsToBasket();
    }

    Callbacks mCallbacks = null;

    public IngredientsViewHolder(Context context, View viewRoot, String[] ingredients, Callbacks callbacks)
    {
        mViewRoot = viewRoot;
        mCallbacks = callbacks;
        mListView = (ListView) mViewRoot.findViewById(R.id.recipe_info_list_ingredients);
        mbtnAddToBasket = mViewRoot.findViewById(R.id.recipe_info_add_to_basket);
        fill(context, ingredients);
    }

    private void fill(Context context, String[] ingredients)
    {
        mAdapter = new vaha.recipesbase.adapters.IngredientsAdapter(context, ingredients);
        mAdapter.setFontSize(mFontSize);
        mListView.setAdapter(mAdapter);
        // Runs after setAdapter so the helper works on a list whose rows are already supplied.
        ViewsHelper.updateListViewHeight(mListView);

        // The button lookup returns null when the layout has no such view; then no click handling
        // is set and ingredientsToBasket is never fired.
        if(mbtnAddToBasket != null)
        {
            mbtnAddToBasket.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // A null Callbacks passed to the constructor makes button clicks do nothing.
                    if(mCallbacks != null)
                    {
                        mCallbacks.ingredientsToBasket();
                    }
                }
            });
        }
    }

    /**
     * Updates the existing adapter and calls notifyDataSetChanged so the visible rows rebind with
     * the new size; the value is also kept in mFontSize.
     */
    public void fontSize(float fontSize)
    {
        if(mAdapter != null)
        {
            mAdapter.setFontSize(fontSize);
            mAdapter.notifyDataSetChanged();
        }
        mFontSize = fontSize;
    }
}
