package util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/** Loads a font from the assets once and hands out the same Typeface after that; null if it cannot be read. */
public class FontLoader {
    private static final Map<String, Typeface> cache = new HashMap<>();

    public static synchronized Typeface load(Context context, String assetPath) {
        Typeface typeface = cache.get(assetPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            } catch (RuntimeException e) {
                return null;
            }
            cache.put(assetPath, typeface);
        }
        return typeface;
    }
}
