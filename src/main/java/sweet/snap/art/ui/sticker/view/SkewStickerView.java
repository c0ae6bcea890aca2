/*
 * Keeps the picture's original corners and a movable copy in the same order, top-left, top-right,
 * bottom-right, bottom-left, both in picture coordinates. A perspective matrix built from the pair
 * maps the picture onto the moved corners; onDraw follows it with the sticker's placement on this
 * view, while getSourceBitmap draws through it alone into a new bitmap. A touch that starts near a
 * handle picks that corner, and each move maps the finger back into picture coordinates and clamps
 * it to the picture's bounds.
 */
package sweet.snap.art.ui.sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Skews a sticker's picture in place over the sticker: each corner of the picture can be dragged
 * (within the picture's frame) and the picture is stretched in perspective between the four.
 * getSourceBitmap renders the result at the picture's size; reset puts the corners back.
 */
public class SkewStickerView extends View {
    private final StickerView sticker;
    private final Bitmap bitmap;
    /**
     * The four corners of the picture rectangle, the fixed side of the perspective mapping.
     */
    private final float[] source;
    private final float[] corners;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] myLocation = new int[2];
    private final int[] stickerLocation = new int[2];
    private final float handleRadius;
    /**
     * Index 0..3 of the corner being dragged, or -1 when none is.
     */
    private int dragged = -1;

    public SkewStickerView(Context context, StickerView sticker, Bitmap bitmap) {
        super(context);
        this.sticker = sticker;
        this.bitmap = bitmap;
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        source = new float[] {0, 0, w, 0, w, h, 0, h};
        corners = source.clone();
        float density = context.getResources().getDisplayMetrics().density;
        handleRadius = 12.0f * density;
        handlePaint.setColor(0xFF1E88E5);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1.5f * density);
        linePaint.setColor(0xFFFFFFFF);
    }

    public void reset() {
        System.arraycopy(source, 0, corners, 0, source.length);
        invalidate();
    }

    /** The skewed picture, the size of the original. */
    public Bitmap getSourceBitmap() {
        // A new bitmap on each call; the clamped corners lie within its bounds, so none of them
        // falls outside it.
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(bitmap, skewMatrix(), bitmapPaint);
        return out;
    }

    private Matrix skewMatrix() {
        Matrix m = new Matrix();
        // Four point pairs fix a full perspective transform, not just an affine one.
        m.setPolyToPoly(source, 0, corners, 0, 4);
        return m;
    }

    /** Picture coordinates to this view. */
    private Matrix pictureToView() {
        getLocationInWindow(myLocation);
        sticker.getLocationInWindow(stickerLocation);
        Matrix m = new Matrix(sticker.getStickerData().getCanvasMatrix());
        m.preTranslate(sticker.getStickerData().xPos, sticker.getStickerData().yPos);
        m.postTranslate(stickerLocation[0] - myLocation[0], stickerLocation[1] - myLocation[1]);
        return m;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Matrix toView = pictureToView();
        Matrix m = skewMatrix();
        // The skew is applied first and the placement after, the same mapping used for the corner
        // points below, so outline and handles sit on the drawn picture's corners.
        m.postConcat(toView);
        canvas.drawBitmap(bitmap, m, bitmapPaint);
        float[] points = corners.clone();
        toView.mapPoints(points);
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            canvas.drawLine(points[i * 2], points[i * 2 + 1], points[j * 2], points[j * 2 + 1], linePaint);
        }
        for (int i = 0; i < 4; i++) {
            canvas.drawCircle(points[i * 2], points[i * 2 + 1], handleRadius, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Matrix toView = pictureToView();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float[] points = corners.clone();
                toView.mapPoints(points);
                dragged = -1;
                // Only a corner within twice the handle radius is taken, and with <= a tie goes to
                // the later corner; when none is picked false is returned and the rest of the
                // gesture does not come here.
                float best = handleRadius * 2.0f;
                for (int i = 0; i < 4; i++) {
                    float d = (float) Math.hypot(event.getX() - points[i * 2], event.getY() - points[i * 2 + 1]);
                    if (d <= best) {
                        best = d;
                        dragged = i;
                    }
                }
                return dragged != -1;
            }
            case MotionEvent.ACTION_MOVE:
                if (dragged != -1) {
                    Matrix inverse = new Matrix();
                    // The finger is mapped back through the placement into picture coordinates,
                    // where the corners are kept.
                    if (toView.invert(inverse)) {
                        float[] p = {event.getX(), event.getY()};
                        inverse.mapPoints(p);
                        // Clamped to the picture's width and height, so a corner dragged past the
                        // frame stops at its edge.
                        corners[dragged * 2] = Math.max(0, Math.min(bitmap.getWidth(), p[0]));
                        corners[dragged * 2 + 1] = Math.max(0, Math.min(bitmap.getHeight(), p[1]));
                        invalidate();
                    }
                }
                return true;
            default:
                if (event.getActionMasked() == MotionEvent.ACTION_UP
                        || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    dragged = -1;
                }
                return true;
        }
    }
}
