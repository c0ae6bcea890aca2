/*
 * Draws a black vector icon onto an Android Canvas, scaling a fixed design uniformly so that it
 * fits sizeX by sizeY. draw picks one scale from the smaller of sizeX/512 and sizeY/512 and
 * positions the canvas through the geometry and drawing helpers. It then builds each shape in the
 * shared path and maps it through the shared matrix before painting. The matrix, both paints, the
 * path and scale are static, so every FaceIcon instance shares them, and draw resets them before
 * use. drawHighlighted reruns draw with the inherited highlighted flag set, which replaces the
 * fill with a stroke.
 */
package icons2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import geometry.CoordinateMapper;
import icons.IconBase;
import drawing.ColorFillDrawer;
import drawing.FillDrawer;
import drawing.LeafShape;
import drawing.MatrixHelper;
import drawing.PathRenderer;
import drawing.ShapeScaler;

public class FaceIcon extends IconBase {
    /**
     * These are shared by every instance and rewritten on each draw: draw resets the matrix and
     * path, and configurePaints resets both paints, so no setting from an earlier call carries
     * over.
     */
    public static final Matrix matrix = new Matrix();
    public static final Paint fillPaint = new Paint();
    public static final Paint strokePaint = new Paint();
    public static final Path path = new Path();
    /**
     * draw sets this at its start, and configurePaints code 2 reads it, so that code gives a stale
     * miter limit if it runs before draw has set scale.
     */
    public static float scale;

    // Resets both paints, then applies each style code in turn:
    // 0 black fill, 1 miter join, 2 miter limit, 3 butt cap, 4 transparent stroke.
    public static void configurePaints(Integer... configs) {
        final Paint fillPaint = FaceIcon.fillPaint;
        fillPaint.reset();
        final Paint strokePaint = FaceIcon.strokePaint;
        strokePaint.reset();

        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);

