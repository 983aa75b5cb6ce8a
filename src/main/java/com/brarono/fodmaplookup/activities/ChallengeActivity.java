/*
 * Lets the user pick one item and start a three-day challenge on it, or cancel the challenge
 * already running. onCreate reads the saved challenge id from default shared preferences, and
 * showChallengeState switches the screen between an in-progress view and an enrol view. Picking an
 * item goes through SearchItemActivity with request code 101 and comes back through
 * onActivityResult into the same method. Starting saves the id through ChallengeNotifier, stamps
 * start and end dates on the item in the database, schedules the alert for the end time and closes
 * the screen.
 */
package com.brarono.fodmaplookup.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.brarono.fodmaplookup.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.concurrent.TimeUnit;

import billing.BillingManager;

import database.FodmapDatabase;

import models.FodmapItem;

import services.ChallengeNotifier;

import utils.AppUtils;

public class ChallengeActivity extends AppCompatActivity {

    private Button startButton;
    private Button selectItemButton;
    private TextView headerText;
    private TextView infoText;
    private RelativeLayout premiumOverlay;

    /**
     * Set by showChallengeState and read by the start and cancel listeners; it is null until an
     * item is chosen or after a cancel.
     */
    private FodmapItem challengeItem; // item selected for the challenge

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge);

        // configure action bar
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.challenge);

        // get ui components
        startButton = findViewById(R.id.start_challenge_btn);
        selectItemButton = findViewById(R.id.challenge_select_item_btn);
        headerText = findViewById(R.id.challenge_header_1);
        infoText = findViewById(R.id.challenge_info_1);
        premiumOverlay = findViewById(R.id.premium_overlay);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A non-null id under this key means a challenge is already running.
        String challengeId = prefs.getString(getString(R.string.key_challenge_pref), null);
        if (challengeId != null) {
            // challenge in progress
            showChallengeState(challengeId, true);
        } else {
            showChallengeState(null, false);
        }
    }

    /**
     * Both buttons are made visible first, then each branch hides or relabels what it does not
     * need. With no id in enrol mode, the listeners are installed and the start button stays
     * hidden. A non-null id in enrol mode only updates the labels and relies on listeners from an
     * earlier call with a null id.
     */
    public void showChallengeState(String id, boolean challengeInProgress) {
        startButton.setVisibility(View.VISIBLE);
        selectItemButton.setVisibility(View.VISIBLE);

        if (challengeInProgress) {
            // user has pending challenge, show ui to cancel
            FodmapDatabase db = FodmapDatabase.getInstance(this);
            challengeItem = db.getItem(id);

            selectItemButton.setVisibility(View.GONE);
            headerText.setText("Challenge already in progress");
            infoText.setText("Challenge item: " + challengeItem.getName()
                    + "\nChallenge end: " + challengeItem.getChallengeEnd()
                    + "\n\nYou may only have one challenge active at a time. If you would like to cancel this challenge, please confirm by pressing the button below."
                );
            startButton.setText("Cancel Challenge");
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing the item and re-rendering the enrol view means a new item must be
                    // picked before starting again.
                    challengeItem = null;
                    ChallengeNotifier.getInstance().cancelChallenge(ChallengeActivity.this);
                    showChallengeState(null, false);
                }
            });
        } else {
            // user does not have pending challenge, show ui to enroll in a new challenge
            headerText.setText(getString(R.string.start_your_challenge));
            infoText.setText(getString(R.string.challenge_info));

            if (id != null) {
                // item selected by user, the click listeners are already in place
                FodmapDatabase db = FodmapDatabase.getInstance(this);
                challengeItem = db.getItem(id);
                selectItemButton.setText(challengeItem.getName());
                startButton.setVisibility(View.VISIBLE);
                startButton.setText(getString(R.string.start_your_challenge));
                return;
            }

            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Notes or a rating mean the item already holds experience data, so the user
                    // must confirm before it is overwritten.
                    if (challengeItem.getNotes() != null || challengeItem.getRating() != null) {
                        // item is my items and may contain notes, warn the user that this will overwrite current notes and rating
                        AlertDialog.Builder builder = new AlertDialog.Builder(ChallengeActivity.this);
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startChallenge(challengeItem);
                            }
                        });
                        builder.setTitle("Item Data Already Exists");
                        builder.setMessage("You already have experience data for this item. Completing a challenge for this item will overwrite your previous notes and rating. Would you like to continue?");
                        builder.create().show();
                    } else {
                        // start challenge normally
                        startChallenge(challengeItem);
                    }
                }
            });
            // Kept hidden until an item is selected, because the listener above dereferences
            // challengeItem.
            startButton.setVisibility(View.GONE);

            // select item button
            selectItemButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(ChallengeActivity.this, SearchItemActivity.class);
                    i.putExtra("fromchallenge", true);
                    // Request code 101 must match the check in onActivityResult.
                    startActivityForResult(i, 101);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == 101) {
            // The "ID" extra is the chosen item's id; passing false takes the enrol branch that
            // fills in challengeItem and shows the start button.
            showChallengeState(data.getStringExtra("ID"), false);
        }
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

    @Override
    public void onResume() {
        super.onResume();
        // set premium overlay
        if (!BillingManager.getInstance().isPremium()) {
            premiumOverlay.setVisibility(View.VISIBLE);

            // go to store
            Button goToStoreBtn = premiumOverlay.findViewById(R.id.go_to_store_btn);
            goToStoreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent storeIntent = new Intent(ChallengeActivity.this, StoreActivity.class);
                    storeIntent.putExtra("source", "OVERLAY_CHALLENGE");
                    startActivity(storeIntent);
                }
            });
        } else {
            premiumOverlay.setVisibility(View.GONE);
        }
    }

    // -- BACKEND LOGIC ----------------------------------------------------------------------------

    public void startChallenge(FodmapItem challengeItem) {
        // The id is saved before the item's dates are written, and the alert is scheduled
        // afterwards using the same end time.
        ChallengeNotifier.getInstance().saveChallenge(this, challengeItem.getId());

        long startTime = System.currentTimeMillis();
        // The end time is now plus 3 days, that is 259,200,000 ms, and the same value is used for
        // the stored date and the alert.
        long endtime = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(3);
        challengeItem.setChallengeStart(AppUtils.formatDate(startTime));
        challengeItem.setChallengeEnd(AppUtils.formatDate(endtime));

        FodmapDatabase db = FodmapDatabase.getInstance(this);
        db.updateItem(challengeItem); // update item in DB with challenge info

        // set challenge alert for 3 days time
        ChallengeNotifier.getInstance().scheduleChallengeAlert(this, endtime);
        Toast.makeText(this, "Challenge started! You will be notified in three days to record the results of your challenge.", Toast.LENGTH_SHORT).show();
        // Closes the screen, so the in-progress view is only seen when this activity is next
        // opened.
        finish();
    }
}
