/*
 * Shows each resource ID from the inherited array as a stretched image in a Gallery.
 */
package calrivo.android.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

public class GalleryAdapter extends BitmapArrayAdapter{
	int mGalleryItemBackground;

	public GalleryAdapter(Context c, int[] images) {
		super(c,images,0,0);
	}

	public GalleryAdapter(Context c, int[] images, int nWidth, int nHeight) {
		super(c,images,nWidth,nHeight);
	}	

	@Override
	public View getView(int position, View reusableView, ViewGroup arg2) {
		// A new ImageView is built and the resource decoded on every call; reusableView is not
		// used.
		ImageView imgView = new ImageView(_Context);

		imgView.setImageBitmap(BitmapFactory.decodeResource(_Context.getResources(), _Bitmaps[position]));
		// ARGB colour: alpha 0x77 gives a semi-transparent grey behind the image.
		imgView.setBackgroundColor(0x77555555);
		imgView.setScaleType(ImageView.ScaleType.FIT_XY);
		// A custom size applies when either dimension is non-zero, so (0, 200) gives width 0 and
		// height 200. The two-argument constructor passes 0 × 0 and so falls back to 150 × 100
		// pixels.
		if ((_nItemHeight != 0)||(_nItemWidth != 0))
			imgView.setLayoutParams(new Gallery.LayoutParams(_nItemWidth, _nItemHeight));
		else 
			imgView.setLayoutParams(new Gallery.LayoutParams(150, 100));
		return imgView;
	}

}
