package sweet.snap.art.ui.sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.photo.frame.collageFunction.textsticker.BaseData;
import com.photo.frame.collageFunction.textsticker.MyMatrix;

import sweet.snap.art.widgets.BlurEffectView;

/**
 * An image sticker over the photo. Its picture is the colour bitmap (the source, or the source
 * tinted through setColorBitmap) with the effects applied in this order: blur (radius 0..25 px),
 * motion blur (distance 0..100, a share of a quarter of the longer side, along an angle in
 * degrees) and focal zoom (horizontal and vertical zoom blur, 0..100 each); the paint's alpha
 * fades it. When selected it shows four handles: delete (top left), edit (top right, opens the
 * edit panel), duplicate (bottom left) and rotate-and-scale (bottom right).
 */
public class StickerView extends DecorateView {

    public interface StickerEditListener {
        void onEditClosed(StickerView stickerView);

        void onDuplicate(Bitmap bitmap, Matrix matrix);

        void onEditOpened(StickerView stickerView);
    }

    public final StickerData stickerData = new StickerData();
    public final Paint stickerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /** The untinted source; colours are applied to it. */
    public Bitmap colorValues;
    public final String key;
    public final String path;

    private final Bitmap editHandle;
    private final Bitmap rotateHandle;
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private Bitmap colorBitmap;
    private Bitmap savedBitmap;
    private StickerEditListener editListener;
    private boolean editing;
    private boolean handlesShown = true;
    private boolean swallowing;
    private int colorStickerIndex;
    private int blurSticker;
    private float motionBlurDistance;
    private float motionBlurAngle;
    private int focalZoomHorizontal;
    private int focalZoomVertical;
    private boolean rotating;
    private float lastRotateAngle;
    private float lastRotateDistance;

    /**
     * @param bitmap       the sticker's picture
     * @param colorBitmap  a tinted version to start with, or null for none
     * @param editHandle   picture of the edit handle (a plain circle when null)
     * @param rotateHandle picture of the rotate-and-scale handle (a plain circle when null)
     * @param key          the sticker's list key
     * @param path         the file it came from, or null
     */
    public StickerView(Context context, Bitmap bitmap, Bitmap colorBitmap, Bitmap editHandle, Bitmap rotateHandle,
                       String key, String path) {
        super(context);
        this.colorValues = bitmap;
        this.colorBitmap = colorBitmap != null ? colorBitmap : bitmap;
        this.editHandle = editHandle;
        this.rotateHandle = rotateHandle;
        this.key = key;
        this.path = path;
        this.handleRadius = 14.0f * density;
        markPaint.setColor(0xFFFFFFFF);
        markPaint.setStrokeWidth(2.0f * density);
        markPaint.setStrokeCap(Paint.Cap.ROUND);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        render();
    }

    @Override
    public BaseData getData() {
        return stickerData;
    }

    public StickerData getStickerData() {
        return stickerData;
    }

    public void setStickerViewEditModeListener(StickerEditListener listener) {
        this.editListener = listener;
    }

    /** The sticker's picture with its effects, as drawn at (xPos, yPos). */
    public Bitmap getSavedStickerBitmap() {
        return savedBitmap;
    }

    /** Places the sticker: the matrix maps its picture to the screen. */
    public void setMatix(Matrix matrix) {
        setMatrix(new MyMatrix(matrix));
    }

    /** A sticker cut out of a photo opens its edit panel at once, so the cut can be refined. */
    public void markAsCut() {
        openEdit();
    }

    @Override
    public void setViewSelected(boolean selected) {
        super.setViewSelected(selected);
        if (!selected && editing) {
            editing = false;
            if (editListener != null) {
                editListener.onEditClosed(this);
            }
        }
    }

    boolean isEditing() {
        return editing;
    }

    private void openEdit() {
        if (!editing) {
            editing = true;
            if (editListener != null) {
                editListener.onEditOpened(this);
            }
        }
    }

    public void showHandles() {
        handlesShown = true;
        invalidate();
    }

    public void hideHandles() {
        handlesShown = false;
        invalidate();
    }

    /** Turns the sticker about its centre, in degrees clockwise. */
    public void rotateBy(float degrees) {
        float[] c = getScreenCenter();
        Matrix change = new Matrix();
        change.postRotate(degrees, c[0], c[1]);
        transform(change);
    }

