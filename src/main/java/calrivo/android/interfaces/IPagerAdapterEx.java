/*
 * Declares a contract for adapters that return the pager item at a position.
 */
package calrivo.android.interfaces;

public interface IPagerAdapterEx {
    public IPagerItem getPagerItem(int position);
}
