package vaha.recipesbase;

import android.app.Activity;
import android.content.res.Resources;

/**
 * The flag starts true and is cleared only when the is_appo resource is true.
 */
public class InterstitialAgregator {
    private static boolean mbIsInitialized = true;

    public static void init(Activity parActivity) {
        Resources resources = parActivity.getResources();
        boolean bof = resources.getBoolean(R.bool.is_appo);
        if (bof) {
            mbIsInitialized = false;
        }
    }
}
