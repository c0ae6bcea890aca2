/*
 * Draws a black outline made of straight segments onto an Android Canvas, scaled uniformly from a
 * 512-unit design box to fit sizeX by sizeY. draw sets the static scale, positions the canvas
 * through the geometry helpers, scales the shared matrix directly by scale and enlarges the canvas
 * by a further 6%. It then builds one path holding an outer outline and four square cut-outs. The
 * matrix, paints, path and scale are static and shared by every GridIcon instance, and code 2 of
 * configurePaints reads scale. drawHighlighted runs draw with the inherited highlighted flag set,
 * which strokes the outline instead of filling it.
 */
package icons2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import geometry.CoordinateMapper;
import icons.IconBase;
import drawing.ColorFillDrawer;
import drawing.FillDrawer;
import drawing.PathBuilder;
import drawing.ShapeScaler;

public class GridIcon extends IconBase {
    /**
     * These are shared by all instances. draw resets the matrix and configurePaints resets the
     * paints, and draw must set scale before configurePaints code 2 uses it.
     */
    public static final Matrix matrix = new Matrix();
    public static final Paint fillPaint = new Paint();
    public static final Paint strokePaint = new Paint();
    public static final Path path = new Path();
    public static float scale;

    // Resets both paints, then applies each style code in turn:
    // 0 black fill, 1 miter join, 2 miter limit, 3 butt cap, 4 transparent stroke.
    public static void configurePaints(Integer... configs) {
        final Paint fillPaint = GridIcon.fillPaint;
        fillPaint.reset();
        final Paint strokePaint = GridIcon.strokePaint;
        strokePaint.reset();

        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);

