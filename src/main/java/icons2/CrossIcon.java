/*
 * Draws a black six-pointed star outline with seven small inner contours (six triangles and a
 * central hexagon), sized from a 512-unit reference box on an Android canvas. draw computes a
 * uniform scale and positions the canvas through the drawing helpers. It then builds the contours
 * into the static path, transforms them by the static matrix and paints them with the two static
 * paints. configurePaints resets those paints and reapplies numbered settings, one of which reads
 * the stored scale, so it belongs after draw has set scale. drawHighlighted runs draw with the
 * inherited highlighted flag raised, which strokes the outline in the inherited color instead of
 * filling it.
 */
package icons2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Xfermode;
import drawing.FillDrawer;
import drawing.MatrixHelper;
import drawing.PathBuilder;
import drawing.ShapeScaler;
import geometry.CoordinateMapper;
import icons.IconBase;

/** Six-pointed star icon. */
public class CrossIcon extends IconBase {
    /**
     * Static, so every CrossIcon instance works on this same matrix, both paints, the path and
     * scale, and each draw overwrites them.
     */
    public static final Matrix matrix = new Matrix();
    public static final Paint fillPaint = new Paint();
    public static final Paint strokePaint = new Paint();
    /**
     * Written by draw and read by configurePaints code 2 for the miter limit.
     */
    public static float scale;
    public static final Path path = new Path();

