/*
 * Keeps one advert view and one parent container in static fields shared across the process, so
 * whichever is set second attaches the advert to the parent. setParent moves an attached advert
 * from the old parent to the new one, setAdvert swaps the view inside the current parent, and
 * removeAdvert only detaches it while keeping both references for a later setParent.
 */
package com.jaltavio.helpers;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

public class AdmobHelper {
	
	static ViewGroup _parent;
	static AdView _advert;

    //region "PUBLIC METHODS"
    public static void setParent(ViewGroup parent) {
        if (_parent==null) {
            _parent=parent;
            if (_advert!=null)
                _parent.addView(_advert);
        }
        else {
            if (_advert!=null) {
                _parent.removeView(_advert);
                _parent = parent;
                _parent.addView(_advert);
            }
            else
                _parent=parent;
        }
    }

    public static void removeAdvert() {
        if (_advert!=null && _parent!=null)
            _parent.removeView(_advert);
    }

    public static AdView getAdvert() {
        return _advert;
    }

    public static void setAdvert(AdView advert) {
        if (_advert == null) {
            _advert = advert;
            if (_parent!=null && _advert!=null)
                _parent.addView(_advert);
        }
        else {
            // Only an advert that is currently attached is swapped in place; when the old one is
            // detached, the new view is stored but not added until the next setParent.
            if (_advert.getParent()!=null) {
                _parent.removeView(_advert);
                _advert=advert;
                if (_advert!=null)
                    _parent.addView(_advert);
            }
            else
                _advert=advert;
        }
    }
//endregion

}
