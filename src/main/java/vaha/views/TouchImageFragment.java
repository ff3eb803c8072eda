/*
 * Shows one page image in a zoomable view inside a pager. newInstance stores the page index in the
 * arguments, onCreate reads it back, and onCreateView inflates the layout and calls updateView.
 * updateView checks whether the file from getFileName exists and either shows the bitmap from
 * getBitmap with gesture handling, or shows the loading view. Subclasses override these two hooks.
 * A double tap toggles the zoom, and a confirmed single tap is passed to a registered listener.
 * Paging and destroy are delegated to the image view only while an image is loaded.
 */
package vaha.views;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

import lia.addlib.R;

import vaha.android.interfaces.IPagerFragmentItem;
import vaha.android.interfaces.IPagerItem;
import vaha.android.interfaces.ISingleTapListener;

public class TouchImageFragment extends Fragment implements IPagerFragmentItem,
		GestureDetector.OnGestureListener {
	/**
	 * Argument key under which newInstance stores the page index and onCreate reads it.
	 */
	protected static final String PAGE_INDEX = "PAGE_INDEX";
	protected Matrix matrix = new Matrix();

	/**
	 * -1 means no index was given; updateView shows an image only when the index is above -1.
	 */
	private int _nPageIndex = -1;
	/**
	 * True only while updateView is showing an image; it gates delegation in getIsPagingEnabled
	 * and destroy.
	 */
	private boolean _bIsLoaded = false;

	protected View _View = null;
	protected IPagerItem _iPagerItem = null;
	/**
	 * Receives raw touches from the image view's touch listener; its double-tap listener is
	 * attached only while an image is shown.
	 */
	protected GestureDetector _GestureDetector = new GestureDetector(this);
	protected TouchImageView _ImgView = null;

	/**
	 * Alternates between -1 and 2 on each double tap, so the first double tap passes 2 to
	 * setScale.
	 */
	protected int _nCurrentScale = -1;

	private ISingleTapListener _iSingleTapListener = null;

	/**
	 * The index goes into the arguments bundle so onCreate can read it back whenever the fragment
	 * is created.
	 */
	public static TouchImageFragment newInstance(int imageNum) {
		final TouchImageFragment f = new TouchImageFragment();

		final Bundle args = new Bundle();
		args.putInt(PAGE_INDEX, imageNum);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without arguments the index stays -1, and updateView then shows the loading state.
		_nPageIndex = getArguments() != null ? getArguments().getInt(PAGE_INDEX)
				: -1;
	}

	/**
	 * Hook for the path of the page's image file; whether that file exists decides which state
	 * updateView shows.
	 */
	protected String getFileName(int nPageIndex) {
		return "";
	}

	/**
	 * Hook for the page bitmap; updateView calls it only when the file exists and the index is
	 * valid.
	 */
	protected Bitmap getBitmap(int nPageIndex) {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// updateView does nothing while _View is null, so calls made before this point have no
		// effect.
		_View = inflater.inflate(R.layout.touch_img_fragment, null);
		updateView();

		return _View;
	}

	@Override
	public void updateView() {
		if (_View != null) {
			View progress = _View.findViewById(R.id.loading_root);
			boolean bIsImageExist = (new File(getFileName(_nPageIndex)))
					.exists();
			_ImgView = (TouchImageView) _View
					.findViewById(R.id.touch_fragment_imgview);
			_ImgView.setMaxZoom(12);

			System.gc();
			if (bIsImageExist && _nPageIndex > -1) {
				progress.setVisibility(View.INVISIBLE);
				_ImgView.setVisibility(View.VISIBLE);
				_ImgView.setImageBitmap(getBitmap(_nPageIndex));
				_ImgView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Returning false lets the image view still handle the touch itself after
						// the detector has seen it.
						_GestureDetector.onTouchEvent(event);
						return false;
					}
				});
				_GestureDetector.setOnDoubleTapListener(_onDoubleTapListener);
				_iPagerItem = _ImgView;
				_bIsLoaded = true;
			} else {
				progress.setVisibility(View.VISIBLE);
				_ImgView.setVisibility(View.INVISIBLE);
				// The else branch releases the image and clears the flag, so destroy and
				// getIsPagingEnabled stop delegating even though _iPagerItem keeps its old value.
				_ImgView.destroy();
				_GestureDetector.setOnDoubleTapListener(null);
				_bIsLoaded = false;
			}
		}
	}

	@Override
	public boolean getIsPagingEnabled() {
		// Paging is always allowed until an image is loaded; after that the image view decides.
		return (!_bIsLoaded || _iPagerItem == null) ? true : _iPagerItem
				.getIsPagingEnabled();
	}

	@Override
	public void destroy() {
		// Only a loaded image view is destroyed.
		if (_bIsLoaded && _iPagerItem != null)
			_iPagerItem.destroy();
	}

	/**
	 * All of the plain gesture callbacks do nothing and return false; only the double-tap listener
	 * below acts.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	GestureDetector.OnDoubleTapListener _onDoubleTapListener = new GestureDetector.OnDoubleTapListener() {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// _ImgView is null until updateView has run on an inflated view.
			if (_ImgView != null) {
				// Starting at -1, the first double tap gives 2, the next gives -1, and so on.
				_nCurrentScale = _nCurrentScale == -1 ? 2 : -1;
				_ImgView.setScale(_nCurrentScale, e.getX(), e.getY());
			}
			return false;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Returns false when no listener is set, otherwise the listener's result.
			return (_iSingleTapListener != null ? _iSingleTapListener
					.OnFragmentSingleTap() : false);
		}
	};

	/**
	 * The listener is consulted on each confirmed single tap; passing null turns this off.
	 */
	public void setOnSingleTapListener(ISingleTapListener listener) {
		_iSingleTapListener = listener;
	}
}
