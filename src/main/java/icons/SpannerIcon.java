/*
 * Draws one black filled path, or only its outline while the shared highlighted flag is set,
 * centred in the given box. draw fits a 512 × 512 box uniformly and positions the canvas through
 * ShapeScaler and CoordinateMapper. It scales the path by the shared matrix, then enlarges the
 * canvas by 1.72 so the roughly 296 × 297 path fills that box. drawHighlighted wraps draw by
 * toggling the flag. Matrix, paints, path and scale are static and overwritten on every call.
 */
package icons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import drawing.FillDrawer;
import drawing.ShapeScaler;
import geometry.CoordinateMapper;

public class SpannerIcon extends IconBase {
    
    public static final Matrix matrix = new Matrix();
    public static final Paint fillPaint = new Paint();
    public static final Paint strokePaint = new Paint();
    public static final Path path = new Path();
    public static float scale;
    
    // Resets both paints, then applies each numbered fill/stroke setting in order.
    public static void configurePaints(Integer... indices) {
        // Unlike the other drawers shown, this method never copies colorFilter onto its paints, so
        // a filter set in IconBase does not reach this icon.
        fillPaint.reset();
        strokePaint.reset();
        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Index 0 sets a black fill and 1–4 are the stroke settings. Each index touches a
        // different setting, so order within a call does not matter.
        for (int i : indices) {
            switch (i) {
            case 4: strokePaint.setColor(Color.argb(0, 0, 0, 0)); break;
            case 3: strokePaint.setStrokeCap(Paint.Cap.BUTT); break;
            case 2: strokePaint.setStrokeMiter(4f * scale); break;
            case 1: strokePaint.setStrokeJoin(Paint.Join.MITER); break;
            case 0: fillPaint.setColor(Color.parseColor("#000000")); break;
            }
        }
    }
    
    @Override
    public void draw(Canvas canvas, float width, float height, float left, float top, boolean isPreview) {
        float ratio;
        // The ratio is min(width/512, height/512), so the shorter side of the box decides.
        float r = (width / 512);
        float r3 = (height / 512);
        if (r < r3) {
            ratio = r;
        } else {
            ratio = r3;
        }
        scale = ratio;
        configurePaints();
        canvas.save();
        
        ShapeScaler.translate(scale, 512f, height, 2f, top, canvas, CoordinateMapper.centerOffset(scale, 512f, width, 2f, left));
        
        matrix.reset();
        matrix.setScale(scale, scale);
        
        canvas.save();
        
        strokePaint.setColor(Color.argb(0, 0, 0, 0));
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        strokePaint.setStrokeMiter((4f * scale));
        
        // Path points span about 1.3–295.7 across and 0–297 down. Since 295.7 × 1.72 ≈ 508.6 and
        // 297 × 1.72 ≈ 510.8, the path fills the 512 box. This factor also widens strokes.
        canvas.scale(1.72f, 1.72f);
        
        canvas.save();
        
        {
            fillPaint.setColor(Color.parseColor("#000000"));
            path.reset();
            path.moveTo(275.43f, 100.78f);
            path.cubicTo(269.88f, 100.78f, 264.84f, 103.04f, 261.18f, 106.7f);
            path.lineTo(196.62f, 93.63f);
            path.lineTo(162.95f, 33.67f);
            path.cubicTo(165.97f, 30.1f, 167.81f, 25.48f, 167.81f, 20.44f);
            path.cubicTo(167.81f, 9.17f, 158.71f, 0f, 147.54f, 0f);
            path.cubicTo(136.36f, 0f, 127.27f, 9.17f, 127.27f, 20.44f);
            path.cubicTo(127.27f, 25.48f, 129.1f, 30.1f, 132.12f, 33.67f);
            path.lineTo(98.46f, 93.63f);
            path.lineTo(33.46f, 106.79f);
            path.cubicTo(30.12f, 104.34f, 26.02f, 102.87f, 21.57f, 102.87f);
            path.cubicTo(10.4f, 102.87f, 1.3f, 112.04f, 1.3f, 123.3f);
            path.cubicTo(1.3f, 134.57f, 10.4f, 143.74f, 21.57f, 143.74f);
            path.cubicTo(23.63f, 143.74f, 25.61f, 143.43f, 27.49f, 142.85f);
            path.lineTo(68.15f, 187.25f);
            path.lineTo(60.17f, 256.52f);
            path.cubicTo(50.86f, 258.36f, 43.81f, 266.64f, 43.81f, 276.56f);
            path.cubicTo(43.81f, 287.83f, 52.9f, 297f, 64.08f, 297f);
            path.cubicTo(75.25f, 297f, 84.34f, 287.83f, 84.34f, 276.56f);
            path.cubicTo(84.34f, 275.78f, 84.28f, 275f, 84.2f, 274.24f);
            path.lineTo(147.54f, 245.14f);
            path.lineTo(210.88f, 274.24f);
            path.cubicTo(210.8f, 275.01f, 210.74f, 275.78f, 210.74f, 276.56f);
            path.cubicTo(210.74f, 287.83f, 219.83f, 297f, 231.01f, 297f);
            path.cubicTo(242.19f, 297f, 251.28f, 287.83f, 251.28f, 276.56f);
            path.cubicTo(251.28f, 266.64f, 244.22f, 258.36f, 234.91f, 256.52f);
            path.lineTo(226.93f, 187.25f);
            path.lineTo(269.51f, 140.75f);
            path.cubicTo(271.39f, 141.33f, 273.37f, 141.65f, 275.43f, 141.65f);
            path.cubicTo(286.6f, 141.65f, 295.7f, 132.48f, 295.7f, 121.21f);
            path.cubicTo(295.69f, 109.94f, 286.6f, 100.78f, 275.43f, 100.78f);
            path.transform(matrix);
            // Set after every earlier paint reset and just before drawing, so CLEAR affects this
            // path.
            if (isPreview) {
                fillPaint.setXfermode(xfermode);
                strokePaint.setXfermode(xfermode);
            }
            // Highlighted drawing shows only the outline.
            if (highlighted) {
                // strokeWidth is not multiplied by scale, but the canvas's 1.72 factor still
                // applies, so 9 draws about 15.5 units wide in the canvas space set up before that
                // scale.
                strokePaint.setColor(color);
                strokePaint.setStrokeWidth(strokeWidth);
            } else {
                // Skipped when highlighted, leaving only the coloured stroke visible.
                canvas.drawPath(path, fillPaint);
            }
            canvas.drawPath(path, strokePaint);
            // Ends the block by undoing the save made just before it.
            canvas.restore();
        }
        
        // Resets the paints, dropping the highlight colour, width and xfermode before FillDrawer
        // runs.
        configurePaints(4, 3, 1, 2);
        
        {
            FillDrawer.draw("#000000", fillPaint, canvas);
        }
        
        // Each save/restore pair leaves the canvas unchanged; only the configurePaints call before
        // it alters the paints.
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
        
        // Undoes the 1.72 scale by restoring the save made after the offset.
        canvas.restore();
        
        configurePaints();
        
        // Undoes the offset, balancing the first save in draw.
        canvas.restore();
        
    }
    
    @Override
    public void drawHighlighted(Canvas canvas, float width, float height, float left, float top, boolean isPreview) {
        // highlighted is static and read by every icon, so it is true only for this call. If draw
        // throws, it stays true because no finally block resets it.
        highlighted = true;
        draw(canvas, width, height, left, top, isPreview);
        highlighted = false;
    }
    
}
