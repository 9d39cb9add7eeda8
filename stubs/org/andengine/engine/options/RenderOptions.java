// Stand-in for the AndEngine game engine, which no registry here serves: it keeps what the
// wallpapers give it so their code runs and its results can be read, and renders nothing.
package org.andengine.engine.options;

public class RenderOptions {
    private boolean mDithering;

    public void setDithering(boolean pDithering) {
        mDithering = pDithering;
    }
}
