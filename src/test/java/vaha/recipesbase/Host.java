package vaha.recipesbase;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;

import vaha.recipesbase.activities.MainActivity;
import vaha.recipesbase.activities.StartActivity;
import vaha.recipesbase.service.MainService;

/**
 * The host's part of a start under Robolectric, and nothing more: free space for the storage
 * paths (Robolectric reports every path as full), and MainService's own binder for its bind
 * intent (Robolectric hands over no service unless told).
 */
public final class Host {
    public static final long FREE_MB = 2048;

    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Ends the "process" after a test: Robolectric keeps class statics from one test to the next,
     * where a device would start a new process, so the app's process-wide caches are cleared.
     */
    public static void endProcess() throws Exception {
        for (String field : new String[]{"mHelper", "mCommonHelper", "_FavoritesHelper", "mMyRecipesHelper"})
            clear(vaha.recipesbase.db.DBProvider.class, field);
        clear(ApplicationConfig.class, "mInstance");
        clear(com.jaltavio.helpers.AdmobHelper.class, "_parent");
        clear(com.jaltavio.helpers.AdmobHelper.class, "_advert");
        clear(com.google.firebase.remoteconfig.FirebaseRemoteConfig.class, "sInstance");
        java.lang.reflect.Field cache = com.jaltavio.advert.AdHelper.class.getDeclaredField("memCache");
        cache.setAccessible(true);
        ((androidx.collection.LruCache<?, ?>) cache.get(null)).evictAll();
        RecipesApp.setIsNeedUpdateFavorites(false);
        com.google.firebase.FirebaseApp.clearInstancesForTest();
        System.clearProperty(com.google.firebase.remoteconfig.FirebaseRemoteConfig.SERVER_FILE_PROPERTY);
        com.android.billingclient.api.PaidStore.clear();
    }

    private static void clear(Class<?> type, String name) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    public static void registerFreeSpace(long freeMb) {
        Application app = app();
        for (String path : new String[]{Environment.getDataDirectory().getPath(),
                Environment.getExternalStorageDirectory().getPath(), app.getFilesDir().getPath()}) {
            long blocks = freeMb * 256; // 4 KiB blocks
            ShadowStatFs.registerStats(path, (int) blocks + 1, (int) blocks, (int) blocks);
        }
    }

    public static void provideMainService() {
        Application app = app();
        Intent intent = new Intent(app, MainService.class);
        MainService service = Robolectric.buildService(MainService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, MainService.class), service.onBind(intent));
    }

    /** Runs the main looper until the activity has started another one or finished. */
    public static Intent awaitNextActivity(Activity activity) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (next != null || activity.isFinishing())
                return shadowOf(activity).getNextStartedActivity();
            Thread.sleep(10);
        }
        return null;
    }

    /** Runs the main looper a few turns, letting background work (Glide, services) report back. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Taps the row of the link with this title in the activity's links grid. */
    public static void clickLink(Activity activity, String title) {
        clickLink(activity.getWindow().getDecorView(), title, R.id.item_link_container);
    }

    /** Taps the given part (the row body or its context button) of the link with this title. */
    public static void clickLink(View root, String title, int part) {
        for (View row : rows(root)) {
            TextView text = row.findViewById(R.id.link_row_title);
            if (text.getText().toString().equals(title)) {
                row.findViewById(part).performClick();
                return;
            }
        }
        throw new AssertionError("no link " + title);
    }

    /** Titles of the links shown in the activity's links grid. */
    public static List<String> linkTitles(Activity activity) {
        return linkTitles(activity.getWindow().getDecorView());
    }

    public static List<String> linkTitles(View root) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(root))
            titles.add(((TextView) row.findViewById(R.id.link_row_title)).getText().toString());
        return titles;
    }

    private static List<View> rows(View root) {
        List<View> rows = new ArrayList<>();
        collect(root, rows);
        return rows;
    }

    /** Picks an item of the AppCompat popup menu shown last (it lists its items in a window of its own). */
    public static void clickPopupItem(int position) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ListView list = find(windows.get(windows.size() - 1), ListView.class);
        list.performItemClick(null, position, 0);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static void collect(View view, List<View> rows) {
        if (view.getId() == R.id.link_row_root)
            rows.add(view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), rows);
    }

    /** The controller of the activity that openNext built last. */
    public static ActivityController<? extends Activity> lastOpened;

    /** Builds the activity that the given one has just started, checking its class. */
    public static <T extends Activity> T openNext(Activity from, Class<T> type) throws InterruptedException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName()))
            throw new AssertionError("expected " + type.getSimpleName() + ", got " + next);
        lastOpened = Robolectric.buildActivity(type, next).setup();
        settle();
        return type.cast(lastOpened.get());
    }

    /** The whole start: StartActivity prepares the data and hands on to MainActivity. */
    public static ActivityController<MainActivity> start() throws InterruptedException {
        registerFreeSpace(FREE_MB);
        provideMainService();
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        Intent main = awaitNextActivity(start.get());
        if (main == null)
            throw new AssertionError("StartActivity did not open the main screen");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }
}
