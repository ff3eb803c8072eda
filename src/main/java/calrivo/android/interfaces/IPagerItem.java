/*
 * Declares pager items that report whether paging is enabled and can be destroyed.
 */
package calrivo.android.interfaces;

public interface IPagerItem
{

    public boolean getIsPagingEnabled();
    public void destroy();
}
