// Stand-in for Google's flexbox library (com.google.android.flexbox.FlexLine), written from this
// app's callers: one row of a FlexboxLayout.
package com.google.android.flexbox;

public class FlexLine {

    int mMainSize;
    int mCrossSize;
    int mItemCount;

    /** The width the row's items take, margins included. */
    public int getMainSize() {
        return mMainSize;
    }

    /** The height of the row: that of its tallest item, margins included. */
    public int getCrossSize() {
        return mCrossSize;
    }

    public int getItemCount() {
        return mItemCount;
    }
}
