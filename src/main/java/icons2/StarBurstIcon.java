/*
 * Draws a black eight-pointed burst, a single sixteen-vertex polygon, sized from a 512-unit
 * reference box on an Android canvas. draw works out a uniform scale, positions the canvas through
 * the drawing helpers, builds the polygon into the static path, transforms it by the static matrix
 * and paints it with the two static paints. configurePaints resets those paints and reconfigures
 * them from numbered codes, one of which reads the stored scale. drawHighlighted wraps draw with
 * the inherited highlighted flag raised, so the burst is stroked in the inherited color instead of
 * filled.
 */
package icons2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Xfermode;
import drawing.ColorFillDrawer;
import drawing.FillDrawer;
import drawing.MatrixHelper;
import drawing.PathBuilder;
import drawing.ShapeScaler;
import geometry.CoordinateMapper;
import icons.IconBase;

/** Burst star icon. */
public class StarBurstIcon extends IconBase {
    /**
     * Static, so all StarBurstIcon instances share these objects and each draw overwrites them.
     */
    public static final Matrix matrix = new Matrix();
    public static final Paint fillPaint = new Paint();
    public static final Paint strokePaint = new Paint();
    /**
     * Set by draw before any configurePaints call that passes code 2.
     */
    public static float scale;
    public static final Path path = new Path();

    /**
     * Resets both paints, then applies codes in order: 0 black fill, 1 miter join, 2 miter limit 4
     * × scale, 3 butt cap, 4 transparent stroke; other codes do nothing.
     */
    public static void configurePaints(Integer... cmds) {
        Paint fillPaint = StarBurstIcon.fillPaint, strokePaint = StarBurstIcon.strokePaint;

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
        // The smaller of the two ratios to 512 wins: x = 1024, y = 768 gives 2 and 1.5, so scale =
        // 1.5.
        float scalex = x / 512f, scaley = y / 512f;
        scale = scalex < scaley ? scalex : scaley;

        configurePaints(); // Prime paints
        canvas.save();
        ShapeScaler.translate(scale, 512f, y, 2f, h, canvas, CoordinateMapper.centerOffset(scale, 512f, x, 2f, w));
        // Cleared so the scale helper starts from identity on every draw.
        matrix.reset();
        // The outline spans about 0 to 544 on each axis, and 544 × 0.94 ≈ 511, just inside the 512
        // reference size.
        MatrixHelper.applyScale(scale, 0.94f, matrix, scale * 0.94f, canvas);

        Paint strokePaint = StarBurstIcon.strokePaint;
        // Stroke defaults: transparent, butt caps, miter joins
        strokePaint.setColor(Color.argb(0, 0, 0, 0));
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        // Miter limit tracks scale: scale 1.5 gives 6.
        strokePaint.setStrokeMiter(4f * scale);

        // Three nested saves; the restores after drawing pop them in reverse order.
        canvas.save();
        canvas.save();
        canvas.save();

        Paint fillPaint = StarBurstIcon.fillPaint;

        Path path = StarBurstIcon.path;

        fillPaint.setColor(Color.parseColor("#000000"));

        // Build the outline path
        PathBuilder.startLine(path, 540.95f, 156.29f, 431.27f, 105.36f);
        // Vertices alternate between the eight outer tips, such as (380.35, 0), and the inner
        // corners between them, closing back at the starting point (540.95, 156.29).
        path.lineTo(380.35f, 0.00f);
        path.lineTo(270.21f, 40.30f);
        path.lineTo(159.45f, 1.71f);
        path.lineTo(110.17f, 107.84f);
        path.lineTo(1.29f, 160.46f);
        path.lineTo(42.75f, 273.77f);
        path.lineTo(3.05f, 387.70f);
        path.lineTo(112.73f, 438.63f);
        path.lineTo(163.64f, 543.99f);
        path.lineTo(273.79f, 503.69f);
        path.lineTo(384.54f, 542.29f);
        path.lineTo(433.82f, 436.15f);
        path.lineTo(542.70f, 383.54f);
        path.lineTo(501.25f, 270.23f);
        path.lineTo(540.95f, 156.29f);
        // Rewrites the coordinates in place before either drawPath call.
        path.transform(matrix);

        // The inherited xfermode goes on both paints; later Paint.reset calls inside
        // configurePaints clear it.
        if (blend) {
            Xfermode xfermode = this.xfermode;
            fillPaint.setXfermode(xfermode);
            strokePaint.setXfermode(xfermode);
        }

        // Highlighting swaps the fill for a stroke in the inherited color and width; otherwise the
        // transparent stroke adds nothing visible.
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

        // Pops the innermost of the three saves.
        canvas.restore();
        // Each reset puts the stroke defaults back before the fill paint is handed to the color
        // helpers.
        configurePaints(4, 3, 1, 2);
        ColorFillDrawer.applyColor("#000000", fillPaint, canvas);
        configurePaints(4, 3, 1, 2);
        ColorFillDrawer.applyColor("#000000", fillPaint, canvas);
        configurePaints(4, 3, 1, 2);
        FillDrawer.draw("#000000", fillPaint, canvas);
        // Each save here is matched by the restore that follows, leaving the stack depth
        // unchanged.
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
        // Pops the second of the three nested saves.
        configurePaints(4, 3, 1, 2, 0); canvas.restore();
        // Pops the outermost of the three and returns both paints to base settings.
        configurePaints(); canvas.restore();
    }

    @Override
    public void drawHighlighted(Canvas canvas, float x, float y, float w, float h, boolean blend) {
        // The flag stays raised only for this one draw call.
        highlighted = true;
        draw(canvas, x, y, w, h, blend);
        highlighted = false;
    }
}
