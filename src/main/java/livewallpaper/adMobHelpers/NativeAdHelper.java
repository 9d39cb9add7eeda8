/*
 * Loads AdMob native ads and lays one out in views that the caller supplies. loadNativeAd builds
 * an AdLoader for a unit id and passes each loaded ad to the given NativeAdListener.
 * prepareNativeAdView then fills the headline and call-to-action text, adds an "AD" label,
 * registers the asset views with a NativeAdView and binds the ad last. dipToPixels converts dp
 * sizes, here the label padding.
 */
package livewallpaper.adMobHelpers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class NativeAdHelper {

    NativeAdListener listener;

    public interface NativeAdListener {
        void onNativeAdLoaded(NativeAd nativeAd);

        void onNativeAdFailedToLoad(LoadAdError loadAdError);
    }

    public static void loadNativeAd(Activity activity, String nativePlacementId, NativeAdListener listener) {
        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(activity, nativePlacementId);

        adLoaderBuilder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    // OnLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // Each ad from the loader is forwarded unchanged; with a null listener it
                        // is dropped.
                        if (listener != null) {
                            listener.onNativeAdLoaded(nativeAd);
                        }
                    }
                }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        });

        AdLoader adLoader = adLoaderBuilder.build();

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Load the Native ad.
        adLoader.loadAd(adRequest);
    }

    public static void prepareNativeAdView(NativeAd nativeAd, NativeAdView adView, ImageView bgImage,
                                           RelativeLayout mediaContainer, TextView title, TextView btnCTA,
                                           RelativeLayout nativeAdLabel, Activity activity) {

        // Set other ad assets.
        if (title != null) {
            title.setText(nativeAd.getHeadline());
        }
        btnCTA.setText(nativeAd.getCallToAction());

        // A new label is built on every call; the removeAllViews below clears the one from a
        // previous call so labels do not pile up.
        TextView adLabelText = new TextView(activity);
        adLabelText.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adLabelText.setText("AD");
        int padding = dipToPixels(activity, 5f);
        adLabelText.setPadding(padding, padding, padding, padding);
        adLabelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        adLabelText.setTypeface(null, Typeface.BOLD);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // Eight values give the x and y radius of each of the four corners, all zero here, so the
        // label background has square corners.
        shape.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
        shape.setColor(Color.parseColor("#77000000"));
        nativeAdLabel.setBackground(shape);
        adLabelText.setTextColor(Color.WHITE);
        nativeAdLabel.removeAllViews();
        nativeAdLabel.addView(adLabelText);


        // For a finishing activity the text and label are already set, but no views are registered
        // and the ad is not bound.
        if (activity.isFinishing())
            return;
        if (nativeAd == null)
            return;
        // Register the view used for each individual asset.

        if (title != null) {
            adView.setHeadlineView(title);
        }

        if (btnCTA != null) {
            adView.setCallToActionView(btnCTA);
        }
        if (bgImage != null) {
            adView.setIconView(bgImage);
        }

        // A fresh MediaView replaces whatever the container held and fills it, giving the ad's
        // main image or video a place to draw.
        if (mediaContainer != null) {
            MediaView mediaView = new MediaView(activity);
            mediaView.setLayoutParams(new RelativeLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mediaContainer.removeAllViews();
            mediaContainer.addView(mediaView);
            adView.setMediaView(mediaView);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }

    /**
     * applyDimension multiplies dp by the display density and Math.round takes the nearest pixel:
     * 5 dp at density 2.625 is 13.125, returned as 13.
     */
    public static int dipToPixels(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics));
    }
}
