/*
 * Edits the free-text note for one recipe. The note is loaded when the activity is created and
 * written back on every pause. RECIPE_ID, DB_NAME and DB_TYPE from the launching intent choose the
 * database, the recipe and whether the note belongs to the favorites copy. The provider is set
 * only when RECIPE_ID is present, which decides whether onPause saves. getTitle supplies the page
 * title through ITitleItem.
 */
package vaha.recipesbase.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import vaha.recipesbase.R;
import vaha.recipesbase.db.DataBases;
import vaha.recipesbase.db.IDBProvider;
import vaha.recipesbase.models.ITitleItem;

public class NotesFragment extends BaseFragment implements ITitleItem
{
	private LinearLayout _viewRoot = null;
	private EditText _edtextNote = null;
	private long mnRecipeId = -1;
	private IDBProvider mIDBProvider = null;
	private boolean mIsFavorite = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		
		if (_viewRoot == null)
		{
			_viewRoot = (LinearLayout) inflater.inflate(R.layout.notes_fragment, container, false);
			
		}
		else 
			if (_viewRoot.getParent() != null)
				((ViewGroup)_viewRoot.getParent()).removeView(_viewRoot);
		// The EditText is looked up again on each call, so it always belongs to the current root
		// view.
		_edtextNote = (EditText)_viewRoot.findViewById(R.id.notes_edittext);
		return _viewRoot;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{	
		super.onActivityCreated(savedInstanceState);
		
		if (getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null && getActivity().getIntent().getExtras().containsKey("RECIPE_ID"))
		{
			Bundle extras = getActivity().getIntent().getExtras();
			String dbName = extras.containsKey("DB_NAME") ? extras.getString("DB_NAME") : "";
			
			// DB_TYPE FAVORITES means the note belongs to the favorites copy.
			mIsFavorite = extras.getInt("DB_TYPE", DataBases.ASSETS) == DataBases.FAVORITES;

			// -2 is the default id when the extra is missing.
			mnRecipeId = extras.getLong("RECIPE_ID", -2);

			
			mIDBProvider = getApp().getNewDBProvider(getActivity(), dbName);
			
			String sNote = mIDBProvider.getNotes(mnRecipeId, mIsFavorite);
			// An empty stored note leaves the field's current text unchanged.
			if (!sNote.equalsIgnoreCase(""))
				_edtextNote.setText(sNote);		
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Writes the full current text on every pause, once a recipe has given the provider.
		if (mIDBProvider != null)
			mIDBProvider.saveNotes(mnRecipeId, _edtextNote.getText().toString(), mIsFavorite);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
		// Only passes the result on to the superclass.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public String getTitle(Context context)
	{
		return context.getString(R.string.notes);
	}
}
