/*
 * Navigation contract with two screen starts: one creates a new recipe and one opens a recipe link
 * against a given database path and type.
 */
package vaha.recipesbase;

import android.app.Activity;

import vaha.recipesbase.models.RecipeLink;

public interface IStoryboard {
    void startCreateRecipe(Activity activity);

    void startRecipe(Activity activity, RecipeLink parRecipeLink, String sUserDBPath, int iDBType);
}
