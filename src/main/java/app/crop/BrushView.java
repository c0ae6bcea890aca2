/*
 * Touch points are mapped back through the inverse of the display matrix, so strokes land on the
 * layer in bitmap pixels. Widths are divided by the matrix scale so they look the same on screen
 * at any zoom. onTouchEvent drives each stroke: a down starts a path or stamps once, a move adds a
 * short curve piece or stamps along the way, and a lift or cancel ends it and tells the listener.
 * getSourceBitmap flattens photo and layer into a copy.
 */
package app.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Paints over a bitmap shown through a matrix. The paint goes on a layer of its own, so the
 * eraser takes it off again and leaves the photo. Modes: 1 stamps the brush bitmaps along the
 * finger (sizeBitmap wide), 2 a solid colour stroke, 3 a glowing pen line with a white core,
 * 4 a soft light stroke blurred by blurRadiusLight. Sizes are in screen pixels.
 */
public class BrushView extends View {

    public interface OnBrushListener {
        void onBrushChanged();
    }

    private final Bitmap photo;
    /**
     * Transparent at first. All drawing and erasing happens here; the photo itself is only drawn
     * and copied.
     */
    private final Bitmap layer;
    private final Canvas layerCanvas;
    /**
     * setMatrix stores the caller's object rather than a copy.
     */
    private Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint corePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Bitmap> brushBitmaps = new ArrayList<>();
    private OnBrushListener listener;

    private int mode = 1;
    private boolean eraserMode;
    private int color = Color.WHITE;
    private float alpha = 255;
    private int sizeBitmap = 50;
    private float strokeWidthSolid = 20;
    private float strokeWidth = 50;
    private float blurRadiusLight = 20;

    private final Path path = new Path();
    private float lastX, lastY;
    /**
     * How far the finger has gone past the last stamp. It is carried between move events so stamps
     * stay evenly spaced.
     */
    private float stampDistance;
    /**
     * Counts stamps so the brush bitmaps take turns. It is reset when a new set is given.
     */
    private int stampIndex;

