package livewallpaper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import livewallpaper.adMobHelpers.AppOpenManager;

public class UIApplication extends Application {

    /** Backgrounds bg1..bgN in assets/gfx. */
    public static final int TOTAL_NUM_OF_BGDS = 6;
    /** The last backgrounds, locked at first, that the notification alarm unlocks one by one. */
    public static final int NUM_OF_NOTIFICATIONS = 3;

    /**
     * Set in onCreate, before any activity starts, and kept static so that activities and tests
     * reach the same single instance.
     */
    public static AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenManager = new AppOpenManager(this);
    }

    /**
     * Opens the store's search for the publisher's apps, or its web page when no store app is
     * there, or says that neither can be opened.
     */
    public static void handleMoreApps(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // An application context has no task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("market://search?q=pub:" + context.getString(R.string.moreWallpapers)));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                // The same publisher query on the web. This runs only when the store scheme has no
                // handler or the first start throws.
                intent.setData(Uri.parse("http://play.google.com/store/search?q=pub:" + context.getString(R.string.moreWallpapers)));
                context.startActivity(intent);
            } catch (Exception e1) {
                // Both starts failed, so the user gets a short message instead of a crash.
                Toast.makeText(context, context.getString(R.string.gp_error), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
