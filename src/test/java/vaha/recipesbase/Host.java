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

    /** Taps the row of the link with this title in the activity's visible links grid. */
    public static void clickLink(Activity activity, String title) {
        for (View row : rows(activity)) {
            TextView text = row.findViewById(R.id.link_row_title);
            if (text.getText().toString().equals(title) && text.isShown()) {
                row.findViewById(R.id.item_link_container).performClick();
                return;
            }
        }
        throw new AssertionError("no link " + title);
    }

    /** Titles of the links shown in the activity's visible links grid. */
    public static List<String> linkTitles(Activity activity) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(activity)) {
            TextView text = row.findViewById(R.id.link_row_title);
            if (text.isShown())
                titles.add(text.getText().toString());
        }
        return titles;
    }

    private static List<View> rows(Activity activity) {
        List<View> rows = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), rows);
        return rows;
    }

    private static void collect(View view, List<View> rows) {
        if (view.getId() == R.id.link_row_root)
            rows.add(view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), rows);
    }

    /** Builds the activity that the given one has just started, checking its class. */
    public static <T extends Activity> T openNext(Activity from, Class<T> type) throws InterruptedException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName()))
            throw new AssertionError("expected " + type.getSimpleName() + ", got " + next);
        T activity = Robolectric.buildActivity(type, next).setup().get();
        settle();
        return activity;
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
