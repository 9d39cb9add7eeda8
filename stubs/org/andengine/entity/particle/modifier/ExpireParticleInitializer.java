// Stand-in for the AndEngine game engine, which no registry here serves: it keeps what the
// wallpapers give it so their code runs and its results can be read, and renders nothing.
package org.andengine.entity.particle.modifier;

import org.andengine.entity.particle.initializer.BaseParticleInitializer;

/** Values: the shortest and the longest lifetime in seconds. */
public class ExpireParticleInitializer<T> extends BaseParticleInitializer<T> {
    public ExpireParticleInitializer(float pLifeTime) {
        super(pLifeTime, pLifeTime);
    }

    public ExpireParticleInitializer(float pMinLifeTime, float pMaxLifeTime) {
        super(pMinLifeTime, pMaxLifeTime);
    }
}
