// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), written from this app's callers:
// a chart's description text. This stand-in draws none; the app only clears it.
package com.github.mikephil.charting.components;

public class Description {
}
