/*
 * Gives the app's recipe data access over four SQLite databases: a main recipe database chosen by
 * name, a favorites database that also holds notes and digests, a user-recipes database, and a
 * common database for basket items. The helpers sit in static fields, so every instance shares
 * them, while database handles are cached per instance. Most recipe, link and step reads go
 * through getReadSingleDB, and getHelper reopens the shared main helper whenever a different
 * database name is asked for. Methods that return a Cursor leave closing it to the caller; methods
 * that build model objects close their own cursors.
 */
package vaha.recipesbase.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;

import com.jaltavio.helpers.BitmapHelper;

import java.util.ArrayList;

import vaha.recipesbase.Logger;
import vaha.recipesbase.models.BasketItem;
import vaha.recipesbase.models.DigestLink;
import vaha.recipesbase.models.Direction;
import vaha.recipesbase.models.Ingredient;
import vaha.recipesbase.models.Recipe;
import vaha.recipesbase.models.RecipeLink;
import vaha.recipesbase.models.UserRecipe;

/**
 * Because the main helper is static, an instance built with another database name switches that
 * helper for every other instance on its next call.
 */
public class DBProvider implements IDBProvider {
	/**
	 * Cached handle handed out by getReadFavoritesDB, filled on its first call.
	 */
	private SQLiteDatabase mFavoritesWriteDB;
	/**
	 * Cached handle handed out by getWriteFavoritesDB, filled on its first call.
	 */
	private SQLiteDatabase mFavoritesReadDB;

	protected Context mContext;
	/**
	 * An empty name makes getHelper use the default DBHelper constructor on first creation.
	 */
	protected String mDBName = "";

	/**
	 * Cached by getReadCommonDB after its first call.
	 */
	private SQLiteDatabase mCommonReadDB;
	/**
	 * Refreshed from the helper on every getReadMyRecipesDB call rather than cached.
	 */
	private SQLiteDatabase mMyRecipesReadDB;
	private SQLiteDatabase mMyRecipesWriteDB;

	/**
	 * Shared by all instances; close() sets it to null, and getHelper replaces it when a different
	 * database name is requested.
	 */
	private static DBHelper 			mHelper;
	private static DBCommonHelper 		mCommonHelper;
	private static DBFavoritesHelper 	_FavoritesHelper;
	private static UserRecipesDBHelper 	mMyRecipesHelper;

	public DBProvider(Context context){
		mContext = context;	
		// The favorites helper is created eagerly here; the other helpers are created on first
		// use.
		getFavoritesHelper(mContext);
	}

	public DBProvider(Context context, String dbName){
		mDBName = dbName;
		mContext = context;		
		getFavoritesHelper(mContext);
	}
	
	/**
	 * With iReset the shared main helper is closed first, so the next read builds a fresh one;
	 * mDBName stays empty, so the default database is used.
	 */
	public DBProvider(Context context, boolean iReset)
	{
		mContext = context;
		if(iReset )
			close();
		getFavoritesHelper(mContext);
	}

	/**
	 * Only the main helper is closed; the favorites, common and user-recipe helpers and the cached
	 * handles stay as they are.
	 */
	public void close()
	{
		if(mHelper != null)
		{
			mHelper.close();
			mHelper = null;			
		}		
	}

	/**
	 * The lock is on this instance only, while the helper it reaches is static and shared across
	 * instances.
	 */
	public  synchronized SQLiteDatabase getReadSingleDB()
	{
		DBHelper helper = getHelper(mContext, mDBName);
		return helper.getReadableDatabase();
	}

	public synchronized SQLiteDatabase getWriteSingleDB()
	{
		DBHelper helper = getHelper(mContext, mDBName);
		return helper.getWritableDatabase();
	}

