/*
 * Draws a house-shaped icon on an Android Canvas from three hard-coded vector paths laid out in a
 * 512-unit design square and scaled uniformly to fit the requested width and height. draw computes
 * a static scale, moves the canvas, and builds each shape in one shared static Path with two
 * shared Paints and one Matrix, so every instance and every call works on the same objects.
 * applyPaintStyles resets the paints between shapes and reapplies numbered style codes.
 * drawHighlighted raises the inherited highlighted flag around draw, which makes each shape an
 * outline in the base color and width instead of a black fill.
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
import drawing.ColorPathDrawer;
import drawing.FillDrawer;
import drawing.LeafShape;
import drawing.ShapeScaler;

public class HomeIcon extends IconBase {
    /**
     * Scratch objects shared by all instances; their contents only mean something during a single
     * draw call.
     */
    public static final Path path;
    public static final Paint fillPaint;
    public static final Paint strokePaint;
    public static final Matrix matrix;
    /**
     * Fit factor from the most recent draw; applyPaintStyles reads it for code 2, so before any
     * draw it is 0 and gives a miter limit of 0.
     */
    public static float scale;

    static {
        path = new Path();
        fillPaint = new Paint();
        strokePaint = new Paint();
        matrix = new Matrix();
    }

    // Resets both paints, then applies each style code in order
    public static void applyPaintStyles(Integer... styleCodes) {
        // Resetting clears the color, xfermode and stroke width left by the previous shape, so
        // anti-aliasing and the fill or stroke style must be set again afterwards.
        fillPaint.reset();
        strokePaint.reset();


        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);

        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);

        for (Integer i : styleCodes) {

            // Unboxes each code, so a null element throws NullPointerException; codes outside 0 to
            // 4 are ignored. Each code sets a different property, so their order does not change
            // the result.
            switch (i) {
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
    public void draw(Canvas canvas, float width, float height, float posX , float posY, boolean useXfermode) {
        float scaleX = width / 512.0f;
        float scaleY = height / 512.0f;

        // The smaller ratio keeps the aspect ratio: width 1024 and height 768 give scaleX 2 and
        // scaleY 1.5, so scale is 1.5 and the height limits the icon.
        scale = (scaleX < scaleY) ? scaleX : scaleY;


        applyPaintStyles();



        canvas.save();
        ShapeScaler.translate(scale, 512, height, 2, posY, canvas,  CoordinateMapper.centerOffset(scale, 512, width, 2, posX));
        matrix.reset();
        // Path points are scaled by this matrix rather than by the canvas, so a stroke width set
        // later is not multiplied by scale, though the canvas scaling below still applies to it.
        matrix.setScale(scale, scale);

        canvas.save();
        // Outline color
        strokePaint.setColor(Color.argb(0, 0, 0, 0));
        //Outline style
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        strokePaint.setStrokeMiter(4.f * scale);

        // Stacks on the matrix scale: with scale 1.5, one design unit spans 1.5 × 1.56 = 2.34
        // canvas units.
        canvas.scale(1.56f, 1.56f);
        canvas.save();
        canvas.save();
        canvas.save();
        canvas.save();
        canvas.save();

        fillPaint.setColor(Color.parseColor("#000000"));

        // First shape: a peaked outline whose apex is near (164, 0), built in design units.
        path.reset();
        path.moveTo(311.69f,121.34f);
        path.cubicTo(309.46f,119.8f,195.85f,23.02f,169.59f,2.83f);
        path.cubicTo(166.15f,0.19f,165.9f,0f,164.21f,0f);
        path.cubicTo(162.36f,0.01f,162.1f,0.34f,158.39f,3.23f);
        path.cubicTo(131.36f,24.3f,19.4f,121.05f,18.08f,122.36f);
        path.cubicTo(13.29f,127.15f,16.33f,130.25f,19.43f,132.42f);
        path.cubicTo(28.39f,138.71f,41.72f,147.39f,60.22f,159.58f);
        path.cubicTo(60.96f,160.07f,61.69f,160.56f,62.43f,161.04f);
        path.cubicTo(63.38f,161.66f,65.27f,161.73f,65.27f,158.57f);
        path.lineTo(65.27f,100.13f);
        path.cubicTo(65.27f,94.48f,69.89f,89.86f,75.54f,89.86f);
        path.lineTo(252.92f,89.86f);
        path.cubicTo(258.57f,89.86f,263.19f,94.48f,263.19f,100.13f);
        path.cubicTo(263.19f,100.13f,263.19f,142.99f,263.19f,157.27f);
        path.cubicTo(263.19f,160.71f,264.78f,160.67f,265.55f,160.15f);
        path.cubicTo(277.41f,152.06f,311.6f,129.23f,311.6f,129.23f);
        path.cubicTo(312.97f,128.32f,315.79f,124.16f,311.69f,121.34f);

        // Coordinates are only scaled once the whole outline is built, so every point above stays
        // in the 512-unit space.
        path.transform(matrix);

        // The xfermode comes from IconBase and stays on the paints until the next reset.
        if (useXfermode) {
            fillPaint.setXfermode(xfermode);
            strokePaint.setXfermode(xfermode);
        }


        // When not highlighted, the stroke drawn next is transparent (code 4), so only the fill
        // shows; when highlighted, the fill is skipped and the stroke gets the base color and
        // width.
        if (!IconBase.highlighted) {
            canvas.drawPath(path, fillPaint);
        } else {
            strokePaint.setColor(IconBase.color);
            strokePaint.setStrokeWidth(IconBase.strokeWidth);
        }
        canvas.drawPath(path, strokePaint);


        canvas.restore();
        // Codes 4, 3, 1 and 2 restore the transparent outline style; the fill color is passed to
        // ColorPathDrawer instead of set by code 0.
        applyPaintStyles(4,3,1,2);

        // The body shape starts at (320.95, 147.11), runs down to y 328.46 with rounded lower
        // corners, and ends back at its start point.
        ColorPathDrawer.beginPath("#000000", fillPaint, canvas, path, 320.95f, 147.11f);
        path.cubicTo(320.95f,142.37f,317.94f,144.36f,317.94f,144.36f);
        path.lineTo(203.49f,221.2f);
        path.cubicTo(203.49f,221.2f,201.15f,222.98f,197.95f,222.98f);
        path.cubicTo(196.81f,222.98f,129.35f,223.3f,129.36f,223.16f);
        path.cubicTo(125.93f,223.16f,124.36f,221.98f,123.5f,221.38f);
        path.cubicTo(88.51f,196.92f,30.9f,160.05f,10.24f,145.57f);
        path.cubicTo(7.82f,143.87f,7.4f,146.52f,7.4f,146.52f);
        path.lineTo(7.4f,306.67f);
        path.cubicTo(7.4f,318.66f,17.2f,328.46f,29.19f,328.46f);
        path.lineTo(299.27f,328.46f);
        path.cubicTo(311.26f,328.46f,321.07f,318.66f,321.07f,306.67f);
        path.cubicTo(321.07f,306.67f,320.95f,191.74f,320.95f,147.11f);

        path.transform(matrix);

        if (useXfermode) {
            fillPaint.setXfermode(xfermode);
            strokePaint.setXfermode(xfermode);
        }

        if (!highlighted) {
            canvas.drawPath(path, fillPaint);
        } else {
            strokePaint.setColor(color);
            strokePaint.setStrokeWidth(strokeWidth);
        }
        canvas.drawPath(path, strokePaint);

        canvas.restore();
        // Code 0 sets the black fill here because LeafShape, unlike ColorPathDrawer, takes no
        // color.
        applyPaintStyles(4,3,1,2,0);

        // Third shape, roughly symmetric about x 164, spanning y 128.78 to 211.57 inside the body.
        LeafShape.beginPath(canvas, path, 189.06f, 128.78f);
        path.cubicTo(175.14f,128.78f,166.31f,144.3f,164.22f,144.3f);
        path.cubicTo(162.4f,144.3f,153.92f,128.78f,139.38f,128.78f);
        path.cubicTo(125.24f,128.78f,113.69f,140.45f,112.93f,154.57f);
        path.cubicTo(112.5f,162.55f,115.08f,168.63f,118.7f,174.13f);
        path.cubicTo(125.94f,185.12f,157.61f,211.57f,164.27f,211.57f);
        path.cubicTo(171.07f,211.57f,202.45f,185.21f,209.74f,174.13f);
        path.cubicTo(213.38f,168.6f,215.94f,162.55f,215.51f,154.57f);
        path.cubicTo(214.75f,140.45f,203.21f,128.78f,189.06f,128.78f);

        path.transform(matrix);

        if (useXfermode) {
            fillPaint.setXfermode(xfermode);
            strokePaint.setXfermode(xfermode);
        }


        if (!IconBase.highlighted) {
            canvas.drawPath(path, fillPaint);
        } else {
            strokePaint.setColor(IconBase.color);
            strokePaint.setStrokeWidth(IconBase.strokeWidth);
        }
        canvas.drawPath(path, strokePaint);

        canvas.restore();
        applyPaintStyles(4,3,1,2,0);

        canvas.restore();
        applyPaintStyles(4,3,1,2);

        // Each of these helper calls follows its own reset, so none inherits color or xfermode
        // from the one before.
        ColorFillDrawer.applyColor("#000000", fillPaint, canvas);

        applyPaintStyles(4,3,1,2);

        ColorFillDrawer.applyColor("#000000", fillPaint, canvas);

        applyPaintStyles(4,3,1,2);

        ColorFillDrawer.applyColor("#000000", fillPaint, canvas);

        applyPaintStyles(4,3,1,2);

        FillDrawer.draw("#000000", fillPaint, canvas);

        applyPaintStyles(4,3,1,2,0);

        // These save and restore pairs draw nothing; the resets between them leave the paints in
        // the black-fill style.
        canvas.save();

        canvas.restore();

        applyPaintStyles(4,3,1,2,0);

        canvas.save();

        canvas.restore();

        applyPaintStyles(4,3,1,2,0);

        canvas.save();

        canvas.restore();

        applyPaintStyles(4,3,1,2,0);

        canvas.save();

        canvas.restore();

        applyPaintStyles(4,3,1,2,0);

        canvas.save();

        canvas.restore();
        applyPaintStyles(4,3,1,2,0);

        canvas.save();

        canvas.restore();

        applyPaintStyles(4,3,1,2,0);

        canvas.save();

        canvas.restore();

        applyPaintStyles(4,3,1,2,0);

        canvas.save();

        canvas.restore();

        applyPaintStyles(4,3,1,2,0);

        canvas.save();

        canvas.restore();

        applyPaintStyles(4,3,1,2,0);

        canvas.save();

        canvas.restore();

        applyPaintStyles(4,3,1,2,0);

        canvas.save();

        canvas.restore();

        applyPaintStyles(4,3,1,2,0);

        canvas.save();

        canvas.restore();

        applyPaintStyles(4,3,1,2,0);

        canvas.save();

        canvas.restore();

        applyPaintStyles(4,3,1,2,0);

        canvas.save();

        canvas.restore();

        applyPaintStyles(4,3,1,2,0);

        canvas.restore();

        // With no codes the paints end at plain anti-aliased defaults, ready for the next draw.
        applyPaintStyles();

        canvas.restore();
    }

    @Override
    public void drawHighlighted(Canvas canvas, float width, float height, float posX , float posY, boolean useXfermode) {
        // highlighted is a static on IconBase, so it affects every icon drawn while it is true; if
        // draw throws, it stays true.
        highlighted = true;
        draw(canvas, width, height, posX, posY, useXfermode);
        highlighted = false;
    }
}
