/*
 * Shows the live wallpaper's settings screen on the shared preferences file named by
 * MainActivity.SHARED_PREFS_NAME, and mixes AdMob banner, interstitial, native and rewarded-video
 * ads into it. onCreate starts the ad loads, inflates one of two preference XMLs, wires change
 * listeners and registers a broadcast receiver that unlocks backgrounds in the open background
 * dialog. Ad results come back through the implemented listener interfaces: a loaded native ad
 * adds a preference row, and an earned reward unlocks a background. When an interstitial is
 * dismissed or fails to show, the activity finishes only if a back press set isBackPressedClicked.
 */
package livewallpaper.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.Random;

import livewallpaper.R;
import livewallpaper.UIApplication;
import livewallpaper.adMobHelpers.BannerManager;
import livewallpaper.adMobHelpers.InterstitialManager;
import livewallpaper.adMobHelpers.NativeAdHelper;
import livewallpaper.adMobHelpers.VideoRewardManager;
import livewallpaper.customPreferences.BackgroundSelectionDialogPreference;
import livewallpaper.customPreferences.MoreAppsPreference;
import livewallpaper.customPreferences.NativePreference;
import livewallpaper.customPreferences.PrivacyPolicyPreference;

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, BackgroundSelectionDialogPreference.IBackgroundsDialogChanges,
        NativeAdHelper.NativeAdListener, VideoRewardManager.VideoRewardListener, InterstitialManager.InterstitialListener {


    ListPreference density;
    ListPreference speed;
    ListPreference rainDensity,dropsDensity;
    ListPreference rainSpeed,dropsSpeed;
    CheckBoxPreference parallax;
    PreferenceScreen mPreferenceScreen;
    CheckBoxPreference Raindrops, optionSettings, optionEnableParticles;
    SharedPreferences prefs;
    BroadcastReceiver mReceiver;
    IntentFilter intentFilter;
    int brojac;
    /**
     * Physical screen diagonal in inches, computed in onCreate and used only to decide whether to
     * lock portrait orientation.
     */
    double inches;
    BackgroundSelectionDialogPreference bgDialog;
    final String TAG = "SettingsActivity";
    NativePreference nativeAdPreference;
    boolean isNativeAdAdded = false;
    PrivacyPolicyPreference privacyPolicyPreference;
    MoreAppsPreference moreAppsPreference;
    Preference moreApps;
    /**
     * Read by the interstitial callbacks: closing an ad finishes the activity only once a back
     * press has set this, so an ad opened by a settings change returns the user to this screen.
     */
    boolean isBackPressedClicked = false;

    boolean isFullVideoWatched = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_activity_layout);

        // The banner goes into the rlAdViewHolder view, so setContentView has to run before this
        // lookup.
        BannerManager.loadBanner(this, getString(R.string.adMob_banner_id),findViewById(R.id.rlAdViewHolder));
        // The manager is an app-wide singleton, so with an ad already cached or loading this call
        // only stores the unit id.
        InterstitialManager.getInstance().load(this,getString(R.string.adMob_interstitial_id));
        // Native and rewarded-video loads are switched on by boolean resources; their results
        // arrive later through onNativeAdLoaded and onUserEarnedReward.
        if(getResources().getBoolean(R.bool.nativeAdSettingsScreen))
            NativeAdHelper.loadNativeAd(this,getString(R.string.adMob_native_id),this);
        if(getResources().getBoolean(R.bool.videoRewardEnabled)) {
            VideoRewardManager.getInstance().loadVideoReward(this,getString(R.string.adMob_video_reward_id),this);
        }
        DisplayMetrics metrics = getBaseContext().getResources().getDisplayMetrics();
        // Diagonal pixels over dots per inch gives inches: 1080 x 1920 at 480 dpi is about 2203
        // px, or 4.59 inches, so that screen is locked to portrait.
        inches = Math.sqrt(Math.pow(metrics.widthPixels, 2) + Math.pow(metrics.heightPixels, 2)) / metrics.densityDpi;
        if (inches < 6.0) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        prefs = getSharedPreferences(MainActivity.SHARED_PREFS_NAME, MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(this);
        brojac = prefs.getInt("Brojac",UIApplication.TOTAL_NUM_OF_BGDS-UIApplication.NUM_OF_NOTIFICATIONS);

        // This has to come before addPreferencesFromResource so the inflated preferences read and
        // write the named file instead of the default preferences file.
        getPreferenceManager().setSharedPreferencesName(MainActivity.SHARED_PREFS_NAME);
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);


        // The particles_mode string, compared case-insensitively with "RAIN", picks the XML;
        // findPreference returns null for keys the inflated XML lacks, which is why the lookups
        // below are checked.
        if(getString(R.string.particles_mode).equalsIgnoreCase("RAIN")){
            addPreferencesFromResource(R.xml.wp_settings_rain);
        }else{
            addPreferencesFromResource(R.xml.wp_settings);
        }
        CheckBoxPreference parallaxCheckBoxPreference = (CheckBoxPreference) findPreference("optionParallax");
        if (parallaxCheckBoxPreference != null) {
            parallaxCheckBoxPreference.setTitle(getResources().getString(R.string.optionParallax));
        }
        speed = (ListPreference) findPreference("optionSnowSpeed");
        density = (ListPreference) findPreference("optionSnowDensity");
        parallax = (CheckBoxPreference) findPreference("optionParallax");
        rainDensity = (ListPreference) findPreference("optionRainDensity");
        rainSpeed = (ListPreference) findPreference("optionRainSpeed");
        dropsDensity = (ListPreference) findPreference("optionRainDropsDensity");
        dropsSpeed = (ListPreference) findPreference("optionRainDropsSpeed");

        Raindrops = (CheckBoxPreference) findPreference("Raindrops");

        optionSettings = (CheckBoxPreference) findPreference("optionSettings");

        optionEnableParticles = (CheckBoxPreference) findPreference("optionEnableParticles");

        // When present, the more_apps entry passes its click to UIApplication.handleMoreApps and
        // returns true to mark the click handled.
        moreApps = findPreference("more_apps");
        if(moreApps!=null) {
            moreApps.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    UIApplication.handleMoreApps(getApplicationContext());
                    return true;
                }
            });
        }


        bgDialog = (BackgroundSelectionDialogPreference) findPreference("optionBackground");
        // One listener shared by the speed and density lists: each change may show an interstitial
        // through prefChangeAction, and returning true lets the new value be saved.
        Preference.OnPreferenceChangeListener prefsListener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                prefChangeAction();
                return true;
            }

        };
        if(rainDensity != null)rainDensity.setOnPreferenceChangeListener(prefsListener);
        if(rainSpeed != null) rainSpeed.setOnPreferenceChangeListener(prefsListener);
        if(dropsDensity != null) dropsDensity.setOnPreferenceChangeListener(prefsListener);
        if(dropsSpeed != null) dropsSpeed.setOnPreferenceChangeListener(prefsListener);
        if(speed!=null) speed.setOnPreferenceChangeListener(prefsListener);
        if(speed!=null) density.setOnPreferenceChangeListener(prefsListener);


        // The action is the package name with "custom_intent_action" appended directly, so only
        // broadcasts with that exact action reach mReceiver.
        intentFilter = new IntentFilter(getPackageName() + "custom_intent_action");

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The extra holds text such as "bg3": the part after "bg" is parsed and reduced by
                // one, so "bg3" unlocks index 2; a missing extra, no "bg" or a non-numeric tail is
                // ignored.
                String receivedValue = intent.getStringExtra("bd_unlock_index");
                if (receivedValue == null)
                    return;
                int index = receivedValue.indexOf("bg");

                // Make sure it contains bg*
                if (index == -1)
                    return;
                index += 2; // move past "bg" to the number
                String count = receivedValue.substring(index);
                int num;
                try {
                    num = Integer.parseInt(count) - 1;
                } catch (NumberFormatException e) {
                    return;
                }

                // The unlock is passed on only while the dialog is showing; a broadcast arriving
                // while it is closed changes nothing here.
                if (bgDialog != null && bgDialog.isShowing()) {
                    bgDialog.unlockBackgroundOnNotificationReceived(num);
                }
            }
        };
        // RECEIVER_NOT_EXPORTED, available from TIRAMISU, stops other apps from delivering to this
        // receiver; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, intentFilter);
        }

        // Fetched after inflation because both setup methods below search this screen for their
        // categories.
        mPreferenceScreen = getPreferenceScreen();
        setupPrivacyPolicyPreference();
        setupMoreAppsPreference();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The receiver is unregistered here only when the activity is finishing, so it stays
        // registered across a plain stop; a destroy without finishing unregisters it in onDestroy.
        if (this.isFinishing()) {
            unregisterReceiver(mReceiver);
            // Clearing the field makes onDestroy skip a second unregisterReceiver, which throws
            // IllegalArgumentException for a receiver that is no longer registered.
            mReceiver = null;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }

    @Override
    protected void onDestroy() {
        getPreferenceManager().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
        if (mReceiver != null)
            unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        isBackPressedClicked = true;

        // nextInt(100) returns 0 to 99, so the value acts as a percentage: with 30 the ad path is
        // taken on rolls 0 to 29; 0 never takes it and 100 or more always does.
        int adFrequency = getResources().getInteger(R.integer.exitSettingsFrequency);
        if(adFrequency > new Random().nextInt(100)){
            // If an ad is shown, the activity stays open until one of the interstitial callbacks
            // calls finish; with no cached ad, showInterstitial returns false and the press goes
            // through at once.
            if(!InterstitialManager.getInstance().showInterstitial(this,this))
                super.onBackPressed();
        }else{
            super.onBackPressed();
        }
    }

    /**
     * The null check adds the row only once; the "privacyPolicy" category must exist in the
     * inflated XML.
     */
    private void setupPrivacyPolicyPreference() {
        if (privacyPolicyPreference == null) {
            privacyPolicyPreference = new PrivacyPolicyPreference(this);
            privacyPolicyPreference.setKey("privacyPolicyPreference");
            PreferenceCategory p = (PreferenceCategory) mPreferenceScreen.findPreference("privacyPolicy");
            p.addPreference(privacyPolicyPreference);
        }
    }

    /**
     * Same one-time pattern as setupPrivacyPolicyPreference, under the "recommended" category.
     */
    private void setupMoreAppsPreference() {
        if (moreAppsPreference == null) {
            moreAppsPreference = new MoreAppsPreference(this);
            moreAppsPreference.setKey("moreAppsPreference");
            PreferenceCategory p = (PreferenceCategory) mPreferenceScreen.findPreference("recommended");
            p.addPreference(moreAppsPreference);
        }
    }


    /**
     * The row is created once and placed at order 1 on the root screen; later native ads reuse it
     * through refreshNativeAd.
     */
    private void addNativeAdPreference() {
        if (nativeAdPreference == null) {
            nativeAdPreference = new NativePreference(this);
            nativeAdPreference.setKey("nativeAdPreference");
            nativeAdPreference.setOrder(1);
            mPreferenceScreen.addPreference(nativeAdPreference);

            isNativeAdAdded = true;
        }
    }

    /**
     * Uses the changeSettingsFrequency percentage the same way onBackPressed uses
     * exitSettingsFrequency, but ignores whether an ad was actually shown.
     */
    private void prefChangeAction(){
        int adFrequency = getResources().getInteger(R.integer.changeSettingsFrequency);
        if(adFrequency > new Random().nextInt(100)){
            InterstitialManager.getInstance().showInterstitial(this,this);
        }
    }

    @Override
    public void onDialogDismissed() {

    }

    /**
     * Picking a background counts as a settings change and may show an interstitial.
     */
    @Override
    public void onBackgroundChosen() {
        prefChangeAction();
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        if(nativeAd != null) {
            addNativeAdPreference();
            nativeAdPreference.refreshNativeAd(nativeAd);
        }
    }

    @Override
    public void onNativeAdFailedToLoad(LoadAdError loadAdError) {
        Log.d(TAG,loadAdError.getMessage());
    }

    @Override
    public void onUserEarnedReward() {
        // The flag is set either way; the unlock and toast need the background dialog to exist in
        // the inflated XML.
        isFullVideoWatched = true;
        if(bgDialog != null) {
            bgDialog.unlockBackgroundOnWatchedVideo();
            Toast.makeText(this, getString(R.string.background_unlocked_by_watching_video), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onVideoAdFailedToShowFullScreenContent() {
        Toast.makeText(this,getString(R.string.video_reward_error),Toast.LENGTH_LONG).show();
    }

    @Override
    public void onVideoAdDismissedFullScreenContent() {

    }

    @Override
    public void onInterstitialAdDismissedFullScreenContent() {
        if(isBackPressedClicked){
            finish();
        }
    }

    @Override
    public void onInterstitialAdFailedToShowFullScreenContent() {
        // Without this, a failed show after a back press would leave the screen open, since
        // onBackPressed skipped super.onBackPressed once showInterstitial returned true.
        if(isBackPressedClicked){
            finish();
        }
    }
}
