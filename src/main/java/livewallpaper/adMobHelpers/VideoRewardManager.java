/*
 * Keeps at most one loaded rewarded ad for the whole process and passes reward, dismiss and
 * show-failure events to a single listener. loadVideoReward stores the activity, ad id and
 * listener, then asks the SDK for an ad only when none is held. The load callback stores the ad
 * and attaches a full-screen callback that clears the held ad once it is shown or fails to show,
 * and that requests the next ad after a dismissal or a failure. showVideoReward shows a held ad
 * and returns true, or starts a reload with the stored id and listener and returns false. The
 * first load call therefore supplies the id and listener that later shows rely on.
 */
package livewallpaper.adMobHelpers;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Process-wide holder for one rewarded ad; the activity, ad id and listener from the latest load
 * call are kept so a later show can reload with them.
 */
public class VideoRewardManager {

    private final String TAG = "VideoRewardManager";
    /**
     * Non-null means an ad is ready to show. The same null check also decides whether
     * loadVideoReward sends a new request.
     */
    private RewardedAd mRewardedAd;
    private Activity activity;
    private String videoRewardId = "";
    private VideoRewardListener listener;
    private static VideoRewardManager INSTANCE;

    private VideoRewardManager() {
    }

    /**
     * Synchronized so that two threads calling it for the first time still create only one
     * instance.
     */
    public static synchronized VideoRewardManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new VideoRewardManager();
        }
        return INSTANCE;
    }

    /**
     * The three fields are overwritten even when no request is made, so the most recent caller's
     * listener receives the events of an ad that is already held.
     */
    public void loadVideoReward(final Activity activity, final String videoRewardId, final VideoRewardListener videoRewardListener) {
        this.activity = activity;
        this.videoRewardId = videoRewardId;
        this.listener = videoRewardListener;
        // A request is made only when no ad is held. Repeated calls while an ad is ready only
        // replace the stored activity, id and listener.
        if (mRewardedAd == null) {
            RewardedAd.load(activity, videoRewardId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(@NonNull final LoadAdError loadAdError) {
                    Log.d(TAG, loadAdError.getMessage());
                    // Nothing stays held after a failed load, so the next showVideoReward returns
                    // false and triggers another load attempt.
                    mRewardedAd = null;
                }

                @Override
                public void onAdLoaded(@NonNull final RewardedAd rewardedAd) {
                    mRewardedAd = rewardedAd;
                    Log.d(TAG, "onAdLoaded");
                    mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.d(TAG, "Ad was shown.");
                            // Cleared as soon as the ad is on screen, so isVideoAvailable turns
                            // false and a second show cannot reuse the spent ad. The next load
                            // waits for dismissal.
                            mRewardedAd = null;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(final AdError adError) {
                            Log.d(TAG, "Ad failed to show. Error: " + adError.getMessage());
                            if (listener != null) {
                                listener.onVideoAdFailedToShowFullScreenContent();
                            }
                            // An ad that can't be shown is replaced like one that was shown.
                            mRewardedAd = null;
                            loadVideoReward(VideoRewardManager.this.activity, VideoRewardManager.this.videoRewardId, listener);
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Log.d(TAG, "Ad was dismissed.");
                            if (listener != null) {
                                listener.onVideoAdDismissedFullScreenContent();
                            }
                            // Queues the next ad right after this one closes, with the activity,
                            // id and listener of the latest load call.
                            loadVideoReward(VideoRewardManager.this.activity, VideoRewardManager.this.videoRewardId, listener);
                        }
                    });
                }
            });
        }
    }

    /**
     * Returning true means the show was started, not that a reward was earned. The reward arrives
     * later through onUserEarnedReward, and only if a listener is set.
     */
    public boolean showVideoReward(final Activity activity) {
        if (mRewardedAd != null) {
            mRewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull final RewardItem rewardItem) {
                    if (listener != null) {
                        listener.onUserEarnedReward();
                    }
                }
            });
            return true;
        } else {
            // With no ad ready, a load is started with the activity passed here but the id and
            // listener from the last load call. The caller gets false and has to try again later.
            loadVideoReward(activity, videoRewardId, listener);
            return false;
        }
    }
    
    public boolean isVideoAvailable() {
        return mRewardedAd != null;
    }

    /**
     * Events are forwarded from the SDK callbacks. After a dismissal or a failure to show, the
     * listener runs first and then a new ad is requested.
     */
    public interface VideoRewardListener {
        void onUserEarnedReward();

        void onVideoAdDismissedFullScreenContent();

        void onVideoAdFailedToShowFullScreenContent();
    }

}
