/*
 * Shows a recipe's ingredient list and can copy the ingredients into the shopping basket. The
 * recipe is chosen by the RECIPE_ID, DB_NAME and DB_TYPE intent extras. Its ingredient string is
 * split on ';' and handed to an IngredientsViewHolder, which calls back into ingredientsToBasket.
 * A font size can be set at any time; it is kept and applied once the holder exists.
 */
package vaha.recipesbase.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import vaha.recipebase.holders.IngredientsViewHolder;
import vaha.recipesbase.R;
import vaha.recipesbase.db.DBProvider;
import vaha.recipesbase.db.DataBases;
import vaha.recipesbase.db.IDBProvider;
import vaha.recipesbase.models.BasketItem;
import vaha.recipesbase.models.Recipe;

public class IngredientsFragment extends BaseFragment implements IngredientsViewHolder.Callbacks
{
     String[] maIngedients;
  	private View mViewRoot = null;
	 IngredientsViewHolder mIngredientsVH = null;
	 float mFontSize = 0;
	 Recipe mRecipe = null;
	 String mdbName = "";
    IDBProvider mdbProvider = null;
     
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{		
		// The view is inflated once and reused. When it is reused, it is detached from its
		// previous parent, because Android refuses to add a view that already has a parent.
		if (mViewRoot == null)
			mViewRoot = inflater.inflate(R.layout.fragment_ingredients, container, false);
		else				
			if (mViewRoot.getParent() != null)
				((ViewGroup)mViewRoot.getParent()).removeView(mViewRoot);
		return mViewRoot;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{	
		super.onActivityCreated(savedInstanceState);
		
		if (getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null && getActivity().getIntent().getExtras().containsKey("RECIPE_ID"))
		{
			Bundle extras = getActivity().getIntent().getExtras();

			mdbName = extras.containsKey("DB_NAME") ? extras.getString("DB_NAME") : "";

			mdbProvider = getApp().getNewDBProvider(getContext(), mdbName);

			// -2 is the default id when the extra is missing.
			long nRecipeId = extras.getLong("RECIPE_ID", -2);
			// DB_TYPE FAVORITES selects the favorites copy of the recipe.
			boolean bFavorite = extras.getInt("DB_TYPE", DataBases.ASSETS) == DataBases.FAVORITES;
            mRecipe = mdbProvider.getRecipe(nRecipeId, bFavorite);


            if (mRecipe != null)
			{
	            // For example, "flour;eggs;milk" gives three entries. The same split list is
	            // passed to the view holder and is used later for the basket.
	            maIngedients = mRecipe.getIngredients().split(";");
				mIngredientsVH = new IngredientsViewHolder(getContext(), mViewRoot, mRecipe.getIngredients().split(";"), this);
				mIngredientsVH.fontSize(mFontSize);
			}
		}
	}

	@Override
	public void ingredientsToBasket() {

        // Uses a fresh DBProvider for the same database name, not mdbProvider. Each ingredient
        // becomes a new basket item with id -1 and false as its last flag.
        DBProvider provider=new DBProvider(getActivity(),mdbName);
        for (String ingredient : maIngedients) {
            provider.addBasketItem(new BasketItem(-1,ingredient,false));

        }

        if (getTracker() != null)
            getTracker().logEvent("ADD_ING_BASKET", null);
        Toast.makeText(getActivity(),R.string.ingredients_added_to_basket,Toast.LENGTH_SHORT).show();
	}

	/**
	 * A size set before the view holder is built in onActivityCreated is applied then.
	 */
	public void setFontSize(float nSize)
	{
		mFontSize = nSize;
		if (mIngredientsVH != null)
			mIngredientsVH.fontSize(nSize);
	}
	
	
}
