/*
 * Opens the common database, which SQLiteAssetHelper copies from the app's bundled assets into a
 * liaRecipes folder under the storage path saved in default preferences; the name and version come
 * from resources.
 */
package vaha.recipesbase.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.io.File;

import vaha.recipesbase.R;

public class DBCommonHelper extends SQLiteAssetHelper {
    public DBCommonHelper(Context context) {
        super(context,
                context.getString(R.string.common_db_name),
                getDir(context),
                null,
                context.getResources().getInteger(R.integer.common_db_version));
        // With the forced upgrade version set to the current version, an older on-device copy is
        // replaced by the bundled asset instead of being migrated by scripts.
        setForcedUpgradeVersion(context.getResources().getInteger(R.integer.common_db_version));
    }

    public static String getDir(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("APP_STORAGE", null) + File.separator + "liaRecipes";
    }
}