	/**
	 * Example: with a helper open for "a.db", a call with "b.db" closes it and builds new
	 * DBHelper(context, "b.db", 1); a call with "A.DB" keeps the old one, because names are
	 * compared ignoring case.
	 */
	public static DBHelper getHelper(Context context, String dataBaseName)
	{
		if(mHelper == null)
		{
			if (dataBaseName.equalsIgnoreCase("")) 
			{
				mHelper = new DBHelper(context);
			}
			else 
			{
				mHelper = new DBHelper(context, dataBaseName, 1);
			}	
		}
		else 
		{
			if (!mHelper.getDBName().equalsIgnoreCase(dataBaseName)) 
			{
				mHelper.close();
				mHelper = new DBHelper(context, dataBaseName, 1);
			}			
		}
		return mHelper;
	}

	private static DBCommonHelper getCommonHelper(Context context)
	{
		if(mCommonHelper == null)
			mCommonHelper = new DBCommonHelper(context);
		return mCommonHelper;
	}

	/**
	 * Returns the cached handle after the first call; getCommonHelper creates the helper if
	 * needed, so the handle is only null if that helper returns null.
	 */
	protected SQLiteDatabase getReadCommonDB()
	{
		if(mCommonReadDB == null)
			if(getCommonHelper(mContext) != null)
				mCommonReadDB = mCommonHelper.getReadableDatabase();
		return mCommonReadDB;
	}

	/**
	 * Not cached: the helper is asked for a writable database on each call.
	 */
	protected SQLiteDatabase getWriteCommonDB()
	{
		DBCommonHelper helper = getCommonHelper(mContext);
		return helper.getWritableDatabase();
	}

	public static DBFavoritesHelper getFavoritesHelper(Context context)
	{
		if(_FavoritesHelper == null)
			_FavoritesHelper= new DBFavoritesHelper(context);
		return _FavoritesHelper;
	}

	public static UserRecipesDBHelper getMyRecipesHelper(Context context)
	{
		if(mMyRecipesHelper == null)
			mMyRecipesHelper = new UserRecipesDBHelper(context);
		return mMyRecipesHelper;
	}

	protected SQLiteDatabase getReadFavoritesDB()
	{
		if(mFavoritesWriteDB == null)
			if(getFavoritesHelper(mContext) != null)
				mFavoritesWriteDB = _FavoritesHelper.getReadableDatabase();
		return mFavoritesWriteDB;
	}

	protected SQLiteDatabase getWriteFavoritesDB()
	{
		if(mFavoritesReadDB == null)
			if (getFavoritesHelper(mContext) != null)
				mFavoritesReadDB = _FavoritesHelper.getWritableDatabase();
		return mFavoritesReadDB;
	}

	/**
	 * Always asks the helper's getReadDB and overwrites the field, so the field just mirrors the
	 * last result.
	 */
	protected SQLiteDatabase getReadMyRecipesDB()
	{
		if (getMyRecipesHelper(mContext)  != null) 
			mMyRecipesReadDB = mMyRecipesHelper.getReadDB();
		return mMyRecipesReadDB;
	}

	protected SQLiteDatabase getWriteMyRecipesDB()
	{
		if (getMyRecipesHelper(mContext)  != null) 
			mMyRecipesWriteDB = mMyRecipesHelper.getWriteDB();
		return mMyRecipesWriteDB;
	}

	@Override
	public Cursor getLinks(long iParentId) 
	{		
		// The first SELECT joins each child link to its recipe to add duration and portions; the
		// second picks children with rl_recipe_id -1, which have no recipe, and pads the same two
		// columns with NULL so both halves have equal column counts for the UNION, which also
		// drops duplicate rows.
		String mQuery = "SELECT recipeslinks.*, recipes.r_duration, recipes.r_portions  \n" +
				"FROM recipeslinks,recipes \n" +
				"WHERE " +
				"(recipeslinks.rl_recipe_id == recipes._id " +
				"AND recipeslinks._id in (SELECT _id \n" +
				"\t\t\t\t\t\t\t\tFROM recipeslinks \n" +
				"\t\t\t\t\t\t\t\tWHERE rl_parent_id == " + iParentId + "))\n" +
				"UNION \n\n" +
				"SELECT recipeslinks.*, NULL, NULL FROM recipeslinks " +
				"WHERE rl_parent_id == " + iParentId +
				" AND recipeslinks.rl_recipe_id == -1";


		return getReadSingleDB().rawQuery(mQuery, null);
	}

