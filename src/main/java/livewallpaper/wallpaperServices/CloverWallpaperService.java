/*
 * Renders a live wallpaper of falling particles over a background that shifts with device tilt,
 * driven by AndEngine's lifecycle callbacks. onCreateEngineOptions picks a fixed 1000x560 or
 * 560x1000 camera from the display shape, onCreateResources loads eight particle textures and the
 * background atlas, onCreateScene builds eight particle systems and the background sprite, and
 * onPopulateScene puts the systems under one parent entity. onResumeGame then reads the shared
 * preferences and applies them: density rebuilds the particle systems, speed swaps each system's
 * velocity initializer, the parallax switch turns the accelerometer on or off, and the chosen
 * background is reloaded into the atlas. onAccelerationChanged feeds rounded tilt values into the
 * parallax background, and onConfigurationChanged rescales the particle parent and background
 * sprite when the screen orientation no longer matches the camera's.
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

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.Entity;
import org.andengine.entity.particle.BatchedPseudoSpriteParticleSystem;
import org.andengine.entity.particle.emitter.RectangleParticleEmitter;
import org.andengine.entity.particle.initializer.AlphaParticleInitializer;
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
 * Acts as its own accelerometer listener (registered through enableAccelerationSensor(this)) and
 * its own shared-preference listener. The preference callback has an empty body, so preference
 * changes are picked up only when onResumeGame reads the values again.
 */
public class CloverWallpaperService extends TouchLiveWallpaperService implements IAccelerationListener, SharedPreferences.OnSharedPreferenceChangeListener{

	private static final int MAX_FRAMES_PER_SECOND = 30;
	private Scene mScene;

	//--------------------------
	//parallax
	private BitmapTextureAtlas BackgroundTexture;

	/**
	 * Refilled from the default display by onCreateEngineOptions, onResumeGame and
	 * onConfigurationChanged, and each time its pixel width and height are copied into sirina and
	 * visina.
	 */
	DisplayMetrics displayMetrics;

	private ITextureRegion mSnowParticleRegion1;
	private ITextureRegion mSnowParticleRegion2;
	private ITextureRegion mSnowParticleRegion3;
	Entity PozadinaEmiteri;

	/**
	 * Tilt values after rounding to two decimals in onAccelerationChanged; the sensor's X and Y
	 * are swapped into these fields whenever the display rotation is not the unrotated one.
	 */
	float pomerajX=0;
	float pomerajY=0;
	float oldpomeraj=0;
	/**
	 * Tilt from the last sample that passed the threshold in onAccelerationChanged; it is added to
	 * the current sample before scaling, so the parallax offset is the sum of two consecutive
	 * accepted readings.
	 */
	float pomerajXPrethodni=0;
	float pomerajYPrethodni=0;
	
	/**
	 * Display size in pixels, refreshed together with displayMetrics; onCreateScene compares the
	 * two to pick the background sprite's position.
	 */
	int sirina;
	int visina;
	float X=0;
	float Y=0;
	
	/**
	 * Written both by getRotation itself and by onAccelerationChanged with getRotation's return
	 * value, so it always holds the last rotation name computed.
	 */
	String orientation;
	
	//--------------------------
	private SharedPreferences mPrefs;
	/**
	 * Boxed Booleans assigned only in onResumeGame; the if on Parallax unboxes it, so it must be
	 * read only after the getBoolean calls have run.
	 */
	Boolean Parallax;
	Boolean ParticlesEnabled;
	/**
	 * Preference values for background, speed and density. pozadina is used both as a key into
	 * mapOfTextures ("bg1", "bg2", ...) and to build the asset path "gfx/<value>.jpg", so a stored
	 * value must have that form for both lookups to find the image.
	 */
	String pozadina;
	String SnowBrzina;
	String SnowGustina;
	/**
	 * Density value last applied by promenaParticlaGustina; comparing against it lets repeated
	 * resumes skip the costly rebuild of all eight particle systems.
	 */
	String TrenutnaGustina;
	float aspect;

	//----------------------------
	//snow
	int minX=-15;
	int maxX=15;
	int minY=2;
	int maxY=4;
	
	/**
	 * Texture regions covering each whole particle texture; promenaParticlaGustina reuses them
	 * every time it builds a replacement particle system, so they must stay valid for the life of
	 * the service.
	 */
	private ITextureRegion mSnowParticleRegionNajmanji1;
	private ITextureRegion mSnowParticleRegionNajmanji2;
	private ITextureRegion mSnowParticleRegionNajmanji3;
	private ITextureRegion mSnowParticleRegionSrednji1;
	private ITextureRegion mSnowParticleRegionSrednji2;
	private ITextureRegion mSnowParticleRegionSrednji3;
	private ITextureRegion mSnowParticleRegionNajveci1;
	private ITextureRegion mSnowParticleRegionNajveci2;
	private Camera mCamera;
	/**
	 * Particle textures loaded from gfx/e1.png to gfx/e8.png in onCreateResources; each region
	 * field above is extracted from the matching texture here.
	 */
	private ITexture mSnowParticleSrednji1;
	private ITexture mSnowParticleSrednji2;
	private ITexture mSnowParticleSrednji3;
	private ITexture mSnowParticleNajmanji1;
	private ITexture mSnowParticleNajmanji2;
	private ITexture mSnowParticleNajmanji3;
	private ITexture mSnowParticleNajveci1;
	private ITexture mSnowParticleNajveci2;
	/**
	 * Velocity initializer currently attached to each particle system. promenaParticlaBrzina
	 * removes the one stored here before adding the new choice and then records it, so a system
	 * never carries two velocity initializers after a speed change.
	 */
	private VelocityParticleInitializer<Entity> BrzinaSrednji1;
	private VelocityParticleInitializer<Entity> BrzinaSrednji2;
	private VelocityParticleInitializer<Entity> BrzinaSrednji3;
	private VelocityParticleInitializer<Entity> BrzinaNajmanji1;
	private VelocityParticleInitializer<Entity> BrzinaNajmanji2;
	private VelocityParticleInitializer<Entity> BrzinaNajmanji3;
	private VelocityParticleInitializer<Entity> BrzinaNajveci1;
	private VelocityParticleInitializer<Entity> BrzinaNajveci2;
	


	/**
	 * Set to 1000x560 or 560x1000 by onCreateEngineOptions and passed to RatioResolutionPolicy,
	 * which keeps the rendered view at that aspect ratio.
	 */
	private int CAMERA_WIDTH = 0;
	private int CAMERA_HEIGHT = 0;
	/**
	 * Static, so it is shared by every instance of the service: 0 means the camera was built for a
	 * portrait display, 1 for a landscape one. onConfigurationChanged branches on it to decide how
	 * to stretch the scene.
	 */
	private static int MODE = 0;
	public static boolean klik = false;


	//-----------------------------------

	float pCenterX = 0;
	float pCenterY = 0;
	/**
	 * Emitters shared by several particle systems at once, so moving or resizing one affects every
	 * system built on it. The center x of 500 is the horizontal middle of both camera rectangles:
	 * 220 + 560/2 = 500 for portrait and 0 + 1000/2 = 500 for landscape.
	 */
	RectangleParticleEmitter SnegEmiter = new RectangleParticleEmitter(500, 1000, 1000, -100);
	RectangleParticleEmitter SnegEmiterDesno = new RectangleParticleEmitter(500, 1000, 1000, 200);
	RectangleParticleEmitter Proba = new RectangleParticleEmitter(500, 1000, 1000, 200);


	/**
	 * Particle caps per system, passed as the particle maximum to each
	 * BatchedPseudoSpriteParticleSystem; they are overwritten on every density rebuild.
	 */
	private int MaxBrojCesticaNajmanji1;
	private int MaxBrojCesticaNajmanji2;
	private int MaxBrojCesticaNajmanji3;
	
	private int MaxBrojCesticaSrednji1;
	private int MaxBrojCesticaSrednji2;
	private int MaxBrojCesticaSrednji3;
	
	private int MaxBrojCesticaNajveci1;
	private int MaxBrojCesticaNajveci2;

	/**
	 * Three prebuilt velocity ranges per particle system, one per speed setting, given as x range
	 * then y range. Only one of the three is ever attached to a system at a time;
	 * promenaParticlaBrzina chooses it.
	 */
	private VelocityParticleInitializer<Entity> BrzinaSlowNajmanji1Particle = new VelocityParticleInitializer<Entity>(-60, 60, -20, -70);
	private VelocityParticleInitializer<Entity> BrzinaNormalNajmanji1Particle = new VelocityParticleInitializer<Entity>(-60, 60, -50, -100);
	private VelocityParticleInitializer<Entity> BrzinaFastNajmanji1Particle = new VelocityParticleInitializer<Entity>(-60, 60, -80, -130);

	private VelocityParticleInitializer<Entity> BrzinaSlowNajmanji2Particle = new VelocityParticleInitializer<Entity>(-60, 60, -40, -70);
	private VelocityParticleInitializer<Entity> BrzinaNormalNajmanji2Particle = new VelocityParticleInitializer<Entity>(-60, 60, -60, -100);
	private VelocityParticleInitializer<Entity> BrzinaFastNajmanji2Particle = new VelocityParticleInitializer<Entity>(-60, 60, -90, -140);

	private VelocityParticleInitializer<Entity> BrzinaSlowNajmanji3Particle = new VelocityParticleInitializer<Entity>(-60, 60, -30, -70);
	private VelocityParticleInitializer<Entity> BrzinaNormalNajmanji3Particle = new VelocityParticleInitializer<Entity>(-60, 60, -50, -100);
	private VelocityParticleInitializer<Entity> BrzinaFastNajmanji3Particle = new VelocityParticleInitializer<Entity>(-60, 60, -80, -130);

