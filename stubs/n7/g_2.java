// Stand-in for the context wrapper the activities put around their base context: it hands the context on.
package n7;

import android.content.Context;

public class g_2 {

    public static Context b(Context base) {
        return base;
    }
}
