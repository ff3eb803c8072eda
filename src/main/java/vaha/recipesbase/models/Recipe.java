/*
 * Holds one recipe's text fields and its picture, which is decoded from stored bytes at
 * construction. The protected fields let subclasses fill in values the constructors don't set.
 */
package vaha.recipesbase.models;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Recipe {

    /**
     * With the no-argument constructor the id stays -1 and the strings stay empty.
     */
    protected long mnId =-1;
    protected String msTitle ="";
    private String msIngredients="";
    private String msSkill="";
    protected String msPortions="";
    protected String msMinutes="";
    private String _sUrl ="";
    private String msAuthorHtml ="";
    private String msDuration ="";


    protected Bitmap mImage;

    public Recipe(){

    }

    /**
     * Minutes and URL aren't parameters here, so they keep their empty defaults. Null or empty
     * image bytes leave the picture null.
     */
    public Recipe(long nId, String sTitle, String sSkill, byte[] arrImage,  String sPortions, String sIngredients, String sAuthorHtml, String sDuration ){
        mnId =nId;
        msTitle =sTitle;
        msSkill =sSkill;
        msPortions =sPortions;
        msIngredients=sIngredients;
        msAuthorHtml =sAuthorHtml;
        msDuration = sDuration;

        if (arrImage!=null && arrImage.length>0)
            mImage = BitmapFactory.decodeByteArray(arrImage, 0, arrImage.length);
    }


    public String getTitle(){ return msTitle; }

    public String getIngredients(){ return msIngredients; }

    public Bitmap getIcon() { return mImage;}

    public String getPortions(){ return msPortions; }

    public String getSkill(){  return  msSkill; }

    public long getId(){ return mnId; }

    public void setUrl(String s){_sUrl =s;}

    public String getUrl() { return _sUrl; }

    /**
     * Only a subclass can set this field, since it is protected and this class has no setter for
     * it.
     */
    public CharSequence getMinutes(){ return  msMinutes;}

    @Override
    public String toString() {  return  msTitle; }

    public String getAuthor() { return msAuthorHtml; }

    public String getDuration() { return  msDuration; }

    public void setDuration(String sDuration){ msDuration = sDuration; }
}
