/*
 * Lets the user pick one database item and hands its ID back to the screen that started this one.
 * The list is filled from searchItems with an empty query at start and refilled after each edit of
 * the search field. A touch on a row returns that row's item ID with RESULT_OK and closes the
 * screen. showItems replaces items and the adapter's rows together, so a row position is also an
 * index into items.
 */
package com.brarono.fodmaplookup.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.brarono.fodmaplookup.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import database.FodmapDatabase;

import models.FodmapItem;

public class SearchItemActivity extends AppCompatActivity {

    /**
     * Holds only display names; the matching FodmapItem sits at the same position in items.
     */
    private ArrayAdapter<String> adapter;
    private ArrayList<FodmapItem> items; // items shown in the list

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its inflation interceptors apply to this
        // screen's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_item);

        // configure action bar
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        // get ui components
        EditText searchField = findViewById(R.id.search_field);
        ListView listView = findViewById(R.id.search_list);

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        // Needs the adapter set first, since showItems clears and refills it.
        showItems("");

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs a full new database search on every edit rather than filtering the current
                // rows.
                showItems(s.toString());
            }
        });

        // return the touched item
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                // position indexes items, which was refilled in step with the adapter; the caller
                // reads the ID under the key "ID".
                result.putExtra("ID", items.get(position).getId());
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    /**
     * Items are replaced before the rows, so a click always maps to the latest results; for
     * example, query "BAN" leaves one row, Banana (firm).
     */
    private void showItems(String query) {
        items = FodmapDatabase.getInstance(this).searchItems(query);
        adapter.clear();
        for (FodmapItem item : items) {
            adapter.add(item.getName());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in onCreate closes the screen without calling setResult, so the
        // caller gets RESULT_CANCELED.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