	@Override
	public void addFavoriteLink(long iRecipeId)
	{
		// Checking for an existing row first keeps a recipe_id from being inserted twice; the
		// outcome is written to the log either way.
		String mQuery = "SELECT recipe_id FROM favoritesrecipes WHERE recipe_id=" + iRecipeId;

		Logger.Write(mContext, "AFL запрос: " + mQuery);

		Cursor cStar = getReadFavoritesDB().rawQuery(mQuery, null);
		if(!cStar.moveToFirst()){
			ContentValues cvStar = new ContentValues();
			cvStar.put("recipe_id", iRecipeId);
			getWriteFavoritesDB().insert("favoritesrecipes", null, cvStar);
			Logger.Write(mContext, "AFL записали в БД " + iRecipeId);
		}
		else
			Logger.Write(mContext, "AFL рецепт уже в избранном " + iRecipeId);
		cStar.close();
	}

	@Override
	public void addFavoriteLink(Recipe iRecipe) {
		String mQuery = "SELECT recipe_id FROM favoritesrecipes WHERE recipe_id=" + iRecipe.getId();

		Logger.Write(mContext, "AFL запрос: " + mQuery);
		Cursor cStar = getReadFavoritesDB().rawQuery(mQuery, null);
		if(!cStar.moveToFirst()){
			ContentValues cvStar = new ContentValues();
			cvStar.put("recipe_id", iRecipe.getId());
			getWriteFavoritesDB().insert("favoritesrecipes", null, cvStar);
			Logger.Write(mContext, "AFL записали в БД " + iRecipe.toString());
		}
		else
			Logger.Write(mContext, "AFL рецепт уже в избранном " + iRecipe.toString());
		cStar.close();
	}

	@Override
	public boolean isFavorite(Recipe iRecipe) {
		String mQuery = "SELECT recipe_id FROM favoritesrecipes WHERE recipe_id=" + iRecipe.getId();

		Cursor cStar = getReadFavoritesDB().rawQuery(mQuery, null);

		boolean iRet = false;

		if (cStar != null) {
			if (cStar.moveToFirst()) iRet = true;			
		}

		if (cStar != null) cStar.close();
		return iRet;
	}

	@Override
	public Cursor getFavoritesLinks() {
		Cursor cStar = getReadFavoritesDB().rawQuery("SELECT recipe_id FROM favoritesrecipes", null);

		StringBuilder sb = new StringBuilder();
		String mIDs = "";

		if (cStar.moveToFirst()) {	
			do {
				// isLast() leaves out the separator after the final id, so rows 5 and 9 give "5,
				// 9".
				sb = sb.append(cStar.getString(0) + (cStar.isLast() ? "" : ", "));	
			}
			while (cStar.moveToNext());
			mIDs = sb.toString();
		}
		cStar.close();

		sb = new StringBuilder();

		// Joins the configured favorite columns with ", " and ends with a single space so the
		// SELECT list runs straight into FROM.
		for (int i = 0; i < LinkMetaData.maFavoriteColumns.size(); i++)
			sb.append(LinkMetaData.maFavoriteColumns.get(i) 
					+ (i + 1 == LinkMetaData.maFavoriteColumns.size() ? " " : ", "));

		// With no favorites mIDs stays empty and the clause becomes IN (), which SQLite accepts
		// and which matches no rows.
		String mQuery = "SELECT DISTINCT " + sb.toString() +
				"FROM recipeslinks WHERE rl_recipe_id in (" + mIDs + ") ";

		return getReadSingleDB().rawQuery(mQuery, null);
	}

