/*
 * Wires a search bar built from an image button and an autocomplete field. The text watcher keeps
 * the current filter text, and a click on the image, a picked suggestion or Enter passes that text
 * to the pre-search listener if one is set. Focus is set and the keyboard brought up when the bar
 * is built and again on Reset.
 */
package vik.android.helpers;

import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.widget.CursorAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;

import lia.addlib.R;

import vaha.android.interfaces.IPreSearchListener;

public class SearchActionBarHelper implements View.OnClickListener,
		AdapterView.OnItemClickListener, View.OnKeyListener, TextWatcher {
	/**
	 * Tracks the field's text on each edit through afterTextChanged.
	 */
	private String _Filter = "";

	private IPreSearchListener _listener = null;
	private AutoCompleteTextView _txtviewAutoComplete = null;

	public SearchActionBarHelper(View viewSearchAction, CursorAdapter adapter) {
		ImageView imgView = (ImageView) viewSearchAction.findViewById(R.id.seach_action_imageview);
		imgView.setOnClickListener(this);

		_txtviewAutoComplete = (AutoCompleteTextView) viewSearchAction.findViewById(R.id.seach_action_autocomplete);
		_txtviewAutoComplete.setAdapter(adapter);
		// Suggestions start after one typed character.
		_txtviewAutoComplete.setThreshold(1);
		_txtviewAutoComplete.setOnItemClickListener(this);
		_txtviewAutoComplete.setOnKeyListener(this);
		_txtviewAutoComplete.addTextChangedListener(this);

		_txtviewAutoComplete.requestFocus();
		SearchActionBarHelper.setKeyboardFocus(_txtviewAutoComplete);
	}

	/**
	 * Clearing the text also fires afterTextChanged, which empties the filter.
	 */
	public void Reset() {
		if (_txtviewAutoComplete != null){
			_txtviewAutoComplete.getText().clear();
			SearchActionBarHelper.setKeyboardFocus(_txtviewAutoComplete);
		}
	}
	
	/**
	 * A Handler made with no arguments binds to the calling thread's looper, so this must run on a
	 * looper thread such as the UI thread.
	 */
	public static void setKeyboardFocus(final EditText primaryTextField) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// A synthetic press and release at (0, 0), posted 100 ms later, acts as a tap on
				// the field so it takes input; the delay lets the view settle first.
				primaryTextField.dispatchTouchEvent(MotionEvent.obtain(
						SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
						MotionEvent.ACTION_DOWN, 0, 0, 0));
				primaryTextField.dispatchTouchEvent(MotionEvent.obtain(
						SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
						MotionEvent.ACTION_UP, 0, 0, 0));
			}
		}, 100);
	}

	public void setPreSearchListener(IPreSearchListener listener) {
		_listener = listener;
	}

	@Override
	public void onClick(View v) {
		// The image click and a picked suggestion both fire even when the filter is empty.
		this.filterCreated();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		this.filterCreated();
	}

	private void filterCreated() {
		if (_listener != null) {
			_listener.filterCreated(_Filter);
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean bResult = false;
		// Enter key-down is always consumed, so it never reaches other handlers, but it reaches
		// the listener only when text has been typed.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (_Filter.length() > 0) {
				filterCreated();
			}
			bResult = true;
		}
		return bResult;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		_Filter = s.toString();
	}
}
