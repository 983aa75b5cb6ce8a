/*
 * Robolectric tests for AnalysisActivity. Each test resets shared state through TestState, seeds
 * my ratings and community good and bad counts, opens the screen, and then reads the data handed
 * to the chart stubs and the rows inflated into the top and bottom lists. The bar, pie and row
 * helpers expect the activity to have set chart data and added list children. Both the premium and
 * the unpaid paths are covered; the unpaid path also checks ChallengeActivity's overlay.
 */
package com.brarono.fodmaplookup.activities;

import static com.brarono.fodmaplookup.TestState.rate;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarono.fodmaplookup.R;
import com.brarono.fodmaplookup.TestState;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.PieEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import database.FodmapDatabase;

import models.FodmapItem;

@RunWith(RobolectricTestRunner.class)
public class AnalysisActivityTest {

    /**
     * Set by open; the helpers below must only run after it.
     */
    private AnalysisActivity activity;

    private void open() {
        activity = Robolectric.buildActivity(AnalysisActivity.class).setup().get();
    }

    // good and bad sums of the bar of category i
    private float[] bar(int chartId, int i) {
        BarChart chart = activity.findViewById(chartId);
        // Reads only the first data set; index i follows the activity's category order, which in
        // this data is fruit at 0 and vegetables at 1.
        return ((BarDataSet) chart.getData().getDataSets().get(0)).getValues().get(i).getYVals();
    }

    // oligos, lactose, fructose and polyols shares
    private float[] pie(int chartId) {
        List<PieEntry> entries = ((PieChart) activity.findViewById(chartId)).getData().getDataSet().getValues();
        float[] shares = new float[entries.size()];
        for (int i = 0; i < shares.length; i++) {
            shares[i] = entries.get(i).getValue();
        }
        return shares;
    }

    private String row(int listId, int i) {
        LinearLayout list = activity.findViewById(listId);
        // Expects each list row to contain a TextView with id name.
        return ((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void chartsAndListsShowMyAndCommunityRatings() throws Exception {
        TestState.reset(true);
        rate("1", 0, 1, 3); // apple, fruit: fructose and polyols high
        rate("4", 1, 4, 0); // blueberries, fruit: all low
        rate("8", 1, 0, 2); // garlic, vegetables: oligos high
        open();

        // My ratings: fruit holds apple rated bad and blueberries rated good, so it has 1 good and
        // 1 bad; vegetables holds garlic rated good, so it has 1 and 0.
        assertArrayEquals(new float[]{1, 1}, bar(R.id.my_categories_chart, 0), 0);
        assertArrayEquals(new float[]{1, 0}, bar(R.id.my_categories_chart, 1), 0);
        // Community sums per category: fruit has 1+4 good and 3+0 bad; vegetables has 0 good and 2
        // bad.
        assertArrayEquals(new float[]{5, 3}, bar(R.id.community_categories_chart, 0), 0);
        assertArrayEquals(new float[]{0, 2}, bar(R.id.community_categories_chart, 1), 0);
        // Only the bad-rated apple adds to my pie, and its two high groups, fructose and polyols,
        // split it 50 and 50.
        assertArrayEquals(new float[]{0, 0, 50, 50}, pie(R.id.fodmap_pie), 0);
        // Community bad counts: garlic gives 2 to oligos and apple gives 3 each to fructose and
        // polyols, 8 in all, which gives 25, 0, 37.5 and 37.5 percent.
        assertArrayEquals(new float[]{25, 0, 37.5f, 37.5f}, pie(R.id.fodmap_community_pie), 0);

        // fewer than five rated items fill both lists
        assertEquals(3, ((LinearLayout) activity.findViewById(R.id.top5_lv)).getChildCount());
        // The top list orders items by community good share: blueberries at 4 of 4, then apple at
        // 1 of 4, then garlic at 0 of 2; the bottom list reverses this.
        assertEquals("Blueberries", row(R.id.top5_lv, 0));
        assertEquals("Apple", row(R.id.top5_lv, 1));
        assertEquals("Garlic", row(R.id.bot5_lv, 0));
        assertEquals("Blueberries", row(R.id.bot5_lv, 2));
    }

    @Test
    public void noRatedItemsShowNoDataText() throws Exception {
        // Apple gets notes but no rating, so no rating exists anywhere, and the charts must stay
        // without data and show the no-data text.
        TestState.reset(true);
        FodmapDatabase db = FodmapDatabase.getInstance(RuntimeEnvironment.getApplication());
        FodmapItem item = db.getItem("1");
        item.setNotes("not rated yet");
        db.updateItem(item);
        open();

        BarChart myChart = activity.findViewById(R.id.my_categories_chart);
        PieChart myPie = activity.findViewById(R.id.fodmap_pie);
        // A null here means the activity never called setData on the chart.
        assertNull(myChart.getData());
        assertNull(myPie.getData());
        assertEquals("You have not rated your experience for any items.", myChart.getNoDataText());
    }

    @Test
    public void unpaidUserSeesOverlayExampleDataAndStore() throws Exception {
        // An unpaid user with a real rating still sees the overlay and example data instead of
        // that rating.
        TestState.reset(false);
        rate("1", 0, 1, 3);
        open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.premium_overlay).getVisibility());
        assertEquals("Example", row(R.id.top5_lv, 0));
        // The example pie splits evenly over the four groups instead of reflecting the seeded
        // counts.
        assertArrayEquals(new float[]{25, 25, 25, 25}, pie(R.id.fodmap_community_pie), 0);
        activity.findViewById(R.id.go_to_store_btn).performClick();
        assertEquals(StoreActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The challenge screen shows the same overlay and the same way to the store.
        ChallengeActivity challenge = Robolectric.buildActivity(ChallengeActivity.class).setup().get();
        assertEquals(View.VISIBLE, challenge.findViewById(R.id.premium_overlay).getVisibility());
        challenge.findViewById(R.id.go_to_store_btn).performClick();
        assertEquals(StoreActivity.class.getName(), shadowOf(challenge).getNextStartedActivity().getComponent().getClassName());
    }
}
