/*
 * Lists the links that match a text filter, using the grid and lifecycle of LinksFragment. The
 * filter and database name come from the launching intent's FILTER and DB_NAME extras, and the
 * query uses the overridden createCursor.
 */
package vaha.recipesbase.fragments;

import android.os.Bundle;

public class FilteredFragment extends LinksFragment
{
	private String msFilter = "";
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// These fields must be set before super.onActivityCreated, because that call runs
		// createCursor and creates the provider from mDBName. Without a DB_NAME extra, mDBName
		// becomes an empty string.
		if (getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null && getActivity().getIntent().getExtras().containsKey("FILTER"))
		{
			Bundle extras = getActivity().getIntent().getExtras();
			msFilter = extras.getString("FILTER");
			mDBName = extras.containsKey("DB_NAME") ? extras.getString("DB_NAME") : "";
		}
		
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	protected void createCursor()
	{
		mCursor = getProvider().getFilteredLinks(msFilter);
	}
}
