/*
 * Keeps one typeface for the whole process: it stays Typeface.DEFAULT until initFont reads the
 * font asset, and getENTypeface returns whichever is current, so callers that run before initFont
 * get the default.
 */
package ke.core.manager;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Loads the typeface for English text and figures once, when the application starts.
 */
public class FontManager {

    private static final String EN_FONT = "fonts/AccidentalPresidency.ttf";
    private static final FontManager INSTANCE = new FontManager();

    private Typeface enTypeface = Typeface.DEFAULT;

    private FontManager() {
    }

    public static FontManager getInstance() {
        return INSTANCE;
    }

    public void initFont(Context context) {
        enTypeface = Typeface.createFromAsset(context.getAssets(), EN_FONT);
    }

    public Typeface getENTypeface() {
        return enTypeface;
    }
}
