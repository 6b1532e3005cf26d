// Stand-in for AndEngine GLES1 (FontManager): keeps the list of loaded fonts.
package org.anddev.andengine.opengl.font;

import java.util.ArrayList;

public class FontManager {
    private final ArrayList<Font> mFontsManaged = new ArrayList<Font>();

    public FontManager() {
    }

    public void loadFont(Font pFont) {
        if (!mFontsManaged.contains(pFont)) {
            mFontsManaged.add(pFont);
        }
    }

    public void loadFonts(Font... pFonts) {
        for (Font font : pFonts) {
            loadFont(font);
        }
    }
}
