// Stand-in for the store, which sells premium through Google Play billing: purchases are not available in this build.
package com.brarono.fodmaplookup.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class StoreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Store");
        TextView text = new TextView(this);
        text.setText("Purchases are not available in this build.");
        setContentView(text);
    }
}
