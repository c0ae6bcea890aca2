/*
 * Draws a black figure made of one large rounded outline and two narrow curved shapes, scaled
 * uniformly into a 512-unit square. draw computes the scale, positions the canvas, sets
 * scaleMatrix to that scale and calls drawShapes. drawShapes shrinks the canvas by 0.56, which
 * brings design coordinates that run to 920 down to about 515. It then builds each outline in the
 * shared path, maps it through scaleMatrix and fills it, or strokes it in the inherited color when
 * highlighted. The static paints, path, matrix and scale are shared by all instances, and
 * configurePaints resets the paints before each shape.
 */
package icons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import geometry.CoordinateMapper;
import drawing.ColorPathDrawer;
import drawing.LeafShape;
import drawing.ColorFillDrawer;
import drawing.FillDrawer;
import drawing.ShapeScaler;

public class PersonIcon extends IconBase {
    public static final Matrix scaleMatrix = new Matrix();
    public static final Paint fillPaint = new Paint();
    public static final Paint strokePaint = new Paint();
    public static final Path path = new Path();
    /**
     * Written by draw before any configurePaints call, which reads it for the miter limit of
     * option 2.
     */
    public static float scale;

    // Resets both paints, then applies each numbered style option in order.
    public static void configurePaints(Integer... s) {
        fillPaint.reset();
        strokePaint.reset();
        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Values apply in order and unmatched ones are skipped; with 4 (transparent stroke) and 0
        // (black fill), an unhighlighted shape shows only its fill.
        for (int option : s)
            switch (option) {
                case 0: {
                    fillPaint.setColor(Color.parseColor("#000000"));
                    break;
                }
                case 1: {
                    strokePaint.setStrokeJoin(Paint.Join.MITER);
                    break;
                }
                case 2: {
                    strokePaint.setStrokeMiter(4 * scale);
                    break;
                }
                case 3: {
                    strokePaint.setStrokeCap(Paint.Cap.BUTT);
                    break;
                }
                case 4: {
                    strokePaint.setColor(Color.argb(0, 0, 0, 0));
                    break;
                }
            }
    }

