/*
 * String key constants whose values match their field names, so each key's text and its constant
 * name read the same.
 */
package vaha.recipesbase;

public class ElementNames {
	public final static String PARENT_ID = "PARENT_ID";
	public final static String DB_NAME = "DB_NAME";
	public final static String RECIPE_ID = "RECIPE_ID";
	public final static String TITLE = "TITLE";
	public final static String ICON = "ICON";
	public final static String LINK_ID = "LINK_ID";
	public final static String DB_TYPE = "DB_TYPE";
	public final static String FILTER = "FILTER";
}
