/*
 * Draws one black leaf-shaped outline onto an Android Canvas, sized to fit a box, or strokes it
 * without fill when highlighted. draw computes a uniform scale and saves canvas state. It traces a
 * single path of cubic curves and two straight segments, transforms it through the shared matrix
 * and paints it. It then walks a fixed chain of paint resets with paired save/restore calls and
 * unwinds its saves. Scale, matrix, paints and path are static and shared by all LeafIcon
 * instances, and drawHighlighted wraps draw with the inherited highlighted flag.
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

public class LeafIcon extends IconBase {
    /**
     * Set at the top of each draw and read by configurePaints code 2; before any draw it is zero,
     * so that code would give a zero miter limit.
     */
    public static float scale;
    /**
     * Shared, reused objects: draw resets the matrix and path and configurePaints resets both
     * paints each time, so no value from a previous call or another instance survives into the
     * next drawing.
     */
    public static final Matrix matrix = new Matrix();
    public static final Paint fillPaint = new Paint();
    public static final Paint strokePaint = new Paint();
    public static final Path path = new Path();

    /**
     * Clears both paints to anti-aliased fill and stroke defaults, then applies codes in argument
     * order: 0 black fill, 1 miter join, 2 miter limit of scale times four, 3 butt cap, 4
     * transparent stroke. Repeated codes just reapply the same setting, unknown ones do nothing,
     * and a null element fails with NullPointerException when unboxed.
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
        // draw leaf icon
        scale = newLength / 512f < newWidth / 512f ? newLength / 512f : newWidth / 512f;
        // The scale chosen above is the lesser ratio to 512: newLength 1024 and newWidth 512 give
        // 2 and 1, so scale is 1 and the icon fits the narrower side.
        configurePaints();
        canvas.save();
        // newLength and left first pass through CoordinateMapper.centerOffset, while newWidth and
        // top go to translate directly with the same scale and 512 base.
        ShapeScaler.translate(scale, 512f, newWidth, 2f, top, canvas, CoordinateMapper.centerOffset(scale, 512f, newLength, 2f, left)); //scale icon and match to center of canvas
        //translate icon
        matrix.reset();
        // applyScale receives the freshly cleared matrix, scale and scale * 20.27; at scale 1 that
        // product is 20.27, at scale 0.5 it is 10.135.
        MatrixHelper.applyScale(scale, 20.27f, matrix, scale * 20.27f, canvas);
        //add stroke to shape
        strokePaint.setColor(Color.argb(0, 0, 0, 0)); //transparent stroke paint
        strokePaint.setStrokeCap(Cap.BUTT);
        strokePaint.setStrokeJoin(Join.MITER);
        // Miter limit tracks the scale: scale 1 gives 4.
        strokePaint.setStrokeMiter(scale * 4f);
        // draw icon's paths
        canvas.save();
        // Second and third saves; the innermost is undone right after the path is drawn, the other
        // near the end of draw.
        canvas.save();
        fillPaint.setColor(Color.parseColor("#000000"));
        // Cleared first because Path accumulates contours across calls on this shared object.
        path.reset();
        path.moveTo(15.36f, 9.69f);
        path.cubicTo(15.36f, 9.69f, 14.61f, 10.8f, 14.29f, 9.69f);
        path.cubicTo(13.98f, 8.58f, 12.95f, 4.74f, 12.53f, 4.46f);
        path.cubicTo(12.12f, 4.19f, 12.12f, 4.19f, 12.12f, 4.19f);
        path.cubicTo(12.12f, 4.19f, 12.04f, 5.69f, 11.52f, 5.49f);
        path.cubicTo(11.01f, 5.29f, 7.21f, 3.28f, 6.89f, 2.84f);
        // One of two straight segments in an otherwise curved outline.
        path.lineTo(6.57f, 2.44f);
        path.cubicTo(6.57f, 2.44f, 6.93f, 5.77f, 6.06f, 5.06f);
        path.cubicTo(6.06f, 5.06f, 7.17f, 7.83f, 3.49f, 8.11f);
        path.cubicTo(3.49f, 8.11f, 4.67f, 11.19f, 8.04f, 12.86f);
        path.cubicTo(8.04f, 12.86f, 9.19f, 14.64f, 7.09f, 14.36f);
        path.cubicTo(7.09f, 14.36f, 4.16f, 13.96f, 3.76f, 13.61f);
        path.cubicTo(3.76f, 13.61f, 2.22f, 16.62f, 0f, 16.74f);
        path.cubicTo(0f, 16.74f, 2.66f, 18.24f, 2.34f, 20.89f);
        path.cubicTo(2.34f, 20.89f, 7.44f, 20.93f, 7.25f, 21.72f);
        path.cubicTo(7.05f, 22.52f, 6.69f, 23.32f, 6.69f, 23.32f);
        path.cubicTo(6.69f, 23.32f, 11.4f, 22.4f, 12.12f, 21.13f);
        path.cubicTo(12.12f, 21.13f, 13.1f, 22.12f, 13.19f, 23.07f);
        path.cubicTo(13.19f, 23.07f, 15.88f, 22.48f, 15.64f, 20.77f);
        path.cubicTo(15.64f, 20.77f, 16.91f, 21.72f, 17.07f, 23.32f);
        path.lineTo(17.62f, 22.95f);
        path.cubicTo(17.62f, 22.95f, 17.3f, 21.29f, 16.16f, 19.98f);
        path.cubicTo(16.16f, 19.98f, 15.64f, 18.67f, 16.94f, 19.35f);
        path.cubicTo(16.94f, 19.35f, 20.03f, 20.38f, 22.64f, 18.52f);
        path.cubicTo(22.64f, 18.52f, 19.76f, 17.57f, 19.64f, 16.54f);
        path.cubicTo(19.64f, 16.54f, 25.03f, 13.21f, 25.26f, 11f);
        path.cubicTo(25.26f, 11f, 23.32f, 11.19f, 22.29f, 10.36f);
        path.cubicTo(22.29f, 10.36f, 20.98f, 9.97f, 22.68f, 5.57f);
        path.cubicTo(22.68f, 5.57f, 21.46f, 6.3f, 21.06f, 1.94f);
        path.cubicTo(21.06f, 1.94f, 18.01f, 6.6f, 16.55f, 5.02f);
        // The last curve ends on the starting point 15.36, 9.69, bringing the outline back to
        // where it began.
        path.cubicTo(16.55f, 5.02f, 15.16f, 8.07f, 15.36f, 9.69f);
        // Icon-space points, spanning roughly 0 to 25.26 across, become canvas points only through
        // this transform.
        path.transform(matrix);
        // Any xfermode set here is cleared by the next configurePaints call, since Paint.reset
        // resets it.
        if (setXfermode) {
            fillPaint.setXfermode(xfermode);
            strokePaint.setXfermode(xfermode);
        }
        // Highlighting skips the fill and gives the stroke the shared highlight color and width;
        // the stroke is drawn in both cases, transparent when not highlighted.
        if(highlighted) {
            strokePaint.setColor(IconBase.color);
            strokePaint.setStrokeWidth(IconBase.strokeWidth);
        } else
            canvas.drawPath(path, fillPaint);
        canvas.drawPath(path, strokePaint);
        // Restores the innermost save, so later steps run under the two remaining saved states.
        canvas.restore();
        // Reapplies codes 4, 3, 1 and 2 from reset paints before each helper receives fillPaint.
        configurePaints(4, 3, 1, 2);
        ColorFillDrawer.applyColor("#000000", fillPaint, canvas);
        configurePaints(4, 3, 1, 2);
        FillDrawer.draw("#000000", fillPaint, canvas);
        // Each following reset adds code 0 for black fill; each save is closed by the restore
        // right after it, keeping the canvas stack depth constant.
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
        canvas.save();
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0); //#000000
        // Matches the second of the three saves.
        canvas.restore();
        // Returns both shared paints to defaults, discarding highlight color, stroke width and
        // xfermode from this call.
        configurePaints();
        // Matches the first save, restoring the caller's canvas transform.
        canvas.restore();
    }

    @Override
    public void drawHighlighted(Canvas canvas, float newLength, float newWidth, float left, float top, boolean setXfermode) {
        // The flag is true only for the duration of this draw call, so plain draw calls afterwards
        // fill the shape again.
        highlighted = true;
        draw(canvas, newLength, newWidth, left, top, setXfermode);
        highlighted = false;
    }
}
