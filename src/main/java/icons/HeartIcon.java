/*
 * Draws a fixed vector shape onto an Android Canvas, fitted to a box the caller gives. draw picks
 * one uniform scale so that a 512-unit square fits the box, and offsets the canvas through
 * ShapeScaler and CoordinateMapper. It then builds the outline in its own coordinates, scales it
 * with the matrix, and paints it with the fill and stroke paints. applyPaintOptions rebuilds those
 * paints between steps. drawHighlighted runs draw with the IconBase highlight flag set, so only a
 * colored outline is painted. The matrix, paints, path and scale are static, so every instance
 * shares them.
 */
package icons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import geometry.CoordinateMapper;
import drawing.ColorFillDrawer;
import drawing.FillDrawer;
import drawing.ShapeScaler;

public class HeartIcon extends IconBase {
    /**
     * Every call reuses these objects instead of allocating new ones. Each draw resets the matrix
     * and path before use, so no shape data carries over from one call to the next.
     */
    public static final Matrix matrix = new Matrix();
    public static final Paint fillPaint = new Paint();
    public static final Paint strokePaint = new Paint();
    public static final Path path = new Path();
    /**
     * Set at the start of each draw, and read by applyPaintOptions for option 2. That option's
     * miter limit depends on the most recent draw.
     */
    public static float scale;

