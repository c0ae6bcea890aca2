/*
 * Keeps a fit-to-view base transform and a separate user zoom-and-pan transform. Each touch goes
 * to a pinch detector and, when no pinch is running, to a gesture detector for drags and double
 * taps. The zoom field mirrors the scale held in zoomMatrix and changes only through zoomBy, which
 * clamps it and then reapplies the edge correction. A new bitmap or a new view size resets
 * everything to the fitted view.
 */
package sweet.snap.art.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image preview that fits its image in the view; the user pinches to zoom (1x to 5x), drags to
 * pan a zoomed image and double-taps to zoom in or back to fit.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MAX_ZOOM = 5.0f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /**
     * Current scale of zoomMatrix, kept in step by zoomBy and resetZoom.
     */
    private float zoom = 1.0f;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Pans only while zoomed in; the scroll distance is old position minus new, hence
                // the sign flip.
                if (zoom > 1.0f) {
                    zoomMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (zoom > 1.0f) {
                    // A factor of 1/zoom lands exactly on 1, and applyMatrix then centres the
                    // image, which restores the fitted view.
                    zoomBy(1.0f / zoom, e.getX(), e.getY());
                } else {
                    // From the fitted view, zooms in 2.5x about the tap point.
                    zoomBy(2.5f, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // One-finger gestures are ignored during a pinch, so a scale does not also scroll.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    private void resetZoom() {
        Drawable drawable = getDrawable();
        baseMatrix.reset();
        zoomMatrix.reset();
        zoom = 1.0f;
        // Returns to zoom 1 with the image fitted and centred; before layout the base stays
        // identity until onSizeChanged calls here again.
        if (drawable != null && getWidth() > 0 && getHeight() > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            baseMatrix.setRectToRect(
                    new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Clamps the target and scales only by what remains: at zoom 4 a factor of 2 gives next 5
        // and a step of 1.25.
        float next = Math.max(1.0f, Math.min(MAX_ZOOM, zoom * factor));
        factor = next / zoom;
        zoom = next;
        zoomMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    /** Keeps the image covering the view where it is larger than it, and centred where smaller. */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(zoomMatrix);
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            float dx = fixOffset(rect.left, rect.right, getWidth());
            float dy = fixOffset(rect.top, rect.bottom, getHeight());
            // Written into zoomMatrix as well, so the correction lasts into the next pan or zoom.
            zoomMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        } else {
            // With no drawable, the shown matrix falls back to identity.
            drawMatrix.reset();
        }
        setImageMatrix(drawMatrix);
    }

    /** The shift that centres a side shorter than the view, or pulls a longer one back to its edges. */
    static float fixOffset(float start, float end, int viewSize) {
        // In a 500 px view: a 250 px side at 125..375 gives 0 because it is already centred; a
        // 1000 px side at 100..1100 gives -100 to close the gap at the start; one at -700..300
        // gives 200 so its end meets the view's edge.
        float size = end - start;
        if (size <= viewSize) {
            return (viewSize - size) / 2.0f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }
}
