/*
 * Draws a vector icon onto an Android Canvas, scaled uniformly from a 512-unit design square to
 * fit the given width and height. draw works out the scale, positions the canvas, then builds two
 * shapes in the shared static path, scales each with the shared matrix and paints it. Between
 * steps, applyPaintModes resets and reconfigures two shared static paints. drawHighlighted runs
 * the same drawing with the inherited highlighted flag set, so each shape's outline uses the
 * inherited color and stroke width instead of being filled.
 */
package icons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import drawing.ShapeScaler;
import drawing.ColorFillDrawer;
import drawing.ColorPathDrawer;
import drawing.FillDrawer;
import drawing.PathBuilder;
import geometry.CoordinateMapper;

public class IconDrawer extends IconBase {

    /**
     * Static, so every instance shares this paint, and each applyPaintModes call overwrites it.
     */
    public static final Paint fillPaint = new Paint();

    public static final Paint strokePaint = new Paint();

    /**
     * Resets both paints and applies the given modes:
     * 0 = black fill color, 1 = miter stroke join, 2 = stroke miter limit,
     * 3 = butt stroke cap, 4 = transparent stroke color.
     */
    public static void applyPaintModes(Integer... modes) {
        // reset clears color, xfermode, stroke width and any earlier modes, so each call starts
        // from defaults. Modes are then applied in the order given, and a repeated mode is simply
        // applied again.
        fillPaint.reset();
        strokePaint.reset();
        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        // An empty argument list leaves only the reset defaults. Values outside 0 to 4 fall
        // through the switch unused, and a null element throws when it is unboxed to int.
        for (int mode : modes) {
            switch (mode) {
                case 0:
                    fillPaint.setColor(Color.parseColor("#000000"));
                    break;
                case 4:
                    strokePaint.setColor(Color.argb(0, 0, 0, 0));
                    break;
                case 3:
                    strokePaint.setStrokeCap(Paint.Cap.BUTT);
                    break;
                case 1:
                    strokePaint.setStrokeJoin(Paint.Join.MITER);
                    break;
                case 2:
                    // Reads the static scale, so draw must set scale before requesting mode 2; at
                    // scale 1.5 the miter limit is 6.
                    strokePaint.setStrokeMiter(4f * scale);
                    break;
            }
        }
    }

    public static final Matrix scaleMatrix = new Matrix();

    public static final Path shapePath = new Path();

    /**
     * Written at the start of each draw call and read by applyPaintModes mode 2.
     */
    public static float scale;

