/*
 * Application object that wires up analytics and ads at process start and serves as a static hub
 * for storage paths, preference keys, tab colours and navigation. onCreate builds the tracker and
 * the Google interstitial, then the helper's fullscreen advert, and finally reloads the app
 * config. The interstitial reloads itself after each close, so showInterstitialAd only ever
 * displays an ad that finished loading earlier. Storage paths are built from the APP_STORAGE
 * preference, and the favourites-refresh flag is shared process-wide through a static field.
 */
package vaha.recipesbase;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.FirebaseApp;
import com.jaltavio.advert.AdHelper;
import com.jaltavio.helpers.IAnalyticHelper;
import com.jaltavio.helpers.ITrackerProvider;
import com.jaltavio.views.SlidingTabLayout;

import java.io.File;

import vaha.recipesbase.db.DBProvider;
import vaha.recipesbase.db.IDBProvider;

public class RecipesApp extends ApplicationEx2 implements IRecipeApplication, ITrackerProvider {

    public static final String DATA_FOLDER = "liaRecipes";
    public static final String TEMP_FOLDER = "xDvCC15a4cEk83W";
    public static final String ACTION_ADVERT_UPDATED = "com.dalrono.recipes.ACTION_ADVERT_UPDATED";
//  Tool tips
    public static final String NEED_SHOW_TOOLTIP_MAIN = "NEED_SHOW_TOOLTIP_MAIN";
    /**
     * Preference key for the recipe tooltip flag; giving it a different string makes the stored
     * flag read as unset again.
     */
    public static final String NEED_SHOW_TOOLTIP_RECIPE = "NEED_SHOW_TOOLTIP_RECIPE_1.1.7";
//  First launch
    public static final String IS_FIRST_TIME = "IS_FIRST_TIME";
    //  Count view recipes
    public static final String COUNT_VIEW_RECIPES = "COUNT_VIEW_RECIPES";

    public static final String FONT_SIZE = "FONT_SIZE";

    public static final String INFO_FRAGMENT = "INFO_FRAGMENT";
    public static final String STEPS_FRAGMENT = "STEPS_FRAGMENT";
    public static final String INGREDIENTS_FRAGMENT = "INGREDIENTS_FRAGMENT";
    public static final String NOTES_FRAGMENT = "NOTES_FRAGMENT";

    /**
     * Static, so the flag lives for the whole process and is shared by every caller of the getter
     * and setter.
     */
    private static boolean _bIsNeedUpdateFavorites = false;
    private InterstitialAd mInterstitialAd;

    @Override
    public void onCreate() {
        // Order matters: Firebase is initialised before the tracker is created. The fullscreen
        // partner setting is read from the config as it stands before ApplicationConfig.reload
        // runs at the end.
        super.onCreate();
        FirebaseApp.initializeApp(this);
        mTracker = new Analytics(this);
        initInterstitialAd();
        AdHelper.setFullscreen(this, ApplicationConfig.getConfig(this).partner_interstitiales);
        AdHelper.loadFullscreen(this);
        ApplicationConfig.reload(this);
    }

    protected Boolean mIsPremiumVersion = null;
    protected IStoryboard mIStoryboard = null;

    public static boolean getIsNeedUpdateFavorites() {
        return _bIsNeedUpdateFavorites;
    }

    public static void setIsNeedUpdateFavorites(boolean parbIsNeedUpdateFavorites) {
        _bIsNeedUpdateFavorites = parbIsNeedUpdateFavorites;
    }

    @Override
    public IStoryboard getStoryboard() {
        // Lazily creates one Storyboard on first request and reuses it afterwards; the check is
        // not synchronized.
        if (mIStoryboard == null)
            mIStoryboard = new Storyboard();
        return mIStoryboard;
    }

    @Override
    public IDBProvider getNewDBProvider(Context parContext, String sUserDBPath) {
        return new DBProvider(parContext, sUserDBPath);
    }

    public static String tempDirectory(Context context) {
        // Appends TEMP_FOLDER to getDir, so an APP_STORAGE value of /sdcard gives
        // /sdcard/liaRecipes/ followed by that folder name.
        return getDir(context) + File.separator + TEMP_FOLDER;
    }

    @Override
    public String getAdvertId() {
        return getResources().getString(R.string.banner_ads_id);
    }

    @Override
    public Boolean isNeedShowBottomBanner() {
        return getAdvertId() != null;
    }

    /**
     * The APP_STORAGE preference must already hold the storage root; the data folder name is
     * appended to it with the platform separator.
     */
    public static String getDir(Context appContext) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        String path = preferences.getString("APP_STORAGE", null);
        return path + File.separator + DATA_FOLDER;
    }

    /**
     * Assigned in onCreate, so getTracker returns null until the application has been created; the
     * comingFrom argument is ignored.
     */
    IAnalyticHelper mTracker = null;

    @Override
    public synchronized IAnalyticHelper getTracker(Object comingFrom) {
        return mTracker;
    }

    /**
     * Returns a fresh colorizer whose colours do not depend on position: white indicator and text,
     * and 0xffff5555, a fully opaque ARGB colour, for the divider and the indicator background.
     */
    public static SlidingTabLayout.TabColorizer getTabsColorizer() {
        return new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return Color.WHITE;
            }

            @Override
            public int getDividerColor(int position) {
                return 0xffff5555;
            }

            @Override
            public int getIndicatorBackground(int position) {
                return 0xffff5555;
            }

            @Override
            public int getTextColor(int position) {
                return Color.WHITE;
            }

        };
    }

    public void initInterstitialAd() {
        // This Analytics instance is separate from mTracker and is captured by the listener to log
        // interstitial taps.
        Analytics analytics = new Analytics(this);
        mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ads_id));
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
            }

            // Requests the next ad as soon as one is dismissed, so a loaded ad is usually ready
            // for the following show.
            @Override
            public void onAdClosed() {
                updateInterstitialAd();
            }

            @Override
            public void onAdClicked() {
                analytics.logEvent("TAP_INTERSTITIAL_GOOGLE",null);
            }
        });
        // Starts the first load; mInterstitialAd is already set here, so updateInterstitialAd
        // loads instead of calling back into this method.
        updateInterstitialAd();
    }

    @Override
    public void updateInterstitialAd() {
        if (mInterstitialAd != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        } else {
            initInterstitialAd();
        }
    }

    @Override
    public void showInterstitialAd() {
        if (mInterstitialAd != null) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                Log.d("ADD","InterstitialAd.show()");
            } else {
                Log.d("ADD",(mInterstitialAd != null ? "InterstitialAd != null" : "InterstitialAd == null") +
                                        " InterstitialAd.isLoaded() = " + mInterstitialAd.isLoaded());
            }
        } else {
            Log.d("ADD","InterstitialAd == null");
        }
    }

    @Override
    public boolean isInterstitialLoaded() {
        return mInterstitialAd != null && mInterstitialAd.isLoaded();
    }
}
