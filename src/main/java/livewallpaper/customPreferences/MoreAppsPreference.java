/*
 * A preference row whose view is built once in the constructor: a "more apps" item with an "Ad"
 * label pinned to the top-right corner, on a background color taken from resources. onCreateView
 * returns that same prebuilt view instead of the default one. Tapping the text opens a store
 * search for the publisher named in R.string.moreWallpapers, falls back to the web search page if
 * that cannot open, and shows a toast if neither can.
 */
package livewallpaper.customPreferences;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import livewallpaper.R;

public class MoreAppsPreference extends Preference implements View.OnClickListener {

    View moreAppsHolder, mustIncludeView;
    TextView txtPreferenceText, txtNativeAdText;
    LinearLayout llMustViewAdTextHolder;
    RelativeLayout rlMustViewHolder, rlParent;

    public MoreAppsPreference(Context context) {
        super(context);
        init();
    }


    private void init() {
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and attachToRoot false, so the view has no layout params until
        // it is added to rlParent.
        moreAppsHolder = li.inflate(R.layout.more_apps_custom_item, null, false);
        txtPreferenceText = moreAppsHolder.findViewById(R.id.txtPreferenceText);
        txtPreferenceText.setOnClickListener(this);


        mustIncludeView = li.inflate(R.layout.must_include_view_layout, null, false);
        llMustViewAdTextHolder = mustIncludeView.findViewById(R.id.llMustViewAdTextHolder);
        // The holder's background is removed so rlParent's color shows through behind the label.
        llMustViewAdTextHolder.setBackground(null);
        txtNativeAdText = mustIncludeView.findViewById(R.id.txtNativeAdText);
        rlMustViewHolder = mustIncludeView.findViewById(R.id.rlMustViewHolder);
        txtNativeAdText.setText("Ad");
        txtNativeAdText.setTextColor(getContext().getResources().getColor(R.color.more_apps_text_color));

        rlParent = new RelativeLayout(getContext());
        rlParent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rlParent.addView(moreAppsHolder);
        rlParent.addView(mustIncludeView);

        // Read after addView, which gave the view RelativeLayout.LayoutParams; the cast depends on
        // that order.
        RelativeLayout.LayoutParams mustIncludeLayoutParams = (RelativeLayout.LayoutParams) mustIncludeView.getLayoutParams();
        mustIncludeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mustIncludeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        rlParent.setBackgroundColor(getContext().getResources().getColor(R.color.more_apps_background_color));
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The base view is built and thrown away, and the same rlParent instance is returned on
        // every call.
        super.onCreateView(parent);
        return rlParent;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txtPreferenceText) {
            Intent activityIntent = new Intent(Intent.ACTION_VIEW);
            // The market: scheme needs an app that handles it. If none resolves, startActivity
            // throws and the web URL is tried next.
            activityIntent.setData(Uri.parse("market://search?q=pub:" + getContext().getString(R.string.moreWallpapers)));
            try {
                getContext().startActivity(activityIntent);
            } catch (Exception e) {
                try {
                    activityIntent.setData(Uri.parse("http://play.google.com/" +
                            "store/search?q=pub:" + getContext().getString(R.string.moreWallpapers)));
                    getContext().startActivity(activityIntent);
                } catch (Exception e1) {
                    // Reached only when neither the store link nor the web link can be opened.
                    Toast.makeText(getContext(), getContext().getString(R.string.gp_error), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


}
