/*
 * Sends named analytics events both to logcat and to Firebase Analytics through the
 * IAnalyticHelper interface. The FirebaseAnalytics handle is static, so the first Analytics object
 * constructed sets it for every later instance. Category groups fixed category label strings.
 */
package vaha.recipesbase;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaltavio.helpers.IAnalyticHelper;

public class Analytics implements IAnalyticHelper
{
    private static FirebaseAnalytics mFirebaseAnalytics;

    public Analytics(Context context)
    {
        if (mFirebaseAnalytics == null)
        {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
    }

    @Override
    public void logEvent(String name, Bundle data)
    {
        Log.d("ANAL_EVENT", name);
        if (mFirebaseAnalytics != null)
        {
            mFirebaseAnalytics.logEvent(name, data);
        }
    }

    /**
     * Non-static inner class, but its fields are compile-time constants, so they are read as
     * Analytics.Category.ERROR without any Analytics instance.
     */
    public class Category{
        public static final String ERROR = "\u041e\u0448\u0438\u0431\u043a\u0430";
        public static final String FAVORITES = "\u0418\u0437\u0431\u0440\u0430\u043d\u043d\u043e\u0435";
        public static final String BASKET = "\u041a\u043e\u0440\u0437\u0438\u043d\u0430 \u043f\u043e\u043a\u0443\u043f\u043e\u043a";
        public static final String NO_ADVERT = "\u041e\u0442\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0435 \u0440\u0435\u043a\u043b\u0430\u043c\u044b";
    }
}
