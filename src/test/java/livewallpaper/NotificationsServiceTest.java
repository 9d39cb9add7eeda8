/*
 * Checks the timed unlocking of backgrounds. After MainActivity's first launch, background 3 is
 * open and backgrounds 4 and up are locked. Each alarm that fires unlocks the next locked
 * background, posts a notification that leads back to MainActivity, and schedules another alarm
 * until none are left. Each test starts from a first launch of MainActivity. Lock state is read
 * straight from the shared preferences. fireAlarm stands in for the host delivering the alarm.
 */
package livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import livewallpaper.activities.MainActivity;
import livewallpaper.activities.SettingsActivity;

/** The backgrounds locked on first launch unlock one per alarm, Robolectric's AlarmManager playing the host's. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsServiceTest {

    private Application app;
    private SharedPreferences prefs;
    private ShadowAlarmManager alarms;

    @Before
    public void firstLaunch() throws Exception {
        // The ad managers are process-wide singletons, so they are cleared before MainActivity is
        // built; otherwise an earlier test's ad state would carry into this launch.
        TestSupport.resetAdManagers();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(MainActivity.SHARED_PREFS_NAME, 0);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** What the host does when the alarm is due: takes it off the schedule and fires it. */
    private void fireAlarm() throws Exception {
        // If nothing is scheduled this gets null and the send throws, so tests fire only while a
        // locked background is expected to remain.
        alarms.getNextScheduledAlarm().operation.send();
        // Draining the main looper lets the work started by the PendingIntent finish before the
        // test reads preferences or notifications.
        ShadowLooper.idleMainLooper();
    }

    private boolean locked(int background) {
        // A true "backgrounds_bgN" flag means locked, and a missing key reads as unlocked because
        // of the false default.
        return prefs.getBoolean("backgrounds_bg" + background, false);
    }

    @Test
    public void theAlarmUnlocksTheNextBackgroundAndSaysSoInANotification() throws Exception {
        assertFalse(locked(3));
        assertTrue(locked(4) && locked(5) && locked(6));
        fireAlarm();
        assertFalse(locked(4));
        assertTrue(locked(5));
        // After the first alarm the counter stored under "Brojac" is 4, which matches the
        // background that was just unlocked.
        assertEquals(4, prefs.getInt("Brojac", 0));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification is taken; its content intent must open MainActivity.
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // Backgrounds 5 and up are still locked, so a further alarm must already be waiting.
        assertNotNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void eachAlarmUnlocksExactlyOneAndNoneIsSetOnceAllAreUnlocked() throws Exception {
        // Each pass fires one alarm and expects exactly one more background open. For example, the
        // pass for background 5 needs 4 and 5 open and every higher one still locked, so a single
        // alarm can never unlock two.
        for (int background = 4; background <= UIApplication.TOTAL_NUM_OF_BGDS; background++) {
            fireAlarm();
            assertFalse(locked(background));
            for (int later = background + 1; later <= UIApplication.TOTAL_NUM_OF_BGDS; later++) {
                assertTrue(locked(later));
            }
        }
        // Once the last background is open, nothing is rescheduled; another fireAlarm here would
        // fail.
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void anOpenBackgroundDialogUnlocksTheRowWhenTheAlarmFires() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // List position 1 is the background row, and clicking it opens the selection dialog.
        shadowOf(settings.getListView()).performItemClick(1);
        ShadowLooper.idleMainLooper();
        ViewGroup rows = ShadowDialog.getLatestDialog().findViewById(R.id.bgSelectionMain);
        // Row index 3 is background 4 (rows are zero-based), and child 1 of a row is its lock
        // icon.
        View lock = ((ViewGroup) rows.getChildAt(3)).getChildAt(1);
        assertEquals(View.VISIBLE, lock.getVisibility());
        fireAlarm();
        // The alarm updates the open dialog at once, without reopening it.
        assertEquals(View.INVISIBLE, lock.getVisibility());
    }
}
