/*
 * Draws a three-contour vector shape onto an Android Canvas, fitted to a box the caller gives.
 * Every instance shares the same static matrix, paints, path and scale. draw fits a 512-unit
 * square to the box and scales the path by that factor and by 2.3 on the canvas. It then fills the
 * path in black, or strokes only its outline when drawHighlighted has set IconBase.highlighted.
 * applyPaintOptions resets the paints between steps.
 */
package icons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import geometry.CoordinateMapper;
import drawing.FillDrawer;
import drawing.ShapeScaler;

public class PinIcon extends IconBase {

    public static final Matrix matrix = new Matrix();
    public static final Paint fillPaint = new Paint();
    public static final Paint strokePaint = new Paint();
    public static final Path path = new Path();
    /**
     * Written by each draw before any option-2 call, so the miter limit follows the latest fitted
     * size.
     */
    public static float scale;

    // Option codes: 0 black fill, 1 miter join, 2 scaled miter limit, 3 butt cap, 4 transparent stroke
    public static void applyPaintOptions(final Integer... options) {
        // Resetting also clears any xfermode or highlight color and width from an earlier draw.
        fillPaint.reset();
        strokePaint.reset();

        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);

        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);

        // Codes are independent, so order is irrelevant; unknown codes are skipped without error.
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

        // Example: width 1024 and height 512 give ratios 2 and 1, so scale is 1 and the icon fills
        // the height, centered across the extra width.
        PinIcon.scale = canvasSide < canvasSideHeight ? canvasSide : canvasSideHeight;
        applyPaintOptions();
        canvas.save();

        // The horizontal offset is computed first and passed in as the last argument. Both helpers
        // get the scale, the 512 box, the target size, a divisor of 2 and the box edge.
        ShapeScaler.translate(PinIcon.scale, minSide, height, 2f, top, canvas,
                CoordinateMapper.centerOffset(PinIcon.scale, minSide, width, 2f, left));

        matrix.reset();
        matrix.setScale(PinIcon.scale, PinIcon.scale);
        canvas.save();

        // The stroke stays fully transparent unless the highlighted branch replaces its color.
        strokePaint.setColor(Color.argb(0, 0, 0, 0));
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        strokePaint.setStrokeMiter(PinIcon.scale * 4f);
        // 512 / 2.3 is about 222.6, which matches the lowest path point at y 222.27.
        canvas.scale(2.3f, 2.3f);
        canvas.save();
        fillPaint.setColor(Color.parseColor("#000000"));
        // The path is static, so it must be emptied or the previous shape would remain.
        path.reset();
        // The first contour is the outer outline, ending where it began at (209.13, 109.1).
        path.moveTo(209.13f, 109.1f);
        path.cubicTo(208.4f, 94.01f, 202.5f, 79.82f, 192.8f, 69.14f);
        path.cubicTo(186.55f, 62.27f, 178.84f, 57.32f, 170.84f, 54.59f);
        path.lineTo(170.84f, 0);
        path.lineTo(49.84f, 0);
        path.lineTo(49.84f, 54.96f);
        path.cubicTo(42.84f, 57.75f, 35.21f, 62.55f, 29.22f, 69.14f);
        path.cubicTo(19.52f, 79.82f, 13.87f, 94.01f, 13.14f, 109.1f);
        path.cubicTo(12.42f, 124.12f, 15.9f, 137.18f, 24.33f, 151.47f);
        path.cubicTo(37.9f, 174.46f, 105.64f, 218.63f, 108.52f, 220.5f);
        path.lineTo(111.25f, 222.27f);
        path.lineTo(113.98f, 220.5f);
        path.cubicTo(116.84f, 218.64f, 184.33f, 174.65f, 197.98f, 151.46f);
        path.cubicTo(206.41f, 137.15f, 209.84f, 124.08f, 209.13f, 109.1f);
        // Second contour, inside the outer one, starting and ending at (100.77, 132.88).
        path.moveTo(100.77f, 132.88f);
        path.cubicTo(98.27f, 130.04f, 96.98f, 126.53f, 96.98f, 123);
        path.cubicTo(96.98f, 115.28f, 103.35f, 109, 111.13f, 109);
        path.cubicTo(118.76f, 109, 124.99f, 115.28f, 124.99f, 123);
        path.cubicTo(124.99f, 127.12f, 123.45f, 130.4f, 120.74f, 132.74f);
        path.lineTo(118.84f, 134.24f);
        path.lineTo(118.84f, 162);
        path.lineTo(101.84f, 162);
        path.lineTo(101.84f, 134.3f);
        path.lineTo(100.77f, 132.88f);
        // Third contour, a band between y 25 and about 71 across x 74.84 to 145.84.
        path.moveTo(145.84f, 25);
        path.lineTo(145.84f, 53.09f);
        path.cubicTo(129.84f, 56.17f, 116.94f, 65.85f, 110.92f, 71.16f);
        path.cubicTo(104.92f, 65.66f, 91.84f, 55.65f, 74.84f, 52.86f);
        path.lineTo(74.84f, 25);
        path.lineTo(145.84f, 25);
        // Maps only the points already added, so it must come last. Example: at scale 1 the points
        // are unchanged; at 0.5 they halve.
        path.transform(matrix);
        // The xfermode from IconBase stays on both paints until the next applyPaintOptions reset.
        if (canFill) {
            fillPaint.setXfermode(xfermode);
            strokePaint.setXfermode(xfermode);
        }

        // Highlighted draws skip the fill, so the outline appears alone in IconBase.color.
        if (IconBase.highlighted) {
            strokePaint.setColor(IconBase.color);
            strokePaint.setStrokeWidth(IconBase.strokeWidth);
        } else {
            canvas.drawPath(path, fillPaint);
        }
        canvas.drawPath(path, strokePaint);

        canvas.restore();
        // Without code 0, fillPaint carries no explicit black color into FillDrawer.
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
        canvas.restore();
        // An empty call leaves both paints at plain defaults for the next user of this shared
        // state.
        applyPaintOptions();
        canvas.restore();
    }

    @Override
    public void drawHighlighted(Canvas canvas, float width, float height, float left, float top, boolean canFill) {
        // Sets the flag only around this one draw, so ordinary draw calls still fill.
        IconBase.highlighted = true;
        draw(canvas, width, height, left, top, canFill);
        IconBase.highlighted = false;
    }
}
