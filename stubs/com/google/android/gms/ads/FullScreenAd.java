// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no network, no real ads.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * What the stand-in's interstitial, app-open and rewarded ads share: a load always succeeds, its
 * callback posted to the main looper, and show() reports the ad as shown, then as dismissed, or
 * that it failed to show once a test has expired it.
 */
public abstract class FullScreenAd {
    private static FullScreenAd lastShown;
    private static int loads;
    private static int firstUsableLoad;
    private FullScreenContentCallback fullScreenContentCallback;
    private final String adUnitId;
    private final int loadNumber = ++loads;

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    protected static <AdT extends FullScreenAd> void postLoaded(AdT ad, AdLoadCallback<AdT> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(ad));
    }

    /** The ad this process showed last, the way a person would have seen it. */
    public static FullScreenAd getLastShown() {
        return lastShown;
    }

    /** Makes every ad loaded so far fail to show, as a real ad does once it has expired. */
    public static void expireLoadedAds() {
        firstUsableLoad = loads + 1;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        showWith(null);
    }

    /** Runs whileShown between the shown and the dismissed calls. */
    protected void showWith(Runnable whileShown) {
        FullScreenContentCallback callback = fullScreenContentCallback;
        if (loadNumber < firstUsableLoad) {
            if (callback != null) callback.onAdFailedToShowFullScreenContent(new AdError("The ad has expired."));
            return;
        }
        // Callbacks run synchronously inside show(), and an ad can be shown again; the SDK calls
        // back later and refuses a second show.
        lastShown = this;
        if (callback != null) callback.onAdShowedFullScreenContent();
        if (whileShown != null) whileShown.run();
        if (callback != null) callback.onAdDismissedFullScreenContent();
    }
}
