/*
 * Renders one fixed vector outline onto an Android Canvas, fitted to a requested width and height.
 * draw computes a uniform scale from a 512-unit design box and stores it in the static scale
 * field. It then positions the canvas through ShapeScaler and CoordinateMapper, builds the path in
 * design units and maps it with the static matrix before painting. applyPaintOptions rebuilds both
 * shared paints between steps and reads scale, so it must run after scale is set. drawHighlighted
 * calls draw with the IconBase highlighted flag raised, which swaps the fill for a colored
 * outline.
 */
package icons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import drawing.ColorFillDrawer;
import drawing.FillDrawer;
import drawing.ShapeScaler;
import geometry.CoordinateMapper;

public class IconShapeA extends IconBase {
    /**
     * Shared by every instance and reset at each draw; it holds only the uniform scale, so path
     * coordinates stay in design units until the transform.
     */
    public static final Matrix matrix = new Matrix();
    /**
     * Both paints are static and reconfigured by applyPaintOptions and draw, so a setting from one
     * step lasts until the next reset.
     */
    public static final Paint fillPaint = new Paint();
    public static final Paint strokePaint = new Paint();
    /**
     * Rebuilt from scratch in each draw via reset, then mapped in place by matrix.
     */
    public static final Path path = new Path();
    /**
     * Smaller of the two axis ratios from the latest draw; applyPaintOptions option 2 reads it for
     * the miter limit.
     */
    public static float scale;

