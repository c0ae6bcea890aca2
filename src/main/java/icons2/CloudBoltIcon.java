/*
 * Draws a fixed figure sized for a 512×512 artboard as three closed outlines: one made of curves
 * and two made of straight segments. draw picks a uniform scale from the target size, then offsets
 * the canvas through ShapeScaler and CoordinateMapper. For each outline it builds coordinates in
 * artboard units in the shared static path and maps them to pixels with the shared matrix. It then
 * fills the outline, or, when the inherited highlighted flag is set, only strokes it.
 * configurePaints resets both static paints between outlines, and drawHighlighted runs draw with
 * the flag raised.
 */
package icons2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import drawing.ColorFillDrawer;
import drawing.ColorPathDrawer;
import drawing.FillDrawer;
import drawing.LeafShape;
import drawing.ShapeScaler;
import geometry.CoordinateMapper;
import icons.IconBase;

public class CloudBoltIcon extends IconBase {

    /**
     * Written by every draw call and read by configurePaints for the miter limit, so it holds the
     * factor of the most recent draw, whichever instance made it.
     */
    public static float scale;
    /**
     * The matrix, both paints and the path are static, so all instances share them and each draw
     * overwrites whatever the previous one left in them.
     */
    public static final Matrix matrix = new Matrix();
    public static final Paint fillPaint = new Paint();
    public static final Paint strokePaint = new Paint();
    public static final Path path = new Path();

    final static float defaultWidth = 512f;
    final static float defaultHeight = 512f;

    /**
     * Resets both paints to anti-aliased fill and stroke, then applies each code in the order
     * given; codes outside 0 to 4 are ignored, and an empty call leaves only that base setup.
     * Paint.reset also clears any xfermode set earlier. Code 2 reads scale, so it must follow the
     * assignment in draw: with scale 0.5 the miter limit becomes 2.
     */
    public static void configurePaints(Integer... properties) {
        fillPaint.reset();
        strokePaint.reset();
        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        for (int property : properties) {
            switch (property) {
                case 0: fillPaint.setColor(Color.parseColor("#000000")); break;
                case 1: strokePaint.setStrokeJoin(Paint.Join.MITER); break;
                case 2: strokePaint.setStrokeMiter(4f * scale); break;
                case 3: strokePaint.setStrokeCap(Paint.Cap.BUTT); break;
                case 4: strokePaint.setColor(Color.argb(0, 0, 0, 0)); break;
            }
        }
    }

