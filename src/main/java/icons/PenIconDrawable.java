/*
 * Draws two filled outlines onto an Android Canvas, a lower pointed shape and an upper two-lobed
 * shape split by a jagged line, from coordinates spanning about 0 to 51. draw fits a uniform scale
 * to a 512-unit box and moves the canvas origin through CoordinateMapper and ShapeScaler. It then
 * passes the shared matrix to MatrixHelper and builds each outline in turn in the shared static
 * path, transforming and painting it. applyPaintSettings resets the two static paints between
 * steps. drawHighlighted runs the same draw with the inherited highlighted flag set, so both
 * outlines are stroked instead of filled.
 */
package icons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import geometry.CoordinateMapper;
import drawing.ColorFillDrawer;
import drawing.ColorPathDrawer;
import drawing.FillDrawer;
import drawing.MatrixHelper;
import drawing.PathBuilder;
import drawing.ShapeScaler;

public class PenIconDrawable extends IconBase {

    /**
     * Shared by all instances; it is reset in each draw and then passed to MatrixHelper together
     * with scale.
     */
    public static final Matrix matrix = new Matrix();
    /**
     * Shared by all instances and reset by applyPaintSettings, so each setting lasts only until
     * the next reset.
     */
    public static final Paint fillPaint = new Paint();
    public static final Paint strokePaint = new Paint();
    /**
     * One buffer reused for both outlines; each outline is transformed in place once it is built.
     */
    public static final Path path = new Path();

    /**
     * The latest fit factor; code 2 multiplies it by 4 for the miter limit, so draw sets it first.
     */
    public static float scale;