    /**
     * Codes apply in argument order: 0 black fill, 1 miter join, 2 miter limit of 4 × scale, 3
     * butt cap, 4 fully transparent stroke. Codes outside 0–4 match no case and change nothing,
     * and a null element throws NullPointerException when unboxed for the switch. With scale 0.5,
     * code 2 sets a limit of 2.
     */
    public static void configurePaints(Integer... cmds) {
        Paint fillPaint = CrossIcon.fillPaint, strokePaint = CrossIcon.strokePaint;

        // Paint.reset also drops an xfermode left by a blended draw.
        fillPaint.reset();
        strokePaint.reset();

        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);

        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);

        for (Integer cmd : cmds) {
            switch (cmd) {
                case 0:
                    fillPaint.setColor(Color.parseColor("#000000"));
                    break;
                case 1:
                    strokePaint.setStrokeJoin(Paint.Join.MITER);
                    break;
                case 2:
                    strokePaint.setStrokeMiter(scale * 4f);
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
    public void draw(Canvas canvas, float x, float y, float w, float h, boolean blend) {
        // x and y are each divided by the 512 reference size and the smaller ratio wins, keeping
        // the aspect ratio: x = 256, y = 1024 gives 0.5 and 2, so scale = 0.5.
        float scalex = x / 512f, scaley = y / 512f;
        scale = scalex < scaley ? scalex : scaley;

        // No codes, so both paints start from anti-aliased defaults before this draw sets them up.
        configurePaints(); // Prime paints
        canvas.save();
        ShapeScaler.translate(scale, 512f, y, 2f, h, canvas, CoordinateMapper.centerOffset(scale, 512f, x, 2f, w));
        // Cleared first so scaling from the previous draw does not carry into this one.
        matrix.reset();
        // The outline spans about 0 to 256 on each axis, and 256 × 2 = 512, the reference size
        // used for scale.
        MatrixHelper.applyScale(scale, 2f, matrix, scale * 2f, canvas);

        Paint strokePaint = CrossIcon.strokePaint;
        // Stroke defaults: transparent, butt caps, miter joins
        strokePaint.setColor(Color.argb(0, 0, 0, 0));
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        strokePaint.setStrokeMiter(4f * scale);

        // Popped by the restore right after the path is drawn.
        canvas.save();

        Paint fillPaint = CrossIcon.fillPaint;

        Path path = CrossIcon.path;

        fillPaint.setColor(Color.parseColor("#000000"));

        // Build the outline path
        PathBuilder.startLine(path, 164.02f, 62.98f, 127.71f, 0.00f);
        // Twelve vertices alternate between the six tips, such as (127.71, 0), and the inner
        // corners between them, ending back at (164.02, 62.98).
        path.lineTo(91.39f, 62.98f);
        path.lineTo(16.73f, 62.98f);
        path.lineTo(54.06f, 127.71f);
        path.lineTo(16.73f, 192.44f);
        path.lineTo(91.39f, 192.44f);
        path.lineTo(127.71f, 255.41f);
        path.lineTo(164.02f, 192.44f);
        path.lineTo(238.68f, 192.44f);
        path.lineTo(201.35f, 127.71f);
        path.lineTo(238.68f, 62.98f);
        path.lineTo(164.02f, 62.98f);
        // Each moveTo opens a separate inner contour that ends on its own start point and is
        // closed implicitly when filled.
        path.moveTo(68.52f, 162.35f);
        path.lineTo(79.37f, 143.52f);
        path.lineTo(90.23f, 162.35f);
        path.lineTo(68.52f, 162.35f);
        path.moveTo(79.37f, 111.89f);
        path.lineTo(68.52f, 93.07f);
        path.lineTo(90.23f, 93.07f);
        path.lineTo(79.37f, 111.89f);
        path.moveTo(127.71f, 59.71f);
        path.lineTo(137.83f, 77.27f);
        path.lineTo(117.58f, 77.27f);
        path.lineTo(127.71f, 59.71f);
        path.moveTo(127.71f, 195.70f);
        path.lineTo(117.58f, 178.15f);
        path.lineTo(137.83f, 178.15f);
        path.lineTo(127.71f, 195.70f);
        path.moveTo(139.37f, 149.77f);
        path.lineTo(116.04f, 149.77f);
        path.lineTo(103.32f, 127.71f);
        path.lineTo(116.04f, 105.65f);
        path.lineTo(139.37f, 105.65f);
        path.lineTo(152.10f, 127.71f);
        path.lineTo(139.37f, 149.77f);
        path.moveTo(165.19f, 162.35f);
        path.lineTo(176.04f, 143.52f);
        path.lineTo(186.90f, 162.35f);
        path.lineTo(165.19f, 162.35f);
        path.moveTo(176.04f, 111.89f);
        path.lineTo(165.19f, 93.07f);
        path.lineTo(186.90f, 93.07f);
        path.lineTo(176.04f, 111.89f);
        // Rewrites the path coordinates in place, so both drawPath calls use the scaled values.
        path.transform(matrix);

        // Both paints take the inherited xfermode; the configurePaints calls after drawing reset
        // it away.
        if (blend) {
            Xfermode xfermode = this.xfermode;
            fillPaint.setXfermode(xfermode);
            strokePaint.setXfermode(xfermode);
        }

        // Highlighted draws skip the fill and give the stroke the inherited color and width;
        // otherwise the stroke stays transparent, so only the black fill shows.
        if (highlighted) {
            // Use highlighted paint
            strokePaint.setColor(color);
            strokePaint.setStrokeWidth(strokeWidth);
        } else {
            // Fill with regular paint
            canvas.drawPath(path, fillPaint);
        }

        // Stroke with stroke paint
        canvas.drawPath(path, strokePaint);

        // Pops the save made just before the path was built.
        canvas.restore();
        // Codes 4, 3, 1, 2 restore the stroke defaults; the fill keeps the color Paint.reset gives
        // it.
        configurePaints(4, 3, 1, 2);
        FillDrawer.draw("#000000", fillPaint, canvas);
        // Each call here also sets the black fill, and each save is matched by the following
        // restore, so the stack depth does not change.
        configurePaints(4, 3, 1, 2, 0); canvas.save();
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0); canvas.save();
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0); canvas.save();
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0); canvas.save();
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0); canvas.save();
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0); canvas.save();
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0); canvas.save();
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0); canvas.save();
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0); canvas.save();
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0); canvas.save();
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0); canvas.save();
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0); canvas.save();
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0); canvas.save();
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0); canvas.save();
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0); canvas.save();
        canvas.restore();
        // Pops the save made before the translate helper ran.
        configurePaints(4, 3, 1, 2, 0); canvas.restore();
        // Leaves both shared paints at their base anti-aliased settings when draw returns.
        configurePaints(); canvas.restore();
    }

    @Override
    public void drawHighlighted(Canvas canvas, float x, float y, float w, float h, boolean blend) {
        // The flag is raised only for this one draw call and lowered afterwards so plain draws
        // fill again.
        highlighted = true;
        draw(canvas, x, y, w, h, blend);
        highlighted = false;
    }
}