    @Override
    public void draw(Canvas canvas, float width, float height, float startWidth, float startHeight, boolean x) {
        // For a 256×1024 target, hs is 0.5 and vs is 2, so scale is 0.5 and the artboard is drawn
        // at 256×256.
        float hs = width / defaultWidth;
        float vs = height / defaultHeight;
        // the smaller factor keeps the whole 512x512 artboard inside the target area
        scale = hs < vs ? hs : vs;

        configurePaints();
        canvas.save();
        ShapeScaler.translate(
                scale, defaultWidth, height, 2f, startHeight,
                canvas, CoordinateMapper.centerOffset(scale, defaultWidth, width, 2f, startWidth)
        );

        // Clearing first stops the scale from the previous draw from multiplying into this one.
        matrix.reset();
        matrix.postScale(scale, scale);
        canvas.save();
        // A fully transparent stroke draws nothing visible, so outside highlight mode only the
        // fill shows.
        strokePaint.setColor(Color.argb(0, 0, 0, 0));
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        strokePaint.setStrokeMiter(scale * 4f);
        // Adds 15% on top of scale; the largest coordinates used, 444.13 across and 443.7 down,
        // become about 510.7 and 510.3, still inside the 512 artboard.
        canvas.scale(1.15f, 1.15f);
        canvas.save();
        canvas.save();
        canvas.save();

        fillPaint.setColor(Color.parseColor("#000000"));
        // The path is shared, so it is cleared before the first outline is built in artboard
        // units.
        path.reset();
        path.moveTo(375.77f, 103.23f);
        path.cubicTo(376.91f, 98.03f, 377.51f, 92.67f, 377.51f, 87.19f);
        path.cubicTo(377.51f, 39.27f, 332.12f, 0.43f, 276.13f, 0.43f);
        path.cubicTo(236.21f, 0.43f, 201.68f, 20.18f, 185.15f, 48.88f);
        path.cubicTo(181.73f, 48.59f, 178.26f, 48.43f, 174.75f, 48.43f);
        path.cubicTo(133.36f, 48.43f, 97.76f, 69.67f, 82.02f, 100.1f);
        path.cubicTo(35.29f, 107.84f, 0f, 143.02f, 0f, 185.27f);
        path.cubicTo(0f, 233.18f, 45.39f, 272.02f, 101.38f, 272.02f);
        path.lineTo(342.75f, 272.02f);
        path.cubicTo(398.74f, 272.02f, 444.13f, 233.18f, 444.13f, 185.27f);
        path.cubicTo(444.13f, 147.25f, 415.55f, 114.94f, 375.77f, 103.23f);

        // Maps the finished outline from artboard units to pixels; the canvas scale and offset
        // then apply on top.
        path.transform(matrix);

        // Applied again for each outline because configurePaints between outlines resets the
        // paints and drops the xfermode.
        if (x) {
            fillPaint.setXfermode(xfermode);
            strokePaint.setXfermode(xfermode);
        }
        // In highlight mode the fill is skipped and the stroke takes the inherited color and
        // strokeWidth; otherwise the fill is drawn and the transparent stroke adds nothing.
        if (highlighted) {
            strokePaint.setColor(color);
            strokePaint.setStrokeWidth(strokeWidth);
        } else {
            canvas.drawPath(path, fillPaint);
        }
        canvas.drawPath(path, strokePaint);
        canvas.restore();

        // Codes 4, 3, 1 and 2 restore the transparent stroke, butt cap, miter join and scaled
        // miter limit; the black fill is passed to ColorPathDrawer.beginPath instead of set
        // through code 0.
        configurePaints(4, 3, 1, 2);

        // The point passed here equals the final lineTo target, so the six segments end where the
        // outline began.
        ColorPathDrawer.beginPath("#000000", fillPaint, canvas, path, 289.23f, 280.02f);

        path.lineTo(203.68f, 371.37f);
        path.lineTo(279.62f, 371.37f);
        path.lineTo(239.52f, 443.7f);
        path.lineTo(327.89f, 347.63f);
        path.lineTo(251.94f, 347.63f);
        path.lineTo(289.23f, 280.02f);
        path.transform(matrix);

        if (x) {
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

        // Code 0 sets the black fill here, since LeafShape.beginPath is given no color.
        configurePaints(4, 3, 1, 2, 0);

        // As with the outline before, 168.74, 294.85 is both the point passed here and the last
        // lineTo target.
        LeafShape.beginPath(canvas, path, 168.74f, 294.85f);

        path.lineTo(116.25f, 350.89f);
        path.lineTo(162.84f, 350.89f);
        path.lineTo(138.24f, 395.27f);
        path.lineTo(192.45f, 336.33f);
        path.lineTo(145.86f, 336.33f);
        path.lineTo(168.74f, 294.85f);
        path.transform(matrix);

        if (x) {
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

        configurePaints(4, 3, 1, 2, 0);
        canvas.restore();
        configurePaints(4, 3, 1, 2);

        // Each helper below receives paints that were just reset and reconfigured, not ones left
        // over from the outlines.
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
        configurePaints();

        canvas.restore();
    }

    /**
     * The flag is raised only for this one draw call, so later plain draws see it false again.
     */
    @Override
    public void drawHighlighted(Canvas canvas, float width, float height, float startWidth, float startHeight, boolean options) {
        highlighted = true;
        draw(canvas, width, height, startWidth, startHeight, options);
        highlighted = false;
    }


}