        // Codes apply in the order given, and values outside 0 to 4 are ignored. A null element
        // throws when it is unboxed to int.
        for (int config : configs) {
            switch (config) {
                case 0:
                    fillPaint.setColor(Color.parseColor("#000000"));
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
            }
        }
    }

    @Override
    public void draw(Canvas canvas, float sizeX, float sizeY, float offsetX, float offsetY, boolean withXfermode) {
        final Integer one = 1;
        final Integer two = 2;
        final Integer three = 3;
        final Integer four = 4;
        final Integer zero = 0;

        float scaleX = sizeX / 512.0f;
        float scaleY = sizeY / 512.0f;
        // Example: sizeX 300 and sizeY 600 give 0.586 and 1.172, so scale is 0.586 and the
        // 512-unit box becomes about 300 by 300, bounded by the narrower side.
        scale = scaleX < scaleY ? scaleX : scaleY;

        configurePaints();
        canvas.save();

        float alignX = CoordinateMapper.centerOffset(scale, 512.0f, sizeX, 2.0f, offsetX);
        ShapeScaler.translate(scale, 512.0f, sizeY, 2.0f, offsetY, canvas, alignX);

        final Matrix matrix = GridIcon.matrix;
        matrix.reset();
        // Maps design units straight to pixels: for example, x 485.21 becomes about 284.3 at scale
        // 0.586.
        matrix.setScale(scale, scale);

        canvas.save();
        Paint strokePaint = GridIcon.strokePaint;
        strokePaint.setColor(Color.argb(0, 0, 0, 0));
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        strokePaint.setStrokeMiter(4 * scale);
        // This is applied inside the save opened above, so the extra 6% enlargement about the
        // current origin stays at that level. At scale 0.586 the far edge, 485.21, lands near
        // 301.4 pixels.
        canvas.scale(1.06f, 1.06f);

        canvas.save();
        canvas.save();
        Paint fillPaint = GridIcon.fillPaint;
        fillPaint.setColor(Color.parseColor("#000000"));
        Path path = GridIcon.path;
        // The outer outline spans x from 0 to 485.21 and y from 60.65 to 424.56. Notches 30.33
        // deep and 60.65 wide are cut into its top and bottom edges, and its top edge is traced
        // right to left.
        PathBuilder.startLine(path, 454.89f, 60.65f, 454.89f, 90.98f);
        path.lineTo(394.24f, 90.98f);
        path.lineTo(394.24f, 60.65f);
        path.lineTo(90.98f, 60.65f);
        path.lineTo(90.98f, 90.98f);
        path.lineTo(30.33f, 90.98f);
        path.lineTo(30.33f, 60.65f);
        path.lineTo(0.0f, 60.65f);
        path.lineTo(0.0f, 424.56f);
        path.lineTo(30.33f, 424.56f);
        path.lineTo(30.33f, 394.24f);
        path.lineTo(90.98f, 394.24f);
        path.lineTo(90.98f, 424.56f);
        path.lineTo(394.24f, 424.56f);
        path.lineTo(394.24f, 394.24f);
        path.lineTo(454.89f, 394.24f);
        path.lineTo(454.89f, 424.56f);
        path.lineTo(485.21f, 424.56f);
        path.lineTo(485.21f, 60.65f);
        path.lineTo(454.89f, 60.65f);
        // Four 60.65-unit squares, two near each side, are traced in the opposite direction to the
        // outer outline, so the default winding fill leaves them as holes.
        path.moveTo(90.98f, 333.58f);
        path.lineTo(30.33f, 333.58f);
        path.lineTo(30.33f, 272.93f);
        path.lineTo(90.98f, 272.93f);
        path.lineTo(90.98f, 333.58f);
        path.moveTo(90.98f, 212.28f);
        path.lineTo(30.33f, 212.28f);
        path.lineTo(30.33f, 151.63f);
        path.lineTo(90.98f, 151.63f);
        path.lineTo(90.98f, 212.28f);
        path.moveTo(454.89f, 333.58f);
        path.lineTo(394.24f, 333.58f);
        path.lineTo(394.24f, 272.93f);
        path.lineTo(454.89f, 272.93f);
        path.lineTo(454.89f, 333.58f);
        path.moveTo(454.89f, 212.28f);
        path.lineTo(394.24f, 212.28f);
        path.lineTo(394.24f, 151.63f);
        path.lineTo(454.89f, 151.63f);
        path.lineTo(454.89f, 212.28f);
        // Transforms everything added above in place, so it must follow the last segment.
        path.transform(matrix);
        if (withXfermode) {
            fillPaint.setXfermode(xfermode);
            strokePaint.setXfermode(xfermode);
        }
        // When highlighted, the fill is skipped and the outline is stroked in the inherited color
        // and width. Otherwise the fill is drawn and the stroke stays at zero alpha.
        if (highlighted) {
            strokePaint.setColor(color);
            strokePaint.setStrokeWidth(strokeWidth);
        } else {
            canvas.drawPath(path, fillPaint);
        }
        canvas.drawPath(path, strokePaint);
        canvas.restore();

        configurePaints(four, three, one, two);
        ColorFillDrawer.applyColor("#000000", fillPaint, canvas);

        configurePaints(four, three, one, two);
        FillDrawer.draw("#000000", fillPaint, canvas);

        // Each save here is restored at once, so these pairs leave the canvas unchanged and only
        // the repeated paint resets have any effect.
        configurePaints(four, three, one, two, zero);
            canvas.save();
            canvas.restore();
        configurePaints(four, three, one, two, zero);
            canvas.save();
            canvas.restore();
        configurePaints(four, three, one, two, zero);
            canvas.save();
            canvas.restore();
        configurePaints(four, three, one, two, zero);
            canvas.save();
            canvas.restore();
        configurePaints(four, three, one, two, zero);
            canvas.save();
            canvas.restore();
        configurePaints(four, three, one, two, zero);
            canvas.save();
            canvas.restore();
        configurePaints(four, three, one, two, zero);
            canvas.save();
            canvas.restore();
        configurePaints(four, three, one, two, zero);
            canvas.save();
            canvas.restore();
        configurePaints(four, three, one, two, zero);
            canvas.save();
            canvas.restore();
        configurePaints(four, three, one, two, zero);
            canvas.save();
            canvas.restore();
        configurePaints(four, three, one, two, zero);
            canvas.save();
            canvas.restore();
        configurePaints(four, three, one, two, zero);
            canvas.save();
            canvas.restore();
        configurePaints(four, three, one, two, zero);
            canvas.save();
            canvas.restore();
        configurePaints(four, three, one, two, zero);
            canvas.save();
            canvas.restore();
        configurePaints(four, three, one, two, zero);
        canvas.restore();
        // Clears this draw's xfermode and highlight settings from the shared paints.
        configurePaints();

        canvas.restore();
    }

    @Override
    public void drawHighlighted(Canvas canvas, float sizeX, float sizeY, float offsetX, float offsetY, boolean withXfermode) {
        // Highlighting lasts for one draw only. The flag is cleared afterwards so that plain draw
        // calls fill again.
        highlighted = true;
        draw(canvas, sizeX, sizeY, offsetX, offsetY, withXfermode);
        highlighted = false;
    }
}
