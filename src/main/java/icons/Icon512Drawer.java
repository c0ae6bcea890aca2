/*
 * Draws a fixed figure designed in a 512-unit square, scaled evenly to fit the canvas and then
 * shrunk to 93%. The figure is four ring segments around a common centre near (275.31, 275.40)
 * plus a small ring at that centre, with the fill colour #000000 set for, or passed along with,
 * each shape. draw works out the static scale and positions the canvas through ShapeScaler and
 * CoordinateMapper. It then builds each outline in design units in the shared iconPath, maps it to
 * pixels with scaleMatrix and paints it, resetting the paints with configurePaints between shapes.
 * The paints, path, matrix and scale are static and shared by every instance. drawHighlighted
 * reuses draw with IconBase.highlighted raised, so each shape is outlined instead of filled.
 */
package icons;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import geometry.CoordinateMapper;
import drawing.ColorFillDrawer;
import drawing.ColorPathDrawer;
import drawing.FillDrawer;
import drawing.LeafShape;
import drawing.ShapeScaler;

public class Icon512Drawer extends IconBase     {
    /**
     * Pixels per design unit: the smaller of width/512 and height/512, rewritten on every draw and
     * read by configurePaints code 2.
     */
    public static float scale;
    /**
     * Maps design units to pixels; it is reset to (scale, scale) before the first path is
     * transformed.
     */
    public static final Matrix scaleMatrix = new Matrix();
    public static final Paint fillPaint = new Paint();
    /**
     * Outside highlight mode this paint has a fully transparent colour, so its strokes are
     * invisible and only the fills show.
     */
    public static final Paint strokePaint = new Paint();
    /**
     * One path reused for every shape in turn.
     */
    public static final Path iconPath = new Path();

