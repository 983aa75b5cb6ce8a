/*
 * Static helpers for the screens: date formatting, bar-chart setup and ranking items by community
 * ratings.
 */
package utils;

import android.content.Context;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import models.FodmapItem;
import models.RatingTally;

public class AppUtils {

    public static String formatDate(long millis) {
        // A new formatter is built per call because SimpleDateFormat is not thread-safe; it uses
        // the device locale and time zone.
        return new SimpleDateFormat("MMM d, yyyy h:mm a", Locale.getDefault()).format(new Date(millis));
    }

    public static void resetChart(Chart chart) {
        chart.clear();
    }

    // one bar per category, labelled with the category names
    public static void setupBarChart(BarChart chart, BarData data, ArrayList<String> labels) {
        // IndexAxisValueFormatter shows labels.get(i) at x value i, so bar entries need x values
        // 0, 1, 2 in label order.
        chart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(labels));
        chart.setData(data);
        chart.invalidate();
    }

    // community ratings of the items, named by item id, best share of good ratings first (worst first when bot)
    public static ArrayList<RatingTally> buildRatingList(Context context, ArrayList<FodmapItem> items, HashMap<String, RatingTally> ratings, final boolean bot) {
        ArrayList<RatingTally> list = new ArrayList<>();
        for (FodmapItem item : items) {
            RatingTally community = ratings.get(item.getId());
            // Items with no tally or with zero votes are skipped, which also keeps goodShare from
            // dividing by zero.
            if (community != null && community.goodCount + community.badCount > 0) {
                RatingTally rt = new RatingTally(community.goodCount, community.badCount);
                rt.name = item.getId();
                list.add(rt);
            }
        }

        Collections.sort(list, new Comparator<RatingTally>() {
            public int compare(RatingTally a, RatingTally b) {
                // b is compared before a so higher shares come first, e.g. 3 good and 1 bad (0.75)
                // before 1 good and 1 bad (0.5); bot negates the result, and equal shares keep
                // input order since Collections.sort is stable.
                int best = Float.compare(goodShare(b), goodShare(a));
                return bot ? -best : best;
            }
        });
        return list;
    }

    private static float goodShare(RatingTally rt) {
        return (float) rt.goodCount / (rt.goodCount + rt.badCount);
    }
}
