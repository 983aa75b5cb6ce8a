/*
 * Shows charts and ranked lists that set the user's own item ratings beside community rating
 * counts. Each resume reloads the user's items from the local database and picks out the rated
 * ones. It then asks the suggestion service for community tallies, and only inside that callback
 * are the two bar charts, two pie charts and the top and bottom lists filled, while a progress bar
 * hides the scroll view. Premium status from the billing singleton is checked again inside each
 * populate method, so non-premium users get fixed equal values instead of real counts, and the
 * store overlay is shown to them.
 */
package com.brarono.fodmaplookup.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.brarono.fodmaplookup.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.firebase.database.DataSnapshot;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import billing.BillingManager;

import database.FodmapDatabase;

import models.FodmapItem;
import models.RatingTally;

import services.SuggestionService;

import utils.AppUtils;
import utils.DataCallback;

public class AnalysisActivity extends AppCompatActivity {
    
    // ui
    private ScrollView scrollView;
    private ProgressBar progressBar;
    private RelativeLayout premiumOverlay;
    /**
     * Slices give each FODMAP group's share of the level scores of the user's own badly rated
     * items.
     */
    private PieChart fodmapPie;
    /**
     * Same split, but each item's level scores are weighted by its community bad votes.
     */
    private PieChart fodmapCommunityPie;
    /**
     * One stacked good/bad bar per category of the user's items, counting the user's own ratings.
     */
    private BarChart myCategoriesChart;
    /**
     * One stacked good/bad bar per category, summing community votes for the user's items.
     */
    private BarChart communityCategoriesChart;
    private LinearLayout top5Layout;
    private LinearLayout bot5Layout;

    // data
    private ArrayList<FodmapItem> myItems;
    private ArrayList<FodmapItem> reviewedItems; // subset of myItems that have been rated

    // -- LIFE-CYCLE METHODS -----------------------------------------------------------------------

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so view inflation for this activity goes through
        // its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis);

        // configure action bar
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        setTitle(getString(R.string.analysis));

        // get ui components
        scrollView = findViewById(R.id.scroll_view);
        progressBar = findViewById(R.id.progress);
        premiumOverlay = findViewById(R.id.premium_overlay);
        fodmapPie = findViewById(R.id.fodmap_pie);
        fodmapCommunityPie = findViewById(R.id.fodmap_community_pie);
        myCategoriesChart = findViewById(R.id.my_categories_chart);
        communityCategoriesChart = findViewById(R.id.community_categories_chart);
        top5Layout = findViewById(R.id.top5_lv);
        bot5Layout = findViewById(R.id.bot5_lv);

