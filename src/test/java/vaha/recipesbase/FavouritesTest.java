/*
 * Robolectric tests for favourites. One test adds a soup from its category list through a row's
 * popup, sees it on the main screen's favourites page and removes it there, with the empty-state
 * stub switching between shown and hidden. Another test toggles the favourite button on a recipe
 * screen, and a third checks that the random-recipe button opens a recipe. The tests rely on Host
 * for startup, link rows and popups.
 */
package vaha.recipesbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import vaha.recipesbase.activities.LinksListActivity;
import vaha.recipesbase.activities.MainActivity;
import vaha.recipesbase.activities.RecipePhoneActivity;
import vaha.recipesbase.adapters.MainAdapter;
import vaha.recipesbase.db.DBProvider;
import vaha.recipesbase.fragments.FavoritesFragment;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest extends AppTest {

    /**
     * Finds the favourites fragment through the adapter of the main pager, at the FAVORITES
     * position, and returns its root view.
     */
    private static View favouritesPage(MainActivity main) {
        MainAdapter adapter = (MainAdapter) ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.main_pager)).getAdapter();
        return ((FavoritesFragment) adapter.getFragment(MainAdapter.FAVORITES)).getView();
    }

    @Test
    public void addFromTheGridListItThenRemoveIt() throws Exception {
        ActivityController<MainActivity> controller = Host.start();
        MainActivity main = controller.get();
        View favourites = favouritesPage(main);
        // The stub is shown while the favourites list is empty.
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.favorites_stub).getVisibility());

        Host.clickLink(main, "Супы");
        LinksListActivity soups = Host.openNext(main, LinksListActivity.class);
        Host.clickLink(soups.getWindow().getDecorView(), "Борщ", R.id.item_link_context_button);
        // Picks item 0 of the AppCompat popup, which Host finds in the last window opened; the
        // toast below shows it is the add action.
        Host.clickPopupItem(0);
        assertEquals("Добавлено в избранное", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming the main controller brings the main screen back, and settle lets
        // the favourites page reload.
        controller.pause().resume(); // back on the main screen
        Host.settle();
        assertEquals(List.of("Борщ"), Host.linkTitles(favourites));
        assertEquals(View.GONE, favourites.findViewById(R.id.favorites_stub).getVisibility());

        Host.clickLink(favourites, "Борщ", R.id.item_link_context_button);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // This popup is a framework PopupMenu, so its listener is called directly with the remove
        // item.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.link_action_remove_favorite));
        Host.settle();
        assertEquals(List.of(), Host.linkTitles(favourites));
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.favorites_stub).getVisibility());
    }

    @Test
    public void favouriteButtonOnTheRecipeTogglesAndTheSameRecipeIsKeptOnce() throws Exception {
        RecipePhoneActivity recipe = CatalogueTest.openBuckwheat();
        Button button = recipe.findViewById(R.id.recipe_info_favorite_btn);
        assertEquals("В избранное", button.getText().toString());

        button.performClick();
        assertEquals("Добавлено в избранное", ShadowToast.getTextOfLatestToast());
        assertEquals("В избранном", button.getText().toString());
        // The button's state shows in both its text and the drawable resource its background was
        // created from.
        assertEquals(R.drawable.button_favorite_bg_ready, shadowOf(button.getBackground()).getCreatedFromResId());

        DBProvider provider = new DBProvider(recipe, "");
        // Adds id 4 once more through DBProvider directly; the count staying at 1 is how the test
        // checks that the same recipe is kept only once.
        provider.addFavoriteLink(4L);
        android.database.Cursor favourites = provider.getFavoritesLinks();
        assertEquals(1, favourites.getCount());
        // The cursor is closed here by hand, since it is not in a try-with-resources.
        favourites.close();

        button.performClick();
        assertEquals("Удалено из избранного", ShadowToast.getTextOfLatestToast());
        assertEquals("В избранное", button.getText().toString());
        assertEquals(R.drawable.button_favorite_bg, shadowOf(button.getBackground()).getCreatedFromResId());
    }

    @Test
    public void randomRecipeButtonOpensARecipe() throws Exception {
        MainActivity main = Host.start().get();
        favouritesPage(main).findViewById(R.id.favorites_random_recipe).performClick();
        RecipePhoneActivity recipe = Host.openNext(main, RecipePhoneActivity.class);
        // The getters' defaults (-1 and 0) make the check fail if either extra is missing.
        assertTrue(recipe.getIntent().getLongExtra("RECIPE_ID", -1) > 0);
        assertEquals(1, recipe.getIntent().getIntExtra("DB_TYPE", 0));
    }
}
