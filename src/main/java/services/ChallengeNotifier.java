/*
 * Stores the id of the running challenge in default shared preferences, sets a wake-up alarm that
 * broadcasts back to this receiver, and on that broadcast posts a notification that opens
 * ChallengeActivity. Saving the id and scheduling the alarm are separate calls, while
 * cancelChallenge clears both together. The object keeps no fields, so all state lives in the
 * preferences and the alarm.
 */
package services;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.brarono.fodmaplookup.R;
import com.brarono.fodmaplookup.activities.ChallengeActivity;

// keeps the running challenge and posts its alert when the alarm fires
public class ChallengeNotifier extends BroadcastReceiver {

    private static final String CHANNEL_ID = "challenge";

    private static ChallengeNotifier instance;

    public static synchronized ChallengeNotifier getInstance() {
        if (instance == null) {
            instance = new ChallengeNotifier();
        }
        return instance;
    }

    public void saveChallenge(Context context, String id) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.key_challenge_pref), id).apply();
    }

    public void cancelChallenge(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .remove(context.getString(R.string.key_challenge_pref)).apply();
        // Cancelling matches because getAlertIntent rebuilds an equal PendingIntent with the same
        // class and request code 0.
        getAlarmManager(context).cancel(getAlertIntent(context));
    }

    public void scheduleChallengeAlert(Context context, long time) {
        // time is wall-clock milliseconds since the epoch, as RTC needs, and the alarm wakes the
        // device; scheduling again replaces the earlier alarm since the PendingIntent is the same.
        getAlarmManager(context).set(AlarmManager.RTC_WAKEUP, time, getAlertIntent(context));
    }

    private AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private PendingIntent getAlertIntent(Context context) {
        Intent intent = new Intent(context, ChallengeNotifier.class);
        // Equal intent and request code give the same PendingIntent each call, and
        // FLAG_UPDATE_CURRENT reuses it rather than creating another.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists does nothing, so doing it on every alert is
        // harmless.
        nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.challenge), NotificationManager.IMPORTANCE_DEFAULT));

        Intent open = new Intent(context, ChallengeActivity.class);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle("Challenge complete")
                .setContentText("Your challenge is over. You can now record the results of your challenge.")
                .setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true);
        // The fixed id 1 makes a new alert replace one still shown, and auto-cancel removes it
        // when tapped.
        nm.notify(1, builder.build());
    }
}
