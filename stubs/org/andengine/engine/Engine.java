// Stand-in for the AndEngine game engine, which no registry here serves: it keeps what the
// wallpapers give it so their code runs and its results can be read, and renders nothing.
package org.andengine.engine;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.sensor.acceleration.AccelerationData;
import org.andengine.input.sensor.acceleration.IAccelerationListener;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps what the wallpapers give it and renders nothing: start and stop only flip a flag, and
 * registered update handlers are stored but never called, whereas AndEngine's Engine runs an
 * update thread that calls each handler on every frame.
 */
public class Engine {
    private final EngineOptions mEngineOptions;
    private final TextureManager mTextureManager = new TextureManager();
    private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
    private final List<IUpdateHandler> mUpdateHandlers = new ArrayList<>();
    private Scene mScene;
    private boolean mRunning;
    private SensorEventListener mAccelerationSensorListener;
    private MotionEvent mLastTouchEvent;

    public Engine(EngineOptions pEngineOptions) {
        mEngineOptions = pEngineOptions;
    }

    public EngineOptions getEngineOptions() {
        return mEngineOptions;
    }

    public TextureManager getTextureManager() {
        return mTextureManager;
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() {
        return mVertexBufferObjectManager;
    }

    public void registerUpdateHandler(IUpdateHandler pUpdateHandler) {
        mUpdateHandlers.add(pUpdateHandler);
    }

    public Scene getScene() {
        return mScene;
    }

    public void setScene(Scene pScene) {
        mScene = pScene;
    }

    public void start() {
        mRunning = true;
    }

    public void stop() {
        mRunning = false;
    }

    public boolean isRunning() {
        return mRunning;
    }

    /**
     * Only stores the event and reports whether a scene is set, where AndEngine's Engine hands
     * touches to its touch controller.
     */
    public boolean onTouch(MotionEvent pEvent) {
        mLastTouchEvent = pEvent;
        return mScene != null;
    }

    /** Registers with the accelerometer through SensorManager; false when the device has none. */
    public boolean enableAccelerationSensor(Context pContext, final IAccelerationListener pListener) {
        SensorManager sensorManager = (SensorManager) pContext.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer == null) {
            return false;
        }
        disableAccelerationSensor(pContext);
        mAccelerationSensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent pEvent) {
                pListener.onAccelerationChanged(new AccelerationData(pEvent.values, pEvent.accuracy));
            }

            @Override
            public void onAccuracyChanged(Sensor pSensor, int pAccuracy) {
                pListener.onAccelerationAccuracyChanged(new AccelerationData(new float[3], pAccuracy));
            }
        };
        return sensorManager.registerListener(mAccelerationSensorListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
    }

    /** False when the sensor was not on. */
    public boolean disableAccelerationSensor(Context pContext) {
        if (mAccelerationSensorListener == null) {
            return false;
        }
        ((SensorManager) pContext.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(mAccelerationSensorListener);
        mAccelerationSensorListener = null;
        return true;
    }
}
