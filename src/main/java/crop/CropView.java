/*
 * All editing happens in view pixels. The constructor derives one scale that fits the bitmap and
 * sizes the view to the scaled bitmap, and the frame RectF lives in that space. onDraw scales the
 * canvas only to draw the bitmap, touches change the frame directly, and the get*Pos methods
 * divide by scale to give bitmap pixels. The constructor calls setMode(0), so the frame starts as
 * the whole image.
 */
package crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted into maxWidth x maxHeight with a crop frame over it. The frame is moved
 * by dragging inside it and resized by dragging a corner; in a ratio mode it keeps its ratio.
 * The get*Pos methods give the frame in the bitmap's own pixels.
 *
 * Modes: 0 free, 1 1:1, 2 2:1, 3 1:2, 4 3:2, 5 2:3, 6 4:3, 7 3:4, 8 4:5, 9 16:9, 10 9:16.
 */
public class CropView extends View {

    /**
     * Indexed by mode as {width, height}, with null for free; a mode outside 0 to 10 makes setMode
     * throw ArrayIndexOutOfBoundsException.
     */
    private static final float[][] RATIOS = {
            null, {1, 1}, {2, 1}, {1, 2}, {3, 2}, {2, 3}, {4, 3}, {3, 4}, {4, 5}, {16, 9}, {9, 16}};

    private final Bitmap bitmap;
    private final String label;
    /**
     * One factor for both axes, so the bitmap keeps its proportions.
     */
    private final float scale;
    private final int viewWidth;
    private final int viewHeight;
    private final RectF frame = new RectF();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private final float minSize;

    private float ratio;
    /**
     * -1 means no corner is held.
     */
    private int dragCorner = -1;
    private boolean dragFrame;
    /**
     * Position of the previous event, used for frame-drag deltas.
     */
    private float lastX, lastY;

