/*
 * Opens an asset-backed recipe database stored in the liaRecipes folder under the storage path
 * saved in preferences. That database is either the default one, named and versioned by resources,
 * or one passed in by name and version. getDir also creates the folder.
 */
package vaha.recipesbase.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.io.File;

import vaha.recipesbase.R;

public class DBHelper extends SQLiteAssetHelper {

    private String mDBName = "";

    public DBHelper(Context context) {
        super(context,
                context.getString(R.string.db_name),
                getDir(context),
                null,
                context.getResources().getInteger(R.integer.db_version));
        // With a forced upgrade, a version change replaces the older on-device copy with the
        // bundled asset instead of running upgrade scripts.
        setForcedUpgrade(context.getResources().getInteger(R.integer.db_version));
    }

    public DBHelper(Context context, String name, int version) {
        super(context, name, getDir(context), null, version);
        setForcedUpgrade(version);
        // Only this constructor records the name; the resource-based one leaves getDBName
        // returning an empty string.
        mDBName = name;
    }

    public static String getDir(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String storage = prefs.getString("APP_STORAGE", null);
        String result = storage + File.separator + "liaRecipes";
        File dir = new File(result + "/");
        // mkdir creates only the final liaRecipes folder, so the storage directory above it must
        // already exist.
        if (!dir.exists())
            dir.mkdir();

        return result;
    }

    public String getDBName() {
        return mDBName;
    }
}
