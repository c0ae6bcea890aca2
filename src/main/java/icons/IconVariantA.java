/*
 * Renders a vector icon laid out in a 512 by 512 unit space onto an Android Canvas. draw picks one
 * uniform scale so the square fits the target and positions the canvas through ShapeScaler and
 * CoordinateMapper. It then builds each shape in the shared static path, scales its points with
 * matrix and paints it with fillPaint and strokePaint. applyPaintFlags resets those two paints
 * between shapes, so every shape starts from the same base settings. drawHighlighted runs the same
 * draw with the inherited highlighted flag set, which replaces each fill with a stroke in the
 * inherited color and strokeWidth.
 */
package icons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import geometry.CoordinateMapper;
import drawing.ShapeScaler;
import drawing.ColorPathDrawer;
import drawing.ColorFillDrawer;
import drawing.FillDrawer;

public class IconVariantA extends IconBase {

    /**
     * Uniform scale from the latest draw call. It is static, so every instance shares it, and
     * applyPaintFlags reads it for the miter limit; draw must set it before any flag that uses it.
     */
    public static float scale;
    /**
     * Maps path points from the 512-unit design space to pixels. It is reset and set to scale at
     * the start of each draw, before any path.transform.
     */
    public static final Matrix matrix = new Matrix();
    public static final Paint fillPaint = new Paint();
    public static final Paint strokePaint = new Paint();
    /**
     * One path is reused for every shape: each shape restarts it, adds its segments, transforms it
     * once and draws it.
     */
    public static final Path path = new Path();

