/*
 * Feeds the main view pager its tabs. It creates a new fragment per position for recipes,
 * favorites, basket and digests, and titles each page from string resources. instantiateItem
 * records each fragment it returns, whether new or restored, in a position-keyed map so that
 * getFragment can reach the live page. getCount reports three pages, so the pager never asks for
 * the DIGESTS position.
 */
package vaha.recipesbase.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import vaha.recipesbase.R;
import vaha.recipesbase.fragments.BasketFragment;
import vaha.recipesbase.fragments.DigestsFragment;
import vaha.recipesbase.fragments.FavoritesFragment;
import vaha.recipesbase.fragments.LinksFragment;

public class MainAdapter extends FragmentStatePagerAdapter {
    public static final int RECIPES = 0;
    public static final int FAVORITES = 1;
    public static final int BASKET = 2;
    public static final int DIGESTS = 3;
    /**
     * Keyed by page position. A later instantiateItem for the same position replaces the entry,
     * and nothing here removes entries.
     */
    SparseArray<Fragment> mPageReferenceMap = new SparseArray<>();
    Resources mResouces;

    public MainAdapter(FragmentManager fm, Context context) {
        super(fm);
        mResouces  = context.getResources();
    }

    public Fragment getItem(int position) {
        // An unknown position yields null.
        Fragment frg = null;
        switch(position) {
            case RECIPES:
                frg = new LinksFragment();
                break;
            case FAVORITES:
                frg = new FavoritesFragment();
                break;
            case BASKET:
                frg = new BasketFragment();
                break;
            case DIGESTS:
                frg = new DigestsFragment();
                break;
        }
        return frg;
    }

    public Fragment getFragment(int key) {
        return mPageReferenceMap.get(key);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a fragment restored from saved state without calling getItem,
        // so the map is filled here rather than in getItem.
        Object obj = super.instantiateItem(container, position);
        mPageReferenceMap.put(position, (Fragment)obj);
        return obj;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions outside the four constants get an empty title.
        String title = "";
        switch(position) {
            case RECIPES:
                title = mResouces.getString(R.string.all);
                break;
            case FAVORITES:
                title = mResouces.getString(R.string.favorites);
                break;
            case BASKET:
                title = mResouces.getString(R.string.basket);
                break;
            case DIGESTS:
                title = mResouces.getString(R.string.us_digest);
                break;
        }

        return title;
    }
}
