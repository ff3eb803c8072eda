/*
 * Shows a grid of recipe and category links that belong to one parent id in a named database. The
 * lifecycle runs in this order: onCreate reads PARENT_ID and DB_NAME from the arguments,
 * onCreateView inflates the grid once, and onActivityCreated builds the cursor and attaches the
 * adapter. The provider is created lazily and rebuilt when setParameters changes the database.
 * Scrolling tells the activity's IFavoritesCallbacks to hide or show the action bar. Tapping a
 * link opens a sublist or a recipe. The context menu adds the recipe to favorites, sets the
 * RecipesApp stale flag and notifies the callbacks. Subclasses change which rows are shown by
 * overriding createCursor.
 */
package vaha.recipesbase.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.github.ksoichiro.android.observablescrollview.ObservableGridView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

import vaha.recipesbase.Logger;
import vaha.recipesbase.R;
import vaha.recipesbase.RecipesApp;
import vaha.recipesbase.Storyboard;
import vaha.recipesbase.adapters.LinksAdapter;
import vaha.recipesbase.db.DBProvider;
import vaha.recipesbase.db.DataBases;
import vaha.recipesbase.db.IDBProvider;
import vaha.recipesbase.models.IFavoritesCallbacks;
import vaha.recipesbase.models.Recipe;
import vaha.recipesbase.models.RecipeLink;

public class LinksFragment extends BaseFragment implements LinksAdapter.Callbacks {
	protected FrameLayout mviewRoot = null;
	protected ObservableGridView mGridView = null;
	protected Cursor mCursor = null;
	protected IDBProvider mProvider = null;
	protected LinksAdapter mAdapter = null;

	protected long mnParentId = -1;
	protected String mDBName = "";

	IFavoritesCallbacks mCallbacks = null;

	int mnScrollState = 0;
	int mnFirstVisible = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			// The value is read as an int and widened into the long field. If there are no
			// arguments, the id stays -1.
			mnParentId = getArguments().getInt("PARENT_ID");
			mDBName = (getArguments().containsKey("DB_NAME") ? getArguments().getString("DB_NAME") : "");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mviewRoot == null) {
			// The layout is inflated only once. A reused root is detached from its old parent
			// below, because a view can have only one parent.
			mviewRoot = (FrameLayout) inflater.inflate(R.layout.fragment_favorites, container, false);
			mGridView = (ObservableGridView) mviewRoot.findViewById(R.id.categories_grid);
			mGridView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
				@Override
				public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

				}

				@Override
				public void onDownMotionEvent() {

				}

				@Override
				public void onUpOrCancelMotionEvent(ScrollState scrollState) {

					if (mCallbacks != null) {
						// Scrolling UP hides the action bar and scrolling DOWN shows it. Any other
						// state, or the absence of callbacks, leaves it unchanged.
						if (scrollState == ScrollState.UP) {
							mCallbacks.hideActionBar();
						} else if (scrollState == ScrollState.DOWN) {
							mCallbacks.showActionBar();
						}
					}
				}
			});
		} else if (mviewRoot.getParent() != null)
			((ViewGroup) mviewRoot.getParent()).removeView(mviewRoot);
		return mviewRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Must run before getAdapter, because the adapter is built around mCursor. When the grid
		// already has an adapter from a reused view, only the cursor is swapped.
		createCursor();

		if (mGridView.getAdapter() == null)
			mGridView.setAdapter(getAdapter());
		else
			mAdapter.changeCursor(mCursor);

		if (getActivity() instanceof IFavoritesCallbacks)
			mCallbacks = (IFavoritesCallbacks) getActivity();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mCursor.close();
	}

	/**
	 * Created on the first call with the cursor current at that moment. Later queries reach it
	 * through changeCursor.
	 */
	protected LinksAdapter getAdapter() {
		if (mAdapter == null)
			mAdapter = new LinksAdapter(getContext(), mCursor, this);

		return mAdapter;
	}

	/**
	 * Created lazily from the current mDBName, so any code path that sets mDBName before the first
	 * call decides which database is used.
	 */
	public IDBProvider getProvider() {
		if (mProvider == null)
			mProvider = getApp().getNewDBProvider(getContext(), mDBName);

		return mProvider;
	}

	protected void createCursor() {
		try {
			mCursor = getProvider().getLinks(mnParentId);
		} catch (Exception exception) {
			// log the failing parent id and retry once
			if (getTracker() != null)
				getTracker().logEvent("LINKS_PARENT_ID" + mnParentId, null);
			mCursor = getProvider().getLinks(mnParentId);
		}
	}

	public void setParameters(long nParentId, String dbName) {
		// Database names are compared ignoring case, so switching from "main" to "MAIN" is treated
		// as no change.
		if (mnParentId != nParentId || !mDBName.equalsIgnoreCase(dbName)) {
			mnParentId = nParentId;
			if (!mDBName.equalsIgnoreCase(dbName)) {
				mDBName = dbName;
			}

			// If the provider already exists, the provider and cursor are rebuilt at once.
			// Otherwise, the new values are picked up when getProvider and createCursor first run.
			if (mProvider != null) {
				mProvider = new DBProvider(getActivity(), mDBName);
				createCursor();
				mAdapter.changeCursor(mCursor);
			}
		}
	}

	@Override
	public void onClickLink(RecipeLink link) {
		// A category opens another link list under that link's id. A recipe opens with ASSETS as
		// its database type.
		if (link.getIsCategory())
			Storyboard.startLinksList(getActivity(), link.getId(), link.getTitle(), mDBName);
		else
			getStoryboard().startRecipe(getActivity(), link, mDBName, DataBases.ASSETS);
	}

	@Override
	public void onShowLinkContextMenu(View view, final RecipeLink link) {
		// Loads the non-favorite copy of the recipe before the menu opens, so the menu handler can
		// store it as a favorite.
		final Recipe _recipe = getProvider().getRecipe(link.getRecipeId(), false);

		PopupMenu popupMenu = new PopupMenu(getActivity(), view);
		MenuInflater menuInflater = popupMenu.getMenuInflater();
		menuInflater.inflate(R.menu.link_actions, popupMenu.getMenu());

		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == R.id.chapter_context_add_to_bookmarks) {
					try {
						Logger.Write(getActivity(), "Пометим рецепт как избранный:"+_recipe.toString());
						getProvider().addFavoriteLink(_recipe);
						// Sets the stale flag so FavoritesFragment re-queries on its next resume.
						// Any exception in this block is only logged.
						RecipesApp.setIsNeedUpdateFavorites(true);
						Toast.makeText(getActivity(), R.string.recipe_added_to_favorites, Toast.LENGTH_SHORT).show();
						if (null != mCallbacks) mCallbacks.favoritesListChanged();
					} catch (Exception ex) {
						Logger.Write(getActivity(), ex.getMessage());
					}
				}
				return false;
			}
		});

		popupMenu.show();
	}

	@Override
	public RecipeLink getLinkFromCursor(Cursor cursor)
	{
		// Returns null here; FavoritesFragment overrides this method.
		return null;
	}

	@Override
	public boolean isCanCreateLink()
	{
		return false;
	}
}
