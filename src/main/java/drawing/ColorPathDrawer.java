package drawing;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/** Opens a shape group: saves the canvas, sets the fill colour and starts the path afresh at (x, y). */
public final class ColorPathDrawer {

    private ColorPathDrawer() {}

    public static void beginPath(String hex, Paint paint, Canvas canvas, Path path, float x, float y) {
        canvas.save();
        paint.setColor(Color.parseColor(hex));
        path.reset();
        path.moveTo(x, y);
    }
}
