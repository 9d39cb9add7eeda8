/*
 * Renders an AndEngine wallpaper scene: eight batched particle systems drawn over a parallax
 * background picture that shifts with device tilt. The engine calls onCreateEngineOptions,
 * onCreateResources, onCreateScene and onPopulateScene in turn. These fix a 1000x560 or 560x1000
 * camera, load the textures, build the systems and background, then group the systems under one
 * Entity. Each onResumeGame rereads shared preferences, rebuilds the systems when the density
 * choice changed, installs the speed preset and swaps the background picture. Acceleration events
 * move the parallax offset, and configuration changes stretch the particle group and background
 * when the screen turns away from the orientation stored in MODE.
 */
package livewallpaper.wallpaperServices;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

import livewallpaper.R;
import livewallpaper.UIApplication;
import livewallpaper.activities.MainActivity;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.Entity;
import org.andengine.entity.particle.BatchedPseudoSpriteParticleSystem;
import org.andengine.entity.particle.emitter.RectangleParticleEmitter;
import org.andengine.entity.particle.initializer.AlphaParticleInitializer;
import org.andengine.entity.particle.initializer.GravityParticleInitializer;
import org.andengine.entity.particle.initializer.RotationParticleInitializer;
import org.andengine.entity.particle.initializer.ScaleParticleInitializer;
import org.andengine.entity.particle.initializer.VelocityParticleInitializer;
import org.andengine.entity.particle.modifier.ExpireParticleInitializer;
import org.andengine.entity.particle.modifier.RotationParticleModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.util.FPSLogger;
import org.andengine.input.sensor.acceleration.AccelerationData;
import org.andengine.input.sensor.acceleration.IAccelerationListener;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.bitmap.AssetBitmapTexture;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.ui.IGameInterface;

/**
 * SnowWallpaperService class
 * Used for showing snow live wallpaper
 */

