/*
 * Callback through which a recipe editor asks its host to save.
 */
package vaha.recipesbase.fragments;

public interface EditRecipeCallbacks {

    void saveRecipe();

}
