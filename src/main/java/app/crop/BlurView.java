/*
 * An Android view that lets the user paint a blur or grayscale effect onto parts of a photo, with
 * pan, pinch zoom and separate undo histories for erasing and restoring. The constructor copies
 * the input, builds the effect layer blurredCopy through setBlurBitmap, and allocates the mask
 * layers and their canvases in initBitmaps. Touches either move and scale canvasMatrix or, while
 * zooming is set, record a path in bitmap coordinates. onDraw erases that path from the working
 * layer or paints the effect back through the overlay, stacks the layers over a background, and
 * after a finger lifts stores the layer into maskHistory or restoreHistory. In mode 1 the sharp
 * image lies beneath a blurred layer; in other modes the blurred image lies beneath a sharp layer,
 * and the undo action steps an index through the active history.
 */
package app.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import blur.BlurEngine;
import blur.BlurParams;

public class BlurView extends View {
    /**
     * Restore layer used when mode is not 1; overlayCanvas draws restoreBitmapAlt and the restore
     * stroke into it, and onDraw puts it beneath blurredBitmap in strokeMask.
     */
    public Bitmap altMask;
    /**
     * Restore layer for mode 1, drawn by overlayCanvas and placed beneath selectionMask when
     * strokeMask is rebuilt.
     */
    public Bitmap baseMask;
    /**
     * Eraser for the working layers: initBlurPaint gives it zero alpha and DST_IN, so a path drawn
     * with it clears the pixels under the stroke.
     */
    public Paint blurPaint;
    /**
     * Draws into blurredBitmap, the top layer when mode is not 1; updateBlurCanvas refills it from
     * sourceBitmap each frame before currentPath is erased from it.
     */
    public Canvas blurCanvas;
    /**
     * Holds the sourceBitmap pixels that remain after erasing when mode is not 1; pushHistory also
     * sizes restore entries from it.
     */
    public Bitmap blurredBitmap;
    /**
     * Sets how hard the brush edges are, not the image blur: 100 or more gives hard edges and
     * smaller values softer ones, see initBlurPaint.
     */
    public float blurRadius = 70.0f;
    /**
     * The effect layer, a blurred or desaturated version of workingCopy; the value set here is
     * replaced by setBlurBitmap during initBitmaps.
     */
    public Bitmap blurredCopy;
    /**
     * Maps bitmap coordinates to view coordinates; pinching, panning, setScale and setTranslate
     * post onto it and setCanvasMatrix replaces it.
     */
    public Matrix canvasMatrix;
    /**
     * 1 shows the sharp workingCopy beneath a blurred selection layer; any other value shows
     * blurredCopy beneath a sharp layer. Most methods branch on it.
     */
    public int mode = 1;
    /**
     * Brush cursor position in bitmap coordinates; ACTION_UP sets both to 0, which hides the
     * cursor circle in onDraw.
     */
    public float touchX;
    public float touchY;
    /**
     * Effect image passed to the second constructor; setBlurBitmap scales it to workingCopy's size
     * and uses it in place of a computed blur.
     */
    public Bitmap customBlurBitmap;
    public float[] center = new float[2];
    /**
     * Size of the input at construction, kept so getOriginalBitmap can scale its result back if
     * initBitmaps had to shrink sourceBitmap.
     */
    public int originalWidth;
    public int originalHeight;
    /**
     * Brush width in bitmap pixels, read by both brush paints and by the cursor circle.
     */
    public float strokeWidth = 30.0f;
    /**
     * Erase stroke in bitmap coordinates, replayed every frame until onDraw commits it and sets it
     * to null.
     */
    public Path currentPath;
    /**
     * Selection layer for mode 1, refilled from previewBitmap at the start of every onDraw and
     * then erased along currentPath.
     */
    public Bitmap selectionMask;
    /**
     * Mutable ARGB_8888 copy of the input. When mode is not 1 it is replaced by the committed
     * sharp layer, which updateBlurCanvas draws into blurredBitmap.
     */
    public Bitmap sourceBitmap;
    /**
     * When true, single touches draw strokes; when false they pan and pinch-zoom canvasMatrix.
     */
    public boolean zooming = false;
    /**
     * Zoom level below which a pinch may no longer shrink the view.
     */
    public float minScale = 0.2f;
    public Paint strokePaint;
    /**
     * Undo and redo handler built by createUndoAction and handed out by getOnUndoClick.
     */
    public UndoAction undoAction;
    /**
     * SRC_IN paint set up in initStrokePaint; an image drawn with it is kept only where the
     * overlay already has alpha.
     */
    public Paint erasePaint;
    /**
     * Committed state of the mode 1 selection layer; onDraw redraws selectionMask from it each
     * frame, and undo and redo replace it.
     */
    public Bitmap previewBitmap;
    /**
     * Last pan position in view coordinates, used to turn each move into a translation delta.
     */
    public float[] lastTouch = {0.0f, 0.0f};
    /**
     * Set by ScaleListener during a pinch so onTouchEvent skips panning until ACTION_UP clears it.
     */
    public boolean dragging = false;
    public Canvas maskCanvas;
    /**
     * Created without a bitmap; setBitmapForRestore points it at baseMask or altMask according to
     * mode.
     */
    public Canvas overlayCanvas;
    /**
     * Chooses which stroke is recorded and which history commits, undo and redo use: true means
     * restorePath and restoreHistory.
     */
    public boolean restoring = false;
    /**
     * Restore stroke in bitmap coordinates; onDraw draws it into the overlay and then fills it
     * with the effect or the sharp image.
     */
    public Path restorePath;
    /**
     * Inverse of canvasMatrix, refreshed in each onDraw and used by onTouchEvent to map touches
     * into bitmap coordinates.
     */
    public Matrix inverseMatrix;
    /**
     * Scratch array that getScale reads the matrix into.
     */
    public float[] matrixValues = new float[9];
    public UndoStateListener undoStateListener;
    /**
     * Stored states of the selection layer in mode 1 or the sharp layer in other modes, with
     * maskHistoryIndex pointing at the one shown.
     */
    public List<Bitmap> maskHistory = new ArrayList();
    /**
     * Stored states of the restore layer, with restoreHistoryIndex pointing at the one shown.
     */
    public List<Bitmap> restoreHistory = new ArrayList();
    public int maskHistoryIndex = 0;
    /**
     * Set on ACTION_UP; the next onDraw, after rendering the finished stroke, stores the layer
     * into history and clears the flag.
     */
    public boolean pendingCommit = false;
    public int restoreHistoryIndex = 0;
    /**
     * Last pinch factor, forced to 1 at the zoom floor before being posted to canvasMatrix.
     */
    public float scaleFactor;
    public ScaleGestureDetector scaleDetector;
    /**
     * Midpoint of the two pointers in view coordinates, used as the pivot for pinch scaling.
     */
    public float pinchX = 0.0f;
    public float pinchY = 0.0f;
    public BlurParams blurParams = new BlurParams();

