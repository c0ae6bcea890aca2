/*
 * Draws a fixed figure designed in a 390-unit square, scaled evenly to fit the canvas: two tall
 * ovals at the top, a smaller oval on each side and a larger lobed shape below them. draw works
 * out the static scale and positions the canvas through ShapeScaler and CoordinateMapper. It then
 * builds each outline in design units in the shared iconPath, maps it to pixels with scaleMatrix
 * and paints it, resetting the paints with configurePaints between shapes. The paints, path,
 * matrix and scale are static and shared by every instance. configurePaints reads scale for code
 * 1, so scale has to be set before any call that passes that code. drawHighlighted runs the same
 * code with IconBase.highlighted raised, which swaps each fill for a coloured outline.
 */
package icons;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import geometry.CoordinateMapper;
import drawing.LeafShape;
import drawing.ShapeScaler;

public class Icon390Drawer extends IconBase     {
    /**
     * Pixels per design unit: the smaller of width/390 and height/390, rewritten at the start of
     * every draw.
     */
    public static float scale;
    /**
     * Maps 390-unit path coordinates to pixels; it is reset and set to (scale, scale) in each draw
     * before any path is transformed.
     */
    public static final Matrix scaleMatrix = new Matrix();
    public static final Paint fillPaint = new Paint();
    /**
     * Outside highlight mode this paint is given a fully transparent colour, so its drawPath calls
     * leave no visible mark and only the fills show.
     */
    public static final Paint strokePaint = new Paint();
    /**
     * One path reused for every shape in turn.
     */
    public static final Path iconPath = new Path();

