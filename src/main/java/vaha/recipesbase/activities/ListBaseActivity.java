/*
 * Gives subclasses a search box in the action bar whose text drives a cursor loader over a local
 * SQLite database, and feeds the results to a SearchAdapter as suggestions. Each text change
 * stores the text in msFilter and restarts loader 0. onCreateLoader builds a SearchCursorLoader
 * from the current msFilter and mDBName, and onLoadFinished hands the resulting cursor to the
 * adapter. Submitting the text opens a filtered list through Storyboard, and tapping a suggestion
 * opens that recipe through the application's storyboard. The loader is started only inside
 * configureSearchMenu, so mmenuitemSearch must be set before that call. The class also handles a
 * rate-app menu item and shows an interstitial ad after a recipe screen returns.
 */
package vaha.recipesbase.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.jaltavio.advert.AdHelper;
import com.jaltavio.helpers.GooglePlayHelper;
import com.jaltavio.helpers.IAnalyticHelper;
import com.jaltavio.helpers.ITrackerProvider;

import java.io.File;

import vaha.recipesbase.IRecipeApplication;
import vaha.recipesbase.IStoryboard;
import vaha.recipesbase.R;
import vaha.recipesbase.Storyboard;
import vaha.recipesbase.adapters.SearchAdapter;
import vaha.recipesbase.db.DBHelper;
import vaha.recipesbase.db.DBProvider;
import vaha.recipesbase.db.DataBases;
import vaha.recipesbase.models.RecipeLink;

public class ListBaseActivity extends ActionBarActivityEx implements SearchView.OnQueryTextListener, SearchView.OnSuggestionListener, LoaderManager.LoaderCallbacks<Cursor>  {
    /**
     * Empty unless a subclass assigns it; it is passed as the database name to DBProvider,
     * Storyboard and the search loader.
     */
    protected String mDBName="";

    protected MenuItem mmenuitemSearch=null;
    protected SearchAdapter mSearchAdapter= null;
    protected DBProvider mProvider=null;
    /**
     * Read by onCreateLoader each time the loader is recreated; onQueryTextChange resets it to
     * empty for text of two characters or fewer.
     */
    protected String msFilter = "";

    protected IAnalyticHelper mITrackerProvider=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application object must implement ITrackerProvider or this cast throws; every later
        // use checks the tracker for null before logging.
        mITrackerProvider=((ITrackerProvider)this.getApplication()).getTracker(null);

