package drawing;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/** An empty shape group with a fill colour: sets the colour, and saves and restores the canvas once. */
public final class FillDrawer {

    private FillDrawer() {}

    public static void draw(String hex, Paint paint, Canvas canvas) {
        paint.setColor(Color.parseColor(hex));
        canvas.save();
        canvas.restore();
    }
}
