/*
 * Robolectric tests of start-up: unpacking the recipes database into "liaRecipes" on the chosen
 * storage, showing the top-level categories, and the screens for no free space and for failed
 * unpacking. The storage is chosen through the "APP_STORAGE" preference and free space is faked by
 * Host. AppPreparer is also run directly on the test thread, and its completion message is checked
 * through arg1 for the outcome and arg2 for the detail.
 */
package vaha.recipesbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import vaha.recipesbase.activities.MainActivity;
import vaha.recipesbase.activities.StartActivity;
import vaha.recipesbase.service.AppPreparer;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void startUnpacksTheDatabaseAndShowsTopLevelCategories() throws Exception {
        MainActivity main = Host.start().get();

        File db = new File(Environment.getExternalStorageDirectory(), "liaRecipes/recipes");
        assertTrue(db.exists());
        GridView grid = main.findViewById(R.id.categories_grid);
        List<String> titles = new ArrayList<>();
        // Only the grid's child views are read, in display order.
        for (int i = 0; i < grid.getChildCount(); i++)
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.link_row_title)).getText().toString());
        assertEquals(List.of("Супы", "Вторые блюда", "Выпечка и десерты", "Напитки"), titles);
    }

    @Test
    public void noRoomOnAnyStorageShowsTheStorageListWithTheCloseButton() throws Exception {
        // A storage that does not exist plus zero free space leaves no place to unpack.
        useStorage("/nonexistent-storage");
        Host.registerFreeSpace(0);
        Host.provideMainService();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();

        View storages = start.findViewById(R.id.start_no_space_container);
        // The storage list is shown asynchronously, hence the wait.
        waitUntilVisible(storages);
        assertEquals(View.GONE, start.findViewById(R.id.start_process).getVisibility());
        LinearLayout list = (LinearLayout) storages;
        // The close button must be the last child of the storage list.
        assertEquals(R.id.storage_close_app, list.getChildAt(list.getChildCount() - 1).getId());
        start.findViewById(R.id.storage_close_app).performClick();
        assertTrue(start.isFinishing());
    }

    @Test
    public void unpackingThatFailsEverywhereShowsTheErrorView() throws Exception {
        // "liaRecipes" is a plain file on every storage, so the archive cannot be copied there.
        File blocked = new File(Host.app().getCacheDir(), "blocked");
        // A plain file named "liaRecipes" is created in each of the three directories, and
        // assertTrue requires that none existed before.
        for (File storage : new File[]{blocked, Environment.getExternalStorageDirectory(), Host.app().getFilesDir()}) {
            storage.mkdirs();
            assertTrue(new File(storage, "liaRecipes").createNewFile());
        }
        useStorage(blocked.getPath());
        // Enough free space is faked so that the failure comes from copying, not from space.
        Host.registerFreeSpace(Host.FREE_MB);

        AppPreparer preparer = new AppPreparer(Host.app());
        // run is called synchronously here, so the message is ready at once.
        preparer.run();
        Message result = preparer.compliteMessage();
        assertEquals(AppPreparer.CANT_CREATE_DB, result.arg1);
        assertEquals(AppPreparer.ProccessAssertResult.NOT_COPIED.Value, result.arg2);

        Host.provideMainService();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitUntilVisible(start.findViewById(R.id.start_error_container));
        assertEquals(View.GONE, start.findViewById(R.id.start_no_space_container).getVisibility());
    }

    @Test
    public void anUnpackedReadableDatabaseIsUsedWithoutUnpackingAgain() throws Exception {
        Host.start();
        File db = new File(Environment.getExternalStorageDirectory(), "liaRecipes/recipes");
        // If the database were unpacked again, the rewrite would move this 1000 ms timestamp,
        // which the last assertion checks.
        assertTrue(db.setLastModified(1000L));

        AppPreparer preparer = new AppPreparer(Host.app());
        preparer.run();
        assertEquals(AppPreparer.COMPLETE, preparer.compliteMessage().arg1);
        // arg2 is -1 when preparation completes.
        assertEquals(-1, preparer.compliteMessage().arg2);
        assertEquals(1000L, db.lastModified());
    }

    /**
     * Writes the storage path under the key APP_STORAGE in the default shared preferences,
     * synchronously through commit.
     */
    private static void useStorage(String path) {
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putString("APP_STORAGE", path).commit();
    }

    /**
     * Idles the main looper up to 500 times with 10 ms sleeps, about 5 s, then requires the view
     * to be visible.
     */
    private static void waitUntilVisible(View view) throws InterruptedException {
        for (int i = 0; i < 500 && view.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(view);
        assertEquals(View.VISIBLE, view.getVisibility());
    }
}
