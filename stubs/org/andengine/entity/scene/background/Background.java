// Stand-in for the AndEngine game engine, which no registry here serves: it keeps what the
// wallpapers give it so their code runs and its results can be read, and renders nothing.
package org.andengine.entity.scene.background;

/** A scene's background colour, each part from 0 to 1. */
public class Background {
    private final float mRed;
    private final float mGreen;
    private final float mBlue;

    public Background(float pRed, float pGreen, float pBlue) {
        mRed = pRed;
        mGreen = pGreen;
        mBlue = pBlue;
    }
}
