/*
 * Keeps one AdView slot for portrait and one for landscape, choosing between them by the context's
 * orientation on each call. Each slot pairs a parent ViewGroup with an AdView. It keeps the view
 * attached to whichever parent was set last, whether the parent or the advert arrives first.
 * Callers set the parent and the advert, load the advert with requst, and can detach it again with
 * removeAdvert.
 */
package vaha.adverts;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import com.jaltavio.helpers.DeviceHelper;

public class AdmobHelper
	{
	
	/**
	 * Static, so both slots and their views outlive any one activity and are shared by every
	 * caller.
	 */
	static AdViewEx mAdvertPort = new AdViewEx();
	static AdViewEx mAdvertLand = new AdViewEx();

	
	
	
	
	private static AdViewEx advert(Context context)
		{		
		return(DeviceHelper.isLandOrientation(context))?mAdvertLand:mAdvertPort;
		}
	
	private static  class AdViewEx
		{
		public ViewGroup Parent;
		public AdView Advert;
	 
		/**
		 * When an advert exists, it is moved from the old parent to the new one. Otherwise only
		 * the parent is remembered, and setAdvert attaches the view later.
		 */
		public void parent(ViewGroup parent,Context context){
			if(Parent==null){
				Parent = parent;
				if(Advert!=null) Parent.addView(Advert);
			}else{
				if(Advert!=null){
					Parent.removeView(Advert);
					Parent = parent;
					Parent.addView(Advert);
				}else{
					Parent = parent;
				}
			}
		        
		    }
		    /**
		     * Mirrors parent: the old advert is detached before the new one is attached. Passing
		     * null detaches the current advert and clears the slot.
		     */
		    public void setAdvert(AdView advert){
		        if(Advert==null){
		        	Advert = advert;
		            if(Parent!=null && Advert!=null) Parent.addView(Advert);
		        }else{
		        	if(Parent!=null){
		        		Parent.removeView(Advert);
		        		Advert = advert;
		        		if(Advert!=null) Parent.addView(Advert);
		        	}else{
		        		Advert = advert;
		        	}
		        }
		    }
		    public void removeAdvert(){
		        if(Advert!=null && Parent!=null){
		        	Parent.removeView(Advert);
		        	// Shrinks the parent to zero size so the empty slot takes no space. The Advert
		        	// reference is kept, and so is the params' type, which the parent's layout reads.
		        	ViewGroup.LayoutParams params = Parent.getLayoutParams();
		        	params.width = 0;
		        	params.height = 0;
		        	Parent.setLayoutParams(params);
		        }
		    }

		}
	

	/**
	 * Loads a default ad request, with no targeting, into the given view.
	 */
	public static void requst(AdView adView)
		{
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		}

	public static void setParent(ViewGroup parent, Context context)
		{
		advert(context).parent(parent, context);
		}
	public static void removeAdvert(Context context)
		{
		if(advert(context)!=null){
		advert(context).removeAdvert();
		}
		}
	public static void setAdvert(AdView advert, Context context)
		{
		advert(context).setAdvert(advert);
		}
	public static AdView getAdvert(Context context)
		{
		return advert(context).Advert;
		}

	}