    /**
     * Builds the view with a computed effect: isBlur true blurs through BlurEngine, false
     * desaturates. The order matters: initMatrices must precede inverting canvasMatrix, and
     * workingCopy must exist before initBitmaps because setBlurBitmap reads it. Unboxing isBlur
     * throws NullPointerException for a null argument.
     */
    public BlurView(Context context, Bitmap original, Boolean isBlur) {
        super(context);
        useCustomBlur = isBlur;
        initMatrices();
        setFocusable(true);
        setDrawingCacheEnabled(true);
        setFocusableInTouchMode(true);
        // 1 is View.LAYER_TYPE_SOFTWARE, so this view is drawn in software.
        setLayerType(1, null);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        // Works on a mutable ARGB_8888 copy, so the caller's bitmap is not drawn on here.
        sourceBitmap = original.copy(Bitmap.Config.ARGB_8888, true);
        originalWidth = sourceBitmap.getWidth();
        originalHeight = sourceBitmap.getHeight();
        blurredCopy = Bitmap.createBitmap(sourceBitmap);
        workingCopy = Bitmap.createBitmap(sourceBitmap);
        canvasMatrix.invert(inverseMatrix);
        initBlurPaint();
        initBitmaps();
        createUndoAction();
        center[0] = this.sourceBitmap.getWidth() / 2.0f;
        center[1] = this.sourceBitmap.getHeight() / 2.0f;
    }

    /**
     * Uses blurBitmap as the effect layer instead of computing a blur. It is stored before
     * initBitmaps so setBlurBitmap picks it up, and setBlurBitmap recycles it if it has to be
     * scaled to workingCopy's size.
     */
    public BlurView(Context context, Bitmap original, Bitmap blurBitmap) {
        super(context);
        useCustomBlur = true;
        customBlurBitmap = blurBitmap;
        initMatrices();
        setFocusable(true);
        setDrawingCacheEnabled(true);
        setFocusableInTouchMode(true);
        setLayerType(1, null);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        sourceBitmap = original.copy(Bitmap.Config.ARGB_8888, true);
        originalWidth = sourceBitmap.getWidth();
        originalHeight = sourceBitmap.getHeight();
        blurredCopy = Bitmap.createBitmap(sourceBitmap);
        workingCopy = Bitmap.createBitmap(sourceBitmap);
        canvasMatrix.invert(inverseMatrix);
        initBlurPaint();
        initBitmaps();
        createUndoAction();
        center[0] = this.sourceBitmap.getWidth() / 2.0f;
        center[1] = this.sourceBitmap.getHeight() / 2.0f;
    }

    /**
     * Returns a grayscale version of input, drawn through a zero-saturation ColorMatrix. On
     * OutOfMemoryError it works at half size and scales back up, so 4000x3000 is processed at
     * 2000x1500 and returned at 4000x3000 with less detail; if that also fails, input itself is
     * returned, so callers can get the same object back.
     */
    public static Bitmap desaturate(Bitmap input) {
        try {
            Bitmap result =
                    Bitmap.createBitmap(
                            input.getWidth(), input.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setDither(true);
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0f);
            paint.setColorFilter(new ColorMatrixColorFilter(cm));
            canvas.drawBitmap(input, 0, 0, paint);
            return result;
        } catch (OutOfMemoryError e) {
            try {
                int w = input.getWidth() / 2;
                int h = input.getHeight() / 2;
                Bitmap smallInput = Bitmap.createScaledBitmap(input, w, h, true);
                Bitmap smallResult = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(smallResult);
                Paint paint = new Paint();
                ColorMatrix cm = new ColorMatrix();
                cm.setSaturation(0f);
                paint.setColorFilter(new ColorMatrixColorFilter(cm));
                canvas.drawBitmap(smallInput, 0, 0, paint);

                // createScaledBitmap returns the source itself when the size is unchanged, so
                // input is recycled only when a new bitmap was made.
                if (smallInput != input) smallInput.recycle();

                if (w != input.getWidth()) {
                    Bitmap scaledResult =
                            Bitmap.createScaledBitmap(
                                    smallResult, input.getWidth(), input.getHeight(), true);
                    smallResult.recycle();
                    return scaledResult;
                }
                return smallResult;
            } catch (OutOfMemoryError ex) {
                return input;
            }
        }
    }

    public Bitmap workingCopy;
    public boolean useCustomBlur;

    /**
     * Blurs input with BlurEngine at radius min(radius / 4, 25): 40 gives 10, 200 gives 25, and 0
     * to 3 give 0 by integer division. A null result from BlurEngine falls through to the final
     * return, and any Throwable outside the retry below also ends there, so callers must allow for
     * receiving input itself.
     */
    public final Bitmap blurDirect(Bitmap input, int radius) {
        try {
            Bitmap result = null;
            try {
                BlurParams params = new BlurParams();
                params.width = input.getWidth();
                params.height = input.getHeight();
                params.radius = Math.min(radius / 4, 25);
                params.passes = 1;

                result = BlurEngine.blur(getContext(), input, params);
                if (result != null) {
                    return result;
                }
            } catch (OutOfMemoryError e) {
                // On OutOfMemoryError the image is shrunk to about 500000 pixels with its aspect
                // ratio kept: targetWidth = sqrt(width / height * 500000). For 4000x3000 that is
                // sqrt(666666) = 816 wide and 816 * 0.75 = 612 high, blurred in two passes.
                int maxSize = 500000;
                int targetWidth =
                        (int)
                                Math.sqrt(
                                        (float) input.getWidth() / input.getHeight() * maxSize);
                int targetHeight =
                        (int) (targetWidth * ((float) input.getHeight() / input.getWidth()));

                Bitmap smaller =
                        Bitmap.createScaledBitmap(input, targetWidth, targetHeight, true);

                BlurParams params = new BlurParams();
                params.width = smaller.getWidth();
                params.height = smaller.getHeight();
                params.radius = Math.min(radius / 4, 25);
                params.passes = 2;

                result = BlurEngine.blur(getContext(), smaller, params);

                // Scales the small result back up so the caller receives a bitmap the size of
                // input.
                if (result != null && result.getWidth() != input.getWidth()) {
                    Bitmap scaled =
                            Bitmap.createScaledBitmap(
                                    result, input.getWidth(), input.getHeight(), true);
                    result.recycle();
                    return scaled;
                }
                // A null result from BlurEngine here ends in input itself.
                return result != null ? result : input;
            }
        } catch (Throwable e) {
            // Any failure falls back to the unblurred input.
        }
        return input;
    }

