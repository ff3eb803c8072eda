/*
 * Shows the description page of one recipe chosen by the host activity's intent extras, titled as
 * a tab. The page has the ingredient list, a favorite toggle and a way to copy the ingredients
 * into the shopping basket. When the activity is created, the fragment opens a provider on the
 * extras' database name, loads the recipe and builds two view holders on the same root, both
 * calling back into this fragment. Favorite toggles go through that provider, while
 * ingredientsToBasket opens its own provider on the saved name. A font size may arrive before or
 * after the holders exist, and it is kept in a field for either case.
 */
package vaha.recipesbase.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import vaha.recipebase.holders.IngredientsViewHolder;
import vaha.recipebase.holders.RecipeInfoViewHolder;
import vaha.recipesbase.R;
import vaha.recipesbase.RecipesApp;
import vaha.recipesbase.db.DBProvider;
import vaha.recipesbase.db.DataBases;
import vaha.recipesbase.db.IDBProvider;
import vaha.recipesbase.models.BasketItem;
import vaha.recipesbase.models.ITitleItem;
import vaha.recipesbase.models.Recipe;

/*Класс для отображения описания выбранного рецепта*/
public class RecipeInfoPhoneFragment extends BaseFragment implements ITitleItem, RecipeInfoViewHolder.Callbaks, IngredientsViewHolder.Callbacks {

    RecipeInfoViewHolder mRecipeViewHolder;
    String[] maIngedients;

    private View mViewRoot = null;
    IDBProvider mdbProvider =null;
    Recipe mRecipe =null;
    IngredientsViewHolder mIngredientsVH = null;
    float mFontSize = 0;
    /**
     * Kept because ingredientsToBasket opens a provider on this name after loading is done.
     */
    String mdbName="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (mViewRoot == null) {
            mViewRoot = inflater.inflate(R.layout.fragment_recipe_info, container, false);
        }
        else
        {
            if (mViewRoot.getParent() != null)
               ((ViewGroup)mViewRoot.getParent()).removeView(mViewRoot);
        }
        return mViewRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        if (getActivity().getIntent()!=null)
            if (getActivity().getIntent().getExtras() != null && getActivity().getIntent().getExtras().containsKey("RECIPE_ID"))
            {
                Bundle bundle=getActivity().getIntent().getExtras();

                mdbName ="";
                if(bundle.containsKey("DB_NAME"))
                    mdbName = bundle.getString("DB_NAME");
                mdbProvider= getApp().getNewDBProvider(this.getContext(), mdbName);

                long nRecipeId =bundle.getLong("RECIPE_ID", -2);
                int nDBType= bundle.getInt("DB_TYPE", DataBases.ASSETS);
                mRecipe=mdbProvider.getRecipe(nRecipeId, nDBType == DataBases.FAVORITES);
                if (mRecipe!=null) {
                    // The ingredients text is split on ';' into one entry per item. For example,
                    // "eggs;milk" gives two entries, and an empty string gives one empty entry.
                    maIngedients= mRecipe.getIngredients().split(";");
                    mRecipeViewHolder=new RecipeInfoViewHolder(mViewRoot, mRecipe, mdbProvider.isFavorite(mRecipe), this, bundle.getByteArray("ICON"));
                    // Both holders are given mViewRoot, so they work on the same inflated layout.
                    mIngredientsVH =new IngredientsViewHolder (getContext(), mViewRoot, mRecipe.getIngredients().split(";"), this);
                    // mFontSize is still 0 here if setFontSize was never called.
                    mIngredientsVH.fontSize(mFontSize);

                    if (mViewRoot instanceof ScrollView)
                        ((ScrollView) mViewRoot).smoothScrollTo(0,0);

                }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public View getAdvertContainer(){ return (mViewRoot!=null)? mViewRoot.findViewById(R.id.recipe_advertparent) : null;}


    @Override
    public String getTitle(Context context) { return context.getString(R.string.description); }


    @Override
    public void favoriteStateChanging() {

        // Reads the stored state, not the holder's, and reads it again after the write so the
        // holder shows what was saved.
        if (mdbProvider.isFavorite(mRecipe)) {
            mdbProvider.removeFavoriteLink(mRecipe.getId());
            Toast.makeText(getContext(), R.string.recipe_removed_from_favorites, Toast.LENGTH_SHORT).show();
        }
        else
         {
            mdbProvider.addFavoriteLink(mRecipe);
            Toast.makeText(getContext(), R.string.recipe_added_to_favorites, Toast.LENGTH_SHORT).show();
            if(getTracker()!=null)
            {
                Bundle params = new Bundle();
                // The long id is narrowed to int for the event parameter.
                params.putInt("recipe_id", (int)mRecipe.getId());
                getTracker().logEvent("ADD_FAVORITE", params);
            }
        }
        mRecipeViewHolder.isFavorite(mdbProvider.isFavorite(mRecipe));
        RecipesApp.setIsNeedUpdateFavorites(true);
    }

    @Override
    public void ingredientsToBasket() {
        DBProvider mProvider=new DBProvider(getActivity(),mdbName) ;
        // Each ingredient string becomes a new basket item with id -1 and the bought flag set to
        // false.
        for (String sIngedient : maIngedients) {
            BasketItem basketItem = new BasketItem(-1, sIngedient, false);
            mProvider.addBasketItem(basketItem);
        }

        // This event carries no parameters.
        if(getTracker()!=null)
            getTracker().logEvent("ADD_ING_BASKET", null);

        Toast.makeText(getActivity(), R.string.ingredients_added_to_basket, Toast.LENGTH_SHORT).show();
    }

    /**
     * A size set before the ingredients holder exists is applied when it is created.
     */
    public void setFontSize(float fontSize)
    {
        mFontSize = fontSize;
        if (mIngredientsVH !=null)
            mIngredientsVH.fontSize(fontSize);
    }
}
