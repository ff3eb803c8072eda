/*
 * Holds an ingredient's title, whole-number amount and unit. toString joins them, so "Flour", 200
 * and "g" give "Flour - 200 g".
 */
package vaha.recipesbase.models;

public class Ingredient {

    String msTitle;
    int mnAmount ;
    String msUnit;

    public Ingredient(String sTitle, int nAmount, String sUnit){
        msTitle=sTitle;
        mnAmount=nAmount;
        msUnit=sUnit;
    }

    public Ingredient(String sTitle)
    {}

    @Override
    public String toString() {
        return msTitle + " - "+mnAmount +" "+msUnit;
    }

    public String getTitle() {return msTitle; }

    public String getUnit() {return msUnit; }

    public int getAmount() {return mnAmount; }
}
