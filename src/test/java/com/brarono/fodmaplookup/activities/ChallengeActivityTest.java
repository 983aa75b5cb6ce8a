/*
 * Robolectric tests of the challenge flow. They cover choosing an item through
 * SearchItemActivity's result, and starting a challenge, which saves the item ID in default shared
 * preferences, schedules an alarm and writes start and end dates to the item. They also cover
 * cancelling, the alarm's notification, the search screen itself, and the confirmation dialog for
 * an item that already has data. Each test starts from TestState.reset(true), with a new database
 * and a premium user. Alarms and notifications are checked through Robolectric's shadows of the
 * system services.
 */
package com.brarono.fodmaplookup.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brarono.fodmaplookup.R;
import com.brarono.fodmaplookup.TestState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import database.FodmapDatabase;

import models.FodmapItem;

import services.ChallengeNotifier;

import utils.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class ChallengeActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The same application the activities use, so this AlarmManager's shadow sees the alarms they
     * schedule.
     */
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    @Before
    public void setUp() throws Exception {
        TestState.reset(true);
    }

    private String savedChallenge() {
        // Null means no challenge is saved.
        return PreferenceManager.getDefaultSharedPreferences(app).getString(app.getString(R.string.key_challenge_pref), null);
    }

    // opens the screen and picks the item through the search screen's result
    private ChallengeActivity pick(String id) {
        ChallengeActivity activity = Robolectric.buildActivity(ChallengeActivity.class).setup().get();
        activity.findViewById(R.id.challenge_select_item_btn).performClick();
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SearchItemActivity.class.getName(), search.intent.getComponent().getClassName());
        // Robolectric does not launch the search screen; the recorded request is answered directly
        // with RESULT_OK and the ID extra, the same way SearchItemActivity returns it.
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("ID", id));
        return activity;
    }

    @Test
    public void startSavesChallengeDatesAndAlert() {
        // Item 3 is Banana (firm), and its name replaces the select button's text.
        ChallengeActivity activity = pick("3");
        assertEquals("Banana (firm)", ((Button) activity.findViewById(R.id.challenge_select_item_btn)).getText().toString());
        Button start = activity.findViewById(R.id.start_challenge_btn);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();

        assertEquals("3", savedChallenge());
        long end = shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs();
        // The end alarm is due three days from now; the one-minute tolerance covers the time the
        // test itself takes.
        assertTrue(Math.abs(end - System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3)) < 60000);
        FodmapItem item = FodmapDatabase.getInstance(app).getItem("3");
        // The saved end date must equal the alarm time formatted by AppUtils.formatDate.
        assertEquals(AppUtils.formatDate(end), item.getChallengeEnd());
        assertTrue(item.getChallengeStart() != null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelClearsChallengeInProgress() {
        pick("8").findViewById(R.id.start_challenge_btn).performClick();
        // A second instance shows how the screen looks while a challenge is already running.
        ChallengeActivity activity = Robolectric.buildActivity(ChallengeActivity.class).setup().get();
        String end = FodmapDatabase.getInstance(app).getItem("8").getChallengeEnd();
        String info = ((TextView) activity.findViewById(R.id.challenge_info_1)).getText().toString();
        assertTrue(info.startsWith("Challenge item: Garlic\nChallenge end: " + end));

        // While a challenge is saved, the start button acts as cancel.
        Button cancel = activity.findViewById(R.id.start_challenge_btn);
        cancel.performClick();
        assertNull(savedChallenge());
        // Cancelling also removes the scheduled end alarm.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.challenge_select_item_btn).getVisibility());
        assertEquals(View.GONE, cancel.getVisibility());
    }

    @Test
    public void alertNotifiesAndOpensChallenge() throws Exception {
        // The alarm is due now; sending its PendingIntent and idling the main looper runs the code
        // that posts the notification.
        ChallengeNotifier.getInstance().scheduleChallengeAlert(app, System.currentTimeMillis());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertTrue(notification.extras.getString(Notification.EXTRA_TEXT).contains("record the results"));
        // The notification's tap intent opens ChallengeActivity.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ChallengeActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void searchFiltersByNameAndReturnsTouchedId() {
        SearchItemActivity activity = Robolectric.buildActivity(SearchItemActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.search_field)).setText("BAN");
        ListView list = activity.findViewById(R.id.search_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Banana (firm)", list.getAdapter().getItem(0));

        // A null view at position 0 stands for a touch on the first row.
        list.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("3", shadowOf(activity).getResultIntent().getStringExtra("ID"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void itemWithDataStartsOnlyAfterWarningIsConfirmed() {
        FodmapDatabase db = FodmapDatabase.getInstance(app);
        FodmapItem item = db.getItem("1");
        // Notes give apple recorded data, so starting a challenge must first show the warning
        // dialog.
        item.setNotes("bloated");
        db.updateItem(item);
        Button start = pick("1").findViewById(R.id.start_challenge_btn);

        start.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(savedChallenge());

        start.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the click before the saved value is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", savedChallenge());
    }
}
