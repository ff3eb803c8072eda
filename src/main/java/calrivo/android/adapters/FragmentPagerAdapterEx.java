/*
 * Feeds a fragment pager from fragments registered under string keys. Each addFragment call gives
 * the key the next page index, and getItem resolves an index to its key and then to the fragment.
 * Page titles come from the fragment's own getTitle.
 */
package calrivo.android.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import vaha.views.FragmentEx;

public class FragmentPagerAdapterEx extends FragmentPagerAdapter{
	
	private Map<String, FragmentEx> _mapFragments = new HashMap<String, FragmentEx>();
	/**
	 * Page index to key; indices run 0, 1, 2, … in the order of addFragment calls.
	 */
	private Map<Integer, String> _mapKeys = new HashMap<Integer, String>();
	
	public FragmentPagerAdapterEx(FragmentManager fm) {
		super(fm);
	}
	
	public void addFragment(final String sKey, final FragmentEx fragment)
	{
		// The next index is the number of indices already assigned. Adding an existing key again
		// gives it a second index but only replaces its fragment, so getCount, which counts
		// distinct keys, does not grow.
		final int nIndex = _mapKeys.size();
		_mapKeys.put(nIndex, sKey);
		_mapFragments.put(sKey, fragment);
	}
	
	@Override
	public Fragment getItem(int i) {
		final String sKey = _mapKeys.get(i);
		return _mapFragments.get(sKey);	
	}

	@Override
	public int getCount() {
		return _mapFragments.size();
	}
		
    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
    	super.destroyItem(collection, position, view);
    }	
	
    @Override 
    public String getPageTitle(int index) { 
    	// The cast assumes every registered page is a FragmentEx, which addFragment's parameter
    	// type enforces.
    	FragmentEx fragmentEx = (FragmentEx)getItem(index);
    	return fragmentEx.getTitle();
    }
}
