/*
 * A state-saving fragment pager adapter that keeps pages by position in a table. It exposes them
 * through IPagerAdapterEx, tears pages down when the pager destroys them, and can ask every
 * attached page to refresh its view.
 */
package calrivo.android.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.Hashtable;
import java.util.Iterator;

import vaha.android.interfaces.IPagerAdapterEx;
import vaha.android.interfaces.IPagerFragmentItem;
import vaha.android.interfaces.IPagerItem;

public class FragmentStatePagerAdapterEx extends FragmentStatePagerAdapter implements IPagerAdapterEx {

	/**
	 * Hashtable is synchronized and rejects null keys and values.
	 */
	protected Hashtable<Integer, Fragment>  _aItems = new Hashtable<Integer, Fragment>();

	public FragmentStatePagerAdapterEx(FragmentManager fm) {
		super(fm);
	}

	@Override
	public IPagerItem getPagerItem(int position) {
		// Positions with no stored page give null.
		return (IPagerItem)_aItems.get(position);
	}
	
	@Override
	public Fragment getItem(int position) {
		return null;
	}

	@Override
	public int getCount() {
		return 0;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		// Only IPagerFragmentItem pages are destroyed and dropped from the table; any other stored
		// fragment stays under its position.
		if (_aItems.get(position)!=null&&_aItems.get(position) instanceof IPagerFragmentItem) {
			((IPagerFragmentItem)_aItems.get(position)).destroy();
			_aItems.remove(position);
		}
		// Only requests a collection; the runtime may ignore it.
		System.gc();
	}
	
    @Override
    public int getItemPosition(Object object) {
        // Anything not an IPagerItem gets POSITION_NONE, so the pager drops it and asks for a
        // fresh page on notifyDataSetChanged. IPagerItem pages take the base class answer.
        int index = POSITION_NONE;
        if (object instanceof IPagerItem)
        	index = super.getItemPosition(object);
		return index;
    }
    
    public void updateShowedFragments(){
    	Iterator<Fragment> iter = _aItems.values().iterator(); 
    	while (iter.hasNext()) {
    		Fragment fragment = iter.next();    		
			// Detached fragments are skipped so that only pages still attached refresh.
			if (!fragment.isDetached()&&fragment instanceof IPagerFragmentItem)
				((IPagerFragmentItem)fragment).updateView();
    	}
    }
}
