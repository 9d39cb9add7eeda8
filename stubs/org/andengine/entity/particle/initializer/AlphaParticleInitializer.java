// Stand-in for the AndEngine game engine, which no registry here serves: it keeps what the
// wallpapers give it so their code runs and its results can be read, and renders nothing.
package org.andengine.entity.particle.initializer;

public class AlphaParticleInitializer<T> extends BaseParticleInitializer<T> {
    public AlphaParticleInitializer(float pMin, float pMax) {
        super(pMin, pMax);
    }
}