    /**
     *
     * @param canvas draw target
     * @param w draw area width
     * @param h draw area height
     * @param dx offset in x axis
     * @param dy offset in y axis
     * @param blend whether the xfermode is applied to the paints
     */
    @Override
    public void draw(Canvas canvas, float w, float h, float dx, float dy, boolean blend) {
        // These names label the mode numbers that applyPaintModes understands.
        Integer strokeMiter = 2;
        Integer strokeJoin = 1;
        Integer strokeCap = 3;
        Integer strokeColor = 4;
        Integer fillColor = 0;
        // determine scale
        float scaleX = w / 512f;
        float scaleY = h / 512f;
        scale = scaleX < scaleY ? scaleX : scaleY;

        // With no modes, this only resets the paints before the canvas is moved.
        applyPaintModes();
        canvas.save();
        // translate by dx dy
        ShapeScaler.translate(scale, 512f, h, 2f, dy, canvas, CoordinateMapper.centerOffset(scale, 512f, w, 2f, dx));

        scaleMatrix.reset();
        scaleMatrix.setScale(scale, scale);

        canvas.save();
        // The stroke becomes transparent with butt caps and miter joins, and no fill color is set,
        // so the next line sets black fill explicitly.
        applyPaintModes(strokeColor, strokeCap, strokeJoin, strokeMiter);
        // This canvas scale stacks on the path transform, so design x 363.18 at scale 1.5 lands at
        // 363.18 × 1.5 × 1.2 ≈ 653.7 before translation.
        canvas.scale(1.2f, 1.2f);
        canvas.save();
        canvas.save();
        canvas.save();
        canvas.save();
        fillPaint.setColor(Color.parseColor("#000000"));
        PathBuilder.startLine(shapePath, 63.58f, 200.27f, 363.18f, 200.27f);
        shapePath.quadTo(363.18f, 200.27f, 363.18f, 200.27f);
        shapePath.lineTo(363.18f, 426.76f);
        shapePath.quadTo(363.18f, 426.76f, 363.18f, 426.76f);
        shapePath.lineTo(63.58f, 426.76f);
        shapePath.quadTo(63.58f, 426.76f, 63.58f, 426.76f);
        shapePath.lineTo(63.58f, 200.27f);
        shapePath.quadTo(63.58f, 200.27f, 63.58f, 200.27f);
        // Maps the coordinates built in 512-unit design space to pixels.
        shapePath.transform(scaleMatrix);
        // works only if blend true
        if (blend) {
            fillPaint.setXfermode(xfermode);
            strokePaint.setXfermode(xfermode);
        }
        // When highlighted, only the outline is drawn, in the inherited color and width. Otherwise
        // the fill is drawn, and the stroke in the next line stays transparent from mode 4.
        if (highlighted) {
            strokePaint.setColor(color);
            strokePaint.setStrokeWidth(strokeWidth);
        } else {
            canvas.drawPath(shapePath, fillPaint);
        }
        canvas.drawPath(shapePath, strokePaint);
        canvas.restore();

        // Resetting between shapes keeps the first shape's highlight color and xfermode from
        // carrying into the second.
        applyPaintModes(strokeColor, strokeCap, strokeJoin, strokeMiter);
        ColorPathDrawer.beginPath("#000000", fillPaint, canvas, shapePath, 332.66f, 93.28f);
        shapePath.cubicTo(332.92f, 93.07f, 333.19f, 92.88f, 333.44f, 92.67f);
        shapePath.cubicTo(342.98f, 84.79f, 353.14f, 69.35f, 347.37f, 40.52f);
        shapePath.cubicTo(341.97f, 13.51f, 327.94f, 4.33f, 317.13f, 1.38f);
        shapePath.cubicTo(298.21f, -3.78f, 274.52f, 5.51f, 244.72f, 29.76f);
        shapePath.cubicTo(231.06f, 40.89f, 219.52f, 52.44f, 213.38f, 58.88f);
        shapePath.cubicTo(207.24f, 52.44f, 195.7f, 40.89f, 182.04f, 29.76f);
        shapePath.cubicTo(152.24f, 5.51f, 128.56f, -3.78f, 109.63f, 1.38f);
        shapePath.cubicTo(98.82f, 4.33f, 84.79f, 13.51f, 79.39f, 40.52f);
        shapePath.cubicTo(73.62f, 69.35f, 83.65f, 84.68f, 93.08f, 92.47f);
        shapePath.cubicTo(93.41f, 92.75f, 93.77f, 93.01f, 94.11f, 93.28f);
        shapePath.lineTo(39.09f, 93.28f);
        shapePath.lineTo(39.09f, 177.27f);
        shapePath.lineTo(195.38f, 177.27f);
        shapePath.lineTo(195.38f, 94.21f);
        shapePath.lineTo(231.38f, 95.78f);
        shapePath.lineTo(231.38f, 177.27f);
        shapePath.lineTo(387.66f, 177.27f);
        shapePath.lineTo(387.66f, 93.28f);
        shapePath.lineTo(332.66f, 93.28f);
        // Starts a separate subpath inside the same path, so it is transformed and painted
        // together with the outer outline.
        shapePath.moveTo(110.82f, 70.99f);
        shapePath.cubicTo(105.63f, 66.7f, 104.25f, 58.29f, 106.71f, 45.99f);
        shapePath.cubicTo(108.15f, 38.78f, 111.09f, 29.86f, 116.95f, 28.26f);
        shapePath.cubicTo(117.59f, 28.08f, 118.6f, 27.9f, 120.03f, 27.9f);
        shapePath.cubicTo(126.04f, 27.9f, 139.47f, 31.09f, 164.2f, 51.17f);
        shapePath.cubicTo(171.56f, 57.14f, 178.34f, 63.36f, 183.81f, 68.66f);
        shapePath.cubicTo(154.95f, 76.83f, 122.95f, 81.01f, 110.82f, 70.99f);
        // Another separate subpath, filled and stroked in the same drawPath call.
        shapePath.moveTo(315.7f, 71.19f);
        shapePath.cubicTo(302.94f, 81.73f, 269.58f, 77.26f, 241.75f, 69.82f);
        shapePath.cubicTo(247.43f, 64.27f, 254.65f, 57.59f, 262.56f, 51.17f);
        shapePath.cubicTo(293.18f, 26.31f, 306.47f, 27.35f, 309.81f, 28.26f);
        shapePath.cubicTo(315.67f, 29.86f, 318.62f, 38.78f, 320.06f, 45.99f);
        shapePath.cubicTo(323.76f, 64.53f, 317.7f, 69.54f, 315.7f, 71.19f);
        shapePath.transform(scaleMatrix);
        // works only if blend true
        if (blend) {
            fillPaint.setXfermode(xfermode);
            strokePaint.setXfermode(xfermode);
        }
        if (highlighted) {
            strokePaint.setColor(color);
            strokePaint.setStrokeWidth(strokeWidth);
        } else {
            canvas.drawPath(shapePath, fillPaint);
        }
        canvas.drawPath(shapePath, strokePaint);
        canvas.restore();

        // Adding fillColor makes the reset paints fill in black.
        applyPaintModes(strokeColor, strokeCap, strokeJoin, strokeMiter, fillColor);
        canvas.restore();

        applyPaintModes(strokeColor, strokeCap, strokeJoin, strokeMiter);
        ColorFillDrawer.applyColor("#000000", fillPaint, canvas);

        applyPaintModes(strokeColor, strokeCap, strokeJoin, strokeMiter);
        ColorFillDrawer.applyColor("#000000", fillPaint, canvas);

        applyPaintModes(strokeColor, strokeCap, strokeJoin, strokeMiter);
        FillDrawer.draw("#000000", fillPaint, canvas);
        applyPaintModes(strokeColor, strokeCap, strokeJoin, strokeMiter, fillColor);
        // Each of these saves is followed at once by a restore, so these steps leave the canvas
        // matrix and clip unchanged; only the paint resets take effect.
        canvas.save();
        canvas.restore();
        applyPaintModes(strokeColor, strokeCap, strokeJoin, strokeMiter, fillColor);
        canvas.save();
        canvas.restore();
        applyPaintModes(strokeColor, strokeCap, strokeJoin, strokeMiter, fillColor);
        canvas.save();
        canvas.restore();
        applyPaintModes(strokeColor, strokeCap, strokeJoin, strokeMiter, fillColor);
        canvas.save();
        canvas.restore();
        applyPaintModes(strokeColor, strokeCap, strokeJoin, strokeMiter, fillColor);
        canvas.save();
        canvas.restore();
        applyPaintModes(strokeColor, strokeCap, strokeJoin, strokeMiter, fillColor);
        canvas.save();
        canvas.restore();
        applyPaintModes(strokeColor, strokeCap, strokeJoin, strokeMiter, fillColor);
        canvas.save();
        canvas.restore();
        applyPaintModes(strokeColor, strokeCap, strokeJoin, strokeMiter, fillColor);
        canvas.save();
        canvas.restore();
        applyPaintModes(strokeColor, strokeCap, strokeJoin, strokeMiter, fillColor);
        canvas.save();
        canvas.restore();
        applyPaintModes(strokeColor, strokeCap, strokeJoin, strokeMiter, fillColor);
        canvas.save();
        canvas.restore();
        applyPaintModes(strokeColor, strokeCap, strokeJoin, strokeMiter, fillColor);
        canvas.save();
        canvas.restore();
        applyPaintModes(strokeColor, strokeCap, strokeJoin, strokeMiter, fillColor);
        canvas.save();
        canvas.restore();
        applyPaintModes(strokeColor, strokeCap, strokeJoin, strokeMiter, fillColor);
        canvas.save();
        canvas.restore();
        applyPaintModes(strokeColor, strokeCap, strokeJoin, strokeMiter, fillColor);
        canvas.save();
        canvas.restore();
        applyPaintModes(strokeColor, strokeCap, strokeJoin, strokeMiter, fillColor);
        canvas.restore();

        // Clears every paint setting, including the xfermode, so none of it leaks into a later
        // draw.
        applyPaintModes();
        canvas.restore();
    }

    @Override
    public void drawHighlighted(Canvas canvas, float w, float h, float dx, float dy, boolean blend) {
        // The flag is set only for this one draw call. If draw throws, it stays true, because no
        // finally clears it.
        highlighted = true;
        draw(canvas, w, h, dx, dy, blend);
        highlighted = false;
    }
}
