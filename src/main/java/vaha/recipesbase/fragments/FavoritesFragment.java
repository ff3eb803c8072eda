/*
 * Shows the favorite recipe links in the grid inherited from LinksFragment and keeps that grid
 * current. The base onActivityCreated calls the overridden createCursor, so the adapter is filled
 * from the favorites query. This subclass then registers itself with an activity that implements
 * IFavoritesCallbacks and toggles an empty-state stub. A process-wide flag in RecipesApp marks the
 * list as stale: onResume re-queries only while the flag is set, and the re-query clears it.
 * Removing an entry from the context menu deletes it through the provider and forces a re-query.
 */
package vaha.recipesbase.fragments;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import vaha.recipesbase.R;
import vaha.recipesbase.RecipesApp;
import vaha.recipesbase.Storyboard;
import vaha.recipesbase.db.DataBases;
import vaha.recipesbase.db.LinkMetaData;
import vaha.recipesbase.models.IFavoritesCallbacks;
import vaha.recipesbase.models.RecipeLink;

/**
 * Grid of favorite links. Recipes open with FAVORITES as the last startRecipe argument, where
 * LinksFragment passes ASSETS.
 */
public class FavoritesFragment extends LinksFragment
{
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{	
		super.onActivityCreated(savedInstanceState);		
		if (getActivity() instanceof IFavoritesCallbacks)
			((IFavoritesCallbacks)getActivity()).setFavoritesFragment(this);			
		// The stub is visible only while the adapter has no rows, for example when no favorite has
		// been added yet.
		mviewRoot.findViewById(R.id.favorites_stub).setVisibility(getAdapter().isEmpty() ? View.VISIBLE : View.GONE);
		
		mviewRoot.findViewById(R.id.favorites_random_recipe).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens a random favorite and passes FAVORITES so the recipe screen reads the
				// favorites copy. The event is logged only when a tracker exists.
				getStoryboard().startRecipe(getActivity(), getProvider().getRandomLink(), mDBName, DataBases.FAVORITES);
				
				if (getTracker() != null)
					getTracker().logEvent("I_LUCKY", null);
			}
		});
	}
	
	/**
	 * With true, replaces the adapter's cursor with a fresh favorites query and clears the global
	 * stale flag. With false, it only refreshes the stub's visibility.
	 */
	public void updateFavorites(boolean isNeedUpdate)
	{
		if (isNeedUpdate)
		{						
			mCursor = getProvider().getFavoritesLinks();
			getAdapter().changeCursor(mCursor);			
			RecipesApp.setIsNeedUpdateFavorites(false);
		}
		mviewRoot.findViewById(R.id.favorites_stub).setVisibility(getAdapter().isEmpty() ? View.VISIBLE : View.GONE);
	}
	
	public void updateFavorites()
	{
		updateFavorites(RecipesApp.getIsNeedUpdateFavorites());
	}
	
	@Override
	protected void createCursor()
	{
		mCursor = getProvider().getFavoritesLinks();
	}
		
	
	@Override
	public RecipeLink getLinkFromCursor(Cursor cursor)
	{
		return LinkMetaData.getFavoriteFromCursor(cursor);
	}		
	
	@Override
	public void onClickLink(final RecipeLink link)
	{
		getStoryboard().startRecipe(getActivity(), link, mDBName, DataBases.FAVORITES);
	}
	
	@Override
	public void onResume()
	{
		// Runs before super.onResume, so a favorite added on another screen, which sets the
		// RecipesApp flag, shows up as soon as this screen resumes.
		updateFavorites();
		super.onResume();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onShowLinkContextMenu(View view, final RecipeLink link)
	{
		// On ICS and later, a popup anchored to the pressed view is used. Older platforms get a
		// dialog with one item, at index 0, which removes the favorite.
		if (Storyboard.isICS())
		{
			PopupMenu popupMenu = new PopupMenu(getActivity(), view);
			MenuInflater menuInflater = popupMenu.getMenuInflater();
			menuInflater.inflate(R.menu.link_favorite_actions, popupMenu.getMenu());
			
			popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
			{
				@Override
				public boolean onMenuItemClick(MenuItem item)
				{
					if (item.getItemId() == R.id.link_action_remove_favorite)
					{
						getProvider().removeFavoriteLink(link.getRecipeId());
						// Forces a re-query whatever the global flag says, because the removal
						// happened here.
						updateFavorites(true);
					}
					
					return false;
				}
			});
			
			popupMenu.show();
		}
		else
		{
			CharSequence[] items = {getResources().getString(R.string.remove_from_favorites)};
	
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()); 
			builder.setItems(items, new DialogInterface.OnClickListener()
			{	
				@Override
				public void onClick(DialogInterface arg0, int arg1)
				{
					if (arg1 == 0)
					{
						getProvider().removeFavoriteLink(link.getRecipeId());
						updateFavorites(true);
					}
				}
			});
			builder.create().show();
		}
	}
	
	@Override
	public boolean isCanCreateLink()
	{
		// Returns true where the base class returns false.
		return true;
	}
}
