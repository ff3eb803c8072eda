/*
 * Describes one list entry that is either a category or a recipe. It holds a title, content text,
 * the recipe id and an icon that is decoded once from bytes and re-encoded on request.
 */
package vaha.recipesbase.models;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class RecipeLink {

    private long _nId = -1;
    private long mnRecipeId = -2;
    private Bitmap _bmpIcon;
    private String _sContent;
    private String msTitle;
    private String msIconUri;
    public String Portions;
    public String Duration;
    private boolean mbIsHaveBigIcon = false;

    public RecipeLink(long nId,   String sContent, String sTitle, byte[] arrIcon, long nRecipeId, String sIconUri,byte[]  bigIcon){
       _nId = nId;
       _sContent = sContent;
       msTitle = sTitle;
        mnRecipeId =nRecipeId;
        msIconUri =sIconUri;

        // A non-empty big icon wins and sets mbIsHaveBigIcon. The small icon is decoded only when
        // the big one is null or empty.
        if (bigIcon != null && bigIcon.length > 0) {
            _bmpIcon = BitmapFactory.decodeByteArray(bigIcon, 0, bigIcon.length);
            mbIsHaveBigIcon = true;
        }
        else
        if (arrIcon!=null && arrIcon.length>0)
            _bmpIcon = BitmapFactory.decodeByteArray(arrIcon, 0, arrIcon.length);
    }

    public  String getTitle(){ return msTitle; };

    public  String getContent(){ return _sContent; };

    /**
     * Only a recipe id of exactly -1 marks a category.
     */
    public boolean getIsCategory() { return mnRecipeId ==-1;}

    public byte[] getIconByteArray(){
        // A link without a decodable icon has no bytes to give.
        if (_bmpIcon == null)
            return null;

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // The icon is re-encoded as JPEG at quality 90, so the bytes need not match the ones it
        // was decoded from.
        _bmpIcon.compress(Bitmap.CompressFormat.JPEG,90,outStream);
        return outStream.toByteArray();

    }

    public long getId() { return _nId; }

    public Bitmap getIcon () {return  _bmpIcon;  }

    public long getRecipeId() { return  mnRecipeId; }
}
