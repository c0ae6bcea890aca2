package sweet.snap.art.ui.sticker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.photo.frame.collageFunction.textsticker.BaseData;
import com.photo.frame.collageFunction.textsticker.MyMatrix;

/**
 * A decoration laid over the photo (an image or text sticker). It fills its container and draws
 * its content through the canvas matrix of its data, so the content can be dragged with one
 * finger and scaled and rotated with two. A touch outside the content is left to the views below.
 * Touching the content selects it; the selected one shows a dashed frame.
 */
public abstract class DecorateView extends View {

    /** Told when a decoration is selected, so the others can be deselected. */
    public interface OnSelectedListener {
        void onSelected(DecorateView view);
    }

    /** Told at the end of each touch on the decoration. */
    public interface DecorateTouchUpListener {
        void onTouchUp(BaseData data);
    }

    protected final float density;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix inverse = new Matrix();
    private final float[] point = new float[2];
    private OnSelectedListener selectedListener;
    private DecorateTouchUpListener touchUpListener;
    private boolean viewSelected;
    private boolean dragging;
    private boolean moved;
    private float lastX;
    private float lastY;
    private float lastDistance;
    private float lastAngle;
    private float downX;
    private float downY;

    public DecorateView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(1.5f * density);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setPathEffect(new DashPathEffect(new float[] {6 * density, 4 * density}, 0));
    }

    public abstract BaseData getData();

    /** The content's own size; it is drawn from (0, 0) to (width, height) in its coordinates. */
    protected abstract float getContentWidth();

    protected abstract float getContentHeight();

    /** Draws the content in its own coordinates (the canvas already has the matrix applied). */
    protected abstract void drawContent(Canvas canvas);

    /** Replaces the placement of the content on the screen. */
    public void setMatrix(MyMatrix matrix) {
        getData().getCanvasMatrix().set(matrix);
        invalidate();
    }

    public void setTextAndStickerSelectedListener(OnSelectedListener listener) {
        this.selectedListener = listener;
    }

    public void setOnDecorateViewTouchUp(DecorateTouchUpListener listener) {
        this.touchUpListener = listener;
    }

    public boolean isViewSelected() {
        return viewSelected;
    }

    public void setViewSelected(boolean selected) {
        viewSelected = selected;
        invalidate();
    }

    /**
     * Changes the placement from code; a placement already saved relative to the photo is moved
     * along, so the next photo move keeps this change.
     */
    protected void transform(Matrix change) {
        MyMatrix canvasMatrix = getData().getCanvasMatrix();
        MyMatrix saved = getData().getImageSaveMatrix();
        Matrix display = null;
        if (saved != null) {
            // The saved matrix is the canvas matrix followed by the inverse display matrix.
            Matrix canvasInverse = new Matrix();
            if (canvasMatrix.invert(canvasInverse)) {
                canvasInverse.postConcat(saved);
                display = new Matrix();
                if (!canvasInverse.invert(display)) {
                    display = null;
                }
            }
        }
        canvasMatrix.postConcat(change);
        if (display != null) {
            getData().setImageSaveMatrix(display);
        }
        invalidate();
    }

    /** The centre of the content on the screen. */
    protected float[] getScreenCenter() {
        float[] c = {getContentWidth() / 2.0f, getContentHeight() / 2.0f};
        getData().getCanvasMatrix().mapPoints(c);
        return c;
    }

    /** Maps a view point into the content's own coordinates. */
    protected float[] toContent(float x, float y) {
        getData().getCanvasMatrix().invert(inverse);
        point[0] = x;
        point[1] = y;
        inverse.mapPoints(point);
        return point;
    }

    protected boolean isOnContent(float x, float y) {
        float[] p = toContent(x, y);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= getContentWidth() && p[1] <= getContentHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(getData().getCanvasMatrix());
        drawContent(canvas);
        canvas.restore();
        if (viewSelected) {
            drawFrame(canvas);
        }
    }

    protected void drawFrame(Canvas canvas) {
        float[] corners = {0, 0, getContentWidth(), 0, getContentWidth(), getContentHeight(), 0, getContentHeight()};
        getData().getCanvasMatrix().mapPoints(corners);
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            canvas.drawLine(corners[i * 2], corners[i * 2 + 1], corners[j * 2], corners[j * 2 + 1], framePaint);
        }
    }

    protected void notifyTouchUp() {
        if (touchUpListener != null) {
            touchUpListener.onTouchUp(getData());
        }
    }

    /** Called for a touch that selected the view and did not move it. */
    protected void onTap() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!isOnContent(event.getX(), event.getY())) {
                    return false;
                }
                dragging = true;
                moved = false;
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                if (!viewSelected && selectedListener != null) {
                    selectedListener.onSelected(this);
                }
                setViewSelected(true);
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (dragging && event.getPointerCount() >= 2) {
                    lastDistance = spacing(event);
                    lastAngle = angle(event);
                    lastX = (event.getX(0) + event.getX(1)) / 2.0f;
                    lastY = (event.getY(0) + event.getY(1)) / 2.0f;
                    moved = true;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    return false;
                }
                if (event.getPointerCount() >= 2) {
                    float midX = (event.getX(0) + event.getX(1)) / 2.0f;
                    float midY = (event.getY(0) + event.getY(1)) / 2.0f;
                    float distance = spacing(event);
                    float angle = angle(event);
                    MyMatrix m = getData().getCanvasMatrix();
                    m.postTranslate(midX - lastX, midY - lastY);
                    if (lastDistance > 0 && distance > 0) {
                        float scale = distance / lastDistance;
                        m.postScale(scale, scale, midX, midY);
                    }
                    m.postRotate(angle - lastAngle, midX, midY);
                    lastDistance = distance;
                    lastAngle = angle;
                    lastX = midX;
                    lastY = midY;
                } else {
                    float x = event.getX();
                    float y = event.getY();
                    if (!moved && Math.hypot(x - downX, y - downY) < 8 * density) {
                        return true;
                    }
                    moved = true;
                    getData().getCanvasMatrix().postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP: {
                // The finger left on the screen carries on the drag from where it is.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                notifyTouchUp();
                if (!moved && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    onTap();
                }
                return true;
            default:
                return dragging;
        }
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
