/*
 * Draws one near-black filled path, straight along its top and left edges and curved on the right
 * and bottom, fitted into the given box. draw scales the 506 × 512 design uniformly, offsets the
 * canvas itself and scales the path through the shared matrix. It then hands the path to
 * PathRenderer, resets the paints and calls ColorFillDrawer. Matrix, paints, path and scale are
 * static and overwritten on every call.
 */
package icons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import drawing.ColorFillDrawer;
import drawing.PathRenderer;

public class ShieldIcon extends IconBase {
    
    public static final Matrix matrix = new Matrix();
    public static final Paint fillPaint = new Paint();
    public static final Paint strokePaint = new Paint();
    public static final Path path = new Path();
    public static float scale;
    
    // Resets both paints, then applies each numbered stroke setting in order.
    public static void configurePaints(Integer... indices) {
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
        // Uniform fit: the ratio is min(width/506, height/512), so the tighter side decides.
        float r = (width / 506);
        float r3 = (height / 512);
        if (r < r3) {
            ratio = r;
        } else {
            ratio = r3;
        }
        scale = ratio;
        configurePaints();
        canvas.save();
        
        // Centres the design, then shifts it 9 units left and 7 up at the current scale. For
        // example, width 506 and height 1024 give ratio 1, so x = left − 9 and y = 256 + top − 7 =
        // top + 249.
        canvas.translate((((width - (ratio * 506f)) / 2) + left - 9f * ratio), (((height - (ratio * 512f)) / 2) + top - 7f * ratio));
        
        matrix.reset();
        matrix.setScale(scale, scale);
        
        canvas.save();
        
        strokePaint.setColor(Color.argb(0, 0, 0, 0));
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        strokePaint.setStrokeMiter((4f * scale));
        
        // Moves the shape 0.34 design units down, scaled to the current size.
        canvas.translate(0, (0.34f * scale));
        canvas.scale(1f, 1f);
        
        canvas.save();
        
        {
            // Set after the base configurePaints call and before drawing, so only this path is
            // filled near-black.
            fillPaint.setColor(Color.parseColor("#010101"));
            path.reset();
            path.moveTo(0, 452.62f);
            path.cubicTo(0, (452.62f), (334.03f), (325.88f), (334.94f), 477.06f);
            path.cubicTo((341.27f), (531.37f), (432.25f), (518.7f), 463.93f, 467.1f);
            path.cubicTo((453.07f), (458.87f), (381.22f), (398.41f), 427.27f, 358.47f);
            path.cubicTo((439.96f), (349.21f), (458.28f), (343.2f), 470.74f, (339.26f));
            path.cubicTo((494.26f), (329.28f), (508.86f), (306.76f), (506.48f), (261.73f));
            path.cubicTo((505.79f), (249.26f), (504.56f), (238.53f), 503.31f, (225.06f));
            path.cubicTo((501.39f), (185.46f), 496.32f, (148.75f), (491.26f), (120.42f));
            path.cubicTo((486.21f), (88.53f), 481.03f, (63.97f), (476.95f), (45.63f));
            path.cubicTo((471.49f), (21.61f), 467.02f, (8.29f), 465.09f, (4.21f));
            path.cubicTo((463.74f), (1.35f), 462.88f, 0f, 462.88f, 0f);
            // These two straight segments form the top edge back to the origin and the left edge
            // down to the path's start, closing the shape.
            path.lineTo(0, 0);
            path.lineTo(0, 452.62f);
            path.transform(matrix);
            PathRenderer.draw(canvas, path, fillPaint, path, strokePaint);
        }
        
        // Resets the paints, so fillPaint reaches ColorFillDrawer without the earlier colour; the
        // colour is passed separately as a string.
        configurePaints(3, 2, 0, 1);
        
        {
            ColorFillDrawer.applyColor("#010101", fillPaint, canvas);
        }
        
        configurePaints();
        
        canvas.restore();
        
    }
    
}
