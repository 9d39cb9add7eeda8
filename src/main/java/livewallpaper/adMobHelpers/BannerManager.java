/*
 * Builds an adaptive anchored AdMob banner as wide as the screen and adds it to a RelativeLayout
 * that the caller supplies.
 */
package livewallpaper.adMobHelpers;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BannerManager {

    private static AdSize getAdSize(Activity activity) {

        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The SDK takes the width in dp, so pixels are divided by density and truncated: 1080 px
        // at density 2.75 gives 392.7, passed as 392.
        int adWidth = (int) (widthPixels / density);


        return AdSize.getPortraitAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    public static void loadBanner(Activity activity, String bannerPlacementId, RelativeLayout rlBannerAdHolder) {
        AdView adView = new AdView(activity);
        adView.setAdUnitId(bannerPlacementId);

        // The unit id and size are both set before loadAd, since an AdView needs both before it
        // can load.
        adView.setAdSize(getAdSize(activity));


        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        rlBannerAdHolder.addView(adView);
    }
}
