/*
 * Draws one filled path with curved edges, bounded by straight top and left edges, fitted into the
 * given box. draw scales the 508 × 513 design uniformly and offsets the canvas itself. It then
 * scales the path with the shared static matrix and passes it, with both paints, to PathRenderer.
 * Matrix, paints, path and scale are overwritten on every call.
 */
package icons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import drawing.PathBuilder;
import drawing.PathRenderer;

public class WaveIcon extends IconBase {
    
    public static final Matrix matrix = new Matrix();
    public static final Paint fillPaint = new Paint();
    public static final Paint strokePaint = new Paint();
    public static final Path path = new Path();
    public static float scale;
    
    // Resets both paints, then applies each numbered stroke setting in order.
    public static void configurePaints(Integer... indices) {
        // Paint.reset clears every setting, so the shared colour filter is copied back here each
        // time.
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
        // Uniform fit: the ratio is min(width/508, height/513).
        float r = (width / 508);
        float r3 = (height / 513);
        if (r < r3) {
            ratio = r;
        } else {
            ratio = r3;
        }
        scale = ratio;
        configurePaints();
        canvas.save();
        
        // Centres the design, then shifts it 4 units left and 1 up at the current scale. For
        // example, width 1016 and height 513 give ratio 1, so x = 254 + left − 4 = 250 + left and
        // y = top − 1.
        canvas.translate((((width - (ratio * 508f)) / 2) + left - 4f * ratio), (((height - (ratio * 513f)) / 2) + top - 1f * ratio));
        
        matrix.reset();
        matrix.setScale(scale, scale);
        
        canvas.save();
        
        strokePaint.setColor(Color.argb(0, 0, 0, 0));
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        strokePaint.setStrokeMiter((4f * scale));
        
        // Moves the shape 0.33 design units down, scaled to the current size.
        canvas.translate(0, (0.33f * scale));
        canvas.scale(1f, 1f);
        
        canvas.save();
        
        {
            // PathBuilder.startLine receives the points (0, 0) and (508.9, 0). The curves then run
            // down to (0.97, 513.25), and lineTo(0, 0) returns to the origin.
            PathBuilder.startLine(path, 0f, 0f, 508.9f, 0f);
            path.cubicTo((508.9f), 0f, (433.43f), (102.55f), (446.98f), (185.27f));
            path.cubicTo((403.92f), (175.6f), (384.57f), (306.21f), (322.17f), (332.81f));
            path.cubicTo((255.42f), (379.25f), (166.41f), (448.91f), (168.34f), (449.4f));
            path.cubicTo((128.77f), (443.95f), 31.44f, (475.03f), 0.97f, (513.25f));
            path.lineTo(0, 0);
            path.transform(matrix);
            PathRenderer.draw(canvas, path, fillPaint, path, strokePaint);
        }
        
        // Resets both paints after the path is drawn.
        configurePaints(3, 2, 0, 1);
        
        canvas.restore();
        
        configurePaints();
        
        canvas.restore();
        
    }
    
}
