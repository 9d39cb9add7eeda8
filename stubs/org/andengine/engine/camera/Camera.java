// Stand-in for the AndEngine game engine, which no registry here serves: it keeps what the
// wallpapers give it so their code runs and its results can be read, and renders nothing.
package org.andengine.engine.camera;

public class Camera {
    private final float mX;
    private final float mY;
    private final float mWidth;
    private final float mHeight;

    public Camera(float pX, float pY, float pWidth, float pHeight) {
        mX = pX;
        mY = pY;
        mWidth = pWidth;
        mHeight = pHeight;
    }
}
