/*
 * Lists digest links for the current app package in a grid backed by a database cursor, and opens
 * the linked app, or its store page, when a cell is tapped. A tap moves the shared cursor to the
 * tapped row before onLinkClicked reads it. Scroll gestures hide or show the action bar through
 * the hosting activity's IFavoritesCallbacks. The cursor is closed in onDestroyView and queried
 * again in onActivityCreated, so the kept grid gets a fresh cursor each time the view is rebuilt.
 */
package vaha.recipesbase.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.github.ksoichiro.android.observablescrollview.ObservableGridView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

import vaha.recipesbase.R;
import vaha.recipesbase.adapters.DigestsAdapter;
import vaha.recipesbase.db.DBProvider;
import vaha.recipesbase.db.DigestLinkMetaData;
import vaha.recipesbase.models.DigestLink;
import vaha.recipesbase.models.IFavoritesCallbacks;

public class DigestsFragment extends Fragment {

    private FrameLayout mViewRoot = null;


    protected ObservableGridView mGrid = null;

    protected DigestsAdapter mAdapter = null;
    protected Cursor mCursor = null;
    protected DBProvider mProvider = null;

    /**
     * Set only when the hosting activity implements IFavoritesCallbacks.
     */
    IFavoritesCallbacks mCallbacks = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (mViewRoot == null) {
            mViewRoot = (FrameLayout) inflater.inflate(R.layout.fragment_links, container, false);
            mGrid = (ObservableGridView) mViewRoot.findViewById(R.id.categories_grid);

            mGrid.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
                @Override
                public void onScrollChanged(int i, boolean b, boolean b1) {

                }

                @Override
                public void onDownMotionEvent() {

                }

                @Override
                public void onUpOrCancelMotionEvent(ScrollState scrollState) {
                    // Scrolling up hides the action bar and scrolling down shows it; other scroll
                    // states are ignored.
                    if (scrollState == ScrollState.UP)
                        mCallbacks.hideActionBar();
                    else if (scrollState == ScrollState.DOWN)
                        mCallbacks.showActionBar();
                }
            });

            mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The grid position is used as the cursor row, so onLinkClicked reads the
                    // tapped digest.
                    mCursor.moveToPosition(i);
                    onLinkClicked();

                }
            });

            // Context menu
            registerForContextMenu(mGrid);
        } else if (mViewRoot.getParent() != null) {
            ((ViewGroup) mViewRoot.getParent()).removeView(mViewRoot);
        }


        return mViewRoot;
    }

    /**
     * Treats the market id as a package name: launches that app if it is installed, otherwise
     * opens its store page through a market URI; if either launch throws, for example when nothing
     * handles the market URI, it falls back to the store web page.
     */
    protected void onLinkClicked()
    {
        DigestLink digestLink = DigestLinkMetaData.getDigestFromCursor(mCursor);
        String link = digestLink.getMarketId();
        try {
            Intent i = getActivity().getPackageManager().getLaunchIntentForPackage(link);
            if (i != null) {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            } else {
                i = new Intent(Intent.ACTION_VIEW);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setData(Uri.parse("market://details?id=" + link));
                startActivity(i);
            }

        } catch (Exception e) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + link));
            startActivity(i);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (mProvider == null)
            mProvider = new DBProvider(getActivity());

        createCursor();

        // The grid keeps its adapter across view recreation, so in that case only the new cursor
        // is swapped in.
        if (mGrid.getAdapter() == null)
            mGrid.setAdapter(getAdapter());
        else
            mAdapter.changeCursor(mCursor);

        if (getActivity() instanceof IFavoritesCallbacks)
            mCallbacks = (IFavoritesCallbacks) getActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with createCursor in onActivityCreated, which opens a new cursor when the view is
        // rebuilt.
        mCursor.close();
    }

    protected void createCursor()
    {
        // Digests are queried by this application's own package name.
        mCursor = mProvider.getDigests(getActivity().getApplicationInfo().packageName);
    }

    protected DigestsAdapter getAdapter() {
        if (mAdapter == null)
            mAdapter = new DigestsAdapter(getActivity(), mCursor);

        return mAdapter;
    }

    /**
     * Queries again and rebinds the grid, for use after the stored digests change.
     */
    public void updateView() {
        createCursor();
        mAdapter.changeCursor(mCursor);
    }
}