    private void drawShapes(Canvas canvas, boolean useColorFilter) {
        canvas.save();
        // This canvas scale stacks with scaleMatrix: at scale 1 the far corner (880.55, 920) stays
        // the same in the path and is drawn at about (493.1, 515.2), close to the 512 box.
        canvas.scale(0.56F, 0.56F);
        canvas.save();
        canvas.save();
        canvas.save();
        {
            // The miter limit from option 2 uses the scale set by draw, for example 2 at scale
            // 0.5.
            configurePaints(4, 3, 1, 2, 0);
            path.reset();
            path.moveTo(39.45F, 803.1F);
            path.cubicTo(39.45F, 803.0F, 39.45F, 803.0F, 39.45F, 803.1F);
            path.cubicTo(39.45F, 803.0F, 39.45F, 803.0F, 39.45F, 803.1F);
            path.lineTo(39.45F, 803.1F);
            path.transform(scaleMatrix);
            // Applied after configurePaints because Paint.reset clears the xfermode; the same step
            // repeats for every shape below.
            if (useColorFilter) {
                fillPaint.setXfermode(xfermode);
                strokePaint.setXfermode(xfermode);
            }
            // When highlighted, the fill is skipped and only the stroke is drawn, in the inherited
            // color and width; otherwise the fill shows and the transparent stroke leaves no mark.
            if (highlighted) {
                strokePaint.setColor(color);
                strokePaint.setStrokeWidth(strokeWidth);
            } else {
                canvas.drawPath(path, fillPaint);
            }
            canvas.drawPath(path, strokePaint);
        }
        // Pops the most recent save before the next shape is set up.
        canvas.restore();
        configurePaints(4, 3, 1, 2);
        // Option 0 is left out because the fill color reaches ColorPathDrawer.beginPath as "#000000".
        // The outline below returns to this start point, (795.95, 690.6).
        ColorPathDrawer.beginPath("#000000", fillPaint, canvas, path, 795.95F, 690.6F);
        {
            path.cubicTo(795.95F, 690.5F, 795.95F, 690.5F, 795.95F, 690.6F);
            path.cubicTo(795.95F, 690.5F, 795.95F, 690.5F, 795.95F, 690.6F);
            // From here the outline runs upward on the right, reaching x 811.45, and climbs to
            // about y 268 near its top.
            path.cubicTo(805.85F, 673.3F, 811.45F, 653.4F, 811.45F, 632.1F);
            path.cubicTo(811.45F, 567.8F, 759.75F, 515.7F, 695.65F, 515.1F);
            path.lineTo(695.65F, 515.1F);
            path.cubicTo(706.45F, 488.8F, 706.45F, 464.8F, 706.45F, 464.8F);
            path.cubicTo(706.45F, 304.0F, 597.25F, 273.6F, 547.55F, 268.1F);
            path.cubicTo(539.45F, 267.2F, 533.75F, 275.8F, 537.75F, 282.9F);
            path.cubicTo(542.45F, 291.2F, 545.45F, 302.7F, 541.45F, 317.2F);
            path.cubicTo(531.45F, 353.0F, 492.75F, 348.0F, 474.05F, 348.0F);
            // The one straight horizontal edge of the upper part, at y 348 from x 474.05 back to
            // 335.05.
            path.lineTo(335.05F, 348.0F);
            path.cubicTo(270.65F, 348.0F, 218.45F, 400.2F, 218.45F, 464.6F);
            path.lineTo(218.45F, 464.9F);
            path.cubicTo(218.45F, 482.8F, 222.45F, 500.0F, 229.65F, 515.0F);
            path.lineTo(225.85F, 515.0F);
            path.cubicTo(161.25F, 515.0F, 108.45F, 567.4F, 108.45F, 632.0F);
            path.lineTo(108.45F, 632.0F);
            path.cubicTo(108.45F, 653.3F, 114.35F, 673.3F, 124.35F, 690.5F);
            path.cubicTo(124.35F, 690.5F, 124.35F, 690.5F, 124.55F, 690.5F);
            path.cubicTo(124.35F, 690.5F, 124.35F, 690.5F, 124.35F, 690.5F);
            // The lower part swings around the bottom, reaching x 39.45 on the left and 880.55 on
            // the right.
            path.cubicTo(75.45F, 704.5F, 39.45F, 749.6F, 39.45F, 803.0F);
            path.cubicTo(39.45F, 867.6F, 92.15F, 920.0F, 156.85F, 920.0F);
            // The base is straight at y 920, the lowest point of the design, from x 156.85 to
            // 763.75.
            path.lineTo(763.75F, 920.0F);
            path.cubicTo(828.35F, 920.0F, 880.55F, 867.7F, 880.55F, 803.0F);
            path.cubicTo(880.45F, 749.6F, 844.85F, 704.6F, 795.95F, 690.6F);
            // Mapped only after every segment is added, so each coordinate above stays in design
            // units.
            path.transform(scaleMatrix);
            if (useColorFilter) {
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
        }
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0);
        // This shape starts and ends at (335.65, 304.3) and runs up to about y 0, the top of the
        // design.
        LeafShape.beginPath(canvas, path, 335.65F, 304.3F);
        {
            path.cubicTo(346.05F, 301.8F, 356.85F, 295.7F, 364.85F, 289.4F);
            path.cubicTo(401.55F, 260.8F, 412.25F, 209.3F, 397.65F, 166.4F);
            path.cubicTo(385.55F, 131.0F, 361.25F, 101.6F, 346.05F, 67.8F);
            path.cubicTo(343.35F, 61.8F, 340.95F, 55.8F, 339.25F, 49.8F);
            path.cubicTo(334.75F, 34.9F, 334.85F, 18.8F, 336.15F, 3.4F);
            path.lineTo(336.15F, 3.3F);
            path.cubicTo(336.35F, 1.1F, 334.15F, -0.6F, 332.05F, 0.2F);
            path.lineTo(332.05F, 0.2F);
            path.cubicTo(298.85F, 11.7F, 280.05F, 45.7F, 277.75F, 79.3F);
            path.cubicTo(275.55F, 111.1F, 286.35F, 141.9F, 301.05F, 169.6F);
            path.cubicTo(315.45F, 196.8F, 331.35F, 220.8F, 334.55F, 252.5F);
            path.cubicTo(336.05F, 267.1F, 333.25F, 291.3F, 331.95F, 300.9F);
            path.cubicTo(331.75F, 303.0F, 333.65F, 304.7F, 335.65F, 304.3F);
            path.transform(scaleMatrix);
            if (useColorFilter) {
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
        }
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0);
        // Same outline as the previous shape moved 197.9 left and 116.6 down: (335.65, 304.3)
        // becomes (137.75, 420.9), and (336.15, 3.4) becomes (138.25, 120.0).
        LeafShape.beginPath(canvas, path, 137.75F, 420.9F);
        {
            path.cubicTo(148.15F, 418.4F, 158.95F, 412.3F, 166.95F, 406.0F);
            path.cubicTo(203.65F, 377.4F, 214.35F, 325.9F, 199.75F, 283.0F);
            path.cubicTo(187.65F, 247.6F, 163.35F, 218.2F, 148.15F, 184.4F);
            path.cubicTo(145.45F, 178.4F, 143.05F, 172.4F, 141.35F, 166.4F);
            path.cubicTo(136.85F, 151.5F, 136.95F, 135.4F, 138.25F, 120.0F);
            path.lineTo(138.25F, 119.9F);
            path.cubicTo(138.45F, 117.7F, 136.25F, 116.0F, 134.15F, 116.8F);
            path.lineTo(134.15F, 116.8F);
            path.cubicTo(100.95F, 128.3F, 82.15F, 162.3F, 79.85F, 195.9F);
            path.cubicTo(77.65F, 227.7F, 88.45F, 258.5F, 103.15F, 286.2F);
            path.cubicTo(117.55F, 313.4F, 133.45F, 337.4F, 136.65F, 369.1F);
            path.cubicTo(138.15F, 383.7F, 135.35F, 407.9F, 134.05F, 417.5F);
            path.cubicTo(133.85F, 419.7F, 135.75F, 421.4F, 137.75F, 420.9F);
            path.transform(scaleMatrix);
            if (useColorFilter) {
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
        }
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0);
        canvas.restore();
        configurePaints(4, 3, 1, 2);
        // Both helpers get the shared fill paint just after a reset, together with the black color
        // string.
        ColorFillDrawer.applyColor("#000000", fillPaint, canvas);
        configurePaints(4, 3, 1, 2);
        FillDrawer.draw("#000000", fillPaint, canvas);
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
        canvas.save();
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0);
        canvas.restore();
    }

    /**
     * Width 1024 and height 512 give ratios 2 and 1, so scale is 1 and the figure fills the
     * height.
     */
    @Override
    public void draw(Canvas canvas, float width, float height, float centerX, float centerY, boolean useColorFilter) {
        float widthScale = width / 512f;
        float heightScale = height / 512f;
        scale = widthScale < heightScale ? widthScale : heightScale;
        configurePaints();
        canvas.save();
        {
            // Java evaluates CoordinateMapper.centerOffset before ShapeScaler.translate runs. Both axes
            // use the 512-unit size and the same scale.
            ShapeScaler.translate(scale, 512.0F, height, 2.0F, centerY, canvas, CoordinateMapper.centerOffset(scale, 512.0F, width, 2.0F, centerX));
            scaleMatrix.reset();
            // setScale replaces any earlier transform; at scale 0.5 the point (795.95, 690.6)
            // becomes (397.975, 345.3) in the path and is drawn at about (222.9, 193.4) after the
            // canvas's 0.56 scale.
            scaleMatrix.setScale(scale, scale);
            drawShapes(canvas, useColorFilter);
            // Returns the shared paints to their reset state after every shape is drawn.
            configurePaints();
        }
        canvas.restore();
    }

    @Override
    public void drawHighlighted(Canvas canvas, float width, float height, float centerX, float centerY, boolean useColorFilter) {
        // highlighted is read inside drawShapes for every shape and is turned off again once draw
        // returns.
        highlighted = true;
        draw(canvas, width, height, centerX, centerY, useColorFilter);
        highlighted = false;
    }
}
