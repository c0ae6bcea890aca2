/*
 * Draws a black badge outline made of cubic curves and a few straight runs, with wavy sides and a
 * point at its bottom centre, sized from a 512-unit reference box on an Android canvas. draw
 * computes a uniform scale, positions the canvas through the drawing helpers, and clears and
 * rebuilds the static path on every call. It then transforms the path by the static matrix and
 * paints it with the two static paints. configurePaints resets those paints and reapplies numbered
 * settings, one of which reads the stored scale. drawHighlighted runs draw with the inherited
 * highlighted flag raised, so the outline is stroked in the inherited color rather than filled.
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
import drawing.ShapeScaler;
import geometry.CoordinateMapper;
import icons.IconBase;

/** Wavy badge icon. */
public class WavyBadgeIcon extends IconBase {
    /**
     * Static, so every WavyBadgeIcon instance shares this matrix, the paints, the path and scale.
     */
    public static final Matrix matrix = new Matrix();
    public static final Paint fillPaint = new Paint();
    public static final Paint strokePaint = new Paint();
    /**
     * Written by draw; configurePaints code 2 derives the miter limit from it.
     */
    public static float scale;
    public static final Path path = new Path();

    /**
     * Resets both paints and then applies codes in order: 0 black fill, 1 miter join, 2 miter
     * limit 4 × scale, 3 butt cap, 4 transparent stroke. Unknown codes match no case, and a null
     * element fails when unboxed.
     */
    public static void configurePaints(Integer... cmds) {
        Paint fillPaint = WavyBadgeIcon.fillPaint, strokePaint = WavyBadgeIcon.strokePaint;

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
        // The smaller ratio to 512 keeps the badge's proportions: x = 512, y = 300 gives 1 and
        // about 0.586, so scale ≈ 0.586.
        float scalex = x / 512f, scaley = y / 512f;
        scale = scalex < scaley ? scalex : scaley;

        configurePaints(); // Prime paints
        canvas.save();
        ShapeScaler.translate(scale, 512f, y, 2f, h, canvas, CoordinateMapper.centerOffset(scale, 512f, x, 2f, w));
        // Cleared so earlier scaling does not compound.
        matrix.reset();
        // The outline spans about 21 to 453 across and 0 to 474 down, and 474 × 1.08 ≈ 512, so the
        // tallest extent matches the reference size.
        MatrixHelper.applyScale(scale, 1.08f, matrix, 1.08f * scale, canvas);

        Paint strokePaint = WavyBadgeIcon.strokePaint;
        // Stroke defaults: transparent, butt caps, miter joins
        strokePaint.setColor(Color.argb(0, 0, 0, 0));
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        strokePaint.setStrokeMiter(4f * scale);

        // Three nested saves, popped in reverse by the restores after drawing.
        canvas.save();
        canvas.save();
        canvas.save();

        Paint fillPaint = WavyBadgeIcon.fillPaint;

        Path path = WavyBadgeIcon.path;
        // The shared path still holds the previous draw's transformed contour, and without this
        // reset the new outline would be appended to it.
        path.reset();

        fillPaint.setColor(Color.parseColor("#000000"));

        // Build the outline path
        path.moveTo(421.52f, 160.00f);
        // Starts on the right side, rises to the top-right corner (452.52, 67), then runs along
        // the scalloped top edge to the top-left corner.
        path.cubicTo(424.19f, 126.00f, 434.52f, 95.00f, 452.52f, 67.00f);
        path.lineTo(383.52f, 0.00f);
        path.cubicTo(361.52f, 18.67f, 336.52f, 28.67f, 308.52f, 30.00f);
        path.cubicTo(282.52f, 32.67f, 258.19f, 28.00f, 235.52f, 16.00f);
        path.cubicTo(212.19f, 27.33f, 187.85f, 32.00f, 162.52f, 30.00f);
        path.cubicTo(135.85f, 28.00f, 112.19f, 19.00f, 91.52f, 3.00f);
        path.lineTo(22.52f, 69.00f);
        // Down the left side, bulging inward and out again before curving toward the bottom.
        path.cubicTo(39.19f, 98.33f, 48.52f, 128.67f, 50.52f, 160.00f);
        path.cubicTo(51.19f, 174.67f, 46.85f, 195.00f, 37.52f, 221.00f);
        path.cubicTo(32.19f, 235.00f, 28.19f, 247.33f, 25.52f, 258.00f);
        path.cubicTo(23.52f, 268.67f, 22.19f, 277.00f, 21.52f, 283.00f);
        path.cubicTo(20.85f, 310.33f, 28.85f, 335.00f, 45.52f, 357.00f);
        path.cubicTo(58.19f, 373.67f, 79.52f, 391.67f, 109.52f, 411.00f);
        path.cubicTo(141.52f, 427.00f, 166.19f, 437.00f, 183.52f, 441.00f);
        path.cubicTo(185.52f, 441.67f, 188.02f, 442.83f, 191.02f, 444.50f);
        path.cubicTo(194.02f, 446.17f, 196.52f, 447.33f, 198.52f, 448.00f);
        path.lineTo(212.52f, 454.00f);
        // The bottom point (235.52, 474), the lowest point of the outline, where the left and
        // right halves meet.
        path.cubicTo(223.85f, 460.67f, 231.52f, 467.33f, 235.52f, 474.00f);
        path.cubicTo(240.19f, 466.67f, 247.85f, 460.00f, 258.52f, 454.00f);
        path.cubicTo(267.19f, 450.67f, 273.52f, 448.00f, 277.52f, 446.00f);
        path.cubicTo(284.19f, 443.33f, 287.85f, 441.67f, 288.52f, 441.00f);
        path.cubicTo(292.52f, 439.67f, 297.52f, 437.67f, 303.52f, 435.00f);
        path.lineTo(325.52f, 427.00f);
        path.cubicTo(342.19f, 421.67f, 354.52f, 416.33f, 362.52f, 411.00f);
        path.cubicTo(391.19f, 391.67f, 412.19f, 374.00f, 425.52f, 358.00f);
        path.cubicTo(442.19f, 336.00f, 450.52f, 311.00f, 450.52f, 283.00f);
        path.cubicTo(449.19f, 270.33f, 443.52f, 250.33f, 433.52f, 223.00f);
        // The last curve ends on the start point (421.52, 160), so the contour closes without an
        // explicit close.
        path.cubicTo(424.19f, 195.67f, 420.19f, 174.67f, 421.52f, 160.00f);
        // Rewrites the freshly built coordinates in place.
        path.transform(matrix);

        // The inherited xfermode goes on both paints until the next Paint.reset inside
        // configurePaints.
        if (blend) {
            Xfermode xfermode = this.xfermode;
            fillPaint.setXfermode(xfermode);
            strokePaint.setXfermode(xfermode);
        }

        // Highlighted draws stroke in the inherited color and width with no fill; plain draws fill
        // in black under a transparent stroke.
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
        // Each reset restores the stroke defaults before the fill paint is passed to the color
        // helpers.
        configurePaints(4, 3, 1, 2);
        ColorFillDrawer.applyColor("#000000", fillPaint, canvas);
        configurePaints(4, 3, 1, 2);
        ColorFillDrawer.applyColor("#000000", fillPaint, canvas);
        configurePaints(4, 3, 1, 2);
        FillDrawer.draw("#000000", fillPaint, canvas);
        // Every save here is matched by the restore that follows, so the stack depth stays the
        // same.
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
        // Pops the middle one of the three nested saves.
        configurePaints(4, 3, 1, 2, 0); canvas.restore();
        // Pops the outermost of the three and leaves both paints at their base settings.
        configurePaints(); canvas.restore();
    }

    @Override
    public void drawHighlighted(Canvas canvas, float x, float y, float w, float h, boolean blend) {
        // The flag is raised only for this one draw call and then lowered.
        highlighted = true;
        draw(canvas, x, y, w, h, blend);
        highlighted = false;
    }
}
