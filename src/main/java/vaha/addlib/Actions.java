/*
 * Holds the intent action string used to show a search result as a shared constant.
 */
package vaha.addlib;

public class Actions
	{
	public final static String SHOW_SEARCH_RESULT = "vaha.action.ShowSearchResult";

	}
