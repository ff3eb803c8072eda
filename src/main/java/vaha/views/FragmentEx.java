package vaha.views;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base fragment with a title that defaults to empty and a root view.
 */
public class FragmentEx extends Fragment {
	protected String _sTitle = "";
	protected View _viewRoot = null;

	public String getTitle() {
		return _sTitle;
	}
	
	public void firstFill() {}
}
