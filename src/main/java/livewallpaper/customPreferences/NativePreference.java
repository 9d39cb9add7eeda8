/*
 * A settings row whose view is one holder frame, made once in the constructor. Each
 * refreshNativeAd call wraps the small native ad layout in a new NativeAdView and has
 * NativeAdHelper fill its media, title, call-to-action and label views from the ad. It then swaps
 * that view in as the holder's only child. Because onCreateView always hands back the same holder,
 * an ad set before or after the list builds the row appears in it.
 */
package livewallpaper.customPreferences;

import android.app.Activity;
import android.content.Context;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import livewallpaper.R;
import livewallpaper.adMobHelpers.NativeAdHelper;

/**
 * Settings row showing a native ad; each refresh replaces the ad shown.
 */
public class NativePreference extends Preference {

    FrameLayout flNativeAdHolder;

    public NativePreference(Context context) {
        super(context);
        // Made once, like MoreAppsPreference's views, so every onCreateView returns the same holder.
        flNativeAdHolder = new FrameLayout(context);
        flNativeAdHolder.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void refreshNativeAd(NativeAd nativeAd) {
        // Inflated with no parent, so the layout root's own params are not applied; the
        // NativeAdView wrapping it is what goes into the holder.
        View adView = LayoutInflater.from(getContext()).inflate(R.layout.native_ad_item_small, null);
        NativeAdView nativeAdView = new NativeAdView(getContext());
        nativeAdView.addView(adView);

        // The context is cast to Activity, so the preference must be built with an activity
        // context or this throws ClassCastException.
        NativeAdHelper.prepareNativeAdView(nativeAd, nativeAdView, null,
                nativeAdView.findViewById(R.id.mediaContainer),
                nativeAdView.findViewById(R.id.nativeTitle),
                nativeAdView.findViewById(R.id.nativeCTA),
                nativeAdView.findViewById(R.id.nativeAdLabelContainer), (Activity) getContext());

        // Clearing first keeps only the newest ad in the frame instead of stacking each refresh
        // over the last.
        flNativeAdHolder.removeAllViews();
        flNativeAdHolder.addView(nativeAdView);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);
        // The superclass view is built and then dropped.
        return flNativeAdHolder;
    }
}
