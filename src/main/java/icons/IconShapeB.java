/*
 * Renders a single filled closed curve onto an Android Canvas, scaled uniformly to fit a 510 by
 * 504 design box inside the requested size. draw sets the static scale, positions the canvas
 * through ShapeScaler and CoordinateMapper, builds the path in design units and maps it with the
 * static matrix. It then hands the path to PathRenderer together with both shared paints.
 * applyPaintOptions rebuilds the paints, applies any IconBase colorFilter again and reads scale
 * for the miter limit.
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

public class IconShapeB extends IconBase {
    public static final Matrix matrix = new Matrix();
    public static final Paint fillPaint = new Paint();
    public static final Paint strokePaint = new Paint();
    public static final Path path = new Path();
    public static float scale;

    /**
     * Resets both paints and applies the given options:
     * 0 miter join, 1 miter limit, 2 butt cap, 3 transparent stroke.
     */
    public static void applyPaintOptions(Integer... options) {
        fillPaint.reset();
        strokePaint.reset();
        // Applied again after every reset because reset clears it; when IconBase.colorFilter is
        // null the paints carry no filter.
        if (IconBase.colorFilter != null) {
            fillPaint.setColorFilter(IconBase.colorFilter);
            strokePaint.setColorFilter(IconBase.colorFilter);
        }
        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Codes run 0 to 3 here; unknown codes are ignored and a null element throws on unboxing.
        // Their order does not matter because each code sets a different property.
        for (int option : options) {
            switch (option) {
                case 0: 
                    strokePaint.setStrokeJoin(Paint.Join.MITER);
                    break;
                case 1: 
                    strokePaint.setStrokeMiter(4 * scale);
                    break;
                case 2: 
                    strokePaint.setStrokeCap(Paint.Cap.BUTT);
                    break;
                case 3: 
                    strokePaint.setColor(Color.argb(0, 0, 0, 0));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void draw(Canvas canvas, float reqWidth, float reqHeight, float offsetX, float offsetY, boolean withXfermode) {
        // Each axis uses its own design size: a 510 by 1008 request gives 1.0 and 2.0, so scale is
        // 1.0.
        float __scale1 = reqWidth / 510;
        float __scale2 = reqHeight / 504;
        IconShapeB.scale = (__scale1 < __scale2) ? __scale1 : __scale2;
        applyPaintOptions();
        canvas.save();
        ShapeScaler.translate(scale, 504, reqHeight, 2, offsetY, canvas, CoordinateMapper.centerOffset(scale, 510, reqWidth, 2, offsetX));
        matrix.reset();
        matrix.setScale(scale, scale);
        canvas.save();
        strokePaint.setColor(Color.argb(0, 0, 0, 0));
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        strokePaint.setStrokeMiter(scale * 4);
        canvas.scale(1.0f, 1.0f);
        // Shifts by design units times scale, since the canvas itself is not scaled; the path's
        // leftmost x of -0.29 and top y of 6.88 both end up near 0.21.
        canvas.translate(0.5f * scale, -6.67f * scale); // move
        canvas.save();
        fillPaint.setColor(Color.parseColor("#010101"));
        path.reset();
        // Four cubic segments that end back at the start point 246.01, 6.88, forming one closed
        // loop.
        path.moveTo(246.01f, 6.88f);
        path.cubicTo(246.01f, 6.88f, 506.66f, 237.64f, 510.25f, 253.19f);
        path.cubicTo(513.83f, 268.73f, 371.55f, 531.77f, 236.44f, 510.25f);
        path.cubicTo(102.1f, 488.85f, 2.1f, 271.12f, -0.29f, 251.99f);
        path.cubicTo(35.58f, 218.51f, 246.01f, 6.88f, 246.01f, 6.88f);
        path.transform(matrix);
        // The paints as set above: a #010101 fill and a transparent miter stroke with limit 4 *
        // scale. No highlighted branch or xfermode step comes before this call.
        PathRenderer.draw(canvas, path, fillPaint, path, strokePaint);
        applyPaintOptions(3, 2, 0, 1);
        ColorFillDrawer.applyColor("#010101", fillPaint, canvas);
        applyPaintOptions();
        canvas.restore();
    }
}
