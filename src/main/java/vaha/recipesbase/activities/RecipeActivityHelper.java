/*
 * Runs the shared logic of the recipe screen for an ActionBarActivityEx that implements Callbacks.
 * The constructor reads preferences and counts one more recipe view. onCreate sets the layout and
 * toolbar, then calls back into InitializeUI, and only after that loads the recipe named by the
 * intent extras through the application's DB provider; it may then show an interstitial. The
 * loaded recipe and database name feed the share intent built in onCreateOptionsMenu. The
 * font-size dialog stores the chosen size under FONT_SIZE and pushes it back through the
 * callbacks. setCallbacks must be called before onCreate, because onCreate calls mCallbacks
 * directly.
 */
package vaha.recipesbase.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import com.jaltavio.helpers.IAdvertApplication;

import java.util.Date;

import vaha.recipesbase.IRecipeApplication;
import vaha.recipesbase.LogicHelper;
import vaha.recipesbase.R;
import vaha.recipesbase.RecipesApp;
import vaha.recipesbase.db.DataBases;
import vaha.recipesbase.db.DirectionMetaData;
import vaha.recipesbase.db.IDBProvider;
import vaha.recipesbase.models.Direction;
import vaha.recipesbase.models.Recipe;

public class RecipeActivityHelper {


    /**
     * Implemented by the hosting activity: InitializeUI is called from onCreate once the layout
     * and toolbar exist, and setFragmentsFontSize is called after the user picks a size in the
     * font dialog.
     */
    public interface Callbacks{
		public void InitializeUI(Bundle savedInstanceState);
		public void setFragmentsFontSize(float fontSize);
	}

    Boolean _isPremiumVersion = null;

    protected Recipe mRecipe = null;

    /**
     * Empty name and ASSETS type stay in place until onCreate reads them from the intent; the
     * share menu uses the same pair to query steps.
     */
    protected String mDBName = "";
    protected int mnDBType = DataBases.ASSETS;

	Callbacks mCallbacks = null;
	
	ActionBarActivityEx mActivity;
    SharedPreferences mPreferences;
    /**
     * Together with mCountViews, this gates the interstitial in showInterstitialAds.
     */
    boolean mIsFirstTime = false;
    int mCountViews = 0;

    public RecipeActivityHelper(ActionBarActivityEx activity)
    {
        mActivity = activity;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        mIsFirstTime = LogicHelper.isFirstLaunch(mActivity);
        // Each helper construction increments the stored view count, so every opening of a recipe
        // screen counts as one view.
        mCountViews = LogicHelper.increaseCountRecipesViews(mActivity);
    }
	
	public void setCallbacks(Callbacks callbacks)
	{
		mCallbacks = callbacks;
	}
	
	public void onCreate(Bundle savedInstanceState)
	{
        Log.d("ADHLP", "RecipeActivityHelper.onCreate");
        mActivity.setContentView(R.layout.activity_recipe);
        Toolbar toolbar = (Toolbar) mActivity.findViewById(R.id.activity_toolbar);
        mActivity.setSupportActionBar(toolbar);
        if (mActivity.getSupportActionBar() != null)
        {
            mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

		// mRecipe is still null at this point, so UI setup that runs here cannot read the recipe
		// through getRecipeInfo yet.
		mCallbacks.InitializeUI(savedInstanceState);

		// The recipe is loaded only when the intent carries RECIPE_ID; otherwise mRecipe stays
		// null and the share menu gets no intent.
		if (mActivity.getIntent() != null && mActivity.getIntent().getExtras() != null && mActivity.getIntent().getExtras().containsKey ("RECIPE_ID"))
		{
            // The -2 default comes back only if RECIPE_ID holds something other than a long,
            // because the key's presence was checked above.
            long index = mActivity.getIntent().getLongExtra("RECIPE_ID", -2);
            mDBName = mActivity.getIntent().getStringExtra ("DB_NAME");
            // DB_TYPE falls back to ASSETS when the extra is absent.
            mnDBType = mActivity.getIntent().getIntExtra("DB_TYPE", DataBases.ASSETS);
            mRecipe = getProvider(mActivity, mDBName).getRecipe(index, mnDBType);
            // If the provider finds no recipe, the activity keeps its default title and mRecipe
            // stays null.
            if (mRecipe != null)
			mActivity.setTitle(mRecipe.getTitle());
		}

        showInterstitialAds();

        showToolTip();
	}

    /**
     * Each call asks the application for a new provider; the application object must implement
     * IRecipeApplication, or the cast throws ClassCastException.
     */
    protected IDBProvider getProvider(Context context, String strDbFullName)
    {
        return ((IRecipeApplication)mActivity.getApplication()).getNewDBProvider(context, strDbFullName);
    }

    /**
     * Shows an ad only when all four conditions hold: the app wants the bottom banner, the
     * interstitial id string is not empty, this is not the first launch, and the view count is
     * above three. For example, a count of 4 passes and a count of 3 does not.
     */
    void showInterstitialAds()
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mActivity);

