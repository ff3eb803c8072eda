/*
 * Glide application module that adds nothing beyond the AppGlideModule defaults.
 */
package vaha.recipesbase;

import com.bumptech.glide.module.AppGlideModule;

public class RecipeGlideModule extends AppGlideModule {
    public RecipeGlideModule() {
        super();
    }
}