    public BrushView(Context context, Bitmap bitmap) {
        super(context);
        photo = bitmap;
        layer = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(layer);
        for (Paint p : new Paint[]{strokePaint, corePaint, eraserPaint}) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeCap(Paint.Cap.ROUND);
            p.setStrokeJoin(Paint.Join.ROUND);
        }
        // CLEAR turns whatever it touches on the layer transparent, so the photo below shows
        // again.
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setOnBrushListener(OnBrushListener listener) {
        this.listener = listener;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
        invalidate();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setEraserMode(boolean eraserMode) {
        this.eraserMode = eraserMode;
    }

    public int getSizeBitmap() {
        return sizeBitmap;
    }

    public void setSizeBitmap(int size) {
        sizeBitmap = size;
    }

    /** The alpha on the 0-100 scale of the sliders. */
    public int getAlphaPaint() {
        // For example, 128 / 2.55 ≈ 50.2, which rounds to 50.
        return Math.round(alpha / 2.55f);
    }

    /** The alpha as 0-255. */
    public void setAlphaPaint(float alpha) {
        this.alpha = Math.max(0, Math.min(255, alpha));
    }

    public float getStrokeWidthSolid() {
        return strokeWidthSolid;
    }

    public void setStrokeWidthSolid(float width) {
        strokeWidthSolid = width;
    }

    public void setBlurRadiusLight(float radius) {
        blurRadiusLight = radius;
    }

    /** The eraser width. */
    public void setStrokeWidth(float width) {
        strokeWidth = width;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setBitmaps(List<Bitmap> bitmaps) {
        brushBitmaps = new ArrayList<>();
        // Null entries are skipped, and the list is copied, so later changes to the caller's list
        // have no effect here.
        for (Bitmap b : bitmaps) if (b != null) brushBitmaps.add(b);
        stampIndex = 0;
    }

    /** The photo with the paint on it, as a new bitmap. */
    public Bitmap getSourceBitmap() {
        Bitmap result = photo.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(layer, 0, 0, null);
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(photo, matrix, bitmapPaint);
        canvas.drawBitmap(layer, matrix, bitmapPaint);
    }

    private float scale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // The length of the matrix's first column, which is the zoom even under rotation. A zoom
        // of 2 turned 90° has scale-x 0 and skew-y 2, giving 2.
        float s = (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
        // A matrix that collapses the picture would give 0. Falling back to 1 keeps the width
        // divisions below from dividing by zero.
        return s > 0 ? s : 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Inverting on every event picks up any matrix change. If the matrix can't be inverted,
        // inverse keeps its previous contents.
        matrix.invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        float x = point[0], y = point[1];
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                stampDistance = 0;
                if (!eraserMode && mode == 1) stamp(x, y);
                else drawPathSegment();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!eraserMode && mode == 1) {
                    stampAlong(x, y);
                } else {
                    // Each move draws a curve from the previous midpoint to the new midpoint, with
                    // the last touch as control. For example, last (0,0) and now (10,0) make a
                    // piece that ends at (5,0), where the next piece starts.
                    path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    drawPathSegment();
                    // Only the new piece stays in the path. Redrawing the whole stroke each time
                    // would stack translucent paint over earlier parts.
                    path.reset();
                    path.moveTo((x + lastX) / 2, (y + lastY) / 2);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Covers the eraser and every mode other than stamping: the path is closed with a
                // line to the lift point.
                if (!(!eraserMode && mode == 1)) {
                    path.lineTo(x, y);
                    drawPathSegment();
                }
                path.reset();
                if (listener != null) listener.onBrushChanged();
                break;
        }
        invalidate();
        // Returning true keeps this view receiving the rest of the gesture after the down event.
        return true;
    }

    /** Draws the current path piece onto the layer with the tool of the mode. */
    private void drawPathSegment() {
        float s = scale();
        if (eraserMode) {
            // Widths are given in screen pixels and divided by the zoom. At zoom 2, a width of 50
            // erases a band 25 bitmap pixels wide.
            eraserPaint.setStrokeWidth(strokeWidth / s);
            layerCanvas.drawPath(path, eraserPaint);
            return;
        }
        strokePaint.setColor(color);
        strokePaint.setAlpha((int) alpha);
        strokePaint.setStrokeWidth(Math.max(1, strokeWidthSolid) / s);
        // The paint is shared between modes, so a blur left over from mode 3 or 4 is cleared
        // first.
        strokePaint.setMaskFilter(null);
        if (mode == 3) {
            // The glow's blur radius equals the stroke width, and a white line a third as wide is
            // drawn over it. Width 30 at zoom 1 gives a blurred 30 px line with a 10 px core.
            strokePaint.setMaskFilter(new BlurMaskFilter(Math.max(1, strokeWidthSolid) / s, BlurMaskFilter.Blur.NORMAL));
            layerCanvas.drawPath(path, strokePaint);
            corePaint.setColor(Color.WHITE);
            corePaint.setAlpha((int) alpha);
            corePaint.setStrokeWidth(Math.max(1, strokeWidthSolid / 3) / s);
            layerCanvas.drawPath(path, corePaint);
        } else if (mode == 4) {
            // BlurMaskFilter needs a positive radius, so 0 or less means no blur.
            if (blurRadiusLight > 0) {
                strokePaint.setMaskFilter(new BlurMaskFilter(blurRadiusLight / s, BlurMaskFilter.Blur.NORMAL));
            }
            layerCanvas.drawPath(path, strokePaint);
        } else {
            layerCanvas.drawPath(path, strokePaint);
        }
    }

    /** Stamps a brush bitmap every half of its size along the move from the last point. */
    private void stampAlong(float x, float y) {
        // Half the stamp width in bitmap pixels, and at least 1. Size 50 at zoom 1 places a stamp
        // every 25 px.
        float spacing = Math.max(1, sizeBitmap / scale() / 2);
        float dx = x - lastX, dy = y - lastY;
        float length = (float) Math.hypot(dx, dy);
        // The distance along this move to the next stamp. With spacing 25 and 10 left over, the
        // first stamp lands 15 px in.
        float travelled = spacing - stampDistance;
        while (travelled <= length) {
            stamp(lastX + dx * travelled / length, lastY + dy * travelled / length);
            travelled += spacing;
        }
        // With length 60, spacing 25 and 10 left over, stamps land at 15 and 40, and 20 is carried
        // to the next move.
        stampDistance = length - (travelled - spacing);
    }

    private void stamp(float x, float y) {
        if (brushBitmaps.isEmpty()) return;
        // The brushes take turns: with three bitmaps, stamps use 0, 1, 2, 0 and so on.
        Bitmap brush = brushBitmaps.get(stampIndex++ % brushBitmaps.size());
        float size = Math.max(1, sizeBitmap / scale());
        // The brush keeps its aspect ratio. A 100×50 brush at size 40 is drawn 40×20, centred on
        // the point.
        float h = size * brush.getHeight() / brush.getWidth();
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // Each stamp's paint carries the current alpha, so translucent stamps build up where they
        // overlap.
        paint.setAlpha((int) alpha);
        layerCanvas.drawBitmap(brush, null, new RectF(x - size / 2, y - h / 2, x + size / 2, y + h / 2), paint);
    }
}
