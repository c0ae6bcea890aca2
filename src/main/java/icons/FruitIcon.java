/*
 * Draws a two-part black shape, a small upper piece and a larger body, scaled uniformly into a
 * 512-unit square. draw computes scale, positions the canvas and passes scaleMatrix to
 * MatrixHelper.applyScale with the 5.69 design factor. It then calls drawShapes, which builds both
 * outlines in one path and fills or highlights them. The paints, path, matrix and scale are static
 * and shared by all instances, and configurePaints resets the paints before each step so each step
 * starts from the same base state. drawHighlighted wraps draw with the inherited highlighted flag
 * set.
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
import drawing.MatrixHelper;
import drawing.ShapeScaler;

public class FruitIcon extends IconBase {
    public static final Matrix scaleMatrix = new Matrix();
    public static final Paint fillPaint = new Paint();
    public static final Paint strokePaint = new Paint();
    public static final Path path = new Path();
    /**
     * Written by draw before configurePaints reads it for option 2's miter limit of 4 × scale.
     */
    public static float scale;

    // Resets both paints, then applies each numbered style option in order.
    public static void configurePaints(Integer... s) {
        fillPaint.reset();
        strokePaint.reset();
        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Values apply in order and unmatched ones are skipped; option 0 gives a black fill and
        // option 4 a transparent stroke, so an unhighlighted draw shows only the fill.
        for (int option : s)
            switch (option) {
                case 0: {
                    fillPaint.setColor(Color.parseColor("#000000"));
                    break;
                }
                case 1: {
                    strokePaint.setStrokeJoin(Paint.Join.MITER);
                    break;
                }
                case 2: {
                    strokePaint.setStrokeMiter(4 * scale);
                    break;
                }
                case 3: {
                    strokePaint.setStrokeCap(Paint.Cap.BUTT);
                    break;
                }
                case 4: {
                    strokePaint.setColor(Color.argb(0, 0, 0, 0));
                    break;
                }
            }
    }

    private void drawShapes(Canvas canvas, boolean useColorFilter) {
        // Pairs with the final restore of this method, so nothing done here changes the caller's
        // canvas state.
        canvas.save();
        {
            canvas.save();
            {
                // The order of these options does not change the result, since each one sets a
                // different paint property; at scale 0.5 the miter limit from option 2 is 2.
                configurePaints(4, 3, 1, 2, 0);
                path.reset();
                // The first subpath spans about x 44.2 to 63.4 and y 0 to 21; the second moveTo
                // starts a separate outline spanning about y 21 to 90, and one drawPath fills
                // both.
                path.moveTo(49.65F, 6.82F);
                path.cubicTo(52.88F, 3.02F, 58.34F, 0.19F, 62.85F, 0.0F);
                path.cubicTo(63.42F, 5.28F, 61.31F, 10.56F, 58.18F, 14.37F);
                path.cubicTo(55.05F, 18.18F, 49.92F, 21.14F, 44.89F, 20.74F);
                path.cubicTo(44.2F, 15.58F, 46.74F, 10.19F, 49.65F, 6.82F);
                path.moveTo(75.29F, 78.83F);
                path.cubicTo(71.55F, 84.31F, 67.68F, 89.77F, 61.57F, 89.88F);
                path.cubicTo(55.56F, 89.99F, 53.63F, 86.31F, 46.77F, 86.31F);
                path.cubicTo(39.91F, 86.31F, 37.76F, 89.77F, 32.08F, 90.0F);
                path.cubicTo(26.19F, 90.22F, 21.7F, 84.07F, 17.93F, 78.61F);
                path.cubicTo(10.23F, 67.44F, 4.35F, 47.03F, 12.25F, 33.26F);
                path.cubicTo(16.17F, 26.42F, 23.19F, 22.09F, 30.79F, 21.98F);
                path.cubicTo(36.58F, 21.87F, 42.05F, 25.89F, 45.59F, 25.89F);
                path.cubicTo(49.13F, 25.89F, 55.78F, 21.06F, 62.76F, 21.77F);
                path.cubicTo(65.68F, 21.89F, 73.88F, 22.95F, 79.15F, 30.68F);
                path.cubicTo(78.73F, 30.96F, 69.36F, 36.43F, 69.47F, 47.82F);
                path.cubicTo(69.58F, 61.44F, 81.36F, 65.96F, 81.5F, 66.02F);
                path.cubicTo(81.39F, 66.34F, 79.62F, 72.48F, 75.29F, 78.83F);
                // Path coordinates stay within about 0 to 90. MatrixHelper.applyScale receives 5.69,
                // and 90 × 5.69 ≈ 512, the box used for scale.
                path.transform(scaleMatrix);
                // Set after configurePaints because Paint.reset clears any xfermode; the mode
                // itself comes from the base class.
                if (useColorFilter) {
                    fillPaint.setXfermode(xfermode);
                    strokePaint.setXfermode(xfermode);
                }
                // Highlighting skips the fill and gives the otherwise transparent stroke the
                // inherited color and width.
                if (highlighted) {
                    strokePaint.setColor(color);
                    strokePaint.setStrokeWidth(strokeWidth);
                } else {
                    canvas.drawPath(path, fillPaint);
                }
                canvas.drawPath(path, strokePaint);
            }
            // Undoes the inner save before the helper calls below.
            canvas.restore();
            configurePaints(4, 3, 1, 2);
            // Both helpers receive the fill paint freshly reset and the same black color string.
            ColorFillDrawer.applyColor("#000000", fillPaint, canvas);
            configurePaints(4, 3, 1, 2);
            FillDrawer.draw("#000000", fillPaint, canvas);
            configurePaints(4, 3, 1, 2, 0);
            canvas.save();
            canvas.restore();
            configurePaints(4, 3, 1, 2, 0);
            canvas.save();
            canvas.restore();
            configurePaints(4, 3, 1, 2, 0);
            canvas.save();
            canvas.restore();
            configurePaints(4, 3, 1, 2, 0);
            canvas.save();
            canvas.restore();
            configurePaints(4, 3, 1, 2, 0);
            canvas.save();
            canvas.restore();
            configurePaints(4, 3, 1, 2, 0);
            canvas.save();
            canvas.restore();
            configurePaints(4, 3, 1, 2, 0);
            canvas.save();
            canvas.restore();
            configurePaints(4, 3, 1, 2, 0);
            canvas.save();
            canvas.restore();
            configurePaints(4, 3, 1, 2, 0);
            canvas.save();
            canvas.restore();
            configurePaints(4, 3, 1, 2, 0);
            canvas.save();
            canvas.restore();
            configurePaints(4, 3, 1, 2, 0);
            canvas.save();
            canvas.restore();
            configurePaints(4, 3, 1, 2, 0);
            canvas.save();
            canvas.restore();
            configurePaints(4, 3, 1, 2, 0);
            canvas.save();
            canvas.restore();
            configurePaints(4, 3, 1, 2, 0);
            canvas.save();
            canvas.restore();
            configurePaints(4, 3, 1, 2, 0);
        }
        canvas.restore();
    }

    @Override
    public void draw(Canvas canvas, float width, float height, float centerX, float centerY, boolean useColorFilter) {
        float widthScale = width / 512f;
        // Both axes use 512, so the shape sits in a square box; width 300 and height 600 give
        // scale 300/512 ≈ 0.586.
        float heightScale = height / 512f;
        scale = widthScale < heightScale ? widthScale : heightScale;
        configurePaints();
        canvas.save();
        {
            ShapeScaler.translate(scale, 512.0F, height, 2.0F, centerY, canvas, CoordinateMapper.centerOffset(scale, 512.0F, width, 2.0F, centerX));
            scaleMatrix.reset();
            // The static matrix may still hold an earlier draw's transform, so it is reset first;
            // at scale 0.5 the combined factor passed is 2.845.
            MatrixHelper.applyScale(scale, 5.69F, scaleMatrix, scale * 5.69F, canvas);
            drawShapes(canvas, useColorFilter);
            // Leaves both paints in their plain reset state once drawing ends.
            configurePaints();
        }
        canvas.restore();
    }

    @Override
    public void drawHighlighted(Canvas canvas, float width, float height, float centerX, float centerY, boolean useColorFilter) {
        highlighted = true;
        draw(canvas, width, height, centerX, centerY, useColorFilter);
        // Cleared afterwards, so the next plain draw fills the shape again.
        highlighted = false;
    }
}
