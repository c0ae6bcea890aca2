/*
 * Draws one black flame-shaped shape onto an Android Canvas, scaled to fit a box, or outlines it
 * without fill when highlighted. draw picks a uniform scale and pushes canvas state. It then
 * builds one cubic-curve path, maps it through the shared matrix and paints it. After that it runs
 * a fixed series of paint resets and balanced save/restore pairs before popping its own state. All
 * drawing objects are static, so every FlameIcon instance shares them, and drawHighlighted only
 * toggles the inherited highlighted flag around a call to draw.
 */
package icons2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import drawing.ColorFillDrawer;
import drawing.FillDrawer;
import drawing.MatrixHelper;
import drawing.ShapeScaler;
import icons.IconBase;
import geometry.CoordinateMapper;

public class FlameIcon extends IconBase {
    /**
     * Written at the start of every draw call and read by configurePaints code 2, so paints
     * configured before the first draw get a miter limit of zero.
     */
    public static float scale;
    /**
     * Matrix, paints and path are shared by all instances and reused on every call rather than
     * allocated per draw, which is why draw resets the matrix and path and configurePaints resets
     * both paints before use.
     */
    public static final Matrix matrix = new Matrix();
    public static final Paint fillPaint = new Paint();
    public static final Paint strokePaint = new Paint();
    public static final Path path = new Path();

    /**
     * Resets both paints to anti-aliased fill and stroke defaults, then applies each code in
     * argument order: 0 black fill, 1 miter join, 2 miter limit of scale times four, 3 butt cap, 4
     * fully transparent stroke. Unknown codes are ignored, an empty call gives only the defaults,
     * and a null element throws NullPointerException when unboxed for the switch.
     */
    public static void configurePaints(Integer... params) {
        fillPaint.reset();
        strokePaint.reset();
        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);
        fillPaint.setStyle(Style.FILL);
        strokePaint.setStyle(Style.STROKE);
        for(Integer param : params) {
            switch (param) {
                case 0: fillPaint.setColor(Color.parseColor("#000000")); break;
                case 1: strokePaint.setStrokeJoin(Join.MITER); break;
                case 2: strokePaint.setStrokeMiter(scale * 4f); break;
                case 3: strokePaint.setStrokeCap(Cap.BUTT); break;
                case 4: strokePaint.setColor(Color.argb(0, 0, 0, 0)); break;
            }
        }
    }

    @Override
    public void draw(Canvas canvas, float newLength, float newWidth, float left, float top, boolean setXfermode) {
        // draw flame icon
        scale = newLength / 512f < newWidth / 512f ? newLength / 512f : newWidth / 512f;
        // The scale set just above is the smaller of the two ratios to 512, so the icon fits both
        // sides: newLength 256 and newWidth 1024 give 0.5 and 2, so scale is 0.5; paints are reset
        // only after that, since code 2 reads it.
        configurePaints();
        // First of three saves that the three restores at the end of draw undo, so the transforms
        // applied below do not stay on the caller's canvas.
        canvas.save();
        ShapeScaler.translate(scale, 512f, newWidth, 2f, top, canvas, CoordinateMapper.centerOffset(scale, 512f, newLength, 2f, left)); //scale icon and match to center of canvas
        //translate icon
        matrix.reset();
        // The static matrix is cleared just before this because applyScale gets the same object on
        // every call; it also receives scale and scale * 3.46, for example 0.5 and 1.73.
        MatrixHelper.applyScale(scale, 3.46f, matrix, scale * 3.46f, canvas);
        //add stroke to shape
        strokePaint.setColor(Color.argb(0, 0, 0, 0)); //transparent stroke paint
        strokePaint.setStrokeCap(Cap.BUTT);
        strokePaint.setStrokeJoin(Join.MITER);
        // The miter limit follows the scale: at scale 0.5 it is 2.
        strokePaint.setStrokeMiter(scale * 4f);
        // draw icon's paths
        canvas.save();
        canvas.save();
        fillPaint.setColor(Color.parseColor("#000000"));
        // Path appends contours, so without this reset each draw would add another flame on top of
        // the earlier ones.
        path.reset();
        path.moveTo(143.37f, 47.07f);
        path.cubicTo(116.37f, -11.15f, 30.44f, 2.2f, 30.44f, 2.2f);
        path.cubicTo(30.44f, 2.2f, -24.09f, 69.94f, 12.82f, 122.43f);
        path.cubicTo(39.16f, 159.88f, 82.18f, 130.97f, 84.72f, 103.24f);
        path.cubicTo(101.76f, 125.07f, 98.99f, 140.88f, 98.85f, 141.55f);
        path.cubicTo(98.34f, 144.0f, 99.91f, 146.41f, 102.36f, 146.93f);
        path.cubicTo(103.5f, 147.17f, 104.63f, 146.96f, 105.57f, 146.42f);
        path.cubicTo(106.64f, 145.8f, 107.46f, 144.74f, 107.74f, 143.42f);
        path.cubicTo(107.91f, 142.6f, 111.29f, 124.92f, 94.51f, 101.27f);
        path.cubicTo(120.36f, 109.25f, 161.7f, 86.6f, 143.37f, 47.07f);
        // The points above are in the icon's own coordinates and reach canvas coordinates only
        // through the matrix prepared earlier.
        path.transform(matrix);
        // Paint.reset also clears the transfer mode, so an xfermode set here lasts only until the
        // next configurePaints call.
        if (setXfermode) {
            fillPaint.setXfermode(xfermode);
            strokePaint.setXfermode(xfermode);
        }
        // When highlighted, the fill is skipped and the outline takes the shared highlight color
        // and width; otherwise the fill is drawn and the stroke still follows with its transparent
        // color.
        if(highlighted) {
            strokePaint.setColor(IconBase.color);
            strokePaint.setStrokeWidth(IconBase.strokeWidth);
        } else
            canvas.drawPath(path, fillPaint);
        canvas.drawPath(path, strokePaint);
        // Pops the innermost save; the two later restores match the other two saves.
        canvas.restore();
        configurePaints(4, 3, 1, 2);
        ColorFillDrawer.applyColor("#000000", fillPaint, canvas);
        configurePaints(4, 3, 1, 2);
        FillDrawer.draw("#000000", fillPaint, canvas);
        // From here every reset adds code 0 for a black fill, and every save is paired with the
        // restore after it, so the stack depth stays unchanged.
        configurePaints(4, 3, 1, 2, 0); //#000000
        canvas.save();
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0); //#000000
        canvas.save();
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0); //#000000
        canvas.save();
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0); //#000000
        canvas.save();
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0); //#000000
        canvas.save();
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0); //#000000
        canvas.save();
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0); //#000000
        canvas.save();
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0); //#000000
        canvas.save();
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0); //#000000
        canvas.save();
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0); //#000000
        canvas.save();
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0); //#000000
        canvas.save();
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0); //#000000
        canvas.save();
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0); //#000000
        canvas.save();
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0); //#000000
        canvas.save();
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0); //#000000
        canvas.restore();
        // Leaves both shared paints in their default state, dropping any highlight color, stroke
        // width or xfermode set during this call.
        configurePaints();
        canvas.restore();
    }

    @Override
    public void drawHighlighted(Canvas canvas, float newLength, float newWidth, float left, float top, boolean setXfermode) {
        // Sets the inherited flag that draw reads, then clears it so later plain draw calls fill
        // the shape again.
        highlighted = true;
        draw(canvas, newLength, newWidth, left, top, setXfermode);
        highlighted = false;
    }
}