        // Window.setStatusBarColor exists only from API 21, so older devices keep the default
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar_background));
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // configureSearchMenu does nothing unless mmenuitemSearch is found first, so the lookup
        // must come before the call.
        getMenuInflater().inflate(R.menu.activity_links, menu);
        mmenuitemSearch=menu.findItem(R.id.main_menu_search);

        configureSearchMenu();

        return super.onCreateOptionsMenu(menu);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for the RECIPE_ACTIVITY request code trigger an interstitial; every other
        // result is ignored, and super is not called.
        if(requestCode==Storyboard.RECIPE_ACTIVITY){
            AdHelper.showInterstitial(getApplicationContext());
        }
    }

    protected void  configureSearchMenu(){
        if(mmenuitemSearch!=null){
            SearchView sv= (SearchView) mmenuitemSearch.getActionView();

            // The adapter starts with no cursor and is filled in later by onLoadFinished.
            mSearchAdapter=new SearchAdapter(this, null);

            sv.setIconifiedByDefault(false);
            sv.setQueryRefinementEnabled(true);
            sv.setOnQueryTextListener(this);
            sv.setSuggestionsAdapter(mSearchAdapter);
            sv.setOnSuggestionListener(this);
            // initLoader creates loader 0 through onCreateLoader the first time and reuses the
            // existing loader on later calls; text changes replace it with restartLoader under the
            // same id.
            getSupportLoaderManager().initLoader(0, null, this);
            // Hidden by default; a subclass that wants search has to show the item itself, as
            // MainActivity does.
            mmenuitemSearch.setVisible(false);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Only the rate item is handled here, and it returns true; every other id is passed to
        // super.
        if ( item.getItemId() == R.id.main_menu_rate)
        {
            if(mITrackerProvider!=null)
                mITrackerProvider.logEvent("RATE_APP_FROM_MENU", null);

            GooglePlayHelper.openPage(this, getApplicationInfo().packageName);
        }
        else
            return super.onOptionsItemSelected(item);

        return  true;
    }





    @Override
    public boolean onQueryTextChange(String query) {
        try {

            // Every keystroke re-queries. For example, "pa" has length 2, so the filter is reset
            // to "" and the loader runs its empty-filter query; "pas" is kept as the filter.
            msFilter = query;

            if (query.length() > 2) {
                getSupportLoaderManager().restartLoader(0, null, this);
            } else {

                msFilter = "";
                getSupportLoaderManager().restartLoader(0, null, this);
            }

        } catch (Exception e) {

        }

        // Any exception is swallowed. Returning false leaves SearchView's default handling of the
        // change in place.
        return false;

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The raw submitted text is used even if it is shorter than three characters; returning
        // true marks the submit as handled.
        Storyboard.startFiltered(this, query, mDBName);

        return true;
    }

    @Override
    public boolean onSuggestionClick(int position) {
        // position indexes the suggestion adapter's current cursor, and the recipe is opened from
        // DataBases.ASSETS; returning false also lets SearchView run its default suggestion
        // handling.
        RecipeLink link = mSearchAdapter.getLink(position);
        getStoryboard().startRecipe(this, link, mDBName, DataBases.ASSETS);
        return false;
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created lazily and then cached, so a later change to mDBName does not affect an existing
     * provider.
     */
    protected DBProvider getProvider(){

        if(mProvider==null)
            mProvider= new DBProvider(this, mDBName);

        return mProvider;
    }

    /**
     * Throws IllegalStateException when the application object does not implement
     * IRecipeApplication, instead of failing on the cast.
     */
    protected IStoryboard getStoryboard(){
        if(!(getApplication() instanceof IRecipeApplication))
            throw new IllegalStateException("App implement IRecipeApplication.");

        return ((IRecipeApplication)getApplication()).getStoryboard();
    }


    /**
     * Filter and database name are fixed when the loader is built, so a new filter needs a new
     * loader, which the restartLoader calls in onQueryTextChange provide.
     */
    static class SearchCursorLoader  extends CursorLoader {
        Context mContext;
        String msFilter;
        String mDBName;

        String sFileName;

        public SearchCursorLoader(Context context, String Filter, String DBName) {
            super(context);
            mContext=context;
            msFilter=Filter;
            mDBName=DBName;

            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
            String sdcard = p.getString("APP_STORAGE", null);


            sFileName=sdcard + File.separator
                    + "liaRecipes";
            sFileName+="/"+mContext.getString(R.string.db_name);
        }

        @Override
        public Cursor loadInBackground() {

            Cursor cur = null;
            try {
                // An empty filter selects the all-data query. Otherwise, "soup" becomes "Soup" in
                // the line below; SQLite LIKE ignores case only for ASCII letters, so the
                // capitalized copy also catches non-ASCII titles that start with a capital.
                boolean isAlldata = msFilter.length() == 0;
                // same filter with the first letter in upper case
                String filter = isAlldata ? "" : msFilter.toUpperCase().substring(0, 1) + msFilter.substring(1);

                // Opens the database named by the db_name string with "filter" appended, not the
                // one named by mDBName.
                DBHelper dbHelper = new DBHelper(mContext, mContext.getString(R.string.db_name) + "filter", R.integer.db_filter_version);
                SQLiteDatabase db = dbHelper.getReadableDatabase();

                // Each condition has two placeholders: the text as typed, and the text with its
                // first letter capitalized.
                String sTitleFilter = "(rl_title LIKE ? OR rl_title LIKE ?)";
                String sIngredientsFilter="(r_ingredients LIKE ? OR r_ingredients LIKE ?)";

                String ssql = "";
                String[] args = null;
                if (!isAlldata) {
                    // Matches links with a positive recipe id whose title contains either form,
                    // plus any link whose recipe's ingredients contain either form. For "soup",
                    // args are "%soup%", "%Soup%", "%soup%", "%Soup%", in title-then-ingredients
                    // placeholder order.
                    ssql = "SELECT  DISTINCT *  FROM recipeslinks" + " WHERE " +
                            "(rl_recipe_id>0  AND " + sTitleFilter + ")"
                            + "  OR rl_recipe_id IN " + "(SELECT _id FROM recipes WHERE " + sIngredientsFilter + ")";
                    args = new String[]{"%" + msFilter + "%", "%" + filter + "%",
                            "%" + msFilter + "%", "%" + filter + "%"};
                }
                else
                    ssql = "SELECT  DISTINCT *  FROM recipeslinks" + " WHERE rl_recipe_id=-2";

                // If the query or opening the database throws, the exception is swallowed and null
                // is returned, which onLoadFinished ignores.
                cur = db.rawQuery(ssql, args);
            } catch (Exception e) {
            }

            return cur;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Captures msFilter as it is at this moment, which is why each text change restarts the
        // loader.
        return new SearchCursorLoader(this, msFilter, mDBName);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A null or closed cursor is not passed to the adapter, so the suggestions stay as they
        // were.
        if (mSearchAdapter != null && cursor != null && !cursor.isClosed())
            mSearchAdapter.changeCursor(cursor);
        else
            Log.v("RB", "OnLoadFinished: mAdapter is null");
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor when the loader is reset, so no cursor from the old loader
        // stays in the list.
        if (mSearchAdapter != null)
            mSearchAdapter.swapCursor(null);
        else
            Log.v("RB", "OnLoadFinished: mAdapter is null");
    }


}
