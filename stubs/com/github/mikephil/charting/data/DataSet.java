// Stand-in for MPAndroidChart (not served here): holds its data, draws nothing.
package com.github.mikephil.charting.data;

import java.util.List;

public class DataSet<T extends Entry> {

    private final List<T> values;

    public DataSet(List<T> values, String label) {
        this.values = values;
    }

    public List<T> getValues() {
        return values;
    }

    public void setColors(int... colors) {
        // colours are only drawn
    }
}