    public CropView(Context context, String label, int maxWidth, int maxHeight, Bitmap bitmap, int lineWidthDp) {
        super(context);
        this.bitmap = bitmap;
        this.label = label;
        // The tighter fit decides: a 2000x1000 bitmap with a 1000x1000 limit gives min(0.5, 1.0) =
        // 0.5 and a 1000x500 view.
        this.scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        // Rounded and kept at least 1, so a tiny scale never gives a zero-size view.
        this.viewWidth = Math.max(1, Math.round(bitmap.getWidth() * scale));
        this.viewHeight = Math.max(1, Math.round(bitmap.getHeight() * scale));
        float density = context.getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lineWidthDp, context.getResources().getDisplayMetrics()));
        shadePaint.setColor(0x99000000);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(14 * density);
        // With 12dp handles, minSize is 36dp, the smallest width a corner drag allows; in a ratio
        // mode the height can be smaller, e.g. 16:9 at 36dp wide is about 20dp high.
        handleRadius = 12 * density;
        minSize = 3 * handleRadius;
        setMode(0);
    }

    /** Picks the ratio of the mode and sets the frame to the largest centred frame of that ratio. */
    public void setMode(int mode) {
        float[] r = RATIOS[mode];
        // The ratio is width over height, e.g. mode 9 gives 16 / 9, about 1.78; 0 stands for free.
        ratio = r == null ? 0 : r[0] / r[1];
        float width = viewWidth, height = viewHeight;
        if (ratio > 0) {
            // The side that is too long gets trimmed: a 1000x500 view in mode 1 has 1000 / 500 = 2
            // > 1, so the width becomes 500 and the frame is 500x500 with left 250.
            if (width / height > ratio) width = height * ratio;
            else height = width / ratio;
        }
        float left = (viewWidth - width) / 2f, top = (viewHeight - height) / 2f;
        frame.set(left, top, left + width, top + height);
        invalidate();
    }

    /**
     * Rounding can land just past the bitmap, so each edge is clamped to 0 at the low end and to
     * the bitmap's width or height at the high end.
     */
    public int getLeftPos() {
        return Math.max(0, Math.round(frame.left / scale));
    }

    public int getTopPos() {
        return Math.max(0, Math.round(frame.top / scale));
    }

    public int getRightPos() {
        return Math.min(bitmap.getWidth(), Math.round(frame.right / scale));
    }

    public int getBottomPos() {
        return Math.min(bitmap.getHeight(), Math.round(frame.bottom / scale));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view always takes the scaled bitmap size and ignores the parent's measure specs.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, null);
        // Restoring returns to view pixels, where the frame and shade are drawn.
        canvas.restore();
        Path shade = new Path();
        // EVEN_ODD makes the frame a hole in the full-view rectangle, so only the area outside it
        // gets dimmed.
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(0, 0, viewWidth, viewHeight, Path.Direction.CW);
        shade.addRect(frame, Path.Direction.CW);
        canvas.drawPath(shade, shadePaint);
        canvas.drawRect(frame, framePaint);
        for (int corner = 0; corner < 4; corner++) {
            // Handles are drawn at half the radius, but a touch within twice the radius grabs
            // them.
            canvas.drawCircle(cornerX(corner), cornerY(corner), handleRadius / 2, framePaint);
        }
        if (label != null) canvas.drawText(label, frame.left + handleRadius, frame.top + 2 * handleRadius, labelPaint);
    }

    // Corners: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left.
    private float cornerX(int corner) {
        return corner == 0 || corner == 3 ? frame.left : frame.right;
    }

    private float cornerY(int corner) {
        return corner < 2 ? frame.top : frame.bottom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every corner is tested and the last one in reach wins, so on a small frame a
                // higher-numbered corner takes precedence.
                dragCorner = -1;
                for (int corner = 0; corner < 4; corner++) {
                    if (Math.hypot(x - cornerX(corner), y - cornerY(corner)) <= 2 * handleRadius) dragCorner = corner;
                }
                // A corner grab beats moving the frame; a touch on neither does nothing until the
                // next down.
                dragFrame = dragCorner < 0 && frame.contains(x, y);
                lastX = x;
                lastY = y;
                // Returning true on down claims the gesture, so the move events keep coming.
                return true;
            case MotionEvent.ACTION_MOVE:
                // A corner follows the finger's absolute position, while the frame moves by the
                // change since the last event.
                if (dragCorner >= 0) moveCorner(dragCorner, x, y);
                else if (dragFrame) moveFrame(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                // Up, cancel and every other action end the drag.
                dragCorner = -1;
                dragFrame = false;
                return true;
        }
    }

    private void moveFrame(float dx, float dy) {
        // The offset is clamped so the frame stays inside the view: with left at 10 and dx -25, dx
        // becomes -10.
        dx = Math.max(-frame.left, Math.min(viewWidth - frame.right, dx));
        dy = Math.max(-frame.top, Math.min(viewHeight - frame.bottom, dy));
        frame.offset(dx, dy);
    }

    /** Moves one corner to (x, y), the opposite corner staying; the ratio wins over the height. */
    private void moveCorner(int corner, float x, float y) {
        // The corner opposite the dragged one is the anchor; the finger's distance from it sets
        // the new size.
        float fixedX = corner == 0 || corner == 3 ? frame.right : frame.left;
        float fixedY = corner < 2 ? frame.bottom : frame.top;
        // The room between the anchor and the view edge on the dragged side caps the size.
        float maxWidth = corner == 0 || corner == 3 ? fixedX : viewWidth - fixedX;
        float maxHeight = corner < 2 ? fixedY : viewHeight - fixedY;
        float width = Math.max(minSize, Math.min(maxWidth, Math.abs(x - fixedX)));
        float height = Math.max(minSize, Math.min(maxHeight, Math.abs(y - fixedY)));
        if (ratio > 0) {
            // In a ratio mode the finger's y is ignored: the height follows the width, and if that
            // is too tall the width is cut back, e.g. ratio 2, width 400 and maxHeight 150 give
            // height 150 and width 300.
            height = width / ratio;
            if (height > maxHeight) {
                height = maxHeight;
                width = height * ratio;
            }
        }
        // The frame is rebuilt from the anchor so the anchor stays put: a left-side corner extends
        // leftward, a right-side one rightward.
        float left = corner == 0 || corner == 3 ? fixedX - width : fixedX;
        float top = corner < 2 ? fixedY - height : fixedY;
        frame.set(left, top, left + width, top + height);
    }
}