	private VelocityParticleInitializer<Entity> BrzinaSlowSrednji1Particle = new VelocityParticleInitializer<Entity>(-60, 60, -40, -120);
	private VelocityParticleInitializer<Entity> BrzinaNormalSrednji1Particle = new VelocityParticleInitializer<Entity>(-90, 90, -70, -170);
	private VelocityParticleInitializer<Entity> BrzinaFastSrednji1Particle = new VelocityParticleInitializer<Entity>(-90, 90, -100, -200);

	private VelocityParticleInitializer<Entity> BrzinaSlowSrednji2Particle = new VelocityParticleInitializer<Entity>(-60, 60, -5, -110);
	private VelocityParticleInitializer<Entity> BrzinaNormalSrednji2Particle = new VelocityParticleInitializer<Entity>(-90, 90, -80, -180);
	private VelocityParticleInitializer<Entity> BrzinaFastSrednji2Particle = new VelocityParticleInitializer<Entity>(-90, 90, -110, -210);

	private VelocityParticleInitializer<Entity> BrzinaSlowSrednji3Particle = new VelocityParticleInitializer<Entity>(-60, 60, -50, -90);
	private VelocityParticleInitializer<Entity> BrzinaNormalSrednji3Particle = new VelocityParticleInitializer<Entity>(-90, 90, -80, -120);
	private VelocityParticleInitializer<Entity> BrzinaFastSrednji3Particle = new VelocityParticleInitializer<Entity>(-90, 90, -110, -150);

	/**
	 * For this system the first pair runs from -250 to -450 and the y pair from -150 to -400 or
	 * beyond, so its particles are given larger x and y speeds than the smaller groups, with
	 * negative x.
	 */
	private VelocityParticleInitializer<Entity> BrzinaSlowNajveci1Particle = new VelocityParticleInitializer<Entity>(-250, -450, -150, -400);
	private VelocityParticleInitializer<Entity> BrzinaNormalNajveci1Particle = new VelocityParticleInitializer<Entity>(-250, -450, -200, -480);
	private VelocityParticleInitializer<Entity> BrzinaFastNajveci1Particle = new VelocityParticleInitializer<Entity>(-250, -450, -250, -530);

	/**
	 * Unlike every other group this one has positive x ranges (250 to 450), so its particles start
	 * with x velocity of the opposite sign to Najveci1's.
	 */
	private VelocityParticleInitializer<Entity> BrzinaSlowNajveci2Particle = new VelocityParticleInitializer<Entity>(250, 350, -300, -360);
	private VelocityParticleInitializer<Entity> BrzinaNormalNajveci2Particle = new VelocityParticleInitializer<Entity>(350, 450, -400, -460);
	private VelocityParticleInitializer<Entity> BrzinaFastNajveci2Particle = new VelocityParticleInitializer<Entity>(350, 450, -450, -510);
	
	
	
