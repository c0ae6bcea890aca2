/*
 * Draws a fixed black vector figure onto an Android Canvas, scaled uniformly to fit the given
 * width and height. draw computes a scale and positions the canvas through the drawing helpers. It
 * then builds each contour in the static path, maps it through the static matrix and paints it,
 * calling applyPaintOptions between shapes to reset the two static paints. drawHighlighted reruns
 * draw with the inherited highlighted flag set, so shapes are outlined instead of filled. The
 * matrix, paints, path and scale are static, so every instance shares them and each draw
 * overwrites what the last one left.
 */
package icons2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import drawing.ColorFillDrawer;
import drawing.ColorPathDrawer;
import drawing.FillDrawer;
import drawing.LeafShape;
import drawing.MatrixHelper;
import drawing.ShapeScaler;
import geometry.CoordinateMapper;
import icons.IconBase;

public class BugIcon extends IconBase {

    /**
     * Shared by every instance; it is reset and then set up by MatrixHelper.applyScale on each
     * draw, so it only holds the transform of the current draw.
     */
    public static final Matrix matrix = new Matrix();
    public static final Paint fillPaint = new Paint();
    public static final Paint strokePaint = new Paint();
    public static final Path path = new Path();
    /**
     * The smaller of width/512 and height/512 from the latest draw; option code 2 reads it, and it
     * is 0 until the first draw runs.
     */
    public static float scale;

    // Resets both paints, then applies each option code:
    // 0 black fill, 1 miter join, 2 miter limit, 3 butt cap, 4 transparent stroke.
    public static void applyPaintOptions(Integer... options) {
        // Paint.reset also clears any xfermode, color and stroke width left by the previous shape,
        // so the codes are always applied to default paints.
        fillPaint.reset();
        strokePaint.reset();
        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Each code calls an independent setter, so neither order nor duplicates change the
        // result; unknown codes reach default and are skipped, and a null entry throws
        // NullPointerException when it is unboxed to int.
        for (int option : options) {
            switch (option) {
                case 0:
                    fillPaint.setColor(Color.parseColor("#000000"));
                    break;
                case 3:
                    strokePaint.setStrokeCap(Paint.Cap.BUTT);
                    break;
                case 4:
                    strokePaint.setColor(Color.argb(0, 0, 0, 0));
                    break;
                case 2:
                    // Depends on the current scale, so this code is only meaningful after draw has
                    // set it; at scale 2 the miter limit becomes 8.
                    strokePaint.setStrokeMiter(4.0f * scale);
                    break;
                case 1:
                    strokePaint.setStrokeJoin(Paint.Join.MITER);
                    break;
                default:
                    continue;
            }
        }
    }

    @Override
    public void drawHighlighted(Canvas canvas, float x, float y, float centerX, float centerY, boolean legacy) {
        // draw reads the inherited flag to choose outline over fill; the x and y arguments are
        // passed through as width and height.
        highlighted = true;
        draw(canvas, x, y, centerX, centerY, legacy);
        highlighted = false;
    }

