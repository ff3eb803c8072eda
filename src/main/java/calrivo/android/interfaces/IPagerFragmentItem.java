/*
 * Extends the pager item contract with a method that updates the view.
 */
package calrivo.android.interfaces;

public interface IPagerFragmentItem extends IPagerItem
{
    public void updateView();

}
