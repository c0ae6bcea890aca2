/*
 * Draws one filled outline, authored in a 512 by 512 box, onto an Android Canvas at a uniform fit
 * scale, then enlarges it by a further 5 percent on the canvas. draw builds the outline in the
 * shared static path and scales it with the shared matrix. It fills the outline, or, when
 * drawHighlighted has raised the inherited highlighted flag, strokes only its edge. A run of
 * configurePaints calls follows, some paired with colour steps through ColorFillDrawer or
 * FillDrawer. configurePaints here takes five codes, with 0 setting the black fill, so its
 * numbering is not the one used by the other renderers.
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

public class SegmentedShapeRenderer extends IconBase {
    /**
     * Static and shared by every instance; draw writes it and configurePaints reads it for the
     * miter limit.
     */
    public static float scale;

    public static final Matrix matrix = new Matrix();
    public static final Paint fillPaint = new Paint();
    public static final Paint strokePaint = new Paint();
    public static final Path path = new Path();

    @Override
    public void draw(Canvas canvas, float width, float height, float shapeWidth, float shapeHeight, boolean applyHighlighting) {
        float shapeSpecificScaleW = width / 512f;
        float shapeSpecificScaleH = height / 512f;
        // Width 600 and height 300 give 1.17 and 0.59, so scale is about 0.59 and the box becomes
        // about 300 pixels square before the extra canvas scale.
        scale = shapeSpecificScaleW < shapeSpecificScaleH ? shapeSpecificScaleW : shapeSpecificScaleH;

        configurePaints();

        canvas.save();
        ShapeScaler.translate(scale, 512f, height, 2f, shapeHeight, canvas,
                CoordinateMapper.centerOffset(scale, 512f, width, 2f, shapeWidth));

        matrix.reset();
        matrix.setScale(scale, scale);

        // Layer Content
        canvas.save();            // Layer
        strokePaint.setColor(Color.argb(0, 0, 0, 0));
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        strokePaint.setStrokeMiter(4f * scale);
        // Adds 5 percent about the translated origin on top of the matrix scale: at scale 0.5 the
        // point x 489.26 becomes 244.63 in the path and is drawn 256.86 pixels from that origin,
        // so the shape is larger than scale alone gives.
        canvas.scale(1.05f, 1.05f);
        canvas.save();            // Layer
        canvas.save();            // Layer
        canvas.save();            // Fill
        // Set before the path is built; the paint is not reset until after the draw below, so this
        // is the colour the normal branch fills with.
        fillPaint.setColor(Color.parseColor("#000000"));
        // The static path still holds the last call's transformed outline, so it is cleared before
        // new points are added.
        path.reset();
        path.moveTo(423.66f, 234.36f);
        path.cubicTo(411.22f, 234.35f, 399.65f, 237.81f, 389.79f, 243.82f);
        path.cubicTo(386.08f, 246.09f, 381.44f, 246.17f, 377.65f, 244.04f);
        path.cubicTo(373.86f, 241.91f, 371.53f, 237.9f, 371.53f, 233.56f);
        path.lineTo(371.53f, 155.4f);
        path.cubicTo(371.53f, 143.37f, 361.42f, 133.7f, 349.39f, 133.7f);
        path.lineTo(253.64f, 133.7f);
        path.cubicTo(249.39f, 133.7f, 245.45f, 131.45f, 243.29f, 127.79f);
        path.cubicTo(241.13f, 124.13f, 241.06f, 119.6f, 243.12f, 115.87f);
        path.cubicTo(248.34f, 106.45f, 251.31f, 95.58f, 251.31f, 84.05f);
        path.cubicTo(251.31f, 47.82f, 221.94f, 18.43f, 185.69f, 18.43f);
        path.cubicTo(149.46f, 18.43f, 120.09f, 47.83f, 120.09f, 84.06f);
        path.cubicTo(120.09f, 95.59f, 123.06f, 106.45f, 128.28f, 115.88f);
        path.cubicTo(130.34f, 119.6f, 130.28f, 124.13f, 128.12f, 127.8f);
        path.cubicTo(125.95f, 131.46f, 122.01f, 133.7f, 117.76f, 133.7f);
        path.lineTo(22.01f, 133.7f);
        path.cubicTo(9.98f, 133.7f, 0f, 143.37f, 0f, 155.4f);
        path.lineTo(0f, 231.64f);
        path.cubicTo(0f, 235.87f, 2.23f, 239.79f, 5.86f, 241.96f);
        path.cubicTo(9.49f, 244.12f, 14f, 244.23f, 17.72f, 242.21f);
        path.cubicTo(26.99f, 237.2f, 37.6f, 234.35f, 48.88f, 234.36f);
        path.cubicTo(85.11f, 234.35f, 114.49f, 263.73f, 114.49f, 299.97f);
        path.cubicTo(114.49f, 336.21f, 85.11f, 365.59f, 48.88f, 365.58f);
        path.cubicTo(37.6f, 365.58f, 26.99f, 362.73f, 17.72f, 357.72f);
        path.cubicTo(14f, 355.7f, 9.49f, 355.8f, 5.85f, 357.97f);
        path.cubicTo(2.22f, 360.14f, 0f, 364.06f, 0f, 368.29f);
        path.lineTo(0f, 449.05f);
        path.cubicTo(0f, 461.09f, 9.98f, 470.84f, 22.01f, 470.84f);
        path.lineTo(349.39f, 470.84f);
        path.cubicTo(361.41f, 470.84f, 371.53f, 461.09f, 371.53f, 449.05f);
        path.lineTo(371.53f, 366.37f);
        path.cubicTo(371.53f, 362.03f, 373.87f, 358.03f, 377.65f, 355.9f);
        path.cubicTo(381.44f, 353.77f, 386.08f, 353.84f, 389.79f, 356.1f);
        path.cubicTo(399.65f, 362.12f, 411.22f, 365.57f, 423.66f, 365.57f);
        path.cubicTo(459.9f, 365.58f, 489.26f, 336.21f, 489.26f, 299.97f);
        path.cubicTo(489.26f, 263.73f, 459.9f, 234.35f, 423.66f, 234.36f);
        // Scales points in place: (423.66, 234.36) becomes (211.83, 117.18) at scale 0.5.
        path.transform(matrix);
        // Attached after the colours are set and before either draw call; the reset in the next
        // configurePaints call removes it.
        if(applyHighlighting) {
            fillPaint.setXfermode(xfermode);
            strokePaint.setXfermode(xfermode);
        }
        // highlighted is inherited state raised only by drawHighlighted; the edge is stroked in
        // the inherited color and strokeWidth, and no fill is drawn.
        if (highlighted) {
            strokePaint.setColor(color);
            strokePaint.setStrokeWidth(strokeWidth);
            canvas.drawPath(path, strokePaint);
        } else {
            // Fill, then the stroke, whose colour is alpha 0.
            canvas.drawPath(path, fillPaint);
            canvas.drawPath(path, strokePaint);
        }
        canvas.restore();           // Fill
        // Codes 4, 3, 1, 2 give transparent stroke, butt cap, miter join and miter limit, leaving
        // the fill at its reset colour; the colour reaches ColorFillDrawer as a string instead.
        configurePaints(4, 3, 1, 2);
        ColorFillDrawer.applyColor("#000000", fillPaint, canvas);
        configurePaints(4, 3, 1, 2);
        ColorFillDrawer.applyColor("#000000", fillPaint, canvas);
        configurePaints(4, 3, 1, 2);
        // FillDrawer.draw gets the same colour string and a freshly rebuilt paint.
        FillDrawer.draw("#000000", fillPaint, canvas);
        // Adding code 0, applied last, also sets the fill to the parsed black.
        configurePaints(4, 3, 1, 2, 0);
        canvas.save();              // Fill
        canvas.restore();           // Fill
        configurePaints(4, 3, 1, 2, 0);
        canvas.save();              // Fill
        canvas.restore();           // Fill
        configurePaints(4, 3, 1, 2, 0);
        canvas.save();              // Fill
        canvas.restore();           // Fill
        configurePaints(4, 3, 1, 2, 0);
        canvas.save();              // Fill
        canvas.restore();           // Fill
        configurePaints(4, 3, 1, 2, 0);
        canvas.save();              // Fill
        canvas.restore();           // Fill
        configurePaints(4, 3, 1, 2, 0);
        canvas.save();              // Fill
        canvas.restore();           // Fill
        configurePaints(4, 3, 1, 2, 0);
        canvas.save();              // Fill
        canvas.restore();           // Fill
        configurePaints(4, 3, 1, 2, 0);
        canvas.save();              // Fill
        canvas.restore();           // Fill
        configurePaints(4, 3, 1, 2, 0);
        canvas.save();              // Fill
        canvas.restore();           // Fill
        configurePaints(4, 3, 1, 2, 0);
        canvas.save();              // Fill
        canvas.restore();           // Fill
        configurePaints(4, 3, 1, 2, 0);
        canvas.save();              // Fill
        canvas.restore();           // Fill
        configurePaints(4, 3, 1, 2, 0);
        canvas.save();              // Fill
        canvas.restore();           // Fill
        configurePaints(4, 3, 1, 2, 0);
        canvas.save();              // Fill
        canvas.restore();           // Fill
        configurePaints(4, 3, 1, 2, 0);
        canvas.save();              // Fill
        canvas.restore();           // Fill
        configurePaints(4, 3, 1, 2, 0);
        canvas.restore();           // Layer

        // Returns the shared paints to their base state before the outer restore.
        configurePaints();
        canvas.restore();
    }

    @Override
    public void drawHighlighted(Canvas canvas, float width, float height, float shapeWidth, float shapeHeight, boolean applyHighlighting) {
        // The flag is raised only around this one draw so later plain draws fill normally.
        highlighted = true;
        draw(canvas, width, height, shapeWidth, shapeHeight, applyHighlighting);
        highlighted = false;
    }

    /**
     * Reset clears colour, width and xfermode, so every call starts from anti-aliased fill and
     * stroke styles only.
     */
    public static void configurePaints(Integer... conditions) {
        fillPaint.reset();
        strokePaint.reset();

        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);

        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);

        // Codes apply in argument order and values outside 0 to 4 are ignored; case 2 reads the
        // scale draw last set, and a null element fails when unboxed.
        for(Integer i: conditions) {
            switch (i) {
                case 0:
                    fillPaint.setColor(Color.parseColor("#000000"));
                    break;
                case 1:
                    strokePaint.setStrokeJoin(Paint.Join.MITER);
                    break;
                case 2:
                    strokePaint.setStrokeMiter(4f * scale);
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
}
