package drawing;

import android.graphics.Canvas;
import android.graphics.Path;

/** Opens a shape group that keeps the current colours: saves the canvas and starts the path afresh at (x, y). */
public final class LeafShape {

    private LeafShape() {}

    public static void beginPath(Canvas canvas, Path path, float x, float y) {
        canvas.save();
        path.reset();
        path.moveTo(x, y);
    }
}
