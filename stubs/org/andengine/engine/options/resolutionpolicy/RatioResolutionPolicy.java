// Stand-in for the AndEngine game engine, which no registry here serves: it keeps what the
// wallpapers give it so their code runs and its results can be read, and renders nothing.
package org.andengine.engine.options.resolutionpolicy;

/** Keeps the width to height ratio that the view is fitted to. */
public class RatioResolutionPolicy {
    private final float mRatio;

    public RatioResolutionPolicy(float pWidthRatio, float pHeightRatio) {
        mRatio = pWidthRatio / pHeightRatio;
    }
}
