/*
 * Reads and updates two values in the default shared preferences: the first-launch marker and the
 * running count of recipe views, both keyed by constants from RecipesApp.
 */
package vaha.recipesbase;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class LogicHelper {

    /**
     * Returns true only on the first call ever: the key is absent, so getBoolean yields its
     * default true, and false is stored at once; every later call sees the key and returns false
     * without reading it.
     */
    public static boolean isFirstLaunch(Context parContext) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(parContext);
        boolean bIsFirst = false;
        if (!preferences.contains(RecipesApp.IS_FIRST_TIME)) {
             bIsFirst = preferences.getBoolean(RecipesApp.IS_FIRST_TIME, true);
            if (bIsFirst)
                preferences.edit().putBoolean(RecipesApp.IS_FIRST_TIME, false).apply();
        }
        return bIsFirst;
    }

    public static int countRecipesView(Context parContext) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(parContext);
        return preferences.getInt(RecipesApp.COUNT_VIEW_RECIPES, 0);
    }

    /**
     * Read, increment, write: a stored 4 becomes 5, and 5 is returned; apply persists
     * asynchronously, but later reads in the same process already see the new value.
     */
    public static int increaseCountRecipesViews(Context parContext) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(parContext);
        int iCount = preferences.getInt(RecipesApp.COUNT_VIEW_RECIPES, 0);
        iCount++;
        preferences.edit().putInt(RecipesApp.COUNT_VIEW_RECIPES, iCount).apply();
        return iCount;
    }
}
