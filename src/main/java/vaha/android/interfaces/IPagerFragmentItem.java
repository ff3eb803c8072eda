/*
 * Pager item that can also be told to refresh its view.
 */
package vaha.android.interfaces;

public interface IPagerFragmentItem extends IPagerItem {
	void updateView();
}
