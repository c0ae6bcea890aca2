/*
 * Draws one filled shield outline onto an Android Canvas, fitted into a width-by-height box
 * without distortion. draw takes the smaller scale factor against the 512 x 505 design size and
 * stores it in the static scale that setupPaints reads. It centers the shape with an explicit
 * translate, builds shapePath in design units, scales it with scaleMatrix and passes both paints
 * to PathRenderer.
 */
package icons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import drawing.PathRenderer;

public class ShieldIcon2 extends IconBase {
    public static float scale;
    public static final Matrix scaleMatrix = new Matrix();
    public static final Paint fillPaint = new Paint();
    public static final Paint strokePaint = new Paint();
    public static final Path shapePath = new Path();

    /**
     * Each call resets both paints and reapplies colorFilter when set, then applies codes in
     * order: 0 miter join, 1 miter limit 4 times scale, 2 butt cap, 3 transparent stroke.
     */
    public static void setupPaints(Integer... types) {
        fillPaint.reset();
        strokePaint.reset();

        if(colorFilter != null) {
            fillPaint.setColorFilter(colorFilter);
            strokePaint.setColorFilter(colorFilter);
        }

        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);

        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);

        for(int type : types) {
            switch(type) {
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
            }
        }
    }

    @Override
    public void draw(Canvas canvas, float width, float height, float x, float y, boolean multiplyOrLighten) {
        float designWidth = 512, designHeight = 505;

        float scaleForWidth = width / designWidth;
        float scaleForHeight = height / designHeight;

        scale = scaleForWidth < scaleForHeight ?
                scaleForWidth : scaleForHeight;

        setupPaints();

        canvas.save();

        // adapt x,y to icon size
        float dx = (width  - scale*designWidth)/2.0f;
        // dx and dy split the leftover space evenly: for a 100 x 100 box scale is 100/512, about
        // 0.195, so dx is 0 and dy is (100 - 98.6)/2, about 0.68.
        float dy = (height  - scale*designHeight)/2.0f;
        // The extra 4 left and 3 up are design units, scaled like the shape.
        canvas.translate(x + dx-4f*scale, y + dy-3*scale);

        scaleMatrix.reset();
        scaleMatrix.setScale(scale, scale);


        canvas.save();

        strokePaint.setColor(Color.argb(0, 0, 0, 0));
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        strokePaint.setStrokeMiter(4 * scale);

        // Nudges the shape 0.14 design units right, converted to pixels by scale.
        canvas.translate(0.14f * scale, 0);
        canvas.scale(1f, 1f);
        canvas.save();

        shapePath.reset();
        shapePath.moveTo(0.0f, 498.31f);
        shapePath.cubicTo(0, 467.67f, 0.32f, 327.96f, 0.32f, 205.28f);
        shapePath.cubicTo(0.32f, 95.63f, 0.33f, 0, 0.33f, 0);
        shapePath.cubicTo(0.33f, 0.0f, 359.13f, 0.0f, 432.71f, 0.0f);
        shapePath.cubicTo(505.1f, 54.89f, 581.21f, 330.75f, 399.36f, 502.26f);
        shapePath.cubicTo(399.36f, 502.26f, 345.23f, 468.93f, 280.11f, 454.61f);
        shapePath.cubicTo(211.49f, 439.98f, 113.07f, 429.96f, 0.0f, 504.94f);
        shapePath.cubicTo(0.16f, 504.94f, 0.0f, 508.14f, 0.0f, 498.31f);
        // Scaling the path rather than the canvas leaves stroke width in pixels; with the
        // transparent stroke set above, only the fill is visible.
        shapePath.transform(scaleMatrix);

        PathRenderer.draw(canvas, shapePath, fillPaint, shapePath, strokePaint);

        setupPaints(3, 2, 0, 1);

        canvas.restore();

        setupPaints();

        canvas.restore();
    }
}
