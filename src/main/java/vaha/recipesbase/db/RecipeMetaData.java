/*
 * Maps full recipes between Recipe objects and the recipes table. mColumns mirrors the table
 * itself, while mSelectClmns describes a select that also pulls the title and icon from the
 * LinkMetaData table. getSelectColumns renders that list and getRecipeFromCursor reads it back by
 * position, so the two must stay in the same order.
 */
package vaha.recipesbase.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import java.util.ArrayList;

import vaha.recipesbase.models.Recipe;

public class RecipeMetaData implements BaseColumns {
	public static final String TABLE_NAME = "recipes";

	// Strings for convenience
	public static final String SKILL = "r_skill";
	public static final String PORTIONS = "r_portions";
	public static final String INGRIDIENTS = "r_ingredients";
	public static final String URL = "r_uri";
	public static final String AUTHOR = "r_author";
	public static final String DURATION = "r_duration";

	static final ArrayList<String> mColumns = new ArrayList<String>();
	static final ArrayList<String> mSelectClmns = new ArrayList<String>();

	static {
		mColumns.add(_ID);
		mColumns.add(SKILL);
		mColumns.add(PORTIONS);
		mColumns.add(INGRIDIENTS);
		mColumns.add(URL);
		mColumns.add(AUTHOR);
		mColumns.add(DURATION);
	}

	static {
		// The id is qualified with the table name because the select spans two tables that both
		// have _id. getRecipeFromCursor looks it up by the same qualified string.
		mSelectClmns.add(TABLE_NAME + "." + _ID);
		mSelectClmns.add(LinkMetaData.TITLE);
		mSelectClmns.add(SKILL);
		mSelectClmns.add(PORTIONS);
		mSelectClmns.add(INGRIDIENTS);
		mSelectClmns.add(URL);
		mSelectClmns.add(AUTHOR);
		mSelectClmns.add(DURATION);
		mSelectClmns.add(LinkMetaData.ICON);
	}

	public RecipeMetaData() {
	}

	/**
	 * _ID is put from recipe.getId(), so an insert stores the recipe's own id.
	 */
	public static ContentValues getContentValues(Recipe recipe) {
		ContentValues contentvalues = new ContentValues();
		contentvalues.put(_ID, recipe.getId());
		contentvalues.put(SKILL, recipe.getSkill());
		contentvalues.put(PORTIONS, recipe.getPortions());
		contentvalues.put(PORTIONS, recipe.getPortions());
		contentvalues.put(INGRIDIENTS, recipe.getIngredients());
		contentvalues.put(URL, recipe.getUrl());
		contentvalues.put(AUTHOR, recipe.getAuthor());
		contentvalues.put(DURATION, recipe.getDuration());
		return contentvalues;
	}

	/**
	 * Returns only the comma-separated list, for example 'recipes._id, rl_title, r_skill, ...
	 * rl_icon ' with a trailing space; the caller supplies SELECT, FROM and any join.
	 */
	public static String getSelectColumns() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mSelectClmns.size(); i++) {
			sb.append(mSelectClmns.get(i)).
					append(i + 1 < mSelectClmns.size() ? ", " : " ");

		}
		return sb.toString();
	}

	/**
	 * Positions come from mSelectClmns: id 0, title 1, skill 2, portions 3, ingredients 4, url 5,
	 * author 6, duration 7, icon 8.
	 */
	public static Recipe getRecipeFromCursor(Cursor cursor) {
		// get the data from cursor
		long id = cursor.getInt(mSelectClmns.indexOf(TABLE_NAME + "." + _ID));
		String title = cursor.getString(mSelectClmns.indexOf(LinkMetaData.TITLE));
		String skill = cursor.getString(mSelectClmns.indexOf(SKILL));
		String portions = cursor.getString(mSelectClmns.indexOf(PORTIONS));
		byte[] iconBytes = cursor.getBlob(mSelectClmns.indexOf(LinkMetaData.ICON));
		String ingridients = cursor.getString(mSelectClmns.indexOf(INGRIDIENTS));
		String url = cursor.getString(mSelectClmns.indexOf(URL));
		String author = cursor.getString(mSelectClmns.indexOf(AUTHOR));
		String duration = cursor.getString(mSelectClmns.indexOf(DURATION));

		Recipe recipe = new Recipe(id, title, skill, iconBytes, portions, ingridients,
				author, duration);
		recipe.setUrl(url);
		return recipe;
	}

}
