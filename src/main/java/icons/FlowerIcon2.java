/*
 * Draws two separate outlines onto an Android Canvas fitted to the given bounds. Each outline is
 * an outer contour plus five small inner loops. draw sets a uniform scale and lets the helpers
 * position the canvas and fill the shared Matrix. It then builds each outline in the static Path,
 * transforms it and draws it, resetting the paints with configurePaints between steps. In
 * highlight mode, entered through drawHighlighted, the fills are skipped and only strokes in the
 * base color and width are drawn. All drawing state is static, so every instance shares it and
 * each call rebuilds it.
 */
package icons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import drawing.ColorPathDrawer;
import drawing.FillDrawer;
import drawing.MatrixHelper;
import drawing.ShapeScaler;
import geometry.CoordinateMapper;

public class FlowerIcon2 extends IconBase {
    /**
     * Fit factor from the latest draw. configurePaints reads it for the miter limit, so it must be
     * set before any call that passes code 1.
     */
    public static float scale;

    public static final Matrix matrix = new Matrix();
    public static final Paint fillPaint = new Paint();
    public static final Paint strokePaint = new Paint();
    public static final Path path = new Path();

    /**
     * Starts from reset paints with anti-aliasing and the fill and stroke styles, and sets no
     * color filter. It then applies the codes in the order given: 0 miter join, 1 miter limit
     * 4×scale, 2 transparent stroke, 3 butt cap, 4 fill color #010002. Unknown codes pass through
     * the switch without effect.
     */
    public static void configurePaints(Integer... modifiers) {
        fillPaint.reset();
        strokePaint.reset();

        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);

