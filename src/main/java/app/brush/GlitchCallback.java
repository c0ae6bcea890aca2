/*
 * Lets the glitch editor report back to its host, either on leaving or with a finished bitmap.
 */
package app.brush;

import android.graphics.Bitmap;

public interface GlitchCallback {
    void onBack(boolean success);

    void onSave(Bitmap result);
}
