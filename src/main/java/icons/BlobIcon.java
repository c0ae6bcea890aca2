/*
 * Draws one closed blob shape scaled into the requested area, filled near-black, or only outlined
 * in the inherited color and stroke width when highlighted. draw picks a uniform scale from a 512
 * by 500 design box and positions the canvas. It then builds the path in design units and maps it
 * to pixels through scaleMatrix. The static paints, path, matrix and scale are shared by every
 * instance and rebuilt on each draw.
 */
package icons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import geometry.CoordinateMapper;
import drawing.ColorFillDrawer;
import drawing.ShapeScaler;

public class BlobIcon extends IconBase {
    /**
     * Static, so every instance shares these objects; draw resets or rebuilds each one before
     * using it.
     */
    public static final Matrix scaleMatrix = new Matrix();
    public static final Paint fillPaint = new Paint();
    public static final Paint strokePaint = new Paint();
    public static final Path path = new Path();
    /**
     * Written by draw before any configurePaints call that uses option 1, so the miter limit
     * follows the current size.
     */
    public static float scale;

    // Resets both paints, then applies each numbered style option in order.
    public static void configurePaints(Integer... s) {
        fillPaint.reset();
        strokePaint.reset();
        // Paint.reset clears any color filter, so the inherited colorFilter is applied again on
        // every call when one is present.
        if (colorFilter != null) {
            BlobIcon.fillPaint.setColorFilter(colorFilter);
            BlobIcon.strokePaint.setColorFilter(colorFilter);
        }
        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Options apply in the order given and values with no case are skipped; option 3 makes the
        // stroke fully transparent, so the outline only shows once highlighting assigns a color.
        for (int option : s)
            switch (option) {
                case 0: {
                    strokePaint.setStrokeJoin(Paint.Join.MITER);
                    break;
                }
                case 1: {
                    strokePaint.setStrokeMiter(4 * scale);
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

    @Override
    public void draw(Canvas canvas, float width, float height, float centerX, float centerY, boolean useColorFilter) {
        float widthScale = width / 512f;
        float heightScale = height / 500f;
        // The smaller ratio keeps the whole shape inside both limits: width 256 and height 1000
        // give 0.5 and 2.0, so scale is 0.5.
        scale = widthScale < heightScale ? widthScale : heightScale;
        configurePaints();
        canvas.save();
        {
            ShapeScaler.translate(scale, 500.0F, height, 2.0F, centerY, canvas, CoordinateMapper.centerOffset(scale, 512.0F, width, 2.0F, centerX));
            scaleMatrix.reset();
            scaleMatrix.setScale(scale, scale);
            canvas.save();
            configurePaints(3, 2, 1, 0);
            // Shifts the drawing right by 0.26 design units, which is 0.13 pixels at scale 0.5.
            canvas.translate(scale * 0.26F, 0.0F);
            canvas.scale(1.0F, 1.0F);
            canvas.save();
            {
                fillPaint.setColor(Color.parseColor("#010101"));
                path.reset();
                path.moveTo(357.81F, 1.35F);
                path.cubicTo(266.53F, -10.3F, 134.95F, 55.49F, 56.43F, 115.48F);
                path.cubicTo(7.13F, 153.15F, -22.24F, 231.82F, 20.98F, 334.87F);
                path.cubicTo(64.19F, 437.91F, 169.45F, 493.31F, 217.1F, 497.75F);
                path.cubicTo(265.98F, 502.3F, 310.67F, 508.42F, 374.44F, 456.75F);
                path.cubicTo(438.7F, 404.67F, 517.37F, 238.47F, 511.83F, 174.2F);
                path.cubicTo(512.94F, 114.92F, 461.97F, 14.65F, 357.81F, 1.35F);
                // Design units become pixels here: at scale 0.5 the start point (357.81, 1.35)
                // becomes (178.905, 0.675).
                path.transform(scaleMatrix);
                // When highlighted the fill is skipped and the stroke gets the inherited color and
                // width; otherwise the fill is drawn and the transparent stroke leaves no visible
                // mark.
                if (highlighted) {
                    strokePaint.setColor(color);
                    strokePaint.setStrokeWidth(strokeWidth);
                } else {
                    canvas.drawPath(path, fillPaint);
                }
                canvas.drawPath(path, strokePaint);
            }
            canvas.restore();
            configurePaints(3, 2, 0, 1);
            ColorFillDrawer.applyColor("#010101", fillPaint, canvas);
            configurePaints();
        }
        canvas.restore();
    }

    @Override
    public void drawHighlighted(Canvas canvas, float width, float height, float centerX, float centerY, boolean useColorFilter) {
        highlighted = true;
        draw(canvas, width, height, centerX, centerY, useColorFilter);
        // Cleared right after, so later plain draws fill the shape again.
        highlighted = false;
    }
}
