/*
 * Draws an animated wallpaper: a background picture that shifts with device tilt, under eight snow
 * particle systems with additive blending. The engine calls the lifecycle methods in order.
 * onCreateEngineOptions fixes a 1000x560 or 560x1000 camera from the display shape.
 * onCreateResources loads the particle textures and the background atlas. onCreateScene builds the
 * systems and the background sprite, and onPopulateScene groups the systems under PozadinaEmiteri.
 * On every resume, onResumeGame re-reads the preferences and runs promenaParticlaGustina and then
 * promenaParticlaBrzina, which rebuild the systems and give them velocity. onAccelerationChanged
 * and onConfigurationChanged later adjust the shared background and PozadinaEmiteri.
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
import org.andengine.entity.particle.modifier.AlphaParticleModifier;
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
 * The deprecation suppression covers older platform calls used here, such as
 * Display.getOrientation in getRotation and getDefaultDisplay in several methods. The class is
 * both the acceleration listener and the preference change listener, so it passes itself as this
 * to enableAccelerationSensor and registerOnSharedPreferenceChangeListener.
 */
@SuppressWarnings("deprecation")
public class RandomWallpaperService extends TouchLiveWallpaperService implements IAccelerationListener, SharedPreferences.OnSharedPreferenceChangeListener {
	
	/**
	 * Fetched again in both onCreateScene and onResumeGame from MainActivity.SHARED_PREFS_NAME.
	 * Every option key read here (optionBackground, optionSnowSpeed, optionSnowDensity,
	 * optionParallax, optionEnableParticles) therefore comes from that one preferences file.
	 */
	private SharedPreferences mPrefs;
	
    /**
     * These eight fields get new instances each time promenaParticlaGustina applies a different
     * density. A reference to an earlier instance held elsewhere is then no longer the one in the
     * scene. After onPopulateScene each current instance is a child of PozadinaEmiteri.
     */
    BatchedPseudoSpriteParticleSystem particleSystemNajveci1;
    BatchedPseudoSpriteParticleSystem particleSystemNajveci2;
    BatchedPseudoSpriteParticleSystem particleSystemSrednji1;
    BatchedPseudoSpriteParticleSystem particleSystemSrednji2;
    BatchedPseudoSpriteParticleSystem particleSystemSrednji3;
    BatchedPseudoSpriteParticleSystem particleSystemNajmanji1;
    BatchedPseudoSpriteParticleSystem particleSystemNajmanji2;
    BatchedPseudoSpriteParticleSystem particleSystemNajmanji3;
	
    /**
     * Parent of all eight particle systems, so one setVisible, setScale or setPosition call
     * affects the whole snow layer. It stays null until onPopulateScene runs, and the null checks
     * in promenaParticlaGustina and onConfigurationChanged depend on that.
     */
    Entity PozadinaEmiteri;
    /**
     * Scene background set in onCreateScene. It holds the bg sprite as its single parallax entity
     * and receives the tilt offsets computed in onAccelerationChanged.
     */
    ParallaxSupport parallaxBackground;
    private ITextureRegion mSnowParticleRegion1;
    private ITextureRegion mSnowParticleRegion2;
    private ITextureRegion mSnowParticleRegion3;
    
    /**
     * Each region covers the whole of the AssetBitmapTexture field with the same suffix, extracted
     * in onCreateResources. Each particle system draws only its own region, for example
     * particleSystemSrednji2 draws mSnowParticleRegionSrednji2.
     */
    private ITextureRegion mSnowParticleRegionNajveci1;
    private ITextureRegion mSnowParticleRegionNajveci2;
    private ITextureRegion mSnowParticleRegionSrednji1;
    private ITextureRegion mSnowParticleRegionSrednji2;
    private ITextureRegion mSnowParticleRegionSrednji3;
    private ITextureRegion mSnowParticleRegionNajmanji1;
    private ITextureRegion mSnowParticleRegionNajmanji2;
    private ITextureRegion mSnowParticleRegionNajmanji3;
    
    
    
    //velike cestice
    private ITexture mSnowParticleNajveci1;
    private ITexture mSnowParticleNajveci2;
    //srednje cestice
    private ITexture mSnowParticleSrednji1;
    private ITexture mSnowParticleSrednji2;
    private ITexture mSnowParticleSrednji3;
    //male cestice
    private ITexture mSnowParticleNajmanji1;
    private ITexture mSnowParticleNajmanji2;
    private ITexture mSnowParticleNajmanji3;
    //Snow Particle Initializators  
    //veliki
    private VelocityParticleInitializer<Entity> BrzinaNajveci1;
    /**
     * Together with BrzinaNajveci1 above, these slot fields hold the velocity initializer
     * currently attached to each system. promenaParticlaBrzina can then remove that exact instance
     * before adding the preset for the new speed. All are null until that method first runs.
     */
    private VelocityParticleInitializer<Entity> BrzinaNajveci2;
    //srednje
    private VelocityParticleInitializer<Entity> BrzinaSrednji1;
    private VelocityParticleInitializer<Entity> BrzinaSrednji2;
    private VelocityParticleInitializer<Entity> BrzinaSrednji3;
    //male 
    private VelocityParticleInitializer<Entity> BrzinaNajmanji1;
    private VelocityParticleInitializer<Entity> BrzinaNajmanji2;
    private VelocityParticleInitializer<Entity> BrzinaNajmanji3;
    /**
     * The Min, Max and MaxBrojCestica fields are the minimum rate, maximum rate and particle cap
     * passed to each BatchedPseudoSpriteParticleSystem constructor. They are reassigned just
     * before every rebuild, so each always matches the system built last.
     */
    private int MaxBrojCesticaSrednji1 = 0;
    private int MaxBrojCesticaSrednji2 = 0;
    private int MaxBrojCesticaSrednji3;
    private int MaxBrojCesticaNajveci1;
    private int MaxBrojCesticaNajveci2;
    private int MaxBrojCesticaNajmanji1;
    private int MaxBrojCesticaNajmanji2;
    private int MaxBrojCesticaNajmanji3;
    private float MaxNajveci1;
    private float MaxNajveci2;
    private float MaxSrednji1;
    private float MaxSrednji2;
    private float MaxSrednji3;
    private float MinSrednji1;
    private float MinSrednji2;
    private float MinSrednji3;
    private float MaxNajmanji1;
    private float MaxNajmanji2;
    private float MaxNajmanji3;
    private float MinNajveci1;
    private float MinNajveci2;
    private float MinNajmanji1;
    private float MinNajmanji2;
    private float MinNajmanji3;
    float pCenterX = 0;
	float pCenterY = 0;
	
	/**
	 * Density last applied by promenaParticlaGustina. It starts null, so the first call always
	 * differs from SnowGustina and rebuilds every system. Later calls with an unchanged value skip
	 * the rebuild.
	 */
	String TrenutnaGustina;
	/**
	 * promenaParticlaBrzina compares this value case-insensitively with slow, normal and fast, and
	 * promenaParticlaGustina compares SnowGustina with low, normal and high. Any other stored
	 * value changes nothing in the scene.
	 */
	String SnowBrzina;
	String SnowGustina;
	/**
	 * Read in onResumeGame with default true and applied to PozadinaEmiteri by
	 * promenaParticlaGustina. It stays null until the first resume.
	 */
	Boolean ParticlesEnabled;
	/**
	 * Used as a key into mapOfTextures (bg1, bg2, ...) in onCreateScene and as the asset path
	 * gfx/<pozadina>.jpg in onResumeGame. A stored value must therefore fit both forms.
	 */
	String pozadina;
	
	/**
	 * Set by onCreateEngineOptions: 1 when the display is strictly wider than tall (1000x560
	 * camera), otherwise 0 (560x1000 camera). It is static, so every instance of the service sees
	 * the value from the most recent call.
	 */
	private static int MODE;
	/*=================================ROTATION================================*/
	String orientation;
	/**
	 * Tilt from the latest accelerometer sample, rounded to two decimals by precision. The X and Y
	 * axes are swapped unless getRotation reports portrait.
	 */
	float pomerajX, pomerajY;
    /*==========================================================================*/
    
    public static boolean klik = false;
    private static final int MAX_FRAMES_PER_SECOND = 30; 
    /**
     * Read in onResumeGame with default true. It decides whether the acceleration sensor is
     * enabled or disabled on that resume.
     */
    Boolean Parallax;
    
    
   /*=========================TEXTURES=========================================*/
    
	HashMap<String, ITextureRegion> mapOfTextures;
	/**
	 * Built in onCreateScene from the mapOfTextures region named by pozadina, at a position that
	 * depends on display shape. onConfigurationChanged rescales it together with PozadinaEmiteri.
	 */
	Sprite bg;
	/**
	 * One 1100x1100 atlas holds every background region at origin (0,0). onResumeGame clears and
	 * refills its source list instead of creating a new atlas, so the region objects stay valid.
	 */
	private  BitmapTextureAtlas BackgroundTexture;
   
  
    
	/*========================================================================*/

   //sensors
    float oldpomeraj = 0;
    /**
     * Last tilt values that passed the threshold in onAccelerationChanged. They are summed with
     * the new values, so each parallax update reflects two consecutive accepted samples. They
     * change only when a sample is accepted.
     */
    float pomerajXPrethodni = 0, pomerajYPrethodni = 0;
    
    //snow 
    int minX=-15;int maxX = 15; int minY=2; int maxY = 4; 
    
 
    
    
       //Particle Systems
        private VelocityParticleInitializer<Entity> BrzinaSlowNajmanji1Particle = new VelocityParticleInitializer<Entity>(-70, 70, -10, 10);
        /**
         * Velocity presets come in threes per system. Each spans -70 to 70 horizontally, and only
         * the vertical range varies: ±10 for slow, ±50 for normal and ±100 for fast. Each object
         * lives for the whole service and is reused on every speed change, so removing and
         * re-adding it never duplicates an initializer.
         */
        private VelocityParticleInitializer<Entity> BrzinaNormalNajmanji1Particle = new VelocityParticleInitializer<Entity>(-70, 70, -50, 50);
        private VelocityParticleInitializer<Entity> BrzinaFastNajmanji1Particle = new VelocityParticleInitializer<Entity>(-70, 70, -100, 100);
        
        private VelocityParticleInitializer<Entity> BrzinaSlowNajmanji2Particle = new VelocityParticleInitializer<Entity>(-70, 70, -10, 10);
        private VelocityParticleInitializer<Entity> BrzinaNormalNajmanji2Particle = new VelocityParticleInitializer<Entity>(-70, 70, -50, 50);
        private VelocityParticleInitializer<Entity> BrzinaFastNajmanji2Particle = new VelocityParticleInitializer<Entity>(-70, 70, -100, 100);
        
        private VelocityParticleInitializer<Entity> BrzinaSlowNajmanji3Particle = new VelocityParticleInitializer<Entity>(-70, 70, -10, 10);
        private VelocityParticleInitializer<Entity> BrzinaNormalNajmanji3Particle = new VelocityParticleInitializer<Entity>(-70, 70, -50, 50);
        private VelocityParticleInitializer<Entity> BrzinaFastNajmanji3Particle = new VelocityParticleInitializer<Entity>(-70, 70, -100, 100);
        