        // Codes apply in the order passed. Values outside 0 to 4 fall through the switch, and a
        // null element throws when it is unboxed to int.
        for (int config : configs) {
            switch (config) {
                case 0:
                    fillPaint.setColor(Color.parseColor("#000000"));
                    break;
                case 1:
                    strokePaint.setStrokeJoin(Paint.Join.MITER);
                    break;
                case 2:
                    strokePaint.setStrokeMiter(4 * scale);
                    break;
                case 3:
                    strokePaint.setStrokeCap(Paint.Cap.BUTT);
                    break;
                case 4:
                    strokePaint.setColor(Color.argb(0, 0, 0, 0));
                    break;
            }
        }
    }

    /**
     * Renders into a sizeX by sizeY box at the given offsets. The canvas is saved on entry, and
     * every save below is matched by a restore.
     */
    @Override
    public void draw(Canvas canvas, float sizeX, float sizeY, float offsetX, float offsetY, boolean withXfermode) {
        final Integer one = 1;
        final Integer two = 2;
        final Integer three = 3;
        final Integer four = 4;
        final Integer zero = 0;

        // Example: sizeX 256 and sizeY 128 give 0.5 and 0.25, so scale is 0.25. The 512-unit
        // design then fits a 128 by 128 area, bounded by the tighter side, and the miter limit 4 *
        // scale becomes 1.0.
        float scaleX = sizeX / 512.0f;
        float scaleY = sizeY / 512.0f;
        scale = scaleX < scaleY ? scaleX : scaleY;

        // Clears anything a previous draw left on the shared paints, such as an xfermode or a
        // highlight color, before drawing starts.
        configurePaints();
        canvas.save();

        float alignX = CoordinateMapper.centerOffset(scale, 512.0f, sizeX, 2.0f, offsetX);
        ShapeScaler.translate(scale, 512.0f, sizeY, 2.0f, offsetY, canvas, alignX);

        final Matrix matrix = FaceIcon.matrix;
        matrix.reset();
        // The matrix is reset first so that scale from the last draw does not accumulate. The path
        // below spans roughly 0 to 52 units, and the helper receives both 9.85 and 9.85 * scale,
        // which is 2.4625 when scale is 0.25.
        MatrixHelper.applyScale(scale, 9.85f, matrix, 9.85f * scale, canvas);

        Paint strokePaint = FaceIcon.strokePaint;
        // These are the same stroke settings that configurePaints(four, three, one, two) applies.
        // The stroke keeps zero alpha unless highlighting replaces its color.
        strokePaint.setColor(Color.argb(0, 0, 0, 0));
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        strokePaint.setStrokeMiter(4 * scale);

        canvas.save();
            canvas.save();
            canvas.save();
            Paint fillPaint = FaceIcon.fillPaint;
            fillPaint.setColor(Color.parseColor("#000000"));
            Path path = FaceIcon.path;
            path.reset();
            path.moveTo(41.39f, 11.9f);
            path.cubicTo(40.17f, 10.97f, 39.75f, 9.28f, 40.55f, 7.97f);
            path.lineTo(43.99f, 2.37f);
            path.cubicTo(44.79f, 1.06f, 44.2f, 0, 42.66f, 0);
            path.lineTo(9.32f, 0);
            path.cubicTo(7.79f, 0, 7.24f, 1.03f, 8.1f, 2.3f);
            path.lineTo(11.8f, 7.77f);
            path.cubicTo(12.66f, 9.04f, 12.26f, 10.67f, 11.02f, 11.58f);
            path.cubicTo(4.66f, 16.21f, 0.53f, 23.71f, 0.53f, 32.18f);
            path.cubicTo(0.53f, 38.25f, 3.69f, 45.17f, 7.52f, 49.91f);
            path.cubicTo(8.49f, 51.11f, 10.62f, 51.98f, 12.16f, 51.98f);
            path.lineTo(38.98f, 51.98f);
            path.cubicTo(40.52f, 51.98f, 42.69f, 51.15f, 43.72f, 50.01f);
            path.cubicTo(47.98f, 45.32f, 51.46f, 38.66f, 51.46f, 32.18f);
            path.cubicTo(51.46f, 23.91f, 47.51f, 16.55f, 41.39f, 11.9f);
            // The circle here, centered at (9.38, 24.77) with radius 1.37, and the circles around
            // (12.76, 29.9) and (36.52, 16.46) are traced clockwise on screen. The outer outline's
            // top edge runs right to left, so under the path's default winding fill these circles
            // cut holes where they lie inside it.
            path.moveTo(8.01f, 24.77f);
            path.cubicTo(8.01f, 24.01f, 8.62f, 23.4f, 9.38f, 23.4f);
            path.cubicTo(10.14f, 23.4f, 10.76f, 24.01f, 10.76f, 24.77f);
            path.cubicTo(10.76f, 25.53f, 10.14f, 26.15f, 9.38f, 26.15f);
            path.cubicTo(8.62f, 26.15f, 8.01f, 25.53f, 8.01f, 24.77f);
            path.moveTo(12.76f, 32.4f);
            path.cubicTo(11.37f, 32.4f, 10.26f, 31.28f, 10.26f, 29.9f);
            path.cubicTo(10.26f, 28.52f, 11.37f, 27.4f, 12.76f, 27.4f);
            path.cubicTo(14.14f, 27.4f, 15.26f, 28.52f, 15.26f, 29.9f);
            path.cubicTo(15.26f, 31.28f, 14.14f, 32.4f, 12.76f, 32.4f);
            path.moveTo(15.0f, 9.56f);
            path.cubicTo(15.0f, 9.56f, 17.55f, 7.69f, 23.84f, 8.81f);
            path.cubicTo(30.13f, 9.94f, 35.18f, 7.69f, 35.18f, 7.69f);
            path.cubicTo(34.06f, 9.98f, 29.79f, 13.64f, 24.54f, 10.98f);
            path.cubicTo(19.29f, 8.31f, 15.0f, 9.56f, 15.0f, 9.56f);
            path.moveTo(26.04f, 15.53f);
            path.cubicTo(25.89f, 15.24f, 25.97f, 15.16f, 26.24f, 15.34f);
            path.cubicTo(27.79f, 16.39f, 29.9f, 18.12f, 30.63f, 21.95f);
            path.cubicTo(30.69f, 22.27f, 30.57f, 22.32f, 30.38f, 22.05f);
            path.cubicTo(30.03f, 21.57f, 29.65f, 21.08f, 29.25f, 20.6f);
            path.lineTo(28.92f, 20.2f);
            path.cubicTo(28.74f, 19.98f, 28.44f, 19.97f, 28.25f, 20.19f);
            path.cubicTo(28.06f, 20.41f, 27.91f, 20.59f, 27.91f, 20.59f);
            path.cubicTo(27.87f, 20.64f, 27.51f, 21.05f, 27.01f, 21.77f);
            path.cubicTo(26.82f, 22.03f, 26.74f, 22.0f, 26.79f, 21.68f);
            path.cubicTo(27.04f, 20.2f, 27.18f, 17.76f, 26.04f, 15.53f);
            path.moveTo(22.73f, 35.36f);
            path.cubicTo(22.74f, 35.68f, 22.57f, 36.13f, 22.3f, 36.32f);
            path.cubicTo(22.01f, 36.53f, 21.69f, 36.68f, 21.41f, 36.67f);
            path.cubicTo(21.08f, 36.64f, 20.76f, 36.14f, 20.73f, 35.82f);
            path.cubicTo(20.72f, 35.75f, 20.73f, 35.69f, 20.73f, 35.63f);
            path.cubicTo(20.78f, 35.31f, 21.17f, 34.88f, 21.13f, 34.56f);
            path.cubicTo(21.09f, 34.08f, 20.79f, 33.52f, 20.65f, 33.24f);
            path.cubicTo(20.17f, 32.23f, 20.34f, 30.05f, 20.34f, 29.74f);
            path.cubicTo(20.34f, 29.37f, 20.7f, 28.15f, 21.06f, 29.64f);
            path.cubicTo(21.22f, 30.2f, 21.31f, 31.18f, 22.39f, 32.45f);
            path.cubicTo(22.6f, 32.7f, 22.76f, 33.15f, 22.74f, 33.47f);
            path.cubicTo(22.71f, 34.1f, 22.7f, 34.73f, 22.73f, 35.36f);
            path.moveTo(29.03f, 46.69f);
            path.cubicTo(28.79f, 46.91f, 28.4f, 46.86f, 28.19f, 46.61f);
            path.cubicTo(18.8f, 35.3f, 26.39f, 24.01f, 28.21f, 21.63f);
            path.cubicTo(28.41f, 21.37f, 28.74f, 21.37f, 28.95f, 21.62f);
            path.cubicTo(38.84f, 34.08f, 31.47f, 44.4f, 29.03f, 46.69f);
            path.moveTo(36.97f, 33.23f);
            path.cubicTo(36.83f, 33.52f, 36.53f, 34.08f, 36.49f, 34.56f);
            path.cubicTo(36.45f, 34.88f, 36.84f, 35.31f, 36.88f, 35.63f);
            path.cubicTo(36.89f, 35.69f, 36.9f, 35.75f, 36.89f, 35.82f);
            path.cubicTo(36.87f, 36.14f, 36.54f, 36.64f, 36.21f, 36.66f);
            path.cubicTo(35.9f, 36.69f, 35.55f, 36.5f, 35.24f, 36.27f);
            path.cubicTo(34.98f, 36.07f, 34.81f, 35.62f, 34.83f, 35.29f);
            path.cubicTo(34.85f, 34.71f, 34.85f, 34.12f, 34.82f, 33.53f);
            path.cubicTo(34.8f, 33.2f, 34.96f, 32.75f, 35.17f, 32.51f);
            path.cubicTo(36.3f, 31.21f, 36.4f, 30.2f, 36.56f, 29.64f);
            path.cubicTo(36.91f, 28.15f, 37.28f, 29.36f, 37.28f, 29.74f);
            path.cubicTo(37.28f, 30.05f, 37.45f, 32.23f, 36.97f, 33.23f);
            path.moveTo(36.52f, 17.67f);
            path.cubicTo(35.85f, 17.67f, 35.31f, 17.12f, 35.31f, 16.46f);
            path.cubicTo(35.31f, 15.79f, 35.85f, 15.24f, 36.52f, 15.24f);
            path.cubicTo(37.19f, 15.24f, 37.73f, 15.79f, 37.73f, 16.46f);
            path.cubicTo(37.73f, 17.12f, 37.19f, 17.67f, 36.52f, 17.67f);
            // Maps every segment added so far through the matrix in place. Any segment appended
            // after this call would stay in design units, so the transform must come last.
            path.transform(matrix);
            // Paint.reset in configurePaints clears the xfermode, so it is set again before each
            // shape is drawn.
            if (withXfermode) {
                fillPaint.setXfermode(xfermode);
                strokePaint.setXfermode(xfermode);
            }
            // When highlighted, the fill is skipped and the stroke takes the inherited color and
            // width, so only the outline shows. Otherwise the fill is drawn, and the following
            // stroke keeps zero alpha.
            if (highlighted) {
                strokePaint.setColor(color);
                strokePaint.setStrokeWidth(strokeWidth);
            } else {
                canvas.drawPath(path, fillPaint);
            }
            canvas.drawPath(path, strokePaint);
            canvas.restore();
            // This reset leaves the fill at its default color, so the next line sets black
            // explicitly, as code zero would.
            configurePaints(four, three, one, two);
            fillPaint.setColor(Color.parseColor("#000000"));
            canvas.save();
            path.reset();
            path.transform(matrix);
            if (withXfermode) {
                fillPaint.setXfermode(xfermode);
                strokePaint.setXfermode(xfermode);
            }
            PathRenderer.draw(canvas, path, fillPaint, path, strokePaint);
            configurePaints(four, three, one, two, zero);
                canvas.save();
                path.reset();
                path.transform(matrix);
                if (withXfermode) {
                    fillPaint.setXfermode(xfermode);
                    strokePaint.setXfermode(xfermode);
                }
                if (highlighted) {
                    strokePaint.setColor(color);
                    strokePaint.setStrokeWidth(strokeWidth);
                } else {
                    canvas.drawPath(path, fillPaint);
                }
                canvas.drawPath(path, strokePaint);
                canvas.restore();
            configurePaints(four, three, one, two, zero);
            // The four cubics below return to the start point (28.76, 39.11). They close an oval
            // centered near (28.76, 40.04) that is about 2.88 wide and 1.86 tall.
            LeafShape.beginPath(canvas, path, 28.76f, 39.11f);
            path.cubicTo(29.56f, 39.11f, 30.2f, 39.52f, 30.2f, 40.04f);
            path.cubicTo(30.2f, 40.55f, 29.56f, 40.97f, 28.76f, 40.97f);
            path.cubicTo(27.96f, 40.97f, 27.32f, 40.55f, 27.32f, 40.04f);
            path.cubicTo(27.32f, 39.52f, 27.96f, 39.11f, 28.76f, 39.11f);
            path.transform(matrix);
            if (withXfermode) {
                fillPaint.setXfermode(xfermode);
                strokePaint.setXfermode(xfermode);
            }
            if (highlighted) {
                strokePaint.setColor(color);
                strokePaint.setStrokeWidth(strokeWidth);
            } else {
                canvas.drawPath(path, fillPaint);
            }
            canvas.drawPath(path, strokePaint);
            canvas.restore();
            configurePaints(four, three, one, two, zero);
            canvas.restore();
        configurePaints(four, three, one, two);
        ColorFillDrawer.applyColor("#000000", fillPaint, canvas);

        configurePaints(four, three, one, two);
        FillDrawer.draw("#000000", fillPaint, canvas);

        // Each save below is restored at once, so these pairs leave the canvas unchanged. Only the
        // paint resets take effect, and the last call decides the paints' state.
        configurePaints(four, three, one, two, zero);
            canvas.save();
            canvas.restore();
        configurePaints(four, three, one, two, zero);
            canvas.save();
            canvas.restore();
        configurePaints(four, three, one, two, zero);
            canvas.save();
            canvas.restore();
        configurePaints(four, three, one, two, zero);
            canvas.save();
            canvas.restore();
        configurePaints(four, three, one, two, zero);
            canvas.save();
            canvas.restore();
        configurePaints(four, three, one, two, zero);
            canvas.save();
            canvas.restore();
        configurePaints(four, three, one, two, zero);
            canvas.save();
            canvas.restore();
        configurePaints(four, three, one, two, zero);
            canvas.save();
            canvas.restore();
        configurePaints(four, three, one, two, zero);
            canvas.save();
            canvas.restore();
        configurePaints(four, three, one, two, zero);
            canvas.save();
            canvas.restore();
        configurePaints(four, three, one, two, zero);
            canvas.save();
            canvas.restore();
        configurePaints(four, three, one, two, zero);
            canvas.save();
            canvas.restore();
        configurePaints(four, three, one, two, zero);
            canvas.save();
            canvas.restore();
        configurePaints(four, three, one, two, zero);
            canvas.save();
            canvas.restore();
        configurePaints(four, three, one, two, zero);
            canvas.save();
            canvas.restore();
        configurePaints(four, three, one, two, zero);
        canvas.restore();
        // Returns the shared paints to a neutral state, dropping this draw's xfermode and
        // highlight settings.
        configurePaints();

        // Pops the save taken on entry, undoing the translation and any canvas change made by the
        // positioning helpers. A save or restore added above without its partner would leave the
        // caller's canvas shifted or cause a restore underflow.
        canvas.restore();
    }

    @Override
    public void drawHighlighted(Canvas canvas, float sizeX, float sizeY, float offsetX, float offsetY, boolean withXfermode) {
        // The flag stays set for exactly one draw. Clearing it afterwards makes later plain draw
        // calls fill again.
        highlighted = true;
        draw(canvas, sizeX, sizeY, offsetX, offsetY, withXfermode);
        highlighted = false;
    }
}
