// Stand-in for MPAndroidChart (not served here): holds its data, draws nothing.
package com.github.mikephil.charting.data;

public class Entry {
}
