/*
 * Holds one shopping-list entry: an id, a name and whether it has been bought. Only the bought
 * flag can change after construction.
 */
package vaha.recipesbase.models;

/*Класс элемента списка покупок*/
public class BasketItem {

    private long mnId =-1;
    private String msName = "";
    private boolean mbIsBuyed = false;

    /**
     * bIsSelected becomes the bought flag.
     */
    public BasketItem (long nId, String sName, boolean bIsSelected){
        mnId = nId;
        msName =sName;
        mbIsBuyed=bIsSelected;
    }

    public String getName(){return msName;};

    public boolean getIsBuyed() {return mbIsBuyed; }

    public long getId(){return mnId; }

    public void setIsBueyd(boolean bIsBuyed) { mbIsBuyed = bIsBuyed; }
}
