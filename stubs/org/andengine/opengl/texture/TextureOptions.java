// Stand-in for the AndEngine game engine, which no registry here serves: it keeps what the
// wallpapers give it so their code runs and its results can be read, and renders nothing.
package org.andengine.opengl.texture;

public class TextureOptions {
    public static final TextureOptions BILINEAR = new TextureOptions(false);
    public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions(true);

    /**
     * Only premultiply is kept; AndEngine's options also hold filter and wrap modes.
     */
    private final boolean mPreMultiplyAlpha;

    private TextureOptions(boolean pPreMultiplyAlpha) {
        mPreMultiplyAlpha = pPreMultiplyAlpha;
    }
}