        for (final Integer modifier : modifiers) {
            switch (modifier) {
                case 0: {
                    strokePaint.setStrokeJoin(Paint.Join.MITER);
                    break;
                }
                case 1: {
                    strokePaint.setStrokeMiter(4f * scale);
                    break;
                }
                case 2: {
                    strokePaint.setColor(Color.argb(0, 0, 0, 0));
                    break;
                }
                case 3: {
                    strokePaint.setStrokeCap(Paint.Cap.BUTT);
                    break;
                }
                case 4: {
                    fillPaint.setColor(Color.parseColor("#010002"));
                    break;
                }
            }
        }
    }

    @Override
    public void draw(Canvas canvas, float x, float y, float w, float h, boolean dropShadowRequired) {
        // Names for the configurePaints codes. In this class stroke color is 2 and cap is 3,
        // matching the switch above.
        final Integer PAINT_JOIN = 0;
        final Integer PAINT_MITER = 1;
        final Integer PAINT_CAP = 3;
        final Integer PAINT_STROKE_COLOR = 2;
        final Integer PAINT_FILL_COLOR = 4;

        // Both divisors are 512, so the smaller ratio wins. For example x=1024 and y=768 give 2
        // and 1.5, so scale=1.5 and the drawing stays within the smaller side.
        final float scaleX = x / 512f;
        final float scaleY =  y / 512f;
        scale = (scaleX < scaleY) ? scaleX : scaleY;

        configurePaints();
        canvas.save();

        // base layer: fit center
        ShapeScaler.translate(scale, 512f, y, 2.0f, h, canvas, CoordinateMapper.centerOffset(scale, 512f, x, 2.0f, w));

        // main group
        matrix.reset();
        // The helper receives both the raw factor 4.56 and its product with scale. The lowest
        // outline point, y=112.3, times 4.56 is about 512, the same divisor used for scale.
        MatrixHelper.applyScale(scale, 4.56f, matrix, 4.56f * scale, canvas);

        // The group starts with a fully transparent stroke, a butt cap, a miter join and a miter
        // limit that grows with scale.
        final int parentFillColor = Color.argb(0, 0, 0, 0);
        strokePaint.setColor(parentFillColor);
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        strokePaint.setStrokeMiter(4f * scale);

        // shape: combine
        canvas.save();
        canvas.save();

        // create the shape path
        fillPaint.setColor(Color.parseColor("#010002"));
        path.reset();
        // The outer contour starts here and its last curve ends back at (107.44, 31.47). Each
        // later moveTo begins one of five small closed loops in the same Path, so a single
        // drawPath call covers them all.
        path.moveTo(107.44f, 31.47f);
        path.cubicTo(108.39f, 30.16f, 109.03f, 28.5f, 109.17f, 26.64f);
        path.cubicTo(109.29f, 24.840f, 108.95f, 23.1f, 108.18f, 21.62f);
        path.cubicTo(107.430f, 20.200f, 106.290f, 19.150f, 104.970f, 18.5f);
        path.cubicTo(104.16f, 15.06f, 101.69f, 12.52f, 98.5f, 12.16f);
        path.cubicTo(96.980f, 9.030f, 94.25f, 6.960f, 91.06f, 6.960f);
        path.lineTo(90.66f, 6.970f);
        path.cubicTo(89.89f, 7.02f, 89.18f, 7.21f, 88.49f, 7.470f);
        path.cubicTo(86.76f, 4.94f, 84.22f, 3.33f, 81.33f, 3.33f);
        path.lineTo(80.9f, 3.34f);
        path.cubicTo(79.33f, 3.420f, 77.920f, 4.0f, 76.7f, 4.87f);
        path.cubicTo(74.17f, 1.43f, 70.53f, -0.49f, 66.73f, 0.11f);
        path.cubicTo(60.560f, 1.1f, 56.890f, 7.97f, 58.19f, 16.080f);
        path.cubicTo(58.86f, 20.210f, 60.74f, 23.65f, 63.24f, 25.9f);
        path.cubicTo(62.340f, 27.220f, 61.68f, 28.660f, 61.4f, 30.260f);
        path.cubicTo(59.840f, 39.25f, 66.4f, 44.79f, 70.74f, 48.46f);
        path.cubicTo(71.71f, 49.290f, 72.640f, 50.060f, 73.390f, 50.83f);
        path.cubicTo(76.050f, 53.57f, 76.510f, 58.14f, 74.43f, 61.01f);
        path.cubicTo(74.280f, 61.21f, 74.04f, 61.5f, 73.74f, 61.86f);
        path.cubicTo(70.67f, 65.57f, 62.510f, 75.420f, 65.7f, 86.14f);
        path.cubicTo(67.51f, 92.25f, 71.75f, 96.05f, 78.29f, 97.41f);
        path.cubicTo(80.120f, 97.79f, 81.87f, 97.980f, 83.51f, 97.980f);
        path.cubicTo(93.39f, 97.980f, 99.48f, 91.130f, 99.81f, 79.65f);
        path.cubicTo(99.93f, 75.26f, 100.62f, 71.82f, 101.98f, 68.78f);
        path.cubicTo(106.45f, 58.65f, 113.68f, 42.17f, 107.44f, 31.47f);
        path.moveTo(70.45f, 23.28f);
        path.cubicTo(67.4f, 23.77f, 64.28f, 20.170f, 63.490f, 15.24f);
        path.cubicTo(62.7f, 10.3f, 64.53f, 5.91f, 67.580f, 5.420f);
        path.cubicTo(70.630f, 4.93f, 73.74f, 8.53f, 74.53f, 13.460f);
        path.cubicTo(75.320f, 18.39f, 73.50f, 22.790f, 70.45f, 23.28f);
        path.moveTo(81.88f, 21.2f);
        path.cubicTo(79.74f, 21.32f, 77.86f, 18.620f, 77.67f, 15.160f);
        path.cubicTo(77.48f, 11.71f, 79.060f, 8.820f, 81.190f, 8.7f);
        path.cubicTo(83.330f, 8.58f, 85.21f, 11.290f, 85.40f, 14.740f);
        path.cubicTo(85.590f, 18.190f, 84.01f, 21.090f, 81.88f, 21.2f);
        path.moveTo(91.5f, 22.480f);
        path.cubicTo(89.78f, 22.570f, 88.25f, 20.380f, 88.09f, 17.570f);
        path.cubicTo(87.940f, 14.77f, 89.22f, 12.420f, 90.95f, 12.33f);
        path.cubicTo(92.690f, 12.23f, 94.22f, 14.430f, 94.37f, 17.230f);
        path.cubicTo(94.520f, 20.04f, 93.24f, 22.390f, 91.5f, 22.480f);
        path.moveTo(97.3f, 24.96f);
        path.cubicTo(96.02f, 24.87f, 95.1f, 23.110f, 95.25f, 21.050f);
        path.cubicTo(95.40f, 18.970f, 96.55f, 17.370f, 97.83f, 17.46f);
        path.cubicTo(99.110f, 17.55f, 100.03f, 19.3f, 99.89f, 21.370f);
        path.cubicTo(99.74f, 23.45f, 98.58f, 25.050f, 97.30f, 24.96f);
        path.moveTo(101.75f, 29.13f);
        path.cubicTo(100.73f, 29.06f, 99.99f, 27.66f, 100.11f, 26.0f);
        path.cubicTo(100.23f, 24.35f, 101.15f, 23.07f, 102.17f, 23.14f);
        path.cubicTo(103.2f, 23.21f, 103.93f, 24.610f, 103.81f, 26.270f);
        path.cubicTo(103.69f, 27.92f, 102.77f, 29.2f, 101.75f, 29.13f);

        // Until this transform applies the group matrix, the points are still in unscaled drawing
        // units.
        path.transform(matrix);
        // The base xfermode stays on both paints until the next configurePaints reset, which is
        // why a reset follows each outline.
        if (dropShadowRequired) {
            fillPaint.setXfermode(xfermode);
            strokePaint.setXfermode(xfermode);
        }
        // draw shape paths
        if (highlighted) {
            strokePaint.setColor(color);
            strokePaint.setStrokeWidth(strokeWidth);
        }
        else {
            canvas.drawPath(path, fillPaint);
        }
        canvas.drawPath(path, strokePaint);

        canvas.restore();
        // Resets the paints, dropping the fill color and any xfermode, and restores the
        // transparent stroke settings before the second outline.
        configurePaints(PAINT_STROKE_COLOR, PAINT_CAP, PAINT_JOIN, PAINT_MITER);

        // second shape path
        ColorPathDrawer.beginPath("#010002", fillPaint, canvas, path, 53.160f, 20.91f);
        path.cubicTo(51.67f, 17.33f, 48.910f, 14.970f, 45.57f, 14.43f);
        path.cubicTo(41.780f, 13.82f, 38.14f, 15.75f, 35.61f, 19.19f);
        path.cubicTo(34.380f, 18.31f, 32.97f, 17.74f, 31.39f, 17.65f);
        path.lineTo(30.97f, 17.64f);
        path.cubicTo(28.080f, 17.64f, 25.54f, 19.25f, 23.81f, 21.79f);
        path.cubicTo(23.12f, 21.530f, 22.4f, 21.33f, 21.63f, 21.28f);
        path.lineTo(21.24f, 21.27f);
        path.cubicTo(18.05f, 21.27f, 15.32f, 23.34f, 13.81f, 26.470f);
        path.cubicTo(10.63f, 26.83f, 8.18f, 29.34f, 7.35f, 32.75f);
        path.cubicTo(6.52f, 33.150f, 5.76f, 33.72f, 5.13f, 34.45f);
        path.cubicTo(3.68f, 36.120f, 2.96f, 38.490f, 3.13f, 40.97f);
        path.cubicTo(3.26f, 42.820f, 3.9f, 44.470f, 4.86f, 45.790f);
        path.cubicTo(-1.380f, 56.480f, 5.850f, 72.970f, 10.330f, 83.15f);
        path.cubicTo(11.68f, 86.14f, 12.37f, 89.580f, 12.50f, 93.970f);
        path.cubicTo(12.830f, 105.45f, 18.930f, 112.3f, 28.80f, 112.3f);
        path.cubicTo(30.43f, 112.30f, 32.19f, 112.11f, 34.02f, 111.72f);
        path.cubicTo(40.55f, 110.36f, 44.78f, 106.58f, 46.61f, 100.46f);
        path.cubicTo(49.79f, 89.75f, 41.64f, 79.9f, 38.57f, 76.19f);
        path.cubicTo(38.27f, 75.82f, 38.02f, 75.54f, 37.87f, 75.33f);
        path.cubicTo(35.79f, 72.46f, 36.26f, 67.89f, 38.92f, 65.15f);
        path.cubicTo(39.66f, 64.380f, 40.6f, 63.6f, 41.57f, 62.78f);
        path.cubicTo(45.91f, 59.11f, 52.46f, 53.56f, 50.9f, 44.58f);
        path.cubicTo(50.62f, 42.99f, 49.97f, 41.54f, 49.06f, 40.23f);
        path.cubicTo(51.56f, 37.97f, 53.450f, 34.53f, 54.10f, 30.41f);
        path.cubicTo(54.65f, 27.05f, 54.31f, 23.68f, 53.16f, 20.91f);
        path.moveTo(10.55f, 43.45f);
        path.cubicTo(9.53f, 43.52f, 8.61f, 42.24f, 8.49f, 40.58f);
        path.cubicTo(8.37f, 38.93f, 9.1f, 37.52f, 10.13f, 37.45f);
        path.cubicTo(11.150f, 37.380f, 12.07f, 38.66f, 12.19f, 40.320f);
        path.cubicTo(12.3f, 41.98f, 11.57f, 43.38f, 10.55f, 43.45f);
        path.moveTo(15.0f, 39.28f);
        path.cubicTo(13.72f, 39.37f, 12.56f, 37.76f, 12.41f, 35.69f);
        path.cubicTo(12.27f, 33.61f, 13.19f, 31.860f, 14.46f, 31.770f);
        path.cubicTo(15.740f, 31.68f, 16.9f, 33.29f, 17.050f, 35.360f);
        path.cubicTo(17.19f, 37.43f, 16.27f, 39.190f, 15.0f, 39.280f);
        path.moveTo(20.79f, 36.80f);
        path.cubicTo(19.05f, 36.71f, 17.77f, 34.360f, 17.93f, 31.550f);
        path.cubicTo(18.08f, 28.75f, 19.61f, 26.550f, 21.34f, 26.650f);
        path.cubicTo(23.07f, 26.740f, 24.36f, 29.090f, 24.200f, 31.890f);
        path.cubicTo(24.05f, 34.700f, 22.52f, 36.890f, 20.79f, 36.80f);
        path.moveTo(30.42f, 35.52f);
        path.cubicTo(28.28f, 35.40f, 26.71f, 32.510f, 26.90f, 29.050f);
        path.cubicTo(27.09f, 25.60f, 28.970f, 22.890f, 31.10f, 23.010f);
        path.cubicTo(33.240f, 23.13f, 34.820f, 26.020f, 34.630f, 29.480f);
        path.cubicTo(34.44f, 32.94f, 32.55f, 35.640f, 30.42f, 35.52f);
        path.moveTo(48.8f, 29.55f);
        path.cubicTo(48.01f, 34.48f, 44.89f, 38.09f, 41.85f, 37.59f);
        path.cubicTo(38.8f, 37.10f, 36.97f, 32.71f, 37.77f, 27.770f);
        path.cubicTo(38.56f, 22.84f, 41.67f, 19.24f, 44.72f, 19.73f);
        path.cubicTo(47.77f, 20.220f, 49.6f, 24.620f, 48.80f, 29.55f);

        // Same scale transform as the first outline, because matrix is not changed in between.
        path.transform(matrix);
        if (dropShadowRequired) {
            fillPaint.setXfermode(xfermode);
            strokePaint.setXfermode(xfermode);
        }
        // draw second shape path
        if (highlighted) {
            strokePaint.setColor(color);
            strokePaint.setStrokeWidth(strokeWidth);
        }
        else {
            canvas.drawPath(path, fillPaint);
        }
        canvas.drawPath(path, strokePaint);

        canvas.restore();
        // Reapplies the stroke settings and, through code 4, the fill color before the outer
        // restore.
        configurePaints(PAINT_STROKE_COLOR, PAINT_CAP, PAINT_JOIN, PAINT_MITER, PAINT_FILL_COLOR);
        canvas.restore();
        configurePaints(PAINT_STROKE_COLOR, PAINT_CAP, PAINT_JOIN, PAINT_MITER);

        // The fill helper receives the same color string along with the paint and canvas.
        // Afterwards the paints are reset to the stroke settings plus the fill color.
        FillDrawer.draw("#010002", fillPaint, canvas);
        configurePaints(PAINT_STROKE_COLOR, PAINT_CAP, PAINT_JOIN, PAINT_MITER, PAINT_FILL_COLOR);

        // A save followed at once by a restore leaves the canvas state as it was. Only the
        // configurePaints call after each pair changes anything, putting the paints back to a
        // transparent stroke and fill color #010002.
        canvas.save();
        canvas.restore();
        configurePaints(PAINT_STROKE_COLOR, PAINT_CAP, PAINT_JOIN, PAINT_MITER, PAINT_FILL_COLOR);

        canvas.save();
        canvas.restore();
        configurePaints(PAINT_STROKE_COLOR, PAINT_CAP, PAINT_JOIN, PAINT_MITER, PAINT_FILL_COLOR);

        canvas.save();
        canvas.restore();
        configurePaints(PAINT_STROKE_COLOR, PAINT_CAP, PAINT_JOIN, PAINT_MITER, PAINT_FILL_COLOR);

        canvas.save();
        canvas.restore();
        configurePaints(PAINT_STROKE_COLOR, PAINT_CAP, PAINT_JOIN, PAINT_MITER, PAINT_FILL_COLOR);

        canvas.save();
        canvas.restore();
        configurePaints(PAINT_STROKE_COLOR, PAINT_CAP, PAINT_JOIN, PAINT_MITER, PAINT_FILL_COLOR);

        canvas.save();
        canvas.restore();
        configurePaints(PAINT_STROKE_COLOR, PAINT_CAP, PAINT_JOIN, PAINT_MITER, PAINT_FILL_COLOR);

        canvas.save();
        canvas.restore();
        configurePaints(PAINT_STROKE_COLOR, PAINT_CAP, PAINT_JOIN, PAINT_MITER, PAINT_FILL_COLOR);

        canvas.save();
        canvas.restore();
        configurePaints(PAINT_STROKE_COLOR, PAINT_CAP, PAINT_JOIN, PAINT_MITER, PAINT_FILL_COLOR);

        canvas.save();
        canvas.restore();
        configurePaints(PAINT_STROKE_COLOR, PAINT_CAP, PAINT_JOIN, PAINT_MITER, PAINT_FILL_COLOR);

        canvas.save();
        canvas.restore();
        configurePaints(PAINT_STROKE_COLOR, PAINT_CAP, PAINT_JOIN, PAINT_MITER, PAINT_FILL_COLOR);

        canvas.save();
        canvas.restore();
        configurePaints(PAINT_STROKE_COLOR, PAINT_CAP, PAINT_JOIN, PAINT_MITER, PAINT_FILL_COLOR);

        canvas.save();
        canvas.restore();
        configurePaints(PAINT_STROKE_COLOR, PAINT_CAP, PAINT_JOIN, PAINT_MITER, PAINT_FILL_COLOR);

        canvas.save();
        canvas.restore();
        configurePaints(PAINT_STROKE_COLOR, PAINT_CAP, PAINT_JOIN, PAINT_MITER, PAINT_FILL_COLOR);

        canvas.save();
        canvas.restore();
        configurePaints(PAINT_STROKE_COLOR, PAINT_CAP, PAINT_JOIN, PAINT_MITER, PAINT_FILL_COLOR);

        canvas.restore();
        // The no-argument reset leaves the shared paints at their base settings for whichever draw
        // runs next.
        configurePaints();

        canvas.restore();
    }

    @Override
    public void drawHighlighted(Canvas canvas, float x, float y, float width, float height, boolean dropShadowRequired) {
        // highlighted is a base-class flag that draw reads to choose outline-only drawing. It is
        // raised only around this one call and cleared after it returns.
        highlighted = true;
        draw(canvas, x, y, width, height, dropShadowRequired);
        highlighted = false;
    }
}
