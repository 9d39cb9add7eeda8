// Stand-in for the AndEngine game engine, which no registry here serves: it keeps what the
// wallpapers give it so their code runs and its results can be read, and renders nothing.
package org.andengine.entity.particle.modifier;

import org.andengine.entity.particle.initializer.BaseParticleInitializer;

/** Values: from and to second of the particle's life, and the value at each. */
public class AlphaParticleModifier<T> extends BaseParticleInitializer<T> implements IParticleModifier<T> {
    public AlphaParticleModifier(float pFromTime, float pToTime, float pFromValue, float pToValue) {
        super(pFromTime, pToTime, pFromValue, pToValue);
    }
}
