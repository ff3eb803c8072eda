/*
 * Displays a bitmap through an image matrix that supports pinch zoom and clamped one-finger
 * panning, and tells an enclosing pager whether it may turn the page. onMeasure fits and centers
 * the bitmap whose size setImageBitmap recorded, then resets the zoom. The scale listener and
 * setScale multiply that matrix, and onTouchEvent pans it. All of them share the matrix, the
 * current zoom and the pan limits derived from it, and they update the paging flag that
 * getIsPagingEnabled returns. destroy recycles the shown bitmap.
 */
package vaha.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import vaha.android.interfaces.IPagerItem;

public class TouchImageView extends ImageView implements IPagerItem {
   
    
    /**
     * Read by a pager through getIsPagingEnabled. It is true when the image is narrower than the
     * view, or pinned at the edge it cannot pan past in the swipe's direction, so that swipe turns
     * the page instead of panning.
     */
    private boolean _bIsPagingEnabled = true;
	
	Matrix _Matrix = new Matrix();

	/**
	 * Zoom limits relative to the fitted size, where 1 is the fit computed in onMeasure;
	 * setMaxZoom replaces maxScale.
	 */
	float minScale = 1f;
	float maxScale = 3f;
	float _aMatrixValues[];

	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	/**
	 * Also the pixel tolerance in ACTION_UP: a touch that moves less than 3 px on both axes counts
	 * as a click.
	 */
	static final int CLICK = 3;
	int mode = NONE;

	/**
	 * last holds the previous move point for per-event deltas; start holds the down point for the
	 * click test.
	 */
	PointF last = new PointF();
	PointF start = new PointF();

	Context context;
	float _fDeltaX;
	float _fAreaWidth, _fAreaHeight, _fImageWidth, _fImageHeight;
	/**
	 * Zoom relative to the fitted scale. _fOriginalScale is the bitmap-to-view fit factor, so the
	 * matrix scale is their product.
	 */
	float _CurrentScale = 1;
	float _fOriginalScale;
	/**
	 * Half the leftover space on each axis after fitting, used to center the image.
	 */
	float _fRedundantYSpace, _fRedundantXSpace;
	
	float origWidth, origHeight;
	/**
	 * How far the translation may go negative on each axis, equal to scaled size minus view size.
	 * For example, a 1080-wide fit at zoom 2 gives 2160 - 1080 = 1080; the value is zero or
	 * negative when the image fits.
	 */
	float _fWidthInvisiblePartImage, _fBottomShift;
	ScaleGestureDetector mScaleDetector;

