/*
 * Lets an item produce its title, given an Android Context.
 */
package vaha.android.interfaces;

import android.content.Context;

public interface ITitleItem {
	public String getTitle(Context context);
}
