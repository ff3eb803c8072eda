/*
 * Robolectric tests for the recipe editor. Each test reaches the editor through the full app start
 * and types into its fields. Ingredients and steps are added through dialogs, and rows are moved
 * or deleted through each row's popup menu. Results are checked by reading the list adapters,
 * counting rows in the stored recipes database, or rebuilding the editor with a RECIPE_ID extra.
 * The dialog and popup helpers act on whichever dialog or popup was shown last, so each one must
 * follow the click that opens it.
 */
package vaha.recipesbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import vaha.recipesbase.activities.EditRecipeActivity;
import vaha.recipesbase.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class EditorTest extends AppTest {

    /**
     * Host.start runs StartActivity through to MainActivity, and the storyboard then starts the
     * editor. Host.openNext builds the editor and throws an AssertionError if the next started
     * activity is not EditRecipeActivity.
     */
    private static EditRecipeActivity openEditor() throws Exception {
        MainActivity main = Host.start().get();
        ((RecipesApp) main.getApplication()).getStoryboard().startCreateRecipe(main);
        return Host.openNext(main, EditRecipeActivity.class);
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Ids and texts are paired by index, so texts needs at least as many entries as ids or the
     * loop throws ArrayIndexOutOfBoundsException.
     */
    private static void fillDialog(int[] ids, String... texts) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < ids.length; i++)
            ((EditText) dialog.findViewById(ids[i])).setText(texts[i]);
    }

    /**
     * Settling after the click lets the button's handler run, along with any dialog it opens next,
     * before the following fillDialog looks up the latest dialog.
     */
    private static void press(int button) throws InterruptedException {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        Host.settle();
    }

    /**
     * The order here fixes the order of the texts passed to fillDialog: title, amount, unit.
     */
    private static final int[] INGREDIENT = {R.id.edit_ingredient_title, R.id.edit_ingredient_amount, R.id.edit_ingredient_unit};
    private static final int[] STEP = {R.id.edit_direction_content};

    /**
     * Each row is inflated fresh by calling getView with a null convertView, so this reads the
     * adapter's data rather than the rows the ListView laid out. An empty adapter gives an empty
     * list.
     */
    private static List<String> rows(EditRecipeActivity editor, int list, int text) {
        ListView view = editor.findViewById(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++)
            rows.add(((TextView) view.getAdapter().getView(i, null, view).findViewById(text)).getText().toString());
        return rows;
    }

    /**
     * A fresh view of the row is built, its context button is tapped, and the listener of the
     * popup shown last is called directly with the item for action. This relies on the tap having
     * shown a framework PopupMenu.
     */
    private static void rowAction(EditRecipeActivity editor, int list, int button, int row, int action) {
        ListView view = editor.findViewById(list);
        view.getAdapter().getView(row, null, view).findViewById(button).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(action));
    }

    /**
     * Opens the stored recipes database read-only and counts the rows in userrecipes. The finally
     * block closes the database even when the query throws, after try-with-resources has closed
     * the cursor.
     */
    private static int storedRecipes() {
        File db = new File(Environment.getExternalStorageDirectory(), "liaRecipes/myrecipes");
        SQLiteDatabase read = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = read.rawQuery("SELECT _id FROM userrecipes", null)) {
            return c.getCount();
        } finally {
            read.close();
        }
    }

    @Test
    public void aNewRecipeIsSavedAndReopensWithItsIngredientsAndStepsInOrder() throws Exception {
        EditRecipeActivity editor = openEditor();
        type(editor, R.id.edit_recipe_title, "Тыквенная каша");
        type(editor, R.id.edit_recipe_description, "Осенний завтрак");
        type(editor, R.id.edit_recipe_portions, "4");
        type(editor, R.id.edit_recipe_minutes, "40");

        // The neutral button of this dialog saves the first ingredient and opens a second dialog,
        // and the positive button ends the sequence.
        editor.findViewById(R.id.edit_recipe_add_ingredient).performClick();
        fillDialog(INGREDIENT, "Тыква", "500", "г");
        press(DialogInterface.BUTTON_NEUTRAL); // "+1" opens the next one
        fillDialog(INGREDIENT, "Пшено", "1", "стакан");
        press(DialogInterface.BUTTON_POSITIVE);
        editor.findViewById(R.id.edit_recipe_add_direction).performClick();
        fillDialog(STEP, "Тыкву нарезать кубиками");
        press(DialogInterface.BUTTON_POSITIVE);
        editor.findViewById(R.id.edit_recipe_add_direction).performClick();
        fillDialog(STEP, "Варить в режиме «Каша» 40 минут");
        press(DialogInterface.BUTTON_POSITIVE);

        // Moving row 1 (Пшено) up swaps the two ingredients, so the expected order becomes Пшено,
        // Тыква.
        rowAction(editor, R.id.edit_recipe_ingredients, R.id.item_add_ingredient_cntxbtn, 1, R.id.action_new_item_up);
        // Rows read as "title - amount unit", for example "Тыква - 500 г".
        assertEquals(List.of("Пшено - 1 стакан", "Тыква - 500 г"), rows(editor, R.id.edit_recipe_ingredients, R.id.item_add_ingredient_text));

        shadowOf(editor).clickMenuItem(R.id.edit_recipe_menu_save);
        shadowOf(editor).clickMenuItem(R.id.edit_recipe_menu_save);
        assertEquals(1, storedRecipes()); // the second save updates the same recipe

        // Reopens by id 1, the id the test expects the single stored recipe to have.
        Intent reopen = new Intent(editor, EditRecipeActivity.class).putExtra("RECIPE_ID", 1L);
        EditRecipeActivity again = Robolectric.buildActivity(EditRecipeActivity.class, reopen).setup().get();
        assertEquals("Тыквенная каша", ((EditText) again.findViewById(R.id.edit_recipe_title)).getText().toString());
        assertEquals("Осенний завтрак", ((EditText) again.findViewById(R.id.edit_recipe_description)).getText().toString());
        assertEquals("4", ((EditText) again.findViewById(R.id.edit_recipe_portions)).getText().toString());
        assertEquals("40", ((EditText) again.findViewById(R.id.edit_recipe_minutes)).getText().toString());
        // Checks that the swapped ingredient order, and the order in which the steps were added,
        // both survive the save and reload.
        assertEquals(List.of("Пшено - 1 стакан", "Тыква - 500 г"), rows(again, R.id.edit_recipe_ingredients, R.id.item_add_ingredient_text));
        assertEquals(List.of("Тыкву нарезать кубиками", "Варить в режиме «Каша» 40 минут"),
                rows(again, R.id.edit_recipe_directions, R.id.item_add_direction_text));
    }

    @Test
    public void anIngredientWithoutAmountIsKeptAndDeletingTheLastLeavesTheListEmpty() throws Exception {
        EditRecipeActivity editor = openEditor();
        editor.findViewById(R.id.edit_recipe_add_ingredient).performClick();
        // The amount is left empty, and the row below shows it as 0.
        fillDialog(INGREDIENT, "Соль", "", "по вкусу");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("Соль - 0 по вкусу"), rows(editor, R.id.edit_recipe_ingredients, R.id.item_add_ingredient_text));

        rowAction(editor, R.id.edit_recipe_ingredients, R.id.item_add_ingredient_cntxbtn, 0, R.id.action_new_item_delete);
        // With the last ingredient deleted, the list's layout height is 0, so it takes no space.
        assertEquals(0, editor.findViewById(R.id.edit_recipe_ingredients).getLayoutParams().height);
    }

    @Test
    public void aDamagedRecipesFileIsMadeAnew() throws Exception {
        File storage = new File(Environment.getExternalStorageDirectory(), "liaRecipes");
        // mkdirs returns true only if the directory is created now, so this fails if it already
        // exists when the test starts.
        assertTrue(storage.mkdirs());
        // Puts plain text where the recipes database is expected, so opening it as SQLite cannot
        // succeed as is.
        Files.write(new File(storage, "myrecipes").toPath(), "не база данных".getBytes(StandardCharsets.UTF_8));
        EditRecipeActivity editor = openEditor();
        type(editor, R.id.edit_recipe_title, "Морс");
        shadowOf(editor).clickMenuItem(R.id.edit_recipe_menu_save);
        // A single stored row after the save shows the editor replaced the damaged file with a
        // working database.
        assertEquals(1, storedRecipes());
    }

    @Test
    public void deleteRemovesTheChosenRowAndLeavingTheScreenSaves() throws Exception {
        EditRecipeActivity editor = openEditor();
        type(editor, R.id.edit_recipe_title, "Компот");
        for (String step : new String[]{"Ягоды промыть", "Залить водой", "Варить 20 минут"}) {
            editor.findViewById(R.id.edit_recipe_add_direction).performClick();
            fillDialog(STEP, step);
            press(DialogInterface.BUTTON_POSITIVE);
        }
        // Deletes row 1, the middle step "Залить водой".
        rowAction(editor, R.id.edit_recipe_directions, R.id.item_add_direction_cntxbtn, 1, R.id.action_new_item_delete);
        assertEquals(List.of("Ягоды промыть", "Варить 20 минут"), rows(editor, R.id.edit_recipe_directions, R.id.item_add_direction_text));

        // lastOpened is the editor's controller, set by openNext inside openEditor. No save item
        // is pressed, so the stored recipe comes only from leaving the screen.
        Host.lastOpened.pause().stop().destroy();
        EditRecipeActivity again = Robolectric.buildActivity(EditRecipeActivity.class,
                new Intent(editor, EditRecipeActivity.class).putExtra("RECIPE_ID", 1L)).setup().get();
        assertEquals("Компот", ((EditText) again.findViewById(R.id.edit_recipe_title)).getText().toString());
        assertEquals(List.of("Ягоды промыть", "Варить 20 минут"), rows(again, R.id.edit_recipe_directions, R.id.item_add_direction_text));
    }
}
