/*
 * A settings row titled from the privacy policy string. On click it asks the system to view the
 * URL from resources, and shows a short error toast when no activity can be started for it.
 */
package livewallpaper.customPreferences;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.widget.Toast;

import livewallpaper.R;

/**
 * Settings row that opens the privacy policy page in a browser.
 */
public class PrivacyPolicyPreference extends Preference {

    public PrivacyPolicyPreference(Context context) {
        super(context);
        setTitle(R.string.privacyPolicyText);
    }

    @Override
    protected void onClick() {
        try {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getContext().getString(R.string.privacyPolicyUrl))));
        } catch (Exception e) {
            Toast.makeText(getContext(), getContext().getString(R.string.privacy_policy_error), Toast.LENGTH_SHORT).show();
        }
    }
}
