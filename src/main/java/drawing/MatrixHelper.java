package drawing;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * Sets the path matrix to the view scale times the artwork's own factor (scaled = scale × factor)
 * and opens a canvas group (one save).
 */
public final class MatrixHelper {

    private MatrixHelper() {}

    public static void applyScale(float scale, float factor, Matrix matrix, float scaled, Canvas canvas) {
        matrix.setScale(scale * factor, scaled);
        canvas.save();
    }
}
