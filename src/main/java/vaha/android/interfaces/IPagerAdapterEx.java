/*
 * Lets a pager adapter return the IPagerItem held at a given position.
 */
package vaha.android.interfaces;

public interface IPagerAdapterEx {
	IPagerItem getPagerItem(int nPosition);
}
