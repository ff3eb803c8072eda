// Stand-in for Firebase Remote Config (not served here). Defaults come from an XML resource
// (<defaultsMap><entry><key/><value/></entry>...). The server is replaced by a local JSON file of
// string values, {"KEY": "value", ...}, named by the system property "firebase.remoteconfig.file":
// fetch reads it (and fails when it is not set or cannot be read), activateFetched makes those
// values current, and the getters read current values, else the defaults.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseRemoteConfig {
    public static final String SERVER_FILE_PROPERTY = "firebase.remoteconfig.file";

    private static FirebaseRemoteConfig sInstance;

    private final Context mContext;
    private final Map<String, String> mDefaults = new HashMap<>();
    private Map<String, String> mFetched;
    private final Map<String, String> mActive = new HashMap<>();

    private FirebaseRemoteConfig(Context context) {
        mContext = context;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null)
            sInstance = new FirebaseRemoteConfig(FirebaseApp.getInstance().getApplicationContext());
        return sInstance;
    }

    public void setDefaults(int resourceId) {
        try (XmlResourceParser parser = mContext.getResources().getXml(resourceId)) {
            String tag = null, key = null, value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) key = parser.getText();
                    else if ("value".equals(tag)) value = parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null)
                        mDefaults.put(key, value != null ? value : "");
                    if ("entry".equals(parser.getName()))
                        key = value = null;
                    tag = null;
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("bad defaults resource " + resourceId, e);
        }
    }

    /**
     * cacheExpirationSeconds is ignored, so every fetch rereads the file, unlike Remote Config,
     * which serves a cached fetch younger than that age.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        String path = System.getProperty(SERVER_FILE_PROPERTY);
        if (path == null)
            return Tasks.forException(new IllegalStateException("no config server set (" + SERVER_FILE_PROPERTY + ")"));
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            Map<String, String> values = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, json.getString(key));
            }
            mFetched = values;
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public boolean activateFetched() {
        if (mFetched == null)
            return false;
        mActive.clear();
        mActive.putAll(mFetched);
        mFetched = null;
        return true;
    }

    private String value(String key) {
        String value = mActive.get(key);
        return value != null ? value : mDefaults.get(key);
    }

    public boolean getBoolean(String key) {
        String value = value(key);
        // Only "true" in any case and "1" count as true here, unlike Remote Config, which also
        // accepts values such as "yes" or "on".
        return value != null && (value.equalsIgnoreCase("true") || value.equals("1"));
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(value(key).trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(value(key).trim());
        } catch (Exception e) {
            return 0.0;
        }
    }

    public String getString(String key) {
        String value = value(key);
        return value != null ? value : "";
    }
}
