/*
 * Builds a cropped photo preview by compositing, into an offscreen bitmap the size of the overlay,
 * a blurred copy of the background, the foreground masked by the frame's alpha, and the overlay on
 * top, then drawing that bitmap on the view. Each gesture picks its target on ACTION_DOWN: a drag
 * or pinch that starts inside cropRect moves or scales the foreground through foregroundMatrix,
 * and any other gesture moves or scales the background through bgMatrix. The constructor reads
 * overlayBitmap's size to allocate every buffer. The coverage checks add to tempMatrix, which
 * onDraw reloads from foregroundMatrix on each frame.
 */
package app.crop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import app.photo.ImageUtils;
import app.photo.MatrixUtils;

public class BlurCropView extends View {
    private Bitmap background;
    private Bitmap foreground;
    /**
     * Final composited frame, drawn onto the view and returned by getBitmap; it has the overlay's
     * size and config.
     */
    private Bitmap composite;
    /**
     * Holds the frame bitmap, then the foreground masked by it.
     */
    private Bitmap layerA;
    /**
     * Holds the foreground drawn through foregroundMatrix, before masking.
     */
    private Bitmap layerB;
    /**
     * Unblurred background kept so setBlur re-blurs the original instead of compounding blur on an
     * already blurred bitmap.
     */
    private Bitmap sourceBitmap;
    private Rect bounds;

    private Canvas layerCanvasA;
    private Canvas layerCanvasB;
    private Canvas backgroundCanvas;
    private Canvas maskCanvas;

    /**
     * Maps foreground bitmap pixels into the overlay-sized buffers.
     */
    private Matrix foregroundMatrix;
    /**
     * Maps the background bitmap into the overlay-sized buffers.
     */
    private Matrix bgMatrix = new Matrix();
    /**
     * Whole-view transform supplied through setMatrix; its inverse maps touches back to buffer
     * coordinates.
     */
    private Matrix canvasMatrix = new Matrix();
    private Matrix canvasInverse = new Matrix();

    /**
     * Crop area in buffer coordinates; touches are tested against it and the coverage checks
     * compare the foreground's corners with it.
     */
    private Rect cropRect;
    private Bitmap maskBitmap;
    private Bitmap overlayBitmap;
    private Bitmap frameBitmap;

    private final int modeNone = 0;
    private final int modeScale = 1;


    private int screenWidth, screenHeight;
    private float scaleFactor;
    private float zoom = 1;
    private boolean scaling;

    private int pointerId;
    private PointF lastTouch = new PointF();
    private float touchX;
    private float touchY;

    private float minScale = 0.15f;
    /**
     * Accumulates the negated drag deltas of moves that failed the coverage check; they are read
     * here only for logging.
     */
    private float offsetX = 0, offsetY = 0;

    /**
     * Scale pivot: the foreground's centre mapped through foregroundMatrix, used for both
     * foreground and background pinches.
     */
    private float[] focusPoint = new float[2];

    /**
     * Passed to blurBitmap, which divides it by 4, so the default 50 gives a blur radius of 12.5.
     */
    private int blurRadius = 50;

    private ScaleGestureDetector scaleDetector;

    private OnTouchCallback touchCallback;
    private boolean autoFit = true;

    /**
     * Working copy of foregroundMatrix, reloaded on each onDraw, so the checks' added transforms
     * accumulate until the next draw.
     */
    private Matrix tempMatrix = new Matrix();
    private Matrix inverseMatrix = new Matrix();
    private Matrix rotateMatrix;
    private boolean touchInside;

    public interface OnTouchCallback {
        void onTouch();
    }

    /**
     * Overloads View.setOnTouchListener with a different parameter type; the callback fires at the
     * start of every touch event, before any handling.
     */
    public void setOnTouchListener(OnTouchCallback touchCallback) {
        this.touchCallback = touchCallback;
    }

    /**
     * coords are left, top, right, bottom, truncated to int; the foreground's transform is
     * replaced by the crop-fitting matrix, discarding earlier drags and pinches, and null is
     * ignored.
     */
    public void setCropRect(float[] coords){
        if (coords != null ){
            cropRect = new Rect((int)coords[0],(int)coords[1],(int)coords[2],(int)coords[3]);
            foregroundMatrix.set(MatrixUtils.cropToRectMatrix(cropRect, foreground));
            invalidate();
        }

    }

