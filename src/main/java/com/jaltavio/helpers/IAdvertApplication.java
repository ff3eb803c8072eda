/*
 * Contract for an application object that reports advert settings and manages an interstitial
 * advert.
 */
package com.jaltavio.helpers;

public interface IAdvertApplication {
    Boolean isNeedShowBottomBanner();
    Boolean getIsNeedShowAdvert();
    String getAdvertId();
    void showInterstitialAd();
    boolean isInterstitialLoaded();
    void updateInterstitialAd();
}
