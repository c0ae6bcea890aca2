/*
 * Draws one filled closed path, fitted into a width × height box placed at left/top. draw picks a
 * uniform scale for the 415 × 512 design and positions the canvas through ShapeScaler and
 * CoordinateMapper. It then scales the path with the shared matrix and hands it, with both paints,
 * to PathRenderer. Matrix, paints, path and scale are static, so every ArrowIcon draw overwrites
 * them.
 */
package icons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import drawing.PathRenderer;
import drawing.ShapeScaler;
import geometry.CoordinateMapper;

public class ArrowIcon extends IconBase {
    
    public static final Matrix matrix = new Matrix();
    public static final Paint fillPaint = new Paint();
    public static final Paint strokePaint = new Paint();
    public static final Path path = new Path();
    /**
     * Set by draw before configurePaints is called with index 1, which reads it for the miter
     * limit.
     */
    public static float scale;
    
    // Resets both paints, then applies each numbered stroke setting in order.
    public static void configurePaints(Integer... indices) {
        // Paint.reset clears every setting, including a colour filter or xfermode. The filter is
        // therefore copied back on each call, and the preview xfermode set in draw is lost at the
        // next call.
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
        // Indices outside 0–3 are skipped, and each index touches a different setting, so their
        // order does not matter. With no arguments only the base fill/stroke setup remains.
        for (int i : indices) {
            switch (i) {
            case 3: strokePaint.setColor(Color.argb(0, 0, 0, 0)); break;
            case 2: strokePaint.setStrokeCap(Paint.Cap.BUTT); break;
            case 1: strokePaint.setStrokeMiter(4f * scale); break;
            case 0: strokePaint.setStrokeJoin(Paint.Join.MITER); break;
            }
        }
    }
    
    @Override
    public void draw(Canvas canvas, float width, float height, float left, float top, boolean isPreview) {
        float ratio;
        // The ratio is the smaller of width/415 and height/512, so the design fits without
        // distortion. For example, width 830 and height 512 give 2 and 1, so the ratio is 1 and
        // the shape is 415 wide inside an 830-wide box.
        float r = (width / 415);
        float r3 = (height / 512);
        if (r < r3) {
            ratio = r;
        } else {
            ratio = r3;
        }
        scale = ratio;
        configurePaints();
        canvas.save();
        
        ShapeScaler.translate(scale, 512f, height, 2f, top, canvas, CoordinateMapper.centerOffset(scale, 415f, width, 2f, left));
        
        matrix.reset();
        matrix.setScale(scale, scale);
        
        canvas.save();
        
        // CLEAR makes drawn pixels transparent on the destination, so in preview the shape erases
        // instead of painting.
        if (isPreview) {
            fillPaint.setXfermode(xfermode);
            strokePaint.setXfermode(xfermode);
        }
        
        // This stroke colour is fully transparent, so the stroke pass adds nothing visible.
        strokePaint.setColor(Color.argb(0, 0, 0, 0));
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        strokePaint.setStrokeMiter((4f * scale));
        
        canvas.translate((0.2f * scale), 0);
        canvas.scale(1f, 1f);
        
        canvas.save();
        canvas.save();
        
        {
            path.reset();
            // Points lie within x 7.73–415.59 and y 0.4–512.72, the same 415 × 512 box used for
            // the ratio. Changing the outline means updating both.
            path.moveTo(7.73f, 512.72f);
            path.cubicTo(7.73f, 512.72f, 52.28f, 505.55f, 59.96f, 453.06f);
            path.cubicTo(60.47f, 431.56f, 55.35f, 407.75f, 69.44f, 385.98f);
            path.cubicTo(111.17f, 383.42f, 107.07f, 355f, 99.65f, 344.51f);
            path.cubicTo(88.89f, 328.38f, 84.54f, 325.05f, 84.54f, 325.05f);
            path.cubicTo(84.54f, 325.05f, 136.26f, 339.9f, 129.35f, 277.17f);
            path.cubicTo(118.85f, 248.49f, 159.81f, 246.7f, 177.23f, 247.21f);
            path.cubicTo(227.15f, 243.12f, 213.33f, 191.4f, 212.56f, 188.07f);
            path.cubicTo(217.17f, 177.06f, 172.36f, 75.93f, 164.94f, 57.24f);
            path.cubicTo(157f, 43.41f, 159.3f, 5.52f, 167.24f, 0.4f);
            path.cubicTo(175.18f, 0.4f, 415.59f, 0.4f, 415.59f, 0.4f);
            path.cubicTo(415.59f, 0.4f, 394.86f, 7.4f, 378.98f, 111.52f);
            path.cubicTo(384.61f, 136.44f, 386.41f, 130.72f, 383.08f, 150.43f);
            path.cubicTo(382.82f, 171.94f, 357.9f, 192.87f, 349.79f, 201.13f);
            path.cubicTo(340.58f, 210.51f, 281.94f, 250.54f, 273.5f, 263.86f);
            path.cubicTo(261.46f, 285.87f, 268.12f, 303.8f, 292.19f, 324.02f);
            path.cubicTo(299.35f, 330.42f, 305.5f, 335.03f, 305.5f, 335.03f);
            path.cubicTo(305.5f, 335.03f, 311.64f, 346.04f, 304.22f, 357.56f);
            path.cubicTo(296.79f, 369.09f, 289.37f, 378.05f, 287.83f, 385.73f);
            path.cubicTo(289.88f, 392.64f, 306.52f, 403.91f, 303.96f, 410.05f);
            path.cubicTo(279.13f, 426.18f, 278.87f, 440.52f, 288.86f, 456.39f);
            path.cubicTo(302.68f, 477.13f, 294.75f, 504.53f, 284.25f, 512.72f);
            path.cubicTo(268.25f, 512.72f, 7.73f, 512.72f, 7.73f, 512.72f);
            path.transform(matrix);
            PathRenderer.draw(canvas, path, fillPaint, path, strokePaint);
        }
        
        // Resets both paints and drops the preview xfermode after the path is drawn.
        configurePaints(3, 2, 0, 1);
        
        canvas.restore();
        
        configurePaints(3, 2, 0, 1);
        
        canvas.save();
        canvas.restore();
        
        configurePaints(3, 2, 0, 1);
        
        canvas.restore();
        
        configurePaints();
        
        canvas.restore();
        
    }
    
}
