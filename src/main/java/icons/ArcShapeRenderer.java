/*
 * Draws one filled outline, authored in a 512 by 512 coordinate box, onto an Android Canvas at the
 * largest uniform scale that fits the given width and height. draw computes that scale and offsets
 * the canvas through CoordinateMapper.centerOffset and ShapeScaler.translate. It then builds the
 * outline into the shared static path, scales it with the shared matrix, and fills it, or only
 * strokes its edge when drawHighlighted has raised the inherited highlighted flag. configurePaints
 * rebuilds the two shared paints between steps and reads the static scale, so draw must set scale
 * before any numbered configuration runs.
 */
package icons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import geometry.CoordinateMapper;
import drawing.ShapeScaler;

public class ArcShapeRenderer extends IconBase {
    /**
     * Static, so every instance shares it and the most recent draw sets it; configurePaints reads
     * it for the miter limit.
     */
    public static float scale;

    public static final Matrix matrix = new Matrix();
    public static final Paint fillPaint = new Paint();
    public static final Paint strokePaint = new Paint();
    public static final Path path = new Path();

    @Override
    public void draw(Canvas canvas, float width, float height, float shapeWidth, float shapeHeight, boolean applyHighlighting) {
        float shapeSpecificScaleW = width / 512f;
        float shapeSpecificScaleH = height / 512f;
        // Takes the smaller ratio so the square box fits both sides undistorted: width 256 and
        // height 128 give 0.5 and 0.25, so scale is 0.25 and the outline fills 128 by 128 pixels.
        scale = shapeSpecificScaleW < shapeSpecificScaleH ? shapeSpecificScaleW : shapeSpecificScaleH;

        configurePaints();

        canvas.save();
        // The offset computed from the width is passed in with the height figures; this comes
        // after the outer save so the final restore undoes it.
        ShapeScaler.translate(scale, 512f, height, 2f, shapeHeight, canvas,
                CoordinateMapper.centerOffset(scale, 512f, width, 2f, shapeWidth));

        matrix.reset();
        // Geometry is scaled through this matrix rather than the canvas, so a stroke width set on
        // a paint is not multiplied by scale.
        matrix.setScale(scale, scale);

        // Layer Content
        canvas.save();            // Layer
        // Alpha 0 makes the stroke invisible, so in the normal branch only the fill, which keeps
        // its colour from the reset, shows.
        strokePaint.setColor(Color.argb(0, 0, 0, 0));
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        // The miter limit follows the scale: at scale 0.25 it is 1.
        strokePaint.setStrokeMiter(4f * scale);
        canvas.scale(1f, 1f);
        canvas.save();            // Layer
        canvas.save();            // Fill
        // The static path still holds the previous call's already transformed outline, so it must
        // be cleared before new points are added.
        path.reset();
        path.moveTo(512f, 97.21f);
        path.cubicTo(493.16f, 105.56f, 472.92f, 111.21f, 451.67f, 113.75f);
        path.cubicTo(473.36f, 100.75f, 490.01f, 80.17f, 497.86f, 55.64f);
        path.cubicTo(477.56f, 67.67f, 455.08f, 76.42f, 431.15f, 81.13f);
        path.cubicTo(411.99f, 60.71f, 384.69f, 47.96f, 354.48f, 47.96f);
        path.cubicTo(296.47f, 47.96f, 249.44f, 94.99f, 249.44f, 153f);
        path.cubicTo(249.44f, 161.23f, 250.37f, 169.25f, 252.16f, 176.93f);
        path.cubicTo(164.86f, 172.55f, 87.46f, 130.73f, 35.65f, 67.18f);
        path.cubicTo(26.61f, 82.69f, 21.42f, 100.74f, 21.42f, 119.99f);
        path.cubicTo(21.42f, 156.43f, 39.97f, 188.59f, 68.15f, 207.42f);
        path.cubicTo(50.94f, 206.88f, 34.74f, 202.15f, 20.58f, 194.28f);
        path.cubicTo(20.57f, 194.72f, 20.57f, 195.16f, 20.57f, 195.6f);
        path.cubicTo(20.57f, 246.5f, 56.78f, 288.95f, 104.83f, 298.61f);
        path.cubicTo(96.02f, 301f, 86.73f, 302.29f, 77.15f, 302.29f);
        path.cubicTo(70.39f, 302.29f, 63.81f, 301.63f, 57.39f, 300.4f);
        path.cubicTo(70.76f, 342.13f, 109.55f, 372.51f, 155.52f, 373.35f);
        path.cubicTo(119.57f, 401.53f, 74.27f, 418.32f, 25.06f, 418.32f);
        path.cubicTo(16.58f, 418.32f, 8.22f, 417.82f, 0f, 416.85f);
        path.cubicTo(46.49f, 446.66f, 101.7f, 464.05f, 161.02f, 464.05f);
        path.cubicTo(354.23f, 464.05f, 459.89f, 303.98f, 459.89f, 165.17f);
        path.cubicTo(459.89f, 160.62f, 459.79f, 156.09f, 459.58f, 151.58f);
        path.cubicTo(480.11f, 136.78f, 497.92f, 118.28f, 512f, 97.21f);
        // Scales every point in place: the start (512, 97.21) becomes (128, 24.3) at scale 0.25.
        path.transform(matrix);
        // highlighted is inherited state raised only by drawHighlighted; the outline is then
        // stroked in the inherited color and strokeWidth, and the fill is skipped.
        if (highlighted) {
            strokePaint.setColor(color);
            strokePaint.setStrokeWidth(strokeWidth);
            canvas.drawPath(path, strokePaint);
        } else {
            // Fill first, then the transparent stroke over it.
            canvas.drawPath(path, fillPaint);
            canvas.drawPath(path, strokePaint);
        }
        canvas.restore();           // Fill
        // Rebuilds both paints, dropping any highlight colour and width, then applies codes in the
        // order given: transparent stroke, butt cap, miter join, miter limit.
        configurePaints(3, 2, 0, 1);
        canvas.restore();           // Layer
        configurePaints(3, 2, 0, 1);
        canvas.save();              // Fill
        canvas.restore();           // Fill
        configurePaints(3, 2, 0, 1);
        canvas.save();              // Fill
        canvas.restore();           // Fill
        configurePaints(3, 2, 0, 1);
        canvas.save();              // Fill
        canvas.restore();           // Fill
        configurePaints(3, 2, 0, 1);
        canvas.save();              // Fill
        canvas.restore();           // Fill
        configurePaints(3, 2, 0, 1);
        canvas.save();              // Fill
        canvas.restore();           // Fill
        configurePaints(3, 2, 0, 1);
        canvas.save();              // Fill
        canvas.restore();           // Fill
        configurePaints(3, 2, 0, 1);
        canvas.save();              // Fill
        canvas.restore();           // Fill
        configurePaints(3, 2, 0, 1);
        canvas.save();              // Fill
        canvas.restore();           // Fill
        configurePaints(3, 2, 0, 1);
        canvas.save();              // Fill
        canvas.restore();           // Fill
        configurePaints(3, 2, 0, 1);
        canvas.save();              // Fill
        canvas.restore();           // Fill
        configurePaints(3, 2, 0, 1);
        canvas.save();              // Fill
        canvas.restore();           // Fill
        configurePaints(3, 2, 0, 1);
        canvas.save();              // Fill
        canvas.restore();           // Fill
        configurePaints(3, 2, 0, 1);
        canvas.save();              // Fill
        canvas.restore();           // Fill
        configurePaints(3, 2, 0, 1);
        canvas.save();              // Fill
        canvas.restore();           // Fill
        configurePaints(3, 2, 0, 1);
        canvas.save();              // Fill
        canvas.restore();           // Fill
        configurePaints(3, 2, 0, 1);
        canvas.restore();           // Layer

        // Returns the shared paints to their base state for whichever draw runs next.
        configurePaints();
        canvas.restore();
    }

    @Override
    public void drawHighlighted(Canvas canvas, float width, float height, float shapeWidth, float shapeHeight, boolean applyHighlighting) {
        // The flag is raised only around this one draw so later plain draws fill normally.
        highlighted = true;
        draw(canvas, width, height, shapeWidth, shapeHeight, applyHighlighting);
        highlighted = false;
    }

    /**
     * Reset clears colour, width and every earlier setting; each code is then applied in argument
     * order, values outside 0 to 3 match no case and are ignored, and a null element fails when
     * unboxed for the switch. With no arguments the paints keep only anti-aliasing and their
     * styles.
     */
    public static void configurePaints(Integer... conditions) {
        fillPaint.reset();
        strokePaint.reset();

        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);

        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);

        for(Integer i: conditions) {
            switch (i) {
                case 0:
                    strokePaint.setStrokeJoin(Paint.Join.MITER);
                    break;
                case 1:
                    strokePaint.setStrokeMiter(4f * scale);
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
}