	@Override
	public void removeFavoriteLink(long iRecipeId)
	{

		String mQuery = "SELECT recipe_id FROM favoritesrecipes WHERE recipe_id=" + iRecipeId;

		Logger.Write(mContext, "RFL запрос: " + mQuery);

		Cursor cStar = getReadFavoritesDB().rawQuery(mQuery, null);

		if(cStar.moveToFirst()){
			Logger.Write(mContext, "RFL удаляем из избранного.");
			getWriteFavoritesDB().delete("favoritesrecipes", "recipe_id=" + iRecipeId, null);
		}
		else
			Logger.Write(mContext, "AFL рецепта нет в избранном.");
		cStar.close();
	}

	@Override
	public ArrayList<Direction> getStepsArray(long recipeId, int dbType) 
	{
		ArrayList<Direction> steps = new ArrayList<Direction>();
		Cursor mStepsCursor = getSteps(recipeId, dbType);
		if(mStepsCursor.moveToFirst())
		{
			do 
			{
				steps.add(DirectionMetaData.getStepFromCursor(mStepsCursor));
			} 
			while(mStepsCursor.moveToNext());
		}
		if(mStepsCursor != null) mStepsCursor.close();
		return steps;
	}			

	@Override
	public Cursor getSteps(long iRecipeID, int iDBType) 
	{
		Cursor cStepsCursor;
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("steps");
		builder.appendWhere("s_recipe_id=" + iRecipeID);
		cStepsCursor =  builder.query(getReadDB(iDBType), null, null, null, null, null, null); 
		return cStepsCursor;
	}

	@Override
	public Recipe getRecipe(long recipeID, boolean closeConnection) 
	{
		return getRecipe(recipeID, getReadSingleDB());
	}

	/**
	 * The join only returns recipes that have at least one link; when several links point to the
	 * recipe, ORDER BY rl_title LIMIT 1 keeps the one with the first title. Returns null when
	 * nothing matches.
	 */
	protected Recipe getRecipe(long recipeID, SQLiteDatabase db) 
	{
		String query = 	"SELECT " + RecipeMetaData.getSelectColumns() + " FROM " +
				"recipes, recipeslinks" + 
				" WHERE recipes._id=rl_recipe_id" + 
				" AND recipes._id=" + recipeID 
				+ " ORDER BY rl_title LIMIT 1";

		Recipe recipe = null;
		Cursor c = db.rawQuery(query, null);
		if (c != null) {
			if (c.moveToFirst()) recipe = RecipeMetaData.getRecipeFromCursor(c);
		}

		if (c != null) c.close();
		return recipe;
	}

	@Override
	public RecipeLink getLink(long linkID, boolean closeConnection) 
	{
		return getLink(linkID, getReadSingleDB());
	}

	@Override
	public RecipeLink getRandomLink()
	{
		RecipeLink retLink = null;

		SQLiteDatabase db = getReadSingleDB();
		Cursor cursor = db.rawQuery("SELECT * FROM recipeslinks WHERE rl_recipe_id > 0 ORDER BY RANDOM() LIMIT 1", null);
		if (cursor.moveToFirst()) 			
			retLink = LinkMetaData.getLinkFromCursor(cursor);		

		if(cursor != null) cursor.close();
		return retLink;
	}


	/**
	 * Returns null when no link has this _id.
	 */
	protected RecipeLink getLink(long linkID, SQLiteDatabase db) 
	{
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("recipeslinks");
		builder.appendWhere("_id=" + linkID);

		Cursor cursor = builder.query(db, null, null, null, null, null, null);

		RecipeLink link = null;
		if (cursor.moveToFirst()) 			
			link = LinkMetaData.getLinkFromCursor(cursor);		

		if(cursor != null) cursor.close();
		return link;
	}

