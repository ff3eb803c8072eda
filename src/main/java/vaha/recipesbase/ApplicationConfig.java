/*
 * Holds advertising and tooltip settings as public fields, keeps one shared instance in memory and
 * persists it as Gson JSON in the default SharedPreferences. getConfig lazily restores that
 * instance and falls back to the field defaults. reload fetches Firebase Remote Config
 * asynchronously. On success checkAndUpdateConfig copies the current config, overlays the remote
 * values with per-type rules for missing or invalid ones, and saveConfig swaps in and stores the
 * new instance. Code holding an earlier instance keeps the old values, because updates replace the
 * object rather than mutate it.
 */
package vaha.recipesbase;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaltavio.advert.BannerModel;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class ApplicationConfig
{
    /**
     * Remote Config parameter keys; because they are static, Gson leaves them out of the stored
     * JSON.
     */
    private static final String
            AD_IS_SHOW_FT = "AD_IS_SHOW_FT",
            AD_COUNT_VIEWS_BEFORE = "AD_COUNT_VIEWS_BEFORE",
            AD_PARTNER_PERIOD = "AD_PARTNER_PERIOD",
            IS_SHOW_TOOLTIP = "IS_SHOW_TOOLTIP",
            AD_PARTNER_INTERSITITIALES = "AD_PARTNER_INTERSITITIALES",
            INTERSITITIAL_PERIOD = "INTERSITITIAL_PERIOD";

    /**
     * Field defaults apply on first run and whenever the stored JSON is missing or unreadable.
     * Gson stores these public fields by name, so renaming one loses its saved value.
     */
    public boolean show_advert_first_recipe = false;
    public int advert_count_recipes_before = 3;
    public double partner_advert_period = 60;
    public long interstitial_period = 420;
    public List<BannerModel> partner_interstitiales = new LinkedList<>();
    public boolean is_show_tooltip = true;



    private static ApplicationConfig mInstance;

    public static void reload(final Context context){
        final FirebaseRemoteConfig fbConfig = FirebaseRemoteConfig.getInstance();
        // Values in R.xml.fb_defaults are what the get* calls return for keys the server does not
        // send.
        fbConfig.setDefaults(R.xml.fb_defaults);

        // A cache expiration of 0 seconds makes every fetch go to the server instead of reusing a
        // cached result.
        long cacheExpiration = 0;

        // Success and failure arrive later through callbacks; a failed fetch is only logged and
        // leaves the stored config unchanged.
        fbConfig.fetch(cacheExpiration)
                .addOnSuccessListener(new OnSuccessListener<Void>()
                {
                    @Override
                    public void onSuccess(Void aVoid)
                    {
                        // Activation must come first so the get* calls in checkAndUpdateConfig
                        // read the fetched values rather than the previous set.
                        fbConfig.activateFetched();
                        checkAndUpdateConfig(context, fbConfig);
                    }
                }).addOnFailureListener(e -> Log.d("FBConfig", "Fetch failed"));
    }

    private static void checkAndUpdateConfig(Context context, FirebaseRemoteConfig remoteConfig) {
        ApplicationConfig conf = getConfig(context);
        // Works on a deep copy so the shared instance is never changed field by field while others
        // may be reading it.
        ApplicationConfig newConf = conf.copy();

        newConf.interstitial_period = getLong(remoteConfig, INTERSITITIAL_PERIOD, conf.interstitial_period);
        // Booleans are taken as given with no fallback check, so a key absent from both the server
        // and the defaults reads as false.
        newConf.show_advert_first_recipe = remoteConfig.getBoolean(AD_IS_SHOW_FT);
        newConf.is_show_tooltip = remoteConfig.getBoolean(IS_SHOW_TOOLTIP);

        // The long is cast to int. Any non-positive remote value keeps the current count, e.g. a
        // remote 0 keeps the default 3.
        newConf.advert_count_recipes_before = (int) getLong(remoteConfig, AD_COUNT_VIEWS_BEFORE, conf.advert_count_recipes_before);
        newConf.partner_advert_period = getDouble(remoteConfig, AD_PARTNER_PERIOD, conf.partner_advert_period);

        // A remote JSON array of banners replaces the list; see parseJsonArray for the empty and
        // failing cases.
        newConf.partner_interstitiales = parseJsonArray(remoteConfig, AD_PARTNER_INTERSITITIALES, BannerModel[].class, conf.partner_interstitiales);

        saveConfig(context, newConf);

    }

    private static boolean isEqualsBanners(List<BannerModel> source, List<BannerModel> newSource) {
        if (source != null && newSource != null) {
            if (source.size() != newSource.size()) {
                return false;
            }

            for (int i = 0; i < source.size(); i++) {
                if (!(source.get(i).getKey().equals(newSource.get(i).getKey()))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Replaces the shared instance before writing. apply() stores asynchronously, so the in-memory
     * copy is current even before the write completes.
     */
    private static void saveConfig(Context context, ApplicationConfig config) {
        mInstance = config;
        if (mInstance != null)
        {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("ApplicationConfig.APP_CONFIG", new Gson().toJson(mInstance)).apply();
        }
    }

    /**
     * Builds the shared instance once; later calls return the same object until saveConfig
     * replaces it.
     */
    public static ApplicationConfig getConfig(Context context)
    {
        if (mInstance == null)
        {
            // Any failure to read or parse the stored JSON is swallowed and falls through to a
            // fresh default instance.
            try
            {
                String json = PreferenceManager.getDefaultSharedPreferences(context).getString("ApplicationConfig.APP_CONFIG", "");
                if (!TextUtils.isEmpty(json))
                {
                    mInstance = new Gson().fromJson(json, ApplicationConfig.class);
                }
            }
            catch (Exception ignored)
            {
            }

            if (mInstance == null)
            {
                mInstance = new ApplicationConfig();
            }
        }

        return mInstance;
    }

    /**
     * Round-trips this object through JSON, so the result shares no objects with the original,
     * including a new list in partner_interstitiales.
     */
    public ApplicationConfig copy() {
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(this);
        return gson.fromJson(json, ApplicationConfig.class);
    }

    /**
     * Zero or a negative value counts as missing. For example, a remote 0 for INTERSITITIAL_PERIOD
     * yields the current value, such as 420.
     */
    private static long getLong(FirebaseRemoteConfig remoteConfig, String key, long defVal) {
        long val = remoteConfig.getLong(key);
        boolean _void = val <= 0;
        if (_void) {
            trackMissedConfigurationEvent(key);
            val = defVal;
        }
        return val;
    }

    private static void trackMissedConfigurationEvent(String key) {
    }

    /**
     * Unlike getLong, this accepts 0 and falls back only on negative values, so a remote 0 sets
     * partner_advert_period to 0.
     */
    private static double getDouble(FirebaseRemoteConfig remoteConfig, String key, double defVal) {
        double val = remoteConfig.getDouble(key);
        if (val < 0) {
            trackMissedConfigurationEvent(key);
            val = defVal;
        }
        return val;
    }

    /**
     * There are three outcomes. A parsed array is copied into a new LinkedList. A null parse
     * result, as Gson gives for an empty string, returns defaultValue itself. An exception leaves
     * lst as the empty list, so the caller gets no banners.
     */
    private static <T> List<T> parseJsonArray(FirebaseRemoteConfig remoteConfig, String key, Class<T[]> clazz, List<T> defaultValue) {
        List<T> lst = new LinkedList<T>();
        Gson g = new Gson();

        try {
            T[] obj = g.fromJson(remoteConfig.getString(key), clazz);
            if (obj != null) {
                lst.addAll(Arrays.asList(obj));
            } else {
                lst = defaultValue;
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
            trackMissedConfigurationEvent(key);
        }

        return lst;
    }

}
