package drawing;

import android.graphics.Canvas;

import geometry.CoordinateMapper;

/** Moves the canvas to where an icon's scaled design box starts. */
public final class ShapeScaler {

    private ShapeScaler() {}

    /** Translates by x across and by the centred offset of the design height down. */
    public static void translate(float scale, float designHeight, float availableHeight, float divisor, float originY,
                                 Canvas canvas, float x) {
        canvas.translate(x, CoordinateMapper.centerOffset(scale, designHeight, availableHeight, divisor, originY));
    }
}
