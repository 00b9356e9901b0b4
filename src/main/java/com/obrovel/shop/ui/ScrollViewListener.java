/*
 * Callback contract for scroll changes, reporting new and previous x and y offsets.
 */
package com.obrovel.shop.ui;

public interface ScrollViewListener {
    public void onScrollChanged(ObservableScrollView scrollView,
                                int x, int y, int oldx, int oldy);
}
