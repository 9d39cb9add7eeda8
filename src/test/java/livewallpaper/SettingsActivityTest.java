/*
 * Drives SettingsActivity the way a user would and checks what each action leaves behind. Tests
 * click preference rows by their adapter position, answer dialogs through Robolectric shadows, and
 * then read saved preferences, ads shown, activities started and toasts. Setup clears the ad
 * singletons and stores bg5 as locked before the activity is built, so the background dialog has
 * one locked row, at index 4. FullScreenAd.getLastShown is read before and after an action; a
 * different value afterwards shows that the action displayed a new ad.
 */
package livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import livewallpaper.activities.MainActivity;
import livewallpaper.activities.SettingsActivity;
import livewallpaper.customPreferences.NativePreference;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private Application app;
    private SharedPreferences prefs;
    private SettingsActivity activity;

    @Before
    public void open() throws Exception {
        TestSupport.resetAdManagers();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(MainActivity.SHARED_PREFS_NAME, 0);
        // bg5 is locked, as NotificationsService leaves it until its alarm fires.
        prefs.edit().putBoolean("backgrounds_bg5", true).commit();
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Finds the row by matching the preference object against each adapter item, so tests do not
     * depend on a fixed order of rows. A preference the screen is not showing fails with its key
     * in the message.
     */
    private int positionOf(Preference preference) {
        ListAdapter adapter = activity.getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) return i;
        }
        throw new AssertionError(preference.getKey() + " is not on the screen");
    }

    private void click(Preference preference) {
        ListView list = activity.getListView();
        // Robolectric's item click runs the list's click handling. Idling the looper lets posted
        // work, such as showing a dialog, finish before the caller looks for it.
        shadowOf(list).performItemClick(positionOf(preference));
        ShadowLooper.idleMainLooper();
    }

    private View rowView(Preference preference) {
        ListView list = activity.getListView();
        // Asks the adapter for a fresh row view (no recycled view) so that views inside a custom
        // row can be found and clicked.
        return list.getAdapter().getView(positionOf(preference), null, list);
    }

    private ViewGroup openBackgroundDialog() {
        click(activity.findPreference("optionBackground"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The returned container holds one child per background: child i is background i + 1.
        return dialog.findViewById(R.id.bgSelectionMain);
    }

    @Test
    public void aListChangeSavesTheValueAndShowsAnInterstitial() {
        FullScreenAd before = FullScreenAd.getLastShown();
        ListPreference speed = (ListPreference) activity.findPreference("optionSnowSpeed");
        click(speed);
        // The third entry of the speed list is the one saved as "fast".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ShadowLooper.idleMainLooper();
        assertEquals("fast", prefs.getString("optionSnowSpeed", null));
        assertTrue(FullScreenAd.getLastShown() instanceof InterstitialAd);
        // A new interstitial appears, but the screen stays open, unlike the back-press case below.
        assertNotSame(before, FullScreenAd.getLastShown());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backShowsAnInterstitialThenCloses() {
        FullScreenAd before = FullScreenAd.getLastShown();
        // Pressing back shows a new ad first and then finishes the activity.
        activity.onBackPressed();
        assertNotSame(before, FullScreenAd.getLastShown());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void privacyRowOpensThePolicyPage() {
        click(activity.findPreference("privacyPolicyPreference"));
        assertEquals("https://example.com/privacy", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void privacyRowSaysSoWhenNothingOpensIt() {
        // Makes startActivity fail when no activity can handle the intent, which sends the row
        // down its error-toast path.
        shadowOf(app).checkActivities(true);
        click(activity.findPreference("privacyPolicyPreference"));
        assertEquals(app.getString(R.string.privacy_policy_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreAppsRowSearchesThePublisherInTheStore() {
        // The click goes to the row's own text view rather than to the list item.
        rowView(activity.findPreference("moreAppsPreference")).findViewById(R.id.txtPreferenceText).performClick();
        assertEquals("market://search?q=pub:Wallpaper Studio", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void theNativeAdRowAppearsOnce() {
        Preference row = activity.findPreference("nativeAdPreference");
        assertTrue(row instanceof NativePreference);
        // A second loaded ad must refresh the existing native row: there is still exactly one
        // NativePreference, and it shows the new title.
        activity.onNativeAdLoaded(new NativeAd("Second ad", "Open"));
        int rows = 0;
        for (int i = 0; i < activity.getPreferenceScreen().getPreferenceCount(); i++) {
            if (activity.getPreferenceScreen().getPreference(i) instanceof NativePreference) rows++;
        }
        assertEquals(1, rows);
        assertEquals("Second ad", ((TextView) rowView(row).findViewById(R.id.nativeTitle)).getText().toString());
    }

    @Test
    public void theBackgroundDialogListsEveryBackgroundWithANativeAdAndSavesAnUnlockedPick() {
        ViewGroup rows = openBackgroundDialog();
        assertEquals(UIApplication.TOTAL_NUM_OF_BGDS, rows.getChildCount());
        ViewGroup nativeAd = ShadowDialog.getLatestDialog().findViewById(R.id.flNativeItemRoot);
        assertEquals(View.VISIBLE, nativeAd.getVisibility());
        // The native ad slot in the dialog holds exactly one view.
        assertEquals(1, nativeAd.getChildCount());
        FullScreenAd before = FullScreenAd.getLastShown();
        // Row 1 is bg2, which is unlocked. Picking it saves the value, closes the dialog and shows
        // an ad.
        rows.getChildAt(1).performClick();
        assertEquals("bg2", prefs.getString("optionBackground", null));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNotSame(before, FullScreenAd.getLastShown());
    }

    @Test
    public void aLockedBackgroundShowsTheLockedNoticeWhenNoVideoIsReady() throws Exception {
        ViewGroup rows = openBackgroundDialog();
        // Clearing the managers after the dialog has opened leaves no rewarded video ready, so the
        // locked row falls back to the plain notice.
        TestSupport.resetAdManagers();
        rows.getChildAt(4).performClick();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.alert_background_locked_message), shadowOf(notice).getMessage().toString());
        // The "bg1" default means this passes only if the value is unset or "bg1", that is, the
        // locked pick was not saved.
        assertEquals("bg1", prefs.getString("optionBackground", "bg1"));
    }

    @Test
    public void aWatchedVideoUnlocksAndSelectsTheLockedBackground() {
        ViewGroup rows = openBackgroundDialog();
        rows.getChildAt(4).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.alert_watch_video_to_unlock_message), shadowOf(prompt).getMessage().toString());
        // Accepting the prompt shows a rewarded ad. Its reward clears the lock, saves bg5, checks
        // the row's radio button (child 2) and shows a toast.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(FullScreenAd.getLastShown() instanceof RewardedAd);
        assertFalse(prefs.getBoolean("backgrounds_bg5", true));
        assertEquals("bg5", prefs.getString("optionBackground", null));
        assertTrue(((RadioButton) ((ViewGroup) rows.getChildAt(4)).getChildAt(2)).isChecked());
        assertEquals(app.getString(R.string.background_unlocked_by_watching_video), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Runs the whole unlock flow for one locked row: click the row, accept the watch-video prompt,
     * then idle.
     */
    private void watchVideoToUnlock(ViewGroup rows, int row) {
        rows.getChildAt(row).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aNewerSettingsScreenGetsTheRewardsOfTheVideosAfterTheOneAnOlderScreenLoaded() {
        // bg6 is also locked, and a second SettingsActivity is built on top of the one from setup.
        // Both rewards below must land on this newer screen: the final pick is bg6, and row 5 is
        // checked there.
        prefs.edit().putBoolean("backgrounds_bg6", true).commit();
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ViewGroup rows = openBackgroundDialog();
        watchVideoToUnlock(rows, 4);
        watchVideoToUnlock(rows, 5);
        assertEquals("bg6", prefs.getString("optionBackground", null));
        assertTrue(((RadioButton) ((ViewGroup) rows.getChildAt(5)).getChildAt(2)).isChecked());
    }

    @Test
    public void aVideoThatFailsToShowIsReplacedForTheNextTry() {
        ViewGroup rows = openBackgroundDialog();
        // Loaded ads now fail to show. The first try ends in the error toast with bg5 still
        // locked, and the second try succeeds, which shows that a replacement video was loaded in
        // between.
        FullScreenAd.expireLoadedAds();
        watchVideoToUnlock(rows, 4);
        assertEquals(app.getString(R.string.video_reward_error), ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.getBoolean("backgrounds_bg5", false));
        watchVideoToUnlock(rows, 4);
        assertFalse(prefs.getBoolean("backgrounds_bg5", true));
    }

    @Test
    public void anUnlockBroadcastUnlocksTheRowWhileTheDialogIsOpen() {
        ViewGroup rows = openBackgroundDialog();
        View lock = ((ViewGroup) rows.getChildAt(4)).getChildAt(1);
        assertEquals(View.VISIBLE, lock.getVisibility());
        // Each malformed index ("bgx", "5", "bg") must leave the lock visible. Only "bg5" hides
        // it, clears the stored flag and makes the row selectable.
        for (String badIndex : new String[]{"bgx", "5", "bg"}) {
            broadcastUnlock(badIndex);
            assertEquals(View.VISIBLE, lock.getVisibility());
        }
        broadcastUnlock("bg5");
        assertEquals(View.INVISIBLE, lock.getVisibility());
        assertFalse(prefs.getBoolean("backgrounds_bg5", true));
        rows.getChildAt(4).performClick();
        assertEquals("bg5", prefs.getString("optionBackground", null));
    }

    private void broadcastUnlock(String index) {
        // The action is the package name followed directly by "custom_intent_action". setPackage
        // keeps the broadcast inside the app, and the extra carries the background index as a
        // string.
        app.sendBroadcast(new Intent(app.getPackageName() + "custom_intent_action")
                .setPackage(app.getPackageName()).putExtra("bd_unlock_index", index));
        // Idling runs the receiver before the caller checks the lock icon.
        ShadowLooper.idleMainLooper();
    }
}
