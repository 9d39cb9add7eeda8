/*
 * Builds the rain wallpaper on the engine steps of TouchLiveWallpaperService. Loading resources
 * brings in the rain and drop textures and puts every background into one atlas. Creating the
 * scene places the chosen background on a parallax background, and populating it attaches both
 * particle systems under one entity. Settings are read when the scene is made and on each resume.
 * primeniPodesavanja then rebuilds a particle system only when its density changed, replaces its
 * velocity, and redraws the background. While parallax is on, accelerometer readings move the
 * background through ParallaxSupport.
 */
package livewallpaper.wallpaperServices;

import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import livewallpaper.R;
import livewallpaper.UIApplication;
import livewallpaper.activities.MainActivity;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.Entity;
import org.andengine.entity.particle.BatchedPseudoSpriteParticleSystem;
import org.andengine.entity.particle.emitter.RectangleParticleEmitter;
import org.andengine.entity.particle.initializer.AlphaParticleInitializer;
import org.andengine.entity.particle.initializer.VelocityParticleInitializer;
import org.andengine.entity.particle.modifier.ExpireParticleInitializer;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.sensor.acceleration.AccelerationData;
import org.andengine.input.sensor.acceleration.IAccelerationListener;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.bitmap.AssetBitmapTexture;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;

/**
 * RainWallpaperService class
 * Used for showing rain live wallpaper: falling rain, and drops on the glass while "Raindrops" is on
 */
public class RainWallpaperService extends TouchLiveWallpaperService implements IAccelerationListener {

    /**
     * A setting's index in these lists picks the row of the matching table; stored strings are
     * lower-cased before the lookup.
     */
    private static final List<String> DENSITIES = Arrays.asList("low", "normal", "high");
    private static final List<String> SPEEDS = Arrays.asList("slow", "normal", "fast");
    /** Per density (low, normal, high): the fewest and most particles a second, and the cap. */
    private static final float[][] KISA_GUSTINE = {{20, 40, 200}, {40, 60, 400}, {60, 90, 600}};
    /**
     * Same layout as the rain densities with far fewer particles: at normal, 2 to 4 drops a second
     * with at most 20 alive.
     */
    private static final float[][] KAPI_GUSTINE = {{1, 2, 10}, {2, 4, 20}, {4, 6, 40}};
    /** Per speed (slow, normal, fast): minimum X, maximum X, minimum Y and maximum Y velocity. */
    private static final float[][] KISA_BRZINE = {{-20, 20, 500, 600}, {-30, 30, 800, 900}, {-40, 40, 1100, 1200}};
    /**
     * Drops have no X speed and move slowly along Y, 30 to 50 units a second at normal against 800
     * to 900 for rain.
     */
    private static final float[][] KAPI_BRZINE = {{0, 0, 10, 20}, {0, 0, 30, 50}, {0, 0, 60, 90}};

    private Scene mScene;
    private SharedPreferences mPrefs;
    private BitmapTextureAtlas BackgroundTexture;
    /**
     * Keyed "bg1" to "bgN", with N the total number of backgrounds. Every region sits at (0,0) of
     * the same atlas, so all of them read the same pixels, which onResumeGame redraws with the
     * chosen background.
     */
    HashMap<String, ITextureRegion> mapOfTextures;
    ParallaxSupport parallaxBackground;
    Sprite bg;
    /**
     * Parent of both particle systems; it stays null until onPopulateScene, and primeniPodesavanja
     * checks that before detaching or attaching.
     */
    Entity PozadinaEmiteri;
    private ITextureRegion mKisaRegion;
    private ITextureRegion mKapRegion;