    // Option codes: 0 black fill, 1 miter join, 2 scaled miter limit, 3 butt cap, 4 transparent stroke
    public static void applyPaintOptions(final Integer... options) {
        // Both paints start from defaults on every call, which also drops any xfermode, color or
        // width left by earlier steps. An empty call yields plain anti-aliased fill and stroke
        // paints.
        fillPaint.reset();
        strokePaint.reset();

        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);

        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);

        // Each code touches a different property, so their order does not change the result.
        // Repeated codes set the same value again, and codes outside 0 to 4 are ignored. Example:
        // with scale 0.5, code 2 sets a miter limit of 2.
        for (final int option: options) {
            switch (option) {
                case 0:
                    fillPaint.setColor(Color.parseColor("#000000"));
                    break;
                case 1:
                    strokePaint.setStrokeJoin(Paint.Join.MITER);
                    break;
                case 2:
                    strokePaint.setStrokeMiter(4f * scale);
                    break;
                case 3:
                    strokePaint.setStrokeCap(Paint.Cap.BUTT);
                    break;
                case 4:
                    strokePaint.setColor(Color.argb(0, 0, 0, 0));
            }
        }
    }

    @Override
    public void draw(final Canvas canvas, float width, float height, float left, float top, boolean canFill) {
        final float minSide = 512f;
        final float canvasSide = width / minSide;
        final float canvasSideHeight = height / minSide;

        // Taking the smaller ratio keeps the whole 512 box visible. Example: width 256 and height
        // 1024 give 0.5 and 2, so scale is 0.5 and the icon spans the width. A zero side gives
        // scale 0 and collapses the drawing.
        HeartIcon.scale = canvasSide < canvasSideHeight ? canvasSide : canvasSideHeight;
        applyPaintOptions();
        canvas.save();

        ShapeScaler.translate(HeartIcon.scale, minSide, height, 2f, top, canvas,
                CoordinateMapper.centerOffset(HeartIcon.scale, minSide, width, 2f, left));

        // Scaling the path instead of the canvas keeps stroke widths from being multiplied by
        // scale, though the canvas.scale call below still enlarges them.
        matrix.reset();
        matrix.setScale(HeartIcon.scale, HeartIcon.scale);
        canvas.save();

        strokePaint.setColor(Color.argb(0, 0, 0, 0));
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        strokePaint.setStrokeMiter(HeartIcon.scale * 4f);
        // 512 / 1.73 is about 296, so roughly 296 path units span the fitted box; the outline
        // reaches about 284 in y.
        canvas.scale(1.73f, 1.73f);
        canvas.save();
        canvas.save();
        fillPaint.setColor(Color.parseColor("#000000"));
        // Without this reset, this call's segments would be appended to the previous call's shape.
        path.reset();
        path.moveTo(244.5f, 16.72f);
        path.cubicTo(234.71f, 13.59f, 225.51f, 12.15f, 216.94f, 12.15f);
        path.cubicTo(190.94f, 12.15f, 170.73f, 25.43f, 157.17f, 45.2f);
        path.cubicTo(174.62f, 71.74f, 183.09f, 90.06f, 183.48f, 90.91f);
        path.cubicTo(185.06f, 94.36f, 184.01f, 98.44f, 180.96f, 100.69f);
        path.lineTo(139.84f, 130.99f);
        path.lineTo(176.36f, 161.97f);
        path.cubicTo(178.02f, 163.38f, 179.04f, 165.41f, 179.17f, 167.58f);
        path.cubicTo(179.31f, 169.75f, 178.55f, 171.88f, 177.08f, 173.49f);
        path.lineTo(146.28f, 206.98f);
        path.lineTo(155.75f, 231.6f);
        path.cubicTo(157.34f, 235.73f, 155.28f, 240.36f, 151.16f, 241.94f);
        path.cubicTo(150.22f, 242.31f, 149.24f, 242.48f, 148.29f, 242.48f);
        path.cubicTo(145.07f, 242.48f, 142.04f, 240.53f, 140.82f, 237.35f);
        path.lineTo(129.57f, 208.09f);
        path.cubicTo(128.48f, 205.26f, 129.09f, 202.05f, 131.15f, 199.81f);
        path.lineTo(159.66f, 168.79f);
        path.lineTo(121.78f, 136.65f);
        path.cubicTo(119.92f, 135.06f, 118.88f, 132.72f, 118.96f, 130.27f);
        path.cubicTo(119.05f, 127.83f, 120.24f, 125.56f, 122.21f, 124.11f);
        path.lineTo(166.07f, 91.78f);
        path.cubicTo(162.86f, 85.55f, 145.35f, 56.37f, 145.18f, 56.11f);
        path.cubicTo(129.74f, 32.46f, 108.06f, 12.51f, 77.45f, 12.51f);
        path.cubicTo(69.6f, 12.51f, 61.17f, 13.82f, 52.09f, 16.72f);
        path.cubicTo(-2.34f, 34.13f, -59.27f, 148.75f, 134.78f, 279.2f);
        path.cubicTo(139.15f, 282.14f, 143.12f, 284.43f, 148.29f, 284.43f);
        path.cubicTo(153.46f, 284.43f, 158.46f, 281.43f, 162.06f, 279.02f);
        path.cubicTo(355.79f, 148.66f, 298.89f, 34.13f, 244.5f, 16.72f);
        // Runs only after every segment is added, because transform maps the points already in the
        // path. Example: with scale 0.5, the start point (244.5, 16.72) becomes (122.25, 8.36).
        path.transform(matrix);
        if (canFill) {
            fillPaint.setXfermode(xfermode);
            strokePaint.setXfermode(xfermode);
        }

        // In highlight mode the fill is skipped and only the stroke shows, in IconBase.color at
        // IconBase.strokeWidth. Otherwise the black fill is drawn and the transparent stroke adds
        // nothing visible.
        if (IconBase.highlighted) {
            strokePaint.setColor(IconBase.color);
            strokePaint.setStrokeWidth(IconBase.strokeWidth);
        } else {
            canvas.drawPath(path, fillPaint);
        }
        canvas.drawPath(path, strokePaint);

        canvas.restore();
        // Code 0 is left out, so fillPaint reaches ColorFillDrawer and FillDrawer without the
        // explicit black color.
        applyPaintOptions(4, 3, 1, 2);
        ColorFillDrawer.applyColor("#000000", fillPaint, canvas);

        applyPaintOptions(4, 3, 1, 2);
        FillDrawer.draw("#000000", fillPaint, canvas);

        applyPaintOptions(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        applyPaintOptions(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        applyPaintOptions(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        applyPaintOptions(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        applyPaintOptions(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        applyPaintOptions(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        applyPaintOptions(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        applyPaintOptions(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        applyPaintOptions(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        applyPaintOptions(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        applyPaintOptions(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        applyPaintOptions(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        applyPaintOptions(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        applyPaintOptions(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        applyPaintOptions(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        applyPaintOptions(4, 3, 1, 2, 0);
        canvas.restore();
        applyPaintOptions();
        canvas.restore();
    }

    @Override
    public void drawHighlighted(Canvas canvas, float width, float height, float left, float top, boolean canFill) {
        // The static flag sends draw down the outline-only branch. Clearing it afterwards lets
        // later plain draw calls fill again.
        IconBase.highlighted = true;
        draw(canvas, width, height, left, top, canFill);
        IconBase.highlighted = false;
    }
}
