// Stand-in for the AndEngine game engine, which no registry here serves: it keeps what the
// wallpapers give it so their code runs and its results can be read, and renders nothing.
package org.andengine.entity.particle.emitter;

/** The rectangle, by its centre and size, in which new particles appear. */
public class RectangleParticleEmitter {
    private final float mCenterX;
    private final float mCenterY;
    private final float mWidth;
    private final float mHeight;

    public RectangleParticleEmitter(float pCenterX, float pCenterY, float pWidth, float pHeight) {
        mCenterX = pCenterX;
        mCenterY = pCenterY;
        mWidth = pWidth;
        mHeight = pHeight;
    }
}
