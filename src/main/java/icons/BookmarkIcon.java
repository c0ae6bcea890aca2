/*
 * Draws one filled bookmark outline onto an Android Canvas, fitted into a width-by-height box
 * without distortion. draw takes the smaller scale factor against the 375 x 511 design size and
 * stores it in the static scale that setupPaints reads. It then offsets the canvas, builds
 * shapePath in design units, scales it with scaleMatrix and passes it with both paints to
 * PathRenderer. The paints, matrix and path are static, so every instance shares them.
 */
package icons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import geometry.CoordinateMapper;
import drawing.PathRenderer;
import drawing.ShapeScaler;

public class BookmarkIcon extends IconBase {
    /**
     * Smaller of the two fit factors from the latest draw; setupPaints uses it for the miter
     * limit, so draw sets it first.
     */
    public static float scale;
    public static final Matrix scaleMatrix = new Matrix();
    public static final Paint fillPaint = new Paint();
    public static final Paint strokePaint = new Paint();
    public static final Path shapePath = new Path();

    /**
     * Resets both paints to anti-aliased fill and stroke with the inherited colorFilter, then
     * applies each code in order: 0 miter join, 1 miter limit 4 times scale, 2 butt cap, 3
     * transparent stroke; other codes do nothing.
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

    /**
     * For width 75 and height 200 the factors are 0.2 and about 0.391, so scale is 0.2 and the
     * shape shows at 75 x 102.2.
     */
    @Override
    public void draw(Canvas canvas, float width, float height, float x, float y, boolean multiplyOrLighten) {
        float designWidth = 375, designHeight = 511;

        float scaleForWidth = width / designWidth;
        float scaleForHeight = height / designHeight;

        scale = scaleForWidth < scaleForHeight ?
                scaleForWidth : scaleForHeight;

        setupPaints();

        canvas.save();

        // adapt x,y to icon size
        ShapeScaler.translate(scale, designHeight, height, 2, y, canvas,
                CoordinateMapper.centerOffset(scale, designWidth, width, 2, x));

        scaleMatrix.reset();
        scaleMatrix.setScale(scale, scale);


        canvas.save();

        // A zero-alpha stroke color means the outline pass adds nothing visible, so only the fill
        // shows.
        strokePaint.setColor(Color.argb(0, 0, 0, 0));
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        strokePaint.setStrokeMiter(4 * scale);

        canvas.translate(0, 0.54f * scale);
        canvas.scale(1f, 1f);
        canvas.save();

        shapePath.reset();
        shapePath.moveTo(375.79f, 511.0f);
        shapePath.cubicTo(375.79f, 511.0f, 375.79f, 147.7f, 375.79f, 107.8f);
        shapePath.cubicTo(374.83f, 84.34f, 360.7f, 3.84f, 269.09f, 0.0f);
        shapePath.lineTo(0.01f, 0.0f);
        shapePath.cubicTo(0.01f, 0.0f, 0.43f, 375.23f, 0.01f, 387.16f);
        shapePath.cubicTo(-0.4f, 404.85f, 7.42f, 502.36f, 110.69f, 510.18f);
        shapePath.cubicTo(111.51f, 510.59f, 375.79f, 511.0f, 375.79f, 511.0f);
        shapePath.transform(scaleMatrix);

        PathRenderer.draw(canvas, shapePath, fillPaint, shapePath, strokePaint);

        setupPaints(3, 2, 0, 1);

        canvas.restore();

        setupPaints();

        canvas.restore();
    }
}
