// Stand-in for MPAndroidChart (not served here): holds its data, draws nothing.
package com.github.mikephil.charting.utils;

// the chart's drawing area; nothing is drawn here
public class ViewPortHandler {
}
