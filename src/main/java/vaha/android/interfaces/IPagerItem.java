/*
 * Contract for a pager page to report whether paging is allowed and to release itself.
 */
package vaha.android.interfaces;

public interface IPagerItem {
	boolean getIsPagingEnabled();

	void destroy();
}
