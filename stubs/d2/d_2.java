// Stand-in for the chart library's value formatter type, under the name the code uses.
package d2;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public interface d_2 {

    String a(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
