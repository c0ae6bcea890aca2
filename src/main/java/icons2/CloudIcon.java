/*
 * Draws a vector icon on an Android canvas from a set of hard-coded outlines. All outlines are
 * defined in a 512-based design space and scaled to fit the target rectangle. draw works on static
 * state shared by every instance: one scale, one matrix, a fill paint, a stroke paint and one
 * reusable path. For each outline, draw first resets the paints with setupPaints, then builds the
 * path, transforms it with the matrix and paints it. It then restores the canvas before moving on.
 * drawHighlighted runs the same sequence with the inherited highlighted flag set, so the outlines
 * are stroked instead of filled.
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
import drawing.MatrixHelper;
import drawing.PathBuilder;
import drawing.ShapeScaler;

/**
 * 云朵图标
 */
public class CloudIcon extends IconBase {

    /**
     * Uniform scale factor written at the start of each draw call. It is read later by setupPaints
     * (style 2), so it must be set before those calls.
     */
    public static float scale;
    /**
     * Shared matrix that maps path coordinates into scaled canvas space. It is reset and rebuilt
     * on every draw call.
     */
    public static final Matrix transformMatrix = new Matrix();

    /**
     * Both paints are static and are wiped by every setupPaints call, so any setting a caller
     * needs must be applied after the most recent reset.
     */
    public static final Paint fillPaint = new Paint();
    public static final Paint strokePaint = new Paint();
    /**
     * Single path reused for every outline. Each outline is built into it, transformed and drawn
     * before the next one starts.
     */
    public static final Path path = new Path();

    /**
     * 初始化画笔
     *
     * @param paintStyle 依次应用的画笔设置编号
     */
    public static void setupPaints(Integer... paintStyle) {
        // 重置画笔
        fillPaint.reset();
        // Paint.reset returns each paint to defaults, which also clears any colour, xfermode and
        // stroke width set by an earlier outline.
        strokePaint.reset();

        // 设置画笔属性
        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);

