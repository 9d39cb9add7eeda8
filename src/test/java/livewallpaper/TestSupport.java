package livewallpaper;

import java.lang.reflect.Field;

import livewallpaper.adMobHelpers.InterstitialManager;
import livewallpaper.adMobHelpers.VideoRewardManager;

/** Test helper: the ad managers are process singletons, so each test starts them afresh. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Nulls each manager's static INSTANCE through reflection, so no loaded ad or state survives
     * from one test into the next.
     */
    public static void resetAdManagers() throws Exception {
        for (Class<?> manager : new Class<?>[]{InterstitialManager.class, VideoRewardManager.class}) {
            Field instance = manager.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
