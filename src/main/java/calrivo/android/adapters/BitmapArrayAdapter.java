/*
 * A base list adapter over an array of drawable resource IDs, keeping the context and a requested
 * item size for subclasses to build views from. It reports the array length as its count and each
 * resource ID as an item; a null array acts as an empty list.
 */
package calrivo.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class BitmapArrayAdapter extends BaseAdapter {
	protected Context _Context;
	protected int _nItemWidth;
	protected int _nItemHeight;
	/**
	 * Resource IDs, not decoded bitmaps; getItem hands back the boxed int at the index.
	 */
	protected int[] _Bitmaps = null;

	public BitmapArrayAdapter(Context context, int[] resources, int mWidth,
			int mHeight) {
		_Context = context;
		_nItemWidth = mWidth;
		_nItemHeight = mHeight;
		_Bitmaps = resources;
	}
	
	@Override
	public int getCount() {
		return (_Bitmaps != null) ? _Bitmaps.length : 0;
	}

	@Override
	public Object getItem(int index) {
		return (_Bitmaps != null) ? _Bitmaps[index] : null;
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}

	@Override
	public View getView(int index, View reusableView, ViewGroup group) {
		return null;
	}

}