    // Resets both paints, then applies each style code in order.
    public static void configurePaints(Integer ... style)  {
        // Paint.reset also clears any xfermode, which is why draw sets it again on every shape
        // when max is true.
        fillPaint.reset();
        strokePaint.reset();
        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Codes: 0 miter join, 1 miter limit of 4 * scale (8 at scale 2), 2 butt cap, 3
        // transparent stroke colour; other values are ignored. Each code sets a different
        // property, so their order does not matter, and a null element throws NullPointerException
        // when unboxed.
        for (int s : style) {
            switch (s) {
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

    @Override
    public void draw(android.graphics.Canvas canvas, float canvasWidth, float canvasHeight, float shiftX, float shiftY, boolean max) {
        // The tighter dimension wins, so the square fits both ways without distortion: a 780x1170
        // canvas gives ratios 2 and 3, so scale = 2. A zero width or height makes scale 0 and
        // every path collapses to a point.
        scale = canvasWidth / 390 < canvasHeight / 390 ? canvasWidth / 390 : canvasHeight / 390;
        // Called with no codes, so scale is not read here; both paints start from their reset
        // defaults.
        configurePaints();
        canvas.save();
            // Has to run after scale is computed on the line above, since both the vertical and
            // the horizontal placement are given the fitted scale.
            ShapeScaler.translate(scale, 390, canvasHeight, 2, shiftY, canvas, CoordinateMapper.centerOffset(scale, 390, canvasWidth, 2, shiftX));
            scaleMatrix.reset();
            // Scaling is applied to the path geometry rather than to the canvas, so stroke widths
            // are not multiplied by scale.
            scaleMatrix.setScale(scale, scale);
            canvas.save();
                // These four settings match configurePaints(3, 2, 0, 1), applied directly for the
                // first shape.
                strokePaint.setColor(Color.argb(0, 0, 0, 0));
                strokePaint.setStrokeCap(Paint.Cap.BUTT);
                strokePaint.setStrokeJoin(Paint.Join.MITER);
                strokePaint.setStrokeMiter(4 * scale);
                // Identity scale: the canvas is left unchanged and all sizing comes from
                // scaleMatrix.
                canvas.scale(1, 1);
                canvas.save();
                    canvas.save();
                        canvas.save();
                            iconPath.reset();
                            // Upper-left oval centred at (132.64, 102.03), half-width 56.51 and
                            // half-height about 75.8, traced with four cubics through its bottom,
                            // right, top and left points.
                            iconPath.moveTo(132.64f, 177.86f);
                            iconPath.cubicTo(163.80f, 177.86f, 189.15f, 143.84f, 189.15f, 102.03f);
                            iconPath.cubicTo(189.15f, 60.21f, 163.80f, 26.18f, 132.64f, 26.18f);
                            iconPath.cubicTo(101.49f, 26.18f, 76.14f, 60.21f, 76.14f, 102.03f);
                            iconPath.cubicTo(76.14f, 143.84f, 101.49f, 177.86f, 132.64f, 177.86f);
                            // Has to follow the last segment, because anything appended afterwards
                            // would stay in design units.
                            iconPath.transform(scaleMatrix);
                            // xfermode comes from IconBase; it is reapplied for each shape because
                            // every configurePaints call resets the paints.
                            if (max) {
                                fillPaint.setXfermode(xfermode);
                                strokePaint.setXfermode(xfermode);
                            }
                            // Highlight mode strokes the outline in IconBase.color at
                            // IconBase.strokeWidth and skips the fill; otherwise the shape is
                            // filled and then stroked with the transparent stroke paint.
                            if (IconBase.highlighted) {
                                strokePaint.setColor(IconBase.color);
                                strokePaint.setStrokeWidth(IconBase.strokeWidth);
                            } else {
                                canvas.drawPath(iconPath, fillPaint);
                            }
                            canvas.drawPath(iconPath, strokePaint);
                        canvas.restore();
                        // Brings the stroke back to transparent, butt-capped and mitered for the
                        // next shape, discarding any highlight colour or xfermode set above.
                        configurePaints(3, 2, 0, 1);
                        // Lower lobed shape spanning roughly x 65 to 320 and y 187 to 364. Its
                        // final curve ends back at (300.25, 251.63), the point given to beginPath,
                        // so the outline closes on its own geometry.
                        LeafShape.beginPath(canvas, iconPath, 300.25f, 251.63f);
                                iconPath.cubicTo(299.09f, 250.05f, 297.98f, 248.56f, 297.38f, 247.28f);
                                iconPath.cubicTo(284.75f, 220.23f, 250.11f, 188.35f, 194.00f, 187.56f);
                                // A short straight step of about 2.16 units along the top edge
                                // between two cubics.
                                iconPath.lineTo(191.84f, 187.54f);
                                iconPath.cubicTo(136.59f, 187.54f, 102.21f, 217.74f, 88.46f, 246.01f);
                                iconPath.cubicTo(87.99f, 246.98f, 86.94f, 248.23f, 85.83f, 249.56f);
                                iconPath.cubicTo(84.52f, 251.12f, 83.23f, 252.71f, 82.12f, 254.44f);
                                iconPath.cubicTo(70.50f, 272.51f, 64.58f, 292.86f, 65.45f, 311.74f);
                                iconPath.cubicTo(66.37f, 331.77f, 74.76f, 347.87f, 89.03f, 357.05f);
                                iconPath.cubicTo(94.80f, 360.75f, 101.02f, 362.62f, 107.55f, 362.62f);
                                iconPath.cubicTo(121.02f, 362.62f, 133.35f, 355.04f, 147.63f, 346.25f);
                                iconPath.cubicTo(156.72f, 340.65f, 166.10f, 334.88f, 176.52f, 330.56f);
                                iconPath.cubicTo(177.69f, 330.17f, 182.47f, 329.58f, 190.30f, 329.58f);
                                iconPath.cubicTo(199.61f, 329.58f, 206.29f, 330.41f, 207.72f, 330.90f);
                                iconPath.cubicTo(217.89f, 335.39f, 226.83f, 341.29f, 235.47f, 346.97f);
                                iconPath.cubicTo(248.71f, 355.70f, 261.22f, 363.94f, 274.79f, 363.94f);
                                iconPath.cubicTo(280.62f, 363.94f, 286.26f, 362.40f, 291.59f, 359.38f);
                                iconPath.cubicTo(320.97f, 342.69f, 326.57f, 296.89f, 304.07f, 257.29f);
                                iconPath.cubicTo(302.94f, 255.30f, 301.60f, 253.45f, 300.25f, 251.63f);
                            // Scaled with the same matrix as the ovals, so every shape keeps its
                            // place relative to the others.
                            iconPath.transform(scaleMatrix);
                            if (max) {
                                fillPaint.setXfermode(xfermode);
                                strokePaint.setXfermode(xfermode);
                            }
                            if (IconBase.highlighted) {
                                strokePaint.setColor(IconBase.color);
                                strokePaint.setStrokeWidth(IconBase.strokeWidth);
                            } else {
                                canvas.drawPath(iconPath, fillPaint);
                            }
                            canvas.drawPath(iconPath, strokePaint);
                        canvas.restore();
                        configurePaints(3, 2, 0, 1);
                        // Upper-right oval with the same half-sizes as the upper-left one, shifted
                        // right by 120.16 units (252.80 − 132.64).
                        LeafShape.beginPath(canvas, iconPath, 252.80f, 177.86f);
                                iconPath.cubicTo(283.94f, 177.86f, 309.30f, 143.84f, 309.30f, 102.03f);
                                iconPath.cubicTo(309.30f, 60.21f, 283.94f, 26.18f, 252.80f, 26.18f);
                                iconPath.cubicTo(221.63f, 26.18f, 196.29f, 60.21f, 196.29f, 102.03f);
                                iconPath.cubicTo(196.28f, 143.84f, 221.63f, 177.86f, 252.80f, 177.86f);
                            iconPath.transform(scaleMatrix);
                            if (max) {
                                fillPaint.setXfermode(xfermode);
                                strokePaint.setXfermode(xfermode);
                            }
                            if (IconBase.highlighted) {
                                strokePaint.setColor(IconBase.color);
                                strokePaint.setStrokeWidth(IconBase.strokeWidth);
                            } else {
                                canvas.drawPath(iconPath, fillPaint);
                            }
                            canvas.drawPath(iconPath, strokePaint);
                        canvas.restore();
                        configurePaints(3, 2, 0, 1);
                        // Right-side oval centred at (345.60, 197.88), half-width 44.53 and
                        // half-height 58.96; its right edge at 390.13 reaches just past the
                        // 390-unit design square.
                        LeafShape.beginPath(canvas, iconPath, 345.60f, 138.92f);
                                iconPath.cubicTo(320.62f, 138.92f, 301.07f, 164.82f, 301.07f, 197.88f);
                                iconPath.cubicTo(301.07f, 230.94f, 320.63f, 256.84f, 345.60f, 256.84f);
                                iconPath.cubicTo(370.56f, 256.84f, 390.13f, 230.94f, 390.13f, 197.88f);
                                iconPath.cubicTo(390.13f, 164.82f, 370.57f, 138.92f, 345.60f, 138.92f);
                            iconPath.transform(scaleMatrix);
                            if (max) {
                                fillPaint.setXfermode(xfermode);
                                strokePaint.setXfermode(xfermode);
                            }
                            if (IconBase.highlighted) {
                                strokePaint.setColor(IconBase.color);
                                strokePaint.setStrokeWidth(IconBase.strokeWidth);
                            } else {
                                canvas.drawPath(iconPath, fillPaint);
                            }
                            canvas.drawPath(iconPath, strokePaint);
                        canvas.restore();
                        configurePaints(3, 2, 0, 1);
                        // Left-side oval, the mirror of the right one: centred at (44.53, 197.88),
                        // with its left edge at x = 0, so the design runs from 0 to 390.13
                        // horizontally.
                        LeafShape.beginPath(canvas, iconPath, 89.05f, 197.88f);
                                iconPath.cubicTo(89.05f, 164.82f, 69.49f, 138.92f, 44.53f, 138.92f);
                                iconPath.cubicTo(19.56f, 138.92f, 0.00f, 164.82f, 0.00f, 197.88f);
                                iconPath.cubicTo(0.00f, 230.94f, 19.56f, 256.84f, 44.53f, 256.84f);
                                iconPath.cubicTo(69.49f, 256.84f, 89.05f, 230.94f, 89.05f, 197.88f);
                            iconPath.transform(scaleMatrix);
                            if (max) {
                                fillPaint.setXfermode(xfermode);
                                strokePaint.setXfermode(xfermode);
                            }
                            if (IconBase.highlighted) {
                                strokePaint.setColor(IconBase.color);
                                strokePaint.setStrokeWidth(IconBase.strokeWidth);
                            } else {
                                canvas.drawPath(iconPath, fillPaint);
                            }
                            canvas.drawPath(iconPath, strokePaint);
                        canvas.restore();
                        configurePaints(3, 2, 0, 1);
                    // Unwinds the nested saves opened before the first shape.
                    canvas.restore();
                    configurePaints(3, 2, 0, 1);
                canvas.restore();
                configurePaints(3, 2, 0, 1);
                // Each save followed at once by restore leaves the matrix and clip unchanged; only
                // the paint reset after each pair has an effect.
                canvas.save();
                canvas.restore();
                configurePaints(3, 2, 0, 1);
                canvas.save();
                canvas.restore();
                configurePaints(3, 2, 0, 1);
                canvas.save();
                canvas.restore();
                configurePaints(3, 2, 0, 1);
                canvas.save();
                canvas.restore();
                configurePaints(3, 2, 0, 1);
                canvas.save();
                canvas.restore();
                configurePaints(3, 2, 0, 1);
                canvas.save();
                canvas.restore();
                configurePaints(3, 2, 0, 1);
                canvas.save();
                canvas.restore();
                configurePaints(3, 2, 0, 1);
                canvas.save();
                canvas.restore();
                configurePaints(3, 2, 0, 1);
                canvas.save();
                canvas.restore();
                configurePaints(3, 2, 0, 1);
                canvas.save();
                canvas.restore();
                configurePaints(3, 2, 0, 1);
                canvas.save();
                canvas.restore();
                configurePaints(3, 2, 0, 1);
                canvas.save();
                canvas.restore();
                configurePaints(3, 2, 0, 1);
                canvas.save();
                canvas.restore();
                configurePaints(3, 2, 0, 1);
                canvas.save();
                canvas.restore();
                configurePaints(3, 2, 0, 1);
                canvas.save();
                canvas.restore();
                configurePaints(3, 2, 0, 1);
        // These last two restores close the saves opened at the start of draw, so the canvas goes
        // back to its state before the translation.
        canvas.restore();
        // Leaves the shared paints with only antialiasing and their fill and stroke styles, so the
        // transparent stroke colour is not carried over to the next user.
        configurePaints();
    canvas.restore();
    }

    @Override
    public void drawHighlighted(android.graphics.Canvas canvas, float canvasWidth, float canvasHeight, float shiftX, float shiftY, boolean max) {
        // Raises the shared static flag so every shape in draw is outlined instead of filled, then
        // lowers it after draw returns so that later plain draw calls fill again.
        IconBase.highlighted = true;
        draw(canvas, canvasWidth, canvasHeight, shiftX, shiftY, max);
        IconBase.highlighted = false;
    }
}
