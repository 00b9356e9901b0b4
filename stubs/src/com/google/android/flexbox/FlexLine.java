// Stand-in for Google's flexbox library (com.google.android.flexbox.FlexLine), written from this
// app's callers: one row of a FlexboxLayout.
package com.google.android.flexbox;

public class FlexLine {

    /** The width the row's items take, margins included. */
    int mMainSize;
    /** The height of the row: that of its tallest item, margins included. */
    int mCrossSize;
    int mItemCount;
}
