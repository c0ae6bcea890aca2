/*
 * Draws a large round outline hung from a narrow strap, with a curved band and a small loop
 * inside, onto an Android Canvas from fixed coordinates in a 512-unit design box. draw works out a
 * uniform scale from the view size and moves the canvas origin through CoordinateMapper and
 * ShapeScaler. It then builds the outline in the shared static path, maps it to pixels with the
 * shared static matrix, and paints it. applyPaintSettings resets the two static paints between
 * steps. drawHighlighted runs the same draw with the inherited highlighted flag set, so the
 * outline is stroked instead of filled. Every instance shares the matrix, paints, path and scale,
 * so one draw must finish before another starts.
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

public class AwardIconDrawable extends IconBase {

    /**
     * Shared by every instance; it is reset and set to a uniform scale in each draw before any
     * path is transformed.
     */
    public static final Matrix matrix = new Matrix();
    /**
     * Shared by every instance; applyPaintSettings resets both paints, so no setting outlasts the
     * step that made it.
     */
    public static final Paint fillPaint = new Paint();
    public static final Paint strokePaint = new Paint();
    /**
     * Reused outline buffer; each outline is built here and then transformed in place by matrix.
     */
    public static final Path path = new Path();

    /**
     * Pixels per design unit from the latest draw; code 2 in applyPaintSettings reads it, so draw
     * must set it before that code runs.
     */
    public static float scale;

    // Resets both paints, then applies each numbered setting in turn.
    public static void applyPaintSettings(Integer... deltas) {
        // Reset drops colour, xfermode, stroke width and everything else set earlier;
        // anti-aliasing and the fill and stroke styles are then put back, so an empty call leaves
        // plain defaults.
        fillPaint.reset();
        strokePaint.reset();
        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Codes apply in argument order, and values outside 0–4 match no case and are skipped; for
        // example (4, 3, 1, 2, 0) gives a transparent, butt-capped, mitred stroke and a black
        // fill.
        for (int paintDelta : deltas) {
            switch (paintDelta) {
                case 0:
                    fillPaint.setColor(Color.parseColor("#000000"));
                    break;
                case 1:
                    strokePaint.setStrokeJoin(Paint.Join.MITER);
                    break;
                case 2:
                    // The limit grows with scale: at scale 0.5 it is 2.0.
                    strokePaint.setStrokeMiter(4.0f * scale);
                    break;
                case 3:
                    strokePaint.setStrokeCap(Paint.Cap.BUTT);
                    break;
                case 4:
                    // Alpha 0 makes the stroke leave no mark; only the highlighted branch in draw
                    // replaces this colour.
                    strokePaint.setColor(Color.argb(0, 0, 0, 0));
                    break;
            }
        }
    }

    @Override
    public void draw(Canvas canvas, float viewWidth, float viewHeight, float aspectRatioWidth, float aspectRatioHeight, boolean hasFixedAspect) {
        // Fit to the smaller side: a 256×1024 view gives min(0.5, 2.0) = 0.5, so the icon keeps
        // its proportions and is 256 pixels wide.
        scale = ((viewWidth / 512.0f) < (viewHeight / 512.0f)) ? (viewWidth / 512.0f) : (viewHeight / 512.0f);
        float sx = 1.14f;
        float sy = 1.14f;
        // Start from defaults so nothing left by an earlier icon or call carries into this one.
        applyPaintSettings();
        canvas.save();
        // Moves the canvas origin by offsets computed from scale, the 512 box, the view size and
        // the aspect-ratio values; the save just before it brackets this move.
        ShapeScaler.translate(scale, 512.0f, viewHeight, 2.0f, aspectRatioHeight, canvas, CoordinateMapper.centerOffset(scale, 512.0f, viewWidth, 2.0f, aspectRatioWidth));
        matrix.reset();
        // Path points are in design units and this matrix turns them into pixels; at scale 0.5, x
        // = 223.77 becomes 111.885.
        matrix.setScale(scale, scale);
        canvas.save();
        // These are the same settings as codes 4, 3, 1 and 2, set directly because the paints were
        // only reset above.
        strokePaint.setColor(Color.argb(0, 0, 0, 0));
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        strokePaint.setStrokeMiter(4.0f * scale);
        // An extra 1.14 enlargement about the moved origin: the body's centre x of 223.77 lands at
        // 255.10 design units and its bottom at 447.53 reaches 510.19, so the shape nearly fills
        // the 512 box.
        canvas.scale(sx, sy);
        canvas.save();
        canvas.save();
        canvas.save();
        // The fill is set to black in both modes; the highlighted branch simply skips drawing it.
        fillPaint.setColor(Color.parseColor("#000000"));
        // First subpath: the strap from y = 0 down to 164.11, then the round body spanning x 78.64
        // to 368.89 and reaching y 447.53, ending back at (267.86, 164.11).
        PathBuilder.startLine(path, 267.86f, 164.11f, 267.86f, 140.07f);
        path.lineTo(261.39f, 140.07f);
        path.cubicTo(261.44f, 139.25f, 261.48f, 138.43f, 261.48f, 137.59f);
        path.cubicTo(261.48f, 118.75f, 247.59f, 103.09f, 229.51f, 100.32f);
        path.lineTo(229.51f, 90.38f);
        path.lineTo(234.64f, 90.38f);
        path.cubicTo(238.72f, 94.47f, 243.41f, 98.3f, 248.59f, 101.68f);
        path.cubicTo(259.59f, 108.88f, 282.14f, 114.78f, 291.92f, 99.46f);
        path.cubicTo(290.59f, 96.91f, 288.09f, 92.97f, 285.86f, 90.42f);
        path.cubicTo(284.84f, 93.6f, 266.82f, 107.57f, 236.56f, 75.4f);
        path.cubicTo(236.56f, 75.4f, 282.9f, 65.26f, 293.86f, 95.38f);
        path.cubicTo(294.93f, 90.95f, 296.69f, 86.04f, 298.42f, 81.22f);
        path.cubicTo(301.03f, 73.94f, 303.73f, 66.4f, 304.37f, 59.61f);
        path.cubicTo(305.48f, 47.86f, 299.86f, 42.07f, 294.95f, 39.27f);
        path.cubicTo(291.42f, 37.27f, 287.29f, 36.25f, 282.66f, 36.25f);
        path.cubicTo(272.4f, 36.25f, 259.33f, 41.29f, 243.81f, 51.23f);
        path.cubicTo(238.04f, 54.93f, 233.04f, 58.6f, 229.51f, 61.32f);
        path.lineTo(229.51f, 0.0f);
        path.lineTo(218.02f, 0.0f);
        path.lineTo(218.02f, 61.32f);
        path.cubicTo(214.49f, 58.6f, 209.49f, 54.93f, 203.72f, 51.23f);
        path.cubicTo(188.2f, 41.3f, 175.13f, 36.26f, 164.87f, 36.26f);
        path.cubicTo(160.24f, 36.26f, 156.11f, 37.27f, 152.58f, 39.28f);
        path.cubicTo(147.67f, 42.07f, 142.05f, 47.87f, 143.16f, 59.61f);
        path.cubicTo(143.8f, 66.4f, 146.5f, 73.94f, 149.11f, 81.23f);
        path.cubicTo(150.84f, 86.04f, 152.6f, 90.95f, 153.67f, 95.38f);
        path.cubicTo(164.63f, 65.26f, 210.97f, 75.4f, 210.97f, 75.4f);
        path.cubicTo(180.71f, 107.57f, 162.68f, 93.6f, 161.67f, 90.42f);
        path.cubicTo(159.43f, 92.97f, 156.94f, 96.91f, 155.61f, 99.46f);
        path.cubicTo(165.39f, 114.78f, 187.94f, 108.88f, 198.94f, 101.68f);
        path.cubicTo(204.11f, 98.3f, 208.81f, 94.47f, 212.89f, 90.38f);
        path.lineTo(218.02f, 90.38f);
        path.lineTo(218.02f, 100.32f);
        path.cubicTo(199.94f, 103.09f, 186.05f, 118.75f, 186.05f, 137.59f);
        path.cubicTo(186.05f, 138.43f, 186.09f, 139.25f, 186.14f, 140.07f);
        path.lineTo(179.67f, 140.07f);
        path.lineTo(179.67f, 164.11f);
        path.cubicTo(121.08f, 182.78f, 78.64f, 237.63f, 78.64f, 302.41f);
        path.cubicTo(78.64f, 382.56f, 143.62f, 447.53f, 223.77f, 447.53f);
        path.cubicTo(303.92f, 447.53f, 368.89f, 382.56f, 368.89f, 302.41f);
        path.cubicTo(368.89f, 237.63f, 326.45f, 182.78f, 267.86f, 164.11f);
        // Second subpath: a thin curved band inside the left of the body, ending back at its start
        // (130.92, 314.31).
        path.moveTo(130.92f, 314.31f);
        path.lineTo(115.95f, 315.24f);
        path.cubicTo(115.89f, 314.42f, 114.77f, 295.13f, 120.41f, 273.0f);
        path.cubicTo(128.12f, 242.76f, 144.82f, 221.82f, 168.69f, 212.45f);
        path.lineTo(174.17f, 226.42f);
        path.cubicTo(127.28f, 244.81f, 130.88f, 313.61f, 130.92f, 314.31f);
        // Third subpath: the small loop where the strap meets the body, centred near (223.76,
        // 137.59) and closing at (238.74, 140.07).
        path.moveTo(238.74f, 140.07f);
        path.lineTo(208.78f, 140.07f);
        path.cubicTo(208.65f, 139.26f, 208.56f, 138.44f, 208.56f, 137.59f);
        path.cubicTo(208.56f, 129.22f, 215.38f, 122.4f, 223.76f, 122.4f);
        path.cubicTo(232.14f, 122.4f, 238.96f, 129.22f, 238.96f, 137.59f);
        path.cubicTo(238.96f, 138.44f, 238.88f, 139.26f, 238.74f, 140.07f);
        // Transformed in place, so the path now holds pixel coordinates and must be rebuilt before
        // it is drawn again.
        path.transform(matrix);
        // The inherited xfermode changes how both paints combine with the pixels already present;
        // the next reset in applyPaintSettings removes it.
        if (hasFixedAspect) {
            fillPaint.setXfermode(xfermode);
            strokePaint.setXfermode(xfermode);
        }
        // When highlighted there is no fill, and the stroke takes the inherited colour and width;
        // otherwise the black fill is drawn and the stroke, still transparent, leaves no mark.
        if (highlighted) {
            strokePaint.setColor(color);
            strokePaint.setStrokeWidth(strokeWidth);
        } else {
            canvas.drawPath(path, fillPaint);
        }
        canvas.drawPath(path, strokePaint);
        // Pops the innermost save, taken just before the fill colour was set.
        canvas.restore();
        // Fresh paints with the transparent-stroke settings before fillPaint is handed to the
        // helper.
        applyPaintSettings(4, 3, 1, 2);
        ColorFillDrawer.applyColor("#000000", fillPaint, canvas);
        applyPaintSettings(4, 3, 1, 2);
        ColorFillDrawer.applyColor("#000000", fillPaint, canvas);
        applyPaintSettings(4, 3, 1, 2);
        FillDrawer.draw("#000000", fillPaint, canvas);
        applyPaintSettings(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        applyPaintSettings(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        applyPaintSettings(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        applyPaintSettings(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        applyPaintSettings(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        applyPaintSettings(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        applyPaintSettings(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        applyPaintSettings(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        applyPaintSettings(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        applyPaintSettings(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        applyPaintSettings(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        applyPaintSettings(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        applyPaintSettings(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        applyPaintSettings(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        applyPaintSettings(4, 3, 1, 2, 0);
        canvas.restore();
        // The last reset leaves both shared paints at defaults for whichever draw comes next.
        applyPaintSettings();
        canvas.restore();
    }

    @Override
    public void drawHighlighted(Canvas canvas, float viewWidth, float viewHeight, float aspectRatioWidth, float aspectRatioHeight, boolean hasFixedAspect) {
        // draw reads this flag to choose stroke-only output; it is set back to false afterwards so
        // later plain draws fill again.
        highlighted = true;
        draw(canvas, viewWidth, viewHeight, aspectRatioWidth, aspectRatioHeight, hasFixedAspect);
        highlighted = false;
    }

}
