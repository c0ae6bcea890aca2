/*
 * Draws a fixed figure sized for a 512×512 artboard, scaled uniformly and offset within a
 * caller-given rectangle. Its outline is a single path: one outer contour plus five small closed
 * contours. These are written in small coordinate units and mapped to pixels by a matrix that
 * MatrixHelper prepares. draw computes the scale, offsets the canvas via ShapeScaler and
 * CoordinateMapper, and builds and transforms the static path. It then fills that path, or strokes
 * it in the inherited highlight color when highlighted is set. configurePaints resets the static
 * paints between steps, and drawHighlighted runs draw with the flag raised.
 */
package icons2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import drawing.ColorFillDrawer;
import drawing.FillDrawer;
import drawing.MatrixHelper;
import drawing.PathRenderer;
import drawing.ShapeScaler;
import geometry.CoordinateMapper;
import icons.IconBase;

public class GearIcon extends IconBase {

    /**
     * Set at the start of each draw and read by configurePaints for the miter limit, so it always
     * reflects the most recent draw across all instances.
     */
    public static float scale;
    /**
     * The matrix, both paints and the path are static, shared by every instance, so each draw
     * replaces whatever state the previous draw left in them.
     */
    public static final Matrix matrix = new Matrix();
    public static final Paint fillPaint = new Paint();
    public static final Paint strokePaint = new Paint();
    public static final Path path = new Path();

    final static float defaultWidth = 512f;
    final static float defaultHeight = 512f;

    /**
     * Resets both paints to anti-aliased fill and stroke, then applies the codes in the given
     * order; unknown codes are ignored and an empty call keeps just the base setup. Paint.reset
     * also drops any xfermode, which is why the draw code applies it again afterwards. Code 2
     * multiplies by scale, so with scale 2 the miter limit is 8; it must run only after draw has
     * set scale.
     */
    public static void configurePaints(Integer... properties) {
        fillPaint.reset();
        strokePaint.reset();
        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        for (int property : properties) {
            switch (property) {
                case 0: fillPaint.setColor(Color.parseColor("#000000")); break;
                case 1: strokePaint.setStrokeJoin(Paint.Join.MITER); break;
                case 2: strokePaint.setStrokeMiter(4f * scale); break;
                case 3: strokePaint.setStrokeCap(Paint.Cap.BUTT); break;
                case 4: strokePaint.setColor(Color.argb(0, 0, 0, 0)); break;
            }
        }
    }

