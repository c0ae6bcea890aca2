/*
 * Draws one closed blob outline, made of five cubic curves, onto an Android Canvas fitted to the
 * given bounds. draw computes a uniform scale, positions the canvas through the shape helpers,
 * scales the path with a Matrix and hands the path and paints to the renderer helpers. The scale,
 * matrix, paints and path are static and shared by every instance, so each call rebuilds them, and
 * scale must be set before configurePaints applies the miter code.
 */
package icons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import drawing.ColorFillDrawer;
import drawing.PathRenderer;
import drawing.ShapeScaler;
import geometry.CoordinateMapper;

public class BlobIcon2 extends IconBase {
    /**
     * Fit factor from the latest draw; configurePaints reads it for the miter limit.
     */
    public static float scale;

    public static final Matrix matrix = new Matrix();
    public static final Paint fillPaint = new Paint();
    public static final Paint strokePaint = new Paint();
    public static final Path path = new Path();

    /**
     * Resets both paints, reapplies the base color filter, anti-aliasing and styles, then applies
     * the codes in the order given: 0 miter join, 1 miter limit 4×scale, 2 butt cap, 3 fully
     * transparent stroke. Codes outside 0–3 are ignored, and with no codes the paints keep only
     * the base settings.
     */
    public static void configurePaints(Integer... modifiers) {
        fillPaint.reset();
        strokePaint.reset();

        // color filter here
        if (colorFilter != null) {
            fillPaint.setColorFilter(colorFilter);
            strokePaint.setColorFilter(colorFilter);
        }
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
                    strokePaint.setStrokeCap(Paint.Cap.BUTT);
                    break;
                }
                case 3: {
                    strokePaint.setColor(Color.argb(0, 0, 0, 0));
                    break;
                }
            }
        }
    }

    @Override
    public void draw(Canvas canvas, float x, float y, float w, float h, boolean dropShadowRequired) {
        final Integer PAINT_JOIN = 0;
        final Integer PAINT_MITER = 1;
        final Integer PAINT_CAP = 2;
        final Integer PAINT_STROKE_COLOR = 3;

        // scale is the smaller of x/483 and y/512, so neither ratio is exceeded; for example x=966
        // and y=512 give 2 and 1, so scale=1.
        final float scaleX = x / 483f;
        final float scaleY =  y / 512f;
        scale = (scaleX < scaleY) ? scaleX : scaleY;

        configurePaints();
        canvas.save();

        // base layer: fit center
        ShapeScaler.translate(scale, 512f, y, 2.0f, h, canvas, CoordinateMapper.centerOffset(scale, 483f, x, 2.0f, w));

        // main group
        matrix.reset();
        matrix.setScale(scale, scale);
        canvas.save();

        final int parentFillColor = Color.argb(0, 0, 0, 0);
        strokePaint.setColor(parentFillColor);
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        strokePaint.setStrokeMiter(4f * scale);

        // transform: group translation
        canvas.translate(0, 0.18f * scale);

        // transform: group scaling
        canvas.scale(1.0f, 1.0f);
        canvas.save();

        // create the shape path
        fillPaint.setColor(Color.parseColor("#010101"));
        path.reset();
        path.moveTo(147.940f, 1.50f);
        path.cubicTo(273.850f, -13.190f, 423.010f, 82.980f, 465.86f, 176.72f);
        path.cubicTo(516.220f, 286.89f, 444.88f, 390.76f, 407.10f, 427.49f);
        path.cubicTo(369.33f, 464.21f, 288.54f, 549.20f, 163.68f, 493.59f);
        path.cubicTo(71.35f, 442.17f, 3.670f, 272.20f, 0.0f, 201.90f);
        path.cubicTo(4.20f, 157.830f, -7.34f, 37.17f, 147.94f, 1.50f);
        // Multiplies every point by scale: at scale 2 the start point (147.94, 1.5) becomes
        // (295.88, 3.0). The last curve ends back at the start, which closes the outline.
        path.transform(matrix);

        // draw paths
        PathRenderer.draw(canvas, path, fillPaint, path, strokePaint);

        // The reset clears the fill color set above and restores the same transparent stroke
        // settings. The final no-argument call leaves the shared paints bare for the next user.
        configurePaints(PAINT_STROKE_COLOR, PAINT_CAP, PAINT_JOIN, PAINT_MITER);

        ColorFillDrawer.applyColor("#010101", fillPaint, canvas);
        configurePaints();

        canvas.restore();

    }

}
