/*
 * Advert model that asks the user to rate the app, built from resources with a fixed one-week
 * interval. The display check defers the first showing by one interval. The positive action
 * records a market-visit flag and then opens the store page of the app's own package, which stops
 * further showings.
 */
package vaha.adverts;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.HitBuilders;

import java.util.Date;
import java.util.Map;

import lia.addlib.R;

import vik.android.helpers.GooglePlayHelper;

public class ReviewModel extends AdvertModel
{
    /**
     * Id keeps the value set by the implicit no-argument constructor, so every ReviewModel shares
     * the same preference keys.
     */
    public ReviewModel(Context mContext) {
        Interval = "1w";

        Title = mContext.getString(R.string.review_title);
        Description = mContext.getString(R.string.review_description);
        mnPositivActionId = R.string.review_action;
        // Finds the launcher icon by name in the app's own package. getIdentifier returns 0 when
        // no such mipmap exists.
        mnIconResId = mContext.getResources().getIdentifier("ic_launcher", "mipmap", mContext.getApplicationInfo().packageName);
    }

    /**
     * Always true, so the dialog offers a negative button whatever IsShowNegative holds.
     */
    @Override
    public boolean isShowNegative() {
        return true;
    }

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
            // The first call only stamps the current time and returns false. With "1w", the dialog
            // first qualifies 604,800,000 ms later.
            if (nLastShow == 0)
            {
                SharedPreferences.Editor spe = mSharedPreferences.edit();

                spe.putLong(LAST_SHOW+Id, new Date().getTime());
                spe.commit();
            }
            else
            {
                long nIntervalMillis = getIntervalMillisecond(getInterval());

                IS_SHOW = nIntervalMillis <= dateNow.getTime() - nLastShow;
            }
        }

        return IS_SHOW;
    }

    @Override
    public void startPositiveAction(Context context)
    {
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor mEditor = mPreferences.edit();

        if (mITrackerProvider != null)
            mITrackerProvider.getTracker(null)
                    .send(new HitBuilders.EventBuilder()
                            .setCategory("Оценить приложение")
                            .setAction("Переход из диалога")
                            .build());

        // Committed before the store opens, so outside debug mode the check above returns false
        // from then on.
        mEditor.putBoolean(USER_WAS_MARKET + Id, true);
        mEditor.commit();

        // Uses the app's own package rather than MarketId.
        GooglePlayHelper.openPage(context, context.getApplicationInfo().packageName);
    }

    @Override
    public Map<String, String> getEventBuilder()
    {
        return new HitBuilders.EventBuilder()
                .setCategory("Оценить приложение")
                .setAction("Показан диалог")
                .setLabel(getTitle())
                .build();
    }
}
