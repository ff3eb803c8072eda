/*
 * Decides whether to show a fullscreen advert and which source supplies it, keeping the opt-out
 * flag, the last-show time, a show time per banner and the rotating banner index in default shared
 * preferences. showInterstitial checks the opt-out, the global interval and the recipe-view count,
 * then prefers a partner banner from aBanners and otherwise falls back to the application's
 * interstitial, or asks it to load one. loadFullscreen fetches partner images through Glide,
 * scales them to the screen and caches them by banner key in memCache. showFullscreen opens
 * AdvertActivity, partnerBannerShowed records a show and advances the index, and setFullscreen
 * must fill aBanners before partner banners can be chosen.
 */
package com.jaltavio.advert;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jaltavio.helpers.AdmobHelper;
import com.jaltavio.helpers.IAdvertApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vaha.recipesbase.Analytics;
import vaha.recipesbase.ApplicationConfig;
import vaha.recipesbase.LogicHelper;
import vaha.recipesbase.activities.AdvertActivity;

public class AdHelper {

    private static final String IS_NO_ADVERT = "IS_NO_ADVERT";
    private static final String LAST_INTERSTITIAL_TIME = "com.jaltavio.advert.LAST_INTERSTITIAL_TIME";
    /**
     * Shared banner list; the position of the current banner is persisted under CURRENT_INDEX
     * rather than held here.
     */
    public static ArrayList<BannerRequest> aBanners = new ArrayList<>();
    private static AdHelper mInstance = new AdHelper();

    public static void setFullscreen(Context context, List<BannerModel> array){

        // Replacing the entries resets every isLoaded flag, while bitmaps already cached under the
        // same keys stay in memCache.
        aBanners.clear();
        for (BannerModel bannerModel: array) {
            aBanners.add(new BannerRequest(bannerModel));
        }
    }


    /**
     * The stored flag defaults to false, so adverts are shown until removeAdvert sets it.
     */
    public static boolean isNeedShowAd(Context context) {
        return !PreferenceManager.getDefaultSharedPreferences(context).getBoolean(IS_NO_ADVERT, false);
    }

    public static void setAdvert(Context context){
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(IS_NO_ADVERT, false).apply();
    }

    public static void removeAdvert(Context context){
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(IS_NO_ADVERT, true).apply();
        AdmobHelper.removeAdvert();
    }


    public static void showInterstitial(Context context) {

        IAdvertApplication adsApplication = (IAdvertApplication) context.getApplicationContext();

        ApplicationConfig config = ApplicationConfig.getConfig(context);

        Analytics analytics = new Analytics(context);

        if (!isNeedShowAd(context))
            return;

        // Example: with interstitial_period 60 and a last show at T ms, the block is skipped until
        // now reaches T + 60000. A stored time of 0 (never shown) always passes the time check,
        // leaving only the view count.
        if (lastInterstitialTime(context) + config.interstitial_period * 1000L > new Date().getTime() ||
                LogicHelper.countRecipesView(context) < config.advert_count_recipes_before) {
            // The view count is tested first, so when both conditions block, the log reports the
            // view count.
            if (LogicHelper.countRecipesView(context) < config.advert_count_recipes_before) {
                Log.d("ANAL_AD", "Нужно " + config.advert_count_recipes_before + " просмотра рекламы");
            } else {
                Log.d("ANAL_AD", "Еще не прошло " + config.interstitial_period + " секунд с момента показа");
            }
        } else {
            // isCanShowFS runs first and returns false for an out-of-range index, so
            // isFullscreenReady is not reached in that case. isFullscreenReady starts a load when
            // the image is missing, so that call returns false and this call falls back to Google.
            if (isCanShowFS(context) && isFullscreenReady(context)) {
                Log.d("ANAL_AD", "реклама готова к показу");
                showFullscreen(context);
            } else {
                if (adsApplication.isInterstitialLoaded()) {
                    adsApplication.showInterstitialAd();
                    Log.d("ANAL_AD", "реклама Гугл готова к показу");
                    analytics.logEvent("SHOW_INTERSTITIAL_GOOGLE", null);
                    // Only this branch records the time here; the partner path records it in
                    // partnerBannerShowed.
                    saveLastTimeInterstitial(context);
                } else if (!adsApplication.isInterstitialLoaded()) {
                    Log.d("ANAL_AD", "Сделаем запрос на загрузку рекламы гугл");
                    Log.d("ANAL_EVENT", "RELOAD ADVERT_GOOGLE");
                    // Nothing is shown on this call; the loaded ad is used on a later one.
                    adsApplication.updateInterstitialAd();
                }
            }
        }

    }

