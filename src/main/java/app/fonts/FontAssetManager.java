/*
 * Loads font files from the app's assets and caches them, both as loaded and with a bold or italic
 * style applied. getTypeface looks in the styled cache first. On a miss it builds the entry from
 * the raw cache, which getAssetTypeface fills, and applies the style with applyStyle.
 */
package app.fonts;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.model.MutablePair;
import com.airbnb.lottie.utils.Logger;

public class FontAssetManager {
    public final AssetManager assets;
    public String fileExtension = ".ttf";
    /**
     * A single reusable key object, set before each lookup in getTypeface.
     */
    public final MutablePair<String> fontKey = new MutablePair<>();
    public final Map<MutablePair<String>, Typeface> styledTypefaces = new HashMap<>();
    public final Map<String, Typeface> typefaces = new HashMap<>();

    public FontAssetManager(Drawable.Callback callback, @Nullable FontAssetDelegate textDelegate) {
        if (callback instanceof View) {
            // Assets come from the hosting view's context; any other callback leaves them null.
            this.assets = ((View) callback).getContext().getAssets();
        } else {
            Logger.warning("LottieDrawable must be inside of a view for images to work.");
            this.assets = null;
        }
    }

    public Typeface getTypeface(String fontFamily, String style) {
        this.fontKey.set(fontFamily, style);
        Typeface typeface = this.styledTypefaces.get(this.fontKey);
        if (typeface != null) {
            return typeface;
        }
        typeface = applyStyle(getAssetTypeface(fontFamily), style);
        this.styledTypefaces.put(this.fontKey, typeface);
        return typeface;
    }

    public final Typeface getAssetTypeface(String fontFamily) {
        Typeface typeface = this.typefaces.get(fontFamily);
        if (typeface != null) {
            return typeface;
        }
        // A family "Sans" maps to the asset path fonts/Sans.ttf.
        typeface = Typeface.createFromAsset(this.assets, "fonts/" + fontFamily + this.fileExtension);
        this.typefaces.put(fontFamily, typeface);
        return typeface;
    }

    public void setTextDelegate(@Nullable FontAssetDelegate textDelegate) {
    }

    public final Typeface applyStyle(Typeface typeface, String style) {
        int styleToCreate = 0;
        boolean useItalic = style.contains("Italic");
        boolean useBold = style.contains("Bold");
        // The values match Typeface.BOLD (1), ITALIC (2) and BOLD_ITALIC (3). For example, "Bold
        // Italic" contains both words and gives 3, while "Regular" gives 0. Matching is case
        // sensitive, so "bold" also gives 0.
        if (useItalic && useBold) {
            styleToCreate = 3;
        } else if (useItalic) {
            styleToCreate = 2;
        } else if (useBold) {
            styleToCreate = 1;
        }

        // A loaded typeface that already has the requested style is returned as is, without
        // creating a new one.
        return typeface.getStyle() == styleToCreate ? typeface : Typeface.create(typeface, styleToCreate);
    }
}
