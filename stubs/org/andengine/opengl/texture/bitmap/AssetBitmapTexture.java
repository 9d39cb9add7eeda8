// Stand-in for the AndEngine game engine, which no registry here serves: it keeps what the
// wallpapers give it so their code runs and its results can be read, and renders nothing.
package org.andengine.opengl.texture.bitmap;

import android.content.res.AssetManager;
import android.graphics.BitmapFactory;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

import java.io.IOException;
import java.io.InputStream;

/** A texture of one image in the assets; a missing asset throws IOException. */
public class AssetBitmapTexture implements ITexture {
    private final TextureManager mTextureManager;
    private final String mAssetPath;
    private final BitmapFactory.Options mBounds;

    public AssetBitmapTexture(TextureManager pTextureManager, AssetManager pAssetManager, String pAssetPath,
                              TextureOptions pTextureOptions) throws IOException {
        mTextureManager = pTextureManager;
        mAssetPath = pAssetPath;
        mBounds = readBounds(pAssetManager, pAssetPath);
    }

    /** Opens the asset and reads its image size without decoding its pixels. */
    public static BitmapFactory.Options readBounds(AssetManager pAssetManager, String pAssetPath) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = pAssetManager.open(pAssetPath)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        return bounds;
    }

    public String getAssetPath() {
        return mAssetPath;
    }

    @Override
    public int getWidth() {
        return mBounds.outWidth;
    }

    @Override
    public int getHeight() {
        return mBounds.outHeight;
    }

    @Override
    public void load() {
        mTextureManager.loadTexture(this);
    }
}
