/*
 * Shows the details of one recipe picked through the host activity's intent extras and lets the
 * user toggle it as a favorite. When the activity is created, the extras give a database name,
 * recipe id, database type and icon bytes. A new provider loads the recipe, and a view holder
 * binds it to the layout with this fragment as its callback. The holder calls
 * favoriteStateChanging, which writes the change through the same provider, refreshes the holder
 * and raises an app-wide flag that favorites need reloading.
 */
package vaha.recipesbase.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import vaha.recipebase.holders.RecipeInfoViewHolder;
import vaha.recipesbase.R;
import vaha.recipesbase.RecipesApp;
import vaha.recipesbase.db.DataBases;
import vaha.recipesbase.db.IDBProvider;
import vaha.recipesbase.models.Recipe;

/*Класс фрагмента для отображения данных по  выбранному рецепту*/
public class RecipeInfoFragment extends BaseFragment implements RecipeInfoViewHolder.Callbaks {

    RecipeInfoViewHolder mRecipeViewHolder;

    private View mViewRoot = null;
    IDBProvider mdbProvider =null;
    Recipe mRecipe =null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root is inflated once and kept. On later calls it is first detached from its old
        // parent, because a view that still has a parent can't be added to another.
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

        // Without a RECIPE_ID extra nothing is loaded, and the recipe, provider and holder stay
        // null.
        if (getActivity().getIntent()!=null)
            if (getActivity().getIntent().getExtras() != null && getActivity().getIntent().getExtras().containsKey("RECIPE_ID"))
            {
                Bundle bundle=getActivity().getIntent().getExtras();

                String sDBname ="";
                if(bundle.containsKey("DB_NAME"))
                    sDBname = bundle.getString("DB_NAME");

                long nRecipeId =bundle.getLong("RECIPE_ID", -2);
                // Only DB_TYPE FAVORITES passes true to getRecipe. Any other value, including a missing
                // key, passes false.
                int nDBType= bundle.getInt("DB_TYPE", DataBases.ASSETS);
                mdbProvider= getApp().getNewDBProvider(this.getContext(), sDBname);
                mRecipe=mdbProvider.getRecipe(nRecipeId, nDBType == DataBases.FAVORITES);
                if (mRecipe!=null) {
                    // When the provider can't find the recipe id it gives null, and the layout is
                    // then left unbound.
                    mRecipeViewHolder=new RecipeInfoViewHolder(mViewRoot, mRecipe, mdbProvider.isFavorite(mRecipe), this, bundle.getByteArray("ICON"));
                }
            }


    }

    /**
     * Null until the view has been created.
     */
    public View getAdvertContainer(){ return (mViewRoot!=null)? mViewRoot.findViewById(R.id.recipe_advertparent) : null;}


    @Override
    public void favoriteStateChanging() {

        // The state is read from the database rather than from the holder. It is read again after
        // the write so the holder shows what was actually stored.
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
                params.putInt("recipe_id", (int)mRecipe.getId());
                getTracker().logEvent("ADD_FAVORITE", params);
            }
        }
        mRecipeViewHolder.isFavorite(mdbProvider.isFavorite(mRecipe));
        RecipesApp.setIsNeedUpdateFavorites(true);
    }


}
