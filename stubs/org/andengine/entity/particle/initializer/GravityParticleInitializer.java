// Stand-in for the AndEngine game engine, which no registry here serves: it keeps what the
// wallpapers give it so their code runs and its results can be read, and renders nothing.
package org.andengine.entity.particle.initializer;

import android.hardware.SensorManager;

/** Accelerates each particle downwards by earth's gravity. */
public class GravityParticleInitializer<T> extends BaseParticleInitializer<T> {
    public GravityParticleInitializer() {
        super(0, SensorManager.GRAVITY_EARTH);
    }
}
