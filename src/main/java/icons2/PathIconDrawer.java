/*
 * Draws one fixed vector icon, defined on a 512 by 512 design grid, scaled uniformly to fit the
 * requested size. draw computes a scale factor into a static field, resets the shared static
 * paints through applyPaintFlags, positions the canvas, builds the path and draws it with either a
 * fill or a highlight stroke. drawHighlighted sets the inherited highlighted flag around a call to
 * draw. Every instance shares the static scale, matrix, paints and path, so settings from one call
 * stay until the next reset.
 */
package icons2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import icons.IconBase;
import geometry.CoordinateMapper;
import drawing.ShapeScaler;
import drawing.FillDrawer;

public class PathIconDrawer extends IconBase {
    /**
     * Set by draw before any paint setup; flag code 2 in applyPaintFlags reads it, so that code
     * must run after scale is assigned.
     */
    public static float scale;
    public static final Matrix scaleMatrix = new Matrix();
    public static final Paint fillPaint = new Paint();
    public static final Paint strokePaint = new Paint();
    public static final Path iconPath = new Path();

    /**
     * Always resets both paints, so no earlier colour, xfermode or stroke setting survives. It
     * then applies each numeric code in order. Unknown codes are ignored and duplicates just
     * reapply. With no arguments it leaves antialiased fill and stroke paints with only their
     * style set.
     */
    public static void applyPaintFlags(Integer... paintFlagsGroup) {
        fillPaint.reset();
        strokePaint.reset();

        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);

