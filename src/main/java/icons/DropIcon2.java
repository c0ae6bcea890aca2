/*
 * Draws one closed shape built from four cubic curves, fitted into the area given by x and y,
 * using static paints, a path and a matrix that every instance shares. draw computes one uniform
 * scale, resets the paints, moves the canvas and builds the path in 512-by-501 design units. It
 * then scales the path with the matrix and passes it to PathRenderer with both paints.
 * applyPaintModes is called between these steps to rebuild paint state.
 */
package icons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import drawing.PathRenderer;
import drawing.ShapeScaler;
import geometry.CoordinateMapper;

public class DropIcon2 extends IconBase {

    /**
     * Shared by every instance and rewritten at the start of each draw; applyPaintModes reads it
     * for code 1, so it must be set before the paints are configured.
     */
    public static float scale;
    public static final Matrix matrix=new Matrix();

    public static final Paint fillPaint = new Paint();
    public static final Paint strokePaint = new Paint();
    public static final Path path = new Path();

    // Resets both paints, then applies each listed setting code in order.
    public static void applyPaintModes(Integer... modes){
        fillPaint.reset();
        strokePaint.reset();
        ColorFilter filter = colorFilter;
        // When the inherited colorFilter is non-null, both paints get it again after the reset;
        // when it is null they stay unfiltered.
        if (filter!=null) {fillPaint.setColorFilter(filter);strokePaint.setColorFilter(colorFilter);}
        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        for(int mode: modes){
            switch(mode){
                case 0: {
                    strokePaint.setStrokeJoin(Paint.Join.MITER);
                }
                break;
                case 1: {
                    // The miter limit follows the scale, so scale 0.5 gives a limit of 2.
                    strokePaint.setStrokeMiter(4F*scale);
                }
                break;
                case 2: {
                    strokePaint.setStrokeCap(Paint.Cap.BUTT);
                }
                break;
                case 3: {
                    strokePaint.setColor(Color.argb(0, 0, 0, 0));
                }
                break;
            }
        }
    }

    @Override
    public void draw(Canvas canvas, float x, float y, float width, float height, boolean hl) {
        float scaleXFactor= x /512.0f;
        float scaleYFactor= y /501.0f;
        // The smaller ratio wins, so the shape keeps its proportions: x=256 and y=501 give ratios
        // 0.5 and 1.0, so scale is 0.5.
        scale= (scaleXFactor<scaleYFactor ? scaleXFactor: scaleYFactor);
        applyPaintModes();
        canvas.save();
        ShapeScaler.translate(scale,501.0f, y,2.0f,height, canvas, CoordinateMapper.centerOffset(scale,512.0f, x,2.0f, width));
        Matrix m = matrix;
        m.reset();m.setScale(scale,scale);
        {
            canvas.save();
            // A fully transparent stroke means only the fill shows when the path is drawn below.
            strokePaint.setColor(Color.argb(0, 0, 0, 0));

            strokePaint.setStrokeCap(Paint.Cap.BUTT);
            strokePaint.setStrokeJoin(Paint.Join.MITER);
            strokePaint.setStrokeMiter(4F*scale);

            // The offsets are multiplied by scale because the canvas works in output pixels; at
            // scale 0.5 the two translations add up to (1.09, -4.875).
            canvas.translate(0.38f* scale,0.0f);
            canvas.scale(1.0f,1.0f);
            canvas.translate(1.8f* scale,-9.75f* scale);

            canvas.save();

            path.reset();
            path.moveTo(-1.77f,269.73f);
            path.cubicTo(-1.77f,269.73f,211.7f,38.57f,244.72f,12.62f);
            path.cubicTo(277.74f,-13.32f,499.47f,144.71f,510.08f,252.04f);
            path.cubicTo(517.88f,330.89f,348.51f,481.43f,240.4f,511.5f);
            path.cubicTo(196.76f,467.86f,-1.77f,269.73f,-1.77f,269.73f);

            // Converts design units to pixels; at scale 0.5 the point (244.72, 12.62) becomes
            // (122.36, 6.31).
            path.transform(m);
            PathRenderer.draw(canvas,path,fillPaint, path,strokePaint);
            applyPaintModes(3,2,0,1);

            canvas.restore();
            applyPaintModes();

        }
        canvas.restore();
    }
}
