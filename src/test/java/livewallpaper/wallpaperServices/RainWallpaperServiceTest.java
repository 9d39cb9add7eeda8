/*
 * Starts RainWallpaperService the way the host does and inspects the AndEngine scene it builds.
 * Before the start, setup stores rain settings and registers a shadow accelerometer. The scene's
 * first child holds two particle systems: index 0 is the rain and index 1 is the drops. Tests
 * check caps, emission rates and velocity ranges taken from the settings. They also check that
 * hiding and reshowing applies changed settings, reusing the rain system when only its speed
 * changes and replacing it when its density changes, and that a tilt moves the background sprite.
 */
package livewallpaper.wallpaperServices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.service.wallpaper.WallpaperService;

import org.andengine.entity.Entity;
import org.andengine.entity.particle.BatchedPseudoSpriteParticleSystem;
import org.andengine.entity.particle.initializer.IParticleInitializer;
import org.andengine.entity.particle.initializer.VelocityParticleInitializer;
import org.andengine.opengl.texture.region.TextureRegion;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import livewallpaper.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class RainWallpaperServiceTest {

    private SharedPreferences prefs;
    private RainWallpaperService service;
    private WallpaperService.Engine wallpaper;

    @Before
    public void start() {
        Context app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(MainActivity.SHARED_PREFS_NAME, 0);
        // High rain density, fast rain, low and slow drops, and drops turned off: each value is
        // checked against the built scene below.
        prefs.edit().putString("optionBackground", "bg4").putString("optionRainDensity", "high")
                .putString("optionRainSpeed", "fast").putString("optionRainDropsDensity", "low")
                .putString("optionRainDropsSpeed", "slow").putBoolean("Raindrops", false).commit();
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before the service starts, so the service finds a default
        // sensor to listen to.
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        service = Robolectric.setupService(RainWallpaperService.class);
        wallpaper = service.onCreateEngine();
        // The engine is created and then made visible; the scene checks in this class read it only
        // after this call.
        wallpaper.onVisibilityChanged(true);
    }

    private BatchedPseudoSpriteParticleSystem system(int index) {
        // Child 0 of the scene is the entity that holds all particle systems; the index selects
        // one of them.
        return (BatchedPseudoSpriteParticleSystem) service.mEngine.getScene().getChildByIndex(0).getChildByIndex(index);
    }

    /**
     * Returns the values of the system's only velocity initializer; the assertion inside fails as
     * soon as a second one is found, and null comes back if there is none. In the expected arrays
     * the first two values stay fixed across speeds while the last two change.
     */
    private static float[] velocity(BatchedPseudoSpriteParticleSystem system) {
        float[] velocity = null;
        for (IParticleInitializer<Entity> initializer : system.getParticleInitializers()) {
            if (initializer instanceof VelocityParticleInitializer) {
                assertEquals(null, velocity);
                velocity = initializer.getValues();
            }
        }
        return velocity;
    }

    @Test
    public void buildsRainAndDropsFromTheStoredSettings() {
        assertEquals("gfx/bg4.jpg", ((TextureRegion) service.bg.getTextureRegion()).getSourcePath());
        // High density gives a cap of 600 with an emission rate of 60 to 90, and fast speed gives
        // the 1100 to 1200 range.
        assertEquals(600, system(0).getParticlesMaximum());
        assertEquals(60, system(0).getRateMinimum(), 0);
        assertEquals(90, system(0).getRateMaximum(), 0);
        assertArrayEquals(new float[]{-40, 40, 1100, 1200}, velocity(system(0)), 0);
        // Low drop density caps the drops at 10, slow drop speed gives 10 to 20, and the false
        // "Raindrops" flag hides them.
        assertEquals(10, system(1).getParticlesMaximum());
        assertArrayEquals(new float[]{0, 0, 10, 20}, velocity(system(1)), 0);
        assertFalse(system(1).isVisible());
    }

    @Test
    public void eachChangedRainSettingAppliesWhenShownAgain() {
        BatchedPseudoSpriteParticleSystem rain = system(0);
        prefs.edit().putString("optionRainSpeed", "slow").putString("optionRainDropsDensity", "high")
                .putString("optionRainDropsSpeed", "fast").putBoolean("Raindrops", true).commit();
        // Settings are reapplied on the hide-and-show cycle, not when preferences change.
        wallpaper.onVisibilityChanged(false);
        wallpaper.onVisibilityChanged(true);
        // A speed change alone keeps the same rain system and only replaces its velocity, now 500
        // to 600 for slow.
        assertSame(rain, system(0));
        assertArrayEquals(new float[]{-20, 20, 500, 600}, velocity(system(0)), 0);
        // High drop density raises the cap to 40, fast drop speed gives 60 to 90, and the drops
        // become visible.
        assertEquals(40, system(1).getParticlesMaximum());
        assertArrayEquals(new float[]{0, 0, 60, 90}, velocity(system(1)), 0);
        assertTrue(system(1).isVisible());
        // Applying new settings still leaves exactly two systems, with no extra system added
        // alongside.
        assertEquals(2, service.mEngine.getScene().getChildByIndex(0).getChildCount());

        prefs.edit().putString("optionRainDensity", "low").commit();
        wallpaper.onVisibilityChanged(false);
        wallpaper.onVisibilityChanged(true);
        // A density change builds a new rain system: low density caps it at 200, and the slow
        // speed set earlier carries over.
        assertNotSame(rain, system(0));
        assertEquals(200, system(0).getParticlesMaximum());
        assertArrayEquals(new float[]{-20, 20, 500, 600}, velocity(system(0)), 0);
    }

    @Test
    public void aDiagonalTiltMovesTheBackground() {
        float startX = service.bg.getX();
        SensorManager sensorManager = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
        // Returns the shadow sensor added in setup, so events sent here reach the service's
        // listener.
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0.5f, 0.1f, 9.8f}).build());
        // The (0.5, 0.1) reading leaves the background where it was.
        assertEquals(startX, service.bg.getX(), 0);
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{-0.3f, 0.4f, 9.8f}).build());
        // The (-0.3, 0.4) reading shifts x by -0.3 * 17 * 0.1 = -0.51.
        assertEquals(startX - 0.51f, service.bg.getX(), 1e-4);
    }
}
