// Stand-in for MPAndroidChart (not served here): holds its data, draws nothing.
package com.github.mikephil.charting.data;

// a stacked bar
public class BarEntry extends Entry {

    private final float[] yVals;

    public BarEntry(float x, float[] yVals) {
        this.yVals = yVals;
    }

    public float[] getYVals() {
        return yVals;
    }
}
