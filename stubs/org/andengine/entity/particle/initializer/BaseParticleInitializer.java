// Stand-in for the AndEngine game engine, which no registry here serves: it keeps what the
// wallpapers give it so their code runs and its results can be read, and renders nothing.
package org.andengine.entity.particle.initializer;

/** Keeps the values an initializer or modifier is made with, in the order given. */
public abstract class BaseParticleInitializer<T> implements IParticleInitializer<T> {
    private final float[] mValues;

    protected BaseParticleInitializer(float... pValues) {
        mValues = pValues;
    }

    @Override
    public float[] getValues() {
        return mValues;
    }
}
