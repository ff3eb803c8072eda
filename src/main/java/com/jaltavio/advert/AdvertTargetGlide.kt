/*
 * Glide target that flags its banner request as loaded when the bitmap arrives, without keeping
 * the bitmap.
 */
package com.jaltavio.advert

import android.graphics.Bitmap

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class AdvertTargetGlide(val mRequest: BannerRequest) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        mRequest.isLoaded = true
    }
}
