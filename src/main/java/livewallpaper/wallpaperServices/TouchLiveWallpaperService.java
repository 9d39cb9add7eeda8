package livewallpaper.wallpaperServices;

import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import org.andengine.engine.options.EngineOptions;
import org.andengine.input.sensor.acceleration.IAccelerationListener;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.IGameInterface;

/**
 * The Android wallpaper service that runs the particle engine for its subclass: on create it
 * builds the engine from the subclass's options, then its resources, scene and populated scene;
 * the wallpaper resumes the game while visible and pauses it while hidden.
 */
public abstract class TouchLiveWallpaperService extends WallpaperService implements IGameInterface {

    protected org.andengine.engine.Engine mEngine;

    private interface Step {
        void run() throws Exception;
    }

    /**
     * Checked exceptions from a step are rethrown unchecked, so a failed setup stops the service
     * with the cause attached.
     */
    private static void run(Step step) {
        try {
            step.run();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The game engine must exist before resources load, since getTextureManager and
        // getVertexBufferObjectManager read it.
        mEngine = onCreateEngine(onCreateEngineOptions());
        // Each step starts the next from its own callback, giving resources, scene, populate,
        // setScene. If a step never calls back, no scene is set.
        run(() -> onCreateResources(() -> run(() -> onCreateScene(scene ->
                run(() -> onPopulateScene(scene, () -> mEngine.setScene(scene)))))));
    }

    public org.andengine.engine.Engine onCreateEngine(EngineOptions pEngineOptions) {
        return new org.andengine.engine.Engine(pEngineOptions);
    }

    public TextureManager getTextureManager() {
        return mEngine.getTextureManager();
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() {
        return mEngine.getVertexBufferObjectManager();
    }

    protected boolean enableAccelerationSensor(IAccelerationListener pAccelerationListener) {
        return mEngine.enableAccelerationSensor(this, pAccelerationListener);
    }

    @Override
    public void onResumeGame() {
        mEngine.start();
    }

    @Override
    public void onPauseGame() {
        mEngine.stop();
    }

    @Override
    public Engine onCreateEngine() {
        return new ParticleWallpaperEngine();
    }

    /** The wallpaper the system shows, handing visibility and touches to the game. */
    public class ParticleWallpaperEngine extends Engine {
        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Without this, onTouchEvent below is never called.
            setTouchEventsEnabled(true);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Every wallpaper engine shares the one game engine, so hiding any of them stops the
            // game for all.
            if (visible) {
                onResumeGame();
            } else {
                onPauseGame();
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            mEngine.onTouch(event);
        }
    }
}
