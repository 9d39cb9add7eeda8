// Stand-in for the AndEngine game engine, which no registry here serves: it keeps what the
// wallpapers give it so their code runs and its results can be read, and renders nothing.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.bitmap.AssetBitmapTexture;

public class TextureRegionFactory {

    /** A region that covers the whole texture. */
    public static TextureRegion extractFromTexture(ITexture pTexture) {
        String sourcePath = pTexture instanceof AssetBitmapTexture ? ((AssetBitmapTexture) pTexture).getAssetPath() : null;
        return new TextureRegion(pTexture, sourcePath, 0, 0, pTexture.getWidth(), pTexture.getHeight());
    }
}
