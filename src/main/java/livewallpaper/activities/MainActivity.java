/*
 * Main screen of the live wallpaper app. On creation it sets up the layout, hides social links
 * that have no configured value and enables only the wallpaper service named by the particles_mode
 * string, disabling the other three. It also starts ad loading and a ten-second countdown that
 * fills a progress bar and then fades out the loading overlay, after an app-open ad if one is
 * ready. One onClick handler routes every tap. The theme and set-wallpaper taps may first show an
 * interstitial, and the two interstitial callbacks then finish the chosen navigation by reading
 * isSetWallpaperClicked, which the tap set beforehand.
 */
package livewallpaper.activities;

import android.animation.Animator;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import livewallpaper.R;
import livewallpaper.UIApplication;
import livewallpaper.adMobHelpers.BannerManager;
import livewallpaper.adMobHelpers.InterstitialManager;
import livewallpaper.adMobHelpers.NativeAdHelper;
import livewallpaper.notificationHelpers.NotificationsService;
import livewallpaper.wallpaperServices.CloverWallpaperService;
import livewallpaper.wallpaperServices.RainWallpaperService;
import livewallpaper.wallpaperServices.RandomWallpaperService;
import livewallpaper.wallpaperServices.SnowWallpaperService;

/**
 * Acts as the click listener for every tappable label and as the interstitial listener, so that
 * navigation can resume once an ad closes or fails to show.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, InterstitialManager.InterstitialListener {

    ConstraintLayout clRoot;

    RelativeLayout themeR;
    TextView rateLabelT, twitterLabelT, instagramLabelT, faceLabelT, moreLabelT, shareLabelT,
            txtWithdrawConsent;
    LinearLayout mainL;
    View moreAppsTopSpaceItem;
    LinearLayout llButtons;
    /**
     * EMPTY_SPACE_PREFIX holds the same text, so the native ad frame and its two spacers are told
     * apart only by the list position appended to this prefix.
     */
    String NATIVE_AD_PREFIX = "native_ad_prefix_";
    String EMPTY_SPACE_PREFIX = NATIVE_AD_PREFIX;
    RelativeLayout rlAdViewHolder;
    FrameLayout frNativeAd;
    LayoutInflater mInflater;
    /**
     * Set once the ad block has been inserted, so a later ad load cannot add a second block to
     * llButtons.
     */
    boolean isNativeAdAddedToList;

    public static String SHARED_PREFS_NAME;
    public boolean prviPut;
    double inches;
    int orientation;
    TextView txtPrivacyPolicy;
    TextView setT;

    /**
     * The one wallpaper service chosen by particles_mode. It stays null when the mode matches none
     * of the four names.
     */
    ComponentName componentToStart;
    /**
     * Starts with all four services. The chosen one is removed, and every service still left is
     * disabled in the package manager.
     */
    ArrayList<ComponentName> disableComponents = new ArrayList<>();
    /**
     * Records which action started an interstitial, because the shared dismiss and fail callbacks
     * must know whether to open the wallpaper preview or the settings screen.
     */
    boolean isSetWallpaperClicked = false;

    ProgressBar pbLoading;
    /**
     * Progress is in milliseconds: with a 60 ms tick and a 10000 ms duration, the bar advances
     * about 166 times before onFinish.
     */
    int progressStatus = 0, loadingTick = 60, loadingDuration = 10000;
    CountDownTimer loadingTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main_activity_layout);
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        llButtons = findViewById(R.id.llButtons);
        rlAdViewHolder = findViewById(R.id.Baner);
        pbLoading = findViewById(R.id.pbLoading);
        clRoot = findViewById(R.id.clRoot);
        initAds();
        // The default is full centering. LEFT and RIGHT (compared case-insensitively) keep
        // vertical centering and move only the horizontal edge, and any other value stays
        // centered.
        int mainLayoutGravity = Gravity.CENTER;
        if (getString(R.string.main_layout_align).equalsIgnoreCase("LEFT")) {
            mainLayoutGravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        } else if (getString(R.string.main_layout_align).equalsIgnoreCase("RIGHT")) {
            mainLayoutGravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        }
        ((TextView) findViewById(R.id.textView2)).setGravity(mainLayoutGravity);
        ((TextView) findViewById(R.id.textView3)).setGravity(mainLayoutGravity);
        ((TextView) findViewById(R.id.shareLabelT)).setGravity(mainLayoutGravity);
        ((TextView) findViewById(R.id.rateLabelT)).setGravity(mainLayoutGravity);
        ((TextView) findViewById(R.id.moreLabelT)).setGravity(mainLayoutGravity);
        ((TextView) findViewById(R.id.faceLabelT)).setGravity(mainLayoutGravity);
        ((TextView) findViewById(R.id.googleLabelT)).setGravity(mainLayoutGravity);
        ((TextView) findViewById(R.id.twitterLabelT)).setGravity(mainLayoutGravity);
        ((TextView) findViewById(R.id.instagramLabelT)).setGravity(mainLayoutGravity);
        ((TextView) findViewById(R.id.txtPrivacyPolicy)).setGravity(mainLayoutGravity);
        ((TextView) findViewById(R.id.setT)).setGravity(mainLayoutGravity);
        ((TextView) findViewById(R.id.txtWithdrawConsent)).setGravity(mainLayoutGravity);
        // Counts the social links hidden below because their configuration strings are empty.
        int emptySpaces = 0;
        // The Facebook link is hidden only when both the page ID and the channel are empty, since
        // openFbPage can work from either one.
        if (getString(R.string.faceID).equalsIgnoreCase("") && getString(R.string.faceChannel).equalsIgnoreCase("")) {
            findViewById(R.id.faceLabelT).setVisibility(View.GONE);
            findViewById(R.id.faceLabelTSpace).setVisibility(View.GONE);
            emptySpaces++;
        }
        if (getString(R.string.twitterUserName).equalsIgnoreCase("")) {
            findViewById(R.id.twitterLabelT).setVisibility(View.GONE);
            findViewById(R.id.twitterLabelTSpace).setVisibility(View.GONE);
            emptySpaces++;
        }
        if (getString(R.string.instagramChannel).equalsIgnoreCase("")) {
            findViewById(R.id.instagramLabelT).setVisibility(View.GONE);
            findViewById(R.id.instagramLabelTSpace).setVisibility(View.GONE);
            emptySpaces++;
        }
        LinearLayout.LayoutParams emptySpaceLayoutParam = (LinearLayout.LayoutParams) findViewById(R.id.emptySpace).getLayoutParams();
        // The weight grows by 10 for each hidden link beyond the first: 0 or 1 hidden gives 0, 2
        // gives 10, and 3 gives 20, so the spacer takes up the room the removed rows leave.
        emptySpaceLayoutParam.weight = 10 * (emptySpaces > 0 ? emptySpaces - 1 : emptySpaces);
        BannerManager.loadBanner(MainActivity.this, getString(R.string.adMob_banner_id),
                rlAdViewHolder);
        disableComponents.add(new ComponentName(getApplicationContext(), RandomWallpaperService.class));
        disableComponents.add(new ComponentName(getApplicationContext(), RainWallpaperService.class));
        disableComponents.add(new ComponentName(getApplicationContext(), SnowWallpaperService.class));
        disableComponents.add(new ComponentName(getApplicationContext(), CloverWallpaperService.class));
        // Each branch removes its entry from the original four-element list, so the index matches
        // the order of the adds above. For example, RAIN removes index 1, the rain service.
        if (getString(R.string.particles_mode).equalsIgnoreCase("RANDOM")) {
            componentToStart = disableComponents.remove(0);
        } else if (getString(R.string.particles_mode).equalsIgnoreCase("RAIN")) {
            componentToStart = disableComponents.remove(1);
        } else if (getString(R.string.particles_mode).equalsIgnoreCase("SNOW")) {
            componentToStart = disableComponents.remove(2);
        } else if (getString(R.string.particles_mode).equalsIgnoreCase("CLOVER")) {
            componentToStart = disableComponents.remove(3);
        }
        // DONT_KILL_APP keeps this process alive while the other services are disabled, so the
        // activity keeps running.
        PackageManager packageManager = getApplicationContext().getPackageManager();
        for (ComponentName component : disableComponents) {
            packageManager.setComponentEnabledSetting(component,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
        DisplayMetrics metrics = getBaseContext().getResources().getDisplayMetrics();
        mainL = findViewById(R.id.main);

        // Diagonal in pixels divided by dpi gives the diagonal in inches. For example, 1080×1920
        // at 480 dpi gives about 2203 px, about 4.59 in, which is below 6 and so portrait-locked.
        double diagonalPixels = Math.sqrt(metrics.widthPixels * metrics.widthPixels + metrics.heightPixels * metrics.heightPixels);
        inches = diagonalPixels / (metrics.densityDpi);

        if (inches < 6.0) {
            //uvek je portrait ako nije veliki tablet
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }
        // 0 means taller than wide. A square or wider display gives 1.
        if (metrics.widthPixels < metrics.heightPixels) {
            orientation = 0;
        } else {
            orientation = 1;
        }

        SharedPreferences prefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
        prviPut = prefs.getBoolean("PrviPut", true);

        // Runs on the very first launch (the flag defaults to true) or when the stored versionCode
        // is below 13. The stored versionCode defaults to 1, so an install that never stored one
        // also qualifies. Writing both values afterwards stops later launches from starting the
        // alarm again.
        if (prviPut || prefs.getInt("versionCode", 1) < 13) {
            NotificationsService notificationsService = new NotificationsService(this);
            notificationsService.startAlarm();
            prviPut = false;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("PrviPut", false);
            editor.putInt("versionCode", 13);
            editor.commit();
            editor.apply();
        }


        txtPrivacyPolicy = findViewById(R.id.txtPrivacyPolicy);
        txtPrivacyPolicy.setTextColor(getResources().getColor(R.color.privacyPolicyTextColorHome));
        txtPrivacyPolicy.setText(R.string.privacyPolicyText);
        txtPrivacyPolicy.setOnClickListener(this);


        themeR = findViewById(R.id.themeR);
        themeR.setOnClickListener(this);

        rateLabelT = findViewById(R.id.rateLabelT);
        rateLabelT.setOnClickListener(this);

        shareLabelT = findViewById(R.id.shareLabelT);
        shareLabelT.setOnClickListener(this);

        moreLabelT = findViewById(R.id.moreLabelT);
        moreLabelT.setOnClickListener(this);

        faceLabelT = findViewById(R.id.faceLabelT);
        // The social labels are null-checked before a listener is attached, unlike the other
        // labels, which are dereferenced directly.
        if (faceLabelT != null) {
            faceLabelT.setOnClickListener(this);
        }
        twitterLabelT = findViewById(R.id.twitterLabelT);
        if (twitterLabelT != null) twitterLabelT.setOnClickListener(this);

        setT = findViewById(R.id.setT);
        setT.setOnClickListener(this);
        instagramLabelT = findViewById(R.id.instagramLabelT);

        if (instagramLabelT != null) {
            instagramLabelT.setOnClickListener(this);
        }
        moreAppsTopSpaceItem = findViewById(R.id.moreAppsTopSpaceItem);
        txtWithdrawConsent = findViewById(R.id.txtWithdrawConsent);
        txtWithdrawConsent.setTextColor(getResources().getColor(R.color.privacyPolicyTextColorHome));
        // The consent-withdrawal label gets styled but is always hidden, and it has no click
        // listener.
        txtWithdrawConsent.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Else the countdown goes on to fade this screen's overlay and show an ad after it is gone.
        loadingTimer.cancel();
        super.onDestroy();
    }

    /**
     * Starts loading the interstitial here so it may be ready by the time the user taps theme or
     * set-wallpaper. The native ad loads only when the nativeAdMainScreen flag is true. The
     * loading countdown always starts.
     */
    private void initAds() {
        InterstitialManager.getInstance().load(this, getString(R.string.adMob_interstitial_id));
        if (getResources().getBoolean(R.bool.nativeAdMainScreen)) {
            loadNativeAd();
        }
        startAnimationOfProgress();
    }

    /**
     * The bar maximum equals the countdown length in milliseconds, so progress and time share one
     * unit.
     */
    private void startAnimationOfProgress() {
        pbLoading.setMax(loadingDuration);
        progressStatus = 0;
        loadingTimer = new CountDownTimer(loadingDuration, loadingTick) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Progress counts the ticks received, adding one tick length each time, rather
                // than reading millisUntilFinished.
                progressStatus += loadingTick;
                // This guard keeps the bar from being set past its maximum if ticks add up to more
                // than the duration.
                if (progressStatus <= loadingDuration) {
                    pbLoading.setProgress(progressStatus);
                }
            }

            @Override
            public void onFinish() {
                // If an app-open ad is ready, the fade is passed as a callback to
                // showAdIfAvailable. Otherwise the overlay fades immediately.
                if (UIApplication.appOpenManager.isAdAvailable()) {
                    UIApplication.appOpenManager.showAdIfAvailable(() -> {
                        animateLoadingContainer();
                    });
                } else {
                    animateLoadingContainer();
                }
            }
        }.start();
    }

    /**
     * Fades the overlay to transparent over 300 ms, then sets it to GONE so it no longer takes
     * part in layout or covers the screen.
     */
    private void animateLoadingContainer() {
        if (clRoot != null) {
            clRoot.animate().alpha(0f).setDuration(300).
                    setInterpolator(new LinearInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The listener is cleared because the view's animator is reused, so a later
                    // animate() on clRoot does not rerun this end handler.
                    clRoot.animate().setListener(null);
                    clRoot.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            clRoot.animate().start();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.themeR) {
            isSetWallpaperClicked = false;
            // nextInt(100) yields 0 to 99, so the integer is a percentage. At 30, the ad is
            // attempted for 30 of the 100 values, while 0 never attempts it and 100 always does.
            // When showInterstitial returns false, no ad will call back, so navigation happens
            // right away.
            if (getResources().getInteger(R.integer.changeThemeFrequency) > new Random().nextInt(100)) {
                if (!InterstitialManager.getInstance().showInterstitial(this, this)) {
                    changeWallpaperTheme();
                }
            } else {
                changeWallpaperTheme();
            }
        } else if (id == R.id.rateLabelT) {
            try {
                // Tries the store app's market scheme first. If no activity handles it, the web
                // store page is used, and a toast appears only when both fail.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (android.content.ActivityNotFoundException ex) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                } catch (Exception e) {
                    Toast.makeText(this, getString(R.string.gp_error), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (id == R.id.shareLabelT) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
            sendIntent.setType("text/plain");
            try {
                // The chooser lets the user pick the target app for the plain-text store link, and
                // a null title leaves the default chooser heading.
                startActivity(Intent.createChooser(sendIntent, null));
            } catch (Exception e) {
                Toast.makeText(this, getString(R.string.share_error), Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.moreLabelT) {
            UIApplication.handleMoreApps(getApplicationContext());
        } else if (id == R.id.faceLabelT) {
            openFbPage();
        } else if (id == R.id.twitterLabelT) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + getString(R.string.twitterUserName))));
            } catch (ActivityNotFoundException
                    e) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/" + getString(R.string.twitterUserName))));
                } catch (Exception e1) {
                    Toast.makeText(this, getString(R.string.twitter_error), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (id == R.id.instagramLabelT) {
            Uri uri = Uri.parse("http://instagram.com/_u/" + getString(R.string.instagramChannel));

            Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);

            // Restricting the intent to the app's package means it resolves only when that app is
            // installed, which isIntentAvailable checks before launching.
            instagramIntent.setPackage("com.instagram.android");

            if (isIntentAvailable(getApplicationContext(), instagramIntent))
                try {
                    startActivity(instagramIntent);
                } catch (Exception e1) {
                    Toast.makeText(this, getString(R.string.instagram_error), Toast.LENGTH_SHORT).show();
                }
            else
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/" + getString(R.string.instagramChannel))));
                } catch (Exception e1) {
                    Toast.makeText(this, getString(R.string.instagram_error), Toast.LENGTH_SHORT).show();
                }
        } else if (id == R.id.setT) {
            // Set before the interstitial is shown, so the dismiss and fail callbacks open the
            // wallpaper preview.
            isSetWallpaperClicked = true;
            if (getResources().getInteger(R.integer.setWallpaperFrequency) > new Random().nextInt(100)) {
                if (!InterstitialManager.getInstance().showInterstitial(this, this)) {
                    goToLWPPreview();
                }
            } else {
                goToLWPPreview();
            }
        } else if (id == R.id.txtPrivacyPolicy) {

            String privacyPolicyUrl = getString(R.string.privacyPolicyUrl);
            // An empty privacy policy URL makes the tap do nothing.
            if (privacyPolicyUrl != null && privacyPolicyUrl.length() > 0) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyUrl)));
                } catch (Exception e) {
                    Toast.makeText(this, getString(R.string.privacy_policy_error), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * If a page ID is configured, it opens the app deep link with it. Otherwise it uses
     * faceChannel, either as a full URL when it starts with http or appended to the site root. If
     * launching fails, it rebuilds the data from faceChannel and tries once more on the same
     * intent before showing an error toast.
     */
    private void openFbPage() {
        String url;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (!getString(R.string.faceID).equalsIgnoreCase("")) {
            intent.setData(Uri.parse("fb://page/" + getString(R.string.faceID)));
        } else {
            if (getString(R.string.faceChannel).startsWith("http")) {
                url = getString(R.string.faceChannel);
            } else {
                url = "https://www.facebook.com/" + getString(R.string.faceChannel);
            }
            intent.setData(Uri.parse(url));
        }

        try {
            startActivity(intent);
        } catch (Exception e) {
            String url2;
            if (getString(R.string.faceChannel).startsWith("http")) {
                url2 = getString(R.string.faceChannel);
            } else {
                url2 = "https://www.facebook.com/" + getString(R.string.faceChannel);
            }
            intent.setData(Uri.parse(url2));
            try {
                startActivity(intent);
            } catch (Exception e1) {
                Toast.makeText(this, getString(R.string.fb_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns true when at least one activity matches. MATCH_DEFAULT_ONLY limits the match to
     * activities that accept CATEGORY_DEFAULT, which are the ones startActivity can launch.
     */
    private boolean isIntentAvailable(Context ctx, Intent intent) {


        final PackageManager packageManager = ctx.getPackageManager();

        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        return list.size() > 0;

    }


    /**
     * Opens the system live wallpaper preview for componentToStart. Because the other three
     * services were disabled in onCreate, only that one is offered. Any launch failure becomes a
     * toast.
     */
    private void goToLWPPreview() {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);

        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                componentToStart);

        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.wallpaper_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void changeWallpaperTheme() {
        Intent intent = new Intent(this, SettingsActivity.class);
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.errorChangeTheme), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The loaded ad goes straight to refreshNativeAd. The failure callback is empty, so a failed
     * load leaves the button list unchanged.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.adMob_native_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        refreshNativeAd(nativeAd);
                    }

                });

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Reads the child count before inserting anything, so the insert position is based on the
     * original list. The views are wrapped in a NativeAdView, styled from resources and then
     * handed to NativeAdHelper.
     */
    private void refreshNativeAd(NativeAd nativeAd) {
        int buttonsCount = llButtons.getChildCount();
        // Insert the ad only once, in the middle of the button list.
        if (nativeAd != null && !isNativeAdAddedToList) {
            frNativeAd = new FrameLayout(this);

            View adView = mInflater
                    .inflate(R.layout.native_ad_item_small, null);

            NativeAdView nativeAdView = new NativeAdView(this);
            nativeAdView.addView(adView);
            RelativeLayout mediaContainer = nativeAdView.findViewById(R.id.mediaContainer);

            TextView titleTextView = nativeAdView.findViewById(R.id.nativeTitle);

            TextView ctaButton = nativeAdView.findViewById(R.id.nativeCTA);

            RelativeLayout adLabelContainer = nativeAdView.findViewById(R.id.nativeAdLabelContainer);

            RelativeLayout mustIncludeContainer = nativeAdView.findViewById(R.id.nativeMustIncludeContainer);

            int index = 0;
            for (int i = 0; i < buttonsCount; i++) {
                // Only one i matches, so exactly one block of spacer, ad and spacer goes in. For
                // example, with 11 buttons, (11-3)/2 = 4, so the spacer lands at 4, the ad at 5
                // and the second spacer at 6. index is still 0 at that point, and the += 3 would
                // shift positions only for a later match.
                if (i == (buttonsCount - 3) / 2) {
                    View emptyView1 = new View(this);
                    // Each spacer is twice the space_item_height dimension, which separates the ad
                    // from the buttons above and below.
                    emptyView1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            Math.round(getResources().getDimension(R.dimen.space_item_height)) * 2));
                    View emptyView2 = new View(this);
                    emptyView2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            Math.round(getResources().getDimension(R.dimen.space_item_height)) * 2));
                    emptyView1.setTag(EMPTY_SPACE_PREFIX + (i + index));
                    frNativeAd.setTag(NATIVE_AD_PREFIX + (i + 1 + index));
                    emptyView2.setTag(EMPTY_SPACE_PREFIX + (i + 2 + index));
                    llButtons.addView(emptyView1, i + index);
                    llButtons.addView(frNativeAd, i + 1 + index);
                    llButtons.addView(emptyView2, i + 2 + index);
                    index += 3;
                    isNativeAdAddedToList = true;
                    llButtons.removeView(findViewById(R.id.faceLabelTSpace));
                }
            }
            // Once the ad is in the list, the space above the more-apps item shrinks to half of
            // space_item_height.
            moreAppsTopSpaceItem.getLayoutParams().height = Math.round(getResources().getDimension(R.dimen.space_item_height)) / 2;

            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);
            if (getResources().getBoolean(R.bool.nativeAdMainScreenCtaRadius)) {
                float cornersRadius = NativeAdHelper.dipToPixels(this, 5f);//radius in dp
                // GradientDrawable takes an x and y radius for each of the four corners, so eight
                // equal values round every corner by 5 dp.
                float[] radii = {cornersRadius, cornersRadius, cornersRadius, cornersRadius, cornersRadius,
                        cornersRadius, cornersRadius, cornersRadius};
                gd.setCornerRadii(radii);

            }
            gd.setColor(ContextCompat.getColor(this, R.color.first_screen_native_action_button_background_color));
            if (getResources().getBoolean(R.bool.nativeAdMainScreenCtaStroke)) {
                // The 3 dp stroke is added only when the nativeAdMainScreenCtaStroke flag is true,
                // and its colour comes from resources.
                gd.setStroke(NativeAdHelper.dipToPixels(this, 3f), ContextCompat.getColor(this, R.color.first_screen_native_action_button_stroke_color));
            }
            ctaButton.setBackground(gd);
            ctaButton.setTextColor(ContextCompat.getColor(this, R.color.first_screen_native_action_button_text_color));
            titleTextView.setTextColor(ContextCompat.getColor(this, R.color.first_screen_native_title_text_color));
            nativeAdView.setBackgroundColor(ContextCompat.getColor(this, R.color.first_screen_native_background_color));

            // Passes the ad and the views it should fill. frNativeAd is already in llButtons, so
            // adding the view next makes the ad appear in place.
            NativeAdHelper.prepareNativeAdView(nativeAd, nativeAdView, null, mediaContainer, titleTextView, ctaButton, adLabelContainer, this);
            frNativeAd.addView(nativeAdView);
        }
    }


    @Override
    public void onInterstitialAdDismissedFullScreenContent() {
        if (isSetWallpaperClicked) {
            goToLWPPreview();
        } else {
            changeWallpaperTheme();
        }
    }

    @Override
    public void onInterstitialAdFailedToShowFullScreenContent() {
        if (isSetWallpaperClicked) {
            goToLWPPreview();
        } else {
            changeWallpaperTheme();
        }
    }
}
