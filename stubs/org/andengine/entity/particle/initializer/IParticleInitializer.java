// Stand-in for the AndEngine game engine, which no registry here serves: it keeps what the
// wallpapers give it so their code runs and its results can be read, and renders nothing.
package org.andengine.entity.particle.initializer;

/** Sets a value on each new particle, chosen from the range it holds. */
public interface IParticleInitializer<T> {
    float[] getValues();
}
