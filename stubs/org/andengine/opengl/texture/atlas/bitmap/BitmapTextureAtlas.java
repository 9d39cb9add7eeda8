// Stand-in for the AndEngine game engine, which no registry here serves: it keeps what the
// wallpapers give it so their code runs and its results can be read, and renders nothing.
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.region.TextureRegion;

import java.util.ArrayList;
import java.util.List;

/** One texture that images are drawn into at given places; keeps the regions added to it. */
public class BitmapTextureAtlas implements ITexture {
    private final TextureManager mTextureManager;
    private final int mWidth;
    private final int mHeight;
    private final List<TextureRegion> mTextureAtlasSources = new ArrayList<>();

    public BitmapTextureAtlas(TextureManager pTextureManager, int pWidth, int pHeight, TextureOptions pTextureOptions) {
        mTextureManager = pTextureManager;
        mWidth = pWidth;
        mHeight = pHeight;
    }

    /**
     * No bounds check here; AndEngine throws IllegalArgumentException for a source outside the
     * atlas.
     */
    public void addTextureAtlasSource(TextureRegion pSource) {
        mTextureAtlasSources.add(pSource);
    }

    public void clearTextureAtlasSources() {
        mTextureAtlasSources.clear();
    }

    public List<TextureRegion> getTextureAtlasSources() {
        return mTextureAtlasSources;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public void load() {
        mTextureManager.loadTexture(this);
    }
}
