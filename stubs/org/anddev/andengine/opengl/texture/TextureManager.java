// Stand-in for AndEngine GLES1 (TextureManager): keeps the set of loaded textures; loading takes effect at once.
package org.anddev.andengine.opengl.texture;

import java.util.HashSet;

public class TextureManager {
    private final HashSet<ITexture> mTexturesManaged = new HashSet<ITexture>();

    public TextureManager() {
    }

    /** Returns false if the texture was already loaded. */
    public boolean loadTexture(ITexture pTexture) {
        pTexture.setLoadedToHardware(true);
        return mTexturesManaged.add(pTexture);
    }

    public void loadTextures(ITexture... pTextures) {
        for (ITexture texture : pTextures) {
            loadTexture(texture);
        }
    }

    /** Returns false if the texture was not loaded by this manager. */
    public boolean unloadTexture(ITexture pTexture) {
        if (!mTexturesManaged.remove(pTexture)) {
            return false;
        }
        pTexture.setLoadedToHardware(false);
        return true;
    }

    public void unloadTextures(ITexture... pTextures) {
        for (ITexture texture : pTextures) {
            unloadTexture(texture);
        }
    }
}
