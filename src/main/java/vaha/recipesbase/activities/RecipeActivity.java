/*
 * Recipe screen that hands creation and menu handling to RecipeActivityHelper, which calls back
 * through the Callbacks interface. onCreate builds the helper, registers this activity as its
 * callbacks, and forwards the saved state to it. InitializeUI finds the steps fragment, first by
 * the tag saved in onSaveInstanceState and then by layout id; in landscape it also finds the
 * ingredients and info fragments, and in portrait it sets the advert parent instead. It then
 * applies the saved FONT_SIZE preference, 14 by default, to the fragments it found. Menu creation
 * and item selection go to the helper first, and fall back to super when the helper does not
 * handle the item.
 */
package vaha.recipesbase.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import com.jaltavio.helpers.DeviceHelper;

import vaha.recipesbase.R;
import vaha.recipesbase.fragments.IngredientsFragment;
import vaha.recipesbase.fragments.NotesFragment;
import vaha.recipesbase.fragments.RecipeInfoFragment;
import vaha.recipesbase.fragments.RecipeInfoPhoneFragment;
import vaha.recipesbase.fragments.StepsFragment;

public class RecipeActivity extends ActionBarActivityEx implements RecipeActivityHelper.Callbacks {

    final String INFO_FRAGMENT = "INFO_FRAGMENT";
    /**
     * Used as the Bundle key under which the steps fragment's tag is saved and restored.
     */
    final String STEPS_FRAGMENT = "STEPS_FRAGMENT";
    final String INGREDIENTS_FRAGMENT = "INGREDIENTS_FRAGMENT";
    final String NOTES_FRAGMENT="NOTES_FRAGMENT";

    /**
     * Preference key for the text size, read in InitializeUI with 14 as the default.
     */
    final String FONT_SIZE="FONT_SIZE";


    RecipeInfoPhoneFragment mInfoIngredientsFragment = null;
    RecipeInfoFragment mInfoFragment = null;
    StepsFragment mStepsFragment = null;
    IngredientsFragment mIngredientsFragment = null;
    NotesFragment _frgmntNotes = null;

    RecipeActivityHelper mHelper=null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHelper=new RecipeActivityHelper(this);
        // Callbacks are registered before helper.onCreate so the helper can already call back
        // during that call.
        mHelper.setCallbacks(this);

        mHelper.onCreate(savedInstanceState);
    }

    @Override
    public void setFragmentsFontSize(float size) {

        // The steps fragment is not null-checked, so InitializeUI must have found it before this
        // runs; the other two are optional.
        mStepsFragment.setFontSize(size);
        if(mIngredientsFragment!=null)
            mIngredientsFragment.setFontSize(size);

        if(mInfoIngredientsFragment!=null)
            mInfoIngredientsFragment.setFontSize(size);
    }

    @Override
    public void InitializeUI(Bundle savedInstanceState) {

        SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(this);

        if (savedInstanceState != null) {
            // try to restore the steps fragment by its saved tag
            if (savedInstanceState.containsKey(STEPS_FRAGMENT))
                mStepsFragment = (StepsFragment) getSupportFragmentManager().findFragmentByTag(savedInstanceState.getString(STEPS_FRAGMENT));
        }

        if (mStepsFragment == null)
            mStepsFragment = (StepsFragment) getSupportFragmentManager().findFragmentById(R.id.activity_recipe_steps_fragment);

        // Only the landscape layout holds the ingredients and info fragments; in portrait, the
        // advert parent view is set instead.
        if (DeviceHelper.isLandOrientation(this)) {

            if (mIngredientsFragment == null) {
                mIngredientsFragment = (IngredientsFragment) getSupportFragmentManager().findFragmentById(R.id.activity_recipe_ingredients_fragment);
            }
            if (mInfoFragment == null) {
                mInfoFragment = (RecipeInfoFragment) getSupportFragmentManager().findFragmentById(R.id.activity_recipe_info_fragment);
            }

        } else
            setAdvertViewParent(findViewById(R.id.recipe_advert_parent));



        setFragmentsFontSize(sp.getFloat(FONT_SIZE, 14));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return mHelper.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The helper gets the item first; super sees it only when the helper returns false.
        if(!mHelper.onOptionsItemSelected(item))
            return super.onOptionsItemSelected(item);
        else
            return true;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the tag that InitializeUI uses to find the same fragment after recreation;
        // mStepsFragment must be non-null here.
        outState.putString(STEPS_FRAGMENT, mStepsFragment.getTag());
    }




}
