/*
 * Robolectric tests of the recipe catalogue, run against the app's unpacked recipe database.
 * openRecipe taps from the main screen through nested category lists to a recipe. changeRecipes
 * edits the database file in place to set up damaged or changed data. The tests cover category
 * depth, icons in reused rows, the phone recipe tabs, font size, sharing, and the three-fragment
 * recipe layout on xlarge landscape screens.
 */
package vaha.recipesbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.view.Menu;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.viewpager.widget.ViewPager;

import com.github.ksoichiro.android.observablescrollview.ObservableGridView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

import vaha.recipesbase.activities.LinksListActivity;
import vaha.recipesbase.activities.MainActivity;
import vaha.recipesbase.activities.RecipeActivity;
import vaha.recipesbase.activities.RecipePhoneActivity;
import vaha.recipesbase.fragments.IngredientsFragment;
import vaha.recipesbase.fragments.RecipeInfoFragment;
import vaha.recipesbase.fragments.StepsFragment;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest extends AppTest {

    /** From the start, taps through the categories of the path to its last link, a recipe. */
    static <T extends android.app.Activity> T openRecipe(Class<T> screen, String... path) throws Exception {
        // Every category step opens a LinksListActivity, and only the last link opens the
        // requested screen type. The path needs at least one entry.
        android.app.Activity at = Host.start().get();
        for (int i = 0; i < path.length - 1; i++) {
            Host.clickLink(at, path[i]);
            at = Host.openNext(at, LinksListActivity.class);
        }
        Host.clickLink(at, path[path.length - 1]);
        return Host.openNext(at, screen);
    }

    /** Runs SQL on the unpacked recipe database, as a damaged or changed file would hold it. */
    static void changeRecipes(String sql) {
        // The file exists only after the app has unpacked it, so callers start the app first.
        File file = new File(Environment.getExternalStorageDirectory(), "liaRecipes/recipes");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL(sql);
        db.close();
    }

    static RecipePhoneActivity openBuckwheat() throws Exception {
        return openRecipe(RecipePhoneActivity.class, "Вторые блюда", "Гарниры и каши", "Гречка с грибами");
    }

    @Test
    public void categoriesOpenTheirChildrenAsDeepAsTheDataGoes() throws Exception {
        MainActivity main = Host.start().get();
        ViewPager pager = main.findViewById(R.id.main_pager);
        // The main pager has three pages. The tab strip's first child holds one tab per page, the
        // third one being the basket.
        assertEquals(3, pager.getAdapter().getCount());
        LinearLayout tabs = (LinearLayout) ((android.view.ViewGroup) main.findViewById(R.id.ratings_titles)).getChildAt(0);
        assertEquals("Покупки", ((TextView) tabs.getChildAt(2)).getText().toString());
        // A tab click moves the pager and marks that tab selected.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());
        pager.setCurrentItem(0);

        // The grid reports the end of a scroll gesture: up hides the toolbar, down shows it.
        java.lang.reflect.Field callbacks = ObservableGridView.class.getDeclaredField("mCallbacks");
        callbacks.setAccessible(true);
        ObservableScrollViewCallbacks grid = (ObservableScrollViewCallbacks) callbacks.get(main.findViewById(R.id.categories_grid));
        grid.onUpOrCancelMotionEvent(ScrollState.UP);
        assertEquals(android.view.View.GONE, main.findViewById(R.id.activity_toolbar).getVisibility());
        grid.onUpOrCancelMotionEvent(ScrollState.DOWN);
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.activity_toolbar).getVisibility());

        Host.clickLink(main, "Вторые блюда");
        LinksListActivity second = Host.openNext(main, LinksListActivity.class);
        assertEquals("Вторые блюда", second.getSupportActionBar().getTitle().toString());
        // Each category lists its children, and a child category opens one level deeper.
        assertEquals(List.of("Гарниры и каши", "Плов со свининой"), Host.linkTitles(second));

        Host.clickLink(second, "Гарниры и каши");
        LinksListActivity sides = Host.openNext(second, LinksListActivity.class);
        assertEquals(List.of("Гречка с грибами", "Рисовая каша на молоке"), Host.linkTitles(sides));
    }

    @Test
    public void aRecipeWithoutIconShowsNoneInARecycledRowAndStillOpens() throws Exception {
        MainActivity main = Host.start().get();
        // Clears the pilaf link's icon in the database before its list is opened.
        changeRecipes("UPDATE recipeslinks SET rl_icon = NULL WHERE rl_title = 'Плов со свининой'");
        Host.clickLink(main, "Вторые блюда");
        LinksListActivity second = Host.openNext(main, LinksListActivity.class);
        GridView grid = second.findViewById(R.id.categories_grid);
        View row = grid.getAdapter().getView(0, null, grid);
        // Row 0 is built fresh and has an icon. Row 1 reuses that view, so its null icon must
        // clear the old drawable rather than keep it.
        assertNotNull(((ImageView) row.findViewById(R.id.link_row_icon)).getDrawable());
        assertNull(((ImageView) grid.getAdapter().getView(1, row, grid).findViewById(R.id.link_row_icon)).getDrawable());

        Host.clickLink(second, "Плов со свининой");
        assertEquals("Плов со свининой", Host.openNext(second, RecipePhoneActivity.class).getSupportActionBar().getTitle().toString());
    }

    @Test
    public void aRecipeScreenWithoutARecipeIdOpensEmptyAndPauses() throws Exception {
        Host.start();
        // Built without an intent, so the screen has no recipe id. It must still open, show its
        // notes tab and pause without failing.
        ActivityController<RecipePhoneActivity> controller = Robolectric.buildActivity(RecipePhoneActivity.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.recipe_pager)).setCurrentItem(2);
        Host.settle();
        controller.pause();
        assertEquals("", ((TextView) controller.get().findViewById(R.id.notes_edittext)).getText().toString());
    }

    @Test
    public void aLinkWithoutRecipeOpensAsAnEmptyCategory() throws Exception {
        MainActivity main = Host.start().get();
        Host.clickLink(main, "Напитки");
        LinksListActivity drinks = Host.openNext(main, LinksListActivity.class);
        // A link that leads to no recipe opens a list screen with zero entries.
        assertEquals(0, ((GridView) drinks.findViewById(R.id.categories_grid)).getAdapter().getCount());
    }

    @Test
    public void recipeScreenHasDescriptionStepsAndNotesTabs() throws Exception {
        RecipePhoneActivity recipe = openBuckwheat();
        assertEquals("Гречка с грибами", recipe.getSupportActionBar().getTitle().toString());
        ViewPager pager = recipe.findViewById(R.id.recipe_pager);
        assertEquals("Описание", pager.getAdapter().getPageTitle(0));
        assertEquals("Приготовление", pager.getAdapter().getPageTitle(1));
        assertEquals("Заметки", pager.getAdapter().getPageTitle(2));

        ListView ingredients = recipe.findViewById(R.id.recipe_info_list_ingredients);
        // Four ingredients plus one blank closing row make five entries on phones.
        assertEquals(4 + 1, ingredients.getAdapter().getCount()); // a blank row closes the list on phones
        assertEquals("Гречка - 2 стакана", ((TextView) ingredients.getAdapter().getView(0, null, ingredients)).getText().toString());
        assertEquals("Ольга Смирнова", ((TextView) recipe.findViewById(R.id.recipe_info_author)).getText().toString());
        assertEquals("50 мин", ((TextView) recipe.findViewById(R.id.recipe_info_duration)).getText().toString());

        GridView steps = recipe.findViewById(R.id.directions_gridview);
        assertEquals(2, steps.getAdapter().getCount());
        assertTrue(((TextView) steps.getChildAt(0).findViewById(R.id.step_row_content)).getText().toString()
                .contains("Грибы и лук обжарить"));

        pager.setCurrentItem(2);
        Host.settle();
        assertEquals("", ((TextView) recipe.findViewById(R.id.notes_edittext)).getText().toString());
    }

    @Test
    public void fontSizeIsAppliedToStepsAndIngredientsAndKept() throws Exception {
        RecipePhoneActivity recipe = openBuckwheat();
        shadowOf(recipe).clickMenuItem(R.id.recipe_menu_font_size);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The font dialog offers five sizes, and picking index 2 is expected to give 18 sp.
        assertEquals(5, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(2);
        Host.settle();

        GridView steps = recipe.findViewById(R.id.directions_gridview);
        TextView step = steps.getChildAt(0).findViewById(R.id.step_row_content);
        // Dividing the pixel size by scaledDensity gives sp back: at scaledDensity 2, 36 px is 18
        // sp.
        assertEquals(18f, step.getTextSize() / recipe.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        ListView ingredients = recipe.findViewById(R.id.recipe_info_list_ingredients);
        TextView first = (TextView) ingredients.getAdapter().getView(0, null, ingredients);
        assertEquals(18f, first.getTextSize() / recipe.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        // The size is stored as FONT_SIZE, and a new screen opened from the same intent applies it
        // again.
        assertEquals(18f, android.preference.PreferenceManager.getDefaultSharedPreferences(recipe).getFloat("FONT_SIZE", 0), 0f);

        RecipePhoneActivity next = org.robolectric.Robolectric.buildActivity(RecipePhoneActivity.class, recipe.getIntent()).setup().get();
        Host.settle();
        GridView nextSteps = next.findViewById(R.id.directions_gridview);
        TextView nextStep = nextSteps.getChildAt(0).findViewById(R.id.step_row_content);
        assertEquals(18f, nextStep.getTextSize() / next.getResources().getDisplayMetrics().scaledDensity, 0.01f);
    }

    @Test
    public void shareCarriesTitleIngredientsAndNumberedSteps() throws Exception {
        RecipePhoneActivity recipe = openBuckwheat();
        Menu menu = ((Toolbar) recipe.findViewById(R.id.activity_toolbar)).getMenu();
        ShareActionProvider share = (ShareActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.recipe_menu_share_action));
        assertNotNull(share);
        // ShareActionProvider keeps its intent in the ActivityChooserModel of its history file.
        Class<?> model = Class.forName("androidx.appcompat.widget.ActivityChooserModel");
        Method get = model.getDeclaredMethod("get", android.content.Context.class, String.class);
        get.setAccessible(true);
        Method getIntent = model.getDeclaredMethod("getIntent");
        getIntent.setAccessible(true);
        Intent intent = (Intent) getIntent.invoke(get.invoke(null, recipe, "share_history.xml"));

        assertEquals("text/plain", intent.getType());
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text begins with the title, lists the ingredients, and numbers the steps from
        // 1.
        assertTrue(text, text.startsWith("Гречка с грибами"));
        assertTrue(text, text.contains("Шампиньоны - 300 г"));
        assertTrue(text, text.contains("Шаг 1 Грибы и лук обжарить"));
        assertTrue(text, text.contains("Шаг 2 Добавить гречку"));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void xlargeScreensOpenRecipeActivityWithThreeFragmentsInLandscape() throws Exception {
        // On xlarge landscape screens a recipe link opens RecipeActivity with info, steps and
        // ingredients fragments side by side.
        RecipeActivity recipe = openRecipe(RecipeActivity.class, "Супы", "Борщ");

        StepsFragment steps = (StepsFragment) recipe.getSupportFragmentManager().findFragmentById(R.id.activity_recipe_steps_fragment);
        assertTrue(recipe.getSupportFragmentManager().findFragmentById(R.id.activity_recipe_info_fragment) instanceof RecipeInfoFragment);
        IngredientsFragment ingredients = (IngredientsFragment) recipe.getSupportFragmentManager().findFragmentById(R.id.activity_recipe_ingredients_fragment);
        assertEquals(3, ((GridView) steps.getView()).getAdapter().getCount());
        // Here the ingredient list has seven entries and the steps grid three.
        assertEquals(7, ((ListView) ingredients.getView().findViewById(R.id.recipe_info_list_ingredients)).getAdapter().getCount());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void aRecipeMissingFromTheDatabaseOpensEmptyOnXlargeScreens() throws Exception {
        // Keeps the borsch intent, then deletes the recipes row with _id 1 before building the
        // screen again from that intent.
        Intent borsch = openRecipe(RecipeActivity.class, "Супы", "Борщ").getIntent();
        changeRecipes("DELETE FROM recipes WHERE _id = 1");
        RecipeActivity recipe = Robolectric.buildActivity(RecipeActivity.class, borsch).setup().get();
        Host.settle();
        IngredientsFragment ingredients = (IngredientsFragment) recipe.getSupportFragmentManager().findFragmentById(R.id.activity_recipe_ingredients_fragment);
        // With the row gone, the ingredient list gets no adapter at all.
        assertNull(((ListView) ingredients.getView().findViewById(R.id.recipe_info_list_ingredients)).getAdapter());
    }
}
