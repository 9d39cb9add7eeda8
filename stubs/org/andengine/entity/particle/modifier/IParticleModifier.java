// Stand-in for the AndEngine game engine, which no registry here serves: it keeps what the
// wallpapers give it so their code runs and its results can be read, and renders nothing.
package org.andengine.entity.particle.modifier;

import org.andengine.entity.particle.initializer.IParticleInitializer;

/** Changes a value of each particle over a span of its life. */
public interface IParticleModifier<T> extends IParticleInitializer<T> {
}