	public TouchImageView(Context context) {
		super(context);
		sharedConstructing(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		sharedConstructing(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent rawEvent) {
		// Feeding the detector first lets onScaleBegin set ZOOM, which keeps the DRAG branch from
		// panning during a pinch.
		mScaleDetector.onTouchEvent(rawEvent);
		_Matrix.getValues(_aMatrixValues);
		float x = _aMatrixValues[Matrix.MTRANS_X];
		float y = _aMatrixValues[Matrix.MTRANS_Y];

		PointF curr = new PointF(rawEvent.getX(), rawEvent.getY());

		switch (rawEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			last.set(rawEvent.getX(), rawEvent.getY());
			start.set(last);
			mode = DRAG;
			break;
		case MotionEvent.ACTION_MOVE:

			if (mode == DRAG) {

				_fDeltaX = curr.x - last.x;
				float deltaY = curr.y - last.y;
				
				float scaleWidth = Math.round(origWidth * _CurrentScale);
				float scaleHeight = Math.round(origHeight * _CurrentScale);
				// Narrower than the view: horizontal pan is dropped and y stays within
				// [-_fBottomShift, 0]. Shorter than the view: only x moves, within
				// [-_fWidthInvisiblePartImage, 0].
				if (scaleWidth < _fAreaWidth) {
					_fDeltaX = 0;
					if (y + deltaY > 0)
						deltaY = -y;
					else if (y + deltaY < -_fBottomShift)
						deltaY = -(y + _fBottomShift);
				} else if (scaleHeight < _fAreaHeight) {
					deltaY = 0;
					if (x + _fDeltaX > 0)
						_fDeltaX = -x;
					else if (_fDeltaX + x < -_fWidthInvisiblePartImage)
						_fDeltaX = -(x + _fWidthInvisiblePartImage);
				} else {
					// Larger on both axes, so each axis is clamped separately. For example, x =
					// -1000 with limit 1080 and delta -200 would reach -1200, so the delta becomes
					// -80 and x lands on -1080.
					if (_fDeltaX + x > 0)
						_fDeltaX = -x;
					else if (_fDeltaX + x < -_fWidthInvisiblePartImage)
						_fDeltaX = -(x + _fWidthInvisiblePartImage);

					if (y + deltaY > 0)
						deltaY = -y;
					else if (y + deltaY < -_fBottomShift)
						deltaY = -(y + _fBottomShift);
				}
				// && binds tighter than ||. Paging is on when the image is narrower than the view,
				// or at the left edge with the finger moving right, or with its right edge within
				// 1 px of the view's right edge and the finger moving left.
				_bIsPagingEnabled = (scaleWidth < _fAreaWidth)
									|| (x == 0 && _fDeltaX >= 0)
									|| (-1< _fAreaWidth - x - scaleWidth && _fAreaWidth - x - scaleWidth <1) && _fDeltaX <= 0;
				_Matrix.postTranslate(_fDeltaX, deltaY);
				last.set(curr.x, curr.y);
			}
			break;

		case MotionEvent.ACTION_UP:
			mode = NONE;
			int xDiff = (int) Math.abs(curr.x - start.x);
			int yDiff = (int) Math.abs(curr.y - start.y);
			if (xDiff < CLICK && yDiff < CLICK)
				performClick();
			break;

		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		}
		// Kept in step with _CurrentScale; the expression equals origWidth * _CurrentScale -
		// _fAreaWidth.
		_fWidthInvisiblePartImage = _fAreaWidth * (_CurrentScale) - _fAreaWidth - 2 * _fRedundantXSpace * (_CurrentScale);
		setImageMatrix(_Matrix);
		invalidate();
		// The stream is consumed while dragging; otherwise ImageView's default handling decides.
		return mode == DRAG || super.onTouchEvent(rawEvent);
	}

	private void sharedConstructing(Context context) {
		super.setClickable(true);
		this.context = context;
		mScaleDetector = new ScaleGestureDetector(context,new ScaleListener());
		// Replaced in onMeasure, which sets the fitted scale and centering translation.
		_Matrix.setTranslate(1f, 1f);
		_aMatrixValues = new float[9];
		setImageMatrix(_Matrix);
		// The MATRIX scale type makes the view draw with the matrix passed to setImageMatrix.
		setScaleType(ScaleType.MATRIX);
		
	}

	@Override
	public boolean getIsPagingEnabled() {
		return _bIsPagingEnabled;
	}

	public void configureView() {
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		
		// A null bitmap keeps the previous dimensions, which onMeasure still divides by.
		if (null!=bm) {
			_fImageWidth = bm.getWidth();
			_fImageHeight = bm.getHeight();
		}
	}

	public void setMaxZoom(float x) {
		maxScale = x;
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			mode = ZOOM;
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float mScaleFactor = detector.getScaleFactor();
			float origScale = _CurrentScale;
			_CurrentScale *= mScaleFactor;

			// Clamp, then recompute the factor so the matrix lands exactly on the limit. At 2.5
			// with factor 1.5, the result 3.75 exceeds 3, so the factor becomes 3 / 2.5 = 1.2.
			if (_CurrentScale > maxScale) {
				_CurrentScale = maxScale;
				mScaleFactor = maxScale / origScale;
			} else if (_CurrentScale < minScale) {
				_CurrentScale = minScale;
				mScaleFactor = minScale / origScale;
			}
			
			// The limits are updated before the translation clamps below use them.
			_fWidthInvisiblePartImage = _fAreaWidth * (_CurrentScale) - _fAreaWidth - 2 * _fRedundantXSpace * (_CurrentScale);
			_fBottomShift = _fAreaHeight * (_CurrentScale) - _fAreaHeight - 2 * _fRedundantYSpace * (_CurrentScale);

			float tempX;
			// If the scaled image fits on either axis, zoom about the view center so it stays
			// centered there. Shrinking then pulls the overflowing axis back within its limits.
			if ((origWidth * _CurrentScale <= _fAreaWidth) || (origHeight * _CurrentScale <= _fAreaHeight)) {
				_Matrix.postScale(mScaleFactor, mScaleFactor, _fAreaWidth / 2, _fAreaHeight / 2);
				_Matrix.getValues(_aMatrixValues);
				float x= _aMatrixValues[Matrix.MTRANS_X];
				float y = _aMatrixValues[Matrix.MTRANS_Y];
				if (mScaleFactor < 1) {
					if (mScaleFactor < 1) {
						if (Math.round(origWidth * _CurrentScale) < _fAreaWidth) {
							if (y < -_fBottomShift)
								_Matrix.postTranslate(0, -(y + _fBottomShift));
							else if (y > 0)
								_Matrix.postTranslate(0, -y);
						} else {
							if (x < -_fWidthInvisiblePartImage)
								_Matrix.postTranslate(-(x + _fWidthInvisiblePartImage), 0);
							else if (x > 0)
								_Matrix.postTranslate(-x, 0);
						}
					}
				} 
					tempX = x;
			}else{
				float x;
				float y ; 
				// Larger on both axes: zoom about the pinch focus. Only shrinking can open a gap
				// at an edge, so both axes are clamped then.
				_Matrix.postScale(mScaleFactor, mScaleFactor, detector.getFocusX(), detector.getFocusY());
				_Matrix.getValues(_aMatrixValues);
				x = _aMatrixValues[Matrix.MTRANS_X];
				y = _aMatrixValues[Matrix.MTRANS_Y];
				if (mScaleFactor < 1) {
					if (x < -_fWidthInvisiblePartImage)
						_Matrix.postTranslate(-(x + _fWidthInvisiblePartImage), 0);
					else if (x > 0)
						_Matrix.postTranslate(-x, 0);

					if (y < -_fBottomShift)
						_Matrix.postTranslate(0, -(y + _fBottomShift));
					else if (y > 0)
						_Matrix.postTranslate(0, -y);
				}
				tempX = x;
			}
			float scaleWidth = Math.round(origWidth * _CurrentScale);

			// Same test as in onTouchEvent, without a direction. tempX is the translation read
			// before any clamp.
			_bIsPagingEnabled = scaleWidth < _fAreaWidth || tempX == 0
					|| -1< _fAreaWidth - tempX - scaleWidth && _fAreaWidth - tempX - scaleWidth <1;
			return true;
		}
	}

	/**
	 * Sets an absolute zoom about (X, Y) with the same clamps and edge handling as a pinch. A
	 * scale of zero or less resets to the fitted, centered view and enables paging. When the
	 * result fits on an axis, the view center replaces (X, Y) and the paging flag keeps its value.
	 */
	public void setScale(float scale, float X, float Y) {
		if (scale > 0) {
			float origScale = _CurrentScale;
			float fScaleFactor =scale/origScale;
			_CurrentScale = scale;
			
			if (_CurrentScale > maxScale) {
				_CurrentScale = maxScale;
				fScaleFactor = maxScale / origScale;
			} else if (_CurrentScale < minScale) {
				_CurrentScale = minScale;
				fScaleFactor = minScale / origScale;
			}
			_fWidthInvisiblePartImage = _fAreaWidth * (_CurrentScale) - _fAreaWidth - 2 * _fRedundantXSpace * (_CurrentScale);
			_fBottomShift = _fAreaHeight * (_CurrentScale) - _fAreaHeight - 2 * _fRedundantYSpace * (_CurrentScale);
			if ((origWidth * _CurrentScale <= _fAreaWidth) || (origHeight * _CurrentScale <= _fAreaHeight)) {
				_Matrix.postScale(fScaleFactor, fScaleFactor, _fAreaWidth / 2, _fAreaHeight / 2);
				
				_Matrix.getValues(_aMatrixValues);
					float x = _aMatrixValues[Matrix.MTRANS_X];
					float y = _aMatrixValues[Matrix.MTRANS_Y];
				if (fScaleFactor < 1) {
					if (fScaleFactor < 1) {
						if (Math.round(origWidth * _CurrentScale) < _fAreaWidth) {
							if (y < -_fBottomShift)
								_Matrix.postTranslate(0, -(y + _fBottomShift));
							else if (y > 0)
								_Matrix.postTranslate(0, -y);
						} else {
							if (x < -_fWidthInvisiblePartImage)
								_Matrix.postTranslate(-(x + _fWidthInvisiblePartImage), 0);
							else if (x > 0)
								_Matrix.postTranslate(-x, 0);
						}
					}
				}
			} else {
				_Matrix.postScale(fScaleFactor, fScaleFactor, X, Y);
				_Matrix.getValues(_aMatrixValues);
				float x = _aMatrixValues[Matrix.MTRANS_X];
				float y = _aMatrixValues[Matrix.MTRANS_Y];
				if (fScaleFactor < 1) {
					if (x < -_fWidthInvisiblePartImage)
						_Matrix.postTranslate(-(x + _fWidthInvisiblePartImage), 0);
					else if (x > 0)
						_Matrix.postTranslate(-x, 0);

					if (y < -_fBottomShift)
						_Matrix.postTranslate(0, -(y + _fBottomShift));
					else if (y > 0)
						_Matrix.postTranslate(0, -y);
				}
				float tempX = x;
				float scaleWidth = Math.round(origWidth * _CurrentScale);

				_bIsPagingEnabled = scaleWidth < _fAreaWidth || tempX == 0|| -1< _fAreaWidth - tempX - scaleWidth && _fAreaWidth - tempX - scaleWidth <1;
			}

		} else {
			_Matrix.setScale(_fOriginalScale, _fOriginalScale);
			_CurrentScale = 1;
			_Matrix.postTranslate(_fRedundantXSpace, _fRedundantYSpace);
			_bIsPagingEnabled = true;
		}
		setImageMatrix(_Matrix);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The spec sizes are taken as the visible area, whatever the measure mode.
		_fAreaWidth = MeasureSpec.getSize(widthMeasureSpec);
		_fAreaHeight = MeasureSpec.getSize(heightMeasureSpec);
		
		// The fit factor is the smaller ratio. A 540x540 bitmap in 1080x1920 gives min(2, 3.56) =
		// 2, leaving (1920 - 1080) / 2 = 420 px above and below.
		float scaleX = _fAreaWidth / _fImageWidth;
		float scaleY = _fAreaHeight / _fImageHeight;
		_fOriginalScale = Math.min(scaleX, scaleY);
		_Matrix.setScale(_fOriginalScale, _fOriginalScale);
		setImageMatrix(_Matrix);
		// Every measure pass resets zoom and pan to the fitted state.
		_CurrentScale = 1;
		_fRedundantYSpace = _fAreaHeight - (_fOriginalScale * _fImageHeight);
		_fRedundantXSpace = _fAreaWidth - (_fOriginalScale * _fImageWidth);
		_fRedundantYSpace = _fRedundantYSpace / 2;
		_fRedundantXSpace = _fRedundantXSpace / 2;

		_Matrix.postTranslate(_fRedundantXSpace, _fRedundantYSpace);

		// Fitted image size in view pixels; zoom multiplies it.
		origWidth = _fAreaWidth - 2 * _fRedundantXSpace;
		origHeight = _fAreaHeight - 2 * _fRedundantYSpace;
		_fWidthInvisiblePartImage = _fAreaWidth * (_CurrentScale) - _fAreaWidth - 2 * _fRedundantXSpace * (_CurrentScale);
		_fBottomShift = _fAreaHeight * (_CurrentScale) - _fAreaHeight - 2 * _fRedundantYSpace * (_CurrentScale);

		setImageMatrix(_Matrix);

	}

	@Override
	public void destroy() {
		// Recycles the bitmap, so the view must not draw it afterwards; the cast expects a
		// BitmapDrawable.
		if (getDrawable() != null) {
			BitmapDrawable bd = ((BitmapDrawable) getDrawable());
			if (bd != null) {
				Bitmap bmp=bd.getBitmap();
				if (bmp != null) {
					bmp.recycle();
				}
			}
		}
	}
}
