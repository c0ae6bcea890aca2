/*
 * Keeps three full-size copies of the sticker's picture: an untouched source, a committed copy
 * holding the applied strokes, and a result copy that adds the stroke in progress and is what gets
 * drawn and handed out. Strokes are recorded as paths in picture coordinates, so each touch point
 * is mapped back through the sticker's placement, the offset between the two views and the zoom
 * before it is added. The stroke list together with historyIndex forms the history: undo and redo
 * move the index and rebuild the committed copy from the source, while a finished stroke is drawn
 * onto it directly. Each zoom change is posted both to this view's own zoom and to the photo's
 * matrix, so the two stay aligned, and release posts the inverse back.
 */
package sweet.snap.art.ui.sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Erases a sticker's picture with a brush, in place over the sticker (which it hides while it is
 * open). Mode 2 erases, mode 3 redraws (brings the original back), mode 4 zooms: one finger pans
 * and two pinch, in any mode, and the photo under it is zoomed along. The size is the brush width
 * in the picture's pixels, the hardness (0..100) how sharp its edge is. Each stroke can be undone
 * and redone; getSourceBitmap is the erased picture.
 */
public class EraserView extends View {

    /** Told whether undo and redo are possible after each change. */
    public interface EraserListener {
        void onUndoAvailable();

        void onUndoUnavailable();

        void onRedoAvailable();

        void onRedoUnavailable();
    }

    private static final int MODE_ERASE = 2;
    private static final int MODE_REDRAW = 3;
    private static final int MODE_ZOOM = 4;

    private final StickerView sticker;
    /**
     * Never drawn on: it is the base every replay starts from and the shader source that redraw
     * strokes paint back.
     */
    private final Bitmap original;
    /**
     * The source plus strokes 0..historyIndex; it is kept apart from result so a stroke in
     * progress can be dropped by copying this back over result.
     */
    private final Bitmap committed;
    /**
     * What onDraw shows and getSourceBitmap returns; release does not recycle it, so the returned
     * bitmap stays usable afterwards.
     */
    private final Bitmap result;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final List<Stroke> strokes = new ArrayList<>();
    /**
     * Pan and pinch accumulated since the view opened, applied after the sticker's own placement.
     */
    private final Matrix zoom = new Matrix();
    private final Matrix toBitmap = new Matrix();
    private final int[] myLocation = new int[2];
    private final int[] stickerLocation = new int[2];
    /**
     * Index of the last applied stroke; -1 means none is applied, and strokes past it are the ones
     * redo can bring back.
     */
    private int historyIndex = -1;
    private int mode = MODE_ERASE;
    private int sizeEraser = 40;
    private int hardness = 50;
    private EraserListener listener;
    private Matrix pipMatrix;
    private View pipView;
    private Stroke current;
    /**
     * Set by a second finger and cleared only on up or cancel, so after a pinch the finger left
     * behind neither pans nor draws until every finger lifts.
     */
    private boolean pinching;
    private float lastX;
    private float lastY;
    private float lastDistance;

    private static class Stroke {
        final Path path = new Path();
        final int mode;
        final int size;
        final int hardness;

        Stroke(int mode, int size, int hardness) {
            this.mode = mode;
            this.size = size;
            this.hardness = hardness;
        }
    }

    public EraserView(Context context, StickerView sticker) {
        super(context);
        this.sticker = sticker;
        Bitmap picture = sticker.getSavedStickerBitmap();
        original = picture.copy(Bitmap.Config.ARGB_8888, true);
        committed = picture.copy(Bitmap.Config.ARGB_8888, true);
        result = picture.copy(Bitmap.Config.ARGB_8888, true);
        bitmapPaint.setAlpha(sticker.getBitmapAlpha());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The eraser shows the picture itself; the sticker gets its alpha back when erasing ends.
        sticker.setBitmapAlpha(0);
    }

    public void setUndoRedoStageChangeListener(EraserListener listener) {
        this.listener = listener;
        // Reports the current state at once, so the listener is right before the first stroke.
        notifyHistory();
    }

