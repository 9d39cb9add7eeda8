// Stand-in for the AndEngine game engine, which no registry here serves: it keeps what the
// wallpapers give it so their code runs and its results can be read, and renders nothing.
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.graphics.BitmapFactory;

import org.andengine.opengl.texture.bitmap.AssetBitmapTexture;
import org.andengine.opengl.texture.region.TextureRegion;

import java.io.IOException;

public class BitmapTextureAtlasTextureRegionFactory {

    /** Adds the asset's image to the atlas at (x, y); an asset that can't be opened adds an empty region. */
    public static TextureRegion createFromAsset(BitmapTextureAtlas pBitmapTextureAtlas, Context pContext,
                                               String pAssetPath, int pTextureX, int pTextureY) {
        int width = 0;
        int height = 0;
        try {
            BitmapFactory.Options bounds = AssetBitmapTexture.readBounds(pContext.getAssets(), pAssetPath);
            width = bounds.outWidth;
            height = bounds.outHeight;
        } catch (IOException e) {
            android.util.Log.e("AndEngine", "Failed loading " + pAssetPath, e);
        }
        TextureRegion region = new TextureRegion(pBitmapTextureAtlas, pAssetPath, pTextureX, pTextureY, width, height);
        pBitmapTextureAtlas.addTextureAtlasSource(region);
        return region;
    }
}
