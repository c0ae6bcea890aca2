/*
 * Draws one filled outline, authored in a 512 by 424 box, onto an Android Canvas at the largest
 * uniform scale that fits. draw scales the shared static path with the shared matrix and hands the
 * path and both paints to PathRenderer.draw. It then rebuilds the paints and passes a fill colour
 * to ColorFillDrawer.applyColor. configurePaints reapplies the inherited colorFilter, when set,
 * after every reset, so each drawing step carries it.
 */
package icons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import geometry.CoordinateMapper;
import drawing.ColorFillDrawer;
import drawing.PathRenderer;
import drawing.ShapeScaler;

public class ColorFilteredShapeRenderer extends IconBase {
    public static float scale;

    public static final Matrix matrix = new Matrix();
    public static final Paint fillPaint = new Paint();
    public static final Paint strokePaint = new Paint();
    public static final Path path = new Path();

    @Override
    public void draw(Canvas canvas, float width, float height, float shapeWidth, float shapeHeight, boolean applyHighlighting) {
        float shapeSpecificScaleW = width / 512f;
        float shapeSpecificScaleH = height / 424f;
        // Width and height are divided by different design sizes: width 512 and height 212 give 1
        // and 0.5, so scale is 0.5 and the 424-unit height fills all 212 pixels.
        scale = shapeSpecificScaleW < shapeSpecificScaleH ? shapeSpecificScaleW : shapeSpecificScaleH;

        configurePaints();

        canvas.save();
        ShapeScaler.translate(scale, 424f, height, 2f, shapeHeight, canvas,
                CoordinateMapper.centerOffset(scale, 512f, width, 2f, shapeWidth));

        matrix.reset();
        matrix.setScale(scale, scale);

        // Layer Content
        canvas.save();            // Layer
        // The inherited xfermode is attached only when the caller asks for highlighting; the reset
        // in the next configurePaints call removes it again.
        if(applyHighlighting) {
            fillPaint.setXfermode(xfermode);
            strokePaint.setXfermode(xfermode);
        }
        strokePaint.setColor(Color.argb(0, 0, 0, 0));
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        strokePaint.setStrokeMiter(4f * scale);
        canvas.scale(1f, 1f);
        canvas.save();            // Layer
        // The same colour string is later handed to ColorFillDrawer once the paints have been
        // rebuilt.
        fillPaint.setColor(Color.parseColor("#020202"));
        path.reset();
        path.moveTo(257.06f, 58.4f);
        path.cubicTo(186.36f, -28.51f, -11.65f, -28.14f, 0.54f, 126.22f);
        path.cubicTo(6.14f, 189.84f, 32.1f, 229.04f, 65.18f, 270.78f);
        path.cubicTo(110.62f, 328.09f, 254.03f, 416.35f, 256.06f, 424.5f);
        path.cubicTo(258.1f, 416.35f, 401.98f, 328.09f, 447.41f, 270.78f);
        path.cubicTo(480.49f, 229.04f, 506.45f, 189.84f, 512.05f, 126.22f);
        path.cubicTo(524.24f, -28.14f, 327.75f, -28.51f, 257.06f, 58.4f);
        // Scales the points in place: the start (257.06, 58.4) becomes (128.53, 29.2) at scale
        // 0.5.
        path.transform(matrix);
        PathRenderer.draw(canvas, path, fillPaint, path, strokePaint);
        // The rebuild re-adds the colour filter and then applies transparent stroke, butt cap,
        // miter join and miter limit, in that order.
        configurePaints(3, 2, 0, 1);
        ColorFillDrawer.applyColor("#020202", fillPaint, canvas);
        configurePaints();
        canvas.restore();
    }

    public static void configurePaints(Integer... conditions) {
        fillPaint.reset();
        strokePaint.reset();

        // Checked after reset because reset clears any colour filter; when colorFilter is null
        // both paints draw unfiltered.
        if(colorFilter != null) {
            fillPaint.setColorFilter(colorFilter);
            strokePaint.setColorFilter(colorFilter);
        }

        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);

        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);

        // Codes apply in argument order; unknown values are ignored, and case 1 uses whatever
        // scale draw last set.
        for(Integer i: conditions) {
            switch (i) {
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
}
