/*
 * Robolectric tests of the main screen's search: text typed into the toolbar's SearchView yields
 * recipe-title suggestions, a clicked suggestion opens that recipe, and a submitted query opens a
 * filtered list titled "Поиск: " plus the query. Host starts MainActivity and follows each newly
 * opened activity. The search database file under external storage is shared state, and one test
 * edits it directly to clear an icon.
 */
package vaha.recipesbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import vaha.recipesbase.activities.FilteredListActivity;
import vaha.recipesbase.activities.MainActivity;
import vaha.recipesbase.activities.RecipePhoneActivity;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTest {

    /**
     * The SearchView is the action view of the search item in the toolbar's menu, so the activity
     * must already be set up with its menu inflated.
     */
    private static SearchView searchView(MainActivity main) {
        return (SearchView) ((Toolbar) main.findViewById(R.id.activity_toolbar)).getMenu()
                .findItem(R.id.main_menu_search).getActionView();
    }

    /** Types the text and waits for the search loader to hand its suggestions over. */
    private static List<String> suggest(SearchView search, String text) throws InterruptedException {
        // New suggestions arrive as a new cursor on the adapter, so the wait below compares object
        // identity with this one.
        Cursor before = search.getSuggestionsAdapter().getCursor();
        search.setQuery(text, false);
        // Up to 300 rounds of idling the main looper and sleeping 10 ms, about 3 s, for the loader
        // to deliver; on timeout the old cursor is read without failing.
        for (int i = 0; i < 300 && search.getSuggestionsAdapter().getCursor() == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        List<String> titles = new ArrayList<>();
        Cursor cursor = search.getSuggestionsAdapter().getCursor();
        // Column 1 holds the title; titles keep the cursor's order.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
            titles.add(cursor.getString(1));
        return titles;
    }

    @Test
    public void anIngredientWordSuggestsAndFiltersExactlyTheRecipesThatHoldIt() throws Exception {
        MainActivity main = Host.start().get();
        SearchView search = searchView(main);
        List<String> withOnion = List.of("Борщ", "Куриный суп с лапшой", "Плов со свининой", "Гречка с грибами");
        assertEquals(withOnion, suggest(search, "лук"));

        // Index 3 is the fourth suggestion above, "Гречка с грибами".
        main.onSuggestionClick(3);
        RecipePhoneActivity recipe = Host.openNext(main, RecipePhoneActivity.class);
        assertEquals("Гречка с грибами", recipe.getSupportActionBar().getTitle().toString());

        // Submitting, rather than only typing, opens the filtered list.
        search.setQuery("лук", true);
        FilteredListActivity filtered = Host.openNext(main, FilteredListActivity.class);
        assertEquals("Поиск: лук", filtered.getSupportActionBar().getTitle().toString());
        assertEquals(withOnion, Host.linkTitles(filtered));
        Host.clickLink(filtered, "Плов со свининой");
        Host.openNext(filtered, RecipePhoneActivity.class);
    }

    @Test
    public void aSuggestionWithoutIconShowsNoneInARecycledRow() throws Exception {
        SearchView search = searchView(Host.start().get());
        // The database file is written directly below, so the app has to create it first.
        suggest(search, "борщ"); // the search database is in place from here on
        File file = new File(Environment.getExternalStorageDirectory(), "liaRecipes/recipesfilter");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // "Плов со свининой" is third in the onion list, so its row is index 2.
        db.execSQL("UPDATE recipeslinks SET rl_icon = NULL WHERE rl_title = 'Плов со свининой'");
        db.close();
        suggest(search, "лук");
        View row = search.getSuggestionsAdapter().getView(0, null, null);
        assertNotNull(((ImageView) row.findViewById(R.id.item_searchview_image)).getDrawable());
        // Row 0's view, which shows an icon, is passed back as the recycled view, so the image has
        // to be cleared for a row with no icon.
        row = search.getSuggestionsAdapter().getView(2, row, null);
        assertNull(((ImageView) row.findViewById(R.id.item_searchview_image)).getDrawable());
    }

    @Test
    public void twoLettersGiveNoSuggestionsAndACapitalisedTitleMatchesLowerCase() throws Exception {
        SearchView search = searchView(Host.start().get());
        assertEquals(List.of("Борщ"), suggest(search, "борщ"));
        // An empty list shows that a fresh cursor arrived, since on timeout suggest would return
        // ["Борщ"] again.
        assertEquals(List.of(), suggest(search, "бо"));
    }

    @Test
    public void aQuoteInTheQueryDoesNotBreakTheFilteredList() throws Exception {
        MainActivity main = Host.start().get();
        // The apostrophe must reach the list's query intact and give no rows rather than an error.
        searchView(main).setQuery("д'Артаньян", true);
        FilteredListActivity filtered = Host.openNext(main, FilteredListActivity.class);
        assertEquals(List.of(), Host.linkTitles(filtered));
    }
}
