package drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/** Closes a shape group: draws the fill, then the stroke, and restores the canvas once. */
public final class PathRenderer {

    private PathRenderer() {}

    public static void draw(Canvas canvas, Path fillPath, Paint fillPaint, Path strokePath, Paint strokePaint) {
        canvas.drawPath(fillPath, fillPaint);
        canvas.drawPath(strokePath, strokePaint);
        canvas.restore();
    }
}