    @Override
    public void draw(Canvas canvas, float width, float height, float startWidth, float startHeight, boolean x) {
        // For a 1024×512 target, hs is 2 and vs is 1, so scale is 1 and the artboard fits the full
        // 512 height.
        float hs = width / defaultWidth;
        float vs = height / defaultHeight;
        // the smaller factor keeps the whole 512x512 artboard inside the target area
        scale = hs < vs ? hs : vs;

        configurePaints();
        canvas.save();
        ShapeScaler.translate(
                scale, defaultWidth, height, 2f, startHeight,
                canvas, CoordinateMapper.centerOffset(scale, defaultWidth, width, 2f, startWidth)
        );

        // Clearing the matrix first keeps the factors of a previous draw from compounding with
        // this one.
        matrix.reset();
        // The path coordinates below run from 0 to about 44.09 across and 4.73 to 39.35 down;
        // 44.09 × 11.62 is about 512.3, close to defaultWidth.
        MatrixHelper.applyScale(scale, 11.62f, matrix, 11.62f * scale, canvas);
        // These four settings equal configurePaints(4, 3, 1, 2) applied without a reset:
        // transparent colour, butt cap, miter join and a miter limit of 4 × scale.
        strokePaint.setColor(Color.argb(0, 0, 0, 0));
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        strokePaint.setStrokeMiter(scale * 4f);
        canvas.save();
        canvas.save();
        canvas.save();

        // Black fill for the outline; the stroke stays transparent unless highlight mode recolours
        // it.
        fillPaint.setColor(Color.parseColor("#000000"));
        // The shared path may still hold the previous draw's transformed outline, so it is cleared
        // before new coordinates are added.
        path.reset();
        // The outer contour mixes cubic curves with pairs of short lineTo steps, and its last
        // cubic returns to 44.04, 16.04, closing it where it started.
        path.moveTo(44.04f, 16.04f);
        path.cubicTo(43.97f, 15.64f, 43.9f, 15.24f, 43.79f, 14.84f);
        path.cubicTo(43.64f, 14.41f, 43.46f, 13.98f, 43.26f, 13.57f);
        path.cubicTo(43.01f, 13.15f, 42.72f, 12.74f, 42.42f, 12.35f);
        path.cubicTo(42.08f, 12f, 41.73f, 11.65f, 41.35f, 11.34f);
        path.cubicTo(40.97f, 11.07f, 40.57f, 10.84f, 40.18f, 10.62f);
        path.cubicTo(39.79f, 10.45f, 39.41f, 10.31f, 39.03f, 10.19f);
        path.cubicTo(38.65f, 10.07f, 38.31f, 10.04f, 37.96f, 9.99f);
        path.cubicTo(37.26f, 9.88f, 36.66f, 9.97f, 36.07f, 10.02f);
        path.cubicTo(35.51f, 10.13f, 34.99f, 10.26f, 34.53f, 10.45f);
        path.cubicTo(34.07f, 10.64f, 33.65f, 10.85f, 33.29f, 11.06f);
        path.cubicTo(32.93f, 11.27f, 32.61f, 11.53f, 32.36f, 11.73f);
        path.cubicTo(32.29f, 11.78f, 32.23f, 11.84f, 32.16f, 11.9f);
        path.cubicTo(29.22f, 9.25f, 25.21f, 7.45f, 20.67f, 7.09f);
        path.cubicTo(19.28f, 6.97f, 17.92f, 7.02f, 16.6f, 7.17f);
        path.lineTo(15.42f, 4.73f);
        path.lineTo(15.32f, 7.35f);
        path.cubicTo(12.06f, 7.95f, 9.15f, 9.34f, 6.85f, 11.28f);
        path.cubicTo(6.81f, 10.21f, 5.94f, 9.36f, 4.86f, 9.36f);
        path.cubicTo(3.76f, 9.36f, 2.86f, 10.26f, 2.86f, 11.36f);
        path.cubicTo(2.86f, 13.02f, 2.74f, 13.66f, 2.66f, 13.9f);
        path.cubicTo(2.55f, 13.92f, 2.35f, 13.94f, 2f, 13.94f);
        path.cubicTo(0.9f, 13.94f, 0f, 14.84f, 0f, 15.94f);
        path.cubicTo(0f, 17.05f, 0.9f, 17.94f, 2f, 17.94f);
        path.cubicTo(2.12f, 17.94f, 2.22f, 17.93f, 2.34f, 17.93f);
        path.cubicTo(2.05f, 18.84f, 1.86f, 19.79f, 1.78f, 20.78f);
        path.cubicTo(1.65f, 22.43f, 1.84f, 24.05f, 2.3f, 25.59f);
        path.lineTo(0.92f, 26.71f);
        path.lineTo(2.57f, 26.39f);
        path.cubicTo(3.18f, 28.05f, 4.1f, 29.59f, 5.3f, 30.97f);
        path.lineTo(4.02f, 33.09f);
        path.lineTo(6.09f, 31.85f);
        path.cubicTo(6.71f, 32.47f, 7.4f, 33.05f, 8.13f, 33.58f);
        path.lineTo(7.53f, 36.61f);
        path.lineTo(9.34f, 34.4f);
        path.cubicTo(10.85f, 35.33f, 12.54f, 36.08f, 14.36f, 36.58f);
        path.lineTo(14.8f, 39.35f);
        path.lineTo(15.64f, 36.89f);
        path.cubicTo(16.5f, 37.07f, 17.36f, 37.21f, 18.26f, 37.29f);
        path.cubicTo(20.01f, 37.43f, 21.71f, 37.34f, 23.34f, 37.06f);
        path.lineTo(24.63f, 39.18f);
        path.lineTo(24.49f, 36.82f);
        path.cubicTo(27.51f, 36.12f, 30.22f, 34.76f, 32.35f, 32.88f);
        path.lineTo(34.89f, 34.59f);
        path.lineTo(33.42f, 31.84f);
        path.cubicTo(34.81f, 30.35f, 35.87f, 28.62f, 36.51f, 26.72f);
        path.lineTo(38.08f, 26.89f);
        path.lineTo(36.72f, 25.97f);
        path.cubicTo(36.93f, 25.2f, 37.09f, 24.41f, 37.16f, 23.6f);
        path.cubicTo(37.22f, 22.81f, 37.19f, 22.04f, 37.11f, 21.27f);
        path.cubicTo(37.63f, 21.1f, 38.13f, 20.88f, 38.63f, 20.63f);
        path.cubicTo(39.07f, 21.25f, 39.55f, 21.85f, 39.93f, 22.3f);
        path.cubicTo(40.12f, 22.54f, 40.34f, 22.74f, 40.46f, 22.86f);
        path.cubicTo(40.6f, 23f, 40.68f, 23.07f, 40.68f, 23.07f);
        path.cubicTo(40.68f, 23.07f, 40.76f, 23.01f, 40.92f, 22.89f);
        path.cubicTo(41.05f, 22.78f, 41.3f, 22.61f, 41.51f, 22.39f);
        path.cubicTo(41.74f, 22.17f, 42.04f, 21.92f, 42.3f, 21.6f);
        path.cubicTo(42.57f, 21.27f, 42.84f, 20.89f, 43.1f, 20.45f);
        path.cubicTo(43.35f, 20.01f, 43.56f, 19.52f, 43.76f, 18.99f);
        path.cubicTo(43.85f, 18.71f, 43.89f, 18.41f, 43.96f, 18.1f);
        path.cubicTo(44.04f, 17.8f, 44.08f, 17.48f, 44.08f, 17.12f);
        path.cubicTo(44.08f, 16.77f, 44.09f, 16.43f, 44.04f, 16.04f);
        // Each of the five moveTo calls from here starts a separate contour of four cubics that
        // ends at its own start point; under Path's default winding fill rule, whether one shows
        // as a hole depends on its direction relative to the outer contour.
        path.moveTo(14.97f, 26.12f);
        path.cubicTo(14.18f, 26.12f, 13.53f, 25.47f, 13.53f, 24.68f);
        path.cubicTo(13.53f, 23.88f, 14.17f, 23.24f, 14.97f, 23.24f);
        path.cubicTo(15.77f, 23.24f, 16.41f, 23.88f, 16.41f, 24.68f);
        path.cubicTo(16.41f, 25.47f, 15.77f, 26.12f, 14.97f, 26.12f);
        path.moveTo(13.83f, 15.94f);
        path.cubicTo(12.3f, 15.94f, 11.07f, 14.71f, 11.07f, 13.19f);
        path.cubicTo(11.07f, 11.66f, 12.3f, 10.43f, 13.83f, 10.43f);
        path.cubicTo(15.35f, 10.43f, 16.58f, 11.66f, 16.58f, 13.19f);
        path.cubicTo(16.58f, 14.71f, 15.35f, 15.94f, 13.83f, 15.94f);
        path.moveTo(18.26f, 19.75f);
        path.cubicTo(17.79f, 19.75f, 17.4f, 19.37f, 17.4f, 18.9f);
        path.cubicTo(17.4f, 18.42f, 17.79f, 18.04f, 18.26f, 18.04f);
        path.cubicTo(18.73f, 18.04f, 19.12f, 18.42f, 19.12f, 18.9f);
        path.cubicTo(19.12f, 19.37f, 18.73f, 19.75f, 18.26f, 19.75f);
        path.moveTo(23.09f, 31.13f);
        path.cubicTo(22.62f, 31.13f, 22.23f, 30.75f, 22.23f, 30.28f);
        path.cubicTo(22.23f, 29.8f, 22.62f, 29.42f, 23.09f, 29.42f);
        path.cubicTo(23.56f, 29.42f, 23.95f, 29.81f, 23.95f, 30.28f);
        path.cubicTo(23.95f, 30.75f, 23.56f, 31.13f, 23.09f, 31.13f);
        path.moveTo(23.09f, 23.93f);
        path.cubicTo(22.49f, 23.93f, 22.01f, 23.45f, 22.01f, 22.85f);
        path.cubicTo(22.01f, 22.26f, 22.49f, 21.77f, 23.09f, 21.77f);
        path.cubicTo(23.69f, 21.77f, 24.17f, 22.26f, 24.17f, 22.85f);
        path.cubicTo(24.17f, 23.45f, 23.69f, 23.93f, 23.09f, 23.93f);
        // One transform maps every contour at once from the small source units to pixels.
        path.transform(matrix);

        // When requested, both paints take the inherited xfermode before drawing.
        if (x) {
            fillPaint.setXfermode(xfermode);
            strokePaint.setXfermode(xfermode);
        }
        // In highlight mode the fill is skipped and the stroke uses the inherited color and
        // strokeWidth; otherwise the fill is drawn and the transparent stroke adds nothing
        // visible.
        if (highlighted) {
            strokePaint.setColor(color);
            strokePaint.setStrokeWidth(strokeWidth);
        } else {
            canvas.drawPath(path, fillPaint);
        }
        canvas.drawPath(path, strokePaint);
        canvas.restore();
        // Resets the paints after the outline so the next step starts with transparent stroke,
        // butt cap, miter join and scaled miter limit.
        configurePaints(4, 3, 1, 2);
        // Code 0 was left out of the call above, so the black fill is set here instead.
        fillPaint.setColor(Color.parseColor("#000000"));
        canvas.save();

        path.reset();
        path.transform(matrix);
        // The reset above cleared the xfermode, so it is applied again before PathRenderer.draw
        // receives the paints.
        if (x) {
            fillPaint.setXfermode(xfermode);
            strokePaint.setXfermode(xfermode);
        }

        PathRenderer.draw(
                canvas,
                path, fillPaint,
                path, strokePaint
        );

        // Code 0 is included here, so the fill is black again before the restore that follows.
        configurePaints(4, 3, 1, 2, 0);

        canvas.restore();
        configurePaints(4, 3, 1, 2);

        // ColorFillDrawer and FillDrawer each receive paints that were just reset and reconfigured
        // rather than ones left from the outline.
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

        canvas.restore();
        // An empty call leaves the static paints with only the base anti-aliased fill and stroke
        // setup once drawing is done.
        configurePaints();

        canvas.restore();
    }

    /**
     * The flag is true only for the duration of this one draw call and is cleared right after, so
     * plain draw calls that follow do not highlight.
     */
    @Override
    public void drawHighlighted(Canvas canvas, float width, float height, float startWidth, float startHeight, boolean options) {
        highlighted = true;
        draw(canvas, width, height, startWidth, startHeight, options);
        highlighted = false;
    }


}
