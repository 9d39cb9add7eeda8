// Stand-in for the AndEngine game engine, which no registry here serves: it keeps what the
// wallpapers give it so their code runs and its results can be read, and renders nothing.
package org.andengine.entity.particle;

import org.andengine.entity.Entity;
import org.andengine.entity.particle.emitter.RectangleParticleEmitter;
import org.andengine.entity.particle.initializer.IParticleInitializer;
import org.andengine.entity.particle.modifier.IParticleModifier;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

import java.util.ArrayList;
import java.util.List;

/** Emits from minRate to maxRate particles a second, at most maxParticles alive at once. */
public class BatchedPseudoSpriteParticleSystem extends Entity {
    private final RectangleParticleEmitter mParticleEmitter;
    private final float mRateMinimum;
    private final float mRateMaximum;
    private final int mParticlesMaximum;
    private final ITextureRegion mTextureRegion;
    private final List<IParticleInitializer<Entity>> mParticleInitializers = new ArrayList<>();
    private final List<IParticleModifier<Entity>> mParticleModifiers = new ArrayList<>();
    private int mBlendFunctionSource;
    private int mBlendFunctionDestination;

    /**
     * Only stores its settings and ignores the vertex buffer manager, so no particle is ever
     * spawned, initialized or moved, unlike AndEngine, where each update spawns particles at a
     * rate between the two bounds.
     */
    public BatchedPseudoSpriteParticleSystem(RectangleParticleEmitter pParticleEmitter, float pRateMinimum,
                                             float pRateMaximum, int pParticlesMaximum,
                                             ITextureRegion pTextureRegion,
                                             VertexBufferObjectManager pVertexBufferObjectManager) {
        mParticleEmitter = pParticleEmitter;
        mRateMinimum = pRateMinimum;
        mRateMaximum = pRateMaximum;
        mParticlesMaximum = pParticlesMaximum;
        mTextureRegion = pTextureRegion;
    }

    public void setBlendFunction(int pBlendFunctionSource, int pBlendFunctionDestination) {
        mBlendFunctionSource = pBlendFunctionSource;
        mBlendFunctionDestination = pBlendFunctionDestination;
    }

    public void addParticleInitializer(IParticleInitializer<Entity> pParticleInitializer) {
        mParticleInitializers.add(pParticleInitializer);
    }

    public boolean removeParticleInitializer(IParticleInitializer<Entity> pParticleInitializer) {
        return mParticleInitializers.remove(pParticleInitializer);
    }

    public void addParticleModifier(IParticleModifier<Entity> pParticleModifier) {
        mParticleModifiers.add(pParticleModifier);
    }

    public RectangleParticleEmitter getParticleEmitter() {
        return mParticleEmitter;
    }

    public float getRateMinimum() {
        return mRateMinimum;
    }

    public float getRateMaximum() {
        return mRateMaximum;
    }

    public int getParticlesMaximum() {
        return mParticlesMaximum;
    }

    public ITextureRegion getTextureRegion() {
        return mTextureRegion;
    }

    public List<IParticleInitializer<Entity>> getParticleInitializers() {
        return mParticleInitializers;
    }

    public List<IParticleModifier<Entity>> getParticleModifiers() {
        return mParticleModifiers;
    }
}