    /**
     * Resets both paints and applies the given options:
     * 0 fill color, 1 miter join, 2 miter limit, 3 butt cap, 4 transparent stroke.
     */
    public static void applyPaintOptions(Integer... options) {
        // Resetting first means options never build up across calls; it also drops any color or
        // xfermode set earlier, so later steps must set those again.
        fillPaint.reset();
        strokePaint.reset();
        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Each Integer is unboxed, so a null element throws NullPointerException; codes outside 0
        // to 4 hit default and are ignored, and repeated codes just set the same value again.
        for (int option : options) {
            switch (option) {
                case 0: 
                    fillPaint.setColor(Color.parseColor("#000000"));
                    break;
                case 1: 
                    strokePaint.setStrokeJoin(Paint.Join.MITER);
                    break;
                case 2: 
                    // The limit follows scale: at scale 0.5 it is 2.
                    strokePaint.setStrokeMiter(4 * scale);
                    break;
                case 3: 
                    strokePaint.setStrokeCap(Paint.Cap.BUTT);
                    break;
                case 4: 
                    // Alpha 0 makes the stroke invisible unless a later step gives it a color.
                    strokePaint.setColor(Color.argb(0, 0, 0, 0));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void draw(Canvas canvas, float reqWidth, float reqHeight, float offsetX, float offsetY, boolean withXfermode) {
        // Fits the 512 by 512 design box: a 256 by 128 request gives 0.5 and 0.25, and the
        // smaller, 0.25, is kept so the shape fits both sides without distortion.
        float __scale1 = reqWidth / 512;
        float __scale2 = reqHeight / 512;
        IconShapeA.scale = (__scale1 < __scale2) ? __scale1 : __scale2;
        // No options, so the paints get only anti-aliasing and their fill and stroke styles.
        applyPaintOptions();
        canvas.save();
        // The x offset from CoordinateMapper.centerOffset is computed first and passed into
        // ShapeScaler.translate with the y inputs, so both axes use the same scale and 512 size.
        ShapeScaler.translate(scale, 512, reqHeight, 2, offsetY, canvas, CoordinateMapper.centerOffset(scale, 512, reqWidth, 2, offsetX));

        matrix.reset();
        // Scaling is kept in the matrix rather than on the canvas, so strokeWidth is not
        // multiplied by scale, though the 0.87 canvas factor below still applies to it.
        matrix.setScale(scale, scale);
        canvas.save();
        strokePaint.setColor(Color.argb(0, 0, 0, 0));
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        strokePaint.setStrokeMiter(scale * 4);
        // Shrinks the drawing by 0.87 around the current origin; path points reach about 590
        // design units, and this brings them close to the 512 box.
        canvas.scale(0.87f, 0.87f);
        canvas.save();
        canvas.save();
        fillPaint.setColor(Color.parseColor("#000000"));
        // The outer contour comes first; each later moveTo starts a separate subpath that is
        // filled and stroked with the same paints.
        path.reset();
        path.moveTo(537.8f, 174.69f);
        path.cubicTo(537.8f, 129.92f, 503.83f, 93.09f, 460.25f, 88.57f);
        path.cubicTo(448.02f, 55.59f, 416.37f, 32.03f, 379.12f, 32.03f);
        path.cubicTo(362.82f, 32.03f, 347.62f, 36.62f, 334.61f, 44.46f);
        path.cubicTo(319.81f, 17.95f, 291.51f, 0.0f, 258.99f, 0.0f);
        path.cubicTo(215.87f, 0.0f, 180.21f, 31.56f, 173.6f, 72.81f);
        path.cubicTo(170.08f, 72.38f, 166.52f, 72.08f, 162.89f, 72.08f);
        path.cubicTo(115.07f, 72.08f, 76.29f, 110.85f, 76.29f, 158.68f);
        path.cubicTo(76.29f, 161.02f, 76.46f, 163.32f, 76.64f, 165.61f);
        path.cubicTo(52.39f, 180.96f, 36.25f, 207.95f, 36.25f, 238.77f);
        path.cubicTo(36.25f, 266.01f, 48.86f, 290.28f, 68.52f, 306.15f);
        path.cubicTo(68.44f, 307.71f, 68.29f, 309.26f, 68.29f, 310.84f);
        path.cubicTo(68.29f, 358.66f, 107.05f, 397.44f, 154.88f, 397.44f);
        path.cubicTo(169.22f, 397.44f, 182.7f, 393.9f, 194.61f, 387.74f);
        path.cubicTo(211.1f, 399.59f, 234.72f, 414.41f, 246.16f, 411.46f);
        path.cubicTo(246.16f, 411.46f, 250.41f, 477.36f, 249.49f, 494.1f);
        path.cubicTo(247.74f, 525.94f, 238.19f, 561.39f, 231.47f, 590.07f);
        path.lineTo(335.59f, 590.07f);
        path.cubicTo(335.59f, 590.07f, 320.24f, 526.12f, 319.57f, 504.77f);
        path.cubicTo(318.9f, 483.41f, 326.24f, 444.09f, 326.24f, 444.09f);
        path.lineTo(362.36f, 406.73f);
        path.cubicTo(376.26f, 416.24f, 393.06f, 421.64f, 411.17f, 421.64f);
        path.cubicTo(455.94f, 421.64f, 492.77f, 387.58f, 497.29f, 344.0f);
        path.cubicTo(530.27f, 331.77f, 553.82f, 300.03f, 553.82f, 262.79f);
        path.cubicTo(553.82f, 240.79f, 545.56f, 220.79f, 532.06f, 205.51f);
        path.cubicTo(535.71f, 195.93f, 537.8f, 185.56f, 537.8f, 174.69f);
        path.moveTo(214.61f, 373.44f);
        path.cubicTo(221.55f, 366.82f, 227.38f, 359.07f, 231.82f, 350.48f);
        path.lineTo(248.82f, 386.1f);
        path.cubicTo(248.82f, 386.1f, 239.57f, 390.18f, 214.61f, 373.44f);
        path.moveTo(278.18f, 395.44f);
        path.cubicTo(269.38f, 397.03f, 254.4f, 369.94f, 243.77f, 347.92f);
        path.cubicTo(255.56f, 353.94f, 268.87f, 357.4f, 283.02f, 357.4f);
        path.cubicTo(286.66f, 357.4f, 290.22f, 357.1f, 293.74f, 356.66f);
        path.cubicTo(291.01f, 374.29f, 286.19f, 393.98f, 278.18f, 395.44f);
        path.moveTo(315.56f, 412.77f);
        path.cubicTo(295.21f, 418.43f, 307.4f, 376.27f, 313.23f, 351.87f);
        path.cubicTo(317.45f, 350.3f, 321.53f, 348.46f, 325.41f, 346.27f);
        path.cubicTo(327.75f, 364.05f, 335.48f, 380.1f, 346.93f, 392.79f);
        path.cubicTo(337.01f, 401.6f, 325.59f, 409.99f, 315.56f, 412.77f);
        // Maps every point by scale in place, so a point at 512 lands at 512 * scale before the
        // 0.87 canvas factor.
        path.transform(matrix);
        // Set after the paints were configured, so it affects both drawPath calls below; the next
        // applyPaintOptions call resets the paints and drops it.
        if (withXfermode) {
            fillPaint.setXfermode(xfermode);
            strokePaint.setXfermode(xfermode);
        }
        // Highlighted mode skips the fill and gives the stroke the IconBase color and strokeWidth;
        // otherwise the fill is drawn and the stroke below stays transparent.
        if (highlighted) {
            strokePaint.setColor(color);
            strokePaint.setStrokeWidth(strokeWidth);
        } else {
            canvas.drawPath(path, fillPaint);
        }
        canvas.drawPath(path, strokePaint);
        canvas.restore();
        // Codes 4, 3, 1, 2 give a transparent, butt-capped, miter-joined stroke with limit 4 *
        // scale; the later calls add 0 for a black fill.
        applyPaintOptions(4, 3, 1, 2);
        // The helpers receive the freshly reset fillPaint and the canvas with its current
        // transforms.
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
        canvas.restore();
        applyPaintOptions();
        canvas.restore();
    }

    @Override
    public void drawHighlighted(Canvas canvas, float reqWidth, float reqHeight, float offsetX, float offsetY, boolean withXfermode) {
        // highlighted is a static on IconBase, so it is raised only around this one draw call and
        // lowered after draw returns; an exception from draw leaves it raised.
        IconBase.highlighted = true;
        draw(canvas, reqWidth, reqHeight, offsetX, offsetY, withXfermode);
        IconBase.highlighted = false;
    }
}