    // Resets both paints, then applies each numbered setting in turn.
    public static void applyPaintSettings(Integer... deltas) {
        // Reset drops colour, xfermode and width from earlier steps; anti-aliasing and the fill
        // and stroke styles are then put back.
        fillPaint.reset();
        strokePaint.reset();
        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Codes run in argument order, and values outside 0–4 match no case and are skipped; for
        // example (4, 3, 1, 2, 0) ends with a transparent stroke and a black fill.
        for (int paintDelta : deltas) {
            switch (paintDelta) {
                case 0:
                    fillPaint.setColor(Color.parseColor("#000000"));
                    break;
                case 1:
                    strokePaint.setStrokeJoin(Paint.Join.MITER);
                    break;
                case 2:
                    strokePaint.setStrokeMiter(4.0f * scale);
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

    @Override
    public void draw(Canvas canvas, float viewWidth, float viewHeight, float aspectRatioWidth, float aspectRatioHeight, boolean hasFixedAspect) {
        // Fit factor for a 512 box, taken from the smaller side: a 1024×768 view gives min(2.0,
        // 1.5) = 1.5.
        scale = ((viewWidth / 512.0f) < (viewHeight / 512.0f)) ? (viewWidth / 512.0f) : (viewHeight / 512.0f);
        applyPaintSettings();
        canvas.save();
        ShapeScaler.translate(scale, 512.0f, viewHeight, 2.0f, aspectRatioHeight, canvas, CoordinateMapper.centerOffset(scale, 512.0f, viewWidth, 2.0f, aspectRatioWidth));
        matrix.reset();
        // Receives scale and 10·scale (15 at scale 1.5); the outlines below are mapped only
        // through matrix, so what this helper leaves in matrix sets their pixel size.
        MatrixHelper.applyScale(scale, 10.0f, matrix, scale * 10.0f, canvas);
        // A transparent stroke with butt caps, mitred joins and a 4·scale miter limit, the same as
        // codes 4, 3, 1 and 2.
        strokePaint.setColor(Color.argb(0, 0, 0, 0));
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        strokePaint.setStrokeMiter(4.0f * scale);
        canvas.save();
        canvas.save();
        canvas.save();
        // Black fill for the first outline; the highlighted branch leaves it undrawn.
        fillPaint.setColor(Color.parseColor("#000000"));
        // Lower outline: its top edge is the jagged run through (25.04, 42.35), (15.31, 20.18) and
        // (3.73, 27.2), and the rest curves round the bottom to (42.54, 33.33) before returning to
        // (29.28, 33.33).
        PathBuilder.startLine(path, 29.28f, 33.33f, 26.1f, 41.61f);
        path.cubicTo(25.93f, 42.05f, 25.51f, 42.34f, 25.04f, 42.35f);
        path.cubicTo(25.03f, 42.35f, 25.03f, 42.35f, 25.03f, 42.35f);
        path.cubicTo(24.56f, 42.35f, 24.13f, 42.06f, 23.96f, 41.62f);
        path.lineTo(15.31f, 20.18f);
        path.lineTo(12.21f, 26.55f);
        path.cubicTo(12.02f, 26.95f, 11.62f, 27.2f, 11.17f, 27.2f);
        path.lineTo(3.73f, 27.2f);
        path.cubicTo(3.82f, 27.34f, 3.89f, 27.48f, 3.97f, 27.63f);
        path.lineTo(5.98f, 30.53f);
        path.cubicTo(6.48f, 31.17f, 7.02f, 31.81f, 7.61f, 32.45f);
        path.cubicTo(14.33f, 39.7f, 18.96f, 45.06f, 21.82f, 48.51f);
        path.cubicTo(23.88f, 51.0f, 27.13f, 51.03f, 29.2f, 48.55f);
        path.cubicTo(31.94f, 45.24f, 36.3f, 40.14f, 42.54f, 33.33f);
        path.lineTo(29.28f, 33.33f);
        path.lineTo(29.28f, 33.33f);
        // The path now holds pixel coordinates, so the second outline is built afresh in it.
        path.transform(matrix);
        // The inherited xfermode applies to this outline only; the reset in the next
        // applyPaintSettings clears it.
        if (hasFixedAspect) {
            fillPaint.setXfermode(xfermode);
            strokePaint.setXfermode(xfermode);
        }
        // When highlighted, only the stroke is drawn, with the inherited colour and width;
        // otherwise the fill is drawn and then a stroke that leaves no mark.
        if (highlighted) {
            strokePaint.setColor(color);
            strokePaint.setStrokeWidth(strokeWidth);
        } else {
            canvas.drawPath(path, fillPaint);
        }
        canvas.drawPath(path, strokePaint);
        // Pops the innermost save, taken before the first outline.
        canvas.restore();
        applyPaintSettings(4, 3, 1, 2);
        // The second outline starts at (37.81, 0.83); ColorPathDrawer receives the colour, fill
        // paint, canvas and path together with that point.
        ColorPathDrawer.beginPath("#000000", fillPaint, canvas, path, 37.81f, 0.83f);
        // Upper outline: two rounded lobes meeting near (25, 6.5), with a lower edge that follows
        // the first outline's jagged line about 2.3 units higher, ending back at (37.81, 0.83).
        path.cubicTo(34.34f, 0.84f, 31.17f, 2.18f, 28.79f, 4.35f);
        path.cubicTo(26.41f, 6.55f, 24.51f, 6.55f, 22.12f, 4.37f);
        path.cubicTo(19.73f, 2.19f, 16.57f, 0.87f, 13.09f, 0.88f);
        path.cubicTo(7.72f, 0.89f, 3.1f, 4.05f, 0.98f, 8.61f);
        path.cubicTo(-0.38f, 11.54f, -0.18f, 16.93f, 0.69f, 20.05f);
        path.cubicTo(1.11f, 21.54f, 1.73f, 23.24f, 2.58f, 25.02f);
        path.cubicTo(2.73f, 24.94f, 2.9f, 24.89f, 3.08f, 24.89f);
        path.lineTo(10.46f, 24.89f);
        path.lineTo(14.37f, 16.83f);
        path.cubicTo(14.57f, 16.42f, 15.05f, 16.16f, 15.45f, 16.19f);
        path.cubicTo(15.91f, 16.2f, 16.31f, 16.48f, 16.48f, 16.91f);
        path.lineTo(25.0f, 38.04f);
        path.lineTo(27.41f, 31.76f);
        path.cubicTo(27.59f, 31.32f, 28.02f, 31.02f, 28.49f, 31.02f);
        path.lineTo(43.4f, 31.02f);
        path.cubicTo(43.71f, 31.02f, 43.99f, 31.15f, 44.2f, 31.35f);
        path.cubicTo(44.55f, 30.87f, 44.97f, 30.28f, 45.39f, 29.7f);
        path.cubicTo(46.47f, 28.2f, 48.71f, 24.71f, 49.76f, 21.65f);
        path.cubicTo(51.22f, 17.36f, 51.22f, 14.19f, 51.22f, 14.19f);
        path.cubicTo(51.21f, 6.79f, 45.2f, 0.81f, 37.81f, 0.83f);
        path.transform(matrix);
        if (hasFixedAspect) {
            fillPaint.setXfermode(xfermode);
            strokePaint.setXfermode(xfermode);
        }
        // The same highlight choice as for the first outline, using the paints from the reset
        // above.
        if (highlighted) {
            strokePaint.setColor(color);
            strokePaint.setStrokeWidth(strokeWidth);
        } else {
            canvas.drawPath(path, fillPaint);
        }
        canvas.drawPath(path, strokePaint);
        canvas.restore();
        applyPaintSettings(4, 3, 1, 2, 0);
        canvas.restore();
        applyPaintSettings(4, 3, 1, 2);
        ColorFillDrawer.applyColor("#000000", fillPaint, canvas);
        applyPaintSettings(4, 3, 1, 2);
        FillDrawer.draw("#000000", fillPaint, canvas);
        applyPaintSettings(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        applyPaintSettings(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        applyPaintSettings(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        applyPaintSettings(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        applyPaintSettings(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        applyPaintSettings(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        applyPaintSettings(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        applyPaintSettings(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        applyPaintSettings(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        applyPaintSettings(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        applyPaintSettings(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        applyPaintSettings(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        applyPaintSettings(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        applyPaintSettings(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        applyPaintSettings(4, 3, 1, 2, 0);
        canvas.restore();
        // Leaves the shared paints at defaults for the next draw.
        applyPaintSettings();
        canvas.restore();
    }

    @Override
    public void drawHighlighted(Canvas canvas, float viewWidth, float viewHeight, float aspectRatioWidth, float aspectRatioHeight, boolean hasFixedAspect) {
        // Makes draw stroke both outlines with the inherited colour and width; the flag is cleared
        // afterwards so plain draws fill again.
        highlighted = true;
        draw(canvas, viewWidth, viewHeight, aspectRatioWidth, aspectRatioHeight, hasFixedAspect);
        highlighted = false;
    }

}
