// Stand-in for the AndEngine game engine, which no registry here serves: it keeps what the
// wallpapers give it so their code runs and its results can be read, and renders nothing.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

/** A rectangle of a texture, and the image that fills it. */
public class TextureRegion implements ITextureRegion {
    private final ITexture mTexture;
    private final String mSourcePath;
    private final float mX;
    private final float mY;
    private final float mWidth;
    private final float mHeight;

    public TextureRegion(ITexture pTexture, String pSourcePath, float pX, float pY, float pWidth, float pHeight) {
        mTexture = pTexture;
        mSourcePath = pSourcePath;
        mX = pX;
        mY = pY;
        mWidth = pWidth;
        mHeight = pHeight;
    }

    @Override
    public ITexture getTexture() {
        return mTexture;
    }

    public String getSourcePath() {
        return mSourcePath;
    }

    @Override
    public float getWidth() {
        return mWidth;
    }

    @Override
    public float getHeight() {
        return mHeight;
    }
}