	@Override
	public Cursor getFilteredLinks(String iString) 
	{
		String mQuery;
		boolean isFilterEmpty = iString.length() == 0;		
		// quotes are doubled so the filter text stays inside the SQL string literals
		String mFilter = iString.replace("'", "''");
		// Example: "soup" gives mFilter "soup" and mStringUpper "Soup". SQLite LIKE folds case
		// only for ASCII letters, so the capitalised variant is needed to catch titles starting
		// with a capital in other alphabets. The empty check comes first because substring(0,1)
		// would throw on an empty string.
		String mStringUpper = isFilterEmpty ? "" : (iString.toUpperCase().substring(0,1) + iString.substring(1)).replace("'", "''");
		String mWhereTitlePart = 
				"(rl_title LIKE '%" + mFilter + "%' OR " + 
						"rl_title LIKE '%" + mStringUpper + "%')";

		String mWhereIngrPart =
				"(r_ingredients LIKE '%" + mFilter + "%' OR " + 
						"r_ingredients LIKE '%" + mStringUpper + "%')";		

		if (isFilterEmpty) 		
			mQuery = "SELECT  DISTINCT * " +
					" FROM recipeslinks" +
					" WHERE rl_recipe_id>0";
		else
			mQuery = "SELECT  DISTINCT * " +
					" FROM recipeslinks" +
					" WHERE (" +
					"rl_recipe_id>0" + " " + 
					" AND " + mWhereTitlePart + 
					")  OR rl_recipe_id IN (SELECT " + 
					"_id FROM recipes" + 
					" WHERE " + mWhereIngrPart + ")";

		return getReadSingleDB().rawQuery(mQuery, null);
	}	

	/**
	 * Reads digests from the favorites database, excluding the given market id and any marketId
	 * containing "vaha"; the caller closes the cursor.
	 */
	public Cursor getDigests(String iMarketId) 
	{
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("digests");
		Cursor retCursor = builder.query(getReadFavoritesDB(), null,
				"marketId <> ? AND marketId NOT LIKE '%vaha%'",
				new String[] { String.valueOf(iMarketId) }, null, null, null);
		return retCursor;
	}

	public boolean isDigestInDB(DigestLink iLink)
	{
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("digests");

		Cursor cursor = builder.query(getReadFavoritesDB(), 
				null,
				"marketId=?",
				new String[] { String.valueOf(iLink.getMarketId()) },
				null, 
				null,
				null);

		boolean iRet = false;
		if (cursor.moveToFirst()) iRet = true;			

		if (cursor != null) cursor.close();
		return iRet;
	}

	public void addDigest(DigestLink iLink){

		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("digests");

		Cursor cDigest = builder.query(getReadFavoritesDB(), 
				null,
				"marketId=?",
				new String[] { String.valueOf(iLink.getMarketId()) },
				null, 
				null,
				null);

		if (!cDigest.moveToFirst()) {
			ContentValues cvDigest = new ContentValues();
			cvDigest.put("title", iLink.getTitle());
			cvDigest.put("description", iLink.getDescription());
			cvDigest.put("icon", iLink.getIconByteArray());
			cvDigest.put("marketId", iLink.getMarketId());
			getWriteFavoritesDB().insert("digests", null, cvDigest);
		}
		cDigest.close();
	} 

	@Override
	public String getNotes(long recipeID, boolean isFavorite) 
	{
		return getNotes(recipeID, getReadFavoritesDB());
	}

	public String getNotes(long recipeID, SQLiteDatabase db) 
	{
		String notes = "";
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("notes");
		builder.appendWhere("recipe_id=" + recipeID);
		Cursor cursor = builder.query(db, null, null, null, null, null, null);
		if(cursor.getCount() > 0)
		{
			if (cursor.moveToFirst()) notes = NotesMetaData.getNotes(cursor);
		}
		if(cursor != null) cursor.close();
		return notes;
	}

	@Override
	public void saveNotes(long recipeID, String notes, boolean isFavorite) 
	{
		saveNotes(recipeID, notes, getReadFavoritesDB(), getWriteFavoritesDB());
	}