    /**
     * Reads the current index without clamping it; in showInterstitial it runs only after
     * isCanShowFS has confirmed the index is in range.
     */
    private static boolean isFullscreenReady(Context context){
        boolean res = false;
        if(aBanners != null && aBanners.size() > 0) {
            res = aBanners.get(getBannerIndex(context)).isLoaded;
            if(!aBanners.get(getBannerIndex(context)).isLoaded) {
                Log.d("ANAL_AD", "Не загружен баннер" + aBanners.get(getBannerIndex(context)).banner.getKey());
                // The load is asynchronous, so res stays false for this call even if the image
                // arrives quickly.
                loadFullscreen(context);
            } else {
                Log.d("ANAL_AD", "Баннер-то загружен");
            }
        }
        return res;
    }

    /**
     * Загрузка Фуллскрин-банера
     */
    public static void loadFullscreen(final Context context){
        if(aBanners != null && aBanners.size() > 0) {
            // The screen size caps the cached bitmap; without a WindowManager both sizes are 0 and
            // the image is cached unscaled.
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Point size = new Point();
            if(wm != null)
                wm.getDefaultDisplay().getSize(size);
            final int width = wm != null ? size.x : 0;
            final int height = wm != null ? size.y : 0;
            // Wraps back to the first banner when the stored index no longer fits the list, for
            // example after a shorter list was set.
            if(getBannerIndex(context) >= aBanners.size())
                setBannerIndex(context, 0);

            final BannerRequest request = aBanners.get(getBannerIndex(context));

            request.target = Glide
                    .with(context)
                    .asBitmap()
                    .load(Uri.parse(request.banner.getUriImg()))
                    .into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                    // The width and height stored below come from the original image, not the
                    // resized copy.
                    memCache.put(request.banner.getKey(), (width != 0 && height != 0) ? getResizedBitmap(resource, width, height) : resource);
                    request.width = resource.getWidth();
                    request.height = resource.getHeight();
                    request.isLoaded = true;
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
        }
    }

    /**
     * Scales uniformly to fit inside the bounds and never enlarges. Example: 2000x1000 into
     * 1080x1920 gives ratios 0.54 and 1.92, min 0.54, result 1080x540; a 500x400 image gives both
     * ratios above 1 and is returned as is.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();

        /** Рассчитываем соотношение новой ширины к текущей **/
        float scaleWidth = ((float) newWidth) / width;

        /** Рассчитываем соотношение новой высоты изображения к текущей **/
        float scaleHeight = ((float) newHeight) / height;

        float scale = Math.min(scaleWidth, scaleHeight);
        if(scale > 1)
            return bm;

        /** Создаем матрицу манипуляций с изображением **/
        Matrix matrix = new Matrix();

        /** Устанавливаем параметры манипуляций **/
        matrix.postScale(scale, scale);

