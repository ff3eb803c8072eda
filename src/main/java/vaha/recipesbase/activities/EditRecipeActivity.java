/*
 * Screen for creating a recipe: it shows the edit layout and a Save menu item, and hands the save
 * action to whatever callbacks the hosted fragment registered through setCallbacks.
 */
package vaha.recipesbase.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import vaha.recipesbase.R;
import vaha.recipesbase.fragments.EditRecipeCallbacks;

public class EditRecipeActivity extends ActionBarActivityEx implements IEditActivity {
    /**
     * Stays null until the fragment calls setCallbacks; until then Save is not handled here.
     */
    EditRecipeCallbacks mCallbacks = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_recipe);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // отображать стрелку Назад
        setAdvertViewParent(findViewById(R.id.edit_recipe_advertparent));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_edit_recipe, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Without registered callbacks, the Save item falls through to the base handler, which
        // only reacts to the home arrow.
        if (item.getItemId() == R.id.edit_recipe_menu_save && mCallbacks != null) {
            mCallbacks.saveRecipe();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setCallbacks(EditRecipeCallbacks callbacks) {
        mCallbacks = callbacks;
    }

}
