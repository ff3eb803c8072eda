/*
 * Lets an edit fragment register the callbacks its host activity calls on save.
 */
package vaha.recipesbase.activities;

import vaha.recipesbase.fragments.EditRecipeCallbacks;

public interface IEditActivity {
    void setCallbacks(EditRecipeCallbacks listener);
}
