/*
 * Shows an AdMob app-open ad when the whole app returns to the foreground. The constructor
 * registers for per-activity callbacks, which keep currentActivity set to the latest started or
 * resumed activity, and for process lifecycle events, whose ON_START runs showAdIfAvailable. One
 * ad is cached with its load time and is usable for four hours. A dismissal, a failed show or the
 * lack of a usable ad calls fetchAd for another. Destroying any activity drops both the cached ad
 * and the activity reference.
 */
package livewallpaper.adMobHelpers;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

import livewallpaper.R;
import livewallpaper.UIApplication;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final UIApplication myUIApplication;
    /**
     * Static, so it is shared by all instances; it is set once the SDK reports the ad on screen
     * and cleared on dismissal or failure, so a second foreground event cannot show over a visible
     * ad.
     */
    private static boolean isShowingAd = false;
    /**
     * Wall-clock milliseconds of the last successful load, read by wasLoadTimeLessThanNHoursAgo to
     * expire the cached ad.
     */
    private long loadTime = 0;
    private Activity currentActivity;

    public AppOpenManager(UIApplication myUIApplication) {
        this.myUIApplication = myUIApplication;
        this.myUIApplication.registerActivityLifecycleCallbacks(this);
        // ProcessLifecycleOwner sends ON_START when the app as a whole comes to the foreground,
        // not on each switch between its activities.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Method to show the app open ad when the app moves to foreground.
     */
    public void showAdIfAvailable(final AppOpenInterface mAppOpenInterface) {
        // With no usable ad (none loaded, expired, or one already showing), fetchAd runs instead,
        // so a later foreground event can find one.
        if (!isShowingAd && isAdAvailable()) {
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            if (mAppOpenInterface != null)
                                mAppOpenInterface.appOpenDismissed();
                            // A shown ad cannot be reused; clearing it first matters because
                            // fetchAd returns without loading while isAdAvailable still sees an
                            // ad.
                            appOpenAd = null;
                            isShowingAd = false;
                            fetchAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Ended as a dismissal, so the caller goes on and a new ad is requested.
                            onAdDismissedFullScreenContent();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                        }
                    };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // Shown over whichever activity last started or resumed, as tracked by the lifecycle
            // callbacks below.
            appOpenAd.show(currentActivity);

        } else {
            fetchAd();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable(new AppOpenInterface() {
            @Override
            public void appOpenDismissed() {

            }
        });
    }

    public void destroyAd() {
        appOpenAd = null;
    }


    /**
     * Creates and returns ad request.
     */
    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Utility method to check if ad was loaded less than n hours ago.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // With N = 4 the limit is 4 x 3,600,000 = 14,400,000 ms; an ad loaded five hours ago gives
        // 18,000,000 and counts as stale.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }


    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    public void fetchAd() {
        // A usable cached ad makes this a no-op, so repeated calls before expiry request nothing.
        if (isAdAvailable()) {
            return;
        }

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    /**
                     * Called when an app open ad has loaded.
                     *
                     * @param ad the loaded app open ad.
                     */

                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                    }

                    /**
                     * Called when an app open ad has failed to load.
                     *
                     * @param loadAdError the error.
                     */
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                };
        AdRequest request = getAdRequest();
        // Loads with the application context and the portrait orientation constant; only
        // onAdLoaded fills the fields, so after a failed load appOpenAd stays null and the next
        // call tries again.
        AppOpenAd.load(
                this.myUIApplication, this.myUIApplication.getString(R.string.ad_mob_app_open_id), request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                loadCallback);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Any activity being destroyed discards the cached ad, so the next foreground event
        // fetches rather than shows.
        appOpenAd = null;
        currentActivity = null;
    }

    public interface AppOpenInterface {
        public void appOpenDismissed();
    }

}
