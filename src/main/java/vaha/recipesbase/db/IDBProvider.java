/*
 * Declares the storage operations the app relies on: favourite links, recipe links and steps,
 * notes, large step images and recipes the user writes. List queries return Cursors, and single
 * items come back as model objects.
 */
package vaha.recipesbase.db;

import android.database.Cursor;
import android.graphics.Bitmap;

import java.util.ArrayList;

import vaha.recipesbase.models.Direction;
import vaha.recipesbase.models.Recipe;
import vaha.recipesbase.models.RecipeLink;
import vaha.recipesbase.models.UserRecipe;

public interface IDBProvider {
	Cursor getFavoritesLinks();

	/**
	 * One getRecipe overload takes a favourite flag and the other a language id; both are keyed by
	 * a recipe id.
	 */
	Recipe getRecipe(long recipeId, boolean isFavorite);

	RecipeLink getRandomLink();

	Cursor getLinks(long groupId);

	Cursor getFilteredLinks(String filter);

	String getNotes(long id, boolean isFullRecipe);

	void addFavoriteLink(Recipe recipe);

	void addFavoriteLink(long id);

	boolean isFavorite(Recipe recipe);

	void removeFavoriteLink(long id);

	void saveNotes(long id, String note, boolean isFullRecipe);

	Cursor getSteps(long recipeId, int languageId);

	RecipeLink getLink(long id, boolean isFavorite);

	Recipe getRecipe(long id, int languageId);

	Bitmap getBigImageStep(String uri);

	void saveBigImageStep(Direction step, Bitmap bigIcon);

	ArrayList<Direction> getStepsArray(long recipeId, int languageId);

	//user
	long addRecipe(UserRecipe recipe);

	UserRecipe getUserRicipe(long id);

	void updateRecipe(UserRecipe recipe);
}