        IAdvertApplication app = (IAdvertApplication)mActivity.getApplicationContext();
        boolean bNeedAd = app.isNeedShowBottomBanner();

        if (bNeedAd)
            if (!mActivity.getString(R.string.interstitial_ads_id).equalsIgnoreCase("") && !mIsFirstTime && mCountViews > 3)
            {
                 RecipesApp recipesApp = (RecipesApp)mActivity.getApplication();
                 recipesApp.showInterstitialAd();

                 // Records the current time in milliseconds under Interstitial_show.
                 settings.edit().putLong("Interstitial_show", (new Date()).getTime()).apply();
            }
    }

    /**
     * The share text is built from mRecipe; without a recipe loaded in onCreate none is set. Parts are
     * joined without separators after the headings. For example, ingredients "salt;water" become
     * "salt water ".
     */
    public boolean onCreateOptionsMenu(Menu menu)
    {
		mActivity.getMenuInflater().inflate(R.menu.activity_recipe, menu);

        ShareActionProvider shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.recipe_menu_share_action));
        if (mRecipe == null)
            return true;

        // build the plain text of the recipe: title, ingredients and steps
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        StringBuilder text = new StringBuilder();
        text.append(mRecipe.getTitle());
        text.append("Что надо:");
        // Ingredients are stored as one semicolon-separated string.
        String[] ingredients = mRecipe.getIngredients().split(";");
        for (String ingredient : ingredients)
            text.append(ingredient + " ");

        text.append("Что делать:");
        // Steps are queried with the same database name and type that loaded the recipe, and the
        // cursor is closed after the loop.
        Cursor steps = getProvider(mActivity, mDBName).getSteps(mRecipe.getId(), mnDBType);
        // moveToFirst is false for an empty cursor, so a recipe without steps shares only its
        // title and ingredients.
        if (steps.moveToFirst())
        {
            do
            {
                Direction step = DirectionMetaData.getStepFromCursor(steps);
                text.append("Шаг " + step.getNumber() + " ");
                text.append(step.getDescription() + " ");
            } while (steps.moveToNext());
        }
        steps.close();

        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text.toString());
        shareActionProvider.setShareHistoryFileName("share_history.xml");
        shareActionProvider.setShareIntent(shareIntent);

		return true;
	}

    /**
     * Returns true only for the font-size item; false lets the activity pass other items, such as
     * Home, to its superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.recipe_menu_font_size:
                AlertDialog.Builder build = new AlertDialog.Builder(mActivity);
                build.setTitle("Выберете размер текста");

                FontSizesAdapter adapter = new FontSizesAdapter();
                build.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // which is the row index into the sizes array; for example, the third row
                        // (which = 2) gives 18.
                        float fontsize = adapter.getSizes()[which];

                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences (mActivity);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putFloat("FONT_SIZE", fontsize);
                        // commit writes synchronously, so the size is already stored when
                        // RecipePhoneActivity reads FONT_SIZE in a later InitializeUI.
                        editor.commit();
                        mCallbacks.setFragmentsFontSize(fontsize);
                    }
                });

                AlertDialog alert = build.create();
                alert.show();
                return true;
        }
        return false;
    }

    public String getDBName()
    {
        return mDBName;
    }
	

  	public Recipe getRecipeInfo()
  	{
  		return mRecipe;
  	}

    /**
     * Lists the five font sizes; every row shows the same string, rendered at that row's size as a
     * preview.
     */
    private class FontSizesAdapter extends BaseAdapter
    {
        final float[] _aSizes = {14,16,18,20,22};
        LayoutInflater mInflater;

        public FontSizesAdapter()
        {
            super();
            mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return _aSizes.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position; the click listener reads the actual size through
            // getSizes instead.
            return Integer.valueOf(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row view when one is offered, and otherwise inflates the
            // platform's single-line list item.
            View view = (convertView != null ? convertView : mInflater.inflate(android.R.layout.simple_list_item_1, parent, false));
            TextView textView = (TextView)view.findViewById(android.R.id.text1);
            textView.setText(R.string.font_size_text);
            textView.setTextSize(_aSizes[position]);
            return  view;
        }

        public float[] getSizes()
        {
            return _aSizes;
        }
    }

    void showToolTip()
    {
    }

}