    /**
     * Clears the previously held matrix when a different one arrives, then keeps the caller's
     * object itself, so the caller's later changes show on the next draw.
     */
    public void setMatrix(Matrix matrix){
        if (canvasMatrix != matrix) {
            canvasMatrix.reset();
        }
        canvasMatrix = matrix;
        invalidate();
    }

    /**
     * Blurs from sourceBitmap rather than the current background, so repeated calls never stack
     * blur.
     */
    public void setBlur(int blur) {
        this.blurRadius = blur;
        background = null;
        background = blurBitmap(sourceBitmap, blur);
        invalidate();
    }

    public BlurCropView(Context context, Bitmap foregroundBitmap, Bitmap backgroundBitmap, Bitmap cropOverlay, Bitmap frameBitmap) {
        super(context);
        this.foreground = foregroundBitmap;
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        this.foregroundMatrix = new Matrix();
        this.overlayBitmap = cropOverlay;
        this.frameBitmap = frameBitmap;
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        // Spans the foreground at construction and is not updated when the foreground is replaced.
        bounds = new Rect(0, 0, foreground.getWidth(), foreground.getHeight());

        rotateMatrix = new Matrix();
        rotateMatrix.postRotate(90);
        // Both steps read overlayBitmap's size to lay out buffers and fit the background into
        // them.
        initBuffers();
        initBackground(backgroundBitmap);
    }

    private void initBackground(Bitmap backgroundBitmap) {
        int width = overlayBitmap.getWidth();
        int height = overlayBitmap.getHeight();
        Rect cropRect = new Rect(0, 0, width, height);
        // Fits the background into an overlay-sized rectangle to start its transform.
        Matrix matrix = MatrixUtils.cropToRectMatrix(cropRect, backgroundBitmap);
        bgMatrix.set(matrix);

        sourceBitmap = Bitmap.createBitmap(backgroundBitmap);
        background = blurBitmap(sourceBitmap, blurRadius);
    }

    private void initBuffers() {
        composite = Bitmap.createBitmap(overlayBitmap.getWidth(), overlayBitmap.getHeight(), overlayBitmap.getConfig());
        layerA = Bitmap.createBitmap(overlayBitmap.getWidth(), overlayBitmap.getHeight(), overlayBitmap.getConfig());
        layerB = Bitmap.createBitmap(overlayBitmap.getWidth(), overlayBitmap.getHeight(), overlayBitmap.getConfig());
        maskBitmap = Bitmap.createBitmap(overlayBitmap.getWidth(), overlayBitmap.getHeight(), overlayBitmap.getConfig());

        // Canvases are bound once here and reused on every draw, so each layer is cleared before
        // it is redrawn.
        maskCanvas = new Canvas(maskBitmap);
        backgroundCanvas = new Canvas(composite);
        layerCanvasA = new Canvas(layerA);
        layerCanvasB = new Canvas(layerB);
    }

    public Bitmap getForegroundBitmap() {
        return foreground;
    }

    public Bitmap getBitmap() {
        return composite;
    }

    public Bitmap getBackgroundBitmap() {
        return background;
    }

