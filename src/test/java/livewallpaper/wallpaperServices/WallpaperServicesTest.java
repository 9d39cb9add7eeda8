/*
 * Runs one set of tests over the snow, clover and random wallpaper services. Each parameter row
 * gives the service class and its expected first-particle-system cap and velocity at each density
 * and speed. Setup stores bg3 with high density and fast speed under the snow keys, which all
 * three services read, and adds a shadow accelerometer. The tests check the scene built from these
 * settings, that hiding stops the engine and its sensor listening, and that showing again rebuilds
 * or reuses systems according to what changed. They also check tilt movement of the background and
 * the scaling applied in landscape.
 */
package livewallpaper.wallpaperServices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.service.wallpaper.WallpaperService;

import org.andengine.entity.Entity;
import org.andengine.entity.particle.BatchedPseudoSpriteParticleSystem;
import org.andengine.entity.particle.initializer.IParticleInitializer;
import org.andengine.entity.particle.initializer.VelocityParticleInitializer;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.region.TextureRegion;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import livewallpaper.activities.MainActivity;

/** The snow, clover and random wallpapers, each started the way the host starts a wallpaper service. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class WallpaperServicesTest {

    /**
     * The run name "{0}" labels each run with its service class.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> services() {
        // The first particle system's cap at high and low density, and its velocity when fast and slow.
        return Arrays.asList(new Object[][]{
                {SnowWallpaperService.class, 200, 100, new float[]{-48, 24, 300, 320}, new float[]{-48, 24, 180, 200}},
                {CloverWallpaperService.class, 250, 60, new float[]{-60, 60, -80, -130}, new float[]{-60, 60, -20, -70}},
                {RandomWallpaperService.class, 150, 50, new float[]{-70, 70, -100, 100}, new float[]{-70, 70, -10, 10}},
        });
    }

    /**
     * Constructor-filled values from one parameter row: the class under test and the expected cap
     * and velocity of its first particle system.
     */
    private final Class<? extends TouchLiveWallpaperService> serviceClass;
    private final int highCap;
    private final int lowCap;
    private final float[] fastVelocity;
    private final float[] slowVelocity;

    private SharedPreferences prefs;
    private SensorManager sensorManager;
    private Sensor accelerometer;

    public WallpaperServicesTest(Class<? extends TouchLiveWallpaperService> serviceClass, int highCap, int lowCap,
                                 float[] fastVelocity, float[] slowVelocity) {
        this.serviceClass = serviceClass;
        this.highCap = highCap;
        this.lowCap = lowCap;
        this.fastVelocity = fastVelocity;
        this.slowVelocity = slowVelocity;
    }

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(MainActivity.SHARED_PREFS_NAME, 0);
        prefs.edit().putString("optionBackground", "bg3").putString("optionSnowDensity", "high")
                .putString("optionSnowSpeed", "fast").commit();
        sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(accelerometer);
    }

    /** As the host does: creates the service and its wallpaper, which then becomes visible. */
    private TouchLiveWallpaperService start(WallpaperService.Engine[] wallpaper) {
        TouchLiveWallpaperService service = Robolectric.setupService(serviceClass);
        // A one-element array hands the engine back alongside the service, because tests toggle
        // its visibility later.
        wallpaper[0] = service.onCreateEngine();
        wallpaper[0].onVisibilityChanged(true);
        return service;
    }

    private static Entity emitters(TouchLiveWallpaperService service) {
        return service.mEngine.getScene().getChildByIndex(0);
    }

    private static List<BatchedPseudoSpriteParticleSystem> systems(TouchLiveWallpaperService service) {
        List<BatchedPseudoSpriteParticleSystem> systems = new ArrayList<>();
        for (int i = 0; i < emitters(service).getChildCount(); i++) {
            systems.add((BatchedPseudoSpriteParticleSystem) emitters(service).getChildByIndex(i));
        }
        return systems;
    }

    private static float[] velocity(BatchedPseudoSpriteParticleSystem system) {
        List<float[]> velocities = new ArrayList<>();
        for (IParticleInitializer<Entity> initializer : system.getParticleInitializers()) {
            if (initializer instanceof VelocityParticleInitializer) velocities.add(initializer.getValues());
        }
        // Every system must have exactly one velocity initializer; calling this on each system
        // checks that.
        assertEquals(1, velocities.size());
        return velocities.get(0);
    }

    private static Sprite background(TouchLiveWallpaperService service) throws Exception {
        // getDeclaredField looks only at the concrete class, so each parameterized service must
        // declare its own "bg" field.
        java.lang.reflect.Field bg = service.getClass().getDeclaredField("bg");
        return (Sprite) bg.get(service);
    }

    private void tilt(float x, float y) {
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{x, y, 9.8f}).build());
    }

    @Test
    public void buildsItsSceneFromTheStoredSettings() throws Exception {
        TouchLiveWallpaperService service = start(new WallpaperService.Engine[1]);
        assertTrue(service.mEngine.isRunning());
        assertTrue(service.mEngine.getScene().getBackground() instanceof ParallaxSupport);
        assertEquals("gfx/bg3.jpg", ((TextureRegion) background(service).getTextureRegion()).getSourcePath());
        List<BatchedPseudoSpriteParticleSystem> systems = systems(service);
        // Eight particle systems are expected, and the first one carries the parameterized cap and
        // velocity.
        assertEquals(8, systems.size());
        assertEquals(highCap, systems.get(0).getParticlesMaximum());
        assertArrayEquals(fastVelocity, velocity(systems.get(0)), 0);
        for (BatchedPseudoSpriteParticleSystem system : systems) {
            velocity(system);
            assertTrue(system.getTextureRegion().getWidth() > 0);
        }
        // While the wallpaper is visible, a sensor listener is registered.
        assertFalse(shadowOf(sensorManager).getListeners().isEmpty());
    }

    @Test
    public void changedSettingsApplyWhenTheWallpaperIsShownAgain() throws Exception {
        WallpaperService.Engine[] wallpaper = new WallpaperService.Engine[1];
        TouchLiveWallpaperService service = start(wallpaper);
        List<BatchedPseudoSpriteParticleSystem> before = systems(service);

        // Every setting changes here: the background, a lower density, a slower speed, particles
        // off and parallax off.
        prefs.edit().putString("optionBackground", "bg2").putString("optionSnowDensity", "low")
                .putString("optionSnowSpeed", "slow").putBoolean("optionEnableParticles", false)
                .putBoolean("optionParallax", false).commit();
        wallpaper[0].onVisibilityChanged(false);
        // Hiding stops the engine and removes the sensor listener before any settings are
        // reapplied.
        assertFalse(service.mEngine.isRunning());
        assertTrue(shadowOf(sensorManager).getListeners().isEmpty());
        wallpaper[0].onVisibilityChanged(true);

        List<BatchedPseudoSpriteParticleSystem> after = systems(service);
        assertEquals(8, after.size());
        // The density change replaces all eight systems, and each new one again has a single
        // velocity initializer.
        for (int i = 0; i < 8; i++) {
            assertNotSame(before.get(i), after.get(i));
            velocity(after.get(i));
        }
        assertEquals(lowCap, after.get(0).getParticlesMaximum());
        assertArrayEquals(slowVelocity, velocity(after.get(0)), 0);
        // With particles off the emitter entity is hidden, and with parallax off no listener comes
        // back after reshowing.
        assertFalse(emitters(service).isVisible());
        assertTrue(shadowOf(sensorManager).getListeners().isEmpty());
        BitmapTextureAtlas atlas = (BitmapTextureAtlas) background(service).getTextureRegion().getTexture();
        // The background atlas holds only the new bg2 source, so the bg3 image was not kept
        // alongside it.
        assertEquals(1, atlas.getTextureAtlasSources().size());
        assertEquals("gfx/bg2.jpg", atlas.getTextureAtlasSources().get(0).getSourcePath());

        // The same density again keeps the systems; only the speed is swapped.
        prefs.edit().putString("optionSnowSpeed", "fast").putBoolean("optionEnableParticles", true).commit();
        wallpaper[0].onVisibilityChanged(false);
        wallpaper[0].onVisibilityChanged(true);
        assertEquals(after, systems(service));
        // The reused first system now carries the fast range again, and the re-enabled particles
        // are shown.
        assertArrayEquals(fastVelocity, velocity(after.get(0)), 0);
        assertTrue(emitters(service).isVisible());
    }

    @Test
    public void aDiagonalTiltMovesTheBackgroundAndOneAlongAnAxisDoesNot() throws Exception {
        TouchLiveWallpaperService service = start(new WallpaperService.Engine[1]);
        Sprite bg = background(service);
        float startX = bg.getX();
        float startY = bg.getY();
        tilt(0.3f, -0.4f);
        // (previous 0 + 0.3) * 17 * 0.1 and (0 - 0.4) * 17 * 0.1
        assertEquals(startX + 0.51f, bg.getX(), 1e-4);
        assertEquals(startY - 0.68f, bg.getY(), 1e-4);
        // The (0.5, 0.1) reading leaves x at its earlier value.
        tilt(0.5f, 0.1f);
        assertEquals(startX + 0.51f, bg.getX(), 1e-4);
        tilt(0.2f, -0.2f);
        // The third reading adds 0.2 * 1.7 = 0.34 to x (0.51 + 0.34 = 0.85) and -0.2 * 1.7 = -0.34
        // to y (-0.68 - 0.34 = -1.02).
        assertEquals(startX + 0.85f, bg.getX(), 1e-4);
        assertEquals(startY - 1.02f, bg.getY(), 1e-4);
    }

    @Test
    public void turningToLandscapeStretchesTheSceneAndTurningBackRestoresIt() throws Exception {
        TouchLiveWallpaperService service = start(new WallpaperService.Engine[1]);
        // The current configuration is copied so that only the orientation differs between calls.
        Configuration config = new Configuration(service.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        service.onConfigurationChanged(config);
        Entity emitters = emitters(service);
        // Landscape narrows the emitters to 0.56 across, which is about 1 / 1.79, stretches them
        // 1.79 down and shifts them by (220, -340). The background gets the same vertical stretch.
        // A delta of 0 means these exact float values are expected.
        assertEquals(0.56f, emitters.getScaleX(), 0);
        assertEquals(1.79f, emitters.getScaleY(), 0);
        assertEquals(220, emitters.getX(), 0);
        assertEquals(-340, emitters.getY(), 0);
        assertEquals(1.79f, background(service).getScaleY(), 0);

        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        service.onConfigurationChanged(config);
        // Portrait puts the emitter scale back to 1 and x back to 0, and the background's x scale
        // returns to 1.
        assertEquals(1, emitters.getScaleX(), 0);
        assertEquals(1, emitters.getScaleY(), 0);
        assertEquals(0, emitters.getX(), 0);
        assertEquals(1, background(service).getScaleX(), 0);
    }
}
