/*
 * Robolectric tests for the notes tab of a recipe screen. A note typed on the tab must be stored
 * when the screen is left and shown again when the recipe is reopened, and pausing with an empty
 * note and none stored must leave the notes table empty.
 */
package vaha.recipesbase;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vaha.recipesbase.activities.RecipePhoneActivity;

@RunWith(RobolectricTestRunner.class)
public class NotesTest extends AppTest {

    /**
     * Switches the pager to page index 2 and settles so the notes page exists before its EditText
     * is looked up.
     */
    private static EditText notesTab(RecipePhoneActivity recipe) throws InterruptedException {
        ((ViewPager) recipe.findViewById(R.id.recipe_pager)).setCurrentItem(2);
        Host.settle();
        return recipe.findViewById(R.id.notes_edittext);
    }

    @Test
    public void aNoteIsSavedOnPauseAndShownWhenTheRecipeIsOpenedAgain() throws Exception {
        RecipePhoneActivity recipe = CatalogueTest.openBuckwheat();
        notesTab(recipe).setText("Добавить больше лука");
        // Only the screen's lifecycle ends here, and no save action is taken, so the note is
        // stored by leaving the screen.
        Host.lastOpened.pause().stop().destroy();

        RecipePhoneActivity reopened = Robolectric.buildActivity(RecipePhoneActivity.class, recipe.getIntent()).setup().get();
        assertEquals("Добавить больше лука", notesTab(reopened).getText().toString());
    }

    @Test
    public void anEmptyNoteWithNoneStoredWritesNothing() throws Exception {
        RecipePhoneActivity recipe = CatalogueTest.openBuckwheat();
        notesTab(recipe);
        // Only pause is run, which is enough to trigger the save path being tested.
        Host.lastOpened.pause();

        // Reads the notes table of the app database named "favorites" read-only, and the finally
        // block closes it after the count.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(recipe.getDatabasePath("favorites").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor notes = db.rawQuery("SELECT * FROM notes", null)) {
            assertEquals(0, notes.getCount());
        } finally {
            db.close();
        }
    }
}
