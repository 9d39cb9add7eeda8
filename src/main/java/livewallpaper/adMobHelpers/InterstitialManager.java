/*
 * Keeps one AdMob interstitial for the whole app through a lazily created singleton. load requests
 * an ad only when none is cached and none is loading, and it remembers the unit id so later
 * reloads reuse it. showInterstitial shows the cached ad, or starts a load and returns false. Its
 * callbacks clear the ad, reload after a dismissal or failed show, and report both outcomes to the
 * caller's listener.
 */
package livewallpaper.adMobHelpers;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialManager {
    private static InterstitialManager INSTANCE;
    private InterstitialAd mInterstitialAd;

    /**
     * Stops overlapping requests: set before InterstitialAd.load and cleared by either load
     * callback.
     */
    private boolean isLoading = false;

    /**
     * Overwritten on every load call, so the reloads in the show callbacks use the id most
     * recently passed in.
     */
    private String interstitialId = "";

    private InterstitialManager(){

    }

    /**
     * synchronized so that concurrent first calls still create only one instance.
     */
    public synchronized static InterstitialManager getInstance(){
        if(INSTANCE == null)
            INSTANCE = new InterstitialManager();
        return INSTANCE;
    }

    public void load(Context context,String interstitialId){
        this.interstitialId = interstitialId;
        if(mInterstitialAd == null && !isLoading) {
            isLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(context, interstitialId, adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            isLoading = false;
                            mInterstitialAd = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            isLoading = false;
                            mInterstitialAd = null;
                        }
                    });
        }
    }

    public boolean showInterstitial(Activity activity,InterstitialListener listener){
        if (mInterstitialAd != null) {
            // A new callback is attached for each show, so each show reports to its own listener
            // and reloads with its own activity.
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    if(listener != null)
                        listener.onInterstitialAdDismissedFullScreenContent();

                    // Preloads the next ad after a dismissal, and below after a failed show.
                    load(activity,interstitialId);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.

                    if(listener != null)
                        listener.onInterstitialAdFailedToShowFullScreenContent();
                    // Without clearing the failed ad, the load below would see a cached ad and
                    // request nothing.
                    mInterstitialAd = null;
                    load(activity,interstitialId);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    mInterstitialAd = null;
                }
            });
            mInterstitialAd.show(activity);
            // true means the ad was handed to show, not that it appeared; a later failure arrives
            // through the listener.
            return true;
        } else {
            load(activity,interstitialId);
            return false;
        }
    }

    public interface InterstitialListener{
        void onInterstitialAdDismissedFullScreenContent();
        void onInterstitialAdFailedToShowFullScreenContent();
    }
}
