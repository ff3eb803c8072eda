package vaha.activities;

import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.view.menu.MenuView;

/**
 * IActivityModel
 *
 */
public interface IActivityModel
	{
	/**
	 * onCreate
	 */
	void onCreate();
	
	/**
	 * onCreateOptionsMenu
	 */
	boolean onCreateOptionsMenu(MenuView menu);
	
	/**
	 * onOptionsItemSelected
	 */
	boolean onOptionsItemSelected(MenuItemImpl item);

	}
