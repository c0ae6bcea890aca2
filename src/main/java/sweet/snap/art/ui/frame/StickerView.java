/*
 * Movable sticker frame: a FrameLayout that wraps a main view supplied by a subclass, with a
 * border and small corner handles for resizing, deleting and flipping. One shared touch listener
 * serves both the frame and the scale handle. On the frame, a drag moves it and a tap toggles the
 * handles. On the scale handle, a drag resizes the frame and rotates it about its center.
 * Positions are kept in raw screen pixels between events, so each MOVE applies only the change
 * since the previous one. Subclasses get onScaleUpdated and onTransformUpdated after each resize
 * or rotation step.
 */
package sweet.snap.art.ui.frame;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import sweet.snap.art.camera.lite.snap.cat.face.camera.R;
import sweet.snap.art.ui.sticker.view.StickerTextView;

public abstract class StickerView extends FrameLayout {
    /**
     * Center of the frame in raw screen coordinates, fixed on each press of the scale handle and
     * used as the pivot for both resizing and rotation.
     */
    public double centerX;
    public double centerY;
    /**
     * Raw position of the previous frame-drag event; -1 until the first press.
     */
    public float dragRawX = -1.0f;
    public float dragRawY = -1.0f;
    /**
     * Chooses the edit handle over the flip handle, both when the views are built and when the
     * handles are toggled.
     */
    public boolean editMode = false;
    public ImageView editImage;
    public ImageView flipImage;
    public ImageView deleteImage;
    public ImageView scaleImage;
    public ImageView borderImage;
    /**
     * Set once a press moves more than 10 px, so the release shows the handles instead of toggling
     * them.
     */
    public boolean isDragging = false;
    public float lastRawX = -1.0f;
    public float lastRawY = -1.0f;
    public float originX = -1.0f;
    public float originY = -1.0f;
    /**
     * Raw position of the previous scale-handle event, the reference for both the movement
     * direction and the change in length.
     */
    public float prevRawX = -1.0f;
    public float prevRawY = -1.0f;
    public float scaleRawX = -1.0f;
    public float scaleRawY = -1.0f;
    public double startHeight = -1.0d;
    public double startWidth = -1.0d;
    /**
     * Raw press position on the frame; the drag threshold is measured from here, not from the last
     * event.
     */
    public float touchDownX;
    public float touchDownY;
    /**
     * The frame and the scale handle share this listener and are told apart by tag. It returns
     * true for every event, so the view that got the press keeps receiving that press's MOVE and
     * UP events.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (view.getTag().equals("DraggableViewGroup")) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        touchDownX = event.getRawX();
                        touchDownY = event.getRawY();
                        Log.v("com.knef.stickerView", "sticker view action down");
                        dragRawX = event.getRawX();
                        dragRawY = event.getRawY();
                        break;
                    }
                    // A release after a drag always leaves the handles shown; a tap flips them,
                    // e.g. a tap while the border is visible hides every handle.
                    case MotionEvent.ACTION_UP: {
                        if (isDragging) {
                            StickerView.this.setControlItemsHidden(false);
                        } else if (borderImage.getVisibility() == VISIBLE) {
                            StickerView.this.setControlItemsHidden(true);
                            Log.v("com.knef.stickerView", " setControlItemsHidden(true)");
                        } else if (borderImage.getVisibility() == INVISIBLE) {
                            StickerView.this.setControlItemsHidden(false);
                            Log.v("com.knef.stickerView", "setControlItemsHidden(false)");
                        }
                        isDragging = false;
                        Log.v("com.knef.stickerView", "sticker view action up");
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // Straight distance from the down point, in raw pixels rather than dp.
                        float distance = (float) pointDistance(touchDownX, touchDownY, event.getRawX(), event.getRawY());
                        // Past the 10 px threshold the press counts as a drag, and the handles
                        // stay shown for the rest of it.
                        if (distance > 10.0f) {
                            isDragging = true;
                            StickerView.this.setControlItemsHidden(false);
                        }
                        Log.v("com.knef.stickerView", "sticker view action move " + distance);
                        // The frame follows the finger by the change since the last event, then
                        // the anchor moves to the current point.
                        float dx = event.getRawX() - dragRawX;
                        float dy = event.getRawY() - dragRawY;
                        StickerView.this.setX(StickerView.this.getX() + dx);
                        StickerView.this.setY(StickerView.this.getY() + dy);
                        dragRawX = event.getRawX();
                        dragRawY = event.getRawY();
                        break;
                    }
                }
            } else if (view.getTag().equals("iv_scale")) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        Log.v("com.knef.stickerView", "iv_scale action down");
                        originX = StickerView.this.getX();
                        originY = StickerView.this.getY();
                        prevRawX = event.getRawX();
                        prevRawY = event.getRawY();
                        startWidth = StickerView.this.getLayoutParams().width;
                        startHeight = StickerView.this.getLayoutParams().height;
                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY();
                        // getX is relative to the parent, so the parent's own offset is added to
                        // put the center in the same raw coordinates as the touches.
                        centerX = StickerView.this.getX() + ((View) StickerView.this.getParent()).getX()
                                + StickerView.this.getWidth() / 2.0f;
                        // raw touch coordinates include the status bar, so the center is shifted by its height
                        int identifier = StickerView.this.getResources()
                                .getIdentifier("status_bar_height", "dimen", "android");
                        double statusBarHeight = identifier > 0
                                ? StickerView.this.getResources().getDimensionPixelSize(identifier) : 0;
                        centerY = StickerView.this.getY() + ((View) StickerView.this.getParent()).getY()
                                + statusBarHeight + StickerView.this.getHeight() / 2.0f;
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        Log.v("com.knef.stickerView", "iv_scale action up");
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        Log.v("com.knef.stickerView", "iv_scale action move");
                        scaleRawX = event.getRawX();
                        scaleRawY = event.getRawY();
                        // Angle between the step just taken and the line from the center to the
                        // previous point, folded into 0–180: e.g. a step at 170° and a radius at
                        // −175° give 345°, which folds to 15°.
                        double angleDiff = Math.abs(Math.atan2(event.getRawY() - prevRawY, event.getRawX() - prevRawX)
                                - Math.atan2(prevRawY - centerY, prevRawX - centerX)) * 180.0 / Math.PI;
                        if (angleDiff > 180.0) {
                            angleDiff = 360.0 - angleDiff;
                        }
                        Log.v("com.knef.stickerView", "angle_diff: " + angleDiff);
                        // Comparing distances from the center tells whether the handle moved
                        // outward (grow) or inward (shrink).
                        double prevLength = pointDistance(centerX, centerY, prevRawX, prevRawY);
                        double currLength = pointDistance(centerX, centerY, event.getRawX(), event.getRawY());
                        // Shrinking stops once width or height is no longer above half of 100 dp
                        // in pixels, e.g. 150 px at 480 dpi; the last step can still go below that
                        // by its own offset.
                        int minSize = toPixels(100.0f, StickerView.this.getContext());
                        // resize only while the handle moves roughly along the line through the center
                        if (currLength > prevLength && (angleDiff < 25.0 || Math.abs(angleDiff - 180.0) < 25.0)) {
                            // The larger axis step becomes the change for both sides, e.g. moving
                            // 6 px right and 3 px up turns a 200×200 frame into 206×206; the new
                            // size takes effect with requestLayout below.
                            double offset = Math.round(Math.max((double) Math.abs(event.getRawX() - prevRawX),
                                    (double) Math.abs(event.getRawY() - prevRawY)));
                            ViewGroup.LayoutParams layoutParams = StickerView.this.getLayoutParams();
                            layoutParams.width = (int) (layoutParams.width + offset);
                            layoutParams.height = (int) (layoutParams.height + offset);
                            StickerView.this.onScaleUpdated(true);
                        } else if (currLength < prevLength && (angleDiff < 25.0 || Math.abs(angleDiff - 180.0) < 25.0)) {
                            int width = StickerView.this.getLayoutParams().width;
                            int halfSize = minSize / 2;
                            if (width > halfSize && StickerView.this.getLayoutParams().height > halfSize) {
                                double offset = Math.round(Math.max((double) Math.abs(event.getRawX() - prevRawX),
                                        (double) Math.abs(event.getRawY() - prevRawY)));
                                ViewGroup.LayoutParams layoutParams = StickerView.this.getLayoutParams();
                                layoutParams.width = (int) (layoutParams.width - offset);
                                layoutParams.height = (int) (layoutParams.height - offset);
                                StickerView.this.onScaleUpdated(false);
                            }
                        }
                        // Rotation follows the handle's direction from the center in screen
                        // coordinates, where y grows downward, so a handle at 45° (down-right)
                        // gives rotation 0.
                        double angle = Math.atan2(event.getRawY() - centerY, event.getRawX() - centerX) * 180.0 / Math.PI;
                        Log.v("com.knef.stickerView", "log angle: " + angle);
                        // the scale handle sits on the bottom-right corner, 45 degrees off the view's axis
                        StickerView.this.setRotation((float) angle - 45.0f);
                        Log.v("com.knef.stickerView", "getRotation(): " + StickerView.this.getRotation());
                        StickerView.this.onTransformUpdated();
                        // The current point becomes the reference for the next MOVE.
                        lastRawX = scaleRawX;
                        lastRawY = scaleRawY;
                        prevRawX = event.getRawX();
                        prevRawY = event.getRawY();
                        StickerView.this.postInvalidate();
                        StickerView.this.requestLayout();
                        break;
                    }
                }
            }
            return true;
        }
    };

    /**
     * Mirrors the main view by toggling its Y rotation between 0 and -180; any value other than
     * exactly -180 counts as unflipped and is set to -180.
     */
    class FlipClickListener implements OnClickListener {
        FlipClickListener() {
        }

