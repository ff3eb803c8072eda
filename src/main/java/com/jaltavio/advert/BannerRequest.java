/*
 * Pairs a banner with its Glide target, its load flag and the original image size recorded on
 * arrival.
 */
package com.jaltavio.advert;

import android.graphics.Bitmap;

import com.bumptech.glide.request.target.CustomTarget;

public class BannerRequest {
    public boolean isLoaded = false;
    public BannerModel banner;
    public CustomTarget<Bitmap> target;
    public int width;
    public int height;
    public BannerRequest(BannerModel banner) {
        this.banner = banner;
    }
}
