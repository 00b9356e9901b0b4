/*
 * Callback reporting an ObservableScrollView's new and previous scroll offsets.
 */
package com.obrovel.shop.views.customview.scroll;

public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView observableScrollView, int x, int y, int oldX, int oldY);
}