    public void setBitmapAlpha(int alpha) {
        bitmapPaint.setAlpha(alpha);
        invalidate();
    }

    public int getBitmapAlpha() {
        return bitmapPaint.getAlpha();
    }

    /** The matrix that shows the photo; zooming here zooms it too. */
    public void setPipMatrix(Matrix matrix) {
        this.pipMatrix = matrix;
    }

    /** The view that shows the photo, redrawn when it is zoomed. */
    public void setPipView(View view) {
        this.pipView = view;
    }

    /** 2 erase, 3 redraw, 4 zoom. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSizeEraser(int size) {
        sizeEraser = Math.max(1, size);
    }

    public int getSizeEraser() {
        return sizeEraser;
    }

    public void setHardnessEraser(int hardness) {
        this.hardness = Math.max(0, Math.min(100, hardness));
    }

    public int getHardness() {
        return hardness;
    }

    /** The picture as erased so far. */
    public Bitmap getSourceBitmap() {
        return result;
    }

    public void undo() {
        if (historyIndex >= 0) {
            // Going back to -1 leaves only the source; the undone stroke stays in the list for
            // redo.
            historyIndex--;
            replay();
        }
    }

    public void redo() {
        if (historyIndex + 1 < strokes.size()) {
            historyIndex++;
            replay();
        }
    }

    /** Frees the working copies and takes the zoom back off the photo. */
    public void release() {
        if (pipMatrix != null) {
            Matrix back = new Matrix();
            // Posting the inverse of the accumulated zoom onto the photo matrix takes back what
            // applyZoom posted to it.
            if (zoom.invert(back)) {
                pipMatrix.postConcat(back);
            }
            zoom.reset();
            if (pipView != null) {
                pipView.invalidate();
            }
        }
        original.recycle();
        committed.recycle();
    }

    private void replay() {
        // Rebuilds from scratch, clearing first, then the source, then each applied stroke in
        // order, because erase and redraw strokes give a different picture in a different order.
        Canvas canvas = new Canvas(committed);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(original, 0, 0, null);
        for (int i = 0; i <= historyIndex; i++) {
            drawStroke(canvas, strokes.get(i));
        }
        showCommitted();
        notifyHistory();
    }

    private void showCommitted() {
        Canvas canvas = new Canvas(result);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(committed, 0, 0, null);
        invalidate();
    }

