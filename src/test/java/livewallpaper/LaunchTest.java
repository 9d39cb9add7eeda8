/*
 * A Robolectric launch check. It confirms the manifest's application class made its app-open
 * manager, then sets up the process lifecycle provider so the process reaches STARTED with the
 * activity. Finally it advances the main looper past the loading overlay's delay, expecting the
 * overlay gone and an app-open ad as the last full-screen ad shown.
 */
package livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.appopen.AppOpenAd;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import livewallpaper.activities.MainActivity;

/** Starts the app as Android does: the Application from the manifest, its providers, then the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void appStartsAndTheLoadingOverlayGoesAfterTenSeconds() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof UIApplication);
        assertNotNull(UIApplication.appOpenManager);
        // Set up by hand before the activity, so ProcessLifecycleOwner is already tracking the
        // process when the activity starts.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED));
        // Coming to the foreground fetched an app-open ad, which shows before the overlay fades.
        assertTrue(UIApplication.appOpenManager.isAdAvailable());

        View overlay = activity.findViewById(R.id.clRoot);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The set-wallpaper button is visible while the overlay still is.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.setT).getVisibility());
        // Eleven seconds, one past the overlay's ten, runs every main-thread task due by then.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(FullScreenAd.getLastShown() instanceof AppOpenAd);
    }
}