    // Blurs large bitmaps tile by tile; each tile is padded by an overlap to hide seams.
    public final Bitmap blurTiled(Bitmap input, int radius) {
        // Null or recycled input is returned unchanged.
        if (input == null || input.isRecycled()) return input;

        int totalWidth = input.getWidth();
        int totalHeight = input.getHeight();

        // Images of at most 2097152 pixels are blurred whole.
        if (totalWidth * totalHeight <= 2097152) {
            return blurDirect(input, radius);
        }

        int maxTileSize = 1048576;
        // tileSize is 1024, the square root of the 1048576-pixel tile budget.
        int tileSize = (int) Math.sqrt(maxTileSize);
        // Padding around each tile, at least 50 pixels, so blurring near a tile's edge reads real
        // neighbouring pixels; for radius 40 it is 80.
        int overlap = Math.max(radius * 2, 50);

        // Tiles start every effectiveTileSize pixels but are up to tileSize wide, so neighbours
        // overlap and later tiles draw over earlier ones. For radius 40 tiles start every 944
        // pixels. This value stays positive only while overlap is below 1024.
        int effectiveTileSize = tileSize - overlap;
        // For a 4000x3000 image and radius 40 this gives ceil(4000 / 944) = 5 columns and
        // ceil(3000 / 944) = 4 rows, 20 tiles.
        int tilesX = (int) Math.ceil((double) totalWidth / effectiveTileSize);
        int tilesY = (int) Math.ceil((double) totalHeight / effectiveTileSize);

        Bitmap result = Bitmap.createBitmap(totalWidth, totalHeight, input.getConfig());
        Canvas resultCanvas = new Canvas(result);

        for (int y = 0; y < tilesY; y++) {
            for (int x = 0; x < tilesX; x++) {
                int left = x * effectiveTileSize;
                int top = y * effectiveTileSize;
                // The last tile in a row or column is cut at the image edge: for x = 4, left =
                // 3776 and width = 4000 - 3776 = 224.
                int width = Math.min(tileSize, totalWidth - left);
                int height = Math.min(tileSize, totalHeight - top);

                // Padding is clamped to the image, so edge tiles get it on their inner side only.
                // For x = 1 and radius 40, left = 944, paddedLeft = 864 and paddedWidth =
                // min(3136, 1024 + 160) = 1184.
                int paddedLeft = Math.max(0, left - overlap);
                int paddedTop = Math.max(0, top - overlap);
                int paddedWidth = Math.min(totalWidth - paddedLeft, width + 2 * overlap);
                int paddedHeight = Math.min(totalHeight - paddedTop, height + 2 * overlap);

                Bitmap tile = null;
                try {
                    tile = Bitmap.createBitmap(paddedWidth, paddedHeight, input.getConfig());
                    Canvas tileCanvas = new Canvas(tile);
                    // Draws input shifted by the padded origin, so the tile holds exactly the
                    // padded region.
                    tileCanvas.drawBitmap(input, -paddedLeft, -paddedTop, null);

                    Bitmap processedTile = null;
                    try {
                        processedTile = blurDirect(tile, radius);

                        if (processedTile != null) {
                            // Offset of the unpadded area inside the blurred tile: 944 - 864 = 80
                            // for the tile above, 0 for the first tile of a row. The width and
                            // height are capped to the blurred tile's bounds.
                            int copyLeft = Math.max(0, left - paddedLeft);
                            int copyTop = Math.max(0, top - paddedTop);
                            int copyWidth =
                                    Math.min(processedTile.getWidth() - copyLeft, width);
                            int copyHeight =
                                    Math.min(processedTile.getHeight() - copyTop, height);

                            Bitmap finalTile =
                                    Bitmap.createBitmap(
                                            processedTile,
                                            copyLeft,
                                            copyTop,
                                            copyWidth,
                                            copyHeight);
                            // Only the unpadded area is drawn, at its place in the full image, so
                            // the padding's blurred edges are discarded.
                            resultCanvas.drawBitmap(finalTile, left, top, null);

                            // Bitmap.createBitmap with a sub-rectangle may return processedTile
                            // itself, and blurDirect may return tile itself, so each is recycled
                            // only when it is a separate object; tile is left to the finally
                            // block.
                            if (finalTile != processedTile) finalTile.recycle();
                            if (processedTile != tile) processedTile.recycle();
                        }
                    } catch (OutOfMemoryError e) {
                        if (processedTile != null && processedTile != tile) processedTile.recycle();
                        // A tile that runs out of memory abandons the partial result and blurs the
                        // whole image with blurDirect, which has its own shrink-and-retry path.
                        if (result != null && result != input) result.recycle();
                        return blurDirect(input, radius);
                    }
                } catch (OutOfMemoryError e) {
                    if (result != null && result != input) result.recycle();
                    return blurDirect(input, radius);
                } finally {
                    // The padded tile is freed after every tile, including on the early returns
                    // above.
                    if (tile != null && tile != input) tile.recycle();
                }
            }
        }
        return result;
    }

    /**
     * Chooses by size: above 4194304 pixels the image is tiled, otherwise blurred whole, so
     * 4000x3000 (12000000 pixels) is tiled and 2000x1500 (3000000) is not. blurDirect catches
     * every Throwable itself, so this catch is reached by OutOfMemoryError from blurTiled's
     * allocations outside its try blocks, such as its full-size result. The fallback repeats
     * blurDirect's shrink to about 500000 pixels.
     */
    public final Bitmap blurAdaptive(Bitmap input, int radius) {
        try {
            return input.getWidth() * input.getHeight() > 4194304
                    ? blurTiled(input, radius)
                    : blurDirect(input, radius);
        } catch (OutOfMemoryError e) {
            try {
                int maxTileSize = 500000;
                int targetWidth =
                        (int)
                                Math.sqrt(
                                        (float) input.getWidth() / input.getHeight() * maxTileSize);
                int targetHeight =
                        (int) (targetWidth * ((float) input.getHeight() / input.getWidth()));

                Bitmap smaller =
                        Bitmap.createScaledBitmap(input, targetWidth, targetHeight, true);
                BlurParams params = new BlurParams();
                params.width = smaller.getWidth();
                params.height = smaller.getHeight();
                params.radius = Math.min(radius / 4, 25);
                params.passes = 2;

                Bitmap result = BlurEngine.blur(getContext(), smaller, params);

                // A null result throws here and is caught below, so the caller gets input back.
                if (result.getWidth() != input.getWidth()) {
                    Bitmap scaled =
                            Bitmap.createScaledBitmap(
                                    result, input.getWidth(), input.getHeight(), true);
                    result.recycle();
                    return scaled;
                }
                return result;
            } catch (Throwable e2) {
                return input;
            }
        }
    }

    /**
     * Static accessors that ScaleListener and the undo action use to read and write this view's
     * fields.
     */
    public static float getMinScale(BlurView blurView) {
        return blurView.minScale;
    }

    public static Matrix getCanvasMatrix(BlurView blurView) {
        return blurView.canvasMatrix;
    }

    public static int getRestoreIndex(BlurView blurView) {
        return blurView.restoreHistoryIndex;
    }

    public static boolean isRestoring(BlurView blurView) {
        return blurView.restoring;
    }

    public static float getScaleFactor(BlurView blurView) {
        return blurView.scaleFactor;
    }

    public static void setRestoreBitmap(BlurView blurView, Bitmap bitmap) {
        blurView.restoreBitmap = bitmap;
    }

    public static void setRestoreIndex(BlurView blurView, int index) {
        blurView.restoreHistoryIndex = index;
    }

    public static void setPanning(BlurView blurView, boolean dragging) {
        blurView.dragging = dragging;
    }

    public static void setScaleFactor(BlurView blurView, float scaleFactor) {
        blurView.scaleFactor = scaleFactor;
    }

    public static void setRestoreBitmapAlt(BlurView blurView, Bitmap bitmap) {
        blurView.restoreBitmapAlt = bitmap;
    }