    // Rain falls in from above the view; drops appear anywhere on the glass.
    RectangleParticleEmitter KisaEmiter = new RectangleParticleEmitter(500, -50, 1000, -100);
    /**
     * Emitters take a centre and a size: rain comes from a 1000-wide band between y = -100 and 0,
     * and drops from a 1000x1000 area centred at (500,500), the whole scene.
     */
    RectangleParticleEmitter KapiEmiter = new RectangleParticleEmitter(500, 500, 1000, 1000);
    BatchedPseudoSpriteParticleSystem particleSystemKisa;
    BatchedPseudoSpriteParticleSystem particleSystemKapi;
    private VelocityParticleInitializer<Entity> BrzinaKisa;
    private VelocityParticleInitializer<Entity> BrzinaKapi;

    String pozadina;
    String KisaGustina;
    String KisaBrzina;
    String KapiGustina;
    String KapiBrzina;
    Boolean Parallax;
    Boolean Raindrops;
    /**
     * Last reading that passed the tilt threshold; it is added to the current one to form the
     * offset.
     */
    float pomerajXPrethodni = 0;
    float pomerajYPrethodni = 0;

    @Override
    public EngineOptions onCreateEngineOptions() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        // The same 1000-unit scene and 220-unit centred camera as the other wallpapers.
        if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
            // In landscape the camera shows y from 220 to 780 of the 1000 units; portrait uses the
            // same numbers on the X axis.
            return new EngineOptions(true, ScreenOrientation.LANDSCAPE_SENSOR,
                    new RatioResolutionPolicy(1000, 560), new Camera(0, 220, 1000, 560));
        }
        return new EngineOptions(true, ScreenOrientation.PORTRAIT_SENSOR,
                new RatioResolutionPolicy(560, 1000), new Camera(220, 0, 560, 1000));
    }

    @Override
    public void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) throws IOException {
        ITexture kisa = new AssetBitmapTexture(getTextureManager(), getAssets(), "gfx/rain.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        ITexture kap = new AssetBitmapTexture(getTextureManager(), getAssets(), "gfx/drop.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        mKisaRegion = TextureRegionFactory.extractFromTexture(kisa);
        mKapRegion = TextureRegionFactory.extractFromTexture(kap);
        kisa.load();
        kap.load();

        // One 1100x1100 atlas with a single slot at (0,0), so each background image must fit
        // within it.
        BackgroundTexture = new BitmapTextureAtlas(getTextureManager(), 1100, 1100, TextureOptions.BILINEAR);
        mapOfTextures = new HashMap<String, ITextureRegion>();
        for (int i = 0; i < UIApplication.TOTAL_NUM_OF_BGDS; i++) {
            mapOfTextures.put("bg" + (i + 1), BitmapTextureAtlasTextureRegionFactory
                    .createFromAsset(BackgroundTexture, this, "gfx/bg" + (i + 1) + ".jpg", 0, 0));
        }
        BackgroundTexture.load();
        // Turned on here regardless of the setting; onResumeGame turns it off again when parallax
        // is disabled.
        enableAccelerationSensor(this);
        pOnCreateResourcesCallback.onCreateResourcesFinished();
    }

    @Override
    public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) {
        mScene = new Scene();
        parallaxBackground = new ParallaxSupport(0.2f, 0.25f, 0.3f);
        // Read first, because primeniPodesavanja needs the density and speed strings and the
        // particle regions loaded above; it creates the two systems that onPopulateScene attaches.
        citajPodesavanja();
        primeniPodesavanja();

        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        // The sprite's start depends on orientation; parallax shifts are added to the start that
        // is captured when it is attached below.
        if (metrics.heightPixels > metrics.widthPixels)
            bg = new Sprite(-270, -50, mapOfTextures.get(pozadina), getVertexBufferObjectManager());
        else
            bg = new Sprite(-50, -270, mapOfTextures.get(pozadina), getVertexBufferObjectManager());
        // A factor of 0.1 on both axes: an offset value of 17 moves the sprite 1.7 units.
        parallaxBackground.attachParallaxEntity(new ParallaxSupport.ParallaxBackground2dEntity(0.1f, 0.1f, bg));
        mScene.setBackground(parallaxBackground);
        mScene.setBackgroundEnabled(true);
        pOnCreateSceneCallback.onCreateSceneFinished(mScene);
    }

    @Override
    public void onPopulateScene(Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback) {
        // Made only now, so the primeniPodesavanja call in onCreateScene skipped its detach and
        // attach; drops are attached after rain and draw over it.
        PozadinaEmiteri = new Entity();
        PozadinaEmiteri.attachChild(particleSystemKisa);
        PozadinaEmiteri.attachChild(particleSystemKapi);
        mScene.attachChild(PozadinaEmiteri);
        pOnPopulateSceneCallback.onPopulateSceneFinished();
    }

    @Override
    public void onResumeGame() {
        super.onResumeGame();
        // Read again on every resume, so settings stored while the wallpaper was hidden take
        // effect.
        citajPodesavanja();
        if (Parallax)
            enableAccelerationSensor(this);
        else
            mEngine.disableAccelerationSensor(this);
        primeniPodesavanja();
        // As in the other wallpapers, only the chosen background is drawn into the shared (0,0) area.
        BackgroundTexture.clearTextureAtlasSources();
        // The stored name is used as the file name, e.g. "bg2" draws gfx/bg2.jpg into (0,0), the
        // area that every background region, and so the sprite, reads.
        BitmapTextureAtlasTextureRegionFactory.createFromAsset(BackgroundTexture, this, "gfx/" + pozadina + ".jpg", 0, 0);
    }

    @Override
    public void onPauseGame() {
        super.onPauseGame();
        // The sensor is off while hidden; onResumeGame decides again whether to turn it on.
        mEngine.disableAccelerationSensor(this);
    }

    /** Reads the stored settings; the first-launch values are those of the snow wallpapers. */
    void citajPodesavanja() {
        mPrefs = getSharedPreferences(MainActivity.SHARED_PREFS_NAME, MODE_PRIVATE);
        pozadina = mPrefs.getString("optionBackground", getString(R.string.firstPicture));
        KisaGustina = mPrefs.getString("optionRainDensity", getString(R.string.firstSnowDensity));
        KisaBrzina = mPrefs.getString("optionRainSpeed", getString(R.string.firstSnowSpeed));
        KapiGustina = mPrefs.getString("optionRainDropsDensity", getString(R.string.firstSnowDensity));
        KapiBrzina = mPrefs.getString("optionRainDropsSpeed", getString(R.string.firstSnowSpeed));
        // Both flags default to true, so parallax and drops are on at first launch.
        Parallax = mPrefs.getBoolean("optionParallax", true);
        Raindrops = mPrefs.getBoolean("Raindrops", true);
    }

    /** Density runs before speed: a rebuilt system has no velocity initializer until one is added. */
    void primeniPodesavanja() {
        // Taken off and put back in this order, so the drops stay in front of the rain.
        if (PozadinaEmiteri != null) {
            PozadinaEmiteri.detachChild(particleSystemKisa);
            PozadinaEmiteri.detachChild(particleSystemKapi);
        }
        // The last argument is particle life: rain lives 2 seconds and drops 6.
        particleSystemKisa = promenaGustine(particleSystemKisa, KisaEmiter, KISA_GUSTINE, KisaGustina, mKisaRegion, 2);
        particleSystemKapi = promenaGustine(particleSystemKapi, KapiEmiter, KAPI_GUSTINE, KapiGustina, mKapRegion, 6);
        // A system just made by promenaGustine does not hold the old initializer, so removing it
        // there does nothing and only the new velocity is added.
        BrzinaKisa = promenaBrzine(particleSystemKisa, BrzinaKisa, KISA_BRZINE, KisaBrzina);
        BrzinaKapi = promenaBrzine(particleSystemKapi, BrzinaKapi, KAPI_BRZINE, KapiBrzina);
        // Drops are hidden rather than detached, so turning the setting back on needs no rebuild.
        particleSystemKapi.setVisible(Raindrops);
        if (PozadinaEmiteri != null) {
            PozadinaEmiteri.attachChild(particleSystemKisa);
            PozadinaEmiteri.attachChild(particleSystemKapi);
        }
    }

    /**
     * Returns the system for the density ("low", "normal" or "high"; any other value counts as
     * normal): the one given when its cap already matches, else a new one.
     */
    private BatchedPseudoSpriteParticleSystem promenaGustine(BatchedPseudoSpriteParticleSystem sistem,
                                                             RectangleParticleEmitter emiter, float[][] gustine,
                                                             String gustina, ITextureRegion region, float trajanje) {
        // e.g. "High" lower-cases to index 2, the 60 to 90 a second row capped at 600; an unknown
        // string gives -1 and falls back to row 1. The string must not be null.
        int i = DENSITIES.indexOf(gustina.toLowerCase());
        float[] g = gustine[i == -1 ? 1 : i];
        // Within each table the caps all differ, so the cap alone tells the row; an unchanged
        // density keeps the running system and its live particles.
        if (sistem != null && sistem.getParticlesMaximum() == (int) g[2]) {
            return sistem;
        }
        BatchedPseudoSpriteParticleSystem novi = new BatchedPseudoSpriteParticleSystem(emiter, g[0], g[1], (int) g[2],
                region, getVertexBufferObjectManager());
        // Additive blending, so overlapping particles brighten instead of covering each other.
        novi.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        novi.addParticleInitializer(new ExpireParticleInitializer<Entity>(trajanje));
        // Each particle starts with a random alpha between 0.5 and 1.
        novi.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1f));
        return novi;
    }

    /** Swaps the system's velocity for the speed ("slow", "normal" or "fast"); any other value keeps it. */
    private VelocityParticleInitializer<Entity> promenaBrzine(BatchedPseudoSpriteParticleSystem sistem,
                                                             VelocityParticleInitializer<Entity> stara,
                                                             float[][] brzine, String brzina) {
        // e.g. "fast" gives row 2, which for rain is X from -40 to 40 and Y from 1100 to 1200.
        int i = SPEEDS.indexOf(brzina.toLowerCase());
        if (i == -1) {
            return stara;
        }
        // Removing the old initializer before adding the new one leaves at most this one velocity
        // on the system.
        sistem.removeParticleInitializer(stara);
        VelocityParticleInitializer<Entity> nova = new VelocityParticleInitializer<Entity>(
                brzine[i][0], brzine[i][1], brzine[i][2], brzine[i][3]);
        sistem.addParticleInitializer(nova);
        return nova;
    }

    @Override
    public void onAccelerationChanged(AccelerationData pAccelerationData) {
        // The tilt rule of the other wallpapers: axes swapped unless in portrait, a move only on a
        // diagonal tilt past 0.15, and an offset of the previous and current reading times 17.
        boolean portrait = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRotation() == Surface.ROTATION_0;
        // Only rotation 0 counts as portrait; at any other rotation the sensor axes are swapped.
        // Both values are rounded to two places.
        float pomerajX = SnowWallpaperService.precision(2, portrait ? pAccelerationData.getX() : pAccelerationData.getY());
        float pomerajY = SnowWallpaperService.precision(2, portrait ? pAccelerationData.getY() : pAccelerationData.getX());
        // Both axes must pass 0.15. For example, (0.3, 0.1) is ignored, while (0.3, 0.2) after a
        // previous (0.2, 0.2) gives (0.5 × 17, 0.4 × 17) = (8.5, 6.8), which moves the sprite 0.85
        // and 0.68.
        if (Math.abs(pomerajX) > 0.15 && Math.abs(pomerajY) > 0.15) {
            parallaxBackground.setParallaxValue((pomerajXPrethodni + pomerajX) * 17, (pomerajYPrethodni + pomerajY) * 17);
            // Stored only when a move happens, so ignored readings never enter the next sum.
            pomerajXPrethodni = pomerajX;
            pomerajYPrethodni = pomerajY;
        }
    }

    @Override
    public void onAccelerationAccuracyChanged(AccelerationData pAccelerationData) {
    }
}
