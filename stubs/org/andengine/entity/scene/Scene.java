// Stand-in for the AndEngine game engine, which no registry here serves: it keeps what the
// wallpapers give it so their code runs and its results can be read, and renders nothing.
package org.andengine.entity.scene;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.Background;

public class Scene extends Entity {
    private Background mBackground;
    /**
     * Starts false here; in AndEngine it starts true.
     */
    private boolean mBackgroundEnabled;

    public void setBackground(Background pBackground) {
        mBackground = pBackground;
    }

    public Background getBackground() {
        return mBackground;
    }

    public void setBackgroundEnabled(boolean pEnabled) {
        mBackgroundEnabled = pEnabled;
    }
}
