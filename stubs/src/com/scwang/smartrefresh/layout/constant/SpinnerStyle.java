// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout), written from this app's callers.
package com.scwang.smartrefresh.layout.constant;

/** How the header/footer moves: Translate pushes the content aside (the only style here). */
public enum SpinnerStyle {
    Translate
}
