/*
 * Integer codes passed as dbType to choose which database is read.
 */
package vaha.recipesbase.db;

public class DataBases { 
	public static final int ASSETS 			= 0;
	public static final int FAVORITES 		= 1; 
	public static final int USER_RECIPES	= 2;
	public static final int COMMON			= 3;
}
