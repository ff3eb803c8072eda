/*
 * Application subclass that answers the IAdvertApplication queries. The ad id comes from a string
 * resource and adverts are always wanted. Interstitials always report not loaded, and the show and
 * update requests do nothing.
 */
package vaha.recipesbase;

import android.app.Application;

import com.jaltavio.helpers.IAdvertApplication;

public class ApplicationEx extends Application implements IAdvertApplication
{
    @Override
    public String getAdvertId()
    {
        return getString(R.string.banner_ads_id);
    }

    @Override
    public Boolean getIsNeedShowAdvert()
    {
        return true;
    }

    @Override
    public Boolean isNeedShowBottomBanner()
    {
        // Returns a null Boolean rather than true or false, so callers must not unbox it directly.
        return null;
    }

    @Override
    public boolean isInterstitialLoaded()
    {
        return false;
    }

    @Override
    public void showInterstitialAd()
    {

    }

    @Override
    public void updateInterstitialAd()
    {

    }
}
