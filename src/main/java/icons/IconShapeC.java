/*
 * Renders one grey (#888888) filled outline onto an Android Canvas, scaled uniformly to fit a 645
 * by 585 design box inside the requested size. draw sets the static scale, positions the canvas
 * through ShapeScaler and CoordinateMapper, applies the optional xfermode, then builds the path in
 * design units and maps it with the static matrix. The static highlighted flag chooses between a
 * fill with an invisible stroke and an outline only. applyPaintOptions resets both shared paints
 * between steps, applies any IconBase colorFilter again and reads scale, so it must run after
 * scale is set. drawHighlighted wraps draw with that flag raised.
 */
package icons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import drawing.ColorFillDrawer;
import drawing.ShapeScaler;
import geometry.CoordinateMapper;

public class IconShapeC extends IconBase {
    public static final Matrix matrix = new Matrix();
    public static final Paint fillPaint = new Paint();
    public static final Paint strokePaint = new Paint();
    public static final Path path = new Path();
    public static float scale;

    /**
     * Resets both paints and applies the given options:
     * 0 fill color, 1 miter join, 2 miter limit, 3 butt cap, 4 transparent stroke.
     */
    public static void applyPaintOptions(Integer... options) {
        fillPaint.reset();
        strokePaint.reset();
        // Applied again after every reset because reset clears it; a null colorFilter leaves the
        // paints unfiltered.
        if (IconBase.colorFilter != null) {
            fillPaint.setColorFilter(IconBase.colorFilter);
            strokePaint.setColorFilter(IconBase.colorFilter);
        }
        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Each Integer is unboxed, so a null element throws NullPointerException; codes outside 0
        // to 4 are ignored.
        for (int option : options) {
            switch (option) {
                case 0: 
                    fillPaint.setColor(Color.parseColor("#888888"));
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
                default:
                    break;
            }
        }
    }

    @Override
    public void draw(Canvas canvas, float reqWidth, float reqHeight, float offsetX, float offsetY, boolean withXfermode) {
        // Width and height use different design sizes: a 1290 by 585 request gives 2.0 and 1.0, so
        // scale is 1.0 and the shape keeps its proportions.
        float __scale1 = reqWidth / 645;
        float __scale2 = reqHeight / 585;
        IconShapeC.scale = (__scale1 < __scale2) ? __scale1 : __scale2;
        applyPaintOptions();
        canvas.save();
        ShapeScaler.translate(scale, 585, reqHeight, 2, offsetY, canvas, CoordinateMapper.centerOffset(scale, 645, reqWidth, 2, offsetX));

        matrix.reset();
        matrix.setScale(scale, scale);
        canvas.save();
        // Set here, after the reset in applyPaintOptions and before the stroke setup, so both
        // drawPath calls below use it; the reset at the next applyPaintOptions call clears it.
        if (withXfermode) {
            fillPaint.setXfermode(xfermode);
            strokePaint.setXfermode(xfermode);
        }
        strokePaint.setColor(Color.argb(0, 0, 0, 0));
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        strokePaint.setStrokeMiter(scale * 4);
        canvas.save();
        canvas.save();
        fillPaint.setColor(Color.parseColor("#888888"));
        // Built in 645 by 585 design units and scaled by the matrix before drawing, so its size
        // follows scale alone.
        path.reset();
        path.moveTo(297.3f, 550.87f);
        path.cubicTo(283.52f, 535.43f, 249.13f, 505.34f, 220.86f, 483.99f);
        path.cubicTo(137.12f, 420.75f, 125.72f, 411.6f, 91.72f, 380.29f);
        path.cubicTo(29.03f, 322.57f, 2.41f, 264.58f, 2.5f, 185.95f);
        path.cubicTo(2.55f, 147.57f, 5.17f, 132.78f, 15.91f, 110.15f);
        path.cubicTo(34.15f, 71.77f, 61.01f, 43.24f, 95.36f, 25.8f);
        path.cubicTo(119.69f, 13.44f, 131.68f, 7.95f, 172.3f, 7.73f);
        path.cubicTo(214.8f, 7.49f, 223.74f, 12.45f, 248.74f, 26.18f);
        path.cubicTo(279.16f, 42.9f, 310.48f, 78.62f, 316.95f, 103.99f);
        path.lineTo(320.95f, 119.66f);
        path.lineTo(330.81f, 98.08f);
        path.cubicTo(386.53f, -23.89f, 564.41f, -22.07f, 626.31f, 101.11f);
        path.cubicTo(645.95f, 140.19f, 648.11f, 223.62f, 630.69f, 270.62f);
        path.cubicTo(607.98f, 331.93f, 565.31f, 378.67f, 466.69f, 450.3f);
        path.cubicTo(402.01f, 497.27f, 328.8f, 568.35f, 323.71f, 578.33f);
        path.cubicTo(317.79f, 589.92f, 323.42f, 580.14f, 297.3f, 550.87f);
        path.transform(matrix);
        // Highlighted mode draws only the outline, in the IconBase color and strokeWidth;
        // otherwise the grey fill is drawn and the stroke stays transparent.
        if (highlighted) {
            strokePaint.setColor(color);
            strokePaint.setStrokeWidth(strokeWidth);
        } else {
            canvas.drawPath(path, fillPaint);
        }
        canvas.drawPath(path, strokePaint);
        canvas.restore();
        // Codes 4, 3, 1, 2 reset to a transparent miter stroke with limit 4 * scale; the fill
        // color is then set directly, without option 0.
        applyPaintOptions(4, 3, 1, 2);
        fillPaint.setColor(Color.parseColor("#888888"));
        canvas.save();
        canvas.translate(129.29f * scale, -64.29f * scale); // move
        canvas.restore();
        // Adding 0 sets the fill to #888888 through the option table.
        applyPaintOptions(4, 3, 1, 2, 0);
        canvas.restore();
        applyPaintOptions(4, 3, 1, 2);
        // The helper receives the freshly reset paint, so the earlier xfermode no longer applies
        // to it.
        ColorFillDrawer.applyColor("#888888", fillPaint, canvas);
        applyPaintOptions();
        canvas.restore();
    }

    @Override
    public void drawHighlighted(Canvas canvas, float reqWidth, float reqHeight, float offsetX, float offsetY, boolean withXfermode) {
        // The flag is static on IconBase and is lowered only after draw returns normally; an
        // exception from draw leaves it raised.
        IconBase.highlighted = true;
        draw(canvas, reqWidth, reqHeight, offsetX, offsetY, withXfermode);
        IconBase.highlighted = false;
    }
}
