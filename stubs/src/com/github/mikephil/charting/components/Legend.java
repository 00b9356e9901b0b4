// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), written from this app's callers:
// the key below the chart: a square in each set's colour followed by its label. Sizes are in dp.
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendForm {
        SQUARE
    }

    private float formSize = 8f;
    private float textSize = 10f;
    private float xEntrySpace = 6f;

    public void setForm(LegendForm form) {
    }

    public void setFormSize(float size) {
        this.formSize = size;
    }

    public float getFormSize() {
        return formSize;
    }

    public void setTextSize(float size) {
        this.textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }

    /** Space between two entries. */
    public void setXEntrySpace(float space) {
        this.xEntrySpace = space;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }
}
