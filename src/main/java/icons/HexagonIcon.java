/*
 * Draws a six-vertex polygon onto an Android Canvas fitted to the given bounds, filled normally or
 * only outlined when highlighted. draw sets a uniform scale and lets the helpers position the
 * canvas and fill the shared Matrix. It then builds the polygon in the static Path, transforms and
 * draws it, and resets the paints. All drawing state is static and shared by every instance.
 */
package icons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import drawing.MatrixHelper;
import drawing.PathBuilder;
import drawing.ShapeScaler;
import geometry.CoordinateMapper;

public class HexagonIcon extends IconBase {
    /**
     * Fit factor from the latest draw. configurePaints reads it when applying the miter code.
     */
    public static float scale;

    public static final Matrix matrix = new Matrix();
    public static final Paint fillPaint = new Paint();
    public static final Paint strokePaint = new Paint();
    public static final Path path = new Path();

    /**
     * Resets both paints and applies the base color filter when one is set, plus anti-aliasing and
     * styles. It then applies the codes in order: 0 miter join, 1 miter limit 4×scale, 2 butt cap,
     * 3 transparent stroke. Codes outside 0–3 do nothing.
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

        // With equal divisors, scale is the smaller of x/512 and y/512. For example x=256 and
        // y=1024 give scale 0.5.
        final float scaleX = x / 512f;
        final float scaleY =  y / 512f;
        scale = (scaleX < scaleY) ? scaleX : scaleY;

        configurePaints();
        canvas.save();

        // base layer: fit center
        ShapeScaler.translate(scale, 512f, y, 2.0f, h, canvas, CoordinateMapper.centerOffset(scale, 512f, x, 2.0f, w));

        // main group
        matrix.reset();
        // The helper receives the raw factor 2.77 and its product with scale. The polygon is
        // 184.75 units wide, and 184.75 × 2.77 ≈ 511.8, close to the 512 divisor.
        MatrixHelper.applyScale(scale, 2.77f, matrix, 2.77f * scale, canvas);

        final int parentFillColor = Color.argb(0, 0, 0, 0);
        strokePaint.setColor(parentFillColor);
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        strokePaint.setStrokeMiter(4f * scale);

        // shape: combine
        canvas.save();

        // path: Hexagon
        PathBuilder.startLine(path, 0f, 92.380f, 46.190f, 12.38f);
        path.lineTo(138.570f, 12.38f);
        path.lineTo(184.75f, 92.38f);
        path.lineTo(138.57f, 172.38f);
        path.lineTo(46.19f, 172.380f);
        path.lineTo(0, 92.38f);

        // apply the group matrix
        path.transform(matrix);

        // The base xfermode stays on both paints until the configurePaints reset below.
        if (dropShadowRequired) {
            fillPaint.setXfermode(xfermode);
            strokePaint.setXfermode(xfermode);
        }
        // draw shape path
        if (highlighted) {
            strokePaint.setColor(color);
            strokePaint.setStrokeWidth(strokeWidth);
        }
        else {
            canvas.drawPath(path, fillPaint);
        }
        canvas.drawPath(path, strokePaint);

        canvas.restore();
        // Each following empty save/restore pair leaves the canvas unchanged. The configurePaints
        // calls drop the fill color and xfermode while reapplying the transparent stroke settings.
        configurePaints(PAINT_STROKE_COLOR, PAINT_CAP, PAINT_JOIN, PAINT_MITER);
        canvas.save();
        canvas.restore();
        configurePaints(PAINT_STROKE_COLOR, PAINT_CAP, PAINT_JOIN, PAINT_MITER);

        canvas.save();
        canvas.restore();
        configurePaints(PAINT_STROKE_COLOR, PAINT_CAP, PAINT_JOIN, PAINT_MITER);

        canvas.save();
        canvas.restore();
        configurePaints(PAINT_STROKE_COLOR, PAINT_CAP, PAINT_JOIN, PAINT_MITER);

        canvas.save();
        canvas.restore();
        configurePaints(PAINT_STROKE_COLOR, PAINT_CAP, PAINT_JOIN, PAINT_MITER);

        canvas.save();
        canvas.restore();
        configurePaints(PAINT_STROKE_COLOR, PAINT_CAP, PAINT_JOIN, PAINT_MITER);

        canvas.save();
        canvas.restore();
        configurePaints(PAINT_STROKE_COLOR, PAINT_CAP, PAINT_JOIN, PAINT_MITER);

        canvas.save();
        canvas.restore();
        configurePaints(PAINT_STROKE_COLOR, PAINT_CAP, PAINT_JOIN, PAINT_MITER);

        canvas.save();
        canvas.restore();
        configurePaints(PAINT_STROKE_COLOR, PAINT_CAP, PAINT_JOIN, PAINT_MITER);

        canvas.save();
        canvas.restore();
        configurePaints(PAINT_STROKE_COLOR, PAINT_CAP, PAINT_JOIN, PAINT_MITER);

        canvas.save();
        canvas.restore();
        configurePaints(PAINT_STROKE_COLOR, PAINT_CAP, PAINT_JOIN, PAINT_MITER);

        canvas.save();
        canvas.restore();
        configurePaints(PAINT_STROKE_COLOR, PAINT_CAP, PAINT_JOIN, PAINT_MITER);

        canvas.save();
        canvas.restore();
        configurePaints(PAINT_STROKE_COLOR, PAINT_CAP, PAINT_JOIN, PAINT_MITER);

        canvas.save();
        canvas.restore();
        configurePaints(PAINT_STROKE_COLOR, PAINT_CAP, PAINT_JOIN, PAINT_MITER);

        canvas.save();
        canvas.restore();
        configurePaints(PAINT_STROKE_COLOR, PAINT_CAP, PAINT_JOIN, PAINT_MITER);

        canvas.save();
        canvas.restore();
        configurePaints(PAINT_STROKE_COLOR, PAINT_CAP, PAINT_JOIN, PAINT_MITER);

        canvas.restore();
        // Leaves the shared paints at their base settings for the next draw.
        configurePaints();

        canvas.restore();

    }

    @Override
    public void drawHighlighted(Canvas canvas, float x, float y, float width, float height, boolean dropShadowRequired) {
        // Raises the base-class highlighted flag for this one draw call only, so draw takes the
        // outline-only branch, then clears it.
        highlighted = true;
        draw(canvas, x, y, width, height, dropShadowRequired);
        highlighted = false;
    }

}
