/*
 * Contract for the application object: it hands out the app's navigation object and builds a
 * database provider for a user database path, on top of the advert contract.
 */
package vaha.recipesbase;

import android.content.Context;

import com.jaltavio.helpers.IAdvertApplication;

import vaha.recipesbase.db.IDBProvider;

public interface IRecipeApplication extends IAdvertApplication{
    IStoryboard getStoryboard();

    IDBProvider getNewDBProvider(Context context, String sUserDBPath);
}
