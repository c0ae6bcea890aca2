/*
 * Draws a square-framed vector shape made of nine contours onto an Android Canvas, fitted to a box
 * the caller gives. draw computes one uniform scale from the box and offsets the canvas. It then
 * builds the path in a 612-unit space, scales it by the matrix and by 0.84 on the canvas, and
 * paints it. The paints, path, matrix and scale are static and shared by all instances.
 * applyPaintOptions resets the paints between steps, and drawHighlighted turns the fill into a
 * colored outline for a single call.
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

public class SquareIcon extends IconBase {

    public static final Matrix matrix = new Matrix();
    public static final Paint fillPaint = new Paint();
    public static final Paint strokePaint = new Paint();
    public static final Path path = new Path();
    /**
     * Code 2 in applyPaintOptions reads this value, so its miter limit is 4 times the scale set by
     * the latest draw.
     */
    public static float scale;

    // Option codes: 0 black fill, 1 miter join, 2 scaled miter limit, 3 butt cap, 4 transparent stroke
    public static void applyPaintOptions(final Integer... options) {
        // Starting from defaults drops the xfermode and highlight settings applied during the
        // previous step.
        fillPaint.reset();
        strokePaint.reset();

        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);

        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);

        // Each code sets its own property, so the codes may come in any order. Duplicates repeat
        // the same setting, and values other than 0 to 4 do nothing.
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

        // Example: width 600 and height 300 give 1.17 and about 0.586, so scale is about 0.586.
        // The icon fits the height and is centered in the width.
        SquareIcon.scale = canvasSide < canvasSideHeight ? canvasSide : canvasSideHeight;
        applyPaintOptions();
        canvas.save();

        // The x offset from CoordinateMapper is evaluated first and handed to ShapeScaler together
        // with the y inputs.
        ShapeScaler.translate(SquareIcon.scale, minSide, height, 2f, top, canvas,
                CoordinateMapper.centerOffset(SquareIcon.scale, minSide, width, 2f, left));

        // Reset first so no earlier scale accumulates. Scaling the points here leaves stroke
        // widths untouched by scale.
        matrix.reset();
        matrix.setScale(SquareIcon.scale, SquareIcon.scale);
        canvas.save();

        // A transparent stroke is invisible until the highlighted branch supplies a color and
        // width.
        strokePaint.setColor(Color.argb(0, 0, 0, 0));
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        strokePaint.setStrokeMiter(SquareIcon.scale * 4f);
        // The path reaches 612 units, and 612 × 0.84 is about 514, so the shape roughly matches
        // the 512 box.
        canvas.scale(0.84f, 0.84f);
        canvas.save();
        canvas.save();
        fillPaint.setColor(Color.parseColor("#000000"));
        // The path is shared, so clearing it keeps the last call's segments from being drawn
        // again.
        path.reset();
        // Inner rounded rectangle from 32.08 to 579.92. It runs opposite to the outer one below,
        // so the default winding fill leaves its interior empty except where later contours cover
        // it.
        path.moveTo(530.53f, 32.08f);
        path.cubicTo(557.77f, 32.08f, 579.92f, 54.23f, 579.92f, 81.47f);
        path.lineTo(579.92f, 530.63f);
        path.cubicTo(579.92f, 557.81f, 557.76f, 579.92f, 530.53f, 579.92f);
        path.lineTo(81.36f, 579.92f);
        path.cubicTo(54.19f, 579.92f, 32.07f, 557.81f, 32.07f, 530.63f);
        path.lineTo(32.07f, 81.47f);
        path.cubicTo(32.07f, 54.23f, 54.19f, 32.08f, 81.36f, 32.08f);
        path.lineTo(530.53f, 32.08f);
        // Outer rounded rectangle spanning 0 to 612 on both axes.
        path.moveTo(530.53f, 0);
        path.lineTo(81.36f, 0);
        path.cubicTo(36.57f, 0, 0, 36.57f, 0, 81.47f);
        path.lineTo(0, 530.63f);
        path.cubicTo(0, 575.54f, 36.57f, 612, 81.36f, 612);
        path.lineTo(530.53f, 612);
        path.cubicTo(575.43f, 612, 612, 575.54f, 612, 530.64f);
        path.lineTo(612, 81.47f);
        path.cubicTo(612, 36.57f, 575.43f, 0, 530.53f, 0);
        path.lineTo(530.53f, 0);
        // This contour and the six that follow are straight-edged shapes inside the inner
        // rectangle. Each ends at or next to its starting point.
        path.moveTo(292.31f, 557.58f);
        path.lineTo(292.31f, 487.44f);
        path.lineTo(218.06f, 557.58f);
        path.lineTo(292.31f, 557.58f);
        path.moveTo(431.85f, 557.58f);
        path.lineTo(431.85f, 355.48f);
        path.lineTo(319.8f, 461.45f);
        path.lineTo(319.8f, 557.58f);
        path.lineTo(431.85f, 557.58f);
        path.moveTo(530.53f, 557.58f);
        path.cubicTo(545.45f, 557.58f, 557.58f, 545.5f, 557.58f, 530.64f);
        path.lineTo(557.58f, 236.72f);
        path.lineTo(459.32f, 329.52f);
        path.lineTo(459.32f, 557.58f);
        path.lineTo(530.53f, 557.58f);
        path.lineTo(530.53f, 557.58f);
        path.moveTo(178.1f, 557.58f);
        path.lineTo(557.58f, 198.88f);
        path.lineTo(557.58f, 81.48f);
        path.cubicTo(557.58f, 66.56f, 545.44f, 54.42f, 530.53f, 54.42f);
        path.lineTo(469.18f, 54.42f);
        path.lineTo(54.42f, 446.48f);
        path.lineTo(54.42f, 530.64f);
        path.cubicTo(54.42f, 545.49f, 66.5f, 557.57f, 81.36f, 557.57f);
        path.lineTo(178.1f, 557.57f);
        path.moveTo(319.8f, 157.95f);
        path.lineTo(429.19f, 54.42f);
        path.lineTo(319.8f, 54.42f);
        path.lineTo(319.8f, 157.95f);
        path.moveTo(180.16f, 289.99f);
        path.lineTo(292.31f, 183.91f);
        path.lineTo(292.31f, 54.42f);
        path.lineTo(180.16f, 54.42f);
        path.lineTo(180.16f, 289.99f);
        path.moveTo(54.42f, 408.78f);
        path.lineTo(152.68f, 315.84f);
        path.lineTo(152.68f, 54.42f);
        path.lineTo(81.36f, 54.42f);
        path.cubicTo(66.51f, 54.42f, 54.42f, 66.56f, 54.42f, 81.48f);
        path.lineTo(54.42f, 408.78f);
        path.lineTo(54.42f, 408.78f);
        // Must follow the last segment, since transform only maps points already in the path.
        // Example: at scale 0.5, the corner (612, 612) maps to (306, 306).
        path.transform(matrix);
        // The IconBase xfermode stays on both paints until applyPaintOptions next resets them.
        if (canFill) {
            fillPaint.setXfermode(xfermode);
            strokePaint.setXfermode(xfermode);
        }

        // Highlight mode replaces the black fill with a stroke in IconBase.color and
        // IconBase.strokeWidth. In normal mode the stroke remains transparent.
        if (IconBase.highlighted) {
            strokePaint.setColor(IconBase.color);
            strokePaint.setStrokeWidth(IconBase.strokeWidth);
        } else {
            canvas.drawPath(path, fillPaint);
        }
        canvas.drawPath(path, strokePaint);

        canvas.restore();
        // Code 0 is omitted, so fillPaint reaches ColorFillDrawer and FillDrawer without the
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
        // The final empty call returns the shared paints to defaults, without a color or xfermode.
        applyPaintOptions();
        canvas.restore();
    }

    @Override
    public void drawHighlighted(Canvas canvas, float width, float height, float left, float top, boolean canFill) {
        // Draw reads this static flag to choose the outline-only branch. It is turned off once
        // draw returns.
        IconBase.highlighted = true;
        draw(canvas, width, height, left, top, canFill);
        IconBase.highlighted = false;
    }
}
