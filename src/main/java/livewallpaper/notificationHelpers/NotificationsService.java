/*
 * Keeps the unlock counter "Brojac" and per-background lock flags "backgrounds_bgN" in the main
 * activity's shared preferences, read and written both by the instance methods and by
 * AlarmReceiver, which the system creates from the broadcast PendingIntent. startAlarm must run
 * first to set the flags. After that, the receiver and scheduleNextAlarm form a loop: each firing
 * advances the counter by one and arms one more alarm an interval later.
 */
package livewallpaper.notificationHelpers;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import livewallpaper.R;
import livewallpaper.UIApplication;
import livewallpaper.activities.MainActivity;

/**
 * Unlocks the backgrounds numbered above "Brojac" one at a time: startAlarm locks them and sets an
 * alarm; each time it fires, the next one is unlocked, a notification says so, an open background
 * dialog hears of it by broadcast, and the next alarm is set until every background is unlocked.
 */
public class NotificationsService {

    /**
     * One day apart, so with 6 backgrounds and 3 to unlock the last one opens about three days
     * after startAlarm.
     */
    static final long ALARM_INTERVAL = AlarmManager.INTERVAL_DAY;
    static final String CHANNEL_ID = "backgrounds";

    private final Context context;

    public NotificationsService(Context context) {
        this.context = context;
    }

    static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(MainActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The number of the last unlocked background. */
    static int getBrojac(SharedPreferences prefs) {
        // With nothing stored the counter is 6 - 3 = 3, so bg4 to bg6 are the locked ones.
        return prefs.getInt("Brojac", UIApplication.TOTAL_NUM_OF_BGDS - UIApplication.NUM_OF_NOTIFICATIONS);
    }

    public void startAlarm() {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        // Locks every background after the counter, e.g. bg4, bg5 and bg6 for the default of 3; a
        // counter already at the total writes no flags.
        for (int bg = getBrojac(prefs) + 1; bg <= UIApplication.TOTAL_NUM_OF_BGDS; bg++) {
            editor.putBoolean("backgrounds_bg" + bg, true);
        }
        editor.commit();
        scheduleNextAlarm();
    }

    void scheduleNextAlarm() {
        // Ends the loop once the last background is unlocked, so no further alarm is set.
        if (getBrojac(getPrefs(context)) >= UIApplication.TOTAL_NUM_OF_BGDS) {
            return;
        }
        // Request code 0 with FLAG_UPDATE_CURRENT yields a matching PendingIntent each time, so
        // setting it again replaces an earlier pending alarm for it instead of adding a second.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Inexact, so the system may batch it with other alarms.
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .set(AlarmManager.RTC, System.currentTimeMillis() + ALARM_INTERVAL, alarmIntent);
    }

    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            SharedPreferences prefs = getPrefs(context);
            // The background to unlock is the one after the counter, e.g. 3 becomes 4; a firing
            // after all are open changes nothing.
            int brojac = getBrojac(prefs) + 1;
            if (brojac > UIApplication.TOTAL_NUM_OF_BGDS) {
                return;
            }
            // Clears the lock flag and advances the counter in one synchronous commit, so
            // scheduleNextAlarm below reads the new count.
            prefs.edit().putBoolean("backgrounds_bg" + brojac, false).putInt("Brojac", brojac).commit();
            showNotification(context, brojac);
            // The action is the package name with the suffix appended directly; setPackage keeps
            // delivery inside this app, and the extra names the unlocked key, such as "bg4".
            context.sendBroadcast(new Intent(context.getPackageName() + "custom_intent_action")
                    .setPackage(context.getPackageName())
                    .putExtra("bd_unlock_index", "bg" + brojac));
            new NotificationsService(context).scheduleNextAlarm();
        }

        private void showNotification(Context context, int background) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from Android O; creating it on each firing keeps one channel
            // under this id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
            PendingIntent openApp = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // The background number is the notification id, so each unlock gets its own
            // notification rather than replacing the previous one.
            notificationManager.notify(background, new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(context.getString(R.string.notification_background_unlocked))
                    .setContentIntent(openApp)
                    .setAutoCancel(true)
                    .build());
        }
    }
}
