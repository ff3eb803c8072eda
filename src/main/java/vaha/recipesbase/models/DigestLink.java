/*
 * Holds one announcement link: a title, description, market id, icon URL and an optional bitmap
 * icon that can be set later and exported as bytes.
 */
package vaha.recipesbase.models;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/*Класс ссылки-анонса: заголовок, описание, иконка и идентификатор в маркете*/
public class DigestLink {

    private Bitmap _bmpIcon ;
    private String _sDescription;
    private String _sTitle;
    private String _sMarketId;
    private String _sIconUrl;

    public DigestLink(String sTitle, String sDescription, String sMarketId , String sIconUrl){

        _sTitle = sTitle;
        _sDescription = sDescription;
        _sMarketId = sMarketId;
        _sIconUrl = sIconUrl;
    }

    /**
     * Takes the description before the title, the reverse of the other constructor, and leaves the
     * icon URL null.
     */
    public DigestLink(Bitmap bmpIcon,  String sDescription,   String sTitle, String sMarketId){

        _bmpIcon = bmpIcon;
        _sDescription =sDescription;
        _sTitle = sTitle;
        _sMarketId = sMarketId;
    }

    public String getTitle(){ return _sTitle;}

    public String getDescription(){  return _sDescription; }

    public Bitmap getIcon(){ return _bmpIcon; }

    public String getMarketId() { return  _sMarketId; }

    /**
     * With no icon the stream stays empty, so an empty array comes back rather than null. PNG
     * ignores the quality value because it is lossless.
     */
    public byte[] getIconByteArray(){

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        if (_bmpIcon!=null)
            _bmpIcon.compress(Bitmap.CompressFormat.PNG, 50, outStream);
        return outStream.toByteArray();

    }

    public String getIconUrl() { return _sIconUrl; }

    public void setIcon(Bitmap bmpIcon) { _bmpIcon = bmpIcon;   }

}
