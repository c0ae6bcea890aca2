/*
 * Gives each such text view the typeface built from the fonts/main.ttf asset, set in the
 * constructor that layout inflation calls.
 */
package sweet.snap.art.widgets.text;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A TextView in the app's main font (assets/fonts/main.ttf). */
public class TextViewMainFont extends AppCompatTextView {

    public TextViewMainFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs after super, so it overrides any typeface the XML attributes set, and it
        // builds a new Typeface on every construction.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/main.ttf"));
    }
}
