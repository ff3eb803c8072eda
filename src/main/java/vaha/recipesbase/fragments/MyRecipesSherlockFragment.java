/*
 * Shows the user's own-recipes screen and adds an "add" action to the options menu that opens
 * recipe creation. The storyboard comes from the application object, which must implement
 * IRecipeApplication.
 */
package vaha.recipesbase.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import vaha.recipesbase.IRecipeApplication;
import vaha.recipesbase.IStoryboard;
import vaha.recipesbase.R;
import vaha.recipesbase.db.DBProvider;

public class MyRecipesSherlockFragment extends Fragment
{
	private View mViewRoot = null;
	protected DBProvider mProvider = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{		
		// Enables the options menu so that onCreateOptionsMenu and onOptionsItemSelected are
		// called for this fragment.
		setHasOptionsMenu(true);

		if (mViewRoot == null)
		{
			mViewRoot = (FrameLayout) inflater.inflate(R.layout.fragment_my_recipes, container, false);
		}
		else if (mViewRoot.getParent() != null)
			((ViewGroup)mViewRoot.getParent()).removeView(mViewRoot);
		
		return mViewRoot;
	}	
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Does not inflate anything. The main_menu_add item must already be in the menu from
		// another inflater.
		menu.findItem(R.id.main_menu_add).setVisible(true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.main_menu_add)
		{
			getStoryboard().startCreateRecipe(getActivity());	
			return true;
		}
		
		return false;
	}
	
	protected IStoryboard getStoryboard()
	{
		// Throws IllegalStateException when the application does not implement IRecipeApplication.
		if (!(getActivity().getApplication() instanceof IRecipeApplication))
			throw new IllegalStateException("App implement IRecipeApplication.");
		
		return ((IRecipeApplication)getActivity().getApplication()).getStoryboard();
	}
}
