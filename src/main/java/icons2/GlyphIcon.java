/*
 * Draws a fixed vector glyph on a Canvas: one large closed outline and five small closed shapes.
 * Each shape is built from cubic curves in small local units and mapped to the target size through
 * a shared Matrix. draw first derives a uniform scale from a 512-unit base and prepares the canvas
 * and matrix through helper classes. Then, for each shape, it resets the shared paints with
 * applyPaintOptions, builds the path, transforms it and paints it. The Matrix, both Paints, the
 * Path and scale are static, so every instance shares them and each call overwrites them.
 * drawHighlighted reuses draw with IconBase's highlighted flag set, which switches each shape from
 * a fill to a coloured stroke.
 */
package icons2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import drawing.ShapeScaler;
import drawing.ColorFillDrawer;
import drawing.ColorPathDrawer;
import drawing.FillDrawer;
import drawing.MatrixHelper;
import drawing.LeafShape;
import geometry.CoordinateMapper;
import icons.IconBase;

public class GlyphIcon extends IconBase {

    /**
     * Reused by every shape. It is reset at the start of each draw and then passed to
     * MatrixHelper.applyScale, and each path is transformed by it once it is built.
     */
    public final static Matrix matrix = new Matrix();
    public final static Paint fillPaint = new Paint();
    public final static Paint strokePaint = new Paint();
    public final static Path path = new Path();

    /**
     * Uniform scale from the latest draw call. Option 2 of applyPaintOptions reads it, so calling
     * that method before draw sets scale gives a miter limit based on a stale value.
     */
    public static float scale;

    // 0: black fill, 1: miter join, 2: scaled miter limit, 3: butt cap, 4: transparent stroke
    public static void applyPaintOptions(Integer... args) {
        // Resetting first makes each call start from platform defaults and discards any colour,
        // xfermode or stroke width set for an earlier shape. That is why every shape block sets
        // the xfermode and highlight settings again after calling this.
        fillPaint.reset();
        strokePaint.reset();

        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);