	public void saveNotes(long recipeID, String notes, SQLiteDatabase read, SQLiteDatabase write) 
	{
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("notes");
		builder.appendWhere("recipe_id=" + recipeID);
		Cursor cursor = builder.query(read, null, null, null, null, null, null);
		if(cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			if(!notes.equalsIgnoreCase(NotesMetaData.getNotes(cursor)))
			{
				ContentValues newItemValues = new ContentValues();
				newItemValues.put("recipe_id", recipeID);
				newItemValues.put("note", notes);
				write.update("notes", newItemValues, "_id=" + cursor.getLong(0), null);
			}
		}
		else if (!notes.equalsIgnoreCase(""))
		{
			ContentValues newItemValues = new ContentValues();
			newItemValues.put("recipe_id", recipeID);
			newItemValues.put("note", notes);
			write.insert("notes", null, newItemValues);
		}		
		cursor.close();
	}

	protected SQLiteDatabase getReadDB(int dbType)
	{
		switch (dbType) 
		{
		case DataBases.ASSETS:
		case DataBases.FAVORITES:
			return getReadSingleDB();			
		case DataBases.USER_RECIPES:
			return getReadMyRecipesDB();			
		}
		return getReadSingleDB();
	}

	@Override
	public Recipe getRecipe(long recipeID, int fromDBType) 
	{
		return getRecipe(recipeID, getReadDB(fromDBType));
	}

	@Override
	public long addRecipe(UserRecipe uRecipe) 
	{
		ContentValues newItemValues = UserRecipeMetaData.getContentValues(uRecipe);
		long recipeId = getWriteMyRecipesDB().insert(UserRecipeMetaData.TABLE_NAME, null, newItemValues);
		ArrayList<Direction> steps = uRecipe.getDirections();
		for (Direction direction : steps) 
		{
			ContentValues values = DirectionMetaData.getContentValues(direction);
			values.put("s_recipe_id", recipeId);
			getWriteMyRecipesDB().insert("steps", null, values);
		}
		ArrayList<Ingredient> mIngredients = uRecipe.getIngredientsArray();
		for (Ingredient ingr : mIngredients) 
		{
			ContentValues values = IngredientMetaData.getContentValues(ingr);
			values.put("recipe_id", recipeId);
			getWriteMyRecipesDB().insert("ingredients", null, values);
		}
		return recipeId;
	}

	@Override
	public void updateRecipe(UserRecipe uRecipe) 
	{
		ContentValues values = UserRecipeMetaData.getContentValues(uRecipe);
		getWriteMyRecipesDB().update("userrecipes", values, "_id=" + uRecipe.getId(), null);
		getWriteMyRecipesDB().delete("steps", "s_recipe_id=" + uRecipe.getId(), null);
		ArrayList<Direction> steps = uRecipe.getDirections();
		for (Direction direction : steps) 
		{
			ContentValues stepsValues = DirectionMetaData.getContentValues(direction);
			stepsValues.put("s_recipe_id", uRecipe.getId()); 
			getWriteMyRecipesDB().insert("steps", null, stepsValues);
		}
		getWriteMyRecipesDB().delete("ingredients", "recipe_id=" + uRecipe.getId(), null);
		ArrayList<Ingredient> ingredients = uRecipe.getIngredientsArray();
		for (Ingredient ingredient : ingredients) 
		{
			ContentValues ingredientsValues = IngredientMetaData.getContentValues(ingredient);
			ingredientsValues.put("recipe_id", uRecipe.getId());
			getWriteMyRecipesDB().insert("ingredients", null, ingredientsValues);
		}
		
	}