        for (int paintFlags : paintFlagsGroup) {
            switch (paintFlags) {
                case 0 -> fillPaint.setColor(Color.parseColor("#000000"));
                case 1 -> strokePaint.setStrokeJoin(Paint.Join.MITER);
                // The miter limit follows the current scale, for example 0.5 * 4 = 2.
                case 2 -> strokePaint.setStrokeMiter(scale * 4.0f);
                case 3 -> strokePaint.setStrokeCap(Paint.Cap.BUTT);
                case 4 -> strokePaint.setColor(Color.argb(0, 0, 0, 0));
            }
        }
    }

    @Override
    public void draw(Canvas canvas, float setIconWidth, float setIconHeight, float newIconWidth, float newIconHeight, boolean savingFile) {
        // The 512 divisor maps the design grid onto the target size.
        float setRatioWidth = setIconWidth / 512.0f;
        float setRatioHeight = setIconHeight / 512.0f;
        // Takes the smaller ratio so the icon fits both dimensions. For example, 256 by 128 gives
        // ratios 0.5 and 0.25, so scale is 0.25.
        scale = setRatioWidth < setRatioHeight ? setRatioWidth : setRatioHeight;

        applyPaintFlags();
        // This save is matched by the final restore, undoing whatever the ShapeScaler call changes
        // on the canvas.
        canvas.save();

        ShapeScaler.translate(scale, 512.0f, setIconHeight, 2.0f, newIconHeight, canvas,
                CoordinateMapper.centerOffset(scale, 512.0f, setIconWidth, 2.0f, newIconWidth));

        // setScale replaces the whole matrix. The path is built in grid units and mapped through
        // this matrix.
        scaleMatrix.reset();
        scaleMatrix.setScale(scale, scale);

        { // 1st path data
            // Matched by the restore at the end of this block, which also undoes the 1.04 scale
            // below.
            canvas.save();
            // A transparent stroke means only the fill shows unless the icon is highlighted.
            strokePaint.setColor(Color.argb(0, 0, 0, 0));
            strokePaint.setStrokeCap(Paint.Cap.BUTT);
            strokePaint.setStrokeJoin(Paint.Join.MITER);
            strokePaint.setStrokeMiter(scale * 4.0f);

            {
                // Scales everything drawn until the block's restore by 1.04, about the current
                // origin.
                canvas.scale(1.04f, 1.04f);
            }

            canvas.save();
            fillPaint.setColor(Color.parseColor("#000000"));
            // The shared path must be cleared first, or contours from the previous draw would
            // accumulate.
            iconPath.reset();
            iconPath.moveTo(489.74f, 236.59f);
            iconPath.cubicTo(489.14f, 233.99f, 487.52f, 231.8f, 485.35f, 230.43f);
            iconPath.cubicTo(486.8f, 228.22f, 487.34f, 225.46f, 486.72f, 222.76f);
            iconPath.cubicTo(485.67f, 218.21f, 481.66f, 215.14f, 476.74f, 215.14f);
            iconPath.cubicTo(476.16f, 215.14f, 475.57f, 215.18f, 475.0f, 215.27f);
            iconPath.cubicTo(465.85f, 216.69f, 457.42f, 217.4f, 449.93f, 217.4f);
            iconPath.cubicTo(449.93f, 217.4f, 449.93f, 217.4f, 449.92f, 217.4f);
            iconPath.cubicTo(403.81f, 217.4f, 391.82f, 191.48f, 373.68f, 152.25f);
            iconPath.cubicTo(369.99f, 144.26f, 366.16f, 136.01f, 361.75f, 127.33f);
            iconPath.cubicTo(354.91f, 113.89f, 343.41f, 101.29f, 327.57f, 89.86f);
            iconPath.cubicTo(313.07f, 79.42f, 295.25f, 70.16f, 274.6f, 62.34f);
            iconPath.cubicTo(235.93f, 47.73f, 190.07f, 39.35f, 148.75f, 39.35f);
            iconPath.cubicTo(126.65f, 39.35f, 107.31f, 41.7f, 91.24f, 46.34f);
            iconPath.cubicTo(73.84f, 51.37f, 61.1f, 58.8f, 53.67f, 68.63f);
            iconPath.cubicTo(24.76f, 106.91f, 71.4f, 132.45f, 73.81f, 179.52f);
            iconPath.cubicTo(48.73f, 158.17f, 20.13f, 145.62f, 2.19f, 150.08f);
            iconPath.cubicTo(1.35f, 150.29f, 0.63f, 150.82f, 0.29f, 151.61f);
            iconPath.cubicTo(-0.04f, 152.41f, 0.04f, 153.32f, 0.51f, 154.05f);
            iconPath.cubicTo(29.9f, 199.02f, 29.89f, 257.35f, 0.49f, 302.63f);
            iconPath.cubicTo(0.02f, 303.36f, -0.23f, 304.38f, 0.29f, 305.08f);
            iconPath.cubicTo(1.69f, 306.96f, 5.97f, 307.07f, 7.93f, 307.07f);
            iconPath.cubicTo(26.73f, 307.07f, 61.5f, 293.25f, 73.92f, 275.52f);
            iconPath.cubicTo(78.69f, 349.54f, -54.85f, 431.11f, 205.35f, 390.81f);
            iconPath.cubicTo(189.04f, 415.81f, 155.71f, 433.74f, 161.04f, 445.38f);
            iconPath.cubicTo(167.71f, 459.98f, 279.33f, 446.86f, 306.4f, 372.85f);
            iconPath.cubicTo(391.74f, 346.49f, 396.72f, 250.74f, 479.24f, 250.74f);
            iconPath.cubicTo(490.88f, 250.51f, 490.35f, 239.23f, 489.74f, 236.59f);
            // Starts a second closed contour drawn with the same paints. Whether it shows as a
            // hole depends on fill type and winding direction.
            iconPath.moveTo(357.16f, 225.83f);
            iconPath.cubicTo(350.28f, 225.83f, 344.71f, 220.26f, 344.71f, 213.38f);
            iconPath.cubicTo(344.71f, 206.51f, 350.28f, 200.93f, 357.16f, 200.93f);
            iconPath.cubicTo(364.03f, 200.93f, 369.61f, 206.51f, 369.61f, 213.38f);
            iconPath.cubicTo(369.61f, 220.26f, 364.03f, 225.83f, 357.16f, 225.83f);
            // Transforms the path in place, so it is rebuilt on every draw.
            iconPath.transform(scaleMatrix);
            if (savingFile) {
                // The inherited xfermode stays on both paints until the next applyPaintFlags call
                // resets them.
                fillPaint.setXfermode(xfermode);
                strokePaint.setXfermode(xfermode);
            }
            // When highlighted, the fill is skipped and the stroke takes the inherited colour and
            // width. Otherwise the stroke is drawn transparent.
            if (highlighted) {
                strokePaint.setColor(color);
                strokePaint.setStrokeWidth(strokeWidth);
            } else {
                canvas.drawPath(iconPath, fillPaint);
            }
            canvas.drawPath(iconPath, strokePaint);
            canvas.restore();
            // Resets the paints, clearing any xfermode set above, then reapplies the transparent
            // stroke settings.
            applyPaintFlags(4, 3, 1, 2);
            // Code 0 is absent here, so the fill paint has no explicit colour from applyPaintFlags
            // at this call.
            FillDrawer.draw("#000000", fillPaint, canvas);
            applyPaintFlags(4, 3, 1, 2, 0);
            canvas.save();
            canvas.restore();
            applyPaintFlags(4, 3, 1, 2, 0);
            canvas.save();
            canvas.restore();
            applyPaintFlags(4, 3, 1, 2, 0);
            canvas.save();
            canvas.restore();
            applyPaintFlags(4, 3, 1, 2, 0);
            canvas.save();
            canvas.restore();
            applyPaintFlags(4, 3, 1, 2, 0);
            canvas.save();
            canvas.restore();
            applyPaintFlags(4, 3, 1, 2, 0);
            canvas.save();
            canvas.restore();
            applyPaintFlags(4, 3, 1, 2, 0);
            canvas.save();
            canvas.restore();
            applyPaintFlags(4, 3, 1, 2, 0);
            canvas.save();
            canvas.restore();
            applyPaintFlags(4, 3, 1, 2, 0);
            canvas.save();
            canvas.restore();
            applyPaintFlags(4, 3, 1, 2, 0);
            canvas.save();
            canvas.restore();
            applyPaintFlags(4, 3, 1, 2, 0);
            canvas.save();
            canvas.restore();
            applyPaintFlags(4, 3, 1, 2, 0);
            canvas.save();
            canvas.restore();
            applyPaintFlags(4, 3, 1, 2, 0);
            canvas.save();
            canvas.restore();
            applyPaintFlags(4, 3, 1, 2, 0);
            canvas.save();
            canvas.restore();
            applyPaintFlags(4, 3, 1, 2, 0);
            canvas.restore();
        }
        // Leaves the shared paints reset for whichever call uses them next.
        applyPaintFlags();

        canvas.restore();

    }

    @Override
    public void drawHighlighted(Canvas canvas, float setIconWidth, float setIconHeight, float newIconWidth, float newIconHeight, boolean savingFile) {
        // The flag is cleared only if draw returns normally.
        highlighted = true;
        draw(canvas, setIconWidth, setIconHeight, newIconWidth, newIconHeight, savingFile);
        highlighted = false;
    }
}