    /** Mirrors the sticker's picture left to right in place. */
    public void flip() {
        MyMatrix m = stickerData.getCanvasMatrix();
        Matrix change = new Matrix();
        if (!m.invert(change)) {
            return;
        }
        change.postScale(-1.0f, 1.0f, getContentWidth() / 2.0f, getContentHeight() / 2.0f);
        change.postConcat(m);
        transform(change);
    }

    /** Replaces the sticker's picture (an erased or masked result); its tint is dropped. */
    public void setBitmapSticker(Bitmap bitmap) {
        colorValues = bitmap;
        colorBitmap = bitmap;
        colorStickerIndex = 0;
        render();
    }

    /** Replaces the sticker's picture (a skewed result); its tint is dropped. */
    public void setStickerSource(Bitmap bitmap) {
        setBitmapSticker(bitmap);
    }

    public void setColorBitmap(Bitmap bitmap) {
        colorBitmap = bitmap != null ? bitmap : colorValues;
        render();
    }

    public void setColorStickerIndex(int index) {
        colorStickerIndex = index;
    }

    public int getColorStickerIndex() {
        return colorStickerIndex;
    }

    public void setBitmapAlpha(int alpha) {
        stickerPaint.setAlpha(Math.max(0, Math.min(255, alpha)));
        invalidate();
    }

    public int getBitmapAlpha() {
        return stickerPaint.getAlpha();
    }

    /** Blur radius in px, 0..25. */
    public void setBlurSticker(int radius) {
        blurSticker = Math.max(0, radius);
        render();
    }

    public int getBlurSticker() {
        return blurSticker;
    }

    public void setMotionBlur(float distance, float angle) {
        motionBlurDistance = Math.max(0.0f, distance);
        motionBlurAngle = angle;
        render();
    }

    public float getMotionBlurDistance() {
        return motionBlurDistance;
    }

    public float getMotionBlurAngle() {
        return motionBlurAngle;
    }

    public void setFocalZoom(int horizontal, int vertical) {
        focalZoomHorizontal = Math.max(0, horizontal);
        focalZoomVertical = Math.max(0, vertical);
        render();
    }

    public int getFocalZoomHorizontal() {
        return focalZoomHorizontal;
    }

    public int getFocalZoomVertical() {
        return focalZoomVertical;
    }

    /** Sets all effects at once (0 for each turns them off). */
    public void resetEffects(float motionDistance, float motionAngle, int blur, int focalHorizontal, int focalVertical) {
        motionBlurDistance = Math.max(0.0f, motionDistance);
        motionBlurAngle = motionAngle;
        blurSticker = Math.max(0, blur);
        focalZoomHorizontal = Math.max(0, focalHorizontal);
        focalZoomVertical = Math.max(0, focalVertical);
        render();
    }

    private void render() {
        Bitmap base = colorBitmap;
        if (base == null || base.isRecycled()) {
            savedBitmap = base;
            invalidate();
            return;
        }
        if (blurSticker <= 0 && motionBlurDistance <= 0 && focalZoomHorizontal <= 0 && focalZoomVertical <= 0) {
            savedBitmap = base;
            invalidate();
            return;
        }
        int w = base.getWidth();
        int h = base.getHeight();
        int[] pixels = new int[w * h];
        base.getPixels(pixels, 0, w, 0, 0, w, h);
        if (blurSticker > 0) {
            pixels = BlurEffectView.boxBlur(pixels, w, h, blurSticker);
        }
        if (motionBlurDistance > 0) {
            float distance = motionBlurDistance / 100.0f * Math.max(w, h) / 4.0f;
            pixels = BlurEffectView.motionBlur(pixels, w, h, distance, motionBlurAngle, false);
        }
        if (focalZoomHorizontal > 0 || focalZoomVertical > 0) {
            pixels = BlurEffectView.zoomBlur(pixels, w, h, w / 2.0f, h / 2.0f,
                    focalZoomHorizontal / 200.0f, focalZoomVertical / 200.0f, false);
        }
        savedBitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        invalidate();
    }

    @Override
    protected float getContentWidth() {
        return colorValues != null ? colorValues.getWidth() : 0;
    }

