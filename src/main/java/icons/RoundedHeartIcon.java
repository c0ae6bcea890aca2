/*
 * Draws a rounded square with a heart inside onto an Android Canvas, fitted into a width-by-height
 * box, either filled or as a highlighted outline. draw computes one uniform scale against the 512
 * x 512 design square and enlarges the canvas by 1.72. It then builds and draws two shapes in turn
 * through the shared static shapePath: the square with a heart-shaped inner contour, and a smaller
 * heart. Between and after them setupPaints rebuilds the paints, and drawHighlighted wraps draw by
 * turning on the inherited highlighted flag for that one call.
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
import drawing.PathBuilder;
import drawing.ShapeScaler;

public class RoundedHeartIcon extends IconBase {
    public static float scale;
    public static final Matrix scaleMatrix = new Matrix();
    public static final Paint fillPaint = new Paint();
    public static final Paint strokePaint = new Paint();
    public static final Path shapePath = new Path();

    /**
     * Resets both paints to anti-aliased fill and stroke, then applies each code in order: 0 black
     * fill, 1 miter join, 2 miter limit 4 times scale, 3 butt cap, 4 transparent stroke; other
     * codes are ignored. Because reset clears any xfermode, the blend mode set in draw lasts only
     * until the next call.
     */
    public static void setupPaints(Integer... types) {
        fillPaint.reset();
        strokePaint.reset();

        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);

        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);

        for(int type : types) {
            switch(type) {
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

    /**
     * With a square design the two factors differ only when the box is not square: a 300 x 200 box
     * gives about 0.586 and 0.391, so scale is 0.391 and the icon is 200 pixels wide.
     */
    @Override
    public void draw(Canvas canvas, float width, float height, float x, float y, boolean multiplyOrLighten) {
        float designWidth = 512, designHeight = 512;

        float scaleForWidth = width / designWidth;
        float scaleForHeight = height / designHeight;

        scale = scaleForWidth < scaleForHeight ?
                scaleForWidth : scaleForHeight;

        setupPaints();

        canvas.save();

        // adapt x,y to icon size
        ShapeScaler.translate(scale, designHeight, height, 2, y, canvas,
                CoordinateMapper.centerOffset(scale, designWidth, width, 2, x));

        scaleMatrix.reset();
        scaleMatrix.setScale(scale, scale);


        canvas.save();

        strokePaint.setColor(Color.argb(0, 0, 0, 0));
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        strokePaint.setStrokeMiter(4 * scale);

        // The paths span about 297 units; 297 times 1.72 is about 510.8, so this canvas scale
        // stretches them to nearly the full 512 design square on top of the path's own scale.
        canvas.scale(1.72f, 1.72f);
        canvas.save();

        canvas.save();

        canvas.save();

        fillPaint.setColor(Color.parseColor("#000000"));

        // First contour, begun with startLine rather than reset and moveTo: a 297-unit square
        // whose corners round off over about 33.47 units.
        PathBuilder.startLine(shapePath, 263.54f, 0f, 33.47f, 0f);
        shapePath.cubicTo(15.01f, 0f, 0, 15.01f, 0, 33.47f);
        shapePath.lineTo(0.0f, 263.53f);
        shapePath.cubicTo(0, 281.99f, 15.01f, 297f, 33.47f, 297.0f);
        shapePath.lineTo(263.53f, 297.0f);
        shapePath.cubicTo(281.99f, 297.0f, 297.0f, 281.99f, 297.0f, 263.54f);
        shapePath.lineTo(297.0f, 33.47f);
        shapePath.cubicTo(297.0f, 15.01f, 281.99f, 0.0f, 263.54f, 0.0f);
        // A second contour in the same path traces a heart from the right side down to the bottom
        // point at x 148.5, half of 297, up the left lobe, through the top notch and around the
        // right lobe.
        shapePath.moveTo(258.38f, 173.36f);
        shapePath.cubicTo(248.82f, 188.37f, 235.58f, 203.16f, 219.03f, 217.33f);
        shapePath.cubicTo(191.09f, 241.26f, 162.85f, 255.66f, 159.73f, 257.22f);
        shapePath.cubicTo(156.26f, 258.96f, 152.38f, 259.87f, 148.5f, 259.87f);
        shapePath.cubicTo(144.62f, 259.87f, 140.74f, 258.96f, 137.28f, 257.23f);
        shapePath.cubicTo(134.15f, 255.66f, 105.91f, 241.26f, 77.97f, 217.33f);
        shapePath.cubicTo(61.42f, 203.16f, 48.18f, 188.37f, 38.62f, 173.36f);
        shapePath.cubicTo(26.18f, 153.85f, 19.87f, 133.88f, 19.87f, 113.99f);
        shapePath.cubicTo(19.87f, 71.61f, 54.35f, 37.13f, 96.73f, 37.13f);
        shapePath.cubicTo(116.13f, 37.13f, 134.49f, 44.41f, 148.5f, 57.2f);
        shapePath.cubicTo(162.5f, 44.41f, 180.87f, 37.13f, 200.26f, 37.13f);
        shapePath.cubicTo(242.65f, 37.13f, 277.13f, 71.61f, 277.13f, 113.99f);
        shapePath.cubicTo(277.13f, 133.88f, 270.82f, 153.85f, 258.38f, 173.36f);
        shapePath.transform(scaleMatrix);

        // The inherited xfermode is applied only for this draw; the setupPaints call after the
        // shape resets both paints and drops it.
        if(multiplyOrLighten) {
            fillPaint.setXfermode(xfermode);
            strokePaint.setXfermode(xfermode);
        }

        // Highlighted mode skips the fill and gives the stroke the inherited color and
        // strokeWidth, so only the outline shows; otherwise the path is filled and then stroked
        // with the transparent stroke, which adds nothing visible.
        if (highlighted) {
            strokePaint.setColor(color);
            strokePaint.setStrokeWidth(strokeWidth);
        } else
            canvas.drawPath(shapePath, fillPaint);

        canvas.drawPath(shapePath, strokePaint);
        canvas.restore();

        setupPaints(4, 3, 1, 2);

        ColorFillDrawer.applyColor("#000000", fillPaint, canvas);

        setupPaints(4, 3, 1, 2);

        fillPaint.setColor(Color.parseColor("#000000"));

        canvas.save();
        canvas.save();

        // Reset is needed because shapePath still holds both contours above; without it they would
        // be filled again along with the smaller heart.
        shapePath.reset();
        // Smaller solid heart inside the outline heart, also centered on x 148.5, starting at the
        // top of its right lobe and dipping to the notch at y 79.5.
        shapePath.moveTo(200.27f, 51.77f);
        shapePath.cubicTo(178.7f, 51.77f, 159.67f, 62.79f, 148.5f, 79.5f);
        shapePath.cubicTo(137.33f, 62.79f, 118.3f, 51.77f, 96.73f, 51.77f);
        shapePath.cubicTo(62.42f, 51.77f, 34.51f, 79.68f, 34.51f, 113.99f);
        shapePath.cubicTo(34.51f, 188.62f, 139.36f, 241.9f, 143.82f, 244.13f);
        shapePath.cubicTo(145.3f, 244.87f, 146.9f, 245.24f, 148.5f, 245.24f);
        shapePath.cubicTo(150.1f, 245.24f, 151.71f, 244.87f, 153.18f, 244.13f);
        shapePath.cubicTo(157.64f, 241.9f, 262.49f, 188.62f, 262.49f, 113.99f);
        shapePath.cubicTo(262.49f, 79.68f, 234.58f, 51.77f, 200.27f, 51.77f);
        shapePath.transform(scaleMatrix);


        if(multiplyOrLighten) {
            fillPaint.setXfermode(xfermode);
            strokePaint.setXfermode(xfermode);
        }

        if (highlighted) {
            strokePaint.setColor(color);
            strokePaint.setStrokeWidth(strokeWidth);
        } else
            canvas.drawPath(shapePath, fillPaint);

        canvas.drawPath(shapePath, strokePaint);
        canvas.restore();

        setupPaints(4, 3, 1, 2, 0);
        canvas.restore();

        setupPaints(4, 3, 1, 2, 0);
        canvas.restore();

        setupPaints(4, 3, 1, 2);

        FillDrawer.draw("#000000", fillPaint, canvas);

        setupPaints(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        setupPaints(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        setupPaints(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        setupPaints(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        setupPaints(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        setupPaints(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        setupPaints(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        setupPaints(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        setupPaints(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        setupPaints(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        setupPaints(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        setupPaints(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        setupPaints(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        setupPaints(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        setupPaints(4, 3, 1, 2, 0);
        canvas.restore();


        setupPaints();

        canvas.restore();
    }

    /**
     * Draws the same icon as an outline only, by setting highlighted for the duration of one draw
     * call and clearing it afterward so later plain draws fill again.
     */
    @Override
    public void drawHighlighted(Canvas canvas, float width, float height, float x, float y, boolean multiplyOrLighten) {
        highlighted = true;
        draw(canvas, width, height, x, y, multiplyOrLighten);
        highlighted = false;
    }
}
