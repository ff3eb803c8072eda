/*
 * Holds one static flag that starts true; init clears it when the is_appo boolean resource of the
 * passed activity is true.
 */
package vaha.recipesbase;

import android.app.Activity;

public class InterstitialAgregator {
    private static boolean mbIsInitialized = true;

    public static void init(Activity parActivity) {
        if (parActivity.getResources().getBoolean(R.bool.is_appo)) {
            mbIsInitialized = false;
        }
    }
}