    @SuppressLint("NewApi")
    private Bitmap blurBitmap(Bitmap input, int radius) {
        RenderScript rs = null;
        try {
            // A RenderScript context is created and destroyed on every call.
            rs = RenderScript.create(getContext());
            Allocation tmpIn = Allocation.createFromBitmap(rs, input, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            // ScriptIntrinsicBlur accepts radii above 0 and up to 25, so blur values above 100
            // throw and fall through to the catch.
            theIntrinsic.setRadius((float) radius / 4);
            theIntrinsic.setInput(tmpIn);
            // Output is always ARGB_8888, whatever the input config.
            Bitmap output = Bitmap.createBitmap(input.getWidth(), input.getHeight(), Bitmap.Config.ARGB_8888);
            Allocation tmpOut = Allocation.createFromBitmap(rs, output);
            theIntrinsic.forEach(tmpOut);
            tmpOut.copyTo(output);
            return output;
        } catch (Exception e) {
            // Blurring failed (e.g. radius out of range); keep the unblurred bitmap
            return input;
        } finally {
            if (rs != null) {
                rs.destroy();
            }
        }
    }

    /**
     * Maps the view point through canvasInverse, which onDraw refreshes, so it reflects the
     * transform of the last draw; edges count as inside.
     */
    private boolean isPointInCrop(float x, float y) {
        float[] inversePoint = new float[]{x, y};
        canvasInverse.mapPoints(inversePoint);
        float canvasX = inversePoint[0], canvasY = inversePoint[1];
        return !(canvasX < cropRect.left || canvasX > cropRect.right || canvasY < cropRect.top || canvasY > cropRect.bottom);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setMatrix(canvasMatrix);
        // Refreshes the inverse after each draw so isPointInCrop matches what is on screen.
        canvasMatrix.invert(canvasInverse);
        tempMatrix.reset();
        // Starts the coverage checks from the current foreground transform.
        tempMatrix.set(foregroundMatrix);
        if (frameBitmap == null || overlayBitmap == null) {
            // Without a frame or overlay, the foreground is drawn untransformed and no buffers are
            // used.
            canvas.drawBitmap(foreground, 0, 0, null);
        } else {
            // Blurred background, then the foreground clipped to the frame, then the overlay on top
            backgroundCanvas.drawColor(Color.BLACK);
            maskCanvas.setMatrix(bgMatrix);
            // Clearing ignores the canvas matrix, so the whole buffer is wiped and an earlier
            // background position leaves no trace.
            maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            maskCanvas.drawBitmap(background, 0, 0, null);
            backgroundCanvas.drawBitmap(maskBitmap, 0, 0, null);
            layerCanvasA.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            layerCanvasA.drawBitmap(frameBitmap, 0, 0, null);
            layerCanvasB.setMatrix(foregroundMatrix);
            layerCanvasB.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            layerCanvasB.drawBitmap(foreground, 0, 0, null);
            // SRC_IN keeps foreground pixels only where the frame is opaque, scaled by the frame's
            // alpha, leaving the frame-shaped cut-out in layerA.
            layerCanvasA.drawBitmap(layerB, 0, 0, getPaintEraser());
            backgroundCanvas.drawBitmap(layerA, 0, 0, null);
            backgroundCanvas.drawBitmap(overlayBitmap, 0, 0, null);
            canvas.drawBitmap(composite, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (touchCallback != null) {
            touchCallback.onTouch();
        }
        touchX = event.getX();
        touchY = event.getY();
        // The detector sees every event, so a pinch's ACTION_MOVE is also applied below as a drag
        // of the tracked pointer.
        scaleDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Decided once per gesture; onScale reads the same flag, so a pinch follows
                // whichever layer the first finger touched.
                touchInside = isPointInCrop(touchX, touchY);
                pointerId = event.getPointerId(0);
                lastTouch.set(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                int pointerIndex = event.findPointerIndex(pointerId);
                // If the tracked pointer is gone, the move is skipped.
                if (pointerIndex < 0 || pointerIndex >= event.getPointerCount()) {
                    break;
                }
                final float dx = event.getX(pointerIndex) - lastTouch.x;
                final float dy = event.getY(pointerIndex) - lastTouch.y;
                if (touchInside) {
                    // The move is applied even when the check fails; a failure only adjusts
                    // offsetX and offsetY.
                    foregroundMatrix.postTranslate(dx, dy);
                    if (!isTranslateValid(dx, dy)) {
                        offsetX -= dx;
                        offsetY -= dy;
                    }
                } else {
                    bgMatrix.postTranslate(dx, dy);
                }
                // Resetting the anchor makes each delta incremental: moving 10 px over two events
                // gives two 5 px translations.
                lastTouch.set(event.getX(pointerIndex), event.getY(pointerIndex));
                break;
        }
        invalidate();
        Log.i("lll", "onTouchEvent: " + offsetX + " | " + offsetY);
        return true;
    }

    /**
     * Uniform scale from the first column, unaffected by rotation: scale 2 rotated 90 degrees
     * gives scaleX 0 and skewY 2, so sqrt(0+4) = 2.
     */
    public float getScale() {
        float[] values = new float[9];
        foregroundMatrix.getValues(values);
        float scaleX = values[Matrix.MSCALE_X];
        float skewY = values[Matrix.MSKEW_Y];
        return (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
    }

    public float getScaleBg() {
        float[] values = new float[9];
        bgMatrix.getValues(values);
        float scaleX = values[Matrix.MSCALE_X];
        float skewY = values[Matrix.MSKEW_Y];
        return (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
    }


    // Checks whether the scaled foreground still covers the crop rect
    private boolean isScaleValid(float scaleFactor) {
        tempMatrix.postScale(scaleFactor, scaleFactor, focusPoint[0], focusPoint[1]);
        float[][] points = new float[4][2];
        points[0][0] = 0;
        points[0][1] = 0;
        points[1][0] = foreground.getWidth();
        points[1][1] = 0;
        points[2][0] = foreground.getWidth();
        points[2][1] = foreground.getHeight();
        for (int i = 0; i < 3; i++) {
            tempMatrix.mapPoints(points[i]);
        }
        if (points[0][0] > cropRect.left) return false;
        if ((int) points[1][0] < cropRect.right) return false;
        if ((int) points[0][1] > cropRect.top) return false;
        if (points[2][1] < cropRect.bottom) return false;
        return true;
    }

    // Checks whether the translated foreground still covers the crop rect
    private boolean isTranslateValid(float offsetX, float offsetY) {
        tempMatrix.postTranslate(offsetX, offsetY);
        float[][] points = new float[4][2];
        points[0][0] = 0;
        points[0][1] = 0;
        points[1][0] = foreground.getWidth();
        points[1][1] = 0;
        points[2][0] = foreground.getWidth();
        points[2][1] = foreground.getHeight();
        for (int i = 0; i < 3; i++) {
            tempMatrix.mapPoints(points[i]);
        }
        if (points[0][0] > cropRect.left) return false;
        if ((int) points[1][0] < cropRect.right) return false;
        if ((int) points[0][1] > cropRect.top) return false;
        if (points[2][1] < cropRect.bottom) return false;
        return true;
    }


    /**
     * Both branches scale about the foreground's centre, not the fingers' focus.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaling = true;
            scaleFactor = detector.getScaleFactor();

            focusPoint[0] = foreground.getWidth() / 2;
            focusPoint[1] = foreground.getHeight()  / 2;


            foregroundMatrix.mapPoints(focusPoint, focusPoint);

            scaleFactor = detector.getScaleFactor();
            if (touchInside) {
                if (!isScaleValid(scaleFactor)) {
                    // Failed coverage only adds to zoom; the scale is still applied below.
                    zoom += (1 - scaleFactor);
                    Log.i("llla", "onScale: " + zoom + " | " + scaleFactor);
                }
                foregroundMatrix.postScale(scaleFactor, scaleFactor, focusPoint[0], focusPoint[1]);
            } else {
                // Shrinking the background stops once its scale is below 0.5 while enlarging is
                // allowed: scale 0.45 with factor 0.9 becomes factor 1.
                if (getScaleBg() < 0.5 && scaleFactor < 1) {
                    scaleFactor = 1;
                }
                bgMatrix.postScale(scaleFactor, scaleFactor, focusPoint[0], focusPoint[1]);
            }
            foregroundMatrix.invert(inverseMatrix);
            invalidate();
            return true;
        }
    }

    /**
     * Replaces only the bitmap; foregroundMatrix, bounds and cropRect stay as they were.
     */
    public void setForeground(Bitmap bitmap) {
        this.foreground = bitmap;
        invalidate();
    }

    public void setBackground(Bitmap bitmap) {
        this.background = bitmap;
        invalidate();
    }

    /**
     * Uses one bitmap as both foreground and background source, refitting bgMatrix and blurring it
     * at the current blurRadius.
     */
    public void setSourceBitmap(Bitmap bitmap) {
        this.foreground = bitmap;
        initBackground(bitmap);
        invalidate();
    }


    /**
     * Frees the two layers, the blurred background and the mask; composite, sourceBitmap and the
     * caller's bitmaps are not in this list.
     */
    public void recycleBitmaps() {
        ImageUtils.recycleBitmap(layerA);
        ImageUtils.recycleBitmap(layerB);
        ImageUtils.recycleBitmap(background);
        ImageUtils.recycleBitmap(maskBitmap);
    }


    /**
     * Builds a fresh SRC_IN paint on each draw call.
     */
    private Paint getPaintEraser() {
        Paint paint = new Paint();
        paint.setXfermode
                (new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        return paint;
    }

    /**
     * Same steps as setSourceBitmap.
     */
    public void setResourceCamera(Bitmap bitmap) {
        this.foreground = bitmap;
        initBackground(bitmap);
        invalidate();
    }
}
