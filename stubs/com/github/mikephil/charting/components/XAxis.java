// Stand-in for MPAndroidChart (not served here): holds its data, draws nothing.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

public class XAxis {

    public void setValueFormatter(IndexAxisValueFormatter valueFormatter) {
        // labels are only drawn
    }
}
