package com.telrovik.game.Utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

/**
 * Makes bitmap fonts from TrueType files, sized for the screen they are shown on.
 */
public class SmartFontGenerator {
    /**
     * Font sizes are given for a screen this many pixels wide.
     */
    private static final float referenceWidth = 1080f;
    private final boolean flip;

    /**
     * @param flip true for cameras with y pointing down.
     */
    public SmartFontGenerator(boolean flip) {
        this.flip = flip;
    }

    /**
     * @param name name used in the log.
     * @param size pixel size on a 1080 px wide screen, scaled to the real width.
     * @param parameter further settings, or null for the defaults.
     */
    public BitmapFont createFont(FileHandle fontFile, String name, int size, FreeTypeFontGenerator.FreeTypeFontParameter parameter) {
        if (parameter == null) {
            parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        }
        parameter.size = Math.round(size * Gdx.graphics.getWidth() / referenceWidth);
        parameter.flip = flip;

        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(fontFile);
        BitmapFont font = generator.generateFont(parameter);
        generator.dispose();
        Gdx.app.debug("SmartFontGenerator", "created " + name + " at " + parameter.size + " px");
        return font;
    }
}