        // Style ids are applied in the order given, and an id outside 0 to 4 falls through the
        // switch with no effect. With no arguments, only the anti-alias and style settings above
        // remain.
        for (int i : paintStyle) {
            switch (i) {
                case 0:
                    // Style 0 only affects the fill paint; every other id only affects the stroke
                    // paint.
                    fillPaint.setColor(Color.parseColor("#000000"));
                    break;
                case 1:
                    strokePaint.setStrokeJoin(Paint.Join.MITER);
                    break;
                case 2:
                    // The miter limit grows with the current scale: with scale 0.5, for example,
                    // the limit is 2.
                    strokePaint.setStrokeMiter(4 * scale);
                    break;
                case 3:
                    strokePaint.setStrokeCap(Paint.Cap.BUTT);
                    break;
                case 4:
                    // Alpha is 0, so the stroke draws nothing visible unless the highlighted
                    // branch later replaces this colour.
                    strokePaint.setColor(Color.argb(0, 0, 0, 0));
                    break;
            }
        }
    }

    /**
     * Renders every outline once. The rectangle size drives the scale, and needXfermode decides
     * whether the inherited xfermode is put on both paints before each outline is drawn.
     */
    @Override
    public void draw(Canvas canvas, float rectWidth, float rectHeight, float originalWidth, float originalHeight, boolean needXfermode) {
        // 以 512 为基准尺寸取较小的缩放比例
        float scaleX = rectWidth / 512f;
        float scaleY = rectHeight / 512f;
        // The smaller ratio is used so the 512-unit design fits both sides. For a 256 x 128
        // rectangle, scaleX = 0.5 and scaleY = 0.25, so scale = 0.25.
        scale = (scaleX < scaleY) ? scaleX : scaleY;

        // Called with no ids, which gives plain anti-aliased paints before the canvas is
        // transformed.
        setupPaints();
        // 保存当前画布状态
        canvas.save();

        // The horizontal offset from CoordinateMapper.centerOffset is computed from the same
        // scale, 512 base and widths, and is passed in together with the height values.
        ShapeScaler.translate(scale, 512f, rectHeight, 2f, originalHeight, canvas, CoordinateMapper.centerOffset(scale, 512f, rectWidth, 2f, originalWidth));
        // The matrix is reset to identity first because it is static, so values from an earlier
        // call are not carried into this one.
        transformMatrix.reset();
        // The product passed along is scale times 11.19; with scale 0.25 that is 2.7975.
        MatrixHelper.applyScale(scale, 11.19f, transformMatrix, scale * 11.19f, canvas);
        // Style order matters only within each paint: for the stroke this means transparent
        // colour, butt cap, miter limit, then miter join; for the fill, black.
        setupPaints(4, 3, 2, 1, 0);
        // Three saves are pushed here, and each one is popped by a later restore.
        canvas.save();
        canvas.save();
        canvas.save();

        // 构造路径
        PathBuilder.startLine(path, 31.41f, 5.37f, 31.41f, 4.34f);
        path.cubicTo(31.41f, 3.95f, 31.30f, 3.58f, 31.11f, 3.25f);
        path.lineTo(29.91f, 1.25f);
        path.cubicTo(29.77f, 1.02f, 29.52f, 0.89f, 29.26f, 0.89f);
        path.cubicTo(28.99f, 0.89f, 28.74f, 1.03f, 28.61f, 1.25f);
        path.lineTo(27.42f, 3.25f);
        path.cubicTo(27.22f, 3.58f, 27.12f, 3.96f, 27.12f, 4.34f);
        path.lineTo(27.12f, 5.37f);
        path.cubicTo(27.79f, 5.25f, 28.53f, 5.18f, 29.27f, 5.18f);
        path.cubicTo(30.0f, 5.18f, 30.7f, 5.25f, 31.41f, 5.37f);

        // 应用转换矩阵
        path.transform(transformMatrix);
        // setupPaints has just reset both paints, which cleared any earlier xfermode, so it is
        // applied again for this outline.
        if (needXfermode) {
            fillPaint.setXfermode(xfermode);
            strokePaint.setXfermode(xfermode);
        }
        // This check must come after setupPaints, because style 4 has just made the stroke
        // transparent and this branch overrides that colour and width. When highlighted, the fill
        // is skipped.
        if (highlighted) {
            strokePaint.setColor(color);
            strokePaint.setStrokeWidth(strokeWidth);
        } else {
            canvas.drawPath(path, fillPaint);
        }
        // The stroke is always drawn; outside highlight mode it stays transparent, so only the
        // fill shows.
        canvas.drawPath(path, strokePaint);

        // 恢复画布状态
        canvas.restore();
        // Id 0 is left out here; instead, ColorPathDrawer.beginPath is given a colour string and
        // the fill paint.
        setupPaints(4, 3, 2, 1);
        // The start point passed in (39.26, 10.41) is also the end point of the final cubic below,
        // so the outline closes on itself.
        ColorPathDrawer.beginPath("#000000", fillPaint, canvas, path, 39.26f, 10.41f);

        // 构造路径
        path.lineTo(40.00f, 9.68f);
        path.cubicTo(40.27f, 9.41f, 40.46f, 9.07f, 40.55f, 8.69f);
        path.lineTo(41.12f, 6.44f);
        path.cubicTo(41.18f, 6.18f, 41.11f, 5.9f, 40.92f, 5.71f);
        path.cubicTo(40.73f, 5.53f, 40.45f, 5.45f, 40.19f, 5.51f);
        path.lineTo(37.94f, 6.08f);
        path.cubicTo(37.56f, 6.17f, 37.23f, 6.37f, 36.95f, 6.64f);
        path.lineTo(36.22f, 7.37f);
        path.cubicTo(37.4f, 8.2f, 38.43f, 9.23f, 39.26f, 10.41f);

        // 应用转换矩阵
        path.transform(transformMatrix);
        if (needXfermode) {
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

        // 恢复画布状态
        canvas.restore();
        setupPaints(4, 3, 2, 1, 0);
        // As with the other outlines, the point given here is where the segment list below ends.
        LeafShape.beginPath(canvas, path, 45.38f, 16.72f);

        // 构造路径
        path.lineTo(43.38f, 15.52f);
        path.cubicTo(43.05f, 15.32f, 42.67f, 15.22f, 42.29f, 15.22f);
        path.lineTo(41.26f, 15.22f);
        path.cubicTo(41.38f, 15.92f, 41.45f, 16.65f, 41.45f, 17.38f);
        path.cubicTo(41.45f, 18.12f, 41.38f, 18.84f, 41.26f, 19.55f);
        path.lineTo(42.29f, 19.55f);
        path.cubicTo(42.67f, 19.55f, 43.05f, 19.43f, 43.38f, 19.23f);
        path.lineTo(45.38f, 18.03f);
        path.cubicTo(45.6f, 17.89f, 45.74f, 17.64f, 45.74f, 17.38f);
        path.cubicTo(45.74f, 17.11f, 45.6f, 16.86f, 45.38f, 16.72f);

        // 应用转换矩阵
        path.transform(transformMatrix);
        if (needXfermode) {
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
        // Each outline ends with a restore and a fresh setupPaints, so no paint change carries
        // over into the next outline.
        canvas.restore();
        setupPaints(4, 3, 2, 1, 0);
        LeafShape.beginPath(canvas, path, 17.96f, 8.7f);

        // 构造路径
        path.cubicTo(18.05f, 9.07f, 18.25f, 9.41f, 18.52f, 9.68f);
        path.lineTo(19.25f, 10.41f);
        path.cubicTo(20.08f, 9.23f, 21.11f, 8.2f, 22.29f, 7.37f);
        path.lineTo(21.56f, 6.64f);
        path.cubicTo(21.29f, 6.37f, 20.95f, 6.17f, 20.58f, 6.08f);
        path.lineTo(18.32f, 5.52f);
        path.cubicTo(18.06f, 5.45f, 17.78f, 5.53f, 17.6f, 5.72f);
        path.cubicTo(17.41f, 5.9f, 17.33f, 6.18f, 17.4f, 6.44f);
        path.lineTo(17.96f, 8.7f);

        // 应用转换矩阵
        path.transform(transformMatrix);
        if (needXfermode) {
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
        setupPaints(4, 3, 2, 1, 0);
        // This is the shortest outline: two lines and two cubics ending back at (40.72, 26.73).
        LeafShape.beginPath(canvas, path, 40.72f, 26.73f);

        // 构造路径
        path.lineTo(40.55f, 26.05f);
        path.cubicTo(40.46f, 25.68f, 40.27f, 25.34f, 39.99f, 25.07f);
        path.lineTo(39.26f, 24.34f);
        path.cubicTo(38.99f, 24.72f, 38.71f, 25.08f, 38.4f, 25.43f);
        path.cubicTo(39.23f, 25.77f, 40.01f, 26.21f, 40.72f, 26.73f);

        // 应用转换矩阵
        path.transform(transformMatrix);

        // 绘制
        if (needXfermode) {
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
        setupPaints(4, 3, 2, 1, 0);
        // The same per-outline order applies from here on: reset the paints, build the path,
        // transform it, reapply the xfermode, apply the highlight or fill, stroke, then restore.
        LeafShape.beginPath(canvas, path, 36.26f, 6.17f);

        // 构造路径
        path.cubicTo(36.41f, 5.81f, 36.46f, 5.43f, 36.40f, 5.05f);
        path.lineTo(36.06f, 2.75f);
        path.cubicTo(36.03f, 2.48f, 35.85f, 2.26f, 35.60f, 2.15f);
        path.cubicTo(35.36f, 2.05f, 35.08f, 2.08f, 34.86f, 2.24f);
        path.lineTo(32.99f, 3.62f);
        path.cubicTo(32.68f, 3.85f, 32.44f, 4.16f, 32.29f, 4.51f);
        path.lineTo(31.89f, 5.47f);
        path.cubicTo(33.33f, 5.79f, 34.67f, 6.36f, 35.86f, 7.13f);
        path.lineTo(36.26f, 6.17f);

        // 应用转换矩阵
        path.transform(transformMatrix);

        // 绘制
        if (needXfermode) {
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
        setupPaints(4, 3, 2, 1, 0);
        LeafShape.beginPath(canvas, path, 39.53f, 10.82f);

        // 构造路径
        path.cubicTo(40.30f, 12.02f, 40.86f, 13.36f, 41.17f, 14.80f);
        path.lineTo(42.13f, 14.40f);
        path.cubicTo(42.48f, 14.26f, 42.79f, 14.02f, 43.02f, 13.71f);
        path.lineTo(44.41f, 11.84f);
        path.cubicTo(44.57f, 11.63f, 44.61f, 11.35f, 44.51f, 11.10f);
        path.cubicTo(44.40f, 10.85f, 44.18f, 10.68f, 43.91f, 10.64f);
        path.lineTo(41.62f, 10.29f);
        path.cubicTo(41.24f, 10.23f, 40.85f, 10.28f, 40.49f, 10.43f);
        path.lineTo(39.53f, 10.82f);

        // 应用转换矩阵
        path.transform(transformMatrix);

        // 绘制
        if (needXfermode) {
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
        setupPaints(4, 3, 2, 1, 0);
        LeafShape.beginPath(canvas, path, 14.43f, 12.18f);

        // 构造路径
        path.cubicTo(14.58f, 12.18f, 14.73f, 12.17f, 14.88f, 12.17f);
        path.cubicTo(15.97f, 12.17f, 17.03f, 12.31f, 18.06f, 12.56f);
        path.cubicTo(18.33f, 11.93f, 18.65f, 11.34f, 19.01f, 10.77f);
        path.lineTo(18.05f, 10.37f);
        path.cubicTo(17.70f, 10.23f, 17.31f, 10.18f, 16.93f, 10.23f);
        path.lineTo(14.63f, 10.57f);
        path.cubicTo(14.36f, 10.61f, 14.14f, 10.78f, 14.04f, 11.03f);
        path.cubicTo(13.93f, 11.28f, 13.97f, 11.56f, 14.13f, 11.77f);
        path.lineTo(14.43f, 12.18f);

        // 应用转换矩阵
        path.transform(transformMatrix);

        // 绘制
        if (needXfermode) {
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
        setupPaints(4, 3, 2, 1, 0);
        LeafShape.beginPath(canvas, path, 43.01f, 21.1f);

        // 构造路径
        path.cubicTo(42.78f, 20.79f, 42.47f, 20.55f, 42.12f, 20.41f);
        path.lineTo(41.16f, 20.01f);
        path.cubicTo(40.84f, 21.44f, 40.27f, 22.78f, 39.50f, 23.98f);
        path.lineTo(40.46f, 24.38f);
        path.cubicTo(40.81f, 24.52f, 41.20f, 24.57f, 41.58f, 24.52f);
        path.lineTo(43.88f, 24.18f);
        path.cubicTo(44.15f, 24.14f, 44.38f, 23.97f, 44.48f, 23.72f);
        path.cubicTo(44.58f, 23.47f, 44.55f, 23.19f, 44.39f, 22.98f);
        path.lineTo(43.01f, 21.10f);

        // 应用转换矩阵
        path.transform(transformMatrix);

        // 绘制
        if (needXfermode) {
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
        setupPaints(4, 3, 2, 1, 0);
        LeafShape.beginPath(canvas, path, 22.70f, 7.10f);

        // 构造路径
        path.cubicTo(23.9f, 6.33f, 25.24f, 5.77f, 26.68f, 5.46f);
        path.lineTo(26.28f, 4.5f);
        path.cubicTo(26.14f, 4.15f, 25.9f, 3.84f, 25.59f, 3.61f);
        path.lineTo(23.73f, 2.22f);
        path.cubicTo(23.51f, 2.06f, 23.23f, 2.03f, 22.98f, 2.13f);
        path.cubicTo(22.73f, 2.23f, 22.56f, 2.45f, 22.52f, 2.72f);
        path.lineTo(22.17f, 5.02f);
        path.cubicTo(22.11f, 5.39f, 22.16f, 5.78f, 22.31f, 6.14f);
        path.lineTo(22.7f, 7.1f);

        // 应用转换矩阵
        path.transform(transformMatrix);

        // 绘制
        if (needXfermode) {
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
        setupPaints(4, 3, 2, 1, 0);
        // This closed curve starts and ends at (29.25, 7.17) and uses only cubics.
        LeafShape.beginPath(canvas, path, 29.25f, 7.17f);

        // 构造路径
        path.cubicTo(25.12f, 7.17f, 21.56f, 9.63f, 19.96f, 13.17f);
        path.cubicTo(22.62f, 14.26f, 24.88f, 16.19f, 26.37f, 18.7f);
        path.cubicTo(26.82f, 18.64f, 27.28f, 18.61f, 27.73f, 18.61f);
        path.cubicTo(31.67f, 18.61f, 35.14f, 20.85f, 36.82f, 24.22f);
        path.cubicTo(38.46f, 22.41f, 39.46f, 20.01f, 39.46f, 17.37f);
        path.cubicTo(39.46f, 11.74f, 34.89f, 7.17f, 29.25f, 7.17f);

        // 应用转换矩阵
        path.transform(transformMatrix);

        // 绘制
        if (needXfermode) {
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
        setupPaints(4, 3, 2, 1, 0);
        // This outline covers the widest range of the set, from x 0 to 42.32 and down to y 44.86,
        // in design units.
        LeafShape.beginPath(canvas, path, 34.81f, 27.59f);

        // 构造路径
        path.cubicTo(34.24f, 24.19f, 31.3f, 21.59f, 27.74f, 21.59f);
        path.cubicTo(26.66f, 21.59f, 25.66f, 21.83f, 24.74f, 22.25f);
        path.cubicTo(23.35f, 18.13f, 19.47f, 15.16f, 14.88f, 15.16f);
        path.cubicTo(9.12f, 15.16f, 4.46f, 19.82f, 4.46f, 25.58f);
        path.cubicTo(4.46f, 26.55f, 4.52f, 27.49f, 4.77f, 28.38f);
        path.cubicTo(2.0f, 29.71f, 0.0f, 32.54f, 0.0f, 35.82f);
        path.lineTo(0.0f, 36.17f);
        path.cubicTo(0.0f, 40.73f, 3.88f, 44.86f, 8.44f, 44.86f);
        path.lineTo(34.12f, 44.86f);
        path.cubicTo(38.68f, 44.86f, 42.32f, 40.74f, 42.32f, 36.17f);
        path.lineTo(42.32f, 35.82f);
        path.cubicTo(42.32f, 31.5f, 39.04f, 27.96f, 34.81f, 27.59f);

        // 应用转换矩阵
        path.transform(transformMatrix);

        // 绘制
        if (needXfermode) {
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
        setupPaints(4, 3, 2, 1, 0);

        // This restore matches one of the saves pushed before the first outline.
        canvas.restore();
        setupPaints(4, 3, 2, 1);

        // ColorFillDrawer and FillDrawer both receive a colour string, the fill paint and the
        // canvas; setupPaints runs between them so each starts from freshly reset paints.
        ColorFillDrawer.applyColor("#000000", fillPaint, canvas);
        setupPaints(4, 3, 2, 1);
        FillDrawer.draw("#000000", fillPaint, canvas);
        setupPaints(4, 3, 2, 1,0);
        // Each save here is matched by the next restore with nothing drawn in between, so the
        // canvas matrix and clip come out unchanged; only the paints are reset each time.
        canvas.save();

        canvas.restore();
        setupPaints(4, 3, 2, 1,0);

        canvas.save();

        canvas.restore();
        setupPaints(4, 3, 2, 1,0);

        canvas.save();

        canvas.restore();
        setupPaints(4, 3, 2, 1,0);

        canvas.save();

        canvas.restore();
        setupPaints(4, 3, 2, 1,0);

        canvas.save();

        canvas.restore();
        setupPaints(4, 3, 2, 1,0);

        canvas.save();

        canvas.restore();
        setupPaints(4, 3, 2, 1,0);

        canvas.save();

        canvas.restore();
        setupPaints(4, 3, 2, 1,0);

        canvas.save();

        canvas.restore();
        setupPaints(4, 3, 2, 1,0);

        canvas.save();

        canvas.restore();
        setupPaints(4, 3, 2, 1,0);

        canvas.save();

        canvas.restore();
        setupPaints(4, 3, 2, 1,0);

        canvas.save();

        canvas.restore();
        setupPaints(4, 3, 2, 1,0);

        canvas.save();

        canvas.restore();
        setupPaints(4, 3, 2, 1,0);

        canvas.save();

        canvas.restore();
        setupPaints(4, 3, 2, 1,0);

        canvas.save();

        canvas.restore();
        setupPaints(4, 3, 2, 1,0);

        // These last restores unwind the remaining saves from the start of draw. setupPaints then
        // leaves the shared paints at their basic settings for whatever uses them next.
        canvas.restore();
        setupPaints();
        // 恢复画布状态
        canvas.restore();
    }

    /**
     * Sets the inherited flag only for the length of one draw call, so all outlines take the
     * highlight colour and stroke width and skip the fill. The flag is then set back to false.
     */
    @Override
    public void drawHighlighted(Canvas canvas, float rectWidth, float rectHeight, float originalWidth, float originalHeight, boolean needXfermode) {
        highlighted = true;
        draw(canvas, rectWidth, rectHeight, originalWidth, originalHeight, needXfermode);
        highlighted = false;
    }
}