        // go to store
        Button goToStoreBtn = premiumOverlay.findViewById(R.id.go_to_store_btn);
        // The "source" extra tells the store screen which overlay it was opened from.
        goToStoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent storeIntent = new Intent(AnalysisActivity.this, StoreActivity.class);
                storeIntent.putExtra("source", "OVERLAY_ANALYSIS");
                startActivity(storeIntent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked in onResume rather than onCreate, so coming back from the store screen
        // re-evaluates premium status and the overlay.
        if (!BillingManager.getInstance().isPremium()) {
            premiumOverlay.setVisibility(View.VISIBLE);
        } else {
            premiumOverlay.setVisibility(View.GONE);
        }

        // get items
        FodmapDatabase db = FodmapDatabase.getInstance(AnalysisActivity.this);
        // Both lists are rebuilt on every resume, so ratings changed elsewhere show up and
        // reviewedItems never keeps entries from an earlier pass.
        myItems = db.getMyItems(); // my items
        reviewedItems = new ArrayList<>(); // items i have left a review for
        for (FodmapItem item : myItems) {
            if (item.getRating() != null) {
                reviewedItems.add(item); // only marked if actually reviewed
            }
        }

        // Must run after myItems and reviewedItems are set, because the async callback reads both
        // fields.
        loadRatings();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // -- DATA METHODS -----------------------------------------------------------------------------

    // load in firebase ratings for community analysis
    public void loadRatings() {

        // The content stays hidden until either callback branch runs and swaps the two views back.
        progressBar.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);

        SuggestionService.getInstance().fetchRatings(new DataCallback() {
            @Override
            public void onSuccess(Object data) {
                // Each child of the snapshot is keyed by item id and holds integer "g" and "b"
                // counts.
                DataSnapshot dataSnapshot = (DataSnapshot) data;

                HashMap<String, RatingTally> ratings = new HashMap<>();
                try {
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        String itemId = postSnapshot.getKey();
                        // A missing or null count reads as 0; for example, a child with only g=3
                        // becomes a tally of 3 good and 0 bad.
                        Integer g = postSnapshot.child("g").getValue(Integer.class);
                        int good = g != null ? g : 0;
                        Integer b = postSnapshot.child("b").getValue(Integer.class);
                        int bad = b != null ? b : 0;
                        ratings.put(itemId, new RatingTally(good, bad));
                    }

                    // Set before populating, because the personal bar and pie charts skip setData
                    // when nothing is rated and then fall back to this text.
                    myCategoriesChart.setNoDataText("You have not rated your experience for any items.");
                    fodmapPie.setNoDataText("You have not rated your experience for any items.");

                    // The bar chart gets all of myItems because it checks ratings itself, while
                    // the personal pie gets reviewedItems because it treats every item passed to
                    // it as rated.
                    populateMyBarChart(myCategoriesChart, myItems);
                    populateCommunityBarChart(communityCategoriesChart, myItems, ratings);
                    populateMyPieChart(fodmapPie, reviewedItems);
                    populateCommunityPieChart(fodmapCommunityPie, myItems, ratings);
                    populateRatingList(myItems, ratings, top5Layout, 5, false);
                    populateRatingList(myItems, ratings, bot5Layout, 5, true);
                } catch (Exception e) {
                    // An exception here stops the remaining charts from being filled, but loading
                    // still ends below.
                    e.printStackTrace();
                }

                // Runs after the try block whether or not populating succeeded, so the spinner
                // never stays up on a bad snapshot.
                scrollView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Object data) {
                // still finish loading
                scrollView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    // -- UI METHODS -------------------------------------------------------------------------------

    // creates a red, green bar chart
    private void populateMyBarChart(BarChart chart, ArrayList<FodmapItem> items) {
        // Maps each category name to a tally of the user's good and bad ratings for items in that
        // category.
        HashMap<String, RatingTally> categories = new HashMap<>();
        boolean hasExperiences = false;

        for (FodmapItem item: items) {
            // Get or create the category's tally; it is put back even for unrated items, so every
            // category of the user's items gets a bar, possibly of zero height.
            RatingTally rt = categories.get(item.getCategory());
            if (rt == null) {
                rt = new RatingTally();
            }

            // Premium users get real counts, and hasExperiences is set only once an item actually
            // has a rating.
            if (BillingManager.getInstance().isPremium()) {
                if (item.getRating() != null) {
                    // item has been reviewed
                    if (item.isRatedGood()) {
                        rt.goodCount += 1;
                    } else {
                        rt.badCount += 1;
                    }
                    hasExperiences = true;
                }
            } else {
                // Non-premium users get 5 good and 5 bad in every category; this is assignment,
                // not increment, so item count does not change it.
                rt.goodCount = 5;
                rt.badCount = 5;
                hasExperiences = true;
            }

            categories.put(item.getCategory(), rt);
        }

        List<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();

        ArrayList<BarEntry> values = new ArrayList<BarEntry>();
        ArrayList<String> categoryNames = new ArrayList<>();
        int i = 0;

        // sort categories
        ArrayList<Map.Entry<String, RatingTally>> entries = new ArrayList<Map.Entry<String, RatingTally>>(categories.entrySet());
        // Sorting case-insensitively by name makes bar index order alphabetical; for example,
        // "dairy", "Fruit" and "grains" become x = 0, 1 and 2, matching the positions in
        // categoryNames.
        Collections.sort(entries, new Comparator<Map.Entry<String, RatingTally>>() {
            public int compare(Map.Entry<String, RatingTally> a, Map.Entry<String, RatingTally> b) {
                return a.getKey().compareToIgnoreCase(b.getKey());
            }
        });

        for (Map.Entry<String, RatingTally> category : entries) {
            categoryNames.add(category.getKey());
            RatingTally rt = category.getValue();
            // Each bar stacks good first and bad second, which matches the order of the stack
            // labels and the green and red colours set below.
            values.add(new BarEntry(i, new float[]{rt.goodCount, rt.badCount}));
            i++;
        }

        // With no rated items, setData is never called, so the chart keeps its earlier state and
        // the no-data text set by loadRatings.
        if (values.size() > 0 && hasExperiences) {
            BarDataSet chartSet = new BarDataSet(values, "");
            chartSet.setStackLabels(new String[]{getString(R.string.good), getString(R.string.bad)});
            chartSet.setColors(ContextCompat.getColor(this, R.color.green), ContextCompat.getColor(this, R.color.red));
            dataSets.add(chartSet);

            BarData data = new BarData(dataSets);
            data.setDrawValues(false);

            AppUtils.setupBarChart(chart, data, categoryNames);
        }
    }

    // creates a red, green bar chart
    private void populateCommunityBarChart(BarChart chart, ArrayList<FodmapItem> items, HashMap<String, RatingTally> ratings) {
        // Sums the community good and bad counts of all the user's items within each category.
        HashMap<String, RatingTally> categories = new HashMap<>();
        for (FodmapItem item: items) {

            // tally items for ratings in categories
            RatingTally rt = categories.get(item.getCategory());
            // Community tallies are keyed by item id, not by category.
            RatingTally community = ratings.get(item.getId());

            if (rt == null) {
                rt = new RatingTally();
            }

            // Items without a community entry still register their category, with zero counts; in
            // non-premium mode only categories with at least one community-rated item get the
            // fixed 5/5.
            if (community != null) {
                if (BillingManager.getInstance().isPremium()) {
                    rt.goodCount += community.goodCount;
                    rt.badCount += community.badCount;
                } else {
                    rt.goodCount = 5;
                    rt.badCount = 5;
                }
            }

            categories.put(item.getCategory(), rt);
        }

        ArrayList<BarEntry> values = new ArrayList<BarEntry>();
        ArrayList<String> categoryNames = new ArrayList<>();
        int i = 0;

        // sort categories
        ArrayList<Map.Entry<String, RatingTally>> entries = new ArrayList<Map.Entry<String, RatingTally>>(categories.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<String, RatingTally>>() {
            public int compare(Map.Entry<String, RatingTally> a, Map.Entry<String, RatingTally> b) {
                return a.getKey().compareToIgnoreCase(b.getKey());
            }
        });

        for (Map.Entry<String, RatingTally> category : entries) {
            categoryNames.add(category.getKey());
            RatingTally rt = category.getValue();
            values.add(new BarEntry(i, new float[]{rt.goodCount, rt.badCount}));
            i++;
        }

        // Unlike the personal chart, data is built even when every count is zero or there are no
        // categories.
        BarDataSet chartSet = new BarDataSet(values, "");
        chartSet.setStackLabels(new String [] {getString(R.string.good), getString(R.string.bad)});
        chartSet.setColors(ContextCompat.getColor(this, R.color.green), ContextCompat.getColor(this, R.color.red));

        BarData data = new BarData(chartSet);
        data.setDrawValues(false);

        AppUtils.setupBarChart(chart, data, categoryNames);
    }

    // creates a fodmap category pie chart
    private void populateMyPieChart(PieChart chart, ArrayList<FodmapItem> items) {
        AppUtils.resetChart(chart);

        ArrayList<RatingTally> entries = new ArrayList<>();

        // One tally per FODMAP group; its name becomes the slice label, and the list order fixes
        // the slice order and the red, orange, light orange, green colour order below.
        RatingTally oligos = new RatingTally();
        RatingTally lactose = new RatingTally();
        RatingTally fructose = new RatingTally();
        RatingTally polyols = new RatingTally();

        oligos.name = "oligos";
        lactose.name = "lactose";
        fructose.name = "fructose";
        polyols.name = "polyols";

        entries.add(oligos);
        entries.add(lactose);
        entries.add(fructose);
        entries.add(polyols);

        // Any item not rated good adds to the bad counts, which is why only reviewed items should
        // be passed in.
        for (FodmapItem item : items) {
            if (item.isRatedGood()) {
                oligos.goodCount += item.getLevelScore(item.getOligos());
                lactose.goodCount += item.getLevelScore(item.getLactose());
                fructose.goodCount += item.getLevelScore(item.getFructose());
                polyols.goodCount += item.getLevelScore(item.getPolyols());
            } else {
                oligos.badCount += item.getLevelScore(item.getOligos());
                lactose.badCount += item.getLevelScore(item.getLactose());
                fructose.badCount += item.getLevelScore(item.getFructose());
                polyols.badCount += item.getLevelScore(item.getPolyols());
            }
        }

        ArrayList<PieEntry> pieEntries = new ArrayList<>();
        if (BillingManager.getInstance().isPremium()) {
            // Only bad counts make up the pie; a total of 0 adds no entries and leaves the chart
            // without new data.
            int total = (oligos.badCount + lactose.badCount + fructose.badCount + polyols.badCount);
            if (total > 0) {
                for (RatingTally c : entries) {
                    float weightedPercent = ((float) c.badCount / total) * 100.0f;
                    // Example: bad scores 2, 1, 1 and 0 give a total of 4 and slices of 50, 25, 25
                    // and 0. The int cast truncates, so 1 of 3 becomes 33 and the shares can add
                    // up to slightly under 100.
                    pieEntries.add(new PieEntry((int) weightedPercent, c.name));
                }
            }
        } else {
            // Non-premium users see four equal quarters whatever their ratings.
            pieEntries.add(new PieEntry(25, oligos.name));
            pieEntries.add(new PieEntry(25, lactose.name));
            pieEntries.add(new PieEntry(25, fructose.name));
            pieEntries.add(new PieEntry(25, polyols.name));
        }

        if (pieEntries.size() > 0) {

            PieDataSet chartSet = new PieDataSet(pieEntries, "");
            chartSet.setColors(ContextCompat.getColor(this, R.color.red), ContextCompat.getColor(this, R.color.orange), ContextCompat.getColor(this, R.color.orangeLight), ContextCompat.getColor(this, R.color.green));

            PieData data = new PieData(chartSet);
            data.setValueTextSize(14f);

            data.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    // Zero slices get no label; others show one decimal in the device locale, so
                    // 25 shows as "25.0%".
                    return value == 0 ? "" : String.format(Locale.getDefault(), "%.1f", value) + "%";
                }
            });

            // update
            chart.setData(data);
            chart.invalidate();
        }
    }

