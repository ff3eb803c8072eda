/*
 * Holds one cooking step of a recipe: its number, its text and a thumbnail decoded from bytes.
 * Public fields also hold photo paths, a full-size photo and display flags.
 */
package vaha.recipesbase.models;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/*Класс элемента описания приготовления рецепта*/
public class Direction {

    public String IconUri;
    public boolean IsBigImage;
    public boolean IsExpanded = true;
    public String IconUriModified = ""; //Полный путь к фотографии

    private Integer mnNumber;
    private String _sDescription;
    private Bitmap mIcon;
    private long mnRecipeId;
    public Bitmap BigIcon; //Полноразмерное фото для просмотра

    /**
     * Null or empty image bytes leave the icon null.
     */
    public Direction(int nNumber, String sDescription, byte[] arrBitmap){

        mnNumber = nNumber;
        _sDescription = sDescription;
        if (arrBitmap!=null && arrBitmap.length>0)
            mIcon = BitmapFactory.decodeByteArray(arrBitmap, 0, arrBitmap.length);
    }


    public Integer getNumber() { return mnNumber;}
    public void setNumber(int nNumber) { mnNumber = nNumber;}

    public String getDescription(){ return _sDescription; }

    public Bitmap getIcon(){ return mIcon; }

    public void setRecipeId(long nRecipeId)     {mnRecipeId=nRecipeId; }

    public long getRecipeId()  { return mnRecipeId; }

    /**
     * Returns null when there is no icon. Otherwise it returns the icon re-encoded as JPEG at
     * quality 50, so the bytes need not match those the icon was built from.
     */
    public byte[] getIconByteArray(){

        if(mIcon==null) return  null;

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        mIcon.compress(Bitmap.CompressFormat.JPEG, 50, outStream);

        return outStream.toByteArray();
    }

    public String getContent() { return null; };


}
