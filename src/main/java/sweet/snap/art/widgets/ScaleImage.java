/*
 * Fits the bitmap into the view, lets two fingers zoom it (1x to 8x) and pan it, and lets one
 * finger either pan or, while a TouchInterface is set, draw a stroke through that interface. The
 * shown transform is baseMatrix (the fit) followed by zoomMatrix (the user's zoom and pan), plus
 * an edge correction from applyMatrix that is also written back into zoomMatrix so it lasts. send
 * inverts that same drawMatrix, so each forwarded point is the bitmap pixel under the finger.
 */
package sweet.snap.art.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that fits its bitmap in the view and zooms and pans it with two fingers. While a
 * TouchInterface is set, one-finger touches go to it in the bitmap's own pixel coordinates, so a
 * tool can draw straight onto the bitmap it shows.
 */
public class ScaleImage extends AppCompatImageView {

    /** Receives one-finger touches on the image, in bitmap coordinates. */
    public interface TouchInterface {
        /**
         * @param action 0 = finger down, 1 = move, 2 = up; an up with x = -1 ends the stroke
         *               without a result (a second finger turned it into a zoom)
         */
        void onMeshTouch(int action, float x, float y, float pressure);
    }

    /**
     * Upper bound for the zoom in zoomMatrix, applied by zoomBy; the lower bound is 1, the fitted
     * size.
     */
    private static final float MAX_ZOOM = 8.0f;

    /**
     * Fits the drawable into the view, centred; resetZoom rebuilds it whenever the view size or
     * the bitmap size changes.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * User zoom and pan in view coordinates, applied after baseMatrix; applyMatrix adds its edge
     * correction here too.
     */
    private final Matrix zoomMatrix = new Matrix();
    /**
     * baseMatrix, then zoomMatrix, then the edge correction: the matrix actually shown and the one
     * send inverts.
     */
    private final Matrix drawMatrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final float[] point = new float[2];
    private TouchInterface touchInterface;
    /**
     * True from a one-finger down sent to the interface until that stroke is ended; each end path
     * clears it, so an up is sent at most once per stroke.
     */
    private boolean stroke;
    /**
     * Set by a second finger and cleared only on up or cancel, so a single finger left after a
     * pinch neither pans nor strokes.
     */
    private boolean pinch;
    /**
     * Finger spacing and position from the previous event; zoom and pan are applied as deltas from
     * these.
     */
    private float lastDistance;
    private float lastX;
    private float lastY;

    public ScaleImage(Context context) {
        this(context, null);
    }

    public ScaleImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setOnTouchInterface(TouchInterface touchInterface) {
        // Changing the interface always clears the stroke flag, so later moves of the current
        // gesture reach no interface.
        if (touchInterface == null && stroke && this.touchInterface != null) {
            // The stroke in progress is ended without a result.
            this.touchInterface.onMeshTouch(2, -1.0f, -1.0f, 0.0f);
        }
        stroke = false;
        this.touchInterface = touchInterface;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        Drawable old = getDrawable();
        // Sizes are compared before super replaces the old drawable.
        boolean sameSize = old != null && bm != null
                && old.getIntrinsicWidth() == bm.getWidth() && old.getIntrinsicHeight() == bm.getHeight();
        super.setImageBitmap(bm);
        // Swapping in a bitmap of the same size (before/after compare) keeps the zoom.
        if (sameSize) {
            // The old fit and zoom still match a bitmap of equal size, so only the transform is
            // reapplied.
            applyMatrix();
        } else {
            resetZoom();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so a resize drops zoom and pan.
        resetZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts unpinched, and its start point is kept for single-finger
                // panning.
                pinch = false;
                lastX = event.getX();
                lastY = event.getY();
                if (touchInterface != null) {
                    stroke = true;
                    send(0, event);
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger turns the stroke into a zoom, so the interface is told to end it
                // with x = -1.
                if (stroke) {
                    stroke = false;
                    touchInterface.onMeshTouch(2, -1.0f, -1.0f, 0.0f);
                }
                pinch = true;
                // Spacing and midpoint use only the first two pointers.
                lastDistance = distance(event);
                lastX = midX(event);
                lastY = midY(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pinch && event.getPointerCount() >= 2) {
                    float dist = distance(event);
                    float x = midX(event);
                    float y = midY(event);
                    // Pans by the midpoint's movement, then scales about the new midpoint, so the
                    // content under the fingers follows them.
                    zoomMatrix.postTranslate(x - lastX, y - lastY);
                    // Skips scaling when the fingers began at one spot, which would divide by
                    // zero.
                    if (lastDistance > 0) {
                        zoomBy(dist / lastDistance, x, y);
                    }
                    lastDistance = dist;
                    lastX = x;
                    lastY = y;
                    applyMatrix();
                } else if (stroke) {
                    send(1, event);
                } else if (!pinch && touchInterface == null) {
                    zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                    applyMatrix();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (stroke) {
                    stroke = false;
                    // A normal lift ends the stroke with its real final point.
                    send(2, event);
                }
                pinch = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (stroke) {
                    stroke = false;
                    // A cancelled gesture ends the stroke without a result.
                    touchInterface.onMeshTouch(2, -1.0f, -1.0f, 0.0f);
                }
                pinch = false;
                return true;
            default:
                return true;
        }
    }

    private void send(int action, MotionEvent event) {
        // Inverting the shown matrix maps a view point back to bitmap pixels: with a fit scale of
        // 0.5 and a top offset of 125, view point (100, 225) becomes bitmap (200, 200).
        drawMatrix.invert(inverse);
        point[0] = event.getX();
        point[1] = event.getY();
        inverse.mapPoints(point);
        touchInterface.onMeshTouch(action, point[0], point[1], event.getPressure());
        invalidate();
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float midX(MotionEvent event) {
        return (event.getX(0) + event.getX(1)) / 2.0f;
    }

    private static float midY(MotionEvent event) {
        return (event.getY(0) + event.getY(1)) / 2.0f;
    }

    private void resetZoom() {
        Drawable drawable = getDrawable();
        baseMatrix.reset();
        zoomMatrix.reset();
        // Before layout, or without a sized drawable, the base stays identity; onSizeChanged calls
        // again once sizes are known. A 1000x500 bitmap in a 500x500 view is scaled by 0.5 and
        // placed 125 px down.
        if (drawable != null && getWidth() > 0 && getHeight() > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            baseMatrix.setRectToRect(
                    new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        // zoomMatrix only ever scales uniformly and translates, so its x scale is the current
        // zoom.
        float zoom = values[Matrix.MSCALE_X];
        // The result is clamped to 1..MAX_ZOOM and only the allowed ratio is applied: at zoom 2 a
        // factor of 5 becomes a step of 4, which reaches 8.
        float next = Math.max(1.0f, Math.min(MAX_ZOOM, zoom * factor));
        zoomMatrix.postScale(next / zoom, next / zoom, focusX, focusY);
    }

    /** Keeps the image covering the view where it is larger than it, and centred where smaller. */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        if (drawable != null) {
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            // Uses the same edge rule as TouchImageView.
            float dx = TouchImageView.fixOffset(rect.left, rect.right, getWidth());
            float dy = TouchImageView.fixOffset(rect.top, rect.bottom, getHeight());
            // Also written into zoomMatrix, so the next pan or zoom starts from the corrected
            // position.
            zoomMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(drawMatrix);
    }
}