        // The source stays with its owner (the image loader), which may hand it out again.
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
    }

    //ЛРУ-кэш
    static LruCache<String, Bitmap > memCache = new LruCache<>(10  );

    /**
     * Returns 0 when no interstitial has been recorded.
     */
    public static long lastInterstitialTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(LAST_INTERSTITIAL_TIME, 0);
    }

    public static void saveLastTimeInterstitial(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(LAST_INTERSTITIAL_TIME, new Date().getTime()).apply();
    }


    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as the application
     * context.
     */
    public static void showFullscreen(Context context){
        Intent intent = new Intent();
        intent.setClass(context, AdvertActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns null until the banner's image has loaded, or after the LRU cache has evicted it.
     */
    public static Bitmap getFullscreenImage(BannerModel banner){
        return memCache.get(banner.getKey());
    }

    /**
     * Returns null for an empty list; an index past the end is reset to 0 and saved before the
     * lookup.
     */
    public static BannerRequest getFullscreenBanner(Context context){
        if(aBanners == null || !(aBanners.size() > 0))
            return null;

        if(getBannerIndex(context) >= aBanners.size())
            setBannerIndex(context, 0);

        return aBanners.get(getBannerIndex(context));
    }

    /**
     * The index is advanced with wrap-around: with 3 banners, index 2 becomes 3 and then 0.
     */
    public static void partnerBannerShowed(Context context){
        BannerRequest request = getFullscreenBanner(context);
        if(request != null) {
            int index = getBannerIndex(context);
            index++;
            if(index == aBanners.size())
                index = 0;

            // The show time is saved before the index changes, so getFullscreenBanner still refers
            // to the banner just shown; isCanShowFS reads this same key.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(SHOWED_PARTNER_BANNER + getFullscreenBanner(context).banner.getKey(), new Date().getTime()).apply();
            saveLastTimeInterstitial(context);
            setBannerIndex(context, index);
            // After setBannerIndex this looks up the next banner and preloads its image if it is
            // not cached.
            if (getFullscreenImage(getFullscreenBanner(context).banner) == null) {
                loadFullscreen(context);
            }
        }
    }

    private static String SHOWED_PARTNER_BANNER = "AdHelper.SHOWED_PARTNER_BANNER_";
    private static String CURRENT_INDEX = "AdHelper.CURRENT_INDEX";

    /**
     * True when the current banner has never been shown (default -1) or when
     * partner_advert_period, multiplied by 1000 against a millisecond clock, has elapsed. Example:
     * period 3600 and a show at T allow it again from T + 3600000.
     */
    public static boolean isCanShowFS(Context context) {
        if(getBannerIndex(context) < aBanners.size() && getBannerIndex(context) >= 0) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            ApplicationConfig config = ApplicationConfig.getConfig(context);
            BannerModel banner = getFullscreenBanner(context).banner;
            if (banner != null) {
                long last_showed_partner_banner = pref.getLong(SHOWED_PARTNER_BANNER + banner.getKey(), -1);
                if (last_showed_partner_banner >= 0 && (last_showed_partner_banner + config.partner_advert_period * 1000.0) <= new Date().getTime()) {
                    Log.d("ANAL_AD", "Прошло время последнего показа");
                    return true;
                }
                if (last_showed_partner_banner < 0) {
                    Log.d("ANAL_AD", "Показываем первый раз");
                    return true;
                }

                if(last_showed_partner_banner >= 0) {
                    Log.d("ANAL_AD", "Еще не прошло " + config.partner_advert_period + " минут с показа");
                    return false;
                }
            }
        } else {
            Log.d("ANAL_AD", "Список баннеров пустой");
        }
        return false;
    }

    /**
     * Mirror of the persisted index, overwritten on every read and write.
     */
    static int currentBannerIndex = 0;

    /**
     * The preference is the source of the value; the default is 0 when nothing has been stored.
     */
    private static int getBannerIndex(Context context){
        currentBannerIndex =  PreferenceManager.getDefaultSharedPreferences(context).getInt(CURRENT_INDEX, 0);
        return currentBannerIndex;
    }

    /**
     * Stores the index without a range check; getFullscreenBanner and loadFullscreen clamp it on
     * their next use.
     */
    public static void setBannerIndex(Context context, int index) {
        currentBannerIndex = index;
        Log.d("ANAL_EVENT", "set_index " + currentBannerIndex);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(CURRENT_INDEX, index).apply();
    }
}
