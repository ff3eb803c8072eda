/*
 * Shows the illustrated cooking steps of the recipe named in the host activity's intent as a grid,
 * and serves as a titled tab. When the activity is created, it reads the database name, recipe id
 * and type from the extras. It then asks a cached provider for a cursor of steps and binds a new
 * adapter to the grid, applying the stored font size. The adapter's cursor is set to null when a
 * new adapter replaces it and when the fragment is destroyed.
 */
package vaha.recipesbase.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import vaha.recipesbase.IRecipeApplication;
import vaha.recipesbase.R;
import vaha.recipesbase.adapters.StepsAdapter;
import vaha.recipesbase.db.DataBases;
import vaha.recipesbase.db.IDBProvider;
import vaha.recipesbase.models.ITitleItem;

/*Класс для отображения графического описания приготовления выбранного рецепта*/
public class StepsFragment extends Fragment implements ITitleItem {

    StepsAdapter mAdapter = null;
    IDBProvider mProvider = null;
    GridView mgridView = null;
    View mViewRoot = null;
    float mFontSize = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root and its grid are created once and reused. A root still attached to an old
        // parent is detached first, since a view can't be added to a second parent.
        if (mViewRoot == null) {
            mViewRoot = inflater.inflate(R.layout.fragment_directions, container, false);
            mgridView = (GridView) mViewRoot.findViewById(R.id.directions_gridview);
            Log.d("tr", "oncreate");
        }
        else
        {
            if (mViewRoot.getParent() != null)
               ((ViewGroup)mViewRoot.getParent()).removeView(mViewRoot);
        }
        return mViewRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        if (getActivity().getIntent()!=null)
            if (getActivity().getIntent().getExtras() != null && getActivity().getIntent().getExtras().containsKey("RECIPE_ID"))
            {
                Bundle bundle=getActivity().getIntent().getExtras();
                String sDBname ="";
                if(bundle.containsKey("DB_NAME"))
                    sDBname = bundle.getString("DB_NAME");

                long nRecipeId =bundle.getLong("RECIPE_ID", -2);
                int nDBType= bundle.getInt("DB_TYPE", DataBases.ASSETS);

                // getLong gives the default -2 when the value isn't a long, so loading is skipped
                // in that case. Any larger id is queried.
                if (nRecipeId > -2) {
                    // The previous adapter drops its cursor before a new adapter takes its place.
                    if (mAdapter != null)
                        mAdapter.changeCursor(null);
                    // The database type goes to getSteps as the raw int.
                    Cursor mCursor = getProvider(getActivity(), sDBname).getSteps(nRecipeId, nDBType);
                    mAdapter = new StepsAdapter(getActivity(), mCursor, getProvider(getActivity(), sDBname));
                    mAdapter.setFontSize(mFontSize);
                    mgridView.setAdapter(mAdapter);
                }

            }
    }

    /**
     * Only the first call builds a provider. Later calls return that same provider whatever
     * context or name they pass.
     */
    private IDBProvider getProvider(Context context, String dbName) {

        if (mProvider == null) {
            mProvider = ((IRecipeApplication) getActivity().getApplication()).getNewDBProvider(context, dbName);
        }
        return mProvider;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdapter != null)
            mAdapter.changeCursor(null);
    }

    @Override
    public String getTitle(Context context) { return context.getString(R.string.what_do);}

    /**
     * notifyDataSetChanged makes visible cells rebind with the new size. A size set before the
     * adapter exists is applied when it is created.
     */
    public void setFontSize(float fontSize)
    {
        mFontSize = fontSize;
        if (mAdapter!=null) {
            mAdapter.setFontSize(fontSize);
            mAdapter.notifyDataSetChanged();
        }

    }

}
