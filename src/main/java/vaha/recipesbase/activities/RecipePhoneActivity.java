/*
 * Phone recipe screen that hands its lifecycle to RecipeActivityHelper, which calls back into
 * InitializeUI to build a three-page ViewPager (recipe info, steps and notes) under a sliding tab
 * strip. onSaveInstanceState stores the fragments' tags, and InitializeUI uses them on recreation
 * to find the fragments the manager already holds instead of creating duplicates. Menu creation
 * and item selection go to the helper first. A font size, taken from preferences or from the
 * helper's dialog, is applied to the info and steps fragments.
 */
package vaha.recipesbase.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.jaltavio.views.SlidingTabLayout;
import com.jaltavio.views.TitleFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import vaha.recipesbase.R;
import vaha.recipesbase.RecipesApp;
import vaha.recipesbase.fragments.NotesFragment;
import vaha.recipesbase.fragments.RecipeInfoPhoneFragment;
import vaha.recipesbase.fragments.StepsFragment;

public class RecipePhoneActivity extends ActionBarActivityEx implements RecipeActivityHelper.Callbacks, ActionBar.TabListener 
{

	ViewPager mPager;
	TitleFragmentPagerAdapter mAdapter;
	SlidingTabLayout mPagerIndicator;
	
	/**
	 * Keys in the saved-state bundle, each mapped to a fragment's tag; FONT_SIZE matches the
	 * preference key the helper writes.
	 */
	final String INFO_FRAGMENT = "INFO_FRAGMENT";
	final String STEPS_FRAGMENT = "STEPS_FRAGMENT";
    final String INGREDIENTS_FRAGMENT = "INGREDIENTS_FRAGMENT";
	final String NOTES_FRAGMENT = "NOTES_FRAGMENT";
    final String FONT_SIZE = "FONT_SIZE";
	
    RecipeActivityHelper mHelper = null;

   	RecipeInfoPhoneFragment mfrgmntRecipeInfo = null;
   	StepsFragment mfrgmntSteps = null;
   	NotesFragment mfrgmntNotes = null;
   	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// setCallbacks has to come before the helper's onCreate, because that method calls
		// InitializeUI on this activity.
		mHelper = new RecipeActivityHelper(this);
		mHelper.setCallbacks(this);
		mHelper.onCreate(savedInstanceState);

	}
	
	@Override
	public void InitializeUI(Bundle savedInstanceState) 
	{
	    List<Fragment> fragments = new ArrayList<Fragment>();
	    SharedPreferences pref =  PreferenceManager.getDefaultSharedPreferences(RecipePhoneActivity.this);
	    
		// After recreation, the fragment manager already holds the earlier fragments, so they are
		// looked up by their saved tags and reused.
		if (savedInstanceState!=null)
		{
			if (savedInstanceState.containsKey(INFO_FRAGMENT))
				mfrgmntRecipeInfo = (RecipeInfoPhoneFragment)getSupportFragmentManager ().findFragmentByTag(savedInstanceState.getString(INFO_FRAGMENT));
			if (savedInstanceState.containsKey(STEPS_FRAGMENT))
				mfrgmntSteps = (StepsFragment)getSupportFragmentManager ().findFragmentByTag(savedInstanceState.getString(STEPS_FRAGMENT));
			if (savedInstanceState.containsKey(NOTES_FRAGMENT))
				mfrgmntNotes = (NotesFragment)getSupportFragmentManager ().findFragmentByTag(savedInstanceState.getString(NOTES_FRAGMENT));
		}
		
        // New fragments are created only for those not recovered from saved state.
        if (mfrgmntRecipeInfo == null)
    		mfrgmntRecipeInfo = new RecipeInfoPhoneFragment();
        if (mfrgmntSteps == null)
        	mfrgmntSteps = new StepsFragment();
        if (mfrgmntNotes == null)
        	mfrgmntNotes = new NotesFragment();
 
		// The order in this list sets the page order: 0 is info, 1 is steps, 2 is notes.
		fragments.add(mfrgmntRecipeInfo);
		fragments.add(mfrgmntSteps);
		fragments.add(mfrgmntNotes);

        this.setAdvertViewParent(this.findViewById(R.id.recipe_advertparent));
		mAdapter = new TitleFragmentPagerAdapter(getSupportFragmentManager(), fragments, getApplicationContext());
		mPager = (ViewPager) findViewById(R.id.recipe_pager);
		mPagerIndicator = (SlidingTabLayout) findViewById(R.id.fragments_titles);

		mPager.setAdapter(mAdapter);

        mPagerIndicator.setCustomTabColorizer(RecipesApp.getTabsColorizer());
        mPagerIndicator.setViewPager(mPager);

		
		// A size is applied only if the user picked one earlier; the default of 14 is never
		// returned, because contains was checked first.
		if (pref.contains(FONT_SIZE))
		{
			float font = pref.getFloat(FONT_SIZE, 14);
			setFragmentsFontSize(font);
		}

    }	
	
	@Override
	public void setFragmentsFontSize(float fontSize) {
		// Only the steps and info fragments receive the size; the notes fragment is left as it is.
		mfrgmntSteps.setFontSize(fontSize);
		mfrgmntRecipeInfo.setFontSize(fontSize);	
	}
	
	@Override
	public void onSaveInstanceState (Bundle outState)
	{
		super.onSaveInstanceState(outState);
	    // These tags are what InitializeUI looks up when the activity is recreated.
	    outState.putString(INFO_FRAGMENT, mfrgmntRecipeInfo.getTag());
	    outState.putString(STEPS_FRAGMENT, mfrgmntSteps.getTag());
	    outState.putString(NOTES_FRAGMENT, mfrgmntNotes.getTag());
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return mHelper.onCreateOptionsMenu(menu);
    }

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

        // The helper consumes the font-size item; every other item, including Home, falls through
        // to the superclass.
        if (!mHelper.onOptionsItemSelected(item))
        	return super.onOptionsItemSelected(item);
    	else
    		return true;
	}	
	

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction) {		
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// The tab's tag must be an Integer page index, or the cast throws.
		mPager.setCurrentItem((Integer) tab.getTag());		
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction) {
	}

}