    // Resets both paints, then applies each flag: 0 fill colour, 1 miter join, 2 miter limit, 3 butt cap, 4 transparent stroke.
    public static void applyPaintFlags(Integer... flags) {
        // Paint.reset returns both paints to their defaults, so flags and the xfermode must be
        // applied after it. No colour filter is set here after the reset.
        fillPaint.reset();
        strokePaint.reset();

        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);

        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);

        // Flags run in the order given. A value not in the switch is ignored, and a call with no
        // flags leaves only anti-aliasing and the two styles.
        for (int flag : flags) {
            switch (flag) {
                case 0:
                    fillPaint.setColor(Color.parseColor("#000000"));
                    break;
                case 1:
                    strokePaint.setStrokeJoin(Paint.Join.MITER);
                    break;
                case 2:
                    // The miter limit grows with scale: at scale 0.5 it is 2, at scale 2 it is 8.
                    // It reads the static scale, so it is only current once draw has computed it.
                    strokePaint.setStrokeMiter(4f * scale);
                    break;
                case 3:
                    strokePaint.setStrokeCap(Paint.Cap.BUTT);
                    break;
                case 4:
                    // Alpha 0 makes the stroke invisible, so a normal draw shows only the fill.
                    // The highlighted branch replaces this colour.
                    strokePaint.setColor(Color.argb(0, 0, 0, 0));
                    break;
            }
        }
    }

    @Override
    public void draw(final Canvas canvas, final float width, final float height, final float offsetX, final float offsetY, final boolean shouldApplyXfermode) {

        // One factor, the smaller of the two, fits the 512 square inside width by height. Example:
        // width 1024 and height 600 give 2 and 1.171875, so scale is 1.171875 and the icon is 600
        // pixels on each side.
        final float scaleX = width / 512f;
        final float scaleY = height / 512f;
        scale = scaleX < scaleY ? scaleX : scaleY;

        // Resets the paints before positioning, so nothing from a previous call reaches this one.
        applyPaintFlags();

        canvas.save();

        // The vertical values go straight to ShapeScaler. The horizontal ones first pass through
        // CoordinateMapper with the same scale, 512 design size and divisor 2.
        ShapeScaler.translate(scale, 512f, height, 2f, offsetY, canvas, CoordinateMapper.centerOffset(scale, 512f, width, 2f, offsetX));

        matrix.reset();
        // Scaling is applied to the path points, not the canvas, so stroke widths set later are
        // not multiplied by scale; only the canvas scale below affects them.
        matrix.setScale(scale, scale);

        canvas.save();

        // Every shape gets the invisible, butt-capped, miter-joined stroke set here. The 1.08
        // canvas scale acts about the origin left by the translate, so at scale 1 the 512 design
        // spans about 553 pixels.
        applyPaintFlags(4, 3, 1, 2);
        canvas.scale(1.08f, 1.08f);

        canvas.save();

        canvas.save();

        canvas.save();

        canvas.save();
        // Set after applyPaintFlags, because its reset would otherwise clear the colour.
        fillPaint.setColor(Color.parseColor("#000000"));

        path.reset();

        
        // This is the outer outline in design units. The second moveTo further down starts an
        // inner contour in the same path, so both are filled and stroked together.
        path.moveTo(441.53f, 147.98f);
        
        path.cubicTo(433.48f, 108.49f, 438.61f, 25.75f, 301.82f, 3.94f);
        
        path.cubicTo(165.06f, -17.91f, 41.84f, 51.5f, 72.8f, 203.16f);
        
        path.cubicTo(72.8f, 230.82f, 18.09f, 273.71f, 31.26f, 288.22f);
        
        path.cubicTo(44.44f, 302.75f, 66.83f, 303.31f, 66.83f, 303.31f);
        
        path.cubicTo(66.83f, 303.31f, 52.28f, 330.92f, 58.8f, 338.56f);
        
        path.cubicTo(65.39f, 346.21f, 83.54f, 342.94f, 83.54f, 342.94f);
        
        path.cubicTo(83.54f, 342.94f, 66.67f, 355.13f, 66.67f, 364.57f);
        
        path.cubicTo(66.67f, 374f, 95.2f, 386.59f, 95.2f, 386.59f);
        
        path.cubicTo(95.2f, 386.59f, 89.97f, 438.92f, 132.82f, 435.3f);
        
        path.cubicTo(175.71f, 431.65f, 182.88f, 419.57f, 182.88f, 419.57f);
        
        path.lineTo(195.6f, 472.45f);
        
        path.lineTo(361.47f, 472.45f);
        
        path.lineTo(355.66f, 357.48f);
        
        path.cubicTo(355.66f, 357.48f, 457.52f, 246.9f, 441.53f, 147.98f);
        
        path.moveTo(322.93f, 241.73f);
        
        path.cubicTo(319.65f, 247.29f, 318.1f, 293.04f, 317.1f, 299.16f);
        
        path.cubicTo(316.1f, 305.27f, 300.7f, 306.6f, 296.29f, 295.83f);
        
        path.cubicTo(292.97f, 287.72f, 282.86f, 242.31f, 278.06f, 220.34f);
        
        path.cubicTo(260.19f, 217.11f, 246.57f, 200.54f, 246.57f, 180.56f);
        
        path.cubicTo(246.57f, 177.49f, 246.9f, 174.5f, 247.51f, 171.62f);
        
        path.cubicTo(246.24f, 171.75f, 244.96f, 171.82f, 243.65f, 171.82f);
        
        path.cubicTo(232.63f, 171.82f, 222.71f, 166.8f, 215.79f, 158.79f);
        
        path.cubicTo(209.9f, 162.82f, 202.9f, 165.17f, 195.38f, 165.17f);
        
        path.cubicTo(178.98f, 165.17f, 165.01f, 154.05f, 159.75f, 138.49f);
        
        path.cubicTo(159.55f, 138.49f, 159.36f, 138.49f, 159.15f, 138.48f);
        
        path.cubicTo(138.27f, 137.39f, 122.28f, 118.45f, 123.44f, 96.19f);
        
        path.cubicTo(123.59f, 93.5f, 123.98f, 90.88f, 124.58f, 88.36f);
        
        path.cubicTo(126.28f, 68.58f, 152.86f, 46.71f, 189.26f, 36.76f);
        
        path.cubicTo(219.82f, 28.41f, 248.68f, 30.81f, 263.99f, 41.36f);
        
        path.cubicTo(269.13f, 38.57f, 274.94f, 37f, 281.1f, 37f);
        
        path.cubicTo(298.53f, 37f, 313.2f, 49.54f, 317.61f, 66.62f);
        
        path.cubicTo(319.54f, 66.3f, 321.53f, 66.13f, 323.55f, 66.13f);
        
        path.cubicTo(341.06f, 66.13f, 355.78f, 78.79f, 360.11f, 95.99f);
        
        path.cubicTo(380.17f, 101.28f, 395.45f, 119.49f, 397.73f, 141.85f);
        
        path.cubicTo(406.67f, 151.48f, 412.19f, 164.71f, 412.19f, 179.31f);
        
        path.cubicTo(412.19f, 205.18f, 394.89f, 226.73f, 371.96f, 231.56f);
        
        path.lineTo(371.85f, 232.18f);
        
        path.cubicTo(371.86f, 232.18f, 326.2f, 236.17f, 322.93f, 241.73f);

        // Points are scaled only once the whole outline is built. Transforming earlier would mix
        // scaled and unscaled coordinates.
        path.transform(matrix);
        // The xfermode is set again for each shape because applyPaintFlags clears it on every
        // call.
        if (shouldApplyXfermode) {
            fillPaint.setXfermode(xfermode);
            strokePaint.setXfermode(xfermode);
        }
        // A highlighted shape is outlined only: the fill is skipped, and the stroke gets a visible
        // colour and width in place of the transparent one.
        if (highlighted) {
            strokePaint.setColor(color);
            strokePaint.setStrokeWidth(strokeWidth);
        } else {
            canvas.drawPath(path, fillPaint);
        }

        // This runs in both modes. Outside highlight mode its colour is transparent, so it adds
        // nothing visible.
        canvas.drawPath(path, strokePaint);

        canvas.restore();
        // Fresh paints for the second shape, so the highlight colour and width from the first
        // shape do not carry over.
        applyPaintFlags(4, 3, 1, 2);

        // The curves below continue from the point given here. The last one ends back at 315.54,
        // 95.69, so the shape returns to its start.
        ColorPathDrawer.beginPath("#000000", fillPaint, canvas, path, 315.54f, 95.69f);
        path.cubicTo(314.83f, 95.61f, 314.08f, 95.57f, 313.31f, 95.57f);
        path.cubicTo(305.55f, 95.57f, 297.82f, 99.21f, 293f, 105f);
        path.cubicTo(288.19f, 99.21f, 280.46f, 95.57f, 272.7f, 95.57f);
        path.cubicTo(271.93f, 95.57f, 271.19f, 95.61f, 270.47f, 95.69f);
        path.cubicTo(261.73f, 96.63f, 255.58f, 99.58f, 251.67f, 104.71f);
        path.cubicTo(247.79f, 109.8f, 246.53f, 116.7f, 247.91f, 125.22f);
        path.cubicTo(249.94f, 137.57f, 265.94f, 152.62f, 278.79f, 164.71f);
        path.lineTo(279.09f, 164.98f);
        path.cubicTo(282.67f, 168.36f, 285.76f, 171.27f, 287.78f, 173.44f);
        path.cubicTo(288.05f, 173.74f, 290.5f, 176.43f, 293.19f, 176.43f);
        path.cubicTo(295.89f, 176.43f, 298.29f, 173.7f, 298.51f, 173.44f);
        path.cubicTo(300.65f, 171.12f, 304.13f, 167.83f, 307.56f, 164.58f);
        path.cubicTo(320.27f, 152.53f, 336.09f, 137.52f, 338.09f, 125.21f);
        path.cubicTo(339.49f, 116.7f, 338.23f, 109.81f, 334.35f, 104.71f);
        path.cubicTo(330.44f, 99.58f, 324.29f, 96.62f, 315.54f, 95.69f);
        // The same scale, xfermode and highlight steps as the first shape are repeated here,
        // because the paints were reset in between.
        path.transform(matrix);
        if (shouldApplyXfermode) {
            fillPaint.setXfermode(xfermode);
            strokePaint.setXfermode(xfermode);
        }
        if (highlighted) {
            strokePaint.setColor(color);
            strokePaint.setStrokeWidth(strokeWidth);
        } else {
            canvas.drawPath(path, fillPaint);
        }

        canvas.drawPath(path, strokePaint);

        canvas.restore();
        applyPaintFlags(4, 3, 1, 2, 0);

        canvas.restore();

        applyPaintFlags(4, 3, 1, 2);
        // Each helper call gets freshly reset paints, and none of them is passed
        // shouldApplyXfermode or the highlight settings.
        ColorFillDrawer.applyColor("#000000", fillPaint, canvas);
        applyPaintFlags(4, 3, 1, 2);
        ColorFillDrawer.applyColor("#000000", fillPaint, canvas);
        applyPaintFlags(4, 3, 1, 2);
        FillDrawer.draw("#000000", fillPaint, canvas);
        applyPaintFlags(4, 3, 1, 2, 0);

        // Each empty save and restore pair leaves the canvas matrix and clip as they were. Only
        // the applyPaintFlags after each pair changes state, leaving the fill black and the stroke
        // transparent.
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
        // No flags are passed, so after draw the shared paints keep only anti-aliasing and their
        // styles.
        applyPaintFlags();

        canvas.restore();
    }

    @Override
    public void drawHighlighted(final Canvas canvas, final float width, final float height, final float offsetX, final float offsetY, final boolean shouldApplyXfermode) {
        // draw reads highlighted for each shape, so it is set for the whole call and cleared
        // afterwards.
        highlighted = true;
        draw(canvas, width, height, offsetX, offsetY, shouldApplyXfermode);
        highlighted = false;
    }
}
