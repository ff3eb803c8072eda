// Stand-in for Google Mobile Ads' banner AdView (the ads SDK is not served here): a plain grey box
// with the word "Реклама" that shows where the banner sits once loadAd is called.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private AdSize mAdSize = AdSize.SMART_BANNER;
    private String mAdUnitId;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mAdSize.mHeightDp,
                getResources().getDisplayMetrics());
        setHeight(height);
        setText("Реклама");
        setContentDescription(mAdUnitId);
    }
}