        private VelocityParticleInitializer<Entity> BrzinaSlowSrednji1Particle = new VelocityParticleInitializer<Entity>(-70, 70, -10, 10);
    	private VelocityParticleInitializer<Entity> BrzinaNormalSrednji1Particle = new VelocityParticleInitializer<Entity>(-70, 70, -50, 50);
    	private VelocityParticleInitializer<Entity> BrzinaFastSrednji1Particle = new VelocityParticleInitializer<Entity>(-70, 70, -100, 100);
   
        private VelocityParticleInitializer<Entity> BrzinaSlowSrednji2Particle = new VelocityParticleInitializer<Entity>(-70, 70, -10, 10);
    	private VelocityParticleInitializer<Entity> BrzinaNormalSrednji2Particle = new VelocityParticleInitializer<Entity>(-70, 70, -50, 50);
    	private VelocityParticleInitializer<Entity> BrzinaFastSrednji2Particle = new VelocityParticleInitializer<Entity>(-70, 70, -100, 100);
    	
    	private VelocityParticleInitializer<Entity> BrzinaSlowSrednji3Particle = new VelocityParticleInitializer<Entity>(-70, 70, -10, 10);
    	private VelocityParticleInitializer<Entity> BrzinaNormalSrednji3Particle = new VelocityParticleInitializer<Entity>(-70, 70, -50, 50);
    	private VelocityParticleInitializer<Entity> BrzinaFastSrednji3Particle = new VelocityParticleInitializer<Entity>(-70, 70, -100, 100);
    		
    	private VelocityParticleInitializer<Entity> BrzinaSlowNajveci1Particle = new VelocityParticleInitializer<Entity>(-70, 70, -10, 10);
    	private VelocityParticleInitializer<Entity> BrzinaNormalNajveci1Particle = new VelocityParticleInitializer<Entity>(-70, 70, -50, 50);
    	private VelocityParticleInitializer<Entity> BrzinaFastNajveci1Particle = new VelocityParticleInitializer<Entity>(-70, 70, -100, 100);
    			
    	private VelocityParticleInitializer<Entity> BrzinaSlowNajveci2Particle = new VelocityParticleInitializer<Entity>(-70, 70, -10, 10);
    	private VelocityParticleInitializer<Entity> BrzinaNormalNajveci2Particle = new VelocityParticleInitializer<Entity>(-70, 70, -50, 50);
    	private VelocityParticleInitializer<Entity> BrzinaFastNajveci2Particle = new VelocityParticleInitializer<Entity>(-70, 70, -100, 100);
      
    	
    	/*========================================================================*/
    	
    	RectangleParticleEmitter SnegEmiter = new RectangleParticleEmitter(500, 500, 1000, 1000);
    	/**
    	 * Both emitters are centred at (500, 500) with a 1000x1000 extent, so particles spawn
    	 * across the square 0..1000 on both axes. That square contains the camera window in either
    	 * mode. Which emitter a system uses varies by density branch, but the spawn area is
    	 * identical.
    	 */
    	RectangleParticleEmitter SnegEmiterDesno = new RectangleParticleEmitter(500, 500, 1000, 1000);
    	/*=========================CONFIGURATION=================================*/
	    private Camera mCamera;
	    /**
	     * Created in onCreateScene and passed to onCreateSceneFinished, which makes it the scene
	     * the engine runs. onPopulateScene attaches to this field rather than to its pScene
	     * parameter.
	     */
	    private Scene mScene;   
	    /**
	     * Reassigned whenever onCreateEngineOptions runs, including the calls made from
	     * onConfigurationChanged, which discard the returned value.
	     */
	    EngineOptions options;
	    /**
	     * Refreshed in onCreateEngineOptions, onResumeGame and onConfigurationChanged.
	     * onCreateScene uses a local variable of the same name instead.
	     */
	    DisplayMetrics displayMetrics;
	    /**
	     * Display size in pixels, re-read in several methods. Only the width-versus-height tests
	     * in onCreateEngineOptions and onCreateScene use the values.
	     */
	    int sirina,visina;
	    /**
	     * Camera size in scene units. It is 0 until onCreateEngineOptions runs, then 1000 on the
	     * long side and 560 on the short side.
	     */
	    private int CAMERA_HEIGHT = 0;
	    private int CAMERA_WIDTH = 0;
	    float X, Y;
	    float aspect;
  
	    /*========================================================================*/
	
	    	
	@Override
	public EngineOptions onCreateEngineOptions() {
		
		// The display is measured before the engine exists, so the camera shape follows the
		// orientation the device has when the wallpaper engine is created.
		displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);

		sirina = displayMetrics.widthPixels;
		visina = displayMetrics.heightPixels;
		
		// Only a strictly wider display takes the landscape branch; a square display falls through
		// to portrait.
		if(sirina > visina)
    	{
			CAMERA_WIDTH 		= 1000;
			CAMERA_HEIGHT 		= 560;
    		
			MODE = 1;
			
			// The y origin is (1000 - 1000*0.56)/2 = (1000 - 560)/2 = 220. The 1000x560 camera
			// therefore views the band y = 220..780 of the same 1000x1000 square the emitters
			// fill.
			mCamera = new Camera(0, (1000-(1000*0.56f))/2, CAMERA_WIDTH, CAMERA_HEIGHT);
	  		
			// RatioResolutionPolicy keeps the 1000:560 aspect ratio on any display, and
			// LANDSCAPE_SENSOR lets the sensor choose either landscape rotation.
			options= new EngineOptions(true,ScreenOrientation.LANDSCAPE_SENSOR, 
				new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), mCamera);
			