    // Resets both paints, then applies each style code in order.
    public static void configurePaints(Integer ... style)  {
        // reset also clears any xfermode, which is why draw reassigns it on every shape when max
        // is true.
        fillPaint.reset();
        strokePaint.reset();
        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Codes: 0 fill colour #000000, 1 miter join, 2 miter limit 4 * scale (2 at scale 0.5), 3
        // butt cap, 4 transparent stroke colour; unknown codes are ignored. Each sets a different
        // property, so order is irrelevant, and a null element throws NullPointerException when
        // unboxed.
        for (int s : style) {
            switch (s) {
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
    public void draw(android.graphics.Canvas canvas, float canvasWidth, float canvasHeight, float shiftX, float shiftY, boolean max) {
        // The tighter dimension wins: a 1024x768 canvas gives ratios 2 and 1.5, so scale = 1.5 and
        // the 512-unit square becomes 768 pixels.
        scale = canvasWidth / 512 < canvasHeight / 512 ? canvasWidth / 512 : canvasHeight / 512;
        // Called with no codes, so scale is not read yet; it has to be set before any later call
        // that passes code 2.
        configurePaints();
        canvas.save();
            ShapeScaler.translate(scale, 512, canvasHeight, 2, shiftY, canvas, CoordinateMapper.centerOffset(scale, 512, canvasWidth, 2, shiftX));
            scaleMatrix.reset();
            scaleMatrix.setScale(scale, scale);
            canvas.save();
                // Matches configurePaints(4, 3, 1, 2) without the reset, for the first shape.
                strokePaint.setColor(Color.argb(0, 0, 0, 0));
                strokePaint.setStrokeCap(Paint.Cap.BUTT);
                strokePaint.setStrokeJoin(Paint.Join.MITER);
                strokePaint.setStrokeMiter(4 * scale);
                // Shrinks everything by 7% about the current origin. The outer ring reaches x =
                // 550.81 in design units, and 550.81 × 0.93 ≈ 512.3, so the figure about fills the
                // 512 square. Because this scale is on the canvas, highlight stroke widths shrink
                // by the same factor.
                canvas.scale(0.93f, 0.93f);
                canvas.save();
                    canvas.save();
                        canvas.save();
                            fillPaint.setColor(Color.parseColor("#000000"));
                            iconPath.reset();
                            // Lower-right ring segment: an outer arc of radius about 275.4 and an
                            // inner arc of radius about 100.7 round the centre, joined by two
                            // straight edges, ending where it began.
                            iconPath.moveTo(376.01f, 275.40f);
                            iconPath.cubicTo(376.01f, 330.93f, 330.84f, 376.11f, 275.31f, 376.11f);
                            iconPath.cubicTo(249.36f, 376.11f, 225.76f, 366.15f, 207.88f, 349.98f);
                            iconPath.lineTo(103.19f, 490.32f);
                            iconPath.cubicTo(150.34f, 528.13f, 210.16f, 550.81f, 275.31f, 550.81f);
                            iconPath.cubicTo(427.41f, 550.81f, 550.71f, 427.50f, 550.71f, 275.41f);
                            iconPath.cubicTo(550.71f, 266.60f, 550.25f, 257.91f, 549.44f, 249.32f);
                            iconPath.lineTo(374.69f, 259.92f);
                            iconPath.cubicTo(375.48f, 264.98f, 376.01f, 270.13f, 376.01f, 275.40f);
                            // Has to come after the last segment; anything appended later would
                            // stay in design units.
                            iconPath.transform(scaleMatrix);
                            // xfermode is inherited from IconBase and is cleared by each
                            // configurePaints reset, so it is set again for every shape.
                            if (max) {
                                fillPaint.setXfermode(xfermode);
                                strokePaint.setXfermode(xfermode);
                            }
                            // Highlight mode outlines the shape in IconBase.color at
                            // IconBase.strokeWidth and draws no fill; otherwise the shape is
                            // filled first, then stroked with the transparent stroke.
                            if (IconBase.highlighted) {
                                strokePaint.setColor(IconBase.color);
                                strokePaint.setStrokeWidth(IconBase.strokeWidth);
                            } else {
                                canvas.drawPath(iconPath, fillPaint);
                            }
                            canvas.drawPath(iconPath, strokePaint);
                        canvas.restore();
                        // Code 0 is left out here; the colour string is instead handed to
                        // ColorPathDrawer on the next line along with the fill paint.
                        configurePaints(4, 3, 1, 2);
                        // Thin right-hand segment whose corners lie near radius 275.4 and radius
                        // 100.6; for example, (541.48, 204.60) lies 266.17 right of and 70.8 above
                        // the centre.
                        ColorPathDrawer.beginPath("#000000", fillPaint, canvas, iconPath, 371.87f, 247.03f);
                            iconPath.lineTo(541.48f, 204.60f);
                            iconPath.cubicTo(537.99f, 191.47f, 533.57f, 178.73f, 528.27f, 166.46f);
                            iconPath.lineTo(368.73f, 237.99f);
                            iconPath.cubicTo(369.91f, 240.94f, 370.97f, 243.96f, 371.87f, 247.03f);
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
                        // From here on code 0 is included, so the fill paint is set to #000000
                        // before each of the remaining shapes.
                        configurePaints(4, 3, 1, 2, 0);
                        // Central ring made of two closed subpaths: an outer circle of radius
                        // 88.46 traced bottom, right, top, left, and an inner circle of radius
                        // 45.84 traced top, right, bottom, left. With the default nonzero winding
                        // fill, the opposite directions make the inner circle a hole.
                        LeafShape.beginPath(canvas, iconPath, 275.31f, 363.87f);
                                iconPath.cubicTo(324.09f, 363.87f, 363.77f, 324.18f, 363.77f, 275.40f);
                                iconPath.cubicTo(363.77f, 226.62f, 324.09f, 186.94f, 275.31f, 186.94f);
                                iconPath.cubicTo(226.53f, 186.94f, 186.85f, 226.62f, 186.85f, 275.40f);
                                iconPath.cubicTo(186.85f, 324.18f, 226.53f, 363.87f, 275.31f, 363.87f);
                                // Starts the inner subpath separately; without it the inner
                                // circle's first curve would continue from the outer circle's end
                                // point.
                                iconPath.moveTo(275.31f, 229.56f);
                                iconPath.cubicTo(300.63f, 229.56f, 321.15f, 250.09f, 321.15f, 275.41f);
                                iconPath.cubicTo(321.15f, 300.72f, 300.63f, 321.24f, 275.31f, 321.24f);
                                iconPath.cubicTo(249.99f, 321.24f, 229.47f, 300.72f, 229.47f, 275.40f);
                                iconPath.cubicTo(229.47f, 250.08f, 249.99f, 229.56f, 275.31f, 229.56f);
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
                        configurePaints(4, 3, 1, 2, 0);
                        // Lower-left segment: (2.58, 313.43) and (70.19, 459.12) lie on the outer
                        // radius of about 275.4, and (198.67, 340.56) and (175.36, 287.16) lie on
                        // the inner radius of about 100.6. The final lineTo returns to the start.
                        LeafShape.beginPath(canvas, iconPath, 2.58f, 313.43f);
                                iconPath.cubicTo(10.27f, 369.01f, 34.49f, 419.29f, 70.19f, 459.12f);
                                iconPath.lineTo(198.67f, 340.56f);
                                iconPath.cubicTo(186.10f, 325.80f, 177.73f, 307.40f, 175.36f, 287.16f);
                                iconPath.lineTo(2.58f, 313.43f);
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
                        configurePaints(4, 3, 1, 2, 0);
                        // Largest segment, sweeping over the top along the outer radius from
                        // (506.87, 126.40) round to (0.10, 268.15), with an inner arc of radius
                        // about 100.6 running from (174.68, 274.04) back to (363.03, 226.10).
                        LeafShape.beginPath(canvas, iconPath, 275.31f, 174.70f);
                                iconPath.cubicTo(312.92f, 174.70f, 345.74f, 195.47f, 363.03f, 226.10f);
                                iconPath.lineTo(506.87f, 126.40f);
                                iconPath.cubicTo(457.85f, 50.39f, 372.49f, 0.00f, 275.31f, 0.00f);
                                iconPath.cubicTo(125.65f, 0.00f, 3.95f, 119.41f, 0.10f, 268.15f);
                                iconPath.lineTo(174.68f, 274.04f);
                                iconPath.cubicTo(175.42f, 219.15f, 220.24f, 174.70f, 275.31f, 174.70f);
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
                        configurePaints(4, 3, 1, 2, 0);
                    canvas.restore();
                    // Reset without code 0, so the fill paint is at its defaults when
                    // ColorFillDrawer and then FillDrawer receive it along with the #000000
                    // string.
                    configurePaints(4, 3, 1, 2);
                    ColorFillDrawer.applyColor("#000000", fillPaint, canvas);
                configurePaints(4, 3, 1, 2);
                FillDrawer.draw("#000000", fillPaint, canvas);
            configurePaints(4, 3, 1, 2, 0);
            // Each save followed at once by restore leaves the matrix and clip unchanged; only the
            // paint reset after each pair has an effect.
            canvas.save();
            canvas.restore();
            configurePaints(4, 3, 1, 2, 0);
            canvas.save();
            canvas.restore();
            configurePaints(4, 3, 1, 2, 0);
            canvas.save();
            canvas.restore();
            configurePaints(4, 3, 1, 2, 0);
            canvas.save();
            canvas.restore();
            configurePaints(4, 3, 1, 2, 0);
            canvas.save();
            canvas.restore();
            configurePaints(4, 3, 1, 2, 0);
            canvas.save();
            canvas.restore();
            configurePaints(4, 3, 1, 2, 0);
            canvas.save();
            canvas.restore();
            configurePaints(4, 3, 1, 2, 0);
            canvas.save();
            canvas.restore();
            configurePaints(4, 3, 1, 2, 0);
            canvas.save();
            canvas.restore();
            configurePaints(4, 3, 1, 2, 0);
            canvas.save();
            canvas.restore();
            configurePaints(4, 3, 1, 2, 0);
            canvas.save();
            canvas.restore();
            configurePaints(4, 3, 1, 2, 0);
            canvas.save();
            canvas.restore();
            configurePaints(4, 3, 1, 2, 0);
            canvas.save();
            canvas.restore();
            configurePaints(4, 3, 1, 2, 0);
            canvas.save();
            canvas.restore();
            configurePaints(4, 3, 1, 2, 0);
        canvas.restore();
        // Leaves the shared paints with only antialiasing and their fill and stroke styles,
        // clearing the transparent stroke colour, the butt cap and the fill colour before the next
        // user.
        configurePaints();
    canvas.restore();
    }

    @Override
    public void drawHighlighted(android.graphics.Canvas canvas, float canvasWidth, float canvasHeight, float shiftX, float shiftY, boolean max) {
        // Raises the shared static flag so that every shape in draw is outlined in IconBase.color
        // instead of filled, then lowers it after draw returns so that ordinary draw calls fill
        // again.
        IconBase.highlighted = true;
        draw(canvas, canvasWidth, canvasHeight, shiftX, shiftY, max);
        IconBase.highlighted = false;
    }
}
