/*
 * Advert model that offers an in-app purchase instead of a store link. Its positive button sends
 * an analytics event and passes the purchase id to a registered callback. Its display check defers
 * the first showing by a full interval.
 */
package vaha.adverts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.HitBuilders;

import java.util.Date;
import java.util.Map;

import vaha.android.interfaces.ITrackerProvider;

/**
 * Делегат реализация рекламной модели покупки в приложении
 */
@SuppressLint("ParcelCreator")
public class InAppPurchaseAdvertModel extends AdvertModel
{
    private InAppPurchaseCallbacks mCallbacks;
    private String msPurchaseId;

    /**
     * The implicit no-argument super constructor runs first, so MarketId stays empty and
     * IsShowNegative stays false. actionId becomes the positive button's title.
     */
    public InAppPurchaseAdvertModel(String id, String title, String description, int iconRes, int actionId, String purchaseId, String interval, ITrackerProvider trackerProvider)
    {
        Id = id;
        Title = title;
        Description = description;
        Icon = null;
        msPurchaseId = purchaseId;
        Interval = interval;
        mnIconResId = iconRes;
        mnPositivActionId = actionId;
        mITrackerProvider = trackerProvider;
    }

    @Override
    public void startPositiveAction(Context context)
    {
        if (mITrackerProvider != null)
            mITrackerProvider.getTracker(null)
                    .send(new HitBuilders.EventBuilder()
                            .setCategory("Отключение рекламы")
                            .setAction("Отключение из диалога")
                            .build());

        // No market flag is written here, unlike the base class, so pressing the button does not
        // hide the advert by itself.
        if (mCallbacks != null)
            mCallbacks.onByPurchase(msPurchaseId);
    }

    public void setCallbacks(InAppPurchaseCallbacks callbacks)
    {
        mCallbacks = callbacks;
    }

    @Override
    public Map<String, String> getEventBuilder()
    {
        return new HitBuilders.EventBuilder()
                .setCategory("Отключение рекламы")
                .setAction("Показан диалог")
                .build();
    }

    /**
     * Unlike the base check, this one skips the "hide" id test and the own-package test.
     */
    @Override
    public boolean isNeedShow(Context mContext)
    {
        if (AdvertManager.IS_DEBUG)
        {
            return true;
        }

        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        Date dateNow = new Date();
        long nLastShow = mSharedPreferences.getLong(LAST_SHOW + getId(), 0);
        boolean IS_SHOW = false;

        // Не показываем рекламу если (уже была на странице в гугл маркете || пользователь нажал нет)
        if (!mSharedPreferences.getBoolean(USER_PRESS_NO+Id, false) && !mSharedPreferences.getBoolean(USER_WAS_MARKET + Id, false))
        {
            // The first check only stores the current time and returns false, so the dialog first
            // appears one interval later.
            if (nLastShow == 0)
            {
                SharedPreferences.Editor spe = mSharedPreferences.edit();

                spe.putLong(LAST_SHOW+Id, new Date().getTime());
                spe.commit();
            }
            else
            {
                // For example, "2d" gives 2 * 86,400,000 = 172,800,000 ms. An empty Interval
                // yields Long.MIN_VALUE, which makes the comparison always true.
                long nIntervalMillis = AdvertModel.getIntervalMillisecond(getInterval());

                IS_SHOW = nIntervalMillis <= dateNow.getTime() - nLastShow;
            }
        }

        return IS_SHOW;
    }

    public interface InAppPurchaseCallbacks
    {
        void onByPurchase(String id);
    }
}