			return options;
    	}
		else
		{
			CAMERA_WIDTH 		= 560;
			CAMERA_HEIGHT 		= 1000;
			
			MODE = 0;
			
			// Mirror of the landscape case. The x origin of 220 makes the 560-wide camera view
			// columns 220..780 of the 1000x1000 square.
			mCamera = new Camera((1000-(1000*0.56f))/2, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
	  		
			options= new EngineOptions(true,ScreenOrientation.PORTRAIT_SENSOR, 
				new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), mCamera);

			return options;
		}
		}

	/**
	 * Loads every texture before any scene object exists, because onCreateScene passes the regions
	 * created here directly to the particle system and sprite constructors. If opening an asset
	 * throws IOException, the trace is only printed and the remaining texture fields stay
	 * unassigned for the steps below. The callback fires last, after every load() has been issued,
	 * and lets the engine proceed to onCreateScene. enableAccelerationSensor(this) registers this
	 * class as the acceleration listener before the scene exists.
	 */
	@Override
	public void onCreateResources(IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback)
			throws Exception {
			
            
			//Snega									
						try {

							
							// The eight particle textures are created with
							// BILINEAR_PREMULTIPLYALPHA filtering, one asset bitmap per texture
							// field.
							mSnowParticleNajveci1 = new AssetBitmapTexture(this.getTextureManager(), this.getAssets(), "gfx/e1.png" , TextureOptions.BILINEAR_PREMULTIPLYALPHA);
							mSnowParticleNajveci2 = new AssetBitmapTexture(this.getTextureManager(), this.getAssets(), "gfx/e2.png" , TextureOptions.BILINEAR_PREMULTIPLYALPHA);
							
							mSnowParticleSrednji1 = new AssetBitmapTexture(this.getTextureManager(), this.getAssets(), "gfx/e3.png" , TextureOptions.BILINEAR_PREMULTIPLYALPHA);
							mSnowParticleSrednji2 = new AssetBitmapTexture(this.getTextureManager(), this.getAssets(), "gfx/e4.png" , TextureOptions.BILINEAR_PREMULTIPLYALPHA);
							mSnowParticleSrednji3 = new AssetBitmapTexture(this.getTextureManager(), this.getAssets(), "gfx/e5.png" , TextureOptions.BILINEAR_PREMULTIPLYALPHA);				
							
							mSnowParticleNajmanji1 = new AssetBitmapTexture(this.getTextureManager(), this.getAssets(), "gfx/e6.png" , TextureOptions.BILINEAR_PREMULTIPLYALPHA);
							mSnowParticleNajmanji2 = new AssetBitmapTexture(this.getTextureManager(), this.getAssets(), "gfx/e7.png" , TextureOptions.BILINEAR_PREMULTIPLYALPHA);
							mSnowParticleNajmanji3 = new AssetBitmapTexture(this.getTextureManager(), this.getAssets(), "gfx/e8.png" , TextureOptions.BILINEAR_PREMULTIPLYALPHA);
							
						} catch (IOException e) {
							e.printStackTrace();
						}
						
						// Each region spans the full width and height of its texture. Extraction
						// happens before load() because it only needs the texture object, while
						// load() sends the pixels to the GPU.
						mSnowParticleRegionNajveci1 = TextureRegionFactory.extractFromTexture(mSnowParticleNajveci1);
						mSnowParticleRegionNajveci2 = TextureRegionFactory.extractFromTexture(mSnowParticleNajveci2);
						
						mSnowParticleRegionSrednji1 = TextureRegionFactory.extractFromTexture(mSnowParticleSrednji1);
						mSnowParticleRegionSrednji2 = TextureRegionFactory.extractFromTexture(mSnowParticleSrednji2);
						mSnowParticleRegionSrednji3 = TextureRegionFactory.extractFromTexture(mSnowParticleSrednji3);
						
						mSnowParticleRegionNajmanji1 = TextureRegionFactory.extractFromTexture(mSnowParticleNajmanji1);
						mSnowParticleRegionNajmanji2 = TextureRegionFactory.extractFromTexture(mSnowParticleNajmanji2);
						mSnowParticleRegionNajmanji3 = TextureRegionFactory.extractFromTexture(mSnowParticleNajmanji3);
						
						mSnowParticleNajveci1.load();
						mSnowParticleNajveci2.load();
						
						mSnowParticleSrednji1.load();
						mSnowParticleSrednji2.load();
						mSnowParticleSrednji3.load();
						
						mSnowParticleNajmanji1.load();
						mSnowParticleNajmanji2.load();
						mSnowParticleNajmanji3.load();
				
						// Every background picture is placed at (0,0) in this atlas, so each must
						// fit within 1100x1100.
						BackgroundTexture = new BitmapTextureAtlas(this.getTextureManager(),1100, 1100, TextureOptions.BILINEAR);
						
						this.mapOfTextures = new HashMap<String, ITextureRegion>();
						
						// Keys run from bg1 to bgN with N = UIApplication.TOTAL_NUM_OF_BGDS. With
						// N = 3 the map holds bg1..bg3 built from gfx/bg1.jpg..gfx/bg3.jpg; with N
						// = 0 it stays empty.
						for(int i=0; i<UIApplication.TOTAL_NUM_OF_BGDS;i++)
							this.mapOfTextures.put("bg"+(i+1), BitmapTextureAtlasTextureRegionFactory.createFromAsset(BackgroundTexture , this , "gfx/bg"+(i+1)+".jpg" , 0 , 0));		
						
						// The atlas is loaded once here. onResumeGame later swaps its source list
						// on this same object.
						BackgroundTexture.load();
											
						/*=========================================================================*/
						enableAccelerationSensor(this);
			
							
						pOnCreateResourcesCallback.onCreateResourcesFinished();		
						
			
		
	}

	/**
	 * Turns on dithering in the render options and builds a plain Engine from them. All other
	 * options keep the values onCreateEngineOptions set.
	 */
	@Override
	public org.andengine.engine.Engine onCreateEngine(EngineOptions pEngineOptions) {
		
		pEngineOptions.getRenderOptions().setDithering(true);
		
	    return new org.andengine.engine.Engine(pEngineOptions);
		
	}

	/**
	 * Builds the scene in this order: frame-rate logger, parallax background, eight particle
	 * systems, preference reads, then the background sprite. The systems are only created here;
	 * onPopulateScene attaches them. Because TrenutnaGustina is still null, the first
	 * promenaParticlaGustina call replaces all eight systems. Until then particles live 3 to 12
	 * seconds (1 to 6 for the Najveci pair) and have no velocity initializer until
	 * promenaParticlaBrzina adds one.
	 */
	@Override
	public void onCreateScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback)
			throws Exception {
		
		// Registered as an update handler, FPSLogger writes the frame rate to the log on every
		// engine update cycle.
		this.mEngine.registerUpdateHandler(new FPSLogger());
					
		mScene = new Scene();
		
		parallaxBackground = new ParallaxSupport (0.59607846f, 0.83137256f, 0.8627451f);
     
		/*=================================================================================================================*/
		//SNEGA-podesavanje parametara emitera cestica
	    /*=================================================================================*/		
		
			//najmanji 1
		 	MinNajmanji1 = 5;
	    	MaxNajmanji1 = 15;
	    	MaxBrojCesticaNajmanji1 = 150;
	    	
	    	// The arguments are emitter, minimum and maximum particles spawned per second,
	    	// particle cap, region and buffer manager. At 15 per second with lifetimes up to 12 s,
	    	// about 180 particles could be alive, so the cap of 150 is what limits Najmanji1.
	    	particleSystemNajmanji1 = new BatchedPseudoSpriteParticleSystem(SnegEmiterDesno, MinNajmanji1, MaxNajmanji1, MaxBrojCesticaNajmanji1, mSnowParticleRegionNajmanji1, this.getVertexBufferObjectManager());
	    	// With GL_SRC_ALPHA and GL_ONE each particle's alpha-weighted colour is added to what
	    	// is already drawn, so overlapping flakes brighten rather than hide each other.
	    	particleSystemNajmanji1.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		    // Each initializer picks a random start value within its pair. Here the lifetime is 3
		    // to 12 seconds, the scale 0.2 to 0.7, the rotation 0 to 50 degrees and the alpha 0.5
		    // to 1.
		    particleSystemNajmanji1.addParticleInitializer(new ExpireParticleInitializer<Entity>(3, 12));
		    particleSystemNajmanji1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.2f, 0.7f));
		    particleSystemNajmanji1.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
		    particleSystemNajmanji1.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1.0f));
		   
	    	
		    //najmanji 2
		    MinNajmanji2 = 10;
	    	MaxNajmanji2 = 20;
	    	MaxBrojCesticaNajmanji2 = 200;
	    	// Najmanji2 and Najmanji3 differ from Najmanji1 only in emitter, rate, cap and scale
	    	// range. All three share the lifetime, rotation and alpha ranges.
	    	particleSystemNajmanji2 = new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinNajmanji2, MaxNajmanji2, MaxBrojCesticaNajmanji2, mSnowParticleRegionNajmanji2, this.getVertexBufferObjectManager());
	    	particleSystemNajmanji2.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		    particleSystemNajmanji2.addParticleInitializer(new ExpireParticleInitializer<Entity>(3, 12));
		    particleSystemNajmanji2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.2f, 0.8f));
		    particleSystemNajmanji2.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
		    particleSystemNajmanji2.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1.0f));
		    	    
		    
		    MinNajmanji3 = 15;
	    	MaxNajmanji3 = 25;
	    	MaxBrojCesticaNajmanji3 = 250;
	    	// At 25 per second over 12 s up to 300 could be alive, so the cap of 250 bounds
	    	// Najmanji3.
	    	particleSystemNajmanji3 = new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinNajmanji3, MaxNajmanji3, MaxBrojCesticaNajmanji3, mSnowParticleRegionNajmanji3, this.getVertexBufferObjectManager());
	    	particleSystemNajmanji3.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		    particleSystemNajmanji3.addParticleInitializer(new ExpireParticleInitializer<Entity>(3, 12));
		    particleSystemNajmanji3.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.1f, 0.5f));
		    particleSystemNajmanji3.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
		    particleSystemNajmanji3.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1.0f));
		    
		    
		    MinSrednji1 = 5;
	    	MaxSrednji1 = 10;
	    	MaxBrojCesticaSrednji1 = 100;
	    	// The Srednji systems also get two RotationParticleModifiers. A particle turns from 0
	    	// to 360 degrees over its first 6 seconds and again from 6 to 12 seconds, so one
	    	// living the full 12 s makes two turns.
	    	particleSystemSrednji1 = new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinSrednji1, MaxSrednji1, MaxBrojCesticaSrednji1, mSnowParticleRegionSrednji1, this.getVertexBufferObjectManager());
	    	particleSystemSrednji1.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		    particleSystemSrednji1.addParticleInitializer(new ExpireParticleInitializer<Entity>(3, 12));
		    particleSystemSrednji1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.3f, 1.0f));
		    particleSystemSrednji1.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
		    // The alpha start range is 0.75 to 1, higher than the 0.5 to 1 of the Najmanji
		    // systems.
		    particleSystemSrednji1.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1.0f));
		    particleSystemSrednji1.addParticleModifier(new RotationParticleModifier<Entity>(0,6,0,360));
		    particleSystemSrednji1.addParticleModifier(new RotationParticleModifier<Entity>(6,12,0,360));
		    
		    MinSrednji2 = 10;
	    	MaxSrednji2 = 15;
	    	MaxBrojCesticaSrednji2 = 150;
	    	particleSystemSrednji2 = new BatchedPseudoSpriteParticleSystem(SnegEmiterDesno, MinSrednji2, MaxSrednji2, MaxBrojCesticaSrednji2, mSnowParticleRegionSrednji2, this.getVertexBufferObjectManager());
	    	particleSystemSrednji2.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		    particleSystemSrednji2.addParticleInitializer(new ExpireParticleInitializer<Entity>(3, 12));
		    particleSystemSrednji2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.2f, 0.8f));
		    particleSystemSrednji2.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
		    particleSystemSrednji2.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1.0f));
		    particleSystemSrednji2.addParticleModifier(new RotationParticleModifier<Entity>(0,6,0,360));
		    particleSystemSrednji2.addParticleModifier(new RotationParticleModifier<Entity>(6,12,0,360));
		   
		    
		    MinSrednji3 = 10;
	    	MaxSrednji3 = 15;
	    	MaxBrojCesticaSrednji3 = 150;
	    	particleSystemSrednji3 = new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinSrednji3, MaxSrednji3, MaxBrojCesticaSrednji3, mSnowParticleRegionSrednji3, this.getVertexBufferObjectManager());
	    	particleSystemSrednji3.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		    particleSystemSrednji3.addParticleInitializer(new ExpireParticleInitializer<Entity>(3, 12));
		    particleSystemSrednji3.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.4f, 1.0f));
		    particleSystemSrednji3.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
		    particleSystemSrednji3.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1.0f));
		    particleSystemSrednji3.addParticleModifier(new RotationParticleModifier<Entity>(0,6,0,360));
		    particleSystemSrednji3.addParticleModifier(new RotationParticleModifier<Entity>(6,12,0,360));
		   
		    
		    MinNajveci1 = 1;
	    	MaxNajveci1 = 2;
	    	MaxBrojCesticaNajveci1 = 20;
	    	// Najveci1 spawns only 1 to 2 per second with 1 to 6 s lifetimes. At most 2 x 6 = 12
	    	// are alive, which stays under the cap of 20.
	    	particleSystemNajveci1 = new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinNajveci1, MaxNajveci1, MaxBrojCesticaNajveci1, mSnowParticleRegionNajveci1, this.getVertexBufferObjectManager());
	    	particleSystemNajveci1.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		    particleSystemNajveci1.addParticleInitializer(new ExpireParticleInitializer<Entity>(1, 6));
		    particleSystemNajveci1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 2.0f));
		    particleSystemNajveci1.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
		    particleSystemNajveci1.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.9f, 1.0f));
		    particleSystemNajveci1.addParticleModifier(new RotationParticleModifier<Entity>(0,6,0,360));
		    particleSystemNajveci1.addParticleModifier(new RotationParticleModifier<Entity>(6,12,0,360));
		    
		    
		    
		    MinNajveci2 = 1;
	    	MaxNajveci2 = 2;
	    	MaxBrojCesticaNajveci2 = 20;
	    	// Najveci2 has the same settings as Najveci1 but spawns from SnegEmiterDesno.
	    	particleSystemNajveci2 = new BatchedPseudoSpriteParticleSystem(SnegEmiterDesno, MinNajveci2, MaxNajveci2, MaxBrojCesticaNajveci2, mSnowParticleRegionNajveci2, this.getVertexBufferObjectManager());
	    	particleSystemNajveci2.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		    particleSystemNajveci2.addParticleInitializer(new ExpireParticleInitializer<Entity>(1, 6));
		    particleSystemNajveci2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 2.0f));
		    particleSystemNajveci2.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
		    particleSystemNajveci2.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.9f, 1.0f));
		    particleSystemNajveci2.addParticleModifier(new RotationParticleModifier<Entity>(0,6,0,360));
		    particleSystemNajveci2.addParticleModifier(new RotationParticleModifier<Entity>(6,12,0,360));
		    
		    
		    /*=============================SHARED PREFERENCES======================================*/
		    mPrefs = getSharedPreferences(MainActivity.SHARED_PREFS_NAME, MODE_PRIVATE);
			// After registration, later edits to this preferences file call
			// onSharedPreferenceChanged on this class. The direct call just below passes a null
			// key.
			mPrefs.registerOnSharedPreferenceChangeListener(this);		
			onSharedPreferenceChanged(mPrefs, null);
		    
		    // Defaults come from string resources, so a fresh install gets those values. pozadina
		    // must name a key in mapOfTextures, or get returns null for the sprite's region.
		    pozadina		= mPrefs.getString("optionBackground", getString(R.string.firstPicture));
		    SnowBrzina 		= mPrefs.getString("optionSnowSpeed", getString(R.string.firstSnowSpeed));
			SnowGustina 	= mPrefs.getString("optionSnowDensity", getString(R.string.firstSnowDensity));
			
			/*=========================================================================================*/
			DisplayMetrics displayMetrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(displayMetrics);

			sirina = displayMetrics.widthPixels;
			visina = displayMetrics.heightPixels;
	
			// A taller display places the sprite at (-270, -50), otherwise at (-50, -270). The two
			// offsets swap axes just as the two camera origins do.
			if(visina > sirina)
			{
			 bg = new Sprite(-270, -50, mapOfTextures.get(pozadina),this.getVertexBufferObjectManager());
			}
			else
			{
			  bg = new Sprite(-50, -270, mapOfTextures.get(pozadina),this.getVertexBufferObjectManager());
			
			}
			parallaxBackground.attachParallaxEntity(new ParallaxSupport.ParallaxBackground2dEntity(0.1f, 0.1f, bg));  //parameter koeficijent pomeranja pozadine u vezi sa senzorima
			
			mScene.setBackground(parallaxBackground);
			// Enabling the background makes the scene draw parallaxBackground each frame before
			// its children, so the snow is always painted over the picture.
			mScene.setBackgroundEnabled(true);
		    
		    
		    
			// Passing mScene here makes it the running scene and the one onPopulateScene receives.
			pOnCreateSceneCallback.onCreateSceneFinished(mScene);
	    

	}

	
	/**
	 * Groups the eight systems under one Entity so later visibility, scale and position changes
	 * reach all of them. Children draw in attach order, so the Najmanji systems are drawn first
	 * and the Najveci pair last, on top. promenaParticlaGustina detaches and reattaches them in
	 * this same sequence, keeping that order.
	 */
	@Override
	public void onPopulateScene(Scene pScene,
			IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
		
		PozadinaEmiteri = new Entity();
		
		 PozadinaEmiteri.attachChild(particleSystemNajmanji1);
		 PozadinaEmiteri.attachChild(particleSystemNajmanji2);
		 PozadinaEmiteri.attachChild(particleSystemNajmanji3);
		 
		 PozadinaEmiteri.attachChild(particleSystemSrednji1);
		 PozadinaEmiteri.attachChild(particleSystemSrednji2);
		 PozadinaEmiteri.attachChild(particleSystemSrednji3);
		 
		 PozadinaEmiteri.attachChild(particleSystemNajveci1);
		 PozadinaEmiteri.attachChild(particleSystemNajveci2);
		   
		 // Attaches to the mScene field, which is the scene onCreateScene handed to the engine.
		 mScene.attachChild(PozadinaEmiteri);
		 
		pOnPopulateSceneCallback.onPopulateSceneFinished();
		
	}		

	@Override
	public void onAccelerationAccuracyChanged(AccelerationData pAccelerationData) {
	
		
	}

	/**
	 * Turns each accelerometer sample into a parallax offset. Samples arrive only while the sensor
	 * is enabled: it is enabled in onCreateResources and, when Parallax is true, in onResumeGame,
	 * and disabled in onPauseGame. The method reads the display rotation on every sample, so a
	 * rotation change takes effect on the next reading.
	 */
	@Override
	public void onAccelerationChanged(AccelerationData data) {
	
		
		data.setAccuracy(1);
		
		// Only ROTATION_0 counts as portrait. Reverse portrait and both landscape rotations all
		// take the second branch, which exchanges the sample's X and Y.
		orientation = getRotation(this);
		
		
		if(orientation.equalsIgnoreCase("portrait"))
				{
			     // precision rounds each axis to two decimals, so 0.1234 becomes 0.12 and changes
			     // below 0.005 do not affect the threshold test.
			     pomerajX = precision(2, data.getX());
			     pomerajY = precision(2, data.getY());
				}
		else		
			   {
			     pomerajX = precision(2, data.getY());
			     pomerajY = precision(2, data.getX());
				}
			
		// Both axes must exceed 0.15 in magnitude at once, so the tilt must lie in one of the four
		// diagonal quadrants. A sample with pomerajX = 0.5 and pomerajY = 0.1 is ignored and the
		// offset stays where it was. A value of exactly 0.15 also fails.
		if((pomerajX>0.15 && pomerajY > 0.15) || (pomerajX>0.15 && pomerajY <-0.15) || (pomerajX<-0.15 && pomerajY<-0.15) || (pomerajX<-0.15 && pomerajY>0.15))
		{
		
			// The offset is (previous + current) * 17 on each axis. With previous (0.20, -0.30)
			// and current (0.40, -0.20) the values sent are (0.60*17, -0.50*17) = (10.2, -8.5).
			parallaxBackground.setParallaxValue((pomerajXPrethodni + pomerajX) *17, (pomerajYPrethodni + pomerajY) *17);
			// The stored previous values advance only on an accepted sample, so rejected samples
			// never enter the sum.
			pomerajXPrethodni = pomerajX;
			pomerajYPrethodni = pomerajY;
		}
		
		
	}
	/**
	 * Runs on each resume after super. It reads all five options, sets the sensor state, applies
	 * density then speed, and swaps the background picture. The order matters:
	 * promenaParticlaGustina may replace all eight systems with instances that have no velocity
	 * initializer. promenaParticlaBrzina then attaches velocity to whichever instances are
	 * current; run the other way round, the rebuilt systems would get no velocity.
	 */
	@Override
	public void onResumeGame() {
		
		super.onResumeGame();
		
		mPrefs = getSharedPreferences(MainActivity.SHARED_PREFS_NAME, MODE_PRIVATE);
		mPrefs.registerOnSharedPreferenceChangeListener(this);		
		// The listener is registered here as well as in onCreateScene, so it is in place whether
		// or not the scene was just created.
		onSharedPreferenceChanged(mPrefs, null);
		
		pozadina		= mPrefs.getString("optionBackground", getString(R.string.firstPicture));
	    SnowBrzina 		= mPrefs.getString("optionSnowSpeed", getString(R.string.firstSnowSpeed));
		SnowGustina 	= mPrefs.getString("optionSnowDensity", getString(R.string.firstSnowDensity));
		
		// Both boolean options default to true when never saved.
		Parallax		= mPrefs.getBoolean("optionParallax", true);
		ParticlesEnabled = mPrefs.getBoolean("optionEnableParticles", true);
		
		
		// The display size is refreshed here but no decision in this method depends on it.
		displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);

		sirina = displayMetrics.widthPixels;
		visina = displayMetrics.heightPixels;
		
		// With Parallax off no further acceleration callbacks arrive, so setParallaxValue is not
		// called again until a resume with Parallax on.
		if(Parallax)
			enableAccelerationSensor(this);
		else
			disableAccelerationSensor();
		
		// Density must run before speed; see the comment on this method.
		promenaParticlaGustina();
		promenaParticlaBrzina();
		// After clearing, the atlas holds only gfx/<pozadina>.jpg at (0,0), the origin every
		// mapOfTextures region and bg's region point to. For example pozadina = "bg2" fills it
		// from gfx/bg2.jpg. The region this returns is not kept.
		BackgroundTexture.clearTextureAtlasSources();
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(BackgroundTexture , this , "gfx/"+pozadina+".jpg" , 0 , 0);
	}
	
	/**
	 * Returns whatever the engine reports for removing this listener. onResumeGame and onPauseGame
	 * ignore the result.
	 */
	protected boolean disableAccelerationSensor() {
		return this.mEngine.disableAccelerationSensor(this);
	}

	/**
	 * After the base pause, the sensor is turned off so no acceleration callbacks arrive while
	 * paused. onResumeGame turns it back on only if Parallax is true.
	 */
	@Override
	public void onPauseGame() {

		super.onPauseGame();
		
		disableAccelerationSensor();
		
	}
	
	@Override
	public void onDestroy() {
		
		// stopSelf runs before super.onDestroy, while the fields are still set. System.gc only
		// asks the runtime to collect; it does not guarantee a collection.
		this.stopSelf();
		

		 System.gc();
		super.onDestroy();
		
	}

	
	/**
	 * Reacts to a device rotation by comparing the new orientation with MODE. If the new
	 * orientation matches the starting shape, the camera setup is rebuilt and the snow layer and
	 * sprite go back to scale 1 at (0,0). If it is the opposite shape, both are stretched unevenly
	 * and moved. If PozadinaEmiteri or bg is still null, the branch calls onCreate() instead.
	 * Orientations other than portrait and landscape change nothing.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		/*======================================================================================================================================================================*/
				
				super.onConfigurationChanged(newConfig);
				
		/*======================================================================================================================================================================*/	
				if(MODE==0) // portrait default
				{
					// Portrait start shape, portrait again: the layout returns to its original
					// scale and position.
					if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) //portrait
					{
	    					 // This reassigns mCamera, options, the camera size fields and MODE
	    					 // from the current display. The returned options are discarded.
	    					 onCreateEngineOptions();
							if(PozadinaEmiteri!=null && bg!=null)
	    					{
							    // Scale 1 and position (0,0) undo any stretch and shift applied by
							    // an earlier landscape change.
							    PozadinaEmiteri.setScale(1);
	    						
	    						PozadinaEmiteri.setPosition(0,0);
	    						bg.setScale(1);
	    						
	
								displayMetrics = new DisplayMetrics();
								WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
								wm.getDefaultDisplay().getMetrics(displayMetrics);

								sirina = displayMetrics.widthPixels;
								visina = displayMetrics.heightPixels;
	    					}
	    					else
	    						onCreate();
							
						}
					else  if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
					{
							/*======================================================================================================================================================*/		
								
								if(PozadinaEmiteri!=null && bg!=null)
		    					{
								    // Portrait start shape now in landscape: Y is stretched by
								    // 1.79, about 1000/560, and X squeezed by 0.56 = 560/1000. A
								    // 1000-unit span along X thus becomes 560, and the group moves
								    // to (220, -340). The sprite gets the same scale factors but
								    // keeps its position.
								    PozadinaEmiteri.setScaleY(1.79f);
								    PozadinaEmiteri.setScaleX(0.56f);
		    						PozadinaEmiteri.setPosition(220,-340);
		    						bg.setScaleY(1.79f);
								    bg.setScaleX(0.56f);
		
									displayMetrics = new DisplayMetrics();
									WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
									wm.getDefaultDisplay().getMetrics(displayMetrics);
	
									sirina = displayMetrics.widthPixels;
									visina = displayMetrics.heightPixels;
									
		    					}
		    					else
	    						onCreate();			
								
		
							/*======================================================================================================================================================*/	
					}
				}
				else if (MODE==1)
				{
					// Landscape start shape now in portrait.
					if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) //portrait
					{
						/*======================================================================================================================================================*/
						if(PozadinaEmiteri!=null && bg!=null)
    					{
						    // Mirror of the portrait-start case: X is stretched by 1.79 and Y
						    // squeezed by 0.56, with the group moved to (-400, 220).
						    PozadinaEmiteri.setScaleY(0.56f);
						    PozadinaEmiteri.setScaleX(1.79f);
    						PozadinaEmiteri.setPosition(-400,220);
    						bg.setScaleY(0.56f);
						    bg.setScaleX(1.79f);

							displayMetrics = new DisplayMetrics();
							WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
							wm.getDefaultDisplay().getMetrics(displayMetrics);

							sirina = displayMetrics.widthPixels;
							visina = displayMetrics.heightPixels;
							
    					}
    					else
						onCreate();			
						
					/*======================================================================================================================================================*/
					}
					else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
						{
							 // Landscape start shape, landscape again: the camera setup is rebuilt
							 // as in the portrait case and the scale and position reset.
							 onCreateEngineOptions();
							if(PozadinaEmiteri!=null && bg!=null)
	    					{
							    PozadinaEmiteri.setScale(1);
	    						PozadinaEmiteri.setPosition(0,0);
	    						bg.setScale(1);
	
								displayMetrics = new DisplayMetrics();
								WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
								wm.getDefaultDisplay().getMetrics(displayMetrics);

								sirina = displayMetrics.widthPixels;
								visina = displayMetrics.heightPixels;
	    					}
	    					else
	    						onCreate();
							
						}
				}
	}
	/*===================================================================PROMENA GUSTINE I BRZINE CESTICA ===================================================================*/
	
	void promenaParticlaGustina()
	{
		
    	// Applies ParticlesEnabled and SnowGustina to the snow layer. Visibility is set first,
    	// under a null check. If SnowGustina differs from TrenutnaGustina, each of the eight
    	// systems is detached, rebuilt with the branch's rate, cap and initializers, and
    	// reattached from Najmanji1 through Najveci2, preserving the draw order from
    	// onPopulateScene. A value other than low, normal or high is still stored but rebuilds
    	// nothing. The rebuild uses PozadinaEmiteri without a null check, so it needs
    	// onPopulateScene to have run.
    	if(PozadinaEmiteri!=null)
    	{
    		// Unboxing ParticlesEnabled needs onResumeGame to have read it, which happens before
    		// this method is called there.
    		PozadinaEmiteri.setVisible(ParticlesEnabled);
    	
    	}
    	/*=====================================================================UKLJUCENO/ISKLJUCENO=====================================================================*/
		      
		/*=========================================================GUSTINA================================================================================*/
    	
    	if(!SnowGustina.equals(TrenutnaGustina))
		{
			// The new value is stored before branching, so the next call with the same density
			// returns right after the visibility step.
			TrenutnaGustina = SnowGustina;
				
    		if(SnowGustina.equalsIgnoreCase("low"))
	    	{
				/*=========================================================================================================================================================*/

				/*NAJMANJI 1*/
				PozadinaEmiteri.detachChild(particleSystemNajmanji1);
				 
				// The low branch uses the smallest rates. Najmanji1 spawns 1 to 5 per second with
				// a cap of 50, against 5 to 10 and 100 for normal.
				MinNajmanji1 = 1;
				MaxNajmanji1 = 5;
				MaxBrojCesticaNajmanji1 = 50;
				particleSystemNajmanji1 = new BatchedPseudoSpriteParticleSystem(SnegEmiterDesno, MinNajmanji1, MaxNajmanji1, MaxBrojCesticaNajmanji1, mSnowParticleRegionNajmanji1, this.getVertexBufferObjectManager());
				particleSystemNajmanji1.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
				// ExpireParticleInitializer(6) fixes every lifetime at exactly 6 s in all three
				// branches, replacing the 3 to 12 s range from onCreateScene.
				particleSystemNajmanji1.addParticleInitializer(new ExpireParticleInitializer<Entity>(6));
				particleSystemNajmanji1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.2f, 0.7f));
				particleSystemNajmanji1.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
				particleSystemNajmanji1.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1.0f));
				// The two alpha modifiers fade a particle from 0 to 1 between ages 1 s and 3 s,
				// then from 1 to 0 between 3 s and 6 s. It therefore reaches alpha 0 just as its 6
				// s life ends. Before 1 s the alpha picked by AlphaParticleInitializer applies.
				particleSystemNajmanji1.addParticleModifier(new AlphaParticleModifier<Entity>(1.0f, 3.0f, 0.0f, 1.0f));
				particleSystemNajmanji1.addParticleModifier(new AlphaParticleModifier<Entity>(3.0f, 6.0f, 1.0f, 0.0f));
				// Reattaching adds the new instance at the end of PozadinaEmiteri's children.
				// Because all eight go through in the same sequence, the final order matches
				// onPopulateScene.
				PozadinaEmiteri.attachChild(particleSystemNajmanji1);
					
				/*NAJMANJI 2*/
				
				PozadinaEmiteri.detachChild(particleSystemNajmanji2);
				
				MinNajmanji2 = 2;
	    		MaxNajmanji2 = 6;
	    		MaxBrojCesticaNajmanji2 = 60;
	    		// Najmanji2 at low spawns 2 to 6 per second with a cap of 60. At 6 per second over
	    		// 6 s, up to 36 are alive.
	    		particleSystemNajmanji2 = new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinNajmanji2, MaxNajmanji2, MaxBrojCesticaNajmanji2, mSnowParticleRegionNajmanji2, this.getVertexBufferObjectManager());
	    		particleSystemNajmanji2.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
	    		particleSystemNajmanji2.addParticleInitializer(new ExpireParticleInitializer<Entity>(6));
	    		particleSystemNajmanji2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.2f, 0.8f));
	    		particleSystemNajmanji2.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
	    		particleSystemNajmanji2.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1.0f));
	    		particleSystemNajmanji2.addParticleModifier(new AlphaParticleModifier<Entity>(1.0f, 3.0f, 0.0f, 1.0f));
				particleSystemNajmanji2.addParticleModifier(new AlphaParticleModifier<Entity>(3.0f, 6.0f, 1.0f, 0.0f));
				PozadinaEmiteri.attachChild(particleSystemNajmanji2);
				
				/*NAJMANJI 3*/
				
				PozadinaEmiteri.detachChild(particleSystemNajmanji3);
				
	    			
		    			MinNajmanji3 = 3;
	    	    	   	MaxNajmanji3 = 7;
	    	    	   	MaxBrojCesticaNajmanji3 = 70;
	    	    	   	// Najmanji3 at low spawns 3 to 7 per second. Over 6 s at most 42 are
	    	    	   	// alive, below the cap of 70.
	    	    	   	particleSystemNajmanji3 = new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinNajmanji3, MaxNajmanji3, MaxBrojCesticaNajmanji3, mSnowParticleRegionNajmanji3, this.getVertexBufferObjectManager());
	    	    	   	particleSystemNajmanji3.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
	    	    	   	particleSystemNajmanji3.addParticleInitializer(new ExpireParticleInitializer<Entity>(6));
	    	    	   	particleSystemNajmanji3.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.1f, 0.8f));
	    	    	   	particleSystemNajmanji3.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
	    	    	   	particleSystemNajmanji3.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1.0f));
	    	    	   	particleSystemNajmanji3.addParticleModifier(new AlphaParticleModifier<Entity>(1.0f, 3.0f, 0.0f, 1.0f));
					    particleSystemNajmanji3.addParticleModifier(new AlphaParticleModifier<Entity>(3.0f, 6.0f, 1.0f, 0.0f));
	    	    	   	PozadinaEmiteri.attachChild(particleSystemNajmanji3);
	    	    	   	
	    	    	   	/*SREDNJI 1*/
	    	    	   	PozadinaEmiteri.detachChild(particleSystemSrednji1);
	    	    	   	
	    	    	   	MinSrednji1 = 1;
	    	        	MaxSrednji1 = 3;
	    	        	MaxBrojCesticaSrednji1 = 30;
	    	        	// Srednji1 at low spawns 1 to 3 per second. With the fixed 6 s lifetime at
	    	        	// most 18 are alive, under the cap of 30.
	    	        	particleSystemSrednji1 = new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinSrednji1, MaxSrednji1, MaxBrojCesticaSrednji1, mSnowParticleRegionSrednji1, this.getVertexBufferObjectManager());
	    	        	particleSystemSrednji1.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
	    	    	    particleSystemSrednji1.addParticleInitializer(new ExpireParticleInitializer<Entity>(6));
	    	    	    particleSystemSrednji1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.4f, 1.0f));
	    	    	    particleSystemSrednji1.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
	    	    	    particleSystemSrednji1.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1.0f));
	    	    	    particleSystemSrednji1.addParticleModifier(new AlphaParticleModifier<Entity>(1.0f, 3.0f, 0.0f, 1.0f));
					    particleSystemSrednji1.addParticleModifier(new AlphaParticleModifier<Entity>(3.0f, 6.0f, 1.0f, 0.0f));
	    	    	    particleSystemSrednji1.addParticleModifier(new RotationParticleModifier<Entity>(0,6,0,360));
	    	        	particleSystemSrednji1.addParticleModifier(new RotationParticleModifier<Entity>(6,12,0,360));
	    	    	   	
	    	    	   	PozadinaEmiteri.attachChild(particleSystemSrednji1);
	    	    	   	
					    /*SREDNJI 2*/
					    PozadinaEmiteri.detachChild(particleSystemSrednji2);
					    
					    
	    	    	   	MinSrednji2 = 1;
	    	        	MaxSrednji2 = 3;
	    	        	MaxBrojCesticaSrednji2 = 30;
	    	        	// Srednji2 keeps SnegEmiterDesno in the low and normal branches and uses
	    	        	// SnegEmiter in the high branch.
	    	        	particleSystemSrednji2 = new BatchedPseudoSpriteParticleSystem(SnegEmiterDesno, MinSrednji2, MaxSrednji2, MaxBrojCesticaSrednji2, mSnowParticleRegionSrednji2, this.getVertexBufferObjectManager());
	    	        	particleSystemSrednji2.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
	    	    	    particleSystemSrednji2.addParticleInitializer(new ExpireParticleInitializer<Entity>(6));
	    	    	    particleSystemSrednji2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.4f, 1.0f));
	    	    	    particleSystemSrednji2.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
	    	    	    particleSystemSrednji2.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1.0f));
	    	    	    particleSystemSrednji2.addParticleModifier(new AlphaParticleModifier<Entity>(1.0f, 3.0f, 0.0f, 1.0f));
					    particleSystemSrednji2.addParticleModifier(new AlphaParticleModifier<Entity>(3.0f, 6.0f, 1.0f, 0.0f));
	    	    	    particleSystemSrednji2.addParticleModifier(new RotationParticleModifier<Entity>(0,6,0,360));
	    	        	particleSystemSrednji2.addParticleModifier(new RotationParticleModifier<Entity>(6,12,0,360));
	    	    	   	
	    	    	   	PozadinaEmiteri.attachChild(particleSystemSrednji2);
	    	    	   	
					    /*SREDNJI 3*/
					    PozadinaEmiteri.detachChild(particleSystemSrednji3);
					    
					    
	    	    	   	MinSrednji3 = 1;
	    	        	MaxSrednji3 = 3;
	    	        	MaxBrojCesticaSrednji3 = 30;	
	    	        	
	    	      	    particleSystemSrednji3 = new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinSrednji3, MaxSrednji3, MaxBrojCesticaSrednji3, mSnowParticleRegionSrednji3, this.getVertexBufferObjectManager());
	    	        	particleSystemSrednji3.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
	    	    	    particleSystemSrednji3.addParticleInitializer(new ExpireParticleInitializer<Entity>(6));
	    	    	    particleSystemSrednji3.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.4f, 1.0f));
	    	    	    particleSystemSrednji3.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
	    	    	    particleSystemSrednji3.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1.0f));
	    	    	    particleSystemSrednji3.addParticleModifier(new AlphaParticleModifier<Entity>(1.0f, 3.0f, 0.0f, 1.0f));
	    	    	    particleSystemSrednji3.addParticleModifier(new AlphaParticleModifier<Entity>(3.0f, 6.0f, 1.0f, 0.0f));
	    	    	    particleSystemSrednji3.addParticleModifier(new RotationParticleModifier<Entity>(0,6,0,360));
	    	    	    particleSystemSrednji3.addParticleModifier(new RotationParticleModifier<Entity>(6,12,0,360));
	    	    	   	
	    	    	   	PozadinaEmiteri.attachChild(particleSystemSrednji3);
	    	    	   	
					    /*NAJVECI 1*/
					    PozadinaEmiteri.detachChild(particleSystemNajveci1);
					    
	    	    	   	
	    	   	   	    MinNajveci1 = 1;
	    	    	   	MaxNajveci1 = 2;
	    	    	   	// A cap of 3 is lower than the 2 x 6 = 12 particles the rate and lifetime
	    	    	   	// allow, so no more than three Najveci1 flakes exist at a time.
	    	    	   	MaxBrojCesticaNajveci1 = 3;
	    	    	   	
	    	    	   	particleSystemNajveci1 = new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinNajveci1, MaxNajveci1, MaxBrojCesticaNajveci1, mSnowParticleRegionNajveci1, this.getVertexBufferObjectManager());
	    	    	   	particleSystemNajveci1.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
	    	    	   	particleSystemNajveci1.addParticleInitializer(new ExpireParticleInitializer<Entity>(6));
	    	    	   	particleSystemNajveci1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 1.0f));
	    	    	   	particleSystemNajveci1.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
	    	    	   	particleSystemNajveci1.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.9f, 1.0f));
	    	    	   	particleSystemNajveci1.addParticleModifier(new AlphaParticleModifier<Entity>(1.0f, 3.0f, 0.0f, 1.0f));
					    particleSystemNajveci1.addParticleModifier(new AlphaParticleModifier<Entity>(3.0f, 6.0f, 1.0f, 0.0f));
	    	    	   	particleSystemNajveci1.addParticleModifier(new RotationParticleModifier<Entity>(0,6,0,360));
	    	       	 	particleSystemNajveci1.addParticleModifier(new RotationParticleModifier<Entity>(6,12,0,360));
								   	
	    	    	   	PozadinaEmiteri.attachChild(particleSystemNajveci1);
	    	    	   	
					    /*NAJVECI 2*/
					    PozadinaEmiteri.detachChild(particleSystemNajveci2);
					    
						  
	    	   	   	    MinNajveci2 = 1;
	    	    	   	MaxNajveci2 = 2;
	    	    	   	MaxBrojCesticaNajveci2 = 3;
	    	    	   	// The Najveci2 cap of 3 limits it the same way as Najveci1.
	    	    	   	particleSystemNajveci2 = new BatchedPseudoSpriteParticleSystem(SnegEmiterDesno, MinNajveci2, MaxNajveci2, MaxBrojCesticaNajveci2, mSnowParticleRegionNajveci2, this.getVertexBufferObjectManager());
	    	    	   	particleSystemNajveci2.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
	    	    	   	particleSystemNajveci2.addParticleInitializer(new ExpireParticleInitializer<Entity>(6));
	    	    	   	particleSystemNajveci2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 1.0f));
	    	    	   	particleSystemNajveci2.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
	    	    	   	particleSystemNajveci2.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.9f, 1.0f));
	    	    	   	// Here the rotation modifiers come before the alpha ones. Each modifier
	    	    	   	// sets a different property over its own time window, so the order gives
	    	    	   	// the same result.
	    	    	   	particleSystemNajveci2.addParticleModifier(new RotationParticleModifier<Entity>(0,6,0,360));
	    	       	 	particleSystemNajveci2.addParticleModifier(new RotationParticleModifier<Entity>(6,12,0,360));
	    	       	 	particleSystemNajveci2.addParticleModifier(new AlphaParticleModifier<Entity>(1.0f, 3.0f, 0.0f, 1.0f));
						particleSystemNajveci2.addParticleModifier(new AlphaParticleModifier<Entity>(3.0f, 6.0f, 1.0f, 0.0f));
															   	
	    	    	   	PozadinaEmiteri.attachChild(particleSystemNajveci2);
	    	    	   			
	    	    }
				 else if(SnowGustina.equalsIgnoreCase("normal"))
				{
					/*NAJMANJI 1*/
					PozadinaEmiteri.detachChild(particleSystemNajmanji1);
					
					// The normal branch: Najmanji1 spawns 5 to 10 per second, so at most 10 x 6 =
					// 60 are alive, below the cap of 100.
					MinNajmanji1 = 5;
					MaxNajmanji1 = 10;
					MaxBrojCesticaNajmanji1 = 100;
					particleSystemNajmanji1 = new BatchedPseudoSpriteParticleSystem(SnegEmiterDesno, MinNajmanji1, MaxNajmanji1, MaxBrojCesticaNajmanji1, mSnowParticleRegionNajmanji1, this.getVertexBufferObjectManager());
					particleSystemNajmanji1.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
					particleSystemNajmanji1.addParticleInitializer(new ExpireParticleInitializer<Entity>(6));
					particleSystemNajmanji1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.2f, 0.7f));
					particleSystemNajmanji1.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
					particleSystemNajmanji1.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1.0f));
					particleSystemNajmanji1.addParticleModifier(new AlphaParticleModifier<Entity>(1.0f, 3.0f, 0.0f, 1.0f));
					particleSystemNajmanji1.addParticleModifier(new AlphaParticleModifier<Entity>(3.0f, 6.0f, 1.0f, 0.0f));
					PozadinaEmiteri.attachChild(particleSystemNajmanji1);
						
					/*NAJMANJI 2*/
					
					PozadinaEmiteri.detachChild(particleSystemNajmanji2);
					    
					MinNajmanji2 = 10;
		    		MaxNajmanji2 = 15;
		    		MaxBrojCesticaNajmanji2 = 150;
		    		// Najmanji2 at normal spawns 10 to 15 per second. At most 90 are alive, below
		    		// the cap of 150.
		    		particleSystemNajmanji2 = new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinNajmanji2, MaxNajmanji2, MaxBrojCesticaNajmanji2, mSnowParticleRegionNajmanji2, this.getVertexBufferObjectManager());
		    		particleSystemNajmanji2.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		    		particleSystemNajmanji2.addParticleInitializer(new ExpireParticleInitializer<Entity>(6));
		    		particleSystemNajmanji2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.2f, 0.8f));
		    		particleSystemNajmanji2.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
		    		particleSystemNajmanji2.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1.0f));
		    		particleSystemNajmanji2.addParticleModifier(new AlphaParticleModifier<Entity>(1.0f, 3.0f, 0.0f, 1.0f));
					particleSystemNajmanji2.addParticleModifier(new AlphaParticleModifier<Entity>(3.0f, 6.0f, 1.0f, 0.0f));
					PozadinaEmiteri.attachChild(particleSystemNajmanji2);
					
					/*NAJMANJI 3*/
							
					PozadinaEmiteri.detachChild(particleSystemNajmanji3);	
					
			    			
				   	MinNajmanji3 = 10;
    	    	   	MaxNajmanji3 = 15;
    	    	   	MaxBrojCesticaNajmanji3 = 150;
    	    	   	// Najmanji3 at normal has the same rate and cap as Najmanji2 but a scale range
    	    	   	// of 0.1 to 0.8.
    	    	   	particleSystemNajmanji3 = new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinNajmanji3, MaxNajmanji3, MaxBrojCesticaNajmanji3, mSnowParticleRegionNajmanji3, this.getVertexBufferObjectManager());
    	    	   	particleSystemNajmanji3.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
    	    	   	particleSystemNajmanji3.addParticleInitializer(new ExpireParticleInitializer<Entity>(6));
    	    	   	particleSystemNajmanji3.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.1f, 0.8f));
    	    	   	particleSystemNajmanji3.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
    	    	   	particleSystemNajmanji3.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1.0f));
    	    	   	particleSystemNajmanji3.addParticleModifier(new AlphaParticleModifier<Entity>(1.0f, 3.0f, 0.0f, 1.0f));
				    particleSystemNajmanji3.addParticleModifier(new AlphaParticleModifier<Entity>(3.0f, 6.0f, 1.0f, 0.0f));
    	    	   	
    	    	   	PozadinaEmiteri.attachChild(particleSystemNajmanji3);
					
	    	    	/*SREDNJI 1*/
					PozadinaEmiteri.detachChild(particleSystemSrednji1);
					
					MinSrednji1 = 5;
	    	        	MaxSrednji1 = 10;
	    	        	MaxBrojCesticaSrednji1 = 80;
	    	        	// The three Srednji systems share 5 to 10 per second and a cap of 80 at
	    	        	// normal. At most 60 of each are alive.
	    	        	particleSystemSrednji1 = new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinSrednji1, MaxSrednji1, MaxBrojCesticaSrednji1, mSnowParticleRegionSrednji1, this.getVertexBufferObjectManager());
	    	        	particleSystemSrednji1.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
	    	    	    particleSystemSrednji1.addParticleInitializer(new ExpireParticleInitializer<Entity>(6));
	    	    	    particleSystemSrednji1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.4f, 1.0f));
	    	    	    particleSystemSrednji1.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
	    	    	    particleSystemSrednji1.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1.0f));
	    	    	    particleSystemSrednji1.addParticleModifier(new AlphaParticleModifier<Entity>(1.0f, 3.0f, 0.0f, 1.0f));
					    particleSystemSrednji1.addParticleModifier(new AlphaParticleModifier<Entity>(3.0f, 6.0f, 1.0f, 0.0f));
	    	    	    particleSystemSrednji1.addParticleModifier(new RotationParticleModifier<Entity>(0,6,0,360));
	    	        	particleSystemSrednji1.addParticleModifier(new RotationParticleModifier<Entity>(6,12,0,360));
	    	    	   	
	    	    	   	PozadinaEmiteri.attachChild(particleSystemSrednji1);
	    	    	   	
					    /*SREDNJI 2*/
					    PozadinaEmiteri.detachChild(particleSystemSrednji2);
					    
					    
	    	    	   	MinSrednji2 = 5;
	    	        	MaxSrednji2 = 10;
	    	        	MaxBrojCesticaSrednji2 = 80;
	    	        	particleSystemSrednji2 = new BatchedPseudoSpriteParticleSystem(SnegEmiterDesno, MinSrednji2, MaxSrednji2, MaxBrojCesticaSrednji2, mSnowParticleRegionSrednji2, this.getVertexBufferObjectManager());
	    	        	particleSystemSrednji2.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
	    	    	    particleSystemSrednji2.addParticleInitializer(new ExpireParticleInitializer<Entity>(6));
	    	    	    particleSystemSrednji2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.4f, 1.0f));
	    	    	    particleSystemSrednji2.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
	    	    	    particleSystemSrednji2.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1.0f));
	    	    	    particleSystemSrednji2.addParticleModifier(new AlphaParticleModifier<Entity>(1.0f, 3.0f, 0.0f, 1.0f));
					    particleSystemSrednji2.addParticleModifier(new AlphaParticleModifier<Entity>(3.0f, 6.0f, 1.0f, 0.0f));
	    	    	    particleSystemSrednji2.addParticleModifier(new RotationParticleModifier<Entity>(0,6,0,360));
	    	        	particleSystemSrednji2.addParticleModifier(new RotationParticleModifier<Entity>(6,12,0,360));
	    	    	   	
	    	    	   	PozadinaEmiteri.attachChild(particleSystemSrednji2);
	    	    	   	
					    /*SREDNJI 3*/
					    PozadinaEmiteri.detachChild(particleSystemSrednji3);
					    
					    
	    	    	   	MinSrednji3 = 5;
	    	        	MaxSrednji3 = 10;
	    	        	MaxBrojCesticaSrednji3 = 80;
	    	      	    particleSystemSrednji3 = new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinSrednji3, MaxSrednji3, MaxBrojCesticaSrednji3, mSnowParticleRegionSrednji3, this.getVertexBufferObjectManager());
	    	        	particleSystemSrednji3.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
	    	    	    particleSystemSrednji3.addParticleInitializer(new ExpireParticleInitializer<Entity>(6));
	    	    	    particleSystemSrednji3.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.4f, 1.0f));
	    	    	    particleSystemSrednji3.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
	    	    	    particleSystemSrednji3.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1.0f));
	    	    	    particleSystemSrednji3.addParticleModifier(new AlphaParticleModifier<Entity>(1.0f, 3.0f, 0.0f, 1.0f));
					    particleSystemSrednji3.addParticleModifier(new AlphaParticleModifier<Entity>(3.0f, 6.0f, 1.0f, 0.0f));
	    	    	    particleSystemSrednji3.addParticleModifier(new RotationParticleModifier<Entity>(0,6,0,360));
	    	    	    particleSystemSrednji3.addParticleModifier(new RotationParticleModifier<Entity>(6,12,0,360));
	    	    	   	
	    	    	   	PozadinaEmiteri.attachChild(particleSystemSrednji3);
					
	    	    	   	/*NAJVECI 1*/
	    	    	   	PozadinaEmiteri.detachChild(particleSystemNajveci1);

	    	    	   	MinNajveci1 = 1;
	    	    	   	MaxNajveci1 = 2;
	    	    	   	// A cap of 10 here is below the 12 that 2 per second over 6 s could
	    	    	   	// produce, so the cap limits Najveci1 at normal as well.
	    	    	   	MaxBrojCesticaNajveci1 = 10;
	    	    	   	particleSystemNajveci1 = new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinNajveci1, MaxNajveci1, MaxBrojCesticaNajveci1, mSnowParticleRegionNajveci1, this.getVertexBufferObjectManager());
	    	    	   	particleSystemNajveci1.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
	    	    	   	particleSystemNajveci1.addParticleInitializer(new ExpireParticleInitializer<Entity>(6));
	    	    	   	particleSystemNajveci1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 1.0f));
	    	    	   	particleSystemNajveci1.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
	    	    	   	particleSystemNajveci1.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.9f, 1.0f));
	    	    	   	particleSystemNajveci1.addParticleModifier(new AlphaParticleModifier<Entity>(1.0f, 3.0f, 0.0f, 1.0f));
					    particleSystemNajveci1.addParticleModifier(new AlphaParticleModifier<Entity>(3.0f, 6.0f, 1.0f, 0.0f));
	    	    	   	particleSystemNajveci1.addParticleModifier(new RotationParticleModifier<Entity>(0,6,0,360));
	    	       	 	particleSystemNajveci1.addParticleModifier(new RotationParticleModifier<Entity>(6,12,0,360));
	    	    	   	
	    	    	   	PozadinaEmiteri.attachChild(particleSystemNajveci1);
	    	    	   	
	    	   	   	    /*NAJVECI 2*/
					    PozadinaEmiteri.detachChild(particleSystemNajveci2);
					    
						  
					    MinNajveci2 = 1;
						MaxNajveci2 = 2;
						MaxBrojCesticaNajveci2 = 10;
	    	    	   	// Najveci2 keeps SnegEmiterDesno in the normal branch.
	    	    	   	particleSystemNajveci2 = new BatchedPseudoSpriteParticleSystem( SnegEmiterDesno,MinNajveci2, MaxNajveci2, MaxBrojCesticaNajveci2, mSnowParticleRegionNajveci2, this.getVertexBufferObjectManager());
	    	    	   	particleSystemNajveci2.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
	    	    	   	particleSystemNajveci2.addParticleInitializer(new ExpireParticleInitializer<Entity>(6));
	    	    	   	particleSystemNajveci2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 1.0f));
	    	    	   	particleSystemNajveci2.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
	    	    	   	particleSystemNajveci2.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.9f, 1.0f));
	    	    	   	particleSystemNajveci2.addParticleModifier(new RotationParticleModifier<Entity>(0,6,0,360));
	    	       	 	particleSystemNajveci2.addParticleModifier(new RotationParticleModifier<Entity>(6,12,0,360));
	    	       	 	particleSystemNajveci2.addParticleModifier(new AlphaParticleModifier<Entity>(1.0f, 3.0f, 0.0f, 1.0f));
						particleSystemNajveci2.addParticleModifier(new AlphaParticleModifier<Entity>(3.0f, 6.0f, 1.0f, 0.0f));
	    	    	   	
	    	    	   	PozadinaEmiteri.attachChild(particleSystemNajveci2);
	    	    	
			  
	    	    	   	
				}
	    	     else if(SnowGustina.equalsIgnoreCase("high"))
	    	    	{
						/*NAJMANJI 1*/
						PozadinaEmiteri.detachChild(particleSystemNajmanji1);
						
						// The high branch moves Najmanji1 onto SnegEmiter, which covers the same
						// 0..1000 square as SnegEmiterDesno. At 10 to 15 per second at most 90 are
						// alive, under the cap of 150.
						MinNajmanji1 = 10;
						MaxNajmanji1 = 15;
						MaxBrojCesticaNajmanji1 = 150;
						particleSystemNajmanji1 = new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinNajmanji1, MaxNajmanji1, MaxBrojCesticaNajmanji1, mSnowParticleRegionNajmanji1, this.getVertexBufferObjectManager());
						particleSystemNajmanji1.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
						particleSystemNajmanji1.addParticleInitializer(new ExpireParticleInitializer<Entity>(6));
						particleSystemNajmanji1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.2f, 0.7f));
						particleSystemNajmanji1.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
						particleSystemNajmanji1.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1.0f));
						particleSystemNajmanji1.addParticleModifier(new AlphaParticleModifier<Entity>(1.0f, 3.0f, 0.0f, 1.0f));
						particleSystemNajmanji1.addParticleModifier(new AlphaParticleModifier<Entity>(3.0f, 6.0f, 1.0f, 0.0f));
						PozadinaEmiteri.attachChild(particleSystemNajmanji1);
							
						/*NAJMANJI 2*/
						
						PozadinaEmiteri.detachChild(particleSystemNajmanji2);
						
						MinNajmanji2 = 15;
			    		MaxNajmanji2 = 20;
			    		MaxBrojCesticaNajmanji2 = 200;
			    		// Najmanji2 at high spawns 15 to 20 per second, up to 120 alive, below the
			    		// cap of 200.
			    		particleSystemNajmanji2 = new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinNajmanji2, MaxNajmanji2, MaxBrojCesticaNajmanji2, mSnowParticleRegionNajmanji2, this.getVertexBufferObjectManager());
			    		particleSystemNajmanji2.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
			    		particleSystemNajmanji2.addParticleInitializer(new ExpireParticleInitializer<Entity>(6));
			    		particleSystemNajmanji2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.2f, 0.8f));
			    		particleSystemNajmanji2.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
			    		particleSystemNajmanji2.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1.0f));
			    		particleSystemNajmanji2.addParticleModifier(new AlphaParticleModifier<Entity>(1.0f, 3.0f, 0.0f, 1.0f));
						particleSystemNajmanji2.addParticleModifier(new AlphaParticleModifier<Entity>(3.0f, 6.0f, 1.0f, 0.0f));
						PozadinaEmiteri.attachChild(particleSystemNajmanji2);
						
						/*NAJMANJI 3*/
								
						PozadinaEmiteri.detachChild(particleSystemNajmanji3);
							
					    			
						   	MinNajmanji3 = 15;
		    	    	   	MaxNajmanji3 = 20;
		    	    	   	MaxBrojCesticaNajmanji3 = 200;
		    	    	   	// Najmanji3 at high matches Najmanji2's rate and cap.
		    	    	   	particleSystemNajmanji3 = new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinNajmanji3, MaxNajmanji3, MaxBrojCesticaNajmanji3, mSnowParticleRegionNajmanji3, this.getVertexBufferObjectManager());
		    	    	   	particleSystemNajmanji3.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		    	    	   	particleSystemNajmanji3.addParticleInitializer(new ExpireParticleInitializer<Entity>(6));
		    	    	   	particleSystemNajmanji3.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.1f, 0.8f));
		    	    	   	particleSystemNajmanji3.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
		    	    	   	particleSystemNajmanji3.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1.0f));
		    	    	   	particleSystemNajmanji3.addParticleModifier(new AlphaParticleModifier<Entity>(1.0f, 3.0f, 0.0f, 1.0f));
						    particleSystemNajmanji3.addParticleModifier(new AlphaParticleModifier<Entity>(3.0f, 6.0f, 1.0f, 0.0f));
		    	    	   	
		    	    	   	PozadinaEmiteri.attachChild(particleSystemNajmanji3);
							
			    	    	/*SREDNJI 1*/
							PozadinaEmiteri.detachChild(particleSystemSrednji1);
							
							MinSrednji1 = 6;
			    	        MaxSrednji1 = 12;
			    	        MaxBrojCesticaSrednji1 = 100;
			    	        // The Srednji systems at high spawn 6 to 12 per second. At most 72 are
			    	        // alive, below the cap of 100.
			    	        particleSystemSrednji1 = new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinSrednji1, MaxSrednji1, MaxBrojCesticaSrednji1, mSnowParticleRegionSrednji1, this.getVertexBufferObjectManager());
			    	        particleSystemSrednji1.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
			    	    	particleSystemSrednji1.addParticleInitializer(new ExpireParticleInitializer<Entity>(6));
			    	    	particleSystemSrednji1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.4f, 1.0f));
			    	    	particleSystemSrednji1.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
			    	    	particleSystemSrednji1.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1.0f));
			    	    	particleSystemSrednji1.addParticleModifier(new AlphaParticleModifier<Entity>(1.0f, 3.0f, 0.0f, 1.0f));
						    particleSystemSrednji1.addParticleModifier(new AlphaParticleModifier<Entity>(3.0f, 6.0f, 1.0f, 0.0f));
			    	    	particleSystemSrednji1.addParticleModifier(new RotationParticleModifier<Entity>(0,6,0,360));
			    	        particleSystemSrednji1.addParticleModifier(new RotationParticleModifier<Entity>(6,12,0,360));
			    	    	   	
			    	        PozadinaEmiteri.attachChild(particleSystemSrednji1);
			    	    	   	
							/*SREDNJI 2*/
							PozadinaEmiteri.detachChild(particleSystemSrednji2);
							
							
			    	    	MinSrednji2 = 6;
			    	        MaxSrednji2 = 12;
			    	        MaxBrojCesticaSrednji2 = 100;
			    	        // In this branch Srednji2 uses SnegEmiter instead of SnegEmiterDesno.
			    	        particleSystemSrednji2 = new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinSrednji2, MaxSrednji2, MaxBrojCesticaSrednji2, mSnowParticleRegionSrednji2, this.getVertexBufferObjectManager());
			    	        particleSystemSrednji2.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
			    	    	particleSystemSrednji2.addParticleInitializer(new ExpireParticleInitializer<Entity>(6));
			    	    	particleSystemSrednji2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.4f, 1.0f));
			    	    	particleSystemSrednji2.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
			    	    	particleSystemSrednji2.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1.0f));
			    	    	particleSystemSrednji2.addParticleModifier(new AlphaParticleModifier<Entity>(1.0f, 3.0f, 0.0f, 1.0f));
						    particleSystemSrednji2.addParticleModifier(new AlphaParticleModifier<Entity>(3.0f, 6.0f, 1.0f, 0.0f));
			    	    	particleSystemSrednji2.addParticleModifier(new RotationParticleModifier<Entity>(0,6,0,360));
			    	        particleSystemSrednji2.addParticleModifier(new RotationParticleModifier<Entity>(6,12,0,360));
			    	    	   	
			    	        PozadinaEmiteri.attachChild(particleSystemSrednji2);
			    	    	   	
							/*SREDNJI 3*/
							PozadinaEmiteri.detachChild(particleSystemSrednji3);
							
							
			    	    	MinSrednji3 = 6;
			    	        MaxSrednji3 = 12;
			    	        MaxBrojCesticaSrednji3 = 100;
			    	        particleSystemSrednji3 = new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinSrednji3, MaxSrednji3, MaxBrojCesticaSrednji3, mSnowParticleRegionSrednji3, this.getVertexBufferObjectManager());
			    	        particleSystemSrednji3.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
			    	    	particleSystemSrednji3.addParticleInitializer(new ExpireParticleInitializer<Entity>(6));
			    	    	particleSystemSrednji3.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.4f, 1.0f));
			    	    	particleSystemSrednji3.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
			    	    	particleSystemSrednji3.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1.0f));
			    	    	particleSystemSrednji3.addParticleModifier(new AlphaParticleModifier<Entity>(1.0f, 3.0f, 0.0f, 1.0f));
						    particleSystemSrednji3.addParticleModifier(new AlphaParticleModifier<Entity>(3.0f, 6.0f, 1.0f, 0.0f));
			    	    	particleSystemSrednji3.addParticleModifier(new RotationParticleModifier<Entity>(0,6,0,360));
			    	        particleSystemSrednji3.addParticleModifier(new RotationParticleModifier<Entity>(6,12,0,360));
			    	    	   	
			    	        PozadinaEmiteri.attachChild(particleSystemSrednji3);
							
			    	    	   	/*NAJVECI 1*/
			    	    	   	PozadinaEmiteri.detachChild(particleSystemNajveci1);
			    	    	   	
			    	    	   	MinNajveci1 = 1;
			    	    	   	MaxNajveci1 = 3;
			    	    	   	MaxBrojCesticaNajveci1 = 40;
			    	    	   	// Najveci1 at high spawns 1 to 3 per second. At most 18 are alive,
			    	    	   	// so the cap of 40 is never reached.
			    	    	   	particleSystemNajveci1 = new BatchedPseudoSpriteParticleSystem(SnegEmiter, MinNajveci1, MaxNajveci1, MaxBrojCesticaNajveci1, mSnowParticleRegionNajveci1, this.getVertexBufferObjectManager());
			    	    	   	particleSystemNajveci1.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
			    	    	   	particleSystemNajveci1.addParticleInitializer(new ExpireParticleInitializer<Entity>(6));
			    	    	   	particleSystemNajveci1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 1.0f));
			    	    	   	particleSystemNajveci1.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
			    	    	   	particleSystemNajveci1.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.9f, 1.0f));
			    	    	   	particleSystemNajveci1.addParticleModifier(new AlphaParticleModifier<Entity>(1.0f, 3.0f, 0.0f, 1.0f));
						     particleSystemNajveci1.addParticleModifier(new AlphaParticleModifier<Entity>(3.0f, 6.0f, 1.0f, 0.0f));
			    	    	   	particleSystemNajveci1.addParticleModifier(new RotationParticleModifier<Entity>(0,6,0,360));
			    	       	 	particleSystemNajveci1.addParticleModifier(new RotationParticleModifier<Entity>(6,12,0,360));
			    	    	   	PozadinaEmiteri.attachChild(particleSystemNajveci1);
			    	    	   	
			    	   	   	    /*NAJVECI 2*/
								PozadinaEmiteri.detachChild(particleSystemNajveci2);
								    
									  
								MinNajveci2 = 1;
								MaxNajveci2 = 3;
								MaxBrojCesticaNajveci2 = 40;

				    	    	// Najveci2 also moves to SnegEmiter at high density.
				    	    	particleSystemNajveci2 = new BatchedPseudoSpriteParticleSystem(SnegEmiter,MinNajveci2, MaxNajveci2, MaxBrojCesticaNajveci2, mSnowParticleRegionNajveci2, this.getVertexBufferObjectManager());
				    	    	particleSystemNajveci2.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
				    	    	particleSystemNajveci2.addParticleInitializer(new ExpireParticleInitializer<Entity>(6));
				    	    	particleSystemNajveci2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 1.0f));
				    	    	particleSystemNajveci2.addParticleInitializer(new RotationParticleInitializer<Entity>(0, 50));
				    	    	particleSystemNajveci2.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.9f, 1.0f));
				    	    	particleSystemNajveci2.addParticleModifier(new RotationParticleModifier<Entity>(0,6,0,360));
				    	    	particleSystemNajveci2.addParticleModifier(new RotationParticleModifier<Entity>(6,12,0,360));
				    	    	particleSystemNajveci2.addParticleModifier(new AlphaParticleModifier<Entity>(1.0f, 3.0f, 0.0f, 1.0f));
								particleSystemNajveci2.addParticleModifier(new AlphaParticleModifier<Entity>(3.0f, 6.0f, 1.0f, 0.0f));
			    	    	   	
			    	    	   	PozadinaEmiteri.attachChild(particleSystemNajveci2);
		    	    	
	    	    }
		}
	
	   
	    	
	 }
	
	/*===================================================================PROMENA BRZINE CESTICA  ===================================================================*/
	
    void promenaParticlaBrzina() {

        // Swaps the velocity initializer on each of the eight current systems: it removes the
        // instance held in the slot field, stores the preset for the chosen speed and adds that
        // preset. After a rebuild by promenaParticlaGustina, the new system never held the old
        // instance, so the removal leaves it unchanged and the add gives it its first velocity.
        // Initializers act only when a particle spawns, so existing flakes keep their speed. A
        // speed other than slow, normal or fast changes nothing.
        if ((SnowBrzina.equalsIgnoreCase("slow"))) {

        	particleSystemNajmanji1.removeParticleInitializer(BrzinaNajmanji1);
        	// Each preset is one long-lived object per system and speed, so calling again with the
        	// same speed removes and re-adds the same instance. The initializer count per system
        	// stays at one.
        	BrzinaNajmanji1 = BrzinaSlowNajmanji1Particle;
        	particleSystemNajmanji1.addParticleInitializer(BrzinaNajmanji1);
        	
        	particleSystemNajmanji2.removeParticleInitializer(BrzinaNajmanji2);
        	BrzinaNajmanji2 = BrzinaSlowNajmanji2Particle;
        	particleSystemNajmanji2.addParticleInitializer(BrzinaNajmanji2);
        	
        	particleSystemNajmanji3.removeParticleInitializer(BrzinaNajmanji3);
        	BrzinaNajmanji3 = BrzinaSlowNajmanji3Particle;
        	particleSystemNajmanji3.addParticleInitializer(BrzinaNajmanji3);
        	
        	particleSystemSrednji1.removeParticleInitializer(BrzinaSrednji1);
        	BrzinaSrednji1= BrzinaSlowSrednji1Particle;
    	    particleSystemSrednji1.addParticleInitializer(BrzinaSrednji1);
	 
	        particleSystemSrednji2.removeParticleInitializer(BrzinaSrednji2);
	        BrzinaSrednji2= BrzinaSlowSrednji2Particle;
	     	particleSystemSrednji2.addParticleInitializer(BrzinaSrednji2);	
	        
	     	particleSystemSrednji3.removeParticleInitializer(BrzinaSrednji3);
      	    BrzinaSrednji3= BrzinaSlowSrednji3Particle;
      	    particleSystemSrednji3.addParticleInitializer(BrzinaSrednji3);

	        particleSystemNajveci1.removeParticleInitializer(BrzinaNajveci1);
	  		BrzinaNajveci1 = BrzinaSlowNajveci1Particle;
	  		particleSystemNajveci1.addParticleInitializer(BrzinaNajveci1);

	  		particleSystemNajveci2.removeParticleInitializer(BrzinaNajveci2);
	        BrzinaNajveci2= BrzinaSlowNajveci2Particle;
	        particleSystemNajveci2.addParticleInitializer(BrzinaNajveci2);
                      
        }

        else if ((SnowBrzina.equalsIgnoreCase("normal"))) {

        	// The normal presets allow vertical speeds of -50 to 50 units per second.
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
        	BrzinaSrednji1= BrzinaNormalSrednji1Particle;
        	particleSystemSrednji1.addParticleInitializer(BrzinaSrednji1);
	 
	        particleSystemSrednji2.removeParticleInitializer(BrzinaSrednji2);
	        BrzinaSrednji2= BrzinaNormalSrednji2Particle;
	     	particleSystemSrednji2.addParticleInitializer(BrzinaSrednji2);		
	     	
	     	particleSystemSrednji3.removeParticleInitializer(BrzinaSrednji3);
      	    BrzinaSrednji3= BrzinaNormalSrednji3Particle;
      	    particleSystemSrednji3.addParticleInitializer(BrzinaSrednji3);

	        particleSystemNajveci1.removeParticleInitializer(BrzinaNajveci1);
	        BrzinaNajveci1 = BrzinaNormalNajveci1Particle;
	        particleSystemNajveci1.addParticleInitializer(BrzinaNajveci1);

	        particleSystemNajveci2.removeParticleInitializer(BrzinaNajveci2);
	        BrzinaNajveci2 = BrzinaNormalNajveci2Particle;
	        particleSystemNajveci2.addParticleInitializer(BrzinaNajveci2);
	        
	        
        }

        else if ((SnowBrzina.equalsIgnoreCase("fast"))) 
        {

        	// The fast presets allow vertical speeds up to ±100 units per second. Over a 6 s
        	// lifetime a flake can move up to 600 units vertically, most of the 1000-unit square.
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
    		BrzinaSrednji1= BrzinaFastSrednji1Particle;
    		particleSystemSrednji1.addParticleInitializer(BrzinaSrednji1);
	 
	        particleSystemSrednji2.removeParticleInitializer(BrzinaSrednji2);
	        BrzinaSrednji2= BrzinaFastSrednji2Particle;
	     	particleSystemSrednji2.addParticleInitializer(BrzinaSrednji2);	
	     	
	     	particleSystemSrednji3.removeParticleInitializer(BrzinaSrednji3);
      	    BrzinaSrednji3= BrzinaFastSrednji3Particle;
      	    particleSystemSrednji3.addParticleInitializer(BrzinaSrednji3);

	        particleSystemNajveci1.removeParticleInitializer(BrzinaNajveci1);
	        BrzinaNajveci1 = BrzinaFastNajveci1Particle;
	        particleSystemNajveci1.addParticleInitializer(BrzinaNajveci1);

	        particleSystemNajveci2.removeParticleInitializer(BrzinaNajveci2);
	        BrzinaNajveci2 = BrzinaFastNajveci2Particle;
	        particleSystemNajveci2.addParticleInitializer(BrzinaNajveci2);

        }
        
     
    }   

    
    
    
    //===========================================================================================================
    
    // Rounds the value to the given number of decimal places (half-down).
  	public static Float precision(int decimalPlace, Float d) {
		
  		// Float.toString gives the shortest decimal form, so the BigDecimal starts from text such
  		// as "0.125" rather than the float's binary expansion. With two places and half-down
  		// rounding, 0.125 becomes 0.12 and 0.126 becomes 0.13. The result is converted back to the
  		// nearest float. A null argument fails with NullPointerException when it is unboxed.
  		BigDecimal bd = new BigDecimal(Float.toString(d));
  		bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_DOWN);
  		return bd.floatValue();
	    }
  	
    /**
     * Maps the display's rotation constant to one of four strings and also stores it in the
     * orientation field. Any value other than ROTATION_0, ROTATION_90 and ROTATION_180, including
     * ROTATION_270, yields reverse landscape. onAccelerationChanged checks only for portrait.
     */
    public String getRotation(Context context){
 
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final int rotation = windowManager.getDefaultDisplay().getOrientation();
        switch(rotation){
        case Surface.ROTATION_0:
            orientation = "portrait";
            return "portrait";
        case Surface.ROTATION_90:
            orientation = "landscape";
            return "landscape";
        case Surface.ROTATION_180:
            orientation = "reverse portrait";
            return "reverse portrait";
        default:
            orientation = "reverse landscape";
            return "reverse landscape";
        }
 
    }

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		
	}

	
	

}
