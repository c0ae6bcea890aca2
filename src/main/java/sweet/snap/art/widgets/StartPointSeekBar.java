/*
 * Draws a track inset by the thumb radius, fills it from the clamped zero to the thumb, and turns
 * touch x positions into values. The value is kept as a double but reported to the listener
 * rounded to a long, and every setProgress call reports it, including calls from code. A touch
 * gesture reports onStartTrack before its first value and onStopTrack after its last one.
 */
package sweet.snap.art.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal seek bar over a range of doubles whose filled part starts at a start point (0, or
 * the nearest end of the range when 0 lies outside it) and runs to the thumb, so a range of -50..50
 * fills left or right of the centre.
 */
public class StartPointSeekBar extends View {

    public interface OnSeekListener {
        void onProgressChanged(StartPointSeekBar seekBar, long progress);

        void onStartTrack(StartPointSeekBar seekBar);

        void onStopTrack(StartPointSeekBar seekBar);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Also the inset at each end of the track, so the thumb stays fully inside the view.
     */
    private final float thumbRadius;
    private double minValue = 0.0d;
    private double maxValue = 100.0d;
    private double progress = 0.0d;
    private OnSeekListener listener;

    public StartPointSeekBar(Context context) {
        this(context, null);
    }

    public StartPointSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 10.0f * density;
        trackPaint.setColor(0xFF9E9E9E);
        trackPaint.setStrokeWidth(3.0f * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setColor(0xFFFF4081);
        fillPaint.setStrokeWidth(3.0f * density);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setColor(0xFFFFFFFF);
    }

    public void setOnSeekBarChangeListener(OnSeekListener listener) {
        this.listener = listener;
    }

    /** Sets the range; the progress is clamped into it. */
    public void setRange(double min, double max) {
        // Bounds are accepted in either order.
        minValue = Math.min(min, max);
        maxValue = Math.max(min, max);
        progress = clamp(progress);
        invalidate();
    }

    /** Moves the thumb and reports the new value to the listener. */
    public void setProgress(double value) {
        progress = clamp(value);
        invalidate();
        // Reports even an unchanged value; 12.5 is reported as 13.
        if (listener != null) {
            listener.onProgressChanged(this, Math.round(progress));
        }
    }

    private double clamp(double value) {
        return Math.max(minValue, Math.min(maxValue, value));
    }

    private float valueToX(double value) {
        float usable = getWidth() - 2 * thumbRadius;
        double span = maxValue - minValue;
        // An empty range puts every value at the left end. With a width of 220 px and a thumb
        // radius of 10 px, usable is 200; in -50..50 the value 0 gives fraction 0.5 and x 110.
        double fraction = span == 0 ? 0 : (value - minValue) / span;
        return (float) (thumbRadius + fraction * usable);
    }

    private double xToValue(float x) {
        float usable = getWidth() - 2 * thumbRadius;
        double fraction = usable <= 0 ? 0 : (x - thumbRadius) / usable;
        // Touches past either inset clamp to the ends of the range.
        fraction = Math.max(0, Math.min(1, fraction));
        return minValue + fraction * (maxValue - minValue);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height asks for the thumb diameter plus vertical padding; width takes what the parent
        // offers.
        int height = resolveSize((int) (thumbRadius * 2 + getPaddingTop() + getPaddingBottom()), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2.0f;
        canvas.drawLine(thumbRadius, cy, getWidth() - thumbRadius, cy, trackPaint);
        // The fill starts at 0 when 0 is in range, otherwise at the nearer end: at 20 in 20..80,
        // and at -20 in -80..-20.
        float startX = valueToX(clamp(0.0d));
        float thumbX = valueToX(progress);
        canvas.drawLine(startX, cy, thumbX, cy, fillPaint);
        // A smaller white circle on top of the filled one makes a ring-shaped thumb.
        canvas.drawCircle(thumbX, cy, thumbRadius, fillPaint);
        canvas.drawCircle(thumbX, cy, thumbRadius * 0.6f, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops scrolling parents from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrack(this);
                }
                setProgress(xToValue(event.getX()));
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgress(xToValue(event.getX()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The lift position is applied before onStopTrack, so the listener gets the final
                // value first.
                setProgress(xToValue(event.getX()));
                if (listener != null) {
                    listener.onStopTrack(this);
                }
                return true;
            default:
                return true;
        }
    }
}