    @Override
    protected float getContentHeight() {
        return colorValues != null ? colorValues.getHeight() : 0;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (savedBitmap != null && !savedBitmap.isRecycled()) {
            canvas.drawBitmap(savedBitmap, stickerData.xPos, stickerData.yPos, stickerPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isViewSelected() && handlesShown) {
            float[] c = corners();
            drawHandle(canvas, c[0], c[1], 0xFFE53935, null);
            drawHandle(canvas, c[2], c[3], 0xFFFB8C00, editHandle);
            drawHandle(canvas, c[4], c[5], 0xFF1E88E5, rotateHandle);
            drawHandle(canvas, c[6], c[7], 0xFF43A047, null);
            float d = handleRadius * 0.45f;
            // A cross on delete and a plus on duplicate.
            canvas.drawLine(c[0] - d, c[1] - d, c[0] + d, c[1] + d, markPaint);
            canvas.drawLine(c[0] - d, c[1] + d, c[0] + d, c[1] - d, markPaint);
            canvas.drawLine(c[6] - d, c[7], c[6] + d, c[7], markPaint);
            canvas.drawLine(c[6], c[7] - d, c[6], c[7] + d, markPaint);
        }
    }

    /** Screen corners: top left, top right, bottom right, bottom left. */
    private float[] corners() {
        float w = getContentWidth();
        float h = getContentHeight();
        float[] c = {0, 0, w, 0, w, h, 0, h};
        stickerData.getCanvasMatrix().mapPoints(c);
        return c;
    }

    private void drawHandle(Canvas canvas, float x, float y, int color, Bitmap picture) {
        if (picture != null && !picture.isRecycled()) {
            RectF dst = new RectF(x - handleRadius, y - handleRadius, x + handleRadius, y + handleRadius);
            canvas.drawBitmap(picture, null, dst, handlePaint);
        } else {
            handlePaint.setColor(color);
            canvas.drawCircle(x, y, handleRadius, handlePaint);
        }
    }

    /** Index of the handle under (x, y): 0 delete, 1 edit, 2 rotate, 3 duplicate; -1 for none. */
    private int handleAt(float x, float y) {
        if (!isViewSelected() || !handlesShown) {
            return -1;
        }
        float[] c = corners();
        for (int i = 0; i < 4; i++) {
            if (Math.hypot(x - c[i * 2], y - c[i * 2 + 1]) <= handleRadius * 1.5f) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int handle = handleAt(event.getX(), event.getY());
            if (handle == 0) {
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(this);
                }
                editing = false;
                if (editListener != null) {
                    editListener.onEditClosed(this);
                }
                return true;
            } else if (handle == 1) {
                // The rest of a gesture that pressed a button handle is ignored.
                swallowing = true;
                openEdit();
                return true;
            } else if (handle == 3) {
                swallowing = true;
                if (editListener != null && savedBitmap != null) {
                    editListener.onDuplicate(savedBitmap.copy(Bitmap.Config.ARGB_8888, true),
                            new Matrix(stickerData.getCanvasMatrix()));
                }
                return true;
            } else if (handle == 2) {
                rotating = true;
                float[] center = getScreenCenter();
                lastRotateAngle = angleTo(center, event.getX(), event.getY());
                lastRotateDistance = (float) Math.hypot(event.getX() - center[0], event.getY() - center[1]);
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        }
        if (swallowing) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                swallowing = false;
            }
            return true;
        }
        if (rotating) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE: {
                    float[] center = getScreenCenter();
                    float angle = angleTo(center, event.getX(), event.getY());
                    float distance = (float) Math.hypot(event.getX() - center[0], event.getY() - center[1]);
                    MyMatrix m = stickerData.getCanvasMatrix();
                    m.postRotate(angle - lastRotateAngle, center[0], center[1]);
                    if (lastRotateDistance > 0 && distance > 0) {
                        float scale = distance / lastRotateDistance;
                        m.postScale(scale, scale, center[0], center[1]);
                    }
                    lastRotateAngle = angle;
                    lastRotateDistance = distance;
                    invalidate();
                    return true;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    rotating = false;
                    notifyTouchUp();
                    return true;
                default:
                    return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private static float angleTo(float[] center, float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - center[1], x - center[0]));
    }
}