    // creates a fodmap category pie chart
    private void populateCommunityPieChart(PieChart chart, ArrayList<FodmapItem> items, HashMap<String, RatingTally> ratings) {
        AppUtils.resetChart(chart);

        // Same four group tallies as the personal pie, in the same order, so the colours match.
        ArrayList<RatingTally> entries = new ArrayList<>();

        RatingTally oligos = new RatingTally();
        RatingTally lactose = new RatingTally();
        RatingTally fructose = new RatingTally();
        RatingTally polyols = new RatingTally();

        oligos.name = "oligos";
        lactose.name = "lactose";
        fructose.name = "fructose";
        polyols.name = "polyols";

        entries.add(oligos);
        entries.add(lactose);
        entries.add(fructose);
        entries.add(polyols);

        // Every item in the user's list counts here, rated or not, as long as the community has
        // votes for it.
        for (FodmapItem item : items) {

            // weight each fodmap level by the item's community ratings
            RatingTally itemRatings = ratings.get(item.getId());

            if (itemRatings != null) {
                // Level scores are multiplied by vote counts; for example, an oligos score of 2
                // with 3 community bad votes adds 6 to the oligos bad total.
                oligos.goodCount += (item.getLevelScore(item.getOligos()) * itemRatings.goodCount);
                lactose.goodCount += (item.getLevelScore(item.getLactose()) * itemRatings.goodCount);
                fructose.goodCount += (item.getLevelScore(item.getFructose()) * itemRatings.goodCount);
                polyols.goodCount += (item.getLevelScore(item.getPolyols()) * itemRatings.goodCount);

                oligos.badCount += (item.getLevelScore(item.getOligos()) * itemRatings.badCount);
                lactose.badCount += (item.getLevelScore(item.getLactose()) * itemRatings.badCount);
                fructose.badCount += (item.getLevelScore(item.getFructose()) * itemRatings.badCount);
                polyols.badCount += (item.getLevelScore(item.getPolyols()) * itemRatings.badCount);
            }
        }

        ArrayList<PieEntry> pieEntries = new ArrayList<>();
        if (BillingManager.getInstance().isPremium()) {
            int total = (oligos.badCount + lactose.badCount + fructose.badCount + polyols.badCount);
            if (total > 0) {
                for (RatingTally c : entries) {
                    float weightedPercent = ((float) c.badCount / total) * 100.0f;
                    // Keeps the fractional percent, unlike the personal pie, so these slices add
                    // up to 100.
                    pieEntries.add(new PieEntry(weightedPercent, c.name));
                }
            }
        } else {
            pieEntries.add(new PieEntry(25, oligos.name));
            pieEntries.add(new PieEntry(25, lactose.name));
            pieEntries.add(new PieEntry(25, fructose.name));
            pieEntries.add(new PieEntry(25, polyols.name));
        }

        if (pieEntries.size() > 0) {
            PieDataSet chartSet = new PieDataSet(pieEntries, "");
            chartSet.setColors(ContextCompat.getColor(this, R.color.red), ContextCompat.getColor(this, R.color.orange), ContextCompat.getColor(this, R.color.orangeLight), ContextCompat.getColor(this, R.color.green));

            PieData data = new PieData(chartSet);
            data.setValueTextSize(14f);

            data.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    return value == 0 ? "" : String.format(Locale.getDefault(), "%.1f", value) + "%";
                }
            });

            // update
            chart.setData(data);
            chart.invalidate();
        }
    }

    // fills a layout with the top (or bottom) rated items
    public void populateRatingList(ArrayList<FodmapItem> currItems, HashMap<String, RatingTally> ratings, LinearLayout ll, int count, boolean bot) {
        // AppUtils.buildRatingList returns tallies, ordered according to the bot flag, whose name
        // field holds an item id that is looked up below.
        ArrayList<RatingTally> ratingsList = AppUtils.buildRatingList(this, currItems, ratings, bot);

        // Copies the first min(count, size) tallies; for example, 3 tallies with count 5 keep all
        // 3.
        ratingsList = new ArrayList<RatingTally>(ratingsList.subList(0, Math.min(count, ratingsList.size()))); // limit to x items

        // Clearing first keeps repeated resumes from appending duplicate rows.
        ll.removeAllViews(); // reset
        for (int i = 0; i < ratingsList.size(); i++) {
            View row = LayoutInflater.from(this).inflate(R.layout.list_item_food_rating, top5Layout, false);
            RatingTally tmp = ratingsList.get(i);
            FodmapItem fodmapItem = FodmapDatabase.getInstance(this).getItem(tmp.name);

            // get ui
            TextView ratingTV = row.findViewById(R.id.rating_tv);
            TextView nameTV = row.findViewById(R.id.name);
            TextView greenBar = row.findViewById(R.id.goodvotebar);
            TextView redBar = row.findViewById(R.id.badvotebar);
            TextView voteCount = row.findViewById(R.id.voteCount);

            // Ranks are shown 1-based.
            ratingTV.setText((i + 1) + ". ");

            if (BillingManager.getInstance().isPremium()) {
                nameTV.setText(fodmapItem.getName());

                // Example: 3 good and 1 bad give a total of 4, so goodp = 75 and badp = 25, and
                // both shares get a label.
                int total = tmp.goodCount + tmp.badCount;
                float goodp = ((float) tmp.goodCount / total) * 100.f;
                float badp = ((float) tmp.badCount / total) * 100.f;

                if (goodp >= 12) {
                    // label only shares of at least 12%, the width is set by weight either way
                    greenBar.setText(Math.round(goodp) + "%");
                }
                // The layout weight is the raw vote count, so the green and red bar widths split
                // in proportion to the votes.
                greenBar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, tmp.goodCount));
                if (badp >= 12) {
                    redBar.setText(Math.round(badp) + "%");
                }
                redBar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, tmp.badCount));

                voteCount.setText((tmp.goodCount + tmp.badCount) + " ratings.");
            } else {
                // populate dummy data
                greenBar.setText("50%");
                redBar.setText("50%");
                voteCount.setText("100 ratings.");
                nameTV.setText("Example");
            }

            ll.addView(row);
        }
    }
}
