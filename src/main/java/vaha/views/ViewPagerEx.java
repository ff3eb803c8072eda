/*
 * A ViewPager that can stop paging, either globally through setPagingEnabled or per page when its
 * adapter is an IPagerAdapterEx whose current item reports paging disabled. Both touch entry
 * points ask on every event, so a page such as a zoomed image can keep horizontal drags.
 */
package vaha.views;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import vaha.android.interfaces.IPagerAdapterEx;

public class ViewPagerEx extends ViewPager {

	/**
	 * Global switch, combined with the current page's answer.
	 */
	private boolean _bIsPagingEnabled = true;
	private int _nOldIndex = -1;
	public ViewPagerEx(Context context) {
		super(context);
		
	}

	public ViewPagerEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	@Override
    public boolean onTouchEvent(MotionEvent event) {
		 // Returning false when paging is off keeps the pager from scrolling.
		 boolean bResult = getIsPagingEnabled();
		 if (bResult) {
			bResult = super.onTouchEvent(event);
		}else{
			bResult = false; 
		}
		return bResult;
	}
	 
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		 // Not intercepting leaves the events with the child, which can pan instead of the pager
		 // turning the page.
		 boolean bResult = getIsPagingEnabled();
		 if (bResult) {
			 bResult = super.onInterceptTouchEvent(event);
		 }else{
			 bResult = false;
		 }
	    return bResult;
	}
	
	public void setPagingEnabled(boolean enabled) {
	    this._bIsPagingEnabled = enabled;
	}
	/**
	 * Paging is allowed unless setPagingEnabled turned it off, or the adapter is an IPagerAdapterEx
	 * with pages and the current page's item refuses; a null item or an empty adapter allows it.
	 */
	private boolean getIsPagingEnabled(){
		boolean bResult = false;
		if (getAdapter() instanceof IPagerAdapterEx) {
			if (getAdapter().getCount()>0) {
				IPagerAdapterEx iAdapter=(IPagerAdapterEx) getAdapter();
				if (null != iAdapter.getPagerItem(getCurrentItem())) {
					bResult = iAdapter.getPagerItem(getCurrentItem()).getIsPagingEnabled();
				}else{
					bResult = true;
				}
			}else{
				bResult = true;
			}
		} else {
			bResult = true;
		}
		return bResult && _bIsPagingEnabled;
		
	}
 }
