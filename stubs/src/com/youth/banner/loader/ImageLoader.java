// Stand-in for the Banner library's image loader (com.youth.banner.loader.ImageLoader, banner
// 1.4.x), written from this app's callers: the app loads each page's picture into an ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
