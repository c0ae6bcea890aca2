/*
 * Draws one filled, closed blob outline onto an Android Canvas from coordinates in a 513×441
 * design box. draw fits a uniform scale to that box and moves the canvas origin through
 * CoordinateMapper and ShapeScaler. It then builds the outline in the shared static path, scales
 * it with the shared matrix, and passes it with both paints to PathRenderer. applyPaintSettings
 * resets the static paints and reapplies the inherited colour filter each time.
 */
package icons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import geometry.CoordinateMapper;
import drawing.ColorFillDrawer;
import drawing.PathRenderer;
import drawing.ShapeScaler;

public class RoundBlobIconDrawable extends IconBase {

    /**
     * Shared by all instances; it is set to a uniform scale in each draw.
     */
    public static final Matrix matrix = new Matrix();
    public static final Paint fillPaint = new Paint();
    public static final Paint strokePaint = new Paint();
    public static final Path path = new Path();

    public static float scale;

    // Resets both paints, then applies each numbered setting in turn.
    public static void applyPaintSettings(Integer... deltas) {
        fillPaint.reset();
        strokePaint.reset();
        // colorFilter is read inside a static method, so it is static shared state; it is
        // reapplied after every reset because reset drops it.
        if (colorFilter != null) {
            fillPaint.setColorFilter(colorFilter);
            strokePaint.setColorFilter(colorFilter);
        }
        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Here code 0 sets the join, 1 the miter, 2 the cap and 3 the transparent stroke, and no
        // code sets the fill colour; for example (3, 2, 0, 1) gives a transparent, butt-capped,
        // mitred stroke.
        for (int paintDelta : deltas) {
            switch (paintDelta) {
                case 0:
                    strokePaint.setStrokeJoin(Paint.Join.MITER);
                    break;
                case 1:
                    strokePaint.setStrokeMiter(4.0f * scale);
                    break;
                case 2:
                    strokePaint.setStrokeCap(Paint.Cap.BUTT);
                    break;
                case 3:
                    strokePaint.setColor(Color.argb(0, 0, 0, 0));
                    break;
            }
        }
    }

    @Override
    public void draw(Canvas canvas, float viewWidth, float viewHeight, float aspectRatioWidth, float aspectRatioHeight, boolean hasFixedAspect) {
        // Separate fits for width 513 and height 441: a 1026×441 view gives min(2.0, 1.0) = 1.0.
        scale = ((viewWidth / 513.0f) < (viewHeight / 441.0f)) ? (viewWidth / 513.0f) : (viewHeight / 441.0f);
        float sx = 1.0f;
        float sy = 1.0f;
        float ty = 0.0f;
        // Shifts the drawing right by 0.15 design units in pixels; with sx and sy at 1, the later
        // canvas.scale leaves sizes unchanged.
        float tx = 0.15f * scale;
        applyPaintSettings();
        canvas.save();
        // Height uses 441 and width uses 513, matching the two divisors in scale.
        ShapeScaler.translate(scale, 441.0f, viewHeight, 2.0f, aspectRatioHeight, canvas, CoordinateMapper.centerOffset(scale, 513.0f, viewWidth, 2.0f, aspectRatioWidth));
        matrix.reset();
        matrix.setScale(scale, scale);
        canvas.save();
        strokePaint.setColor(Color.argb(0, 0, 0, 0));
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        strokePaint.setStrokeMiter(4.0f * scale);
        canvas.translate(tx, ty);
        canvas.scale(sx, sy);
        canvas.save();
        // The fill colour is parsed from a hex string; the stroke stays transparent.
        fillPaint.setColor(Color.parseColor("#010101"));
        path.reset();
        // A closed blob made of four cubics that ends where it starts, at (117.8, 4.41).
        path.moveTo(117.8f, 4.41f);
        path.cubicTo(14.56f, 22.84f, -51.8f, 289.53f, 52.66f, 384.16f);
        path.cubicTo(157.12f, 478.79f, 514.75f, 454.21f, 513.52f, 328.85f);
        path.cubicTo(512.29f, 203.5f, 375.39f, 102.91f, 334.09f, 74.46f);
        path.cubicTo(187.85f, -26.32f, 117.8f, 4.41f, 117.8f, 4.41f);
        path.transform(matrix);
        PathRenderer.draw(canvas, path, fillPaint, path, strokePaint);
        // Reset before ColorFillDrawer so that only the transparent-stroke settings, and no
        // leftover colour, apply.
        applyPaintSettings(3, 2, 0, 1);
        ColorFillDrawer.applyColor("#010101", fillPaint, canvas);
        // Leaves the shared paints at defaults, apart from the colour filter, for the next draw.
        applyPaintSettings();
        canvas.restore();
    }

}