        @Override
        public void onClick(View view) {
            Log.v( "com.knef.stickerView", "flip the view");
            View parent = StickerView.this.getMainView();
            if (((double) parent.getRotationY()) == -180.0d) {
                parent.setRotationY(0.0f);
            } else {
                parent.setRotationY(-180.0f);
            }
            parent.invalidate();
            StickerView.this.requestLayout();
        }
    }

    class EditClickListener implements OnClickListener {
        EditClickListener() {
        }

        @Override
        public void onClick(View view) {
        }
    }

    public interface EditTextListener {
    }

    /**
     * Called from the constructor through initViews, before the subclass's own fields are
     * initialized, so it must return a view without relying on them.
     */
    public abstract View getMainView();

    public void onTransformUpdated() {
    }

    public void onScaleUpdated(boolean grown) {
    }

    public interface TouchListener {
    }

    public View getImageViewFlip() {
        return this.flipImage;
    }

    public StickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * The frame starts 100 dp square and centered (gravity 17). The main view and border fill it,
     * inset by half a handle (15 dp), so each 30 dp handle is centered on a corner of the main
     * view: scale at bottom-right (85), delete at top-right (53), flip or edit at top-left (51).
     */
    public final void initViews(Context context) {
        this.scaleImage = new ImageView(context);
        this.deleteImage = new ImageView(context);
        this.flipImage = new ImageView(context);
        this.editImage = new ImageView(context);
        this.borderImage = new ImageView(context);
        this.borderImage.setImageResource(R.drawable.bg_transparent);
        this.scaleImage.setImageResource(R.drawable.sticker_resize);
        this.deleteImage.setImageResource(R.drawable.sticker_delete);
        this.flipImage.setImageResource(R.drawable.sticker_flip);
        this.editImage.setImageResource(R.drawable.sticker_edit);

        setTag("DraggableViewGroup");
        this.borderImage.setTag("iv_border");
        this.scaleImage.setTag("iv_scale");
        this.deleteImage.setTag("iv_delete");
        this.flipImage.setTag("iv_flip");
        this.editImage.setTag("iv_edit");

        int scaleMargin = toPixels(30.0f, getContext()) / 2;
        int topleftPadding = toPixels(100.0f, getContext());
        LayoutParams params = new LayoutParams(topleftPadding, topleftPadding);
        params.gravity = 17;
        LayoutParams padding = new LayoutParams(-2, -2);
        LayoutParams iv_main_params = new LayoutParams(-1, -1);
        iv_main_params.setMargins(scaleMargin, scaleMargin, scaleMargin, scaleMargin);
        LayoutParams iv_border_params = new LayoutParams(-1, -1);
        iv_border_params.setMargins(scaleMargin, scaleMargin, scaleMargin, scaleMargin);
        LayoutParams iv_scale_rel_rules = new LayoutParams(toPixels(30.0f, getContext()), toPixels(30.0f, getContext()));
        iv_scale_rel_rules.gravity = 85;
        LayoutParams iv_remove_rel_rules = new LayoutParams(toPixels(30.0f, getContext()), toPixels(30.0f, getContext()));
        iv_remove_rel_rules.gravity = 53;
        LayoutParams iv_flip_rel_rules = new LayoutParams(toPixels(30.0f, getContext()), toPixels(30.0f, getContext()));
        iv_flip_rel_rules.gravity = 51;
        setLayoutParams(params);
        addView(getMainView(), iv_main_params);
        addView(this.borderImage, iv_border_params);
        addView(this.scaleImage, iv_scale_rel_rules);
        addView(this.deleteImage, iv_remove_rel_rules);

        // editMode still holds its false initial value while the constructor runs, so this adds
        // the flip handle.
        if (this.editMode) {
            addView(this.editImage, iv_flip_rel_rules);
        } else {
            addView(this.flipImage, iv_flip_rel_rules);
        }
        setOnTouchListener(this.touchListener);
        this.scaleImage.setOnTouchListener(this.touchListener);
        this.deleteImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The parent check lets a second tap on an already detached frame do nothing.
                if (StickerView.this.getParent() != null) {
                    ((ViewGroup) StickerView.this.getParent()).removeView(StickerView.this);
                }
            }
        });
        this.flipImage.setOnClickListener(new FlipClickListener());
        this.editImage.setOnClickListener(new EditClickListener());
        // Handles start hidden until the first tap or drag.
        setControlItemsHidden(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * INVISIBLE keeps the handles' layout space, so showing or hiding them never changes the
     * frame's layout; only the flip or the edit handle is toggled, following editMode.
     */
    public void setControlItemsHidden(boolean isHidden) {
        if (isHidden) {
            this.borderImage.setVisibility(INVISIBLE);
            this.scaleImage.setVisibility(INVISIBLE);
            this.deleteImage.setVisibility(INVISIBLE);

            if (this.editMode) {
                this.editImage.setVisibility(INVISIBLE);
            } else {
                this.flipImage.setVisibility(INVISIBLE);
            }
        } else {
            this.borderImage.setVisibility(VISIBLE);
            this.scaleImage.setVisibility(VISIBLE);
            this.deleteImage.setVisibility(VISIBLE);

            if (this.editMode) {
                this.editImage.setVisibility(VISIBLE);
            } else {
                this.flipImage.setVisibility(VISIBLE);
            }
        }
    }

    public void setListenerScaleText(StickerTextView.ScaleTextListener listener) {
    }

    public void setEditTextListener(EditTextListener listener) {
    }

    public void setTouchListener(TouchListener listener) {
    }

    public final double pointDistance(double x1, double y1, double x2, double y2) {
        return Math.sqrt(Math.pow(y2 - y1, 2.0d) + Math.pow(x2 - x1, 2.0d));
    }

    public static int toPixels(float dpValue, Context context) {
        // densityDpi / 160 is the dp scale and the cast truncates, e.g. 30 dp at 420 dpi is 78.75,
        // which gives 78 px.
        return (int) (dpValue * (context.getResources().getDisplayMetrics().densityDpi / 160.0f));
    }
}
