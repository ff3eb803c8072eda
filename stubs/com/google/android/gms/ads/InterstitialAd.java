// Stand-in for Google Mobile Ads' InterstitialAd (the ads SDK is not served here): loadAd makes it
// loaded on the main thread's next turn; show uses the loaded ad up, which is closed at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mAdUnitId;
    private AdListener mAdListener = new AdListener() { };
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd(AdRequest request) {
        mHandler.post(() -> {
            mLoaded = true;
            mAdListener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded)
            return;
        mLoaded = false;
        Log.i("InterstitialAd", "shown " + mAdUnitId);
        mAdListener.onAdClosed();
    }
}
