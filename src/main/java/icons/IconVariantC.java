/*
 * Renders a wide 512 by 213 unit vector shape on an Android Canvas. draw fits that rectangle with
 * one scale, positions the canvas, builds a single outline in the static path through PathBuilder,
 * scales it with matrix and passes path and both paints to PathRenderer. applyPaintFlags resets
 * the static paints and restores the inherited colorFilter; it has no fill-colour flag.
 */
package icons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import geometry.CoordinateMapper;
import drawing.PathBuilder;
import drawing.PathRenderer;
import drawing.ShapeScaler;

public class IconVariantC extends IconBase {

    public static float scale;
    public static final Matrix matrix = new Matrix();
    public static final Paint fillPaint = new Paint();
    public static final Paint strokePaint = new Paint();
    public static final Path path = new Path();

    // Resets both paints, then applies each flag: 0 miter join, 1 miter limit, 2 butt cap, 3 transparent stroke.
    public static void applyPaintFlags(Integer... flags) {
        fillPaint.reset();
        strokePaint.reset();

        if (colorFilter != null) {
            fillPaint.setColorFilter(colorFilter);
            strokePaint.setColorFilter(colorFilter);
        }

        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);

        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);

        for (int flag : flags) {
            switch (flag) {
                case 0:
                    strokePaint.setStrokeJoin(Paint.Join.MITER);
                    break;
                case 1:
                    strokePaint.setStrokeMiter(4f * scale);
                    break;
                case 2:
                    strokePaint.setStrokeCap(Paint.Cap.BUTT);
                    break;
                case 3:
                    strokePaint.setColor(Color.argb(0, 0, 0, 0));
                    break;
            }
        }
    }

    @Override
    public void draw(final Canvas canvas, final float width, final float height, final float offsetX, final float offsetY, final boolean shouldApplyXfermode) {

        final float scaleX = width / 512f;
        // Height uses 213 design units, so the fit follows the wide shape. Example: width 512 and
        // height 426 give 1 and 2, so scale is 1 and the shape is 512 by 213 pixels.
        final float scaleY = height / 213f;
        scale = scaleX < scaleY ? scaleX : scaleY;

        applyPaintFlags();

        canvas.save();

        // Vertical placement uses 213 and horizontal placement uses 512, matching the design box.
        ShapeScaler.translate(scale, 213f, height, 2f, offsetY, canvas, CoordinateMapper.centerOffset(scale, 512f, width, 2f, offsetX));

        matrix.reset();
        matrix.setScale(scale, scale);

        canvas.save();

        // Flags 3, 2, 1 and 0 give a transparent stroke, a butt cap, a miter limit from the
        // current scale and a miter join.
        applyPaintFlags(3, 2, 1, 0);
        // Moves the shape down by 0.05 design units, scaled to pixels, before the scale call
        // below.
        canvas.translate(0, scale * .05f);
        canvas.scale(1f * 1, 1);

        canvas.save();

        // The outline runs along the top edge to x 512.4, down the right side and along a curved
        // bottom, and the final lineTo ends it at 0, 0.
        PathBuilder.startLine(path, 0f, 0f, 512.4f, 0f);
        path.lineTo(512.4f, 174.44f);
        path.cubicTo(512.4f, 174.44f, 385.86f, 108.31f, 297.86f, 133.83f);
        path.cubicTo(229.47f, 153.79f, 198.57f, 191.28f, 87.48f, 209.85f);
        path.cubicTo(34.89f, 217.66f, 0f, 208.81f, 0f, 208.81f);
        path.lineTo(0f, 0f);
        path.transform(matrix);
        
        // After applyPaintFlags, whose reset drops the xfermode.
        if (shouldApplyXfermode) {
            fillPaint.setXfermode(xfermode);
            strokePaint.setXfermode(xfermode);
        }
        // There is no highlighted branch here. The same path object is passed twice, once with
        // each paint.
        PathRenderer.draw(canvas, path, fillPaint, path, strokePaint);

        applyPaintFlags(3, 2, 1, 0);
        canvas.restore();
        applyPaintFlags();

        canvas.restore();
    }
}
