/*
 * Draws a fixed black figure onto an Android Canvas, scaled uniformly to fit the given width and
 * height: a notched outer frame with a circular hole and a symmetric shape inside that hole. draw
 * sets the static scale and positions the canvas through the drawing helpers. It builds each
 * contour in the static path, maps it through the static matrix and paints it, with
 * applyPaintOptions resetting the static paints between steps. drawHighlighted reruns draw with
 * the inherited highlighted flag set, which switches to outline-only rendering. All drawing state
 * is static and shared by every instance.
 */
package icons2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import drawing.ColorPathDrawer;
import drawing.FillDrawer;
import drawing.MatrixHelper;
import drawing.PathBuilder;
import drawing.ShapeScaler;
import geometry.CoordinateMapper;
import icons.IconBase;

public class ToothedFrameIcon extends IconBase {

    public static final Matrix matrix = new Matrix();
    public static final Paint fillPaint = new Paint();
    public static final Paint strokePaint = new Paint();
    public static final Path path = new Path();
    /**
     * Set at the start of each draw and read by option code 2, so the miter limit follows the
     * latest scale.
     */
    public static float scale;

    // Resets both paints, then applies each option code:
    // 0 black fill, 1 miter join, 2 miter limit, 3 butt cap, 4 transparent stroke.
    public static void applyPaintOptions(Integer... options) {
        fillPaint.reset();
        strokePaint.reset();
        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Unknown codes are skipped, duplicates are harmless, and a null entry throws
        // NullPointerException when it is unboxed.
        for (int option : options) {
            switch (option) {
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
                    strokePaint.setStrokeMiter(4.0f * scale);
                    break;
                default:
                    continue;
            }
        }
    }

    @Override
    public void drawHighlighted(Canvas canvas, float x, float y, float centerX, float centerY, boolean legacy) {
        highlighted = true;
        draw(canvas, x, y, centerX, centerY, legacy);
        highlighted = false;
    }

    @Override
    public void draw(Canvas canvas, float width, float height, float centerX, float centerY, boolean legacy) {
        // For example, width 300 and height 600 give ratios of about 0.586 and 1.17, so scale is
        // about 0.586 and the width limits the fit.
        scale = width / 512.0f < height / 512.0f ? width / 512.0f
                : height / 512.0f;
        applyPaintOptions();
        canvas.save();
        float cursor_x = CoordinateMapper.centerOffset(scale, 512.0f, width, 2.0f, centerX);
        ShapeScaler.translate(scale, 512.0f, height, 2.0f, centerY, canvas,
                cursor_x);
        matrix.reset();
        // Matrix.reset returns the shared matrix to identity, so applyScale starts fresh on every
        // draw.
        MatrixHelper.applyScale(scale, 2.17f, matrix, scale * 2.17f, canvas);

        strokePaint.setColor(Color.argb(0, 0, 0, 0));
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        strokePaint.setStrokeMiter(4.0f * scale);
        canvas.save();

        canvas.save();

        fillPaint.setColor(Color.parseColor("#000000"));
        // The outer outline drops from the top notch to y 51.5 and follows a top edge raised to y
        // 23.5 between x 68.11 and 168.55 with slanted sides. It then goes around the 236 by 161
        // body from y 51.5 to 212.5 and back to its start.
        PathBuilder.startLine(path, 229.0f, 51.5f, 229.0f, 23.5f);
        path.lineTo(189.0f, 23.5f);
        path.lineTo(189.0f, 51.5f);
        path.lineTo(185.15f, 51.5f);
        path.lineTo(168.55f, 23.5f);
        path.lineTo(68.11f, 23.5f);
        path.lineTo(51.52f, 51.5f);
        path.lineTo(0.0f, 51.5f);
        path.lineTo(0.0f, 212.5f);
        path.lineTo(236.0f, 212.5f);
        path.lineTo(236.0f, 51.5f);
        path.lineTo(229.0f, 51.5f);
        // A second subpath traces a circle of radius about 59.61 centred at 118.33, 131, from top
        // to right to bottom to left; that is the opposite turn to the outer outline, so under the
        // winding fill rule it is cut out as a hole.
        path.moveTo(118.33f, 71.39f);
        path.cubicTo(151.2f, 71.39f, 177.94f, 98.13f, 177.94f, 131.0f);
        path.cubicTo(177.94f, 163.87f, 151.2f, 190.61f, 118.33f, 190.61f);
        path.cubicTo(85.47f, 190.61f, 58.73f, 163.87f, 58.73f, 131.0f);
        path.cubicTo(58.73f, 98.13f, 85.47f, 71.39f, 118.33f, 71.39f);

        path.transform(matrix);
        if (legacy) {
            fillPaint.setXfermode(xfermode);
            strokePaint.setXfermode(xfermode);
        }
        // Filled when not highlighted; when highlighted, only the stroke is drawn, in the
        // inherited color and width.
        if (!highlighted)
            canvas.drawPath(path, fillPaint);
        else {
            strokePaint.setColor(color);
            strokePaint.setStrokeWidth(strokeWidth);
        }

        canvas.drawPath(path, strokePaint);
        canvas.restore();
        applyPaintOptions(4, 3, 1, 2);

        // This contour lies inside the circular hole, from y 99.75 to 167.25, and is mirrored
        // about x 118.35: 153.31 pairs with 83.36 and 157.75 with 78.92.
        ColorPathDrawer.beginPath("#000000", fillPaint, canvas, path, 118.37f, 167.25f);
        path.cubicTo(118.37f, 167.25f, 147.71f, 148.19f, 153.31f, 138.68f);
        path.cubicTo(156.1f, 133.94f, 158.07f, 128.74f, 157.75f, 121.89f);
        path.cubicTo(157.17f, 109.77f, 148.29f, 99.75f, 137.42f, 99.75f);
        path.cubicTo(126.73f, 99.75f, 118.33f, 108.65f, 118.33f, 108.65f);
        path.cubicTo(118.33f, 108.65f, 110.42f, 99.75f, 99.25f, 99.75f);
        path.cubicTo(88.38f, 99.75f, 79.5f, 109.77f, 78.92f, 121.89f);
        path.cubicTo(78.59f, 128.74f, 80.57f, 133.96f, 83.36f, 138.68f);
        path.cubicTo(88.92f, 148.11f, 118.37f, 167.25f, 118.37f, 167.25f);

        path.transform(matrix);
        if (legacy) {
            fillPaint.setXfermode(xfermode);
            strokePaint.setXfermode(xfermode);
        }
        if (!highlighted)
            canvas.drawPath(path, fillPaint);
        else {
            strokePaint.setColor(color);
            strokePaint.setStrokeWidth(strokeWidth);
        }

        canvas.drawPath(path, strokePaint);
        canvas.restore();
        applyPaintOptions(4, 3, 1, 2, 0);

        canvas.restore();
        // The fill is reset without code 0 because FillDrawer.draw is handed its color as a
        // string.
        applyPaintOptions(4, 3, 1, 2);
        FillDrawer.draw("#000000", fillPaint, canvas);
        applyPaintOptions(4, 3, 1, 2, 0);

        // Each save followed at once by a restore leaves the canvas unchanged; only the paint
        // reset after it has an effect.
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

        // The closing restores unwind the canvas, and the final call leaves the shared paints at
        // their defaults for the next draw.
        canvas.restore();
        applyPaintOptions();
        canvas.restore();
    }
}
