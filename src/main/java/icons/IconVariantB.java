/*
 * Renders a 512 by 512 unit vector icon on an Android Canvas. draw takes one uniform scale,
 * positions the canvas, builds the shape in the static path, scales it with matrix and paints it
 * with the static fillPaint and strokePaint. applyPaintFlags rebuilds both paints between steps
 * and puts back the inherited colorFilter when one is set. drawHighlighted reruns draw with
 * highlighted set, so the shape is outlined in the inherited color instead of filled.
 */
package icons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import geometry.CoordinateMapper;
import drawing.ColorFillDrawer;
import drawing.FillDrawer;
import drawing.ShapeScaler;

public class IconVariantB extends IconBase {

    /**
     * Static, so one value is shared by all instances. draw sets it before applyPaintFlags reads
     * it for the miter limit.
     */
    public static float scale;
    /**
     * Scales path points from design units to pixels. It is rebuilt at the start of each draw.
     */
    public static final Matrix matrix = new Matrix();
    public static final Paint fillPaint = new Paint();
    public static final Paint strokePaint = new Paint();
    public static final Path path = new Path();

    // Resets both paints, then applies each flag: 0 fill colour, 1 miter join, 2 miter limit, 3 butt cap, 4 transparent stroke.
    public static void applyPaintFlags(Integer... flags) {
        // Reset first so colour, xfermode and stroke width from the previous shape never carry
        // over. It clears the colour filter too, so that is set again.
        fillPaint.reset();
        strokePaint.reset();

        // Applied only when a filter exists; with null, both paints stay unfiltered after the
        // reset.
        if (colorFilter != null) {
            fillPaint.setColorFilter(colorFilter);
            strokePaint.setColorFilter(colorFilter);
        }

        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);

        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);

        // Flags apply in order, and values not in the switch do nothing.
        for (int flag : flags) {
            switch (flag) {
                case 0:
                    fillPaint.setColor(Color.parseColor("#000000"));
                    break;
                case 1:
                    strokePaint.setStrokeJoin(Paint.Join.MITER);
                    break;
                case 2:
                    // The miter limit follows scale, for example 4 at scale 1 and 1 at scale 0.25.
                    strokePaint.setStrokeMiter(4f * scale);
                    break;
                case 3:
                    strokePaint.setStrokeCap(Paint.Cap.BUTT);
                    break;
                case 4:
                    // A fully transparent stroke. Unless the highlight branch overrides it, the
                    // stroke pass draws nothing visible.
                    strokePaint.setColor(Color.argb(0, 0, 0, 0));
                    break;
            }
        }
    }

    @Override
    public void draw(final Canvas canvas, final float width, final float height, final float offsetX, final float offsetY, final boolean shouldApplyXfermode) {

        // One factor, the smaller, is used for both axes so the square design fits. Example: width
        // 300 and height 900 give about 0.59 and 1.76, so scale is about 0.59 and the icon is 300
        // pixels square.
        final float scaleX = width / 512f;
        final float scaleY = height / 512f;
        scale = scaleX < scaleY ? scaleX : scaleY;

        applyPaintFlags();

        canvas.save();

        // Uses the same scale and 512 design size on both axes. The horizontal value comes from
        // CoordinateMapper and is passed into ShapeScaler.
        ShapeScaler.translate(scale, 512f, height, 2f, offsetY, canvas, CoordinateMapper.centerOffset(scale, 512f, width, 2f, offsetX));

        matrix.reset();
        matrix.setScale(scale, scale);

        canvas.save();

        applyPaintFlags(4, 3, 1, 2);
        // Shrinks everything drawn after it to 99 percent about the current origin, so at scale 1
        // the 512 design spans about 507 pixels.
        canvas.scale(.99f, .99f);

        canvas.save();

        canvas.save();

        canvas.save();
        // Set after applyPaintFlags, because its reset would clear the colour.
        fillPaint.setColor(Color.parseColor("#000000"));

        path.reset();

        
        // The outer outline comes first. The later moveTo starts a second subpath, and both are in
        // design units and drawn as one path.
        path.moveTo(458.8f, 297.04f);
        
        path.cubicTo(458.8f, 263.05f, 431.24f, 235.48f, 397.24f, 235.48f);
        
        path.cubicTo(383.38f, 235.48f, 370.64f, 240.12f, 360.35f, 247.84f);
        
        path.cubicTo(352.83f, 240.35f, 344.43f, 233.8f, 335.41f, 228.11f);
        
        path.cubicTo(355.84f, 208f, 368.54f, 180.05f, 368.54f, 149.12f);
        
        path.cubicTo(368.54f, 138.83f, 367.03f, 128.91f, 364.41f, 119.45f);
        
        path.cubicTo(392.87f, 114.67f, 414.57f, 89.99f, 414.57f, 60.18f);
        
        path.cubicTo(414.57f, 26.95f, 387.63f, 0f, 354.39f, 0f);
        
        path.cubicTo(326.31f, 0f, 302.8f, 19.25f, 296.15f, 45.25f);
        
        path.cubicTo(284.15f, 40.8f, 271.22f, 38.25f, 257.68f, 38.25f);
        
        path.cubicTo(244.87f, 38.25f, 232.62f, 40.54f, 221.19f, 44.52f);
        
        path.cubicTo(214.29f, 18.9f, 190.95f, 0f, 163.14f, 0f);
        
        path.cubicTo(129.91f, 0f, 102.96f, 26.94f, 102.96f, 60.18f);
        
        path.cubicTo(102.96f, 89.27f, 123.6f, 113.53f, 151.03f, 119.13f);
        
        path.cubicTo(148.36f, 128.68f, 146.82f, 138.7f, 146.82f, 149.11f);
        
        path.cubicTo(146.82f, 180.51f, 159.93f, 208.81f, 180.92f, 228.97f);
        
        path.cubicTo(172.34f, 234.53f, 164.33f, 240.88f, 157.15f, 248.08f);
        
        path.cubicTo(146.81f, 240.2f, 133.94f, 235.47f, 119.93f, 235.47f);
        
        path.cubicTo(85.93f, 235.47f, 58.36f, 263.03f, 58.36f, 297.03f);
        
        path.cubicTo(58.36f, 329.56f, 83.62f, 356.13f, 115.59f, 358.37f);
        
        path.cubicTo(115.97f, 364.78f, 116.66f, 371.11f, 117.86f, 377.27f);
        
        path.cubicTo(89.29f, 397.86f, 85.11f, 442.5f, 108.88f, 478.2f);
        
        path.cubicTo(133.11f, 514.6f, 177.14f, 527.86f, 207.21f, 507.84f);
        
        path.cubicTo(214.55f, 502.95f, 220.35f, 496.51f, 224.62f, 489.08f);
        
        path.cubicTo(235.61f, 491.78f, 247.04f, 493.37f, 258.87f, 493.37f);
        
        path.cubicTo(270.76f, 493.37f, 282.23f, 491.77f, 293.28f, 489.05f);
        
        path.cubicTo(297.55f, 496.5f, 303.35f, 502.94f, 310.71f, 507.84f);
        
        path.cubicTo(340.78f, 527.86f, 384.81f, 514.6f, 409.04f, 478.2f);
        
        path.cubicTo(432.86f, 442.43f, 428.62f, 397.68f, 399.91f, 377.15f);
        
        path.cubicTo(401.09f, 371.02f, 401.78f, 364.72f, 402.16f, 358.35f);
        
        path.cubicTo(433.86f, 355.82f, 458.8f, 329.36f, 458.8f, 297.04f);
        
        // Inner contour of the same path; it is filled and stroked together with the outline.
        path.moveTo(268.15f, 414.98f);
        
        path.lineTo(266.7f, 414.75f);
        
        path.cubicTo(208.03f, 390.65f, 185.41f, 333.27f, 211.25f, 309.18f);
        
        path.cubicTo(237.1f, 285.08f, 266.71f, 314.37f, 266.71f, 314.37f);
        
        path.lineTo(266.92f, 314.37f);
        
        path.cubicTo(266.92f, 314.37f, 296.53f, 285.08f, 322.38f, 309.18f);
        
        path.cubicTo(348.21f, 333.27f, 326.83f, 390.88f, 268.15f, 414.98f);

        // The finished path is scaled to pixels once. The xfermode is then set again because each
        // paint reset drops it.
        path.transform(matrix);
        if (shouldApplyXfermode) {
            fillPaint.setXfermode(xfermode);
            strokePaint.setXfermode(xfermode);
        }
        // In highlight mode the fill is skipped and the stroke gets a visible colour and width,
        // which gives an outline only.
        if (highlighted) {
            strokePaint.setColor(color);
            strokePaint.setStrokeWidth(strokeWidth);
        } else {
            canvas.drawPath(path, fillPaint);
        }

        canvas.drawPath(path, strokePaint);

        canvas.restore();

        applyPaintFlags(4, 3, 1, 2);
        // Each helper gets freshly reset paints; shouldApplyXfermode and highlighted are not
        // passed to them.
        ColorFillDrawer.applyColor("#000000", fillPaint, canvas);
        applyPaintFlags(4, 3, 1, 2);
        ColorFillDrawer.applyColor("#000000", fillPaint, canvas);
        applyPaintFlags(4, 3, 1, 2);
        FillDrawer.draw("#000000", fillPaint, canvas);
        applyPaintFlags(4, 3, 1, 2, 0);

        // Empty save and restore pairs keep the canvas matrix and clip as they were. Only the
        // resets after them change state, each leaving the fill black and the stroke transparent.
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
        // Leaves the shared paints with only their base settings once draw ends.
        applyPaintFlags();

        canvas.restore();
    }

    @Override
    public void drawHighlighted(final Canvas canvas, final float width, final float height, final float offsetX, final float offsetY, final boolean shouldApplyXfermode) {
        // Set around the whole draw so the shape takes the outline branch. It is cleared after
        // draw returns normally, so later plain draws fill again; if draw throws, the flag stays
        // set.
        highlighted = true;
        draw(canvas, width, height, offsetX, offsetY, shouldApplyXfermode);
        highlighted = false;
    }
}
