// Stand-in for the AndEngine game engine, which no registry here serves: it keeps what the
// wallpapers give it so their code runs and its results can be read, and renders nothing.
package org.andengine.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only position, scale, visibility and a child list, and draws nothing.
 */
public class Entity {
    private final List<Entity> mChildren = new ArrayList<>();
    private Entity mParent;
    private float mX;
    private float mY;
    private float mScaleX = 1;
    private float mScaleY = 1;
    private boolean mVisible = true;

    public Entity() {
    }

    public Entity(float pX, float pY) {
        mX = pX;
        mY = pY;
    }

    /**
     * Re-parents without a check, where AndEngine throws IllegalStateException when the child
     * already has a parent.
     */
    public void attachChild(Entity pEntity) {
        mChildren.add(pEntity);
        pEntity.mParent = this;
    }

    public boolean detachChild(Entity pEntity) {
        if (!mChildren.remove(pEntity)) {
            return false;
        }
        pEntity.mParent = null;
        return true;
    }

    public int getChildCount() {
        return mChildren.size();
    }

    public Entity getChildByIndex(int pIndex) {
        return mChildren.get(pIndex);
    }

    public Entity getParent() {
        return mParent;
    }

    public void setPosition(float pX, float pY) {
        mX = pX;
        mY = pY;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public void setScale(float pScale) {
        mScaleX = pScale;
        mScaleY = pScale;
    }

    public void setScaleX(float pScaleX) {
        mScaleX = pScaleX;
    }

    public void setScaleY(float pScaleY) {
        mScaleY = pScaleY;
    }

    public float getScaleX() {
        return mScaleX;
    }

    public float getScaleY() {
        return mScaleY;
    }

    public void setVisible(boolean pVisible) {
        mVisible = pVisible;
    }

    public boolean isVisible() {
        return mVisible;
    }
}