	@Override
	public UserRecipe getUserRicipe(long recipeId) 
	{
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("userrecipes");
		builder.appendWhere("_id=" + recipeId);
		Cursor cursor = builder.query(getReadMyRecipesDB(), null, null, null, null, null, null);
		UserRecipe recipe = null;
		if(cursor != null)
		{
			if(cursor.moveToFirst())
			{
				recipe = UserRecipeMetaData.getRecipeFromCursor(cursor);
				recipe.setDirections(getStepsArray(recipeId, DataBases.USER_RECIPES));
				recipe.setIngredients(getIngredients(recipeId, DataBases.USER_RECIPES));
			}
		}
		if(cursor != null) cursor.close();
		return recipe;
	}
	
	private ArrayList<Ingredient> getIngredients(long recipeId, int dBType) 
	{
		ArrayList<Ingredient> ingredients = new ArrayList<Ingredient>();
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("ingredients");
		builder.appendWhere("recipe_id=" + recipeId);
		Cursor cursor = builder.query(getReadDB(dBType), null, null, null, null, null, null);
		if(cursor.moveToFirst())
		{
			do 
			{
				ingredients.add(IngredientMetaData.getIngredientFromCursor(cursor));
			} 
			while(cursor.moveToNext());
		}
		if(cursor != null) cursor.close();
		return ingredients;
	}

	public void addBasketItem(BasketItem iItem)
	{
		getWriteCommonDB().insert("basket_items", null, 
				BasketItemMetaData.getValuesFromItem(iItem));
	}	

	public void updateBasketItem(BasketItem iItem)
	{
		getWriteCommonDB().update("basket_items", 
				BasketItemMetaData.getValuesFromItem(iItem), 
				"_id=" + iItem.getId(), null);
	}	

	public void deleteBasketItem(BasketItem iItem)
	{
		getWriteCommonDB().delete("basket_items", "_id=" + iItem.getId(), null);
	}	

	public void deleteAllBasketItems()
	{
		getWriteCommonDB().delete("basket_items", null, null);
	}

	public Cursor getBasketItems()
	{		
		return getReadCommonDB().rawQuery("SELECT * FROM basket_items" + 
				" WHERE bi_is_visible LIKE '1' ORDER BY " + 
				"bi_is_buyed, bi_title", 
				null);
	}	

	public void resetBasketFlags()
	{
		ContentValues cValue = new ContentValues();
		cValue.put("bi_is_buyed", 0); 
		getWriteCommonDB().update("basket_items", cValue, null, null);
	}	

	public ArrayList<BasketItem> getBasketItemsNotBueyd()
	{
		ArrayList<BasketItem> itemsArray = new ArrayList<BasketItem>();
		Cursor c = getReadCommonDB().rawQuery("SELECT * FROM basket_items" + 
				" WHERE bi_is_buyed=0 AND " +  
				"bi_is_visible LIKE '1' ORDER BY " +
				"bi_title",
				null);
		if(c.moveToFirst())
		{
			do 
			{
				itemsArray.add(BasketItemMetaData.getItemFromCursor(c));
			} 
			while(c.moveToNext());
		}
		if(c != null) c.close();
		return itemsArray;
	}

	@Override
	public void saveBigImageStep(Direction pref, Bitmap icon) {
	    ContentValues cValue = new ContentValues();
	    cValue.put("s_big_icon", BitmapHelper.arrayFromBitmap(icon));
	    if(!pref.IconUriModified.isEmpty())
	      cValue.put("s_icon_uri", pref.IconUriModified);
	    getWriteSingleDB().update("steps", cValue, "s_icon_uri=?", new String[] { String.valueOf(pref.IconUri) });		
	}

	@Override
	public Bitmap getBigImageStep(String preferences) 
	{
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("steps");
		
		Cursor retCursor = builder.query(getReadSingleDB(), null,
				"s_icon_uri=? AND s_big_icon is NOT NULL",
				new String[] { String.valueOf(preferences) }, null, null, null);
		Bitmap mReturn = null;
		if(retCursor.moveToFirst())
		{
			mReturn = DirectionMetaData.getBigIcon(retCursor);
		}
		retCursor.close();		
		return mReturn;
	}
}
