// Stand-in for com.youth.banner.listener.OnBannerListener (banner 1.4.x), written from this app's
// callers: position is the index of the clicked image in the list given to setImages.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
