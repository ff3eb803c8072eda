package vaha.activities;

import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuView;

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
