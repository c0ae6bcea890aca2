package drawing;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/** Sets a fill colour and closes the open canvas group (one restore). */
public final class ColorFillDrawer {

    private ColorFillDrawer() {}

    public static void applyColor(String hex, Paint paint, Canvas canvas) {
        paint.setColor(Color.parseColor(hex));
        canvas.restore();
    }
}