	/**
	 * Eight particle systems, each with its emission rate range (Min/Max, particles per second)
	 * beside it. promenaParticlaGustina replaces these references with new objects, so any code
	 * holding an older reference keeps a system that is no longer attached.
	 */
	BatchedPseudoSpriteParticleSystem particleSystemNajmanji1;
	private float MinNajmanji1;
	private float MaxNajmanji1;
	BatchedPseudoSpriteParticleSystem particleSystemNajmanji2;
	private float MinNajmanji2;
	private float MaxNajmanji2;
	BatchedPseudoSpriteParticleSystem particleSystemNajmanji3;
	private float MinNajmanji3;
	private float MaxNajmanji3;
	BatchedPseudoSpriteParticleSystem particleSystemSrednji1;
	private float MinSrednji1;
	private float MaxSrednji1;
	BatchedPseudoSpriteParticleSystem particleSystemSrednji2;
	private float MinSrednji2;
	private float MaxSrednji2;
	BatchedPseudoSpriteParticleSystem particleSystemSrednji3;
	private float MinSrednji3;
	private float MaxSrednji3;
	BatchedPseudoSpriteParticleSystem particleSystemNajveci1;
	private float MinNajveci1;
	private float MaxNajveci1;
	BatchedPseudoSpriteParticleSystem particleSystemNajveci2;
	private float MinNajveci2;
	private float MaxNajveci2;
	//-----------------------------------
	//inicializacija glavnog EngineOption objekta
	@Override
	public EngineOptions onCreateEngineOptions() {
		// Builds the engine options from the display shape; it is also called again from
		// onConfigurationChanged, where it reassigns mCamera, options, MODE and the display
		// fields.
		displayMetrics = new DisplayMetrics();
		WindowManager mWinMgr = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		mWinMgr.getDefaultDisplay().getMetrics(displayMetrics);

		sirina = displayMetrics.widthPixels;
		visina = displayMetrics.heightPixels;
		// A width strictly greater than the height counts as landscape, so a square display takes
		// the portrait branch.
		if(sirina > visina)
		{
			CAMERA_WIDTH = 1000;
			CAMERA_HEIGHT = 560;
			MODE = 1;
			// Camera rectangle (0, 220, 1000, 560) spans y 220 to 780, so it is centered on y =
			// 500 of the same 1000x1000 area that the portrait camera (220, 0, 560, 1000) centers
			// on in x.
			mCamera = new Camera(0, 220, 1000, 560);
			// The sensor-based landscape orientation lets the engine follow both landscape
			// rotations; RatioResolutionPolicy letterboxes the view to keep 1000:560.
			options=new EngineOptions(true, ScreenOrientation.LANDSCAPE_SENSOR, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), mCamera);	
		}
		else
		{
			CAMERA_WIDTH = 560;
			CAMERA_HEIGHT = 1000;
			MODE = 0;
			// Mirror of the landscape case: x runs from 220 to 780, centered on 500, with the full
			// 1000 height visible.
			mCamera = new Camera(220, 0, 560, 1000);
			options=new EngineOptions(true, ScreenOrientation.PORTRAIT_SENSOR, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), mCamera);	
		}

		return options;
	}


	//-----------------------------------
	//ucitavanje resursa



	@Override
	public void onCreateResources(
			IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback)
					throws Exception {

		// All eight textures are created inside one try, so an IOException on any file skips the
		// remaining constructors; execution continues past the catch to the region and load calls
		// below.
		try
		{ 	
			mSnowParticleNajveci1 = new AssetBitmapTexture(this.getTextureManager(), this.getAssets(), "gfx/e1.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);			
			mSnowParticleNajveci2 = new AssetBitmapTexture(this.getTextureManager(), this.getAssets(), "gfx/e2.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);

			mSnowParticleSrednji1 = new AssetBitmapTexture(this.getTextureManager(), this.getAssets(), "gfx/e3.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mSnowParticleSrednji2 = new AssetBitmapTexture(this.getTextureManager(), this.getAssets(), "gfx/e4.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mSnowParticleSrednji3 = new AssetBitmapTexture(this.getTextureManager(), this.getAssets(), "gfx/e5.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			
			mSnowParticleNajmanji1 = new AssetBitmapTexture(this.getTextureManager(), this.getAssets(), "gfx/e6.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mSnowParticleNajmanji2 = new AssetBitmapTexture(this.getTextureManager(), this.getAssets(), "gfx/e7.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mSnowParticleNajmanji3 = new AssetBitmapTexture(this.getTextureManager(), this.getAssets(), "gfx/e8.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			
			


		}
		catch (IOException e) 
		{
			// The exception is only printed; onCreateResources still goes on to extract regions
			// and finish the callback.
			e.printStackTrace();
		}
		// Each region spans its whole texture; regions are extracted before load, and the texture
		// objects carry their size from construction.
		mSnowParticleRegionNajveci1 = TextureRegionFactory.extractFromTexture(mSnowParticleNajveci1);
		mSnowParticleRegionNajveci2 = TextureRegionFactory.extractFromTexture(mSnowParticleNajveci2);
		mSnowParticleRegionSrednji1 = TextureRegionFactory.extractFromTexture(mSnowParticleSrednji1);
		mSnowParticleRegionSrednji2 = TextureRegionFactory.extractFromTexture(mSnowParticleSrednji2);
		mSnowParticleRegionSrednji3 = TextureRegionFactory.extractFromTexture(mSnowParticleSrednji3);
		mSnowParticleRegionNajmanji1 = TextureRegionFactory.extractFromTexture(mSnowParticleNajmanji1);
		mSnowParticleRegionNajmanji2 = TextureRegionFactory.extractFromTexture(mSnowParticleNajmanji2);
		mSnowParticleRegionNajmanji3 = TextureRegionFactory.extractFromTexture(mSnowParticleNajmanji3);

		// load hands each texture to the texture manager so it is available to the GPU when the
		// particle systems first draw.
		this.mSnowParticleNajveci1.load();
		this.mSnowParticleNajveci2.load();
		this.mSnowParticleSrednji1.load();
		this.mSnowParticleSrednji2.load();
		this.mSnowParticleSrednji3.load();
		this.mSnowParticleNajmanji1.load();
		this.mSnowParticleNajmanji2.load();
		this.mSnowParticleNajmanji3.load();
		
		// One 1100x1100 atlas serves every background; each background image must fit inside that
		// size because all of them are placed at (0, 0).
		BackgroundTexture= new BitmapTextureAtlas(this.getTextureManager(), 1100, 1100, TextureOptions.BILINEAR);
		mapOfTextures = new HashMap<String, ITextureRegion>();
		// Keys are "bg1" to "bgN", with N = UIApplication.TOTAL_NUM_OF_BGDS; i is zero-based, so k
		// = i + 1 gives the one-based number used in both key and file name.
		for (int i = 0; i < UIApplication.TOTAL_NUM_OF_BGDS; i++) 
		{
			int k = i+1;
			// Every region is created at atlas position (0, 0), so they all cover the same area of
			// the atlas; onResumeGame clears the atlas sources and puts only the selected
			// background there.
			mapOfTextures.put("bg"+k, BitmapTextureAtlasTextureRegionFactory.createFromAsset(BackgroundTexture, this, "gfx/bg"+k+".jpg", 0, 0));	

		}		
		// Loaded after all regions are created so the atlas is built with its sources in place.
		BackgroundTexture.load();

		// The accelerometer is switched on here whatever the parallax preference is; onResumeGame
		// turns it off again if the preference is false.
		enableAccelerationSensor(this);

		// The engine waits for this callback before calling onCreateScene, so it must run even
		// when texture loading failed above.
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}
	//-----------------------------------------------
	// Kreiranje Enginea
	//-----------------------------------------------
	@Override
	public org.andengine.engine.Engine onCreateEngine(EngineOptions pEngineOptions) {
		// Dithering reduces banding in the gradients of the background and the additive particles.
		pEngineOptions.getRenderOptions().setDithering(true);
		
		// A plain engine, with no fixed-step or limited-FPS variant; MAX_FRAMES_PER_SECOND is not
		// passed here.
		return new org.andengine.engine.Engine(pEngineOptions);



	}
	//-----------------------------------------------
	// Kreiranje Scene-a
	//-----------------------------------------------
	@Override
	public void onCreateScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {
		// Registers a handler that periodically logs the frame rate while the engine runs.
		mEngine.registerUpdateHandler(new FPSLogger());

		mScene = new Scene();
		// Three 0..1 values, each an 8-bit component divided by 255, e.g. 152/255 ≈ 0.596.
		parallaxBackground = new ParallaxSupport(152/255f, 212/255f, 220/255f);
		
		
		//--------------------------------------------------------------------------
		//najmanje cestice
		//--------------------------------------------------------------------------
		MinNajmanji1 = 5;
		MaxNajmanji1 = 15;
		MaxBrojCesticaNajmanji1 = 150;
		
		// Arguments are emitter, minimum and maximum spawn rate per second, particle cap and
		// texture region. At up to 15 per second with lifetimes up to 12 s, about 180 particles
		// could be alive at once, so the cap of 150 is what limits this system.
		particleSystemNajmanji1 = new BatchedPseudoSpriteParticleSystem(SnegEmiterDesno,MinNajmanji1, MaxNajmanji1,MaxBrojCesticaNajmanji1,  mSnowParticleRegionNajmanji1, this.getVertexBufferObjectManager());
		// GL_SRC_ALPHA with GL_ONE adds each particle's color onto what is behind it, so
		// overlapping flakes brighten instead of covering each other.
		particleSystemNajmanji1.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		// Each particle gets a random lifetime between 3 and 12 seconds, after which it is removed
		// and counts no longer against the cap.
		particleSystemNajmanji1.addParticleInitializer(new ExpireParticleInitializer<Entity>(3f,12f));
		// Random starting scale, rotation and alpha per particle; no velocity initializer is added
		// here because promenaParticlaBrzina attaches it on resume.
		particleSystemNajmanji1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.2f, 0.7f));
		particleSystemNajmanji1.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
		particleSystemNajmanji1.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1f));
		
		MinNajmanji2 = 10;
		MaxNajmanji2 = 20;
		MaxBrojCesticaNajmanji2 = 200;
		
		particleSystemNajmanji2 = new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinNajmanji2, MaxNajmanji2,MaxBrojCesticaNajmanji2,  mSnowParticleRegionNajmanji2, this.getVertexBufferObjectManager());
		particleSystemNajmanji2.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		particleSystemNajmanji2.addParticleInitializer(new ExpireParticleInitializer<Entity>(3f,12f));
		particleSystemNajmanji2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.2f, 0.8f));
		particleSystemNajmanji2.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
		particleSystemNajmanji2.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1f));
  
		
		MinNajmanji3 = 15;
		MaxNajmanji3 = 25;
		MaxBrojCesticaNajmanji3 = 250;
		
		particleSystemNajmanji3 = new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinNajmanji3, MaxNajmanji3, MaxBrojCesticaNajmanji3, mSnowParticleRegionNajmanji3, this.getVertexBufferObjectManager());
		particleSystemNajmanji3.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		particleSystemNajmanji3.addParticleInitializer(new ExpireParticleInitializer<Entity>(3f,12f));
		particleSystemNajmanji3.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.1f, 0.5f));
		particleSystemNajmanji3.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
		particleSystemNajmanji3.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1f));


		
		
		
		//--------------------------------------------------------------------------
		//srednje cestice
		//--------------------------------------------------------------------------

		
		MinSrednji1 = 5;
		MaxSrednji1 = 10;
		MaxBrojCesticaSrednji1 = 100;
		
		particleSystemSrednji1 = new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinSrednji1, MaxSrednji1, MaxBrojCesticaSrednji1, mSnowParticleRegionSrednji1, this.getVertexBufferObjectManager());
		particleSystemSrednji1.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		particleSystemSrednji1.addParticleInitializer(new ExpireParticleInitializer<Entity>(3f,12f));
		particleSystemSrednji1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.3f, 1f));
		particleSystemSrednji1.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
		particleSystemSrednji1.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1f));
		// Two modifiers in sequence: over seconds 0 to 6 of a particle's life it turns from 0 to
		// 360 degrees, and over seconds 6 to 12 it turns again from 0 to 360; the 12 s maximum
		// lifetime means no particle outlives the second window.
		particleSystemSrednji1.addParticleModifier(new RotationParticleModifier<Entity>(0, 6, 0, 360));
		particleSystemSrednji1.addParticleModifier(new RotationParticleModifier<Entity>(6, 12, 0, 360));

		
		MinSrednji2 = 10;
		MaxSrednji2 = 15;
		MaxBrojCesticaSrednji2 = 150;

		particleSystemSrednji2 = new BatchedPseudoSpriteParticleSystem(SnegEmiterDesno, MinSrednji2, MaxSrednji2, MaxBrojCesticaSrednji2,  mSnowParticleRegionSrednji2, this.getVertexBufferObjectManager());
		particleSystemSrednji2.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		particleSystemSrednji2.addParticleInitializer(new ExpireParticleInitializer<Entity>(3f,12f));
		particleSystemSrednji2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.2f, 0.8f));
		particleSystemSrednji2.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
		particleSystemSrednji2.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1f));
		particleSystemSrednji2.addParticleModifier(new RotationParticleModifier<Entity>(0, 6, 0, 360));
		particleSystemSrednji2.addParticleModifier(new RotationParticleModifier<Entity>(6, 12, 0, 360));
  
		
		MinSrednji3 = 10;
		MaxSrednji3 = 15;
		MaxBrojCesticaSrednji3 = 150;
		
		particleSystemSrednji3 = new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinSrednji3, MaxSrednji3, MaxBrojCesticaSrednji3, mSnowParticleRegionSrednji3, this.getVertexBufferObjectManager());
		particleSystemSrednji3.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		particleSystemSrednji3.addParticleInitializer(new ExpireParticleInitializer<Entity>(3f,12f));
		particleSystemSrednji3.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.4f, 1f));
		particleSystemSrednji3.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
		particleSystemSrednji3.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1f));
		particleSystemSrednji3.addParticleModifier(new RotationParticleModifier<Entity>(0, 6, 0, 360));
		particleSystemSrednji3.addParticleModifier(new RotationParticleModifier<Entity>(6, 12, 0, 360));
		
		
		
		
		//------------------------------------------------------------------------
		//najvece cestice
		//------------------------------------------------------------------------
		
		MinNajveci1 = 1;
		MaxNajveci1 = 2;
		MaxBrojCesticaNajveci1 = 20;
		
		// Spawns 1 to 2 particles per second with a cap of 20; with lifetimes of 1 to 6 s at most
		// about 12 can be alive, so here the rate rather than the cap limits the count.
		particleSystemNajveci1 = new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinNajveci1, MaxNajveci1,MaxBrojCesticaNajveci1,  mSnowParticleRegionNajveci1, this.getVertexBufferObjectManager());
		particleSystemNajveci1.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);	
		// Lifetimes of 1 to 6 seconds, much shorter than the smaller groups, so these large
		// particles cross less of the screen.
		particleSystemNajveci1.addParticleInitializer(new ExpireParticleInitializer<Entity>(1f,6f));
		particleSystemNajveci1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 2f));
		particleSystemNajveci1.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
		particleSystemNajveci1.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.9f, 1f));
		particleSystemNajveci1.addParticleModifier(new RotationParticleModifier<Entity>(0, 6, 0, 360));
		particleSystemNajveci1.addParticleModifier(new RotationParticleModifier<Entity>(6, 12, 0, 360));
   
		MinNajveci2 = 1;
		MaxNajveci2 = 2;
		MaxBrojCesticaNajveci2 = 20;
		
		// Uses SnegEmiterDesno, as do Najmanji1 and Srednji2, while the other five systems share
		// SnegEmiter.
		particleSystemNajveci2 = new BatchedPseudoSpriteParticleSystem(SnegEmiterDesno, MinNajveci2, MaxNajveci2,MaxBrojCesticaNajveci2,  mSnowParticleRegionNajveci2, this.getVertexBufferObjectManager());
		particleSystemNajveci2.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		particleSystemNajveci2.addParticleInitializer(new ExpireParticleInitializer<Entity>(1f,6f));
		particleSystemNajveci2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 2f));
		particleSystemNajveci2.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
		particleSystemNajveci2.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.9f, 1f));
		particleSystemNajveci2.addParticleModifier(new RotationParticleModifier<Entity>(0, 6, 0, 360));
		particleSystemNajveci2.addParticleModifier(new RotationParticleModifier<Entity>(6, 12, 0, 360));
		//----------------------------------------------------------------------------
		//PROMENLJIVE PROMENLJIVE
		
		mPrefs = CloverWallpaperService.this.getSharedPreferences(
				MainActivity.SHARED_PREFS_NAME, MODE_PRIVATE);

		// The registered callback has an empty body, so neither this registration nor the direct
		// call below changes any field; the values are read explicitly right after.
		mPrefs.registerOnSharedPreferenceChangeListener(this);
		onSharedPreferenceChanged(mPrefs, null);
		
		// The defaults come from string resources; if the stored background value is not one of
		// the "bgN" keys, mapOfTextures.get returns null and the sprite is built with a null
		// region.
		pozadina = mPrefs.getString("optionBackground", getString(R.string.firstPicture));
		SnowBrzina = mPrefs.getString("optionSnowSpeed", getString(R.string.firstSnowSpeed));
		SnowGustina = mPrefs.getString("optionSnowDensity", getString(R.string.firstSnowDensity));
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		sirina = dm.widthPixels;
		visina = dm.heightPixels;
		// Compared the other way round from onCreateEngineOptions: here a square display takes the
		// else branch.
		if(visina > sirina)
		{
			// Portrait placement pushes the sprite 270 left and 50 up of the origin; the landscape
			// case below swaps the two offsets to match the swapped camera rectangle.
			bg=new Sprite(-270, -50, mapOfTextures.get(pozadina), this.getVertexBufferObjectManager());		
			parallaxBackground.attachParallaxEntity(new ParallaxSupport.ParallaxBackground2dEntity(0.1f, 0.1f, bg));
		}
		else
		{
			// Landscape mirror of the portrait placement, with the larger offset on y.
			bg=new Sprite(-50,-270, mapOfTextures.get(pozadina), this.getVertexBufferObjectManager());		
			parallaxBackground.attachParallaxEntity(new ParallaxSupport.ParallaxBackground2dEntity(0.1f, 0.1f, bg));
		}

		// The parallax background replaces the scene's plain background; setBackgroundEnabled
		// makes the scene draw it each frame.
		mScene.setBackground(parallaxBackground);
		mScene.setBackgroundEnabled(true);

		
		
		// Hands the scene to the engine, which next calls onPopulateScene with it.
		pOnCreateSceneCallback.onCreateSceneFinished(this.mScene);
	}

	/**
	 * Kept as a field so onConfigurationChanged can rescale the background sprite later; null
	 * until onCreateScene runs.
	 */
	Sprite bg;
		/**
		 * Background regions keyed "bg1".."bgN", filled in onCreateResources and read by
		 * onCreateScene with the background preference value.
		 */
		HashMap<String,ITextureRegion> mapOfTextures;

		
		/**
		 * Reassigned on each onCreateEngineOptions call, including those from
		 * onConfigurationChanged.
		 */
		EngineOptions options; 

		/**
		 * Receives the tilt offsets from onAccelerationChanged; null until onCreateScene creates
		 * it, so the accelerometer must not deliver samples before then.
		 */
		ParallaxSupport parallaxBackground;

	

	//-----------------------------------------------
	//Stavljanje Emitera na scenu
	//-----------------------------------------------
	@Override
	public void onPopulateScene(Scene pScene, IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
		// One parent for all eight systems, so a single setVisible, setScale or setPosition in
		// promenaParticlaGustina and onConfigurationChanged applies to every particle system
		// together.
		PozadinaEmiteri = new Entity();

		PozadinaEmiteri.attachChild(particleSystemNajmanji1);
		PozadinaEmiteri.attachChild(particleSystemNajmanji2);
		PozadinaEmiteri.attachChild(particleSystemNajmanji3);
		PozadinaEmiteri.attachChild(particleSystemSrednji1);
		PozadinaEmiteri.attachChild(particleSystemSrednji2);
		PozadinaEmiteri.attachChild(particleSystemSrednji3);
		PozadinaEmiteri.attachChild(particleSystemNajveci1);
		PozadinaEmiteri.attachChild(particleSystemNajveci2);

		// Attached to mScene, not to pScene; they are the same object because onCreateScene passed
		// mScene to the engine.
		mScene.attachChild(PozadinaEmiteri);


		// Signals the engine that the scene is ready and rendering can start.
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	
	
	

	
	
	
	@Override
	public void onAccelerationChanged(AccelerationData pAccelerationData) {
		
		// Sets the accuracy on the data object before its values are read.
		pAccelerationData.setAccuracy(1);
		// The rotation is looked up again on every sample, so the axis mapping follows the screen
		// as it turns.
		orientation=getRotation(this);
		// Only the unrotated display keeps the sensor axes as they are; the other three rotations,
		// reverse portrait included, take the swapped branch.
		if(orientation.equalsIgnoreCase("portrait"))
		{
			// Rounding to two decimals drops sensor noise below 0.005 before the threshold test.
			pomerajX=precision(2,pAccelerationData.getX());
			pomerajY=precision(2,pAccelerationData.getY());
		}
		else
		{
			// With the display turned, the sensor's Y axis lies along the screen's horizontal, so
			// the axes are swapped.
			pomerajX=precision(2,pAccelerationData.getY());
			pomerajY=precision(2,pAccelerationData.getX());
		}
		
		// && binds tighter than ||, so this is four quadrant tests ORed together, which amounts to
		// both |pomerajX| > 0.15 and |pomerajY| > 0.15. For X = 0.30, Y = 0.10 no test holds:
		// nothing is updated and the previous values stay as they were.
		if((pomerajX > 0.15 && pomerajY >  0.15) || (pomerajX > 0.15 && pomerajY < -0.15) || pomerajX < -0.15 && pomerajY <-0.15 || pomerajX < -0.15 && pomerajY > 0.15)
		{
			// The offset is the sum of the previous and current accepted readings times 17. For
			// previous (0.20, -0.20) and current (0.30, -0.40) the values are 0.50 * 17 = 8.5 and
			// -0.60 * 17 = -10.2.
			parallaxBackground.setParallaxValue((pomerajXPrethodni + pomerajX)*17,(pomerajYPrethodni+ pomerajY)*17);

			// Stored only for accepted samples, so the next accepted sample is summed with this
			// one even if many rejected samples come in between.
			pomerajXPrethodni = pomerajX;
			pomerajYPrethodni = pomerajY;
		}

	}



	@Override
	public void onResumeGame() {
		// Runs on every return to the visible state and is where preference changes take effect,
		// since the preference listener itself does nothing.
		super.onResumeGame();

		// Registers the listener again on each resume; the direct call below has no effect because
		// the callback body is empty.
		mPrefs = CloverWallpaperService.this.getSharedPreferences(
				MainActivity.SHARED_PREFS_NAME, MODE_PRIVATE);
		mPrefs.registerOnSharedPreferenceChangeListener(this);
		onSharedPreferenceChanged(mPrefs, null);

	
		
	
		pozadina = mPrefs.getString("optionBackground", getString(R.string.firstPicture));
		SnowBrzina = mPrefs.getString("optionSnowSpeed", getString(R.string.firstSnowSpeed));
		SnowGustina = mPrefs.getString("optionSnowDensity", getString(R.string.firstSnowDensity));
		// Both switches default to true, so an empty preference store shows particles and follows
		// tilt.
		Parallax = mPrefs.getBoolean("optionParallax", true);
		ParticlesEnabled = mPrefs.getBoolean("optionEnableParticles", true);
		displayMetrics = new DisplayMetrics();
		WindowManager mWinMgr = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		mWinMgr.getDefaultDisplay().getMetrics(displayMetrics);
		sirina = displayMetrics.widthPixels;
		visina = displayMetrics.heightPixels;
		
		// When parallax is off the sensor is stopped, so the background stays at its last offset.
		if(Parallax)
		{			
			enableAccelerationSensor(this);
		}
		else
		{
			// onPauseGame also stops the sensor, so this only matters when resuming with parallax
			// turned off.
			disableAccelerationSensor();
		}

	
		// Density must be applied first: a density change replaces every particle system with one
		// that has no velocity initializer, and promenaParticlaBrzina then attaches the velocity
		// to the new systems. In the other order the fresh systems would have no velocity.
		promenaParticlaGustina();
		promenaParticlaBrzina();
		
		// Clearing the sources and adding only the selected image at (0, 0) puts that image under
		// every "bgN" region, since all of them were created at (0, 0) in this atlas.
		BackgroundTexture.clearTextureAtlasSources();
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(BackgroundTexture, this, "gfx/"+pozadina+".jpg", 0, 0);
	}


	/**
	 * Returns the engine's result for stopping this listener's accelerometer updates.
	 */
	protected boolean disableAccelerationSensor() {

		return this.mEngine.disableAccelerationSensor(this);
	}


	@Override
	public void onPauseGame() {
		// The sensor is stopped while the wallpaper is hidden; onResumeGame starts it again only
		// if parallax is enabled.
		super.onPauseGame();
		disableAccelerationSensor();

	}

	@Override
	public void onDestroy() {
		// stopSelf asks Android to stop this service; System.gc only requests a collection, and
		// super.onDestroy then runs the parent's teardown.
		stopSelf();
		System.gc();
		super.onDestroy();
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// MODE records the orientation the camera was built for; each branch either resets the
		// scene to normal when the new orientation matches it, or stretches the scene to fill the
		// other shape.
		super.onConfigurationChanged(newConfig);
		if(MODE == 0)
		{		
			// Portrait on a portrait-built camera: onCreateEngineOptions is run again to refresh
			// the camera and options, then the stretch is undone.
			if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				onCreateEngineOptions();
				// Before onCreateScene and onPopulateScene there is nothing to rescale, so the
				// service's onCreate is called instead.
				if(PozadinaEmiteri == null || bg == null)
				{
					onCreate();
				}
				else
				{		
					// Scale 1 and position (0, 0) undo the stretch applied in the landscape
					// branch.
					PozadinaEmiteri.setScale(1);
					PozadinaEmiteri.setPosition(0,  0);

					bg.setScale(1);

					displayMetrics = new DisplayMetrics();
					WindowManager mWinMgr = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
					mWinMgr.getDefaultDisplay().getMetrics(displayMetrics);
					sirina = displayMetrics.widthPixels;
					visina = displayMetrics.heightPixels;
				}


			}
			else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				if(PozadinaEmiteri == null || bg == null)
				{
					onCreate();
				}
				else
				{		
					// The stretch factors are the camera ratios: 1000/560 ≈ 1.79 and 560/1000 =
					// 0.56, so the portrait-shaped content is squeezed horizontally and stretched
					// vertically by the same amounts that swap the two sides.
					PozadinaEmiteri.setScaleY(1.79f);
					PozadinaEmiteri.setScaleX(0.56f);
					// The translation moves the stretched particle parent back into view after
					// scaling; the background sprite gets the same scale but no new position.
					PozadinaEmiteri.setPosition(220, -340);

					bg.setScaleY(1.79f);
					bg.setScaleX(0.56f);

					displayMetrics = new DisplayMetrics();
					WindowManager mWinMgr = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
					mWinMgr.getDefaultDisplay().getMetrics(displayMetrics);
					sirina = displayMetrics.widthPixels;
					visina = displayMetrics.heightPixels;
				}
			}
		}
		else if(MODE == 1)
		{
			if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				if(PozadinaEmiteri == null || bg == null)
				{
					onCreate();
				}
				else
				{		
					// Landscape-built camera shown in portrait: the inverse of the MODE 0 case,
					// 0.56 on y and 1.79 on x.
					PozadinaEmiteri.setScaleY(0.56f);
					PozadinaEmiteri.setScaleX(1.79f);
					// Shifts the stretched particle layer left by 400 and down by 220; only the
					// particle parent is moved.
					PozadinaEmiteri.setPosition(-400, 220);

					bg.setScaleY(0.56f);
					bg.setScaleX(1.79f);

					displayMetrics = new DisplayMetrics();
					WindowManager mWinMgr = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
					mWinMgr.getDefaultDisplay().getMetrics(displayMetrics);
					sirina = displayMetrics.widthPixels;
					visina = displayMetrics.heightPixels;
				}


			}
			else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				// Landscape on a landscape-built camera: as in the MODE 0 portrait case, the
				// options are rebuilt and the stretch is reset.
				onCreateEngineOptions();
				if(PozadinaEmiteri == null || bg == null)
				{
					onCreate();
				}
				else
				{		
					PozadinaEmiteri.setScale(1);
					PozadinaEmiteri.setPosition(0,  0);

					bg.setScale(1);

					displayMetrics = new DisplayMetrics();
					WindowManager mWinMgr = (WindowManager)getSystemService(Context.WINDOW_SERVICE);				mWinMgr.getDefaultDisplay().getMetrics(displayMetrics);
					sirina = displayMetrics.widthPixels;
					visina = displayMetrics.heightPixels;				
				}
			}
		}
	}

	//menja brzinu cestica prema izabranoj opciji
	void promenaParticlaBrzina()
	{
		// Picks one of three prebuilt velocity sets from SnowBrzina, ignoring case; a value other
		// than slow, normal or fast changes nothing and leaves the current initializers in place.
		if(SnowBrzina.equalsIgnoreCase("slow"))
		{
			
			// Removing the tracked initializer before adding the new one keeps exactly one
			// velocity source per system. Right after a density rebuild the new system has none,
			// so the removal finds nothing and only the add takes effect.
			particleSystemNajmanji1.removeParticleInitializer(BrzinaNajmanji1);
			BrzinaNajmanji1 = BrzinaSlowNajmanji1Particle;
			particleSystemNajmanji1.addParticleInitializer(BrzinaSlowNajmanji1Particle);
			
			particleSystemNajmanji2.removeParticleInitializer(BrzinaNajmanji2);
			BrzinaNajmanji2 = BrzinaSlowNajmanji2Particle;
			particleSystemNajmanji2.addParticleInitializer(BrzinaSlowNajmanji2Particle);
			
			particleSystemNajmanji3.removeParticleInitializer(BrzinaNajmanji3);
			BrzinaNajmanji3 = BrzinaSlowNajmanji3Particle;
			particleSystemNajmanji3.addParticleInitializer(BrzinaSlowNajmanji3Particle);
			
			particleSystemSrednji1.removeParticleInitializer(BrzinaSrednji1);
			BrzinaSrednji1 = BrzinaSlowSrednji1Particle;
			particleSystemSrednji1.addParticleInitializer(BrzinaSlowSrednji1Particle);
			
			particleSystemSrednji2.removeParticleInitializer(BrzinaSrednji2);
			BrzinaSrednji2 = BrzinaSlowSrednji2Particle;
			particleSystemSrednji2.addParticleInitializer(BrzinaSlowSrednji2Particle);
						
			particleSystemSrednji3.removeParticleInitializer(BrzinaSrednji3);
			BrzinaSrednji3 = BrzinaSlowSrednji3Particle;
			particleSystemSrednji3.addParticleInitializer(BrzinaSlowSrednji3Particle);
			
			// The same three steps repeat for all eight systems; keeping the tracking field in
			// step with the add is what lets the next call remove the right object.
			particleSystemNajveci1.removeParticleInitializer(BrzinaNajveci1);
			BrzinaNajveci1 = BrzinaSlowNajveci1Particle;
			particleSystemNajveci1.addParticleInitializer(BrzinaSlowNajveci1Particle);
			
			particleSystemNajveci2.removeParticleInitializer(BrzinaNajveci2);
			BrzinaNajveci2 = BrzinaSlowNajveci2Particle;
			particleSystemNajveci2.addParticleInitializer(BrzinaSlowNajveci2Particle);
			
			
			
			
		}
		else if(SnowBrzina.equalsIgnoreCase("normal"))
		{
			// Same pattern as slow, with the faster ranges; e.g. Srednji1 moves from x ±60 to ±90
			// and a y range of -70 to -170.
			particleSystemNajmanji1.removeParticleInitializer(BrzinaNajmanji1);
			BrzinaNajmanji1 = BrzinaNormalNajmanji1Particle;
			particleSystemNajmanji1.addParticleInitializer(BrzinaNormalNajmanji1Particle);
			
			particleSystemNajmanji2.removeParticleInitializer(BrzinaNajmanji2);
			BrzinaNajmanji2 = BrzinaNormalNajmanji2Particle;
			particleSystemNajmanji2.addParticleInitializer(BrzinaNormalNajmanji2Particle);
			
			particleSystemNajmanji3.removeParticleInitializer(BrzinaNajmanji3);
			BrzinaNajmanji3 = BrzinaNormalNajmanji3Particle;
			particleSystemNajmanji3.addParticleInitializer(BrzinaNormalNajmanji3Particle);
			
			particleSystemSrednji1.removeParticleInitializer(BrzinaSrednji1);
			BrzinaSrednji1 = BrzinaNormalSrednji1Particle;
			particleSystemSrednji1.addParticleInitializer(BrzinaNormalSrednji1Particle);
			
			particleSystemSrednji2.removeParticleInitializer(BrzinaSrednji2);
			BrzinaSrednji2 = BrzinaNormalSrednji2Particle;
			particleSystemSrednji2.addParticleInitializer(BrzinaNormalSrednji2Particle);
			
						
			particleSystemSrednji3.removeParticleInitializer(BrzinaSrednji3);
			BrzinaSrednji3 = BrzinaNormalSrednji3Particle;
			particleSystemSrednji3.addParticleInitializer(BrzinaNormalSrednji3Particle);

			particleSystemNajveci1.removeParticleInitializer(BrzinaNajveci1);
			BrzinaNajveci1 = BrzinaNormalNajveci1Particle;
			particleSystemNajveci1.addParticleInitializer(BrzinaNormalNajveci1Particle);
			
			particleSystemNajveci2.removeParticleInitializer(BrzinaNajveci2);
			BrzinaNajveci2 = BrzinaNormalNajveci2Particle;
			particleSystemNajveci2.addParticleInitializer(BrzinaNormalNajveci2Particle);
			
			
			
						

		}
		else if(SnowBrzina.equalsIgnoreCase("fast"))
		{
			// Fastest ranges; Najveci1 y reaches -530 and Najveci2 x reaches 450.
			particleSystemNajmanji1.removeParticleInitializer(BrzinaNajmanji1);
			BrzinaNajmanji1 = BrzinaFastNajmanji1Particle;
			particleSystemNajmanji1.addParticleInitializer(BrzinaFastNajmanji1Particle);
			
			particleSystemNajmanji2.removeParticleInitializer(BrzinaNajmanji2);
			BrzinaNajmanji2 = BrzinaFastNajmanji2Particle;
			particleSystemNajmanji2.addParticleInitializer(BrzinaFastNajmanji2Particle);
			
			particleSystemNajmanji3.removeParticleInitializer(BrzinaNajmanji3);
			BrzinaNajmanji3 = BrzinaFastNajmanji3Particle;
			particleSystemNajmanji3.addParticleInitializer(BrzinaFastNajmanji3Particle);
			
			particleSystemSrednji1.removeParticleInitializer(BrzinaSrednji1);
			BrzinaSrednji1 = BrzinaFastSrednji1Particle;
			particleSystemSrednji1.addParticleInitializer(BrzinaFastSrednji1Particle);
			
			particleSystemSrednji2.removeParticleInitializer(BrzinaSrednji2);
			BrzinaSrednji2 = BrzinaFastSrednji2Particle;
			particleSystemSrednji2.addParticleInitializer(BrzinaFastSrednji2Particle);

			
			particleSystemSrednji3.removeParticleInitializer(BrzinaSrednji3);
			BrzinaSrednji3 = BrzinaFastSrednji3Particle;
			particleSystemSrednji3.addParticleInitializer(BrzinaFastSrednji3Particle);
			
			particleSystemNajveci1.removeParticleInitializer(BrzinaNajveci1);
			BrzinaNajveci1 = BrzinaFastNajveci1Particle;
			particleSystemNajveci1.addParticleInitializer(BrzinaFastNajveci1Particle);
			
			particleSystemNajveci2.removeParticleInitializer(BrzinaNajveci2);
			BrzinaNajveci2 = BrzinaFastNajveci2Particle;
			particleSystemNajveci2.addParticleInitializer(BrzinaFastNajveci2Particle);

			
		}		
	}

	
	
	
	
	void promenaParticlaGustina()
	{
		// The visibility switch applies to all eight systems through the parent; this is the only
		// null check, and the rebuild below uses PozadinaEmiteri without one, so onPopulateScene
		// must have run first.
		if(PozadinaEmiteri!=null)
			PozadinaEmiteri.setVisible(ParticlesEnabled);			
		// A rebuild happens whenever SnowGustina differs from the last value stored. On the first
		// call TrenutnaGustina is null, so a rebuild always happens.
		if(!SnowGustina.equals(TrenutnaGustina))
		{
			// Stored before the branch, so a value that matches none of low, normal or high is
			// remembered and no rebuild happens for it until the value changes. The test above is
			// case-sensitive while the branches ignore case, so "Low" after "low" triggers a
			// second, identical rebuild.
			TrenutnaGustina = SnowGustina;
			if(SnowGustina.equalsIgnoreCase("low"))
			{
				// Each block detaches the old system, builds a fresh one with the new rates and
				// cap, and attaches it to the same parent. Replacing the object is needed because
				// rates and cap are fixed at construction.
				PozadinaEmiteri.detachChild(particleSystemNajmanji1);
					MinNajmanji1 = 2;
					MaxNajmanji1 = 6;
					// At 2 to 6 particles per second with an 18 s lifetime up to 108 could be
					// alive, so the cap of 60 is what limits this system.
					MaxBrojCesticaNajmanji1 = 60;
					
					// The new system has no velocity initializer; promenaParticlaBrzina, called
					// after this method in onResumeGame, adds it.
					particleSystemNajmanji1 = new BatchedPseudoSpriteParticleSystem(SnegEmiterDesno,MinNajmanji1, MaxNajmanji1,MaxBrojCesticaNajmanji1,  mSnowParticleRegionNajmanji1, this.getVertexBufferObjectManager());
					particleSystemNajmanji1.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);				
					// Rebuilt systems use a fixed 18 s lifetime instead of the 3 to 12 s range
					// from onCreateScene.
					particleSystemNajmanji1.addParticleInitializer(new ExpireParticleInitializer<Entity>(18f));
					particleSystemNajmanji1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.2f, 0.5f));
					particleSystemNajmanji1.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
					particleSystemNajmanji1.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1f));				
					
					PozadinaEmiteri.attachChild(particleSystemNajmanji1);
				//------------------------------------------------------

				PozadinaEmiteri.detachChild(particleSystemNajmanji2);
					MinNajmanji2 = 3;
					MaxNajmanji2 = 6;
					MaxBrojCesticaNajmanji2 = 60;
					
					particleSystemNajmanji2 = new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinNajmanji2, MaxNajmanji2,MaxBrojCesticaNajmanji2,  mSnowParticleRegionNajmanji2, this.getVertexBufferObjectManager());
					particleSystemNajmanji2.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
					particleSystemNajmanji2.addParticleInitializer(new ExpireParticleInitializer<Entity>(18f));
					particleSystemNajmanji2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.2f, 0.6f));
					particleSystemNajmanji2.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
					particleSystemNajmanji2.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1f));
					
					PozadinaEmiteri.attachChild(particleSystemNajmanji2);
				//------------------------------------------------------

				//------------------------------------------------------

				PozadinaEmiteri.detachChild(particleSystemNajmanji3);
					MinNajmanji3 = 3;
					MaxNajmanji3 = 6;
					MaxBrojCesticaNajmanji3 = 60;
					
					particleSystemNajmanji3 = new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinNajmanji3, MaxNajmanji3, MaxBrojCesticaNajmanji3, mSnowParticleRegionNajmanji3, this.getVertexBufferObjectManager());
					particleSystemNajmanji3.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
					particleSystemNajmanji3.addParticleInitializer(new ExpireParticleInitializer<Entity>(18f));
					particleSystemNajmanji3.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.1f, 0.5f));
					particleSystemNajmanji3.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
					particleSystemNajmanji3.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1f));
					
					PozadinaEmiteri.attachChild(particleSystemNajmanji3);
				//------------------------------------------------------
					
					PozadinaEmiteri.detachChild(particleSystemSrednji1);
						MinSrednji1 = 1;
						MaxSrednji1 = 2;
						MaxBrojCesticaSrednji1 = 20;
						
						particleSystemSrednji1 = new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinSrednji1, MaxSrednji1, MaxBrojCesticaSrednji1, mSnowParticleRegionSrednji1, this.getVertexBufferObjectManager());
						particleSystemSrednji1.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
						particleSystemSrednji1.addParticleInitializer(new ExpireParticleInitializer<Entity>(18f));
						particleSystemSrednji1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.1f, 0.5f));
						particleSystemSrednji1.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
						particleSystemSrednji1.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1f));
						particleSystemSrednji1.addParticleModifier(new RotationParticleModifier<Entity>(0, 9, 0, 360));
						// The rotation windows are stretched to 0–9 and 9–18 seconds to match the
						// 18 s lifetime, two full turns over a particle's life.
						particleSystemSrednji1.addParticleModifier(new RotationParticleModifier<Entity>(9, 18, 0, 360));

						PozadinaEmiteri.attachChild(particleSystemSrednji1);
					//------------------------------------------------------

						PozadinaEmiteri.detachChild(particleSystemSrednji2);
							MinSrednji2 = 0;
							MaxSrednji2 = 2;
							MaxBrojCesticaSrednji2 = 20;

							particleSystemSrednji2 = new BatchedPseudoSpriteParticleSystem(SnegEmiterDesno, MinSrednji2, MaxSrednji2, MaxBrojCesticaSrednji2,  mSnowParticleRegionSrednji2, this.getVertexBufferObjectManager());
							particleSystemSrednji2.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
							particleSystemSrednji2.addParticleInitializer(new ExpireParticleInitializer<Entity>(18f));
							particleSystemSrednji2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.1f, 0.5f));
							particleSystemSrednji2.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
							particleSystemSrednji2.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1f));
							particleSystemSrednji2.addParticleModifier(new RotationParticleModifier<Entity>(0, 9, 0, 360));
							particleSystemSrednji2.addParticleModifier(new RotationParticleModifier<Entity>(9, 18, 0, 360));

							PozadinaEmiteri.attachChild(particleSystemSrednji2);
						//------------------------------------------------------
							
							PozadinaEmiteri.detachChild(particleSystemSrednji3);
								MinSrednji3 = 0;
								MaxSrednji3 = 2;
								MaxBrojCesticaSrednji3 = 20;

								particleSystemSrednji3 = new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinSrednji3, MaxSrednji3, MaxBrojCesticaSrednji3, mSnowParticleRegionSrednji3, this.getVertexBufferObjectManager());
								particleSystemSrednji3.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
								particleSystemSrednji3.addParticleInitializer(new ExpireParticleInitializer<Entity>(18f));
								particleSystemSrednji3.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.1f, 0.5f));
								particleSystemSrednji3.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
								particleSystemSrednji3.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1f));
								particleSystemSrednji3.addParticleModifier(new RotationParticleModifier<Entity>(0, 9, 0, 360));
								particleSystemSrednji3.addParticleModifier(new RotationParticleModifier<Entity>(9, 18, 0, 360));

								PozadinaEmiteri.attachChild(particleSystemSrednji3);
							//------------------------------------------------------
							
						PozadinaEmiteri.detachChild(particleSystemNajveci1);
							// A minimum rate of 0 lets this system go without spawning; with a 12
							// s lifetime and at most 1 per second, about 12 could be alive against
							// a cap of 10.
							MinNajveci1 = 0;
							MaxNajveci1 = 1;
							MaxBrojCesticaNajveci1 = 10;
							
							particleSystemNajveci1 = new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinNajveci1, MaxNajveci1,MaxBrojCesticaNajveci1,  mSnowParticleRegionNajveci1, this.getVertexBufferObjectManager());
							particleSystemNajveci1.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);	
							// In the low setting the largest particles get only lifetime and
							// scale, without rotation or alpha initializers, so they keep the
							// default rotation and full opacity.
							particleSystemNajveci1.addParticleInitializer(new ExpireParticleInitializer<Entity>(12f));
							particleSystemNajveci1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.2f, 1f));
					   
							PozadinaEmiteri.attachChild(particleSystemNajveci1);
						//------------------------------------------------------


						PozadinaEmiteri.detachChild(particleSystemNajveci2);
							// Cap 5 with 1 to 2 per second and 12 s lifetime means the cap is what
							// limits the count here (up to 24 would otherwise be alive).
							MinNajveci2 = 1;
							MaxNajveci2 = 2;
							MaxBrojCesticaNajveci2 = 5;
							
							particleSystemNajveci2 = new BatchedPseudoSpriteParticleSystem(SnegEmiterDesno, MinNajveci2, MaxNajveci2,MaxBrojCesticaNajveci2,  mSnowParticleRegionNajveci2, this.getVertexBufferObjectManager());
							particleSystemNajveci2.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
							particleSystemNajveci2.addParticleInitializer(new ExpireParticleInitializer<Entity>(12f));
							particleSystemNajveci2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.2f, 1f));
					   
							PozadinaEmiteri.attachChild(particleSystemNajveci2);
						//------------------------------------------------------

		
			}
			else if(SnowGustina.equalsIgnoreCase("normal"))
			{
			// Normal density: the smallest groups keep onCreateScene's rates (5–15, 10–20, 15–25
			// per second), but the medium and large groups are cut well below their first values.
			PozadinaEmiteri.detachChild(particleSystemNajmanji1);
				MinNajmanji1 = 5;
				MaxNajmanji1 = 15;
				// At up to 15 per second for 18 s about 270 could be alive, so the cap of 150
				// limits the count.
				MaxBrojCesticaNajmanji1 = 150;
				
				particleSystemNajmanji1 = new BatchedPseudoSpriteParticleSystem(SnegEmiterDesno,MinNajmanji1, MaxNajmanji1,MaxBrojCesticaNajmanji1,  mSnowParticleRegionNajmanji1, this.getVertexBufferObjectManager());
				particleSystemNajmanji1.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
				// Same fixed 18 s lifetime as in the low branch.
				particleSystemNajmanji1.addParticleInitializer(new ExpireParticleInitializer<Entity>(18f));
				particleSystemNajmanji1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.2f, 0.5f));
				particleSystemNajmanji1.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
				particleSystemNajmanji1.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1f));
				
				PozadinaEmiteri.attachChild(particleSystemNajmanji1);
			//------------------------------------------------------

			PozadinaEmiteri.detachChild(particleSystemNajmanji2);
				MinNajmanji2 = 10;
				MaxNajmanji2 = 20;
				MaxBrojCesticaNajmanji2 = 200;
				
				particleSystemNajmanji2 = new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinNajmanji2, MaxNajmanji2,MaxBrojCesticaNajmanji2,  mSnowParticleRegionNajmanji2, this.getVertexBufferObjectManager());
				particleSystemNajmanji2.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
				particleSystemNajmanji2.addParticleInitializer(new ExpireParticleInitializer<Entity>(18f));
				particleSystemNajmanji2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.2f, 0.6f));
				particleSystemNajmanji2.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
				particleSystemNajmanji2.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1f));
				
				PozadinaEmiteri.attachChild(particleSystemNajmanji2);
			//------------------------------------------------------

			//------------------------------------------------------

			PozadinaEmiteri.detachChild(particleSystemNajmanji3);
				MinNajmanji3 = 15;
				MaxNajmanji3 = 25;
				MaxBrojCesticaNajmanji3 = 250;
				particleSystemNajmanji3 = new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinNajmanji3, MaxNajmanji3, MaxBrojCesticaNajmanji3, mSnowParticleRegionNajmanji3, this.getVertexBufferObjectManager());
				particleSystemNajmanji3.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
				particleSystemNajmanji3.addParticleInitializer(new ExpireParticleInitializer<Entity>(18f));
				particleSystemNajmanji3.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.1f, 0.5f));
				particleSystemNajmanji3.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
				particleSystemNajmanji3.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1f));
				
				PozadinaEmiteri.attachChild(particleSystemNajmanji3);
			//------------------------------------------------------
				
				PozadinaEmiteri.detachChild(particleSystemSrednji1);
					MinSrednji1 = 1;
					MaxSrednji1 = 2;
					MaxBrojCesticaSrednji1 = 30;
					
					particleSystemSrednji1 = new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinSrednji1, MaxSrednji1, MaxBrojCesticaSrednji1, mSnowParticleRegionSrednji1, this.getVertexBufferObjectManager());
					particleSystemSrednji1.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
					particleSystemSrednji1.addParticleInitializer(new ExpireParticleInitializer<Entity>(18f));
					particleSystemSrednji1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.1f, 0.5f));
					particleSystemSrednji1.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
					particleSystemSrednji1.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1f));
					particleSystemSrednji1.addParticleModifier(new RotationParticleModifier<Entity>(0, 9, 0, 360));
					particleSystemSrednji1.addParticleModifier(new RotationParticleModifier<Entity>(9, 18, 0, 360));
					
					PozadinaEmiteri.attachChild(particleSystemSrednji1);
				//------------------------------------------------------

					PozadinaEmiteri.detachChild(particleSystemSrednji2);
						MinSrednji2 = 1;
						MaxSrednji2 = 2;
						MaxBrojCesticaSrednji2 = 30;

						particleSystemSrednji2 = new BatchedPseudoSpriteParticleSystem(SnegEmiterDesno, MinSrednji2, MaxSrednji2, MaxBrojCesticaSrednji2,  mSnowParticleRegionSrednji2, this.getVertexBufferObjectManager());
						particleSystemSrednji2.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
						particleSystemSrednji2.addParticleInitializer(new ExpireParticleInitializer<Entity>(18f));
						particleSystemSrednji2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.1f, 0.5f));
						particleSystemSrednji2.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
						particleSystemSrednji2.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1f));
						particleSystemSrednji2.addParticleModifier(new RotationParticleModifier<Entity>(0, 9, 0, 360));
						particleSystemSrednji2.addParticleModifier(new RotationParticleModifier<Entity>(9, 18, 0, 360));
					
						PozadinaEmiteri.attachChild(particleSystemSrednji2);
					//------------------------------------------------------
						
						PozadinaEmiteri.detachChild(particleSystemSrednji3);
							MinSrednji3 = 1;
							MaxSrednji3 = 2;
							MaxBrojCesticaSrednji3 = 30;

							particleSystemSrednji3 = new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinSrednji3, MaxSrednji3, MaxBrojCesticaSrednji3, mSnowParticleRegionSrednji3, this.getVertexBufferObjectManager());
							particleSystemSrednji3.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
							particleSystemSrednji3.addParticleInitializer(new ExpireParticleInitializer<Entity>(18f));
							particleSystemSrednji3.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.1f, 0.5f));
							particleSystemSrednji3.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
							particleSystemSrednji3.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1f));
							particleSystemSrednji3.addParticleModifier(new RotationParticleModifier<Entity>(0, 9, 0, 360));
							particleSystemSrednji3.addParticleModifier(new RotationParticleModifier<Entity>(9, 18, 0, 360));
						
							PozadinaEmiteri.attachChild(particleSystemSrednji3);
						//------------------------------------------------------
						
					PozadinaEmiteri.detachChild(particleSystemNajveci1);
						// Rate 0 to 1 per second with a cap of 10, the same values as the low
						// setting.
						MinNajveci1 = 0;
						MaxNajveci1 = 1;
						MaxBrojCesticaNajveci1 = 10;
						
						particleSystemNajveci1 = new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinNajveci1, MaxNajveci1,MaxBrojCesticaNajveci1,  mSnowParticleRegionNajveci1, this.getVertexBufferObjectManager());
						particleSystemNajveci1.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);	
						particleSystemNajveci1.addParticleInitializer(new ExpireParticleInitializer<Entity>(12f));
						particleSystemNajveci1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.2f, 1f));
						// Unlike the low branch, Najveci1 gets an alpha initializer here while
						// Najveci2 below does not.
						particleSystemNajveci1.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.9f, 1f));
				   
						PozadinaEmiteri.attachChild(particleSystemNajveci1);
					//------------------------------------------------------


					PozadinaEmiteri.detachChild(particleSystemNajveci2);
						MinNajveci2 = 0;
						MaxNajveci2 = 1;
						MaxBrojCesticaNajveci2 = 10;
						
						// In the normal setting Najveci2 drops to 0–1 per second and a cap of 10,
						// below the onCreateScene values of 1–2 and 20.
						particleSystemNajveci2 = new BatchedPseudoSpriteParticleSystem(SnegEmiterDesno, MinNajveci2, MaxNajveci2, MaxBrojCesticaNajveci2,  mSnowParticleRegionNajveci2, this.getVertexBufferObjectManager());
						particleSystemNajveci2.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
						particleSystemNajveci2.addParticleInitializer(new ExpireParticleInitializer<Entity>(12f));
						particleSystemNajveci2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.2f, 1f));
				   
						PozadinaEmiteri.attachChild(particleSystemNajveci2);
					//------------------------------------------------------

			}
			else if (SnowGustina.equalsIgnoreCase("high"))
			{
				// High density: every system gets higher rates and caps than in normal.
				PozadinaEmiteri.detachChild(particleSystemNajmanji1);
					MinNajmanji1 = 10;
					MaxNajmanji1 = 20;
					MaxBrojCesticaNajmanji1 = 250;
					
					// In this branch Najmanji1 is built on SnegEmiter, not on SnegEmiterDesno as
					// in the other branches and in onCreateScene.
					particleSystemNajmanji1 = new BatchedPseudoSpriteParticleSystem(SnegEmiter,MinNajmanji1, MaxNajmanji1,MaxBrojCesticaNajmanji1,  mSnowParticleRegionNajmanji1, this.getVertexBufferObjectManager());
					particleSystemNajmanji1.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
					particleSystemNajmanji1.addParticleInitializer(new ExpireParticleInitializer<Entity>(18f));
					particleSystemNajmanji1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.2f, 0.5f));
					particleSystemNajmanji1.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
					particleSystemNajmanji1.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1f));
					
					PozadinaEmiteri.attachChild(particleSystemNajmanji1);
				//------------------------------------------------------

				PozadinaEmiteri.detachChild(particleSystemNajmanji2);
					MinNajmanji2 = 15;
					MaxNajmanji2 = 25;
					MaxBrojCesticaNajmanji2 = 300;

					particleSystemNajmanji2 = new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinNajmanji2, MaxNajmanji2,MaxBrojCesticaNajmanji2,  mSnowParticleRegionNajmanji2, this.getVertexBufferObjectManager());
					particleSystemNajmanji2.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
					particleSystemNajmanji2.addParticleInitializer(new ExpireParticleInitializer<Entity>(18f));
					particleSystemNajmanji2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.2f, 0.6f));
					particleSystemNajmanji2.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
					particleSystemNajmanji2.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1f));

					PozadinaEmiteri.attachChild(particleSystemNajmanji2);
				//------------------------------------------------------

				//------------------------------------------------------

				PozadinaEmiteri.detachChild(particleSystemNajmanji3);
					MinNajmanji3 = 20;
					MaxNajmanji3 = 30;
					MaxBrojCesticaNajmanji3 = 350;
					
					particleSystemNajmanji3 = new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinNajmanji3, MaxNajmanji3, MaxBrojCesticaNajmanji3, mSnowParticleRegionNajmanji3, this.getVertexBufferObjectManager());
					particleSystemNajmanji3.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
					particleSystemNajmanji3.addParticleInitializer(new ExpireParticleInitializer<Entity>(18f));
					particleSystemNajmanji3.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.1f, 0.5f));
					particleSystemNajmanji3.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
					particleSystemNajmanji3.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1f));

					PozadinaEmiteri.attachChild(particleSystemNajmanji3);
				//------------------------------------------------------
					
					PozadinaEmiteri.detachChild(particleSystemSrednji1);
						MinSrednji1 = 2;
						MaxSrednji1 = 5;
						MaxBrojCesticaSrednji1 = 80;
						
						particleSystemSrednji1 = new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinSrednji1, MaxSrednji1, MaxBrojCesticaSrednji1, mSnowParticleRegionSrednji1, this.getVertexBufferObjectManager());
						particleSystemSrednji1.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
						particleSystemSrednji1.addParticleInitializer(new ExpireParticleInitializer<Entity>(18f));
						particleSystemSrednji1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.1f, 0.5f));
						particleSystemSrednji1.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
						particleSystemSrednji1.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1f));
						particleSystemSrednji1.addParticleModifier(new RotationParticleModifier<Entity>(0, 9, 0, 360));
						particleSystemSrednji1.addParticleModifier(new RotationParticleModifier<Entity>(9, 18, 0, 360));
						
						PozadinaEmiteri.attachChild(particleSystemSrednji1);
					//------------------------------------------------------

						PozadinaEmiteri.detachChild(particleSystemSrednji2);
							MinSrednji2 = 2;
							MaxSrednji2 = 5;
							MaxBrojCesticaSrednji2 = 80;

							// Srednji2 also moves from SnegEmiterDesno to SnegEmiter in the high
							// setting.
							particleSystemSrednji2 = new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinSrednji2, MaxSrednji2, MaxBrojCesticaSrednji2,  mSnowParticleRegionSrednji2, this.getVertexBufferObjectManager());
							particleSystemSrednji2.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
							particleSystemSrednji2.addParticleInitializer(new ExpireParticleInitializer<Entity>(18f));
							particleSystemSrednji2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.1f, 0.5f));
							particleSystemSrednji2.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
							particleSystemSrednji2.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1f));
							particleSystemSrednji2.addParticleModifier(new RotationParticleModifier<Entity>(0, 9, 0, 360));
							particleSystemSrednji2.addParticleModifier(new RotationParticleModifier<Entity>(9, 18, 0, 360));
						
							PozadinaEmiteri.attachChild(particleSystemSrednji2);
						//------------------------------------------------------
							
							PozadinaEmiteri.detachChild(particleSystemSrednji3);
								MinSrednji3 = 2;
								MaxSrednji3 = 5;
								MaxBrojCesticaSrednji3 = 80;

								particleSystemSrednji3 = new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinSrednji3, MaxSrednji3,MaxBrojCesticaSrednji3,  mSnowParticleRegionSrednji3, this.getVertexBufferObjectManager());
								particleSystemSrednji3.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
								particleSystemSrednji3.addParticleInitializer(new ExpireParticleInitializer<Entity>(18f));
								particleSystemSrednji3.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.1f, 0.5f));
								particleSystemSrednji3.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
								particleSystemSrednji3.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1f));
								particleSystemSrednji3.addParticleModifier(new RotationParticleModifier<Entity>(0, 9, 0, 360));
								particleSystemSrednji3.addParticleModifier(new RotationParticleModifier<Entity>(9, 18, 0, 360));
							
								PozadinaEmiteri.attachChild(particleSystemSrednji3);
							//------------------------------------------------------
							
						PozadinaEmiteri.detachChild(particleSystemNajveci1);
							MinNajveci1 = 0;
							MaxNajveci1 = 2;
							MaxBrojCesticaNajveci1 = 20;
							
							particleSystemNajveci1 = new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinNajveci1, MaxNajveci1,MaxBrojCesticaNajveci1,  mSnowParticleRegionNajveci1, this.getVertexBufferObjectManager());
							particleSystemNajveci1.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);	
							particleSystemNajveci1.addParticleInitializer(new ExpireParticleInitializer<Entity>(12f));
							particleSystemNajveci1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.2f, 1f));
							particleSystemNajveci1.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.9f, 1f));
					   
							PozadinaEmiteri.attachChild(particleSystemNajveci1);
						//------------------------------------------------------


						PozadinaEmiteri.detachChild(particleSystemNajveci2);
							MinNajveci2 = 1;
							MaxNajveci2 = 2;
							MaxBrojCesticaNajveci2 = 20;
							
							// Najveci2 likewise uses SnegEmiter here, so in high density all eight
							// systems share one emitter.
							particleSystemNajveci2 = new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinNajveci2, MaxNajveci2, MaxBrojCesticaNajveci2, mSnowParticleRegionNajveci2, this.getVertexBufferObjectManager());
							particleSystemNajveci2.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
							particleSystemNajveci2.addParticleInitializer(new ExpireParticleInitializer<Entity>(12f));
							particleSystemNajveci2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.2f, 1f));
							particleSystemNajveci2.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.9f, 1f));

							PozadinaEmiteri.attachChild(particleSystemNajveci2);
						//------------------------------------------------------

			}
		}
	}

	/**
	 * Rounds d to decimalPlace digits; a null d throws a NullPointerException when it is unboxed
	 * for Float.toString.
	 */
	public static Float precision(int decimalPlace, Float d) {
		// Building from the decimal string rather than the float keeps the digits as printed, so
		// 0.155f is rounded as 0.155 rather than as its binary value.
		BigDecimal bd = new BigDecimal(Float.toString(d));
		// HALF_DOWN rounds an exact half toward zero: 0.155 becomes 0.15, 0.156 becomes 0.16, and
		// -0.155 becomes -0.15.
		bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_DOWN);
		// Converting back to float can add tiny binary error again, but the threshold test in
		// onAccelerationChanged only compares against 0.15.
		return bd.floatValue();
	}
	
	/**
	 * Empty on purpose of the shown code: the listener does nothing, so settings take effect only
	 * through the reads in onCreateScene and onResumeGame.
	 */
	@Override 
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		
		
	}
	
	/**
	 * Changes in sensor accuracy are ignored.
	 */
	@Override
	public void onAccelerationAccuracyChanged(AccelerationData pAccelerationData) 
	{
	}
	/**
	 * Maps the default display's rotation to a name, stores it in the orientation field and
	 * returns it.
	 */
	public String getRotation(Context context){
		// getOrientation returns one of the Surface.ROTATION_* constants, which the switch below
		// compares against.
		final int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
		switch (rotation){
		case Surface.ROTATION_0: orientation="portrait"; return "portrait";
		case Surface.ROTATION_90: orientation="landscape"; return "landscape";
		case Surface.ROTATION_180: orientation="reverse portrait"; return "reverse portrait";
		// Covers ROTATION_270 and any other value, so every call returns one of four names.
		default: orientation="reverse landscape"; return "reverse landscape";
		}
	}
}