        // Codes apply in the order given and unknown codes are ignored. For example, (4,3,1,2,0)
        // yields a black antialiased fill and a transparent, butt-capped miter stroke. An empty
        // call leaves only the antialiased fill and stroke styles. A null element throws
        // NullPointerException when it is unboxed to int.
        for (int arg : args) {
            switch (arg) {
                case 0:
                    fillPaint.setColor(Color.parseColor("#000000"));
                    break;
                case 1:
                    strokePaint.setStrokeJoin(Paint.Join.MITER);
                    break;
                case 2:
                    // The miter limit follows the icon scale, so a scale of 0.5 gives a limit of
                    // 2.0.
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
    public void draw(Canvas canvas,float expectedWidth, float expectedHeight, float width, float height, boolean isFillNeeded) {
        // The glyph is laid out against a 512-unit square, and each axis ratio says how much that
        // square must grow or shrink.
        float stretchWidth = (expectedWidth / 512);
        float stretchHeight = (expectedHeight / 512);
        // Taking the smaller ratio keeps the design inside both bounds. For example, expectedWidth
        // 256 and expectedHeight 1024 give 0.5 and 2.0, so scale is 0.5.
        scale = (stretchWidth < stretchHeight) ? stretchWidth : stretchHeight;
        // Runs after scale is set, so the paints start fresh for this draw and option 2 would read
        // the current scale.
        applyPaintOptions();


        canvas.save();
        ShapeScaler.translate(scale, 512.0f, expectedHeight, 2.0f, height, canvas,
                CoordinateMapper.centerOffset(scale, 512.0f, expectedWidth, 2.0f, width));
        // The reset comes before applyScale so that scaling from an earlier draw does not build up
        // in the shared matrix.
        matrix.reset();
        MatrixHelper.applyScale(scale, 11.2f, matrix, 11.2f * scale, canvas);

        // The first shape is drawn with these settings rather than through an applyPaintOptions
        // call. Its transparent stroke makes the stroke pass invisible unless highlighting
        // replaces the colour.
        strokePaint.setColor(Color.argb(0, 0, 0, 0));
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        strokePaint.setStrokeMiter(4 * scale);



        // Canvas.restore pops the most recent save, and popping more levels than were saved fails.
        // Any restore added or removed below therefore needs a matching change to the saves.
        canvas.save();
        canvas.save();
        canvas.save();
        canvas.save();

//PATH
        fillPaint.setColor(Color.parseColor("#000000"));
        path.reset();
        path.moveTo(36.26f, 7.16f);
        path.cubicTo(35.83f, 7.16f, 35.4f, 7.19f, 34.98f, 7.25f);
        path.cubicTo(33.46f, 5.41f, 31.17f, 4.25f, 28.6f, 4.25f);
        path.cubicTo(28.11f, 4.25f, 27.63f, 4.29f, 27.16f, 4.37f);
        path.cubicTo(25.05f, 1.71f, 21.79f, 0.0f, 18.14f, 0.0f);
        path.cubicTo(13.23f, 0.0f, 9.04f, 3.07f, 7.39f, 7.39f);
        path.cubicTo(3.3f, 8.32f, 0.25f, 11.98f, 0.25f, 16.36f);
        path.cubicTo(0.25f, 21.44f, 4.37f, 25.56f, 9.45f, 25.56f);
        path.cubicTo(9.5f, 25.56f, 9.55f, 25.56f, 9.59f, 25.56f);
        path.cubicTo(11.61f, 28.89f, 16.26f, 31.21f, 21.68f, 31.21f);
        path.cubicTo(27.25f, 31.21f, 32.02f, 28.75f, 33.93f, 25.26f);
        path.cubicTo(34.67f, 25.46f, 35.46f, 25.56f, 36.26f, 25.56f);
        path.cubicTo(41.35f, 25.56f, 45.46f, 21.44f, 45.46f, 16.36f);
        path.cubicTo(45.46f, 11.28f, 41.34f, 7.16f, 36.26f, 7.16f);
        // Maps the path from its local units into canvas space. The coordinates above are all in
        // the units that apply before this transform.
        path.transform(matrix);
        // The xfermode comes from IconBase. It must be set after applyPaintOptions, because that
        // call resets both paints.
        if (isFillNeeded) {
            fillPaint.setXfermode(xfermode);
            strokePaint.setXfermode(xfermode);
        }
        // When highlighted, only the outline is drawn, in the highlight colour and width.
        // Otherwise the fill is painted and the stroke pass that follows stays transparent.
        if (highlighted) {
            strokePaint.setColor(color);
            strokePaint.setStrokeWidth(strokeWidth);
        }
        else{
            canvas.drawPath(path, fillPaint);
        }
        canvas.drawPath(path, strokePaint);
        canvas.restore();

        // There is no code 0 here because the black fill colour is passed to
        // ColorPathDrawer.beginPath instead.
        applyPaintOptions(4,3,1,2);
//PATH
        ColorPathDrawer.beginPath("#000000", fillPaint, canvas, path, 6.88f, 36.25f);
        path.cubicTo(6.88f, 37.46f, 7.86f, 38.44f, 9.06f, 38.44f);
        path.cubicTo(10.27f, 38.44f, 11.25f, 37.46f, 11.25f, 36.25f);
        path.cubicTo(11.25f, 35.47f, 10.34f, 33.97f, 9.7f, 33.0f);
        path.cubicTo(9.39f, 32.54f, 8.73f, 32.54f, 8.43f, 33.0f);
        path.cubicTo(7.79f, 33.97f, 6.88f, 35.47f, 6.88f, 36.25f);
        path.transform(matrix);
        if (isFillNeeded) {
            fillPaint.setXfermode(xfermode);
            strokePaint.setXfermode(xfermode);
        }
        if (highlighted) {
            strokePaint.setColor(color);
            strokePaint.setStrokeWidth(strokeWidth);
        }
        else{
            canvas.drawPath(path, fillPaint);
        }
        canvas.drawPath(path, strokePaint);
        canvas.restore();

        // Code 0 sets the black fill here, since LeafShape.beginPath takes no color.
        applyPaintOptions(4,3,1,2,0);
//PATH
        LeafShape.beginPath(canvas, path, 30.07f, 37.41f);
        path.cubicTo(30.07f, 38.62f, 31.05f, 39.6f, 32.26f, 39.6f);
        path.cubicTo(33.47f, 39.6f, 34.45f, 38.62f, 34.45f, 37.41f);
        path.cubicTo(34.45f, 36.63f, 33.54f, 35.13f, 32.89f, 34.15f);
        path.cubicTo(32.58f, 33.7f, 31.92f, 33.7f, 31.62f, 34.15f);
        path.cubicTo(30.98f, 35.13f, 30.07f, 36.63f, 30.07f, 37.41f);
        path.transform(matrix);
        if (isFillNeeded) {
            fillPaint.setXfermode(xfermode);
            strokePaint.setXfermode(xfermode);
        }
        if (highlighted) {
            strokePaint.setColor(color);
            strokePaint.setStrokeWidth(strokeWidth);
        }
        else{
            canvas.drawPath(path, fillPaint);
        }
        canvas.drawPath(path, strokePaint);
        canvas.restore();

        applyPaintOptions(4,3,1,2,0);
//PATH
        LeafShape.beginPath(canvas, path, 12.0f, 44.1f);
        path.cubicTo(12.0f, 44.99f, 12.72f, 45.71f, 13.61f, 45.71f);
        path.cubicTo(14.5f, 45.71f, 15.22f, 44.99f, 15.22f, 44.1f);
        path.cubicTo(15.22f, 43.6f, 14.7f, 42.68f, 14.25f, 41.98f);
        path.cubicTo(13.95f, 41.51f, 13.27f, 41.51f, 12.97f, 41.98f);
        path.cubicTo(12.53f, 42.68f, 12.0f, 43.6f, 12.0f, 44.1f);
        path.transform(matrix);
        if (isFillNeeded) {
            fillPaint.setXfermode(xfermode);
            strokePaint.setXfermode(xfermode);
        }
        if (highlighted) {
            strokePaint.setColor(color);
            strokePaint.setStrokeWidth(strokeWidth);
        }
        else{
            canvas.drawPath(path, fillPaint);
        }
        canvas.drawPath(path, strokePaint);
        canvas.restore();

        applyPaintOptions(4,3,1,2,0);
//PATH
        LeafShape.beginPath(canvas, path, 25.7f, 44.1f);
        path.cubicTo(25.7f, 44.99f, 26.42f, 45.71f, 27.31f, 45.71f);
        path.cubicTo(28.19f, 45.71f, 28.92f, 44.99f, 28.92f, 44.1f);
        path.cubicTo(28.92f, 43.6f, 28.39f, 42.68f, 27.95f, 41.98f);
        path.cubicTo(27.65f, 41.52f, 26.97f, 41.52f, 26.67f, 41.98f);
        path.cubicTo(26.22f, 42.68f, 25.7f, 43.6f, 25.7f, 44.1f);
        path.transform(matrix);
        if (isFillNeeded) {
            fillPaint.setXfermode(xfermode);
            strokePaint.setXfermode(xfermode);
        }
        if (highlighted) {
            strokePaint.setColor(color);
            strokePaint.setStrokeWidth(strokeWidth);
        }
        else{
            canvas.drawPath(path, fillPaint);
        }
        canvas.drawPath(path, strokePaint);
        canvas.restore();

        applyPaintOptions(4,3,1,2,0);
//PATH
        LeafShape.beginPath(canvas, path, 18.47f, 39.73f);
        path.cubicTo(18.47f, 40.94f, 19.45f, 41.92f, 20.66f, 41.92f);
        path.cubicTo(21.87f, 41.92f, 22.85f, 40.94f, 22.85f, 39.73f);
        path.cubicTo(22.85f, 38.95f, 21.94f, 37.45f, 21.29f, 36.48f);
        path.cubicTo(20.99f, 36.02f, 20.33f, 36.02f, 20.03f, 36.48f);
        path.cubicTo(19.38f, 37.45f, 18.47f, 38.95f, 18.47f, 39.73f);
        path.transform(matrix);
        if (isFillNeeded) {
            fillPaint.setXfermode(xfermode);
            strokePaint.setXfermode(xfermode);
        }
        if (highlighted) {
            strokePaint.setColor(color);
            strokePaint.setStrokeWidth(strokeWidth);
        }
        else{
            canvas.drawPath(path, fillPaint);
        }
        canvas.drawPath(path, strokePaint);
        canvas.restore();

        applyPaintOptions(4,3,1,2,0);
        canvas.restore();
        applyPaintOptions(4,3,1,2);
        // These helpers receive the black colour as a string together with the freshly reset fill
        // paint and the canvas.
        ColorFillDrawer.applyColor("#000000",fillPaint, canvas);
        applyPaintOptions(4,3,1,2);
        ColorFillDrawer.applyColor("#000000",fillPaint, canvas);
        applyPaintOptions(4,3,1,2);
        FillDrawer.draw("#000000",fillPaint, canvas);

        // Each group that follows resets the paints and pairs a save with a restore without
        // drawing anything, so it leaves the canvas matrix and clip as they were.
        applyPaintOptions(4,3,1,2,0);
        canvas.save();
        canvas.restore();

        applyPaintOptions(4,3,1,2,0);
        canvas.save();
        canvas.restore();

        applyPaintOptions(4,3,1,2,0);
        canvas.save();
        canvas.restore();

        applyPaintOptions(4,3,1,2,0);
        canvas.save();
        canvas.restore();

        applyPaintOptions(4,3,1,2,0);
        canvas.save();
        canvas.restore();

        applyPaintOptions(4,3,1,2,0);
        canvas.save();
        canvas.restore();

        applyPaintOptions(4,3,1,2,0);
        canvas.save();
        canvas.restore();

        applyPaintOptions(4,3,1,2,0);
        canvas.save();
        canvas.restore();

        applyPaintOptions(4,3,1,2,0);
        canvas.save();
        canvas.restore();

        applyPaintOptions(4,3,1,2,0);
        canvas.save();
        canvas.restore();

        applyPaintOptions(4,3,1,2,0);
        canvas.save();
        canvas.restore();

        applyPaintOptions(4,3,1,2,0);
        canvas.save();
        canvas.restore();

        applyPaintOptions(4,3,1,2,0);
        canvas.save();
        canvas.restore();

        applyPaintOptions(4,3,1,2,0);
        canvas.save();
        canvas.restore();

        applyPaintOptions(4,3,1,2,0);
        canvas.restore();

        // Ending with default paints means the shared statics carry no per-shape colour, xfermode
        // or highlight stroke into whatever uses them next.
        applyPaintOptions();
        canvas.restore();
    }

    @Override
    public void drawHighlighted(Canvas canvas,float expectedWidth, float expectedHeight, float width, float height, boolean isFillNeeded) {
        // draw reads this flag for every shape. It is cleared afterwards so that later plain draw
        // calls fill normally.
        highlighted = true;
        draw(canvas,expectedWidth,expectedHeight,width,height,isFillNeeded);
        highlighted = false;
    }
}
