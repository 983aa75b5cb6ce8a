// Stand-in for MPAndroidChart (not served here): holds its data, draws nothing.
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet {
}
