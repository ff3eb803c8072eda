/*
 * A fragment pager over a caller-supplied fragment list, where each fragment also supplies its tab
 * title through ITitleItem using the stored context.
 */
package com.jaltavio.views;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import vaha.recipesbase.models.ITitleItem;

public class TitleFragmentPagerAdapter extends FragmentPagerAdapter{

	protected List<Fragment> _aFragments = new ArrayList<Fragment>();
	int _nCount = 0;
	Context _Context = null;
	
	public TitleFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, Context context) {
		super(fm);
		// Keeps the caller's list itself, not a copy, so later changes to that list change
		// getCount and getItem.
		_aFragments = fragments;
		_Context = context;
	}

	@Override
	public Fragment getItem(int position) {
		return _aFragments.get(position);
	}

	@Override
	public int getCount() {
		return _aFragments.size();
	}
	
    @Override 
    public String getPageTitle(int nIndex) {
    	// Every fragment in the list must implement ITitleItem or this cast throws
    	// ClassCastException.
    	ITitleItem titleItem = (ITitleItem)_aFragments.get(nIndex);
    	return titleItem.getTitle(_Context);
    }
}
