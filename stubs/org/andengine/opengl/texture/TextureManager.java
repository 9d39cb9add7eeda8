// Stand-in for the AndEngine game engine, which no registry here serves: it keeps what the
// wallpapers give it so their code runs and its results can be read, and renders nothing.
package org.andengine.opengl.texture;

import java.util.LinkedHashSet;
import java.util.Set;

/** Keeps the textures that have been loaded. */
public class TextureManager {
    private final Set<ITexture> mTexturesLoaded = new LinkedHashSet<>();

    /**
     * A null texture is simply kept here; AndEngine throws IllegalArgumentException.
     */
    public boolean loadTexture(ITexture pTexture) {
        return mTexturesLoaded.add(pTexture);
    }
}