    /**
     * Turns pinch gestures into scaling of canvasMatrix around the two-finger midpoint.
     */
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        public ScaleListener() {
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Marks a pinch in progress so onTouchEvent stops panning until the finger lifts.
            setPanning(BlurView.this, true);
            setScaleFactor(BlurView.this, detector.getScaleFactor());
            setScaleFactor(BlurView.this, detector.getScaleFactor());
            // At the zoom floor only enlarging factors pass: at scale 0.19 a factor of 0.95
            // becomes 1, while 1.05 is still applied.
            if (BlurView.this.getScale() < getMinScale(BlurView.this)
                    && getScaleFactor(BlurView.this) < 1.0f) {
                setScaleFactor(BlurView.this, 1.0f);
            }
            // pinchX and pinchY are view coordinates, which fits postScale because it acts after
            // the existing transform.
            getCanvasMatrix(BlurView.this)
                    .postScale(
                            getScaleFactor(BlurView.this),
                            getScaleFactor(BlurView.this),
                            BlurView.this.pinchX,
                            BlurView.this.pinchY);
            BlurView.this.invalidate();
            return true;
        }
    }

    /**
     * Committed restore layer for mode 1; the overlay starts each frame from it, and commits and
     * undo replace it.
     */
    public Bitmap restoreBitmap;
    /**
     * Committed restore layer for modes other than 1, used the same way as restoreBitmap.
     */
    public Bitmap restoreBitmapAlt;

    /**
     * Points overlayCanvas at the current mode's restore layer and, unless isLoad is set, turns
     * strokeMask from the last draw into the new mode's starting layer, then restarts both
     * histories. initBitmaps calls it with true, setMode with false.
     */
    private void setBitmapForRestore(boolean isLoad) {
        if (mode == 1) {
            overlayCanvas.setBitmap(baseMask);

            if (!isLoad) {
                // previewBitmap becomes blurredCopy kept only where strokeMask has alpha (DST_IN),
                // so the shape shown before the switch becomes the blurred selection.
                Bitmap scaledBlurredBitmap =
                        Bitmap.createBitmap(
                                workingCopy.getWidth(),
                                workingCopy.getHeight(),
                                workingCopy.getConfig());

                Canvas blurredCanvas = new Canvas(scaledBlurredBitmap);
                Paint paint = new Paint();
                blurredCanvas.drawBitmap(blurredCopy, 0, 0, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                blurredCanvas.drawBitmap(strokeMask, 0, 0, paint);
                previewBitmap = Bitmap.createBitmap(scaledBlurredBitmap);
            }
        } else {
            overlayCanvas.setBitmap(altMask);

            // sourceBitmap becomes workingCopy kept only where strokeMask has alpha, so the shape
            // shown before the switch becomes the sharp layer.
            Bitmap scaledWorkingBitmap =
                    Bitmap.createBitmap(
                            workingCopy.getWidth(),
                            workingCopy.getHeight(),
                            workingCopy.getConfig());

            Canvas workingCanvasScaled = new Canvas(scaledWorkingBitmap);
            Paint paint = new Paint();
            workingCanvasScaled.drawBitmap(workingCopy, 0, 0, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            workingCanvasScaled.drawBitmap(strokeMask, 0, 0, paint);
            sourceBitmap = Bitmap.createBitmap(scaledWorkingBitmap);
        }

        // Both histories restart from what pushHistory adds, with both indices at 0.
        restoreHistory.clear();
        maskHistory.clear();
        restoreHistoryIndex = 0;
        maskHistoryIndex = 0;
        pushHistory();
    }

    /**
     * Returns a new bitmap with the mode 1 restore layer beneath the selection layer, the same
     * stacking onDraw puts into strokeMask in mode 1.
     */
    public Bitmap getMaskBitmap() {
        Bitmap result =
                Bitmap.createBitmap(
                        selectionMask.getWidth(),
                        selectionMask.getHeight(),
                        selectionMask.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(baseMask, 0, 0, null);
        canvas.drawBitmap(selectionMask, 0, 0, null);
        return result;
    }

    public int getMode() {
        return mode;
    }

    public UndoAction getOnUndoClick() {
        return undoAction;
    }

    /**
     * Renders the final image: the mode's background, workingCopy in mode 1 and blurredCopy
     * otherwise, with strokeMask from the last onDraw on top.
     */
    public Bitmap getOriginalBitmap() {
        Bitmap result =
                Bitmap.createBitmap(
                        sourceBitmap.getWidth(),
                        sourceBitmap.getHeight(),
                        sourceBitmap.getConfig());
        Canvas canvas = new Canvas(result);
        if (mode == 1) {
            canvas.drawBitmap(workingCopy, 0, 0, null);
        } else {
            canvas.drawBitmap(blurredCopy, 0, 0, null);
        }
        canvas.drawBitmap(strokeMask, 0, 0, null);

        // Returns the input size if sourceBitmap differs from it: after initBitmaps shrank a
        // 4000x3000 input to 768x750, the result is scaled back to 4000x3000.
        if (sourceBitmap.getWidth() != originalWidth
                || sourceBitmap.getHeight() != originalHeight) {
            Bitmap resized =
                    Bitmap.createScaledBitmap(result, originalWidth, originalHeight, true);
            result.recycle();
            return resized;
        }
        return result;
    }

    /**
     * Zoom level as the length of the matrix's first column, the square root of MSCALE_X squared
     * plus MSKEW_Y squared; a plain scale of 2 gives 2.
     */
    public float getScale() {
        canvasMatrix.getValues(matrixValues);
        return (float)
                Math.sqrt(
                        matrixValues[0] * matrixValues[0] + matrixValues[3] * matrixValues[3]);
    }

    /**
     * Adds a base entry to each history. In mode 1 blurredCopy itself goes into maskHistory and a
     * blank bitmap the size of selectionMask into restoreHistory; in other modes workingCopy and a
     * blank the size of blurredBitmap. A null layer falls back to sourceBitmap's size.
     */
    public final void pushHistory() {
        try {
            if (mode == 1) {
                maskHistory.add(blurredCopy);
                restoreHistory.add(
                        Bitmap.createBitmap(
                                selectionMask == null
                                        ? sourceBitmap.getWidth()
                                        : selectionMask.getWidth(),
                                selectionMask == null
                                        ? sourceBitmap.getHeight()
                                        : selectionMask.getHeight(),
                                Bitmap.Config.ARGB_8888));
            } else {
                maskHistory.add(workingCopy);
                restoreHistory.add(
                        Bitmap.createBitmap(
                                blurredBitmap == null
                                        ? sourceBitmap.getWidth()
                                        : blurredBitmap.getWidth(),
                                blurredBitmap == null
                                        ? sourceBitmap.getHeight()
                                        : blurredBitmap.getHeight(),
                                Bitmap.Config.ARGB_8888));
            }
        } catch (OutOfMemoryError e) {
            int w = Math.min(sourceBitmap.getWidth(), 512);
            int h = Math.min(sourceBitmap.getHeight(), 512);

            if (mode == 1) {
                restoreHistory.add(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
            } else {
                restoreHistory.add(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
            }
        }
    }

    /**
     * With a selection, the preview is blurredCopy kept only where selectionMask has alpha
     * (DST_IN). Without one it is a full copy. The old preview is recycled first to free memory,
     * unless it is a history entry. On OOM a half-size preview is drawn at scale 0.5. If that fails
     * too, previewBitmap becomes blurredCopy itself, and recycling one then recycles the other.
     */
    public final void updatePreview() {
        try {
            if (selectionMask != null) {
                Bitmap result =
                        Bitmap.createBitmap(
                                blurredCopy.getWidth(),
                                blurredCopy.getHeight(),
                                blurredCopy.getConfig());

                Canvas canvas = new Canvas(result);
                Paint paint = new Paint();
                canvas.drawBitmap(blurredCopy, 0, 0, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                canvas.drawBitmap(selectionMask, 0, 0, paint);

                if (previewBitmap != null && !previewBitmap.isRecycled()
                        && !maskHistory.contains(previewBitmap)) {
                    previewBitmap.recycle();
                }
                previewBitmap = result;
            } else {
                if (previewBitmap != null && !previewBitmap.isRecycled()
                        && !maskHistory.contains(previewBitmap)) {
                    previewBitmap.recycle();
                }
                previewBitmap = Bitmap.createBitmap(blurredCopy);
            }
        } catch (OutOfMemoryError e) {
            try {
                if (previewBitmap != null && !previewBitmap.isRecycled()
                        && !maskHistory.contains(previewBitmap)) {
                    previewBitmap.recycle();
                }
                previewBitmap =
                        Bitmap.createBitmap(
                                blurredCopy.getWidth() / 2,
                                blurredCopy.getHeight() / 2,
                                Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(previewBitmap);
                canvas.scale(0.5f, 0.5f);
                canvas.drawBitmap(blurredCopy, 0, 0, null);
            } catch (OutOfMemoryError e2) {
                previewBitmap = blurredCopy;
            }
        }
    }

    /**
     * Each frame first resets the working layer to its committed bitmap and rebuilds the paints so
     * strokeWidth and blurRadius changes apply, then draws the uncommitted strokes, stacks
     * background and strokeMask under canvasMatrix, and after a finished stroke stores the layer.
     */
    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        // Because the layer is reset here, currentPath, which holds the whole uncommitted stroke,
        // is applied once per frame rather than on top of the previous frame's result.
        updateBlurCanvas();
        initBlurPaint();
        initStrokePaint();
        // Later draws on this canvas use bitmap coordinates; the inverse is refreshed here for
        // onTouchEvent, which maps touches back with it.
        canvas.setMatrix(canvasMatrix);
        canvasMatrix.invert(inverseMatrix);

        if (mode == 1) {
            // The overlay is redrawn from restoreBitmap each frame, for the same reason the
            // working layer is reset.
            overlayCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            overlayCanvas.drawBitmap(restoreBitmap, 0.0f, 0.0f, null);

            if (restorePath != null) {
                // The stroke goes into the overlay, then blurredCopy drawn with SRC_IN is kept
                // only where the overlay has alpha, over earlier restores and this stroke. Only
                // the stroke's alpha matters for this.
                overlayCanvas.setMatrix(null);
                overlayCanvas.drawPath(restorePath, strokePaint);
                overlayCanvas.drawBitmap(blurredCopy, 0, 0, erasePaint);
            }
            if (currentPath != null) {
                // Erases the stroke from the selection layer, revealing workingCopy beneath it.
                maskCanvas.setMatrix(null);
                maskCanvas.drawPath(currentPath, blurPaint);
            }

            // Mode 1 stack: sharp workingCopy at the bottom, then strokeMask built from baseMask
            // and selectionMask.
            canvas.drawBitmap(workingCopy, 0.0f, 0.0f, null);
            strokeCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            strokeCanvas.drawBitmap(baseMask, 0, 0, null);
            strokeCanvas.drawBitmap(selectionMask, 0, 0, null);
            canvas.drawBitmap(strokeMask, 0, 0, null);

            // Runs after the finger lifts, once the finished stroke has been rendered into the
            // layer above.
            if (pendingCommit) {
                if (restoring) {
                    // Stores the restore layer with the stroke in it, makes it the committed
                    // restoreBitmap and drops the path so it is not replayed.
                    Bitmap copy = Bitmap.createBitmap(baseMask);
                    restoreBitmap = Bitmap.createBitmap(copy);
                    restoreHistory.add(copy);
                    restoreHistoryIndex = restoreHistory.size() - 1;
                    restorePath = null;
                    // Caps the history by dropping entry 1, so entry 0, the base, is kept: after
                    // the 15th add, entry 1 goes and the index becomes 13.
                    if (restoreHistory.size() == 15) {
                        restoreHistory.remove(1);
                        restoreHistoryIndex = restoreHistory.size() - 1;
                    }
                } else {
                    // For erasing, selectionMask with the stroke becomes previewBitmap, the
                    // committed selection.
                    Bitmap copy = Bitmap.createBitmap(selectionMask);
                    previewBitmap = Bitmap.createBitmap(copy);
                    maskHistory.add(copy);
                    maskHistoryIndex = maskHistory.size() - 1;
                    currentPath = null;
                    if (maskHistory.size() == 15) {
                        maskHistory.remove(1);
                        maskHistoryIndex = maskHistory.size() - 1;
                    }
                }
                pendingCommit = false;
            }
        } else {
            // Other modes mirror mode 1 with the images swapped: the restore stroke is filled with
            // sharp workingCopy, erasing cuts into the sharp layer, and blurredCopy is the
            // background.
            overlayCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            overlayCanvas.drawBitmap(restoreBitmapAlt, 0.0f, 0.0f, null);

            if (restorePath != null) {
                overlayCanvas.setMatrix(null);
                overlayCanvas.drawPath(restorePath, strokePaint);
                overlayCanvas.drawBitmap(workingCopy, 0, 0, erasePaint);
            }
            if (currentPath != null) {
                blurCanvas.setMatrix(null);
                blurCanvas.drawPath(currentPath, blurPaint);
            }

            canvas.drawBitmap(blurredCopy, 0.0f, 0.0f, null);
            strokeCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            strokeCanvas.drawBitmap(altMask, 0, 0, null);
            strokeCanvas.drawBitmap(blurredBitmap, 0, 0, null);
            canvas.drawBitmap(strokeMask, 0, 0, null);

            if (pendingCommit) {
                if (restoring) {
                    Bitmap copy = Bitmap.createBitmap(altMask);
                    restoreBitmapAlt = Bitmap.createBitmap(copy);
                    restoreHistory.add(copy);
                    restoreHistoryIndex = restoreHistory.size() - 1;
                    restorePath = null;
                    if (restoreHistory.size() == 15) {
                        restoreHistory.remove(1);
                        restoreHistoryIndex = restoreHistory.size() - 1;
                    }
                } else {
                    // The sharp layer with the stroke becomes sourceBitmap, from which
                    // updateBlurCanvas redraws it each frame.
                    Bitmap copy = Bitmap.createBitmap(blurredBitmap);
                    sourceBitmap = Bitmap.createBitmap(copy);
                    maskHistory.add(copy);
                    maskHistoryIndex = maskHistory.size() - 1;
                    currentPath = null;
                    if (maskHistory.size() == 15) {
                        maskHistory.remove(1);
                        maskHistoryIndex = maskHistory.size() - 1;
                    }
                }
                pendingCommit = false;
            }
        }

        // Draws the brush outline at the touch point in bitmap coordinates, so it scales with
        // zoom; it is hidden while either coordinate is 0.
        if (touchX != 0.0f && touchY != 0.0f) {
            canvas.drawCircle(touchX, touchY, strokeWidth / 2.0f, createStrokePaint());
        }

        // Refreshes the undo and redo buttons every frame for whichever history is active.
        if (restoring) {
            updateUndoState(restoreHistory, restoreHistoryIndex);
        } else {
            updateUndoState(maskHistory, maskHistoryIndex);
        }
    }

    /**
     * Two-pointer events record the pinch pivot. While zooming is true, touches become strokes in
     * bitmap coordinates; otherwise every event feeds the scale detector and single-finger moves
     * pan. Handled events end in invalidate so onDraw shows the change.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() == 2) {
            pinchX = (event.getX(0) + event.getX(1)) / 2;
            pinchY = (event.getY(0) + event.getY(1)) / 2;
        }
        if (zooming) {
            float[] point = {event.getX(), event.getY()};
            // Maps the view-space touch into bitmap space with the inverse of the last drawn
            // matrix.
            inverseMatrix.mapPoints(point);
            touchX = point[0];
            touchY = point[1];

            // getAction is not masked here, so secondary-pointer actions reach the default branch
            // and are not consumed.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A new stroke discards any redo states beyond the current index.
                    trimRedoHistory();
                    if (restoring) {
                        // The path is created once and reused: each moveTo starts a new contour in
                        // it, and onDraw sets it to null on commit.
                        if (restorePath == null) restorePath = new Path();
                        restorePath.moveTo(touchX, touchY);
                    } else {
                        if (currentPath == null) currentPath = new Path();
                        currentPath.moveTo(touchX, touchY);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (restoring) {
                        if (restorePath != null) restorePath.lineTo(touchX, touchY);
                    } else {
                        if (currentPath != null) currentPath.lineTo(touchX, touchY);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    touchX = 0;
                    touchY = 0;
                    // Zeroing the touch hides the cursor; the commit itself happens in the next
                    // onDraw.
                    pendingCommit = true;
                    break;
                default:
                    return false;
            }
        } else {
            // The detector calls ScaleListener while two fingers pinch.
            scaleDetector.onTouchEvent(event);
            float deltaX, deltaY;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouch[0] = event.getX();
                    lastTouch[1] = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Panning pauses while a pinch has set dragging; otherwise each move posts the
                    // delta since the previous event.
                    if (!dragging) {
                        deltaX = event.getX() - lastTouch[0];
                        deltaY = event.getY() - lastTouch[1];
                        canvasMatrix.postTranslate(deltaX, deltaY);
                        lastTouch[0] = event.getX();
                        lastTouch[1] = event.getY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Lifting the finger ends the pinch block on panning.
                    dragging = false;
                    break;
            }
        }

        invalidate();
        return true;
    }

    /**
     * Drops the active history's entries after its index, so a new stroke replaces the redo
     * branch: with 5 entries and index 2, entries 3 and 4 are dropped.
     */
    public final void trimRedoHistory() {
        if (restoring) {
            if (restoreHistoryIndex < restoreHistory.size() - 1) {
                List<Bitmap> trimmed = new ArrayList<>();
                for (int i = 0; i <= restoreHistoryIndex; i++) {
                    trimmed.add(restoreHistory.get(i));
                }
                restoreHistory.clear();
                for (Bitmap b : trimmed) {
                    restoreHistory.add(b);
                }
            }
        } else {
            if (maskHistoryIndex < maskHistory.size() - 1) {
                List<Bitmap> trimmed = new ArrayList<>();
                for (int i = 0; i <= maskHistoryIndex; i++) {
                    trimmed.add(maskHistory.get(i));
                }
                maskHistory.clear();
                for (Bitmap b : trimmed) {
                    maskHistory.add(b);
                }
            }
        }
    }

    /**
     * Frees all bitmaps; after this the view cannot draw, since onDraw uses the fields nulled
     * here. History entries can be the same objects as blurredCopy or workingCopy, because
     * pushHistory adds them directly, hence the isRecycled checks.
     */
    public void release() {
        recycleBitmaps();
        if (previewBitmap != null) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
        if (workingCopy != null) {
            workingCopy.recycle();
            workingCopy = null;
        }
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        if (blurredCopy != null) {
            blurredCopy.recycle();
            blurredCopy = null;
        }
        if (maskHistory != null) {
            for (Bitmap b : maskHistory) {
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
            maskHistory.clear();
        }
        if (restoreHistory != null) {
            for (Bitmap b : restoreHistory) {
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
            restoreHistory.clear();
        }
    }

    /**
     * Creates every layer at sourceBitmap's size, computes the effect with a fixed setting of 40,
     * fills blurredBitmap from sourceBitmap and selectionMask from previewBitmap, then seeds the
     * histories. setBlurBitmap must run before maskCanvas draws previewBitmap, because it is what
     * sets previewBitmap.
     */
    public final void initBitmaps() {
        try {
            int w = sourceBitmap.getWidth();
            int h = sourceBitmap.getHeight();

            blurredBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            setBlurBitmap(40);
            selectionMask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            strokeMask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            baseMask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            altMask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            restoreBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            restoreBitmapAlt = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

            blurCanvas = new Canvas(blurredBitmap);
            blurCanvas.drawBitmap(sourceBitmap, 0, 0, null);
            maskCanvas = new Canvas(selectionMask);
            maskCanvas.drawBitmap(previewBitmap, 0, 0, null);
            strokeCanvas = new Canvas(strokeMask);
            // Left without a bitmap; setBitmapForRestore attaches the restore layer for the
            // current mode.
            overlayCanvas = new Canvas();

            setBitmapForRestore(true);
            pushHistory();

        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError the partial layers are freed and the image shrinks to a quarter,
            // capped at 768x1024: 4000x3000 becomes 768x750.
            recycleBitmaps();
            int newW = Math.min(sourceBitmap.getWidth() / 4, 768);
            int newH = Math.min(sourceBitmap.getHeight() / 4, 1024);

            Bitmap resized = Bitmap.createScaledBitmap(sourceBitmap, newW, newH, true);

            // createScaledBitmap returns the same bitmap when the size is unchanged; only a new
            // bitmap replaces and frees the old one, and workingCopy is then shrunk to match.
            if (resized != sourceBitmap) {
                sourceBitmap.recycle();
                sourceBitmap = resized;

                Bitmap resizedWorking =
                        Bitmap.createScaledBitmap(workingCopy, newW, newH, true);
                if (resizedWorking != workingCopy) {
                    workingCopy.recycle();
                    workingCopy = resizedWorking;
                }
            }

            blurredBitmap = Bitmap.createBitmap(newW, newH, Bitmap.Config.ARGB_8888);
            setBlurBitmap(40);
            selectionMask = Bitmap.createBitmap(newW, newH, Bitmap.Config.ARGB_8888);
            strokeMask = Bitmap.createBitmap(newW, newH, Bitmap.Config.ARGB_8888);
            baseMask = Bitmap.createBitmap(newW, newH, Bitmap.Config.ARGB_8888);
            altMask = Bitmap.createBitmap(newW, newH, Bitmap.Config.ARGB_8888);
            restoreBitmap = Bitmap.createBitmap(newW, newH, Bitmap.Config.ARGB_8888);
            restoreBitmapAlt = Bitmap.createBitmap(newW, newH, Bitmap.Config.ARGB_8888);

            blurCanvas = new Canvas(blurredBitmap);
            blurCanvas.drawBitmap(sourceBitmap, 0, 0, null);
            maskCanvas = new Canvas(selectionMask);
            maskCanvas.drawBitmap(previewBitmap, 0, 0, null);
            strokeCanvas = new Canvas(strokeMask);
            overlayCanvas = new Canvas();

            setBitmapForRestore(true);
            pushHistory();
        }
    }

    /**
     * Outline paint for the brush cursor, created anew each frame.
     */
    public final Paint createStrokePaint() {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(-65536);
        return paint;
    }

    /**
     * Rebuilds blurredCopy, the effect layer, from workingCopy. With useCustomBlur, a supplied
     * customBlurBitmap is used directly; otherwise progress below 1 means no blur and other values
     * go to blurAdaptive as the radius. Without useCustomBlur the effect is grayscale and progress
     * is ignored.
     */
    public void setBlurBitmap(int progress) {
        try {
            if (useCustomBlur) {
                if (customBlurBitmap == null) {
                    if (progress < 1) {
                        if (workingCopy.getWidth() * workingCopy.getHeight() > 1048576) {
                            Bitmap scaled =
                                    Bitmap.createBitmap(
                                            workingCopy.getWidth(),
                                            workingCopy.getHeight(),
                                            Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(scaled);
                            canvas.drawBitmap(workingCopy, 0, 0, null);
                            blurredCopy = scaled;
                        } else {
                            blurredCopy = Bitmap.createBitmap(workingCopy);
                        }
                        invalidate();
                    } else {
                        blurredCopy = blurAdaptive(workingCopy, progress);
                        updatePreview();
                        invalidate();
                    }
                } else {
                    // Matches the supplied image to workingCopy's size; the caller's bitmap is
                    // recycled when a scaled one replaces it.
                    if (customBlurBitmap.getWidth() != workingCopy.getWidth()
                            || customBlurBitmap.getHeight() != workingCopy.getHeight()) {
                        Bitmap scaled =
                                Bitmap.createScaledBitmap(
                                        customBlurBitmap,
                                        workingCopy.getWidth(),
                                        workingCopy.getHeight(),
                                        true);
                        if (scaled != customBlurBitmap) {
                            customBlurBitmap.recycle();
                            customBlurBitmap = scaled;
                        }
                    }
                    blurredCopy = Bitmap.createBitmap(customBlurBitmap);
                    updatePreview();
                    invalidate();
                }
            } else {
                blurredCopy = desaturate(workingCopy);
                previewBitmap = Bitmap.createBitmap(blurredCopy);
                invalidate();
            }
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError the effect is computed at half size, 2000x1500 for a 4000x3000
            // image, and the old preview is freed before a new one is made.
            try {
                int w = workingCopy.getWidth() / 2;
                int h = workingCopy.getHeight() / 2;
                Bitmap scaled = Bitmap.createScaledBitmap(workingCopy, w, h, true);

                if (useCustomBlur) {
                    blurredCopy = blurAdaptive(scaled, progress);
                } else {
                    blurredCopy = desaturate(scaled);
                }

                if (previewBitmap != null && !previewBitmap.isRecycled()) {
                    previewBitmap.recycle();
                }
                previewBitmap = Bitmap.createBitmap(blurredCopy);

                // The half-size input is freed unless the effect call handed it back as its
                // result.
                if (scaled != workingCopy && scaled != blurredCopy) {
                    scaled.recycle();
                }
                invalidate();
            } catch (OutOfMemoryError e2) {
                // Last resort: blank layers of a quarter size, at most 512x512, so drawing can go
                // on without an effect.
                int w = Math.min(workingCopy.getWidth() / 4, 512);
                int h = Math.min(workingCopy.getHeight() / 4, 512);
                blurredCopy = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                previewBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                invalidate();
            }
        }
    }

    public Canvas strokeCanvas;
    public Bitmap strokeMask;

    /**
     * Only brush edges change; the next onDraw rebuilds both paints from the new value.
     */
    public void setBlurRadius(float radius) {
        blurRadius = radius;
        invalidate();
    }

    /**
     * Discards all zoom and pan and starts from a vertical offset of deltaY.
     */
    public void setCanvasMatrix(float deltaY) {
        canvasMatrix = null;
        canvasMatrix = new Matrix();
        canvasMatrix.postTranslate(0.0f, deltaY);
        invalidate();
    }

    /**
     * Carries the visible mask into the new mode's layer and restarts the histories, so steps made
     * before the switch cannot be undone.
     */
    public void setMode(int newMode) {
        mode = newMode;
        setBitmapForRestore(false);
        invalidate();
    }

    /**
     * Must be called before the view first draws, because onDraw passes undo state to this
     * listener through updateUndoState.
     */
    public void setOnUndoStateListener(UndoStateListener listener) {
        undoStateListener = listener;
    }

    /**
     * Both histories are emptied and reseeded with the current layers, so undo stays disabled
     * until the next committed stroke.
     */
    public void setRestore(boolean isRestore) {
        restoring = isRestore;
        if (isRestore) {
            // In mode 1, strokeMask, the restore and selection layers combined at the last draw,
            // becomes the committed selection and restoreBitmap restarts blank; the next onDraw
            // clears baseMask and redraws that blank into it, so the combined shape lives on in
            // the selection layer.
            if (mode == 1) {
                previewBitmap = Bitmap.createBitmap(strokeMask);
                restoreBitmap =
                        Bitmap.createBitmap(
                                sourceBitmap.getWidth(),
                                sourceBitmap.getHeight(),
                                sourceBitmap.getConfig());
            } else {
                // In other modes strokeMask becomes the committed sharp layer and restoreBitmapAlt
                // restarts blank.
                sourceBitmap = Bitmap.createBitmap(strokeMask);
                restoreBitmapAlt =
                        Bitmap.createBitmap(
                                sourceBitmap.getWidth(),
                                sourceBitmap.getHeight(),
                                sourceBitmap.getConfig());
            }
        } else {
            // Leaving restore mode does the same as entering it.
            if (mode == 1) {
                previewBitmap = Bitmap.createBitmap(strokeMask);
                restoreBitmap =
                        Bitmap.createBitmap(
                                sourceBitmap.getWidth(),
                                sourceBitmap.getHeight(),
                                sourceBitmap.getConfig());
            } else {
                sourceBitmap = Bitmap.createBitmap(strokeMask);
                restoreBitmapAlt =
                        Bitmap.createBitmap(
                                sourceBitmap.getWidth(),
                                sourceBitmap.getHeight(),
                                sourceBitmap.getConfig());
            }
        }
        restoreHistory.clear();
        maskHistory.clear();
        if (mode == 1) {
            maskHistory.add(previewBitmap);
            restoreHistory.add(restoreBitmap);
        } else {
            maskHistory.add(sourceBitmap);
            restoreHistory.add(restoreBitmapAlt);
        }
        maskHistoryIndex = 0;
        restoreHistoryIndex = 0;
        invalidate();
    }

    /**
     * Scales about the view origin, not about the pinch point.
     */
    public void setScale(float scale) {
        canvasMatrix.postScale(scale, scale);
        invalidate();
    }

    public void setStateZoom(boolean state) {
        zooming = state;
    }

    /**
     * Takes effect on the next onDraw, which rebuilds the paints and the cursor.
     */
    public void setStrokeWidth(float width) {
        strokeWidth = width;
        invalidate();
    }

    /**
     * Pans horizontally by deltaX view pixels.
     */
    public void setTranslate(float deltaX) {
        canvasMatrix.postTranslate(deltaX, 0.0f);
        invalidate();
    }

    /**
     * Must run before any use of canvasMatrix; both matrices start as identity.
     */
    public final void initMatrices() {
        canvasMatrix = new Matrix();
        inverseMatrix = new Matrix();
    }

    /**
     * Frees the layers made in initBitmaps, leaving workingCopy, sourceBitmap, blurredCopy and
     * previewBitmap to release.
     */
    public final void recycleBitmaps() {
        if (blurredBitmap != null) {
            blurredBitmap.recycle();
            blurredBitmap = null;
        }
        if (selectionMask != null) {
            selectionMask.recycle();
            selectionMask = null;
        }
        if (strokeMask != null) {
            strokeMask.recycle();
            strokeMask = null;
        }
        if (baseMask != null) {
            baseMask.recycle();
            baseMask = null;
        }
        if (altMask != null) {
            altMask.recycle();
            altMask = null;
        }
        if (restoreBitmap != null) {
            restoreBitmap.recycle();
            restoreBitmap = null;
        }
        if (restoreBitmapAlt != null) {
            restoreBitmapAlt.recycle();
            restoreBitmapAlt = null;
        }
    }

    /**
     * Rebuilt every frame. Zero alpha with DST_IN makes the stroke clear the layer beneath it, and
     * the BlurMaskFilter softens the cleared edge. Edge radius: none for blurRadius 100 or more or
     * a stroke width of 0 or less; strokeWidth * 0.9 for blurRadius 0 or less; otherwise (100 -
     * blurRadius) * strokeWidth * 1.8 / 200. With defaults 70 and 30 that is 8.1, and at
     * blurRadius 0 the formula gives 27, matching the middle case.
     */
    public final void initBlurPaint() {
        blurPaint = new Paint();
        blurPaint.setAlpha(0);
        blurPaint.setAntiAlias(true);
        blurPaint.setStyle(Paint.Style.STROKE);
        blurPaint.setStrokeJoin(Paint.Join.ROUND);
        blurPaint.setStrokeCap(Paint.Cap.ROUND);
        blurPaint.setStrokeWidth(strokeWidth);
        blurPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        // BlurMaskFilter needs a radius above zero; this branch keeps out a zero width, and the
        // other branches only run with a positive width and a blurRadius below 100, so their
        // radius is positive.
        if (blurRadius >= 100.0f || strokeWidth <= 0) {
            blurPaint.setMaskFilter(null);
        } else if (blurRadius <= 0.0f) {
            blurPaint.setMaskFilter(
                    new BlurMaskFilter(
                            (strokeWidth * 1.8f) / 2.0f, BlurMaskFilter.Blur.NORMAL));
        } else {
            blurPaint.setMaskFilter(
                    new BlurMaskFilter(
                            ((100.0f - blurRadius) * strokeWidth * 1.8f) / 200.0f,
                            BlurMaskFilter.Blur.NORMAL));
        }
    }

    /**
     * Restore brush, with the same edge softening as initBlurPaint. Only its alpha matters, since
     * the SRC_IN step in onDraw keeps the image wherever the destination has alpha.
     */
    public final void initStrokePaint() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(-16777216);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.BEVEL);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(strokeWidth);

        if (blurRadius >= 100.0f || strokeWidth <= 0) {
            strokePaint.setMaskFilter(null);
        } else if (blurRadius <= 0.0f) {
            strokePaint.setMaskFilter(
                    new BlurMaskFilter(
                            (strokeWidth * 1.8f) / 2.0f, BlurMaskFilter.Blur.NORMAL));
        } else {
            strokePaint.setMaskFilter(
                    new BlurMaskFilter(
                            ((100.0f - blurRadius) * strokeWidth * 1.8f) / 200.0f,
                            BlurMaskFilter.Blur.NORMAL));
        }

        // Draws images kept only where the destination already has alpha (SRC_IN).
        erasePaint = new Paint();
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    /**
     * Redo is enabled while index is below the last entry; undo while the list is not empty and
     * index is above 0. With 3 entries and index 1 both are on; with index 0 only redo; with index
     * 2 only undo. undoStateListener is called without a null check.
     */
    public final void updateUndoState(List<Bitmap> history, int index) {
        if (history.size() > 0) {
            if (index < history.size() - 1) {
                undoStateListener.setRedoEnabled(true);
            } else {
                undoStateListener.setRedoEnabled(false);
            }
            undoStateListener.setUndoEnabled(true);
        } else {
            undoStateListener.setUndoEnabled(false);
        }
        if (index == 0) {
            undoStateListener.setUndoEnabled(false);
        }
    }

    /**
     * Undo and redo move the active history's index by one, clamped to the list, and load that
     * entry into previewBitmap in mode 1 or sourceBitmap otherwise, or while restoring into
     * restoreBitmap or restoreBitmapAlt. Uncommitted paths are dropped, and the next onDraw
     * redraws the layers from the loaded bitmap.
     */
    public final void createUndoAction() {
        undoAction =
                new UndoAction() {
                    @Override
                    public void redo() {
                        if (!isRestoring(BlurView.this)) {
                            if (maskHistory.size() > 0) {
                                maskHistoryIndex++;
                                // Clamps at the last entry: with 3 entries, redo at index 2 stays
                                // at 2.
                                if (maskHistoryIndex == maskHistory.size()) {
                                    maskHistoryIndex = maskHistory.size() - 1;
                                }
                                if (mode == 1) {
                                    previewBitmap =
                                            Bitmap.createBitmap(
                                                    maskHistory.get(maskHistoryIndex));
                                } else {
                                    sourceBitmap =
                                            Bitmap.createBitmap(
                                                    maskHistory.get(maskHistoryIndex));
                                }
                                currentPath = null;
                                restorePath = null;
                                invalidate();
                            }
                        } else if (restoreHistory.size() > 0) {
                            setRestoreIndex(
                                    BlurView.this, getRestoreIndex(BlurView.this) + 1);
                            if (getRestoreIndex(BlurView.this) == restoreHistory.size()) {
                                setRestoreIndex(BlurView.this, restoreHistory.size() - 1);
                            }
                            if (mode == 1) {
                                setRestoreBitmap(
                                        BlurView.this,
                                        Bitmap.createBitmap(
                                                restoreHistory
                                                        .get(getRestoreIndex(BlurView.this))));
                            } else {
                                setRestoreBitmapAlt(
                                        BlurView.this,
                                        Bitmap.createBitmap(
                                                restoreHistory
                                                        .get(getRestoreIndex(BlurView.this))));
                            }
                            currentPath = null;
                            restorePath = null;
                            invalidate();
                        }
                    }

                    @Override
                    public void undo() {
                        if (!isRestoring(BlurView.this)) {
                            if (maskHistory.size() > 0) {
                                maskHistoryIndex--;
                                // Clamps at the base entry: undo at index 0 stays at 0.
                                if (maskHistoryIndex < 0) {
                                    maskHistoryIndex = 0;
                                }
                                if (mode == 1) {
                                    previewBitmap =
                                            Bitmap.createBitmap(
                                                    maskHistory.get(maskHistoryIndex));
                                } else {
                                    sourceBitmap =
                                            Bitmap.createBitmap(
                                                    maskHistory.get(maskHistoryIndex));
                                }
                                currentPath = null;
                                restorePath = null;
                                invalidate();
                            }
                        } else if (restoreHistory.size() > 0) {
                            setRestoreIndex(
                                    BlurView.this, getRestoreIndex(BlurView.this) - 1);
                            if (getRestoreIndex(BlurView.this) < 0) {
                                setRestoreIndex(BlurView.this, 0);
                            }
                            if (mode == 1) {
                                setRestoreBitmap(
                                        BlurView.this,
                                        Bitmap.createBitmap(
                                                restoreHistory
                                                        .get(getRestoreIndex(BlurView.this))));
                            } else {
                                setRestoreBitmapAlt(
                                        BlurView.this,
                                        Bitmap.createBitmap(
                                                restoreHistory
                                                        .get(getRestoreIndex(BlurView.this))));
                            }
                            currentPath = null;
                            restorePath = null;
                            invalidate();
                        }
                    }
                };
    }

    /**
     * Resets the layer being erased to its committed state, with an identity matrix so it is drawn
     * in bitmap coordinates: selectionMask from previewBitmap in mode 1, blurredBitmap from
     * sourceBitmap otherwise.
     */
    public void updateBlurCanvas() {
        if (mode == 1) {
            maskCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            maskCanvas.setMatrix(null);
            maskCanvas.drawBitmap(previewBitmap, 0.0f, 0.0f, null);
        } else {
            blurCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            blurCanvas.setMatrix(null);
            blurCanvas.drawBitmap(sourceBitmap, 0.0f, 0.0f, null);
        }
    }
}