public class SnowWallpaperService extends TouchLiveWallpaperService implements IAccelerationListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    int minX = -15;
    int maxX = 15;
    int minY = 2;
    int maxY = 4;

    /**
     * Current tilt, rounded to two decimals by precision. In portrait pomerajX comes from the
     * sensor x axis; in the three other orientations the two axes are swapped, as
     * onAccelerationChanged shows.
     */
    float pomerajX;
    float pomerajY;
    DisplayMetrics displayMetrics;
    int sirina;
    int visina;
    float aspect;
    private static final int MAX_FRAMES_PER_SECOND = 30;
    /**
     * Scene background that holds the bg sprite as a parallax entity; onAccelerationChanged moves
     * it through setParallaxValue.
     */
    ParallaxSupport parallaxBackground;
    /**
     * Boxed preference flags, null until onResumeGame first reads them. Both are unboxed (Parallax
     * in onResumeGame, ParticlesEnabled in promenaParticlaGustina), so they have to be read before
     * either use; onResumeGame reads them before calling promenaParticlaGustina.
     */
    Boolean Parallax;
    Boolean ParticlesEnabled;
    private SharedPreferences mPrefs;
    /**
     * Chosen background key from the preferences, expected to be one of bg1 to bgN. onCreateScene
     * uses it to index mapOfTextures, and onResumeGame builds the asset name gfx/<pozadina>.jpg
     * from it; a key outside the map makes the lookup return null.
     */
    String pozadina;
    /**
     * Density last applied by promenaParticlaGustina. It starts null and String.equals(null) is
     * false, so the first call with low, normal or high rebuilds all eight systems, even though
     * onCreateScene already built them with the normal values.
     */
    String TrenutnaGustina;
    private BitmapTextureAtlas BackgroundTexture;
    /**
     * One region per background image, keyed bg1 to bgN. Every image is placed at atlas corner (0,
     * 0), so all regions start at the same spot of BackgroundTexture and differ only in width and
     * height.
     */
    HashMap<String, ITextureRegion> mapOfTextures;
    Sprite bg;
    String SnowBrzina;
    String SnowGustina;

    /**
     * Counterpart of the enableAccelerationSensor calls: asks the engine to stop sending
     * acceleration events to this listener and returns the engine's result. onPauseGame calls it
     * every time, and onResumeGame calls it when parallax is off.
     */
    protected boolean disableAccelerationSensor() {
        return this.mEngine.disableAccelerationSensor(this);
    }

    public static boolean klik = false;
    Entity PozadinaEmiteri;

    private Scene mScene;
    private Camera mCamera;

    EngineOptions options;

    /**
     * Camera size in scene units chosen by onCreateEngineOptions: 1000 by 560 when the display is
     * wider than tall, 560 by 1000 otherwise.
     */
    private int CAMERA_WIDTH;
    private int CAMERA_HEIGHT;
    /**
     * Orientation the camera was built for, 1 for the wider-than-tall case and 0 otherwise. Being
     * static, it is shared by every instance of this class; onConfigurationChanged compares each
     * new orientation against it.
     */
    private static int MODE;

    /**
     * Particle textures loaded from gfx/e1.png to gfx/e8.png, each paired with a region spanning
     * the whole texture. Each region feeds the particle system with the same suffix.
     */
    private ITexture mSnowParticleNajveci1;
    private ITextureRegion mSnowParticleRegionNajveci1;
    private ITexture mSnowParticleNajveci2;
    private ITextureRegion mSnowParticleRegionNajveci2;
    private ITexture mSnowParticleSrednji1;
    private ITextureRegion mSnowParticleRegionSrednji1;
    private ITexture mSnowParticleSrednji2;
    private ITextureRegion mSnowParticleRegionSrednji2;
    private ITexture mSnowParticleSrednji3;
    private ITextureRegion mSnowParticleRegionSrednji3;
    private ITexture mSnowParticleNajmanji1;
    private ITextureRegion mSnowParticleRegionNajmanji1;
    private ITexture mSnowParticleNajmanji2;
    private ITextureRegion mSnowParticleRegionNajmanji2;
    private ITexture mSnowParticleNajmanji3;
    private ITextureRegion mSnowParticleRegionNajmanji3;
    private ITextureRegion mSnowParticleRegion1;
    private ITextureRegion mSnowParticleRegion2;
    private ITextureRegion mSnowParticleRegion3;

    /**
     * Spawn-rate range (particles per second) and particle cap for each system, passed to the
     * BatchedPseudoSpriteParticleSystem constructor. They are read only at construction, so
     * changing them without building a new system changes nothing on screen;
     * promenaParticlaGustina reassigns them right before each rebuild.
     */
    private float MinNajmanji1;
    private float MaxNajmanji1;
    private int MaxBrojCesticaNajmanji1;
    private float MinNajmanji2;
    private float MaxNajmanji2;
    private int MaxBrojCesticaNajmanji2;
    private float MinNajmanji3;
    private float MaxNajmanji3;
    private int MaxBrojCesticaNajmanji3;
    private float MinSrednji1;
    private float MaxSrednji1;
    private int MaxBrojCesticaSrednji1;
    private float MinSrednji2;
    private float MaxSrednji2;
    private int MaxBrojCesticaSrednji2;
    private float MinSrednji3;
    private float MaxSrednji3;
    private int MaxBrojCesticaSrednji3;
    private float MinNajveci1;
    private float MaxNajveci1;
    private int MaxBrojCesticaNajveci1;
    private float MinNajveci2;
    private float MaxNajveci2;
    private int MaxBrojCesticaNajveci2;

    /**
     * The eight live particle systems, children of PozadinaEmiteri once onPopulateScene runs.
     * promenaParticlaGustina replaces them with new objects, so only these fields, not any
     * reference copied earlier, point at the systems being drawn.
     */
    BatchedPseudoSpriteParticleSystem particleSystemSrednji1;
    BatchedPseudoSpriteParticleSystem particleSystemSrednji2;
    BatchedPseudoSpriteParticleSystem particleSystemSrednji3;
    BatchedPseudoSpriteParticleSystem particleSystemNajmanji1;
    BatchedPseudoSpriteParticleSystem particleSystemNajmanji2;
    BatchedPseudoSpriteParticleSystem particleSystemNajmanji3;
    BatchedPseudoSpriteParticleSystem particleSystemNajveci1;
    BatchedPseudoSpriteParticleSystem particleSystemNajveci2;

    /**
     * Velocity initializer currently installed on each system, null until the first
     * promenaParticlaBrzina call. Holding it lets the next call remove that exact instance before
     * adding the new preset, so a speed change replaces the old velocity instead of stacking a
     * second one.
     */
    private VelocityParticleInitializer<Entity> BrzinaNajveci1;
    private VelocityParticleInitializer<Entity> BrzinaNajveci2;
    private VelocityParticleInitializer<Entity> BrzinaSrednji1;
    private VelocityParticleInitializer<Entity> BrzinaSrednji2;
    private VelocityParticleInitializer<Entity> BrzinaSrednji3;
    private VelocityParticleInitializer<Entity> BrzinaNajmanji1;
    private VelocityParticleInitializer<Entity> BrzinaNajmanji2;
    private VelocityParticleInitializer<Entity> BrzinaNajmanji3;

    /**
     * Speed presets, three per system for slow, normal and fast. Arguments are minimum and maximum
     * x velocity, then minimum and maximum y velocity, in scene units per second. Here the slow
     * preset gives each new particle an x speed between -48 and 24 and a y speed between 180 and
     * 200; fast raises y to 300 to 320. The same instances are reused across every rebuild.
     */
    private VelocityParticleInitializer<Entity> BrzinaSlowNajmanji1Particle = new VelocityParticleInitializer<Entity>(-48f, 24f, 180f, 200f);
    private VelocityParticleInitializer<Entity> BrzinaNormalNajmanji1Particle = new VelocityParticleInitializer<Entity>(-48,24,240,260);
    private VelocityParticleInitializer<Entity> BrzinaFastNajmanji1Particle = new VelocityParticleInitializer<Entity>(-48,24,300,320);

    private VelocityParticleInitializer<Entity> BrzinaSlowNajmanji2Particle = new VelocityParticleInitializer<Entity>(-12,12,60,80);
    private VelocityParticleInitializer<Entity> BrzinaNormalNajmanji2Particle = new VelocityParticleInitializer<Entity>(-12,12,120,140);
    private VelocityParticleInitializer<Entity> BrzinaFastNajmanji2Particle = new VelocityParticleInitializer<Entity>(-12,12,180,200);

    private VelocityParticleInitializer<Entity> BrzinaSlowNajmanji3Particle = new VelocityParticleInitializer<Entity>(0,0,10,30);
    private VelocityParticleInitializer<Entity> BrzinaNormalNajmanji3Particle = new VelocityParticleInitializer<Entity>(0,0,60,80);
    private VelocityParticleInitializer<Entity> BrzinaFastNajmanji3Particle = new VelocityParticleInitializer<Entity>(0,0,110,130);

    /**
     * For the three Srednji systems the slow and normal presets hold identical ranges, so those
     * two choices give the same speeds; only fast differs, by 120 units per second in y for each
     * of the three.
     */
    private VelocityParticleInitializer<Entity> BrzinaSlowSrednji1Particle = new VelocityParticleInitializer<Entity>(-60,60,300,320);
    private VelocityParticleInitializer<Entity> BrzinaNormalSrednji1Particle = new VelocityParticleInitializer<Entity>(-60,60,300,320);
    private VelocityParticleInitializer<Entity> BrzinaFastSrednji1Particle = new VelocityParticleInitializer<Entity>(-60,60,420,440);

    private VelocityParticleInitializer<Entity> BrzinaSlowSrednji2Particle = new VelocityParticleInitializer<Entity>(-60,60,260,280);
    private VelocityParticleInitializer<Entity> BrzinaNormalSrednji2Particle = new VelocityParticleInitializer<Entity>(-60,60,260,280);
    private VelocityParticleInitializer<Entity> BrzinaFastSrednji2Particle = new VelocityParticleInitializer<Entity>(-60,60,380,400);

    private VelocityParticleInitializer<Entity> BrzinaSlowSrednji3Particle = new VelocityParticleInitializer<Entity>(-60,60,200,220);
    private VelocityParticleInitializer<Entity> BrzinaNormalSrednji3Particle = new VelocityParticleInitializer<Entity>(-60,60,200,220);
    private VelocityParticleInitializer<Entity> BrzinaFastSrednji3Particle = new VelocityParticleInitializer<Entity>(-60,60,320,340);

    /**
     * Najveci1 keeps a narrow x range of -15 to 15 while Najveci2 spreads from -58 to 34, so at
     * the same speed setting the two systems drift sideways differently.
     */
    private VelocityParticleInitializer<Entity> BrzinaSlowNajveci1Particle = new VelocityParticleInitializer<Entity>(-15,15,360,420);
    private VelocityParticleInitializer<Entity> BrzinaNormalNajveci1Particle = new VelocityParticleInitializer<Entity>(-15,15,520,580);
    private VelocityParticleInitializer<Entity> BrzinaFastNajveci1Particle = new VelocityParticleInitializer<Entity>(-15,15,580,640);

    private VelocityParticleInitializer<Entity> BrzinaSlowNajveci2Particle = new VelocityParticleInitializer<Entity>(-58,34,480,500);
    private VelocityParticleInitializer<Entity> BrzinaNormalNajveci2Particle = new VelocityParticleInitializer<Entity>(-58,34,540,560);
    private VelocityParticleInitializer<Entity> BrzinaFastNajveci2Particle = new VelocityParticleInitializer<Entity>(-58,34,600,620);

    float X;
    float Y;
    float pCenterX = 0;
    float pCenterY = 0;
    String orientation;
    float oldpomeraj = 0.0f;
    float pomerajXPrethodni = 0;
    float pomerajYPrethodni = 0;

    /**
     * Spawn areas shared by several systems. AndEngine reads the arguments as centre x, centre y,
     * width and height, so SnegEmiter spans x 0 to 1000 (500 plus or minus 500) and
     * SnegEmiterDesno spans x 250 to 1750. Because the objects are shared, moving one emitter
     * moves the spawn area of every system built on it.
     */
    RectangleParticleEmitter SnegEmiter = new RectangleParticleEmitter(/*posX*/500, /*posY*/-50, /*Width*/1000, /*Height*/-100);
    RectangleParticleEmitter SnegEmiterDesno = new RectangleParticleEmitter(/*posX*/1000, /*posY*/-100, /*Width*/1500, /*Height*/-200);

    /**
     * Reads the display size and builds the engine options. The wider-than-tall test picks both
     * camera shape and MODE, so an exactly square display takes the portrait branch. In both
     * branches the viewport is offset by 220 on the short axis, framing the middle of a 1000 by
     * 1000 area: x 0 to 1000 and y 220 to 780 in landscape, x 220 to 780 and y 0 to 1000 in
     * portrait. onConfigurationChanged calls it again to refresh these fields.
     */
    @Override
    public EngineOptions onCreateEngineOptions() {
        displayMetrics = new DisplayMetrics();

        // DisplayMetrics from the default display reflect the current rotation, so the shape test
        // follows how the device is held when this runs.
        WindowManager mngr = (WindowManager) getSystemService(WINDOW_SERVICE);
        mngr.getDefaultDisplay().getMetrics(displayMetrics);

        sirina = displayMetrics.widthPixels;
        visina = displayMetrics.heightPixels;

        //ne menjaj
        if(sirina > visina)
        {
            CAMERA_WIDTH = 1000;
            CAMERA_HEIGHT = 560;
            MODE = 1;
            mCamera = new Camera(0, 220, CAMERA_WIDTH, CAMERA_HEIGHT);

            // The true argument requests fullscreen; RatioResolutionPolicy keeps the 1000:560
            // shape on any screen by letterboxing, and the SENSOR orientation lets the device flip
            // between the two directions of the chosen orientation.
            options = new EngineOptions(true, ScreenOrientation.LANDSCAPE_SENSOR,
                    new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), mCamera);
        }
        else
        {
            CAMERA_WIDTH = 560;
            CAMERA_HEIGHT = 1000;
            MODE = 0;
            mCamera = new Camera(220, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
            options = new EngineOptions(true, ScreenOrientation.PORTRAIT_SENSOR,
                    new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), mCamera);
        }
        return options;

    }


    /**
     * Loads every texture, then signals the engine to continue. Regions are extracted from each
     * particle texture before load() uploads it, and the callback at the end is what lets the
     * engine move on to onCreateScene, so any work added here has to finish before it. The
     * acceleration sensor is switched on here before any preference is read; onResumeGame later
     * switches it according to the parallax setting.
     */
    @Override
    public void onCreateResources(IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {

        try {
            // Each image comes from the app's assets folder and is filtered bilinearly with
            // premultiplied alpha.
            mSnowParticleNajveci1 = new AssetBitmapTexture(getTextureManager(), this.getAssets(), "gfx/e1.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
            mSnowParticleNajveci2 = new AssetBitmapTexture(getTextureManager(), this.getAssets(), "gfx/e2.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);

            mSnowParticleSrednji1 = new AssetBitmapTexture(getTextureManager(), this.getAssets(), "gfx/e3.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
            mSnowParticleSrednji2 = new AssetBitmapTexture(getTextureManager(), this.getAssets(), "gfx/e4.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
            mSnowParticleSrednji3 = new AssetBitmapTexture(getTextureManager(), this.getAssets(), "gfx/e5.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);

            mSnowParticleNajmanji1 = new AssetBitmapTexture(getTextureManager(), this.getAssets(), "gfx/e6.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
            mSnowParticleNajmanji2 = new AssetBitmapTexture(getTextureManager(), this.getAssets(), "gfx/e7.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
            mSnowParticleNajmanji3 = new AssetBitmapTexture(getTextureManager(), this.getAssets(), "gfx/e8.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Each region covers its whole texture, so a particle shows the entire image.
        mSnowParticleRegionNajveci1 = TextureRegionFactory.extractFromTexture(mSnowParticleNajveci1);
        mSnowParticleRegionNajveci2 = TextureRegionFactory.extractFromTexture(mSnowParticleNajveci2);

        mSnowParticleRegionSrednji1 = TextureRegionFactory.extractFromTexture(mSnowParticleSrednji1);
        mSnowParticleRegionSrednji2 = TextureRegionFactory.extractFromTexture(mSnowParticleSrednji2);
        mSnowParticleRegionSrednji3 = TextureRegionFactory.extractFromTexture(mSnowParticleSrednji3);

        mSnowParticleRegionNajmanji1 = TextureRegionFactory.extractFromTexture(mSnowParticleNajmanji1);
        mSnowParticleRegionNajmanji2 = TextureRegionFactory.extractFromTexture(mSnowParticleNajmanji2);
        mSnowParticleRegionNajmanji3 = TextureRegionFactory.extractFromTexture(mSnowParticleNajmanji3);

        // load() hands each texture to the texture manager, which uploads it to the GPU.
        mSnowParticleNajveci1.load();
        mSnowParticleNajveci2.load();

        mSnowParticleSrednji1.load();
        mSnowParticleSrednji2.load();
        mSnowParticleSrednji3.load();

        mSnowParticleNajmanji1.load();
        mSnowParticleNajmanji2.load();
        mSnowParticleNajmanji3.load();

        // One 1100 by 1100 atlas holds the background images, each placed at (0, 0), so every
        // image has to fit within 1100 pixels on each side. onResumeGame later clears these
        // sources and adds only the chosen image at the same corner.
        BackgroundTexture = new BitmapTextureAtlas(this.getTextureManager(), 1100, 1100, TextureOptions.BILINEAR);
        mapOfTextures = new HashMap<String, ITextureRegion>();
        // Registers keys bg1 to bgN, where N is UIApplication.TOTAL_NUM_OF_BGDS; with N of 3 the
        // keys are bg1, bg2 and bg3 and the files gfx/bg1.jpg to gfx/bg3.jpg. An N of zero leaves
        // the map empty.
        for (int i = 0; i < UIApplication.TOTAL_NUM_OF_BGDS; i++) {
            mapOfTextures.put("bg" + (i + 1),
                    BitmapTextureAtlasTextureRegionFactory
                            .createFromAsset(BackgroundTexture, this, "gfx/bg" + (i + 1) + ".jpg", 0, 0));
        }

        BackgroundTexture.load();
        enableAccelerationSensor(this);
        pOnCreateResourcesCallback.onCreateResourcesFinished();
    }

    /**
     * Creates a plain AndEngine Engine after turning on dithering in the render options, which
     * reduces visible color banding.
     */
    @Override
    public org.andengine.engine.Engine onCreateEngine(EngineOptions pEngineOptions) {
        pEngineOptions.getRenderOptions().setDithering(true);

        return new org.andengine.engine.Engine(pEngineOptions);
    }

    /**
     * Builds the scene and its parts but does not attach the particle systems; onPopulateScene
     * does that. The eight systems get the same values as the normal branch of
     * promenaParticlaGustina, and none gets a velocity initializer here, since
     * promenaParticlaBrzina adds those from onResumeGame. The background sprite is looked up from
     * the stored preference, so onCreateResources must have filled mapOfTextures first.
     */
    @Override
    public void onCreateScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {
        // Registers AndEngine's frame-rate logger, which writes the measured frames per second to
        // the log at intervals.
        mEngine.registerUpdateHandler(new FPSLogger());
        mScene = new Scene();
        parallaxBackground = new ParallaxSupport(0.59607846f, 0.83137256f, 0.8627451f);

        // Worked example of rate and cap: 5 to 15 new particles per second with the 12-second
        // lifetime set below could leave up to 15 x 12 = 180 alive at once, so at peak rate the
        // cap of 150 is what limits this system.
        MinNajmanji1 = 5;
        MaxNajmanji1 = 15;
        MaxBrojCesticaNajmanji1 = 150;

        particleSystemNajmanji1 =
                new BatchedPseudoSpriteParticleSystem(SnegEmiterDesno, MinNajmanji1, MaxNajmanji1, MaxBrojCesticaNajmanji1,
                        mSnowParticleRegionNajmanji1, getVertexBufferObjectManager());
        // GL_SRC_ALPHA with GL_ONE is additive blending: each pixel becomes the particle color
        // times its alpha plus the full color already there, so overlapping particles brighten the
        // image instead of covering it.
        particleSystemNajmanji1.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        // Per-particle setup at spawn: gravity acceleration, a 12-second life, a random scale
        // between 0.5 and 1, a start rotation between 0 and 50 degrees and an alpha between 0.5
        // and 1. Initializers run once per new particle, unlike the modifiers added to later
        // systems.
        particleSystemNajmanji1.addParticleInitializer(new GravityParticleInitializer<Entity>());
        particleSystemNajmanji1.addParticleInitializer(new ExpireParticleInitializer<Entity>(12));
        particleSystemNajmanji1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 1f));
        particleSystemNajmanji1.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
        particleSystemNajmanji1.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1f));

        MinNajmanji2 = 15;
        MaxNajmanji2 = 25;
        MaxBrojCesticaNajmanji2 = 250;
        particleSystemNajmanji2 =
                new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinNajmanji2, MaxNajmanji2, MaxBrojCesticaNajmanji2,
                        mSnowParticleRegionNajmanji2, getVertexBufferObjectManager());
        particleSystemNajmanji2.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        particleSystemNajmanji2.addParticleInitializer(new GravityParticleInitializer<Entity>());
        particleSystemNajmanji2.addParticleInitializer(new ExpireParticleInitializer<Entity>(12));
        particleSystemNajmanji2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 0.8f));
        particleSystemNajmanji2.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
        particleSystemNajmanji2.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1f));

        // At 25 to 35 per second for 12 seconds up to 420 particles could be alive, above the cap
        // of 350.
        MinNajmanji3 = 25;
        MaxNajmanji3 = 35;
        MaxBrojCesticaNajmanji3 = 350;
        particleSystemNajmanji3 =
                new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinNajmanji3, MaxNajmanji3, MaxBrojCesticaNajmanji3,
                        mSnowParticleRegionNajmanji3, getVertexBufferObjectManager());
        particleSystemNajmanji3.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        particleSystemNajmanji3.addParticleInitializer(new GravityParticleInitializer<Entity>());
        particleSystemNajmanji3.addParticleInitializer(new ExpireParticleInitializer<Entity>(12));
        particleSystemNajmanji3.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.4f, 0.8f));
        particleSystemNajmanji3.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
        particleSystemNajmanji3.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1f));


        // Srednji1: 4 to 8 spawns per second over 12 seconds of life gives up to 96 alive, which
        // the cap of 80 trims.
        MinSrednji1 = 4;
        MaxSrednji1 = 8;
        MaxBrojCesticaSrednji1 = 80;
        particleSystemSrednji1 =
                new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinSrednji1, MaxSrednji1, MaxBrojCesticaSrednji1,
                        mSnowParticleRegionSrednji1, getVertexBufferObjectManager());
        particleSystemSrednji1.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        particleSystemSrednji1.addParticleInitializer(new GravityParticleInitializer<Entity>());
        particleSystemSrednji1.addParticleInitializer(new ExpireParticleInitializer<Entity>(12));
        particleSystemSrednji1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.3f, 0.8f));
        particleSystemSrednji1.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
        particleSystemSrednji1.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1f));
        // Modifiers act over a particle's lifetime: the first turns it from 0 to 360 degrees
        // during seconds 0 to 6 and the second again from 0 to 360 during seconds 6 to 12, so each
        // particle makes two full turns before it expires at 12 seconds.
        particleSystemSrednji1.addParticleModifier(new RotationParticleModifier<Entity>(0, 6, 0, 360));
        particleSystemSrednji1.addParticleModifier(new RotationParticleModifier<Entity>(6, 12, 0, 360));

        // Srednji2 at normal density spawns from SnegEmiterDesno, the wider area, at 10 to 16 per
        // second; 16 x 12 = 192 would exceed its cap of 160.
        MinSrednji2 = 10;
        MaxSrednji2 = 16;
        MaxBrojCesticaSrednji2 = 160;
        particleSystemSrednji2 =
                new BatchedPseudoSpriteParticleSystem(SnegEmiterDesno, MinSrednji2, MaxSrednji2, MaxBrojCesticaSrednji2,
                        mSnowParticleRegionSrednji2, getVertexBufferObjectManager());
        particleSystemSrednji2.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        particleSystemSrednji2.addParticleInitializer(new GravityParticleInitializer<Entity>());
        particleSystemSrednji2.addParticleInitializer(new ExpireParticleInitializer<Entity>(12));
        particleSystemSrednji2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.2f, 0.6f));
        particleSystemSrednji2.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
        particleSystemSrednji2.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1f));
        particleSystemSrednji2.addParticleModifier(new RotationParticleModifier<Entity>(0, 6, 0, 360));
        particleSystemSrednji2.addParticleModifier(new RotationParticleModifier<Entity>(6, 12, 0, 360));

        // Srednji3: 14 to 20 per second gives up to 240 over 12 seconds against a cap of 200.
        MinSrednji3 = 14;
        MaxSrednji3 = 20;
        MaxBrojCesticaSrednji3 = 200;
        particleSystemSrednji3 =
                new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinSrednji3, MaxSrednji3, MaxBrojCesticaSrednji3,
                        mSnowParticleRegionSrednji3, getVertexBufferObjectManager());
        particleSystemSrednji3.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        particleSystemSrednji3.addParticleInitializer(new GravityParticleInitializer<Entity>());
        particleSystemSrednji3.addParticleInitializer(new ExpireParticleInitializer<Entity>(12));
        particleSystemSrednji3.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.4f, 0.7f));
        particleSystemSrednji3.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
        particleSystemSrednji3.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1f));
        particleSystemSrednji3.addParticleModifier(new RotationParticleModifier<Entity>(0, 6, 0, 360));
        particleSystemSrednji3.addParticleModifier(new RotationParticleModifier<Entity>(6, 12, 0, 360));

        // Najveci1 spawns 1 to 3 per second; 3 x 12 gives at most 36 alive, under the cap of 40,
        // so here the rate and not the cap bounds the count.
        MinNajveci1 = 1;
        MaxNajveci1 = 3;
        MaxBrojCesticaNajveci1 = 40;
        particleSystemNajveci1 =
                new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinNajveci1, MaxNajveci1, MaxBrojCesticaNajveci1,
                        mSnowParticleRegionNajveci1, getVertexBufferObjectManager());
        particleSystemNajveci1.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        particleSystemNajveci1.addParticleInitializer(new GravityParticleInitializer<Entity>());
        particleSystemNajveci1.addParticleInitializer(new ExpireParticleInitializer<Entity>(12));
        particleSystemNajveci1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 1f));
        particleSystemNajveci1.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
        particleSystemNajveci1.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.9f, 1f));
        particleSystemNajveci1.addParticleModifier(new RotationParticleModifier<Entity>(0, 6, 0, 360));
        particleSystemNajveci1.addParticleModifier(new RotationParticleModifier<Entity>(6, 12, 0, 360));

        MinNajveci2 = 1;
        MaxNajveci2 = 3;
        MaxBrojCesticaNajveci2 = 40;
        // Najveci2 matches Najveci1 in rate, cap and initializers but spawns from SnegEmiterDesno
        // with its own texture.
        particleSystemNajveci2 =
                new BatchedPseudoSpriteParticleSystem(SnegEmiterDesno, MinNajveci2, MaxNajveci2, MaxBrojCesticaNajveci2,
                        mSnowParticleRegionNajveci2, getVertexBufferObjectManager());
        particleSystemNajveci2.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        particleSystemNajveci2.addParticleInitializer(new GravityParticleInitializer<Entity>());
        particleSystemNajveci2.addParticleInitializer(new ExpireParticleInitializer<Entity>(12));
        particleSystemNajveci2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 1f));
        particleSystemNajveci2.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
        particleSystemNajveci2.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.9f, 1f));
        particleSystemNajveci2.addParticleModifier(new RotationParticleModifier<Entity>(0, 6, 0, 360));
        particleSystemNajveci2.addParticleModifier(new RotationParticleModifier<Entity>(6, 12, 0, 360));


        // Registers for preference changes and reads the three string settings.
        // onSharedPreferenceChanged has an empty body, so the registration and the explicit call
        // with a null key leave every field unchanged; the values read here are read again in
        // onResumeGame.
        mPrefs = getSharedPreferences(MainActivity.SHARED_PREFS_NAME, MODE_PRIVATE);
        mPrefs.registerOnSharedPreferenceChangeListener(this);
        onSharedPreferenceChanged(mPrefs, null);
        // Each read falls back to a string resource when the key is missing, so the three fields
        // hold non-null text after these lines.
        pozadina = mPrefs.getString("optionBackground", getString(R.string.firstPicture));
        SnowBrzina = mPrefs.getString("optionSnowSpeed", getString(R.string.firstSnowSpeed));
        SnowGustina = mPrefs.getString("optionSnowDensity", getString(R.string.firstSnowDensity));


        // The display size is read again here to choose the background placement below.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager mngr = (WindowManager) getSystemService(WINDOW_SERVICE);
        mngr.getDefaultDisplay().getMetrics(metrics);
        sirina = metrics.widthPixels;
        visina = metrics.heightPixels;

        // Picks the sprite offset from the screen shape: (-270, -50) when taller than wide, (-50,
        // -270) otherwise. A square display therefore gets the second offset, while
        // onCreateEngineOptions gives it the portrait camera.
        if(visina > sirina)
            bg = new Sprite(-270, -50,  mapOfTextures.get(pozadina), getVertexBufferObjectManager());
        else
            bg = new Sprite(-50, -270,  mapOfTextures.get(pozadina), getVertexBufferObjectManager());

        // Wraps bg, together with the two 0.1 values, as a parallax entity of the background.
        parallaxBackground.attachParallaxEntity(new ParallaxSupport.ParallaxBackground2dEntity(0.1f, 0.1f, bg));

        mScene.setBackground(parallaxBackground);
        mScene.setBackgroundEnabled(true);

        // Hands the finished scene to the engine, which then calls onPopulateScene with it.
        pOnCreateSceneCallback.onCreateSceneFinished(mScene);
    }

    /**
     * Groups all eight systems under one Entity and attaches it to the scene. The group lets
     * promenaParticlaGustina hide or swap systems and onConfigurationChanged scale and move them
     * together. Children draw in attach order, so Najveci1 and Najveci2, attached last, draw over
     * the others.
     */
    @Override
    public void onPopulateScene(Scene pScene, IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
        PozadinaEmiteri = new Entity();
        PozadinaEmiteri.attachChild(particleSystemNajmanji1);
        PozadinaEmiteri.attachChild(particleSystemNajmanji2);
        PozadinaEmiteri.attachChild(particleSystemNajmanji3);
        PozadinaEmiteri.attachChild(particleSystemSrednji1);
        PozadinaEmiteri.attachChild(particleSystemSrednji2);
        PozadinaEmiteri.attachChild(particleSystemSrednji3);
        PozadinaEmiteri.attachChild(particleSystemNajveci1);
        PozadinaEmiteri.attachChild(particleSystemNajveci2);
        mScene.attachChild(PozadinaEmiteri);

        pOnPopulateSceneCallback.onPopulateSceneFinished();
    }

    /**
     * Turns tilt into a parallax offset. Readings are rounded to two decimals, mapped to screen
     * axes by the current orientation, and applied only when both axes exceed 0.15 in magnitude,
     * so tilting along one axis alone leaves the background where it is.
     */
    @Override
    public void onAccelerationChanged(AccelerationData pAccelerationData) {
        pAccelerationData.setAccuracy(1);
        // getRotation both returns and stores the label. Only the exact label portrait keeps the
        // sensor axes; reverse portrait, landscape and reverse landscape all fail the comparison
        // and take the swapped branch.
        orientation = getRotation(this);
        if (orientation.equalsIgnoreCase("portrait")) {
            pomerajX = precision(2, pAccelerationData.getX());
            pomerajY = precision(2, pAccelerationData.getY());
        } else {
            // Outside portrait pomerajX takes the sensor y axis and pomerajY the x axis, with no
            // sign change, so both landscape directions and reverse portrait share this one
            // mapping.
            pomerajX = precision(2, pAccelerationData.getY());
            pomerajY = precision(2, pAccelerationData.getX());
        }
        // The four clauses cover every sign combination, so the test passes exactly when the
        // absolute values of both pomerajX and pomerajY exceed 0.15. A reading of exactly 0.15 on
        // either axis fails it.
        if(pomerajX > 0.15 && pomerajY > 0.15 || pomerajX > 0.15 && pomerajY < -0.15  || pomerajX < -0.15 && pomerajY < -0.15 ||
                pomerajX < -0.15 && pomerajY > 0.15)
        {
            // The offset is the previous accepted reading plus the current one, times 17. Example:
            // previous (0, 0) and reading (0.2, -0.3) give (3.4, -5.1); a next reading (0.4, -0.2)
            // gives ((0.2 + 0.4) x 17, (-0.3 - 0.2) x 17) = (10.2, -8.5). The previous values
            // change only when a reading passes the threshold.
            parallaxBackground.setParallaxValue((pomerajXPrethodni+pomerajX)*17, (pomerajYPrethodni+pomerajY)*17);
            pomerajXPrethodni = pomerajX;
            pomerajYPrethodni = pomerajY;
        }

    }

    /**
     * Empty body: preference changes reach the wallpaper only through the reads in onCreateScene
     * and onResumeGame.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }

    /**
     * Reapplies the user settings each time the engine resumes. super.onResumeGame runs first;
     * then the settings are read, the sensor is switched according to Parallax, the density
     * rebuild runs before the speed preset is applied, and the background source is replaced.
     * promenaParticlaGustina uses PozadinaEmiteri whenever it rebuilds, so this depends on
     * onPopulateScene having run.
     */
    @Override
    public void onResumeGame() {
        super.onResumeGame();
        mPrefs = getSharedPreferences(MainActivity.SHARED_PREFS_NAME, MODE_PRIVATE);
        mPrefs.registerOnSharedPreferenceChangeListener(this);
        onSharedPreferenceChanged(mPrefs, null);
        pozadina = mPrefs.getString("optionBackground", getString(R.string.firstPicture));
        SnowBrzina = mPrefs.getString("optionSnowSpeed", getString(R.string.firstSnowSpeed));
        SnowGustina = mPrefs.getString("optionSnowDensity", getString(R.string.firstSnowDensity));
        // Both flags default to true when the keys are absent.
        Parallax = mPrefs.getBoolean("optionParallax", true);
        ParticlesEnabled = mPrefs.getBoolean("optionEnableParticles", true);
        displayMetrics = new DisplayMetrics();

        WindowManager mngr = (WindowManager) getSystemService(WINDOW_SERVICE);
        mngr.getDefaultDisplay().getMetrics(displayMetrics);

        sirina = displayMetrics.widthPixels;
        visina = displayMetrics.heightPixels;

        // With parallax off no acceleration events arrive, so the background stays at its last
        // offset.
        if(Parallax)
            enableAccelerationSensor(this);
        else
            disableAccelerationSensor();
        // Density has to come first: a rebuild creates systems with no velocity initializer, and
        // promenaParticlaBrzina then adds the chosen preset to the new objects. In the reverse
        // order the preset would go onto systems that are about to be discarded.
        promenaParticlaGustina();
        promenaParticlaBrzina();

        // Replaces the atlas sources with just the chosen image at (0, 0), the corner every
        // background region and so the bg sprite point to. The file name is built directly from
        // pozadina; mapOfTextures is not consulted here.
        BackgroundTexture.clearTextureAtlasSources();
        BitmapTextureAtlasTextureRegionFactory.createFromAsset(BackgroundTexture, this, "gfx/" + pozadina + ".jpg", 0, 0);
    }

    @Override
    public void onAccelerationAccuracyChanged(AccelerationData pAccelerationData) {

    }

    /**
     * Stops acceleration updates while paused; onResumeGame decides whether to turn them back on.
     */
    @Override
    public void onPauseGame() {
        super.onPauseGame();
        disableAccelerationSensor();
    }

    /**
     * Stops the service, requests a garbage collection, then lets the superclass finish its
     * teardown.
     */
    @Override
    public void onDestroy() {
        stopSelf();
        System.gc();
        super.onDestroy();
    }

    /**
     * Adapts the particle group and background to a rotation without rebuilding the engine. When
     * the new orientation matches MODE, scale returns to 1 and the group to (0, 0); otherwise both
     * are stretched along one axis by 1.79 and squeezed along the other by 0.56, and the group is
     * shifted. Those factors are 1000/560 and 560/1000 rounded. If the scene parts do not exist
     * yet, onCreate is called instead.
     */
    @Override
    public void onConfigurationChanged(Configuration pNewConfig) {
        super.onConfigurationChanged(pNewConfig);

        // MODE records the orientation the engine was created in.
        if(MODE==0){
            if(pNewConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                // Rerunning onCreateEngineOptions refreshes the camera fields, MODE and the
                // display size from the current screen; the options object it returns is discarded
                // here.
                onCreateEngineOptions();
                // Both parts are created during scene setup, in onCreateScene and onPopulateScene;
                // either being null means the scene is not built yet.
                if(PozadinaEmiteri != null && bg!=null)
                {
                    PozadinaEmiteri.setScale(1);
                    // Scale 1 at position (0, 0) puts the group back in plain scene coordinates,
                    // undoing the stretch from the opposite branch.
                    PozadinaEmiteri.setPosition(0,0);
                    bg.setScale(1);

                    displayMetrics = new DisplayMetrics();
                    WindowManager mngr = (WindowManager) getSystemService(WINDOW_SERVICE);
                    mngr.getDefaultDisplay().getMetrics(displayMetrics);

                    sirina = displayMetrics.widthPixels;
                    visina = displayMetrics.heightPixels;
                }
                else
                    onCreate();
            }
            else if(pNewConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
                if(PozadinaEmiteri != null && bg!=null)
                {
                    // Portrait camera on a landscape screen: y is stretched by 1.79 and x squeezed
                    // by 0.56. A 560-unit width becomes about 314 and a 1000-unit height about
                    // 1790. bg gets the same factors but keeps its position.
                    PozadinaEmiteri.setScaleY(1.79f);
                    PozadinaEmiteri.setScaleX(0.56f);
                    PozadinaEmiteri.setPosition(220,-340);
                    bg.setScaleY(1.79f);
                    bg.setScaleX(0.56f);

                    displayMetrics = new DisplayMetrics();
                    WindowManager mngr = (WindowManager) getSystemService(WINDOW_SERVICE);
                    mngr.getDefaultDisplay().getMetrics(displayMetrics);

                    sirina = displayMetrics.widthPixels;
                    visina = displayMetrics.heightPixels;
                }
                else
                    onCreate();
            }
        }
        else if(MODE==1) //landscape
        {
            if(pNewConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
                if(PozadinaEmiteri != null && bg!=null)
                {
                    // Landscape camera on a portrait screen: the mirror case, x stretched by 1.79
                    // and y squeezed by 0.56, with the group moved to its own offset.
                    PozadinaEmiteri.setScaleY(0.56f);
                    PozadinaEmiteri.setScaleX(1.79f);
                    PozadinaEmiteri.setPosition(-400,220);
                    bg.setScaleY(0.56f);
                    bg.setScaleX(1.79f);

                    displayMetrics = new DisplayMetrics();
                    WindowManager mngr = (WindowManager) getSystemService(WINDOW_SERVICE);
                    mngr.getDefaultDisplay().getMetrics(displayMetrics);

                    sirina = displayMetrics.widthPixels;
                    visina = displayMetrics.heightPixels;
                }
                else
                    onCreate();
            }
            else if(pNewConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
                // Back in the orientation MODE records: the engine fields are refreshed and the
                // stretch from the opposite branch is undone.
                onCreateEngineOptions();
                if(PozadinaEmiteri != null && bg!=null)
                {
                    PozadinaEmiteri.setScale(1);
                    PozadinaEmiteri.setPosition(0,0);
                    bg.setScale(1);

                    displayMetrics = new DisplayMetrics();
                    WindowManager mngr = (WindowManager) getSystemService(WINDOW_SERVICE);
                    mngr.getDefaultDisplay().getMetrics(displayMetrics);

                    sirina = displayMetrics.widthPixels;
                    visina = displayMetrics.heightPixels;
                }
                else
                    onCreate();
            }
        }

    }

    /**
     * Installs the speed preset named by SnowBrzina on all eight systems. For each system it
     * removes the stored initializer, stores the new preset in the matching field and adds it, so
     * repeating a call with the same choice still leaves a single preset. The comparison ignores
     * case; any value other than slow, normal or fast changes nothing. SnowBrzina has to be
     * non-null, since equalsIgnoreCase is called on it.
     */
    void promenaParticlaBrzina()
    {
        if(SnowBrzina.equalsIgnoreCase("slow"))
        {
            // The removal targets the field's old value. Right after a density rebuild that old
            // initializer belonged to the discarded system, so the new system simply gains the
            // preset.
            particleSystemNajmanji1.removeParticleInitializer(BrzinaNajmanji1);
            BrzinaNajmanji1 = BrzinaSlowNajmanji1Particle;
            particleSystemNajmanji1.addParticleInitializer(BrzinaNajmanji1);

            particleSystemNajmanji2.removeParticleInitializer(BrzinaNajmanji2);
            BrzinaNajmanji2 = BrzinaSlowNajmanji2Particle;
            particleSystemNajmanji2.addParticleInitializer(BrzinaNajmanji2);

            particleSystemNajmanji3.removeParticleInitializer(BrzinaNajmanji3);
            BrzinaNajmanji3 = BrzinaSlowNajmanji3Particle;
            particleSystemNajmanji3.addParticleInitializer(BrzinaNajmanji3);

            particleSystemSrednji1.removeParticleInitializer(BrzinaSrednji1);
            BrzinaSrednji1 = BrzinaSlowSrednji1Particle;
            particleSystemSrednji1.addParticleInitializer(BrzinaSrednji1);

            particleSystemSrednji2.removeParticleInitializer(BrzinaSrednji2);
            BrzinaSrednji2 = BrzinaSlowSrednji2Particle;
            particleSystemSrednji2.addParticleInitializer(BrzinaSrednji2);

            particleSystemSrednji3.removeParticleInitializer(BrzinaSrednji3);
            BrzinaSrednji3 = BrzinaSlowSrednji3Particle;
            particleSystemSrednji3.addParticleInitializer(BrzinaSrednji3);

            particleSystemNajveci1.removeParticleInitializer(BrzinaNajveci1);
            BrzinaNajveci1 = BrzinaSlowNajveci1Particle;
            particleSystemNajveci1.addParticleInitializer(BrzinaNajveci1);

            particleSystemNajveci2.removeParticleInitializer(BrzinaNajveci2);
            BrzinaNajveci2 = BrzinaSlowNajveci2Particle;
            particleSystemNajveci2.addParticleInitializer(BrzinaNajveci2);
        }
        else if(SnowBrzina.equalsIgnoreCase("normal"))
        {
            particleSystemNajmanji1.removeParticleInitializer(BrzinaNajmanji1);
            BrzinaNajmanji1 = BrzinaNormalNajmanji1Particle;
            particleSystemNajmanji1.addParticleInitializer(BrzinaNajmanji1);

            particleSystemNajmanji2.removeParticleInitializer(BrzinaNajmanji2);
            BrzinaNajmanji2 = BrzinaNormalNajmanji2Particle;
            particleSystemNajmanji2.addParticleInitializer(BrzinaNajmanji2);

            particleSystemNajmanji3.removeParticleInitializer(BrzinaNajmanji3);
            BrzinaNajmanji3 = BrzinaNormalNajmanji3Particle;
            particleSystemNajmanji3.addParticleInitializer(BrzinaNajmanji3);

            particleSystemSrednji1.removeParticleInitializer(BrzinaSrednji1);
            BrzinaSrednji1 = BrzinaNormalSrednji1Particle;
            particleSystemSrednji1.addParticleInitializer(BrzinaSrednji1);

            particleSystemSrednji2.removeParticleInitializer(BrzinaSrednji2);
            BrzinaSrednji2 = BrzinaNormalSrednji2Particle;
            particleSystemSrednji2.addParticleInitializer(BrzinaSrednji2);

            particleSystemSrednji3.removeParticleInitializer(BrzinaSrednji3);
            BrzinaSrednji3 = BrzinaNormalSrednji3Particle;
            particleSystemSrednji3.addParticleInitializer(BrzinaSrednji3);

            particleSystemNajveci1.removeParticleInitializer(BrzinaNajveci1);
            BrzinaNajveci1 = BrzinaNormalNajveci1Particle;
            particleSystemNajveci1.addParticleInitializer(BrzinaNajveci1);

            particleSystemNajveci2.removeParticleInitializer(BrzinaNajveci2);
            BrzinaNajveci2 = BrzinaNormalNajveci2Particle;
            particleSystemNajveci2.addParticleInitializer(BrzinaNajveci2);
        }
        else if(SnowBrzina.equalsIgnoreCase("fast"))
        {
            // Fast adds 50 to 120 units per second of y speed over normal depending on the system:
            // Najmanji3 goes from 60-80 to 110-130, Najmanji1 from 240-260 to 300-320, Srednji1
            // from 300-320 to 420-440.
            particleSystemNajmanji1.removeParticleInitializer(BrzinaNajmanji1);
            BrzinaNajmanji1 = BrzinaFastNajmanji1Particle;
            particleSystemNajmanji1.addParticleInitializer(BrzinaNajmanji1);

            particleSystemNajmanji2.removeParticleInitializer(BrzinaNajmanji2);
            BrzinaNajmanji2 = BrzinaFastNajmanji2Particle;
            particleSystemNajmanji2.addParticleInitializer(BrzinaNajmanji2);

            particleSystemNajmanji3.removeParticleInitializer(BrzinaNajmanji3);
            BrzinaNajmanji3 = BrzinaFastNajmanji3Particle;
            particleSystemNajmanji3.addParticleInitializer(BrzinaNajmanji3);

            particleSystemSrednji1.removeParticleInitializer(BrzinaSrednji1);
            BrzinaSrednji1 = BrzinaFastSrednji1Particle;
            particleSystemSrednji1.addParticleInitializer(BrzinaSrednji1);

            particleSystemSrednji2.removeParticleInitializer(BrzinaSrednji2);
            BrzinaSrednji2 = BrzinaFastSrednji2Particle;
            particleSystemSrednji2.addParticleInitializer(BrzinaSrednji2);

            particleSystemSrednji3.removeParticleInitializer(BrzinaSrednji3);
            BrzinaSrednji3 = BrzinaFastSrednji3Particle;
            particleSystemSrednji3.addParticleInitializer(BrzinaSrednji3);

            particleSystemNajveci1.removeParticleInitializer(BrzinaNajveci1);
            BrzinaNajveci1 = BrzinaFastNajveci1Particle;
            particleSystemNajveci1.addParticleInitializer(BrzinaNajveci1);

            particleSystemNajveci2.removeParticleInitializer(BrzinaNajveci2);
            BrzinaNajveci2 = BrzinaFastNajveci2Particle;
            particleSystemNajveci2.addParticleInitializer(BrzinaNajveci2);
        }
    }

    /**
     * Shows or hides the particle group per ParticlesEnabled, then rebuilds all eight systems when
     * SnowGustina differs from the density last applied. Each rebuild detaches the old system,
     * builds a new one with that density's rates and caps plus the fixed initializers and
     * modifiers, and attaches it. No velocity initializer is added, which is why
     * promenaParticlaBrzina has to follow. A value other than low, normal or high is still
     * recorded in TrenutnaGustina but rebuilds nothing.
     */
    void promenaParticlaGustina()
    {
        // Visibility is set on every call, before the density test, so toggling particles takes
        // effect even when the density is unchanged. Hiding the group leaves the systems attached.
        if(PozadinaEmiteri != null)
            PozadinaEmiteri.setVisible(ParticlesEnabled);
        // Recording the value before branching means a later call with the same density skips the
        // rebuild and keeps the particles already on screen.
        if(!SnowGustina.equals(TrenutnaGustina)) {
            TrenutnaGustina = SnowGustina;
            // Low: every system moves to SnegEmiter and rates and caps drop. Najmanji1 goes from
            // 5-15 per second with cap 150 to 5-10 with cap 100, and the three Srednji systems
            // share 2-4 per second with cap 60.
            if (SnowGustina.equalsIgnoreCase("low")) {
                // Each system is detached and its replacement attached in the original sequence,
                // so after all eight steps the children are back in the order onPopulateScene set,
                // Najveci systems last and drawn on top. A replacement starts with no particles,
                // so the old system's particles disappear at once.
                PozadinaEmiteri.detachChild(particleSystemNajmanji1);

                MinNajmanji1 = 5;
                MaxNajmanji1 = 10;
                MaxBrojCesticaNajmanji1 = 100;
                particleSystemNajmanji1 =
                        new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinNajmanji1, MaxNajmanji1, MaxBrojCesticaNajmanji1,
                                mSnowParticleRegionNajmanji1, getVertexBufferObjectManager());
                particleSystemNajmanji1.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
                particleSystemNajmanji1.addParticleInitializer(new GravityParticleInitializer<Entity>());
                particleSystemNajmanji1.addParticleInitializer(new ExpireParticleInitializer<Entity>(12));
                particleSystemNajmanji1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 1f));
                particleSystemNajmanji1.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
                particleSystemNajmanji1.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1f));

                PozadinaEmiteri.attachChild(particleSystemNajmanji1);

                PozadinaEmiteri.detachChild(particleSystemNajmanji2);

                MinNajmanji2 = 10;
                MaxNajmanji2 = 20;
                MaxBrojCesticaNajmanji2 = 200;
                particleSystemNajmanji2 =
                        new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinNajmanji2, MaxNajmanji2, MaxBrojCesticaNajmanji2,
                                mSnowParticleRegionNajmanji2, getVertexBufferObjectManager());
                particleSystemNajmanji2.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
                particleSystemNajmanji2.addParticleInitializer(new GravityParticleInitializer<Entity>());
                particleSystemNajmanji2.addParticleInitializer(new ExpireParticleInitializer<Entity>(12));
                particleSystemNajmanji2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 0.8f));
                particleSystemNajmanji2.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
                particleSystemNajmanji2.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1f));

                PozadinaEmiteri.attachChild(particleSystemNajmanji2);

                PozadinaEmiteri.detachChild(particleSystemNajmanji3);

                MinNajmanji3 = 20;
                MaxNajmanji3 = 30;
                MaxBrojCesticaNajmanji3 = 300;
                particleSystemNajmanji3 =
                        new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinNajmanji3, MaxNajmanji3, MaxBrojCesticaNajmanji3,
                                mSnowParticleRegionNajmanji3, getVertexBufferObjectManager());
                particleSystemNajmanji3.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
                particleSystemNajmanji3.addParticleInitializer(new GravityParticleInitializer<Entity>());
                particleSystemNajmanji3.addParticleInitializer(new ExpireParticleInitializer<Entity>(12));
                particleSystemNajmanji3.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.4f, 0.8f));
                particleSystemNajmanji3.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
                particleSystemNajmanji3.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1f));

                PozadinaEmiteri.attachChild(particleSystemNajmanji3);

                PozadinaEmiteri.detachChild(particleSystemSrednji1);

                MinSrednji1 = 2;
                MaxSrednji1 = 4;
                MaxBrojCesticaSrednji1 = 60;
                particleSystemSrednji1 =
                        new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinSrednji1, MaxSrednji1, MaxBrojCesticaSrednji1,
                                mSnowParticleRegionSrednji1, getVertexBufferObjectManager());
                particleSystemSrednji1.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
                particleSystemSrednji1.addParticleInitializer(new GravityParticleInitializer<Entity>());
                particleSystemSrednji1.addParticleInitializer(new ExpireParticleInitializer<Entity>(12));
                particleSystemSrednji1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.3f, 0.8f));
                particleSystemSrednji1.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
                particleSystemSrednji1.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1f));
                particleSystemSrednji1.addParticleModifier(new RotationParticleModifier<Entity>(0, 6, 0, 360));
                particleSystemSrednji1.addParticleModifier(new RotationParticleModifier<Entity>(6, 12, 0, 360));

                PozadinaEmiteri.attachChild(particleSystemSrednji1);

                PozadinaEmiteri.detachChild(particleSystemSrednji2);

                MinSrednji2 = 2;
                MaxSrednji2 = 4;
                MaxBrojCesticaSrednji2 = 60;
                particleSystemSrednji2 =
                        new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinSrednji2, MaxSrednji2, MaxBrojCesticaSrednji2,
                                mSnowParticleRegionSrednji2, getVertexBufferObjectManager());
                particleSystemSrednji2.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
                particleSystemSrednji2.addParticleInitializer(new GravityParticleInitializer<Entity>());
                particleSystemSrednji2.addParticleInitializer(new ExpireParticleInitializer<Entity>(12));
                particleSystemSrednji2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.2f, 0.6f));
                particleSystemSrednji2.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
                particleSystemSrednji2.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1f));
                particleSystemSrednji2.addParticleModifier(new RotationParticleModifier<Entity>(0, 6, 0, 360));
                particleSystemSrednji2.addParticleModifier(new RotationParticleModifier<Entity>(6, 12, 0, 360));

                PozadinaEmiteri.attachChild(particleSystemSrednji2);

                PozadinaEmiteri.detachChild(particleSystemSrednji3);

                MinSrednji3 = 2;
                MaxSrednji3 = 4;
                MaxBrojCesticaSrednji3 = 60;
                particleSystemSrednji3 =
                        new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinSrednji3, MaxSrednji3, MaxBrojCesticaSrednji3,
                                mSnowParticleRegionSrednji3, getVertexBufferObjectManager());
                particleSystemSrednji3.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
                particleSystemSrednji3.addParticleInitializer(new GravityParticleInitializer<Entity>());
                particleSystemSrednji3.addParticleInitializer(new ExpireParticleInitializer<Entity>(12));
                particleSystemSrednji3.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.4f, 0.7f));
                particleSystemSrednji3.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
                particleSystemSrednji3.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1f));
                particleSystemSrednji3.addParticleModifier(new RotationParticleModifier<Entity>(0, 6, 0, 360));
                particleSystemSrednji3.addParticleModifier(new RotationParticleModifier<Entity>(6, 12, 0, 360));

                PozadinaEmiteri.attachChild(particleSystemSrednji3);

                PozadinaEmiteri.detachChild(particleSystemNajveci1);

                MinNajveci1 = 1;
                MaxNajveci1 = 3;
                MaxBrojCesticaNajveci1 = 30;
                particleSystemNajveci1 =
                        new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinNajveci1, MaxNajveci1, MaxBrojCesticaNajveci1,
                                mSnowParticleRegionNajveci1, getVertexBufferObjectManager());
                particleSystemNajveci1.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
                particleSystemNajveci1.addParticleInitializer(new GravityParticleInitializer<Entity>());
                particleSystemNajveci1.addParticleInitializer(new ExpireParticleInitializer<Entity>(12));
                particleSystemNajveci1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 1f));
                particleSystemNajveci1.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
                particleSystemNajveci1.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.9f, 1f));
                particleSystemNajveci1.addParticleModifier(new RotationParticleModifier<Entity>(0, 6, 0, 360));
                particleSystemNajveci1.addParticleModifier(new RotationParticleModifier<Entity>(6, 12, 0, 360));

                PozadinaEmiteri.attachChild(particleSystemNajveci1);

                PozadinaEmiteri.detachChild(particleSystemNajveci2);

                MinNajveci2 = 1;
                MaxNajveci2 = 3;
                MaxBrojCesticaNajveci2 = 30;
                particleSystemNajveci2 =
                        new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinNajveci2, MaxNajveci2, MaxBrojCesticaNajveci2,
                                mSnowParticleRegionNajveci2, getVertexBufferObjectManager());
                particleSystemNajveci2.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
                particleSystemNajveci2.addParticleInitializer(new GravityParticleInitializer<Entity>());
                particleSystemNajveci2.addParticleInitializer(new ExpireParticleInitializer<Entity>(12));
                // At low density Najveci2 scales between 0.5 and 0.8, narrower than the 0.5 to 1
                // it gets at normal density.
                particleSystemNajveci2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 0.8f));
                particleSystemNajveci2.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
                particleSystemNajveci2.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.9f, 1f));
                particleSystemNajveci2.addParticleModifier(new RotationParticleModifier<Entity>(0, 6, 0, 360));
                particleSystemNajveci2.addParticleModifier(new RotationParticleModifier<Entity>(6, 12, 0, 360));

                PozadinaEmiteri.attachChild(particleSystemNajveci2);
            }

            else if (SnowGustina.equalsIgnoreCase("normal")) {

                // Normal repeats the onCreateScene values exactly, including SnegEmiterDesno for
                // Najmanji1, Srednji2 and Najveci2, so switching back to normal restores the
                // starting layout.
                PozadinaEmiteri.detachChild(particleSystemNajmanji1);

                MinNajmanji1 = 5;
                MaxNajmanji1 = 15;
                MaxBrojCesticaNajmanji1 = 150;
                particleSystemNajmanji1 =
                        new BatchedPseudoSpriteParticleSystem(SnegEmiterDesno, MinNajmanji1, MaxNajmanji1, MaxBrojCesticaNajmanji1,
                                mSnowParticleRegionNajmanji1, getVertexBufferObjectManager());
                particleSystemNajmanji1.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
                particleSystemNajmanji1.addParticleInitializer(new GravityParticleInitializer<Entity>());
                particleSystemNajmanji1.addParticleInitializer(new ExpireParticleInitializer<Entity>(12));
                particleSystemNajmanji1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 1f));
                particleSystemNajmanji1.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
                particleSystemNajmanji1.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1f));

                PozadinaEmiteri.attachChild(particleSystemNajmanji1);

                PozadinaEmiteri.detachChild(particleSystemNajmanji2);

                MinNajmanji2 = 15;
                MaxNajmanji2 = 25;
                MaxBrojCesticaNajmanji2 = 250;
                particleSystemNajmanji2 =
                        new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinNajmanji2, MaxNajmanji2, MaxBrojCesticaNajmanji2,
                                mSnowParticleRegionNajmanji2, getVertexBufferObjectManager());
                particleSystemNajmanji2.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
                particleSystemNajmanji2.addParticleInitializer(new GravityParticleInitializer<Entity>());
                particleSystemNajmanji2.addParticleInitializer(new ExpireParticleInitializer<Entity>(12));
                particleSystemNajmanji2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 0.8f));
                particleSystemNajmanji2.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
                particleSystemNajmanji2.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1f));

                PozadinaEmiteri.attachChild(particleSystemNajmanji2);

                PozadinaEmiteri.detachChild(particleSystemNajmanji3);

                MinNajmanji3 = 25;
                MaxNajmanji3 = 35;
                MaxBrojCesticaNajmanji3 = 350;
                particleSystemNajmanji3 =
                        new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinNajmanji3, MaxNajmanji3, MaxBrojCesticaNajmanji3,
                                mSnowParticleRegionNajmanji3, getVertexBufferObjectManager());
                particleSystemNajmanji3.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
                particleSystemNajmanji3.addParticleInitializer(new GravityParticleInitializer<Entity>());
                particleSystemNajmanji3.addParticleInitializer(new ExpireParticleInitializer<Entity>(12));
                particleSystemNajmanji3.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.4f, 0.8f));
                particleSystemNajmanji3.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
                particleSystemNajmanji3.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1f));

                PozadinaEmiteri.attachChild(particleSystemNajmanji3);

                PozadinaEmiteri.detachChild(particleSystemSrednji1);

                MinSrednji1 = 4;
                MaxSrednji1 = 8;
                MaxBrojCesticaSrednji1 = 80;
                particleSystemSrednji1 =
                        new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinSrednji1, MaxSrednji1, MaxBrojCesticaSrednji1,
                                mSnowParticleRegionSrednji1, getVertexBufferObjectManager());
                particleSystemSrednji1.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
                particleSystemSrednji1.addParticleInitializer(new GravityParticleInitializer<Entity>());
                particleSystemSrednji1.addParticleInitializer(new ExpireParticleInitializer<Entity>(12));
                particleSystemSrednji1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.3f, 0.8f));
                particleSystemSrednji1.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
                particleSystemSrednji1.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1f));
                particleSystemSrednji1.addParticleModifier(new RotationParticleModifier<Entity>(0, 6, 0, 360));
                particleSystemSrednji1.addParticleModifier(new RotationParticleModifier<Entity>(6, 12, 0, 360));

                PozadinaEmiteri.attachChild(particleSystemSrednji1);

                PozadinaEmiteri.detachChild(particleSystemSrednji2);

                MinSrednji2 = 10;
                MaxSrednji2 = 16;
                MaxBrojCesticaSrednji2 = 160;
                particleSystemSrednji2 =
                        new BatchedPseudoSpriteParticleSystem(SnegEmiterDesno, MinSrednji2, MaxSrednji2, MaxBrojCesticaSrednji2,
                                mSnowParticleRegionSrednji2, getVertexBufferObjectManager());
                particleSystemSrednji2.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
                particleSystemSrednji2.addParticleInitializer(new GravityParticleInitializer<Entity>());
                particleSystemSrednji2.addParticleInitializer(new ExpireParticleInitializer<Entity>(12));
                particleSystemSrednji2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.2f, 0.6f));
                particleSystemSrednji2.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
                particleSystemSrednji2.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1f));
                particleSystemSrednji2.addParticleModifier(new RotationParticleModifier<Entity>(0, 6, 0, 360));
                particleSystemSrednji2.addParticleModifier(new RotationParticleModifier<Entity>(6, 12, 0, 360));

                PozadinaEmiteri.attachChild(particleSystemSrednji2);

                PozadinaEmiteri.detachChild(particleSystemSrednji3);

                MinSrednji3 = 14;
                MaxSrednji3 = 20;
                MaxBrojCesticaSrednji3 = 200;
                particleSystemSrednji3 =
                        new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinSrednji3, MaxSrednji3, MaxBrojCesticaSrednji3,
                                mSnowParticleRegionSrednji3, getVertexBufferObjectManager());
                particleSystemSrednji3.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
                particleSystemSrednji3.addParticleInitializer(new GravityParticleInitializer<Entity>());
                particleSystemSrednji3.addParticleInitializer(new ExpireParticleInitializer<Entity>(12));
                particleSystemSrednji3.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.4f, 0.7f));
                particleSystemSrednji3.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
                particleSystemSrednji3.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1f));
                particleSystemSrednji3.addParticleModifier(new RotationParticleModifier<Entity>(0, 6, 0, 360));
                particleSystemSrednji3.addParticleModifier(new RotationParticleModifier<Entity>(6, 12, 0, 360));

                PozadinaEmiteri.attachChild(particleSystemSrednji3);

                PozadinaEmiteri.detachChild(particleSystemNajveci1);

                MinNajveci1 = 1;
                MaxNajveci1 = 3;
                MaxBrojCesticaNajveci1 = 40;
                particleSystemNajveci1 =
                        new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinNajveci1, MaxNajveci1, MaxBrojCesticaNajveci1,
                                mSnowParticleRegionNajveci1, getVertexBufferObjectManager());
                particleSystemNajveci1.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
                particleSystemNajveci1.addParticleInitializer(new GravityParticleInitializer<Entity>());
                particleSystemNajveci1.addParticleInitializer(new ExpireParticleInitializer<Entity>(12));
                particleSystemNajveci1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 1f));
                particleSystemNajveci1.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
                particleSystemNajveci1.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.9f, 1f));
                particleSystemNajveci1.addParticleModifier(new RotationParticleModifier<Entity>(0, 6, 0, 360));
                particleSystemNajveci1.addParticleModifier(new RotationParticleModifier<Entity>(6, 12, 0, 360));

                PozadinaEmiteri.attachChild(particleSystemNajveci1);

                PozadinaEmiteri.detachChild(particleSystemNajveci2);

                MinNajveci2 = 1;
                MaxNajveci2 = 3;
                MaxBrojCesticaNajveci2 = 40;
                particleSystemNajveci2 =
                        new BatchedPseudoSpriteParticleSystem(SnegEmiterDesno, MinNajveci2, MaxNajveci2, MaxBrojCesticaNajveci2,
                                mSnowParticleRegionNajveci2, getVertexBufferObjectManager());
                particleSystemNajveci2.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
                particleSystemNajveci2.addParticleInitializer(new GravityParticleInitializer<Entity>());
                particleSystemNajveci2.addParticleInitializer(new ExpireParticleInitializer<Entity>(12));
                particleSystemNajveci2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 1f));
                particleSystemNajveci2.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
                particleSystemNajveci2.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.9f, 1f));
                particleSystemNajveci2.addParticleModifier(new RotationParticleModifier<Entity>(0, 6, 0, 360));
                particleSystemNajveci2.addParticleModifier(new RotationParticleModifier<Entity>(6, 12, 0, 360));

                PozadinaEmiteri.attachChild(particleSystemNajveci2);
            }
            else if (SnowGustina.equalsIgnoreCase("high"))
            {
                // High: all systems use SnegEmiter and rates rise. Najmanji3 at 30-40 per second
                // living 12 seconds could reach 480, above its cap of 400, while Najveci1 at up to
                // 3 per second stays at 36, under its cap of 50.
                PozadinaEmiteri.detachChild(particleSystemNajmanji1);

                MinNajmanji1 = 10;
                MaxNajmanji1 = 20;
                MaxBrojCesticaNajmanji1 = 200;
                particleSystemNajmanji1 =
                        new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinNajmanji1, MaxNajmanji1, MaxBrojCesticaNajmanji1,
                                mSnowParticleRegionNajmanji1, getVertexBufferObjectManager());
                particleSystemNajmanji1.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
                particleSystemNajmanji1.addParticleInitializer(new GravityParticleInitializer<Entity>());
                particleSystemNajmanji1.addParticleInitializer(new ExpireParticleInitializer<Entity>(12));
                particleSystemNajmanji1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 1f));
                particleSystemNajmanji1.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
                particleSystemNajmanji1.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1f));

                PozadinaEmiteri.attachChild(particleSystemNajmanji1);

                PozadinaEmiteri.detachChild(particleSystemNajmanji2);

                MinNajmanji2 = 20;
                MaxNajmanji2 = 30;
                MaxBrojCesticaNajmanji2 = 300;
                particleSystemNajmanji2 =
                        new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinNajmanji2, MaxNajmanji2, MaxBrojCesticaNajmanji2,
                                mSnowParticleRegionNajmanji2, getVertexBufferObjectManager());
                particleSystemNajmanji2.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
                particleSystemNajmanji2.addParticleInitializer(new GravityParticleInitializer<Entity>());
                particleSystemNajmanji2.addParticleInitializer(new ExpireParticleInitializer<Entity>(12));
                particleSystemNajmanji2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 0.8f));
                particleSystemNajmanji2.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
                particleSystemNajmanji2.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1f));

                PozadinaEmiteri.attachChild(particleSystemNajmanji2);

                PozadinaEmiteri.detachChild(particleSystemNajmanji3);

                MinNajmanji3 = 30;
                MaxNajmanji3 = 40;
                MaxBrojCesticaNajmanji3 = 400;
                particleSystemNajmanji3 =
                        new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinNajmanji3, MaxNajmanji3, MaxBrojCesticaNajmanji3,
                                mSnowParticleRegionNajmanji3, getVertexBufferObjectManager());
                particleSystemNajmanji3.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
                particleSystemNajmanji3.addParticleInitializer(new GravityParticleInitializer<Entity>());
                particleSystemNajmanji3.addParticleInitializer(new ExpireParticleInitializer<Entity>(12));
                particleSystemNajmanji3.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.4f, 0.8f));
                particleSystemNajmanji3.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
                particleSystemNajmanji3.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1f));

                PozadinaEmiteri.attachChild(particleSystemNajmanji3);

                PozadinaEmiteri.detachChild(particleSystemSrednji1);

                MinSrednji1 = 6;
                MaxSrednji1 = 12;
                MaxBrojCesticaSrednji1 = 100;
                particleSystemSrednji1 =
                        new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinSrednji1, MaxSrednji1, MaxBrojCesticaSrednji1,
                                mSnowParticleRegionSrednji1, getVertexBufferObjectManager());
                particleSystemSrednji1.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
                particleSystemSrednji1.addParticleInitializer(new GravityParticleInitializer<Entity>());
                particleSystemSrednji1.addParticleInitializer(new ExpireParticleInitializer<Entity>(12));
                particleSystemSrednji1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.3f, 0.8f));
                particleSystemSrednji1.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
                particleSystemSrednji1.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1f));
                particleSystemSrednji1.addParticleModifier(new RotationParticleModifier<Entity>(0, 6, 0, 360));
                particleSystemSrednji1.addParticleModifier(new RotationParticleModifier<Entity>(6, 12, 0, 360));

                PozadinaEmiteri.attachChild(particleSystemSrednji1);

                PozadinaEmiteri.detachChild(particleSystemSrednji2);

                MinSrednji2 = 6;
                MaxSrednji2 = 12;
                MaxBrojCesticaSrednji2 = 100;
                particleSystemSrednji2 =
                        new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinSrednji2, MaxSrednji2, MaxBrojCesticaSrednji2,
                                mSnowParticleRegionSrednji2, getVertexBufferObjectManager());
                particleSystemSrednji2.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
                particleSystemSrednji2.addParticleInitializer(new GravityParticleInitializer<Entity>());
                particleSystemSrednji2.addParticleInitializer(new ExpireParticleInitializer<Entity>(12));
                particleSystemSrednji2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.2f, 0.6f));
                particleSystemSrednji2.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
                particleSystemSrednji2.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1f));
                particleSystemSrednji2.addParticleModifier(new RotationParticleModifier<Entity>(0, 6, 0, 360));
                particleSystemSrednji2.addParticleModifier(new RotationParticleModifier<Entity>(6, 12, 0, 360));

                PozadinaEmiteri.attachChild(particleSystemSrednji2);

                PozadinaEmiteri.detachChild(particleSystemSrednji3);

                MinSrednji3 = 6;
                MaxSrednji3 = 12;
                MaxBrojCesticaSrednji3 = 100;
                particleSystemSrednji3 =
                        new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinSrednji3, MaxSrednji3, MaxBrojCesticaSrednji3,
                                mSnowParticleRegionSrednji3, getVertexBufferObjectManager());
                particleSystemSrednji3.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
                particleSystemSrednji3.addParticleInitializer(new GravityParticleInitializer<Entity>());
                particleSystemSrednji3.addParticleInitializer(new ExpireParticleInitializer<Entity>(12));
                particleSystemSrednji3.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.4f, 0.7f));
                particleSystemSrednji3.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
                particleSystemSrednji3.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1f));
                particleSystemSrednji3.addParticleModifier(new RotationParticleModifier<Entity>(0, 6, 0, 360));
                particleSystemSrednji3.addParticleModifier(new RotationParticleModifier<Entity>(6, 12, 0, 360));

                PozadinaEmiteri.attachChild(particleSystemSrednji3);

                PozadinaEmiteri.detachChild(particleSystemNajveci1);

                MinNajveci1 = 1;
                MaxNajveci1 = 3;
                MaxBrojCesticaNajveci1 = 50;
                particleSystemNajveci1 =
                        new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinNajveci1, MaxNajveci1, MaxBrojCesticaNajveci1,
                                mSnowParticleRegionNajveci1, getVertexBufferObjectManager());
                particleSystemNajveci1.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
                particleSystemNajveci1.addParticleInitializer(new GravityParticleInitializer<Entity>());
                particleSystemNajveci1.addParticleInitializer(new ExpireParticleInitializer<Entity>(12));
                particleSystemNajveci1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 1f));
                particleSystemNajveci1.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
                particleSystemNajveci1.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.9f, 1f));
                particleSystemNajveci1.addParticleModifier(new RotationParticleModifier<Entity>(0, 6, 0, 360));
                particleSystemNajveci1.addParticleModifier(new RotationParticleModifier<Entity>(6, 12, 0, 360));

                PozadinaEmiteri.attachChild(particleSystemNajveci1);

                PozadinaEmiteri.detachChild(particleSystemNajveci2);

                MinNajveci2 = 1;
                MaxNajveci2 = 3;
                MaxBrojCesticaNajveci2 = 50;
                particleSystemNajveci2 =
                        new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinNajveci2, MaxNajveci2, MaxBrojCesticaNajveci2,
                                mSnowParticleRegionNajveci2, getVertexBufferObjectManager());
                particleSystemNajveci2.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
                particleSystemNajveci2.addParticleInitializer(new GravityParticleInitializer<Entity>());
                particleSystemNajveci2.addParticleInitializer(new ExpireParticleInitializer<Entity>(12));
                particleSystemNajveci2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 0.8f));
                particleSystemNajveci2.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
                particleSystemNajveci2.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.9f, 1f));
                particleSystemNajveci2.addParticleModifier(new RotationParticleModifier<Entity>(0, 6, 0, 360));
                particleSystemNajveci2.addParticleModifier(new RotationParticleModifier<Entity>(6, 12, 0, 360));

                PozadinaEmiteri.attachChild(particleSystemNajveci2);
            }
        }
    }

    /**
     * Rounds d to decimalPlace places, with ties going toward zero. Going through Float.toString
     * keeps the short decimal form: 0.155f becomes 0.155 and rounds to 0.15, 0.156f gives 0.16 and
     * -0.155f gives -0.15. A null d throws when it is unboxed, and NaN or infinity make the
     * BigDecimal constructor throw NumberFormatException.
     */
    public static Float precision(int decimalPlace, Float d) {
        BigDecimal bd = new BigDecimal(Float.toString(d));
        bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_DOWN);
        // The returned float is the one nearest the rounded decimal, since a value such as 0.15
        // has no exact binary form.
        return bd.floatValue();
    }

    /**
     * Maps the display rotation to a label and also stores it in orientation. Rotation 0 is
     * reported as portrait, 90 as landscape and 180 as reverse portrait; any other value, which
     * covers 270, is reported as reverse landscape.
     */
    public String getRotation(final Context context){
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Display.getOrientation returns the same Surface.ROTATION_ constant as
        // Display.getRotation, measured from the display's natural orientation.
        final int rotation = windowManager.getDefaultDisplay().getOrientation();
        switch (rotation) {
            case Surface.ROTATION_0:
                orientation = "portrait";
                return "portrait";
            case Surface.ROTATION_90:
                orientation = "landscape";
                return "landscape";
            case Surface.ROTATION_180:
                orientation = "reverse portrait";
                return "reverse portrait";
            // The default branch also catches any unexpected rotation value, so every path returns
            // one of the four labels and none returns null.
            default:
                orientation = "reverse landscape";
                return "reverse landscape";
        }
    }
}
