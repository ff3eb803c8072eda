package vaha.recipesbase;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.jaltavio.helpers.DeviceHelper;

import vaha.recipesbase.activities.EditRecipeActivity;
import vaha.recipesbase.activities.FilteredListActivity;
import vaha.recipesbase.activities.LinksListActivity;
import vaha.recipesbase.activities.RecipeActivity;
import vaha.recipesbase.activities.RecipePhoneActivity;
import vaha.recipesbase.models.RecipeLink;

/**
 * Starts each screen with startActivityForResult; the request codes from 1000 to 1006 tell callers
 * which screen returned a result.
 */
public class Storyboard implements IStoryboard {

    public static int MAIN_ACTIVITY = 1000;
    public static int LINKS_LIST_ACTIVITY = 1001;
    public static int BUY_PURCHASE_ACTIVITY = 1002;
    public static int RECIPE_ACTIVITY = 1003;
    public static int FILTERED_ACTIVITY = 1004;
    public static int DIGESTS_ACTIVITY = 1005;
    public static int EDIT_RECIPE_ACTIVITY = 1006;


    /**
     * The extra keys PARENT_ID, DB_NAME and TITLE are the ones LinksListActivity reads back, so
     * they must change in both places together.
     */
    public static void startLinksList(Activity fromActivity, long parentLinkId, String sNameToolBar,
                                      String sUserDBPath) {
        Intent intent = new Intent();
        intent.putExtra("PARENT_ID", parentLinkId);
        intent.putExtra("DB_NAME", sUserDBPath);
        intent.putExtra("TITLE", sNameToolBar);
        intent.setClass(fromActivity, LinksListActivity.class);
        fromActivity.startActivityForResult(intent, LINKS_LIST_ACTIVITY);
    }

    @Override
    public void startRecipe(Activity fromActivity, RecipeLink parRecipeLink, String sUserDBPath, int iDBType) {
        Intent intent = new Intent();
        intent.putExtra("TITLE", parRecipeLink.getTitle());
        intent.putExtra("RECIPE_ID", parRecipeLink.getRecipeId());
        intent.putExtra("DB_NAME", sUserDBPath);
        intent.putExtra("DB_TYPE", iDBType);
        intent.putExtra("ICON", parRecipeLink.getIconByteArray());
        if (!DeviceHelper.isXLargeScreen(fromActivity))
            intent.setClass(fromActivity, RecipePhoneActivity.class);
        else
            intent.setClass(fromActivity, RecipeActivity.class);
        fromActivity.startActivityForResult(intent, RECIPE_ACTIVITY);
    }

    public static void startFiltered(Activity fromActivity, String sFilter, String sUserDBPath) {
        Intent intent = new Intent();
        // FilteredListActivity reads FILTER back and appends it to its search title.
        intent.putExtra("FILTER", sFilter);
        intent.putExtra("DB_NAME", sUserDBPath);
        intent.setClass(fromActivity, FilteredListActivity.class);
        fromActivity.startActivityForResult(intent, FILTERED_ACTIVITY);
    }

    public static boolean isICS() {
        // True on API level 14 (Ice Cream Sandwich) or higher.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    @Override
    public void startCreateRecipe(Activity fromActivity) {
        Intent intent = new Intent();
        intent.setClass(fromActivity, EditRecipeActivity.class);
        fromActivity.startActivityForResult(intent, EDIT_RECIPE_ACTIVITY);
    }
}