    private void drawStroke(Canvas canvas, Stroke stroke) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(stroke.size);
        // The blur radius grows as hardness falls: size 40 at hardness 50 gives 40 / 2 * 50 / 100
        // = 10 px, while hardness 100 gives 0 and no filter, so a sharp edge.
        float blur = stroke.size / 2.0f * (100 - stroke.hardness) / 100.0f;
        if (blur > 0) {
            paint.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL));
        }
        if (stroke.mode == MODE_REDRAW) {
            // The shader paints the source's own pixels; canvas and source share coordinates, so
            // each pixel comes back where it was.
            paint.setShader(new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        } else {
            // Any mode other than 3 erases; DST_OUT removes the destination's alpha by the paint's
            // alpha, fully under the stroke's core and partly where the blur fades.
            paint.setColor(0xFF000000);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }
        canvas.drawPath(stroke.path, paint);
    }

    private void notifyHistory() {
        if (listener == null) {
            return;
        }
        if (historyIndex >= 0) {
            listener.onUndoAvailable();
        } else {
            listener.onUndoUnavailable();
        }
        if (historyIndex + 1 < strokes.size()) {
            listener.onRedoAvailable();
        } else {
            listener.onRedoUnavailable();
        }
    }

    /** Picture coordinates to this view: the sticker's placement, its offset to this view, the zoom. */
    private Matrix pictureToView() {
        getLocationInWindow(myLocation);
        sticker.getLocationInWindow(stickerLocation);
        // The order matters: the picture's offset inside the sticker comes first, then the
        // sticker's placement, then the shift between the two views' window positions, then the
        // zoom; a sticker 60 px lower in the window than this view moves everything 60 px down.
        Matrix m = new Matrix(sticker.getStickerData().getCanvasMatrix());
        m.preTranslate(sticker.getStickerData().xPos, sticker.getStickerData().yPos);
        m.postTranslate(stickerLocation[0] - myLocation[0], stickerLocation[1] - myLocation[1]);
        m.postConcat(zoom);
        return m;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!result.isRecycled()) {
            canvas.drawBitmap(result, pictureToView(), bitmapPaint);
        }
    }

    private float[] toPicture(float x, float y) {
        // Recomputed on each touch because the zoom and the positions of both views can change
        // between events.
        pictureToView().invert(toBitmap);
        float[] p = {x, y};
        toBitmap.mapPoints(p);
        return p;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pinching = false;
                lastX = event.getX();
                lastY = event.getY();
                if (mode != MODE_ZOOM) {
                    // Any mode but zoom starts a stroke; mode, size and hardness are frozen into
                    // it so a replay draws it the same after the settings change.
                    current = new Stroke(mode, sizeEraser, hardness);
                    float[] p = toPicture(event.getX(), event.getY());
                    current.path.moveTo(p[0], p[1]);
                    // A move alone draws nothing, so this tiny segment lets a tap that never moves
                    // still leave a round dot of the brush.
                    current.path.lineTo(p[0] + 0.1f, p[1]);
                    drawCurrent();
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger turns the gesture into a zoom and drops the stroke in progress.
                if (current != null) {
                    current = null;
                    showCommitted();
                }
                pinching = true;
                lastDistance = spacing(event);
                lastX = (event.getX(0) + event.getX(1)) / 2.0f;
                lastY = (event.getY(0) + event.getY(1)) / 2.0f;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pinching && event.getPointerCount() >= 2) {
                    float midX = (event.getX(0) + event.getX(1)) / 2.0f;
                    float midY = (event.getY(0) + event.getY(1)) / 2.0f;
                    float distance = spacing(event);
                    Matrix change = new Matrix();
                    // Translates by the midpoint's shift, then scales about the new midpoint:
                    // fingers 100 px apart spreading to 120 px give a scale of 1.2 around it.
                    change.postTranslate(midX - lastX, midY - lastY);
                    if (lastDistance > 0 && distance > 0) {
                        change.postScale(distance / lastDistance, distance / lastDistance, midX, midY);
                    }
                    applyZoom(change);
                    lastDistance = distance;
                    lastX = midX;
                    lastY = midY;
                } else if (current != null) {
                    // The point is mapped into the picture, so at any zoom the stroke lands on the
                    // pixels under the finger and its width stays in picture pixels.
                    float[] p = toPicture(event.getX(), event.getY());
                    current.path.lineTo(p[0], p[1]);
                    drawCurrent();
                } else if (mode == MODE_ZOOM && !pinching) {
                    Matrix change = new Matrix();
                    change.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    applyZoom(change);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (current != null) {
                    // A new stroke drops the strokes that could still be redone.
                    while (strokes.size() > historyIndex + 1) {
                        strokes.remove(strokes.size() - 1);
                    }
                    strokes.add(current);
                    historyIndex++;
                    // Only the new stroke is drawn onto committed; no replay is needed since it
                    // comes last in the history.
                    drawStroke(new Canvas(committed), current);
                    current = null;
                    showCommitted();
                    notifyHistory();
                }
                pinching = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled stroke is dropped without entering the history.
                if (current != null) {
                    current = null;
                    showCommitted();
                }
                pinching = false;
                return true;
            default:
                return true;
        }
    }

    private void drawCurrent() {
        Canvas canvas = new Canvas(result);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(committed, 0, 0, null);
        drawStroke(canvas, current);
        invalidate();
    }

    private void applyZoom(Matrix change) {
        // The same change goes to both matrices, keeping the picture over the same spot of the
        // photo.
        zoom.postConcat(change);
        if (pipMatrix != null) {
            pipMatrix.postConcat(change);
            if (pipView != null) {
                pipView.invalidate();
            }
        }
        invalidate();
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
