package com.ixmenix.utils;

import android.widget.ImageView;

import com.obrovel.shop.util.MyGlide;

/**
 * Loads an image url into an ImageView, showing placeholderRes until it arrives. The work is
 * done by MyGlide with the view's own context.
 */
public class ImageCache {

    public static void loadImage(String url, ImageView imageView, int placeholderRes) {
        MyGlide.loadImage(imageView.getContext(), url, imageView, placeholderRes);
    }
}
