/*
 * Base fragment with a title, empty by default, a root view field, and an empty firstFill hook for
 * subclasses.
 */
package vaha.views;

import androidx.fragment.app.Fragment;
import android.view.View;

public class FragmentEx extends Fragment {
	protected String _sTitle = "";
	protected View _viewRoot = null;

	public String getTitle() {
		return _sTitle;
	}
	
	public void firstFill() {}
}
