/*
 * Inflates the my-recipes layout and turns on the menu's add action, which starts recipe creation.
 * The inflated root is kept and reused across view recreations, and it is detached from any old
 * parent before being returned.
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

import vaha.recipesbase.R;
import vaha.recipesbase.db.DBProvider;

public class UserRecipesFragment extends BaseFragment {

    private View mViewRoot = null;
    protected DBProvider mProvider = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without this, the host would not call this fragment's menu callbacks.
        setHasOptionsMenu(true);

        if (mViewRoot == null) {
            mViewRoot = (FrameLayout)inflater.inflate(R.layout.fragment_my_recipes, container, false);

        }
        else
        {
            ViewGroup p = (ViewGroup) mViewRoot.getParent();
            if (p != null)
                p.removeView(mViewRoot);
        }
       return mViewRoot;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The add item already exists in the menu the host inflated; here it is only made visible.
        MenuItem item = menu.findItem(R.id.main_menu_add);
        item.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true only for the add item, which leaves every other item to other handlers.
        if (item.getItemId() == R.id.main_menu_add)
        {
            getStoryboard().startCreateRecipe(getActivity());
            return true;
        }
        else
            return false;
    }
}
