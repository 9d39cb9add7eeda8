/*
 * Robolectric tests of the main screen, each on a freshly built activity after the ad managers are
 * reset. A test clicks a button and reads back the intent the shadow application recorded, then
 * checks the toasts, full-screen ads, component states, views and alarms that are left.
 * FullScreenAd's static record of the last shown ad is compared before and after a click to tell
 * whether an ad appeared. Several tests force failures, such as expired ads or activity checking,
 * to exercise the fallbacks.
 */
package livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import livewallpaper.activities.MainActivity;
import livewallpaper.activities.SettingsActivity;
import livewallpaper.wallpaperServices.CloverWallpaperService;
import livewallpaper.wallpaperServices.RainWallpaperService;
import livewallpaper.wallpaperServices.RandomWallpaperService;
import livewallpaper.wallpaperServices.SnowWallpaperService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;
    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        // Called before the activity is built, so its ad loading starts from the reset state.
        TestSupport.resetAdManagers();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent click(int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity consumes the intent it returns, or gives null when nothing was
        // started, so each click sees only its own start.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void setWallpaperShowsAnInterstitialThenPreviewsTheSnowServiceAlone() {
        FullScreenAd before = FullScreenAd.getLastShown();
        Intent intent = click(R.id.setT);
        // A changed last-shown ad shows that the click displayed an interstitial before starting
        // the preview intent.
        assertNotSame(before, FullScreenAd.getLastShown());
        assertTrue(FullScreenAd.getLastShown() instanceof InterstitialAd);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        assertEquals(new ComponentName(app, SnowWallpaperService.class),
                intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        PackageManager pm = app.getPackageManager();
        // The other three wallpaper services are disabled and the snow one keeps its default
        // state, so the preview offers only snow.
        for (Class<?> other : new Class<?>[]{RandomWallpaperService.class, RainWallpaperService.class, CloverWallpaperService.class}) {
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(new ComponentName(app, other)));
        }
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                pm.getComponentEnabledSetting(new ComponentName(app, SnowWallpaperService.class)));
    }

    @Test
    public void anInterstitialThatFailsToShowIsReplacedForTheNextClick() {
        // Expiring every loaded ad makes the next show fail; the click must still start its intent
        // and leave the last-shown ad unchanged.
        FullScreenAd.expireLoadedAds();
        FullScreenAd before = FullScreenAd.getLastShown();
        assertNotNull(click(R.id.setT));
        assertSame(before, FullScreenAd.getLastShown());
        // Running queued main-thread work lets the failure lead to a fresh interstitial for the
        // next click.
        ShadowLooper.idleMainLooper();
        click(R.id.setT);
        assertTrue(FullScreenAd.getLastShown() instanceof InterstitialAd);
        assertNotSame(before, FullScreenAd.getLastShown());
    }

    @Test
    public void whenTheAppOpenAdFailsToShowTheOverlayStillGoesAndANewAdLoads() {
        // Fetch and idle so an ad is loaded, then expire it so that showing it when the overlay
        // ends fails.
        UIApplication.appOpenManager.fetchAd();
        ShadowLooper.idleMainLooper();
        FullScreenAd.expireLoadedAds();
        FullScreenAd before = FullScreenAd.getLastShown();
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertEquals(View.GONE, activity.findViewById(R.id.clRoot).getVisibility());
        // A show after the failure finds a newly loaded app-open ad, so the last-shown ad changes.
        UIApplication.appOpenManager.showAdIfAvailable(null);
        assertTrue(FullScreenAd.getLastShown() instanceof AppOpenAd);
        assertNotSame(before, FullScreenAd.getLastShown());
    }

    @Test
    public void changeThemeShowsAnInterstitialThenOpensTheSettings() {
        FullScreenAd before = FullScreenAd.getLastShown();
        assertEquals(SettingsActivity.class.getName(), click(R.id.themeR).getComponent().getClassName());
        assertNotSame(before, FullScreenAd.getLastShown());
    }

    @Test
    public void rateOpensTheStorePage() {
        assertEquals("market://details?id=" + app.getPackageName(), click(R.id.rateLabelT).getDataString());
    }

    @Test
    public void shareOffersTheStoreLink() {
        Intent chooser = click(R.id.shareLabelT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void moreAppsSearchesThePublisherInTheStore() {
        Intent intent = click(R.id.moreLabelT);
        // The publisher query comes from the moreWallpapers string; the flag is the one
        // handleMoreApps adds.
        assertEquals("market://search?q=pub:Wallpaper Studio", intent.getData().toString());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void facebookOpensThePageInTheApp() {
        assertEquals("fb://page/wallpaperpage", click(R.id.faceLabelT).getDataString());
    }

    @Test
    public void twitterOpensTheUserInTheApp() {
        assertEquals("twitter://user?screen_name=wallpaperpage", click(R.id.twitterLabelT).getDataString());
    }

    @Test
    public void instagramOpensTheAppWhenInstalledElseTheWebPage() {
        assertEquals("http://instagram.com/wallpaperpage", click(R.id.instagramLabelT).getDataString());

        // Registering an activity for the in-app intent lets it resolve, so the second click
        // targets the app instead of the web page.
        Intent inApp = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://instagram.com/_u/wallpaperpage"))
                .setPackage("com.instagram.android");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.instagram.android";
        info.activityInfo.name = "Profile";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(inApp, info);
        Intent intent = click(R.id.instagramLabelT);
        assertEquals("http://instagram.com/_u/wallpaperpage", intent.getDataString());
        assertEquals("com.instagram.android", intent.getPackage());
    }

    @Test
    public void privacyPolicyOpensItsPage() {
        assertEquals("https://example.com/privacy", click(R.id.txtPrivacyPolicy).getDataString());
    }

    @Test
    public void whenNothingCanOpenALinkEachButtonFallsBackThenSaysSo() {
        // With activity checking on, starting an intent that no activity handles throws, which
        // drives each button through its fallbacks to its toast.
        shadowOf(app).checkActivities(true);
        int[][] buttonsAndErrors = {
                {R.id.rateLabelT, R.string.gp_error}, {R.id.shareLabelT, R.string.share_error},
                {R.id.moreLabelT, R.string.gp_error}, {R.id.faceLabelT, R.string.fb_error},
                {R.id.twitterLabelT, R.string.twitter_error}, {R.id.instagramLabelT, R.string.instagram_error},
                {R.id.txtPrivacyPolicy, R.string.privacy_policy_error}, {R.id.setT, R.string.wallpaper_error},
                {R.id.themeR, -1}};
        for (int[] buttonAndError : buttonsAndErrors) {
            // Reset for each button, so the latest toast belongs to this click.
            ShadowToast.reset();
            Intent started = click(buttonAndError[0]);
            // -1 marks the one button with no error string.
            if (buttonAndError[1] == -1) {
                // The settings screen is the app's own, so it opens.
                assertNotNull(started);
            } else {
                assertNull(started);
                assertEquals(app.getString(buttonAndError[1]), ShadowToast.getTextOfLatestToast());
            }
        }
    }

    @Test
    public void theNativeAdIsPutOnceIntoTheMiddleOfTheButtons() {
        ViewGroup buttons = activity.findViewById(R.id.llButtons);
        View ad = buttons.findViewWithTag("native_ad_prefix_8");
        assertTrue(ad instanceof FrameLayout);
        // indexOfChild - 1 == 7 puts the holder at child 8, matching the tag's suffix.
        assertEquals(7, buttons.indexOfChild(ad) - 1);
        NativeAdView nativeAdView = (NativeAdView) ((FrameLayout) ad).getChildAt(0);
        assertEquals(nativeAdView.getNativeAd().getHeadline(), ((TextView) nativeAdView.findViewById(R.id.nativeTitle)).getText().toString());
        // The headline is compared with the ad's own value, and the call-to-action with the test
        // ad's fixed text.
        assertEquals("Install", ((TextView) nativeAdView.findViewById(R.id.nativeCTA)).getText().toString());
        assertNull(activity.findViewById(R.id.faceLabelTSpace));
        // 17 buttons and spaces, three added around the ad, the Facebook space gone.
        assertEquals(19, buttons.getChildCount());
    }

    @Test
    public void theBannerLoadsIntoItsHolder() {
        ViewGroup holder = activity.findViewById(R.id.Baner);
        // The holder contains just the loaded AdView.
        assertEquals(1, holder.getChildCount());
        assertEquals("Ad", ((AdView) holder.getChildAt(0)).getText().toString());
    }

    @Test
    public void firstLaunchStartsTheNotificationAlarmOnce() {
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The first launch set an alarm and stored "PrviPut" as false; getNextScheduledAlarm also
        // removes the alarm it returns.
        assertNotNull(shadowOf(alarmManager).getNextScheduledAlarm());
        assertFalse(app.getSharedPreferences(MainActivity.SHARED_PREFS_NAME, 0).getBoolean("PrviPut", true));

        Robolectric.buildActivity(MainActivity.class).setup();
        // With the first alarm already taken off the list, an empty list shows the second launch
        // scheduled nothing.
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
    }
}