    @Override
    public void draw(Canvas canvas, float width, float height, float centerX, float centerY, boolean legacy) {
        // Taking the smaller ratio fits the 512-unit design on both axes; for example, width 1024
        // and height 768 give 2 and 1.5, so scale is 1.5.
        scale = width / 512.0f < height / 512.0f ? width / 512.0f
                : height / 512.0f;
        applyPaintOptions();
        canvas.save();
        float cursor_x = CoordinateMapper.centerOffset(scale, 512.0f, width, 2.0f, centerX);
        ShapeScaler.translate(scale, 512.0f, height, 2.0f, centerY, canvas,
                cursor_x);
        // The matrix is static, so it is cleared before applyScale to keep a transform from an
        // earlier draw from carrying over.
        matrix.reset();
        MatrixHelper.applyScale(scale, 11.28f, matrix, 11.28f * scale, canvas);

        // These four setters match option codes 4, 3, 1 and 2 and are needed because the reset
        // above was called with no codes.
        strokePaint.setColor(Color.argb(0, 0, 0, 0));
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        strokePaint.setStrokeMiter(4.0f * scale);
        // Shifts everything drawn after this down by a hundredth of scale, which is 0.015 pixels
        // at scale 1.5.
        canvas.translate(0.0f, scale * 0.01f);
        canvas.save();

        canvas.save();

        canvas.save();

        fillPaint.setColor(Color.parseColor("#000000"));
        path.reset();
        path.moveTo(39.69f, 26.02f);
        path.cubicTo(39.55f, 25.74f, 39.26f, 25.56f, 38.94f, 25.55f);
        path.cubicTo(38.63f, 25.55f, 38.34f, 25.73f, 38.2f, 26.02f);
        path.cubicTo(36.39f, 29.74f, 33.1f, 31.36f, 30.76f, 32.05f);
        path.cubicTo(30.42f, 32.15f, 30.18f, 32.46f, 30.17f, 32.82f);
        path.cubicTo(30.17f, 33.18f, 30.39f, 33.51f, 30.73f, 33.62f);
        path.cubicTo(32.38f, 34.18f, 33.76f, 34.43f, 34.85f, 34.54f);
        path.cubicTo(34.47f, 35.15f, 33.91f, 35.88f, 33.08f, 36.7f);
        path.cubicTo(30.92f, 38.84f, 23.62f, 41.78f, 18.7f, 41.37f);
        path.cubicTo(17.63f, 41.28f, 16.23f, 40.98f, 15.58f, 40.08f);
        path.cubicTo(14.9f, 39.13f, 14.69f, 38.2f, 14.92f, 37.15f);
        path.cubicTo(15.37f, 35.07f, 17.4f, 32.97f, 19.33f, 31.41f);
        path.cubicTo(20.1f, 32.17f, 20.78f, 32.85f, 21.32f, 33.39f);
        path.cubicTo(22.06f, 34.13f, 23.26f, 34.13f, 24.0f, 33.39f);
        path.cubicTo(27.68f, 29.73f, 37.66f, 19.8f, 37.86f, 19.6f);
        path.cubicTo(40.13f, 17.32f, 41.17f, 14.28f, 40.98f, 11.3f);
        path.cubicTo(40.82f, 11.42f, 40.65f, 11.51f, 40.46f, 11.57f);
        path.cubicTo(39.76f, 11.8f, 39.07f, 11.92f, 38.4f, 11.92f);
        path.cubicTo(34.52f, 11.92f, 32.46f, 8.25f, 31.86f, 6.08f);
        path.cubicTo(31.56f, 5.02f, 32.18f, 3.92f, 33.24f, 3.62f);
        path.cubicTo(34.07f, 3.38f, 34.81f, 3.0f, 35.46f, 2.57f);
        path.cubicTo(31.38f, 0.3f, 26.14f, 0.89f, 22.66f, 4.34f);
        path.cubicTo(19.18f, 0.89f, 13.94f, 0.3f, 9.86f, 2.57f);
        path.cubicTo(10.52f, 3.0f, 11.25f, 3.38f, 12.09f, 3.62f);
        path.cubicTo(13.14f, 3.92f, 13.76f, 5.02f, 13.46f, 6.08f);
        path.cubicTo(12.86f, 8.25f, 10.8f, 11.92f, 6.93f, 11.92f);
        path.cubicTo(6.25f, 11.92f, 5.56f, 11.8f, 4.86f, 11.57f);
        path.cubicTo(4.67f, 11.51f, 4.5f, 11.42f, 4.34f, 11.3f);
        path.cubicTo(4.15f, 14.28f, 5.19f, 17.32f, 7.46f, 19.6f);
        path.cubicTo(7.6f, 19.74f, 12.33f, 24.44f, 16.48f, 28.57f);
        path.cubicTo(14.21f, 30.46f, 11.7f, 33.16f, 11.02f, 36.28f);
        path.cubicTo(10.54f, 38.43f, 11.0f, 40.55f, 12.33f, 42.41f);
        path.cubicTo(13.56f, 44.13f, 15.59f, 45.12f, 18.36f, 45.35f);
        path.cubicTo(18.77f, 45.39f, 19.2f, 45.4f, 19.63f, 45.4f);
        path.cubicTo(25.47f, 45.4f, 33.04f, 42.38f, 35.9f, 39.54f);
        path.cubicTo(37.13f, 38.32f, 37.96f, 37.19f, 38.52f, 36.19f);
        path.cubicTo(39.28f, 37.55f, 39.96f, 38.99f, 40.46f, 40.13f);
        path.cubicTo(40.6f, 40.46f, 40.95f, 40.66f, 41.3f, 40.62f);
        path.cubicTo(41.66f, 40.58f, 41.95f, 40.31f, 42.02f, 39.96f);
        path.cubicTo(43.13f, 34.27f, 40.97f, 28.68f, 39.69f, 26.02f);

        // Maps the points in place, so the path now holds scaled coordinates; transforming it
        // again without rebuilding it would apply the scale twice.
        path.transform(matrix);
        // In legacy mode the inherited xfermode goes on both paints; the next applyPaintOptions
        // call clears it.
        if (legacy) {
            fillPaint.setXfermode(xfermode);
            strokePaint.setXfermode(xfermode);
        }
        // When not highlighted, the shape is filled and the stroke below stays transparent; when
        // highlighted, the fill is skipped and the stroke takes the inherited color and width, so
        // only the outline shows.
        if (!highlighted)
            canvas.drawPath(path, fillPaint);
        else {
            strokePaint.setColor(color);
            strokePaint.setStrokeWidth(strokeWidth);
        }

        canvas.drawPath(path, strokePaint);
        canvas.restore();
        // Code 0 is left out because the black color for the next shape is passed to
        // ColorPathDrawer.beginPath as a string.
        applyPaintOptions(4, 3, 1, 2);

        ColorPathDrawer.beginPath("#000000", fillPaint, canvas, path, 5.48f, 9.67f);
        path.cubicTo(6.0f, 9.84f, 6.48f, 9.92f, 6.93f, 9.92f);
        path.cubicTo(10.32f, 9.92f, 11.54f, 5.54f, 11.54f, 5.54f);
        path.cubicTo(8.19f, 4.59f, 6.09f, 2.04f, 5.03f, 0.38f);
        path.cubicTo(4.88f, 0.14f, 4.61f, 0.0f, 4.33f, 0.0f);
        path.cubicTo(4.3f, 0.0f, 4.26f, 0.0f, 4.22f, 0.01f);
        path.cubicTo(3.9f, 0.05f, 3.63f, 0.28f, 3.54f, 0.59f);
        path.cubicTo(1.81f, 6.41f, 5.48f, 9.67f, 5.48f, 9.67f);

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
        // Code 0 is included this time because LeafShape.beginPath is given no color argument.
        applyPaintOptions(4, 3, 1, 2, 0);

        // This contour mirrors the previous one about x = 22.66, the top point of the first shape:
        // 5.48 pairs with 39.84, 6.93 with 38.4 and 11.54 with 33.79, and each pair sums to about
        // 45.32.
        LeafShape.beginPath(canvas, path, 38.4f, 9.92f);
        path.cubicTo(38.84f, 9.92f, 39.32f, 9.84f, 39.84f, 9.67f);
        path.cubicTo(39.84f, 9.67f, 43.52f, 6.41f, 41.78f, 0.59f);
        path.cubicTo(41.69f, 0.28f, 41.43f, 0.05f, 41.1f, 0.01f);
        path.cubicTo(41.06f, 0.0f, 41.03f, 0.0f, 40.99f, 0.0f);
        path.cubicTo(40.71f, 0.0f, 40.45f, 0.14f, 40.3f, 0.38f);
        path.cubicTo(39.24f, 2.04f, 37.14f, 4.59f, 33.79f, 5.54f);
        path.cubicTo(33.79f, 5.54f, 35.01f, 9.92f, 38.4f, 9.92f);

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

        // ColorFillDrawer and FillDrawer each receive a freshly reset fill paint, with only the
        // stroke codes applied and black passed as a string.
        canvas.restore();
        applyPaintOptions(4, 3, 1, 2);
        ColorFillDrawer.applyColor("#000000", fillPaint, canvas);
        applyPaintOptions(4, 3, 1, 2);
        FillDrawer.draw("#000000", fillPaint, canvas);
        applyPaintOptions(4, 3, 1, 2, 0);

        // A save followed at once by a restore leaves the canvas matrix and clip as they were;
        // only the paint reset after each pair changes state.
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

        // After the closing restores, a call with no codes leaves the shared paints at their
        // defaults between draw calls.
        canvas.restore();
        applyPaintOptions();
        canvas.restore();
    }
}
